package oracle.pgx.config;

import java.util.List;

/**
 * Base class for the user-defined functions configuration.
 */
public abstract class AbstractUdfConfig extends AbstractConfig {

  public abstract List<UdfFunctionConfig> getUserDefinedFunctions();
}
