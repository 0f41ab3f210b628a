package oracle.pgx.common;

import oracle.pgx.common.util.Versions;

/**
 * Base class of plugins. The version is that of the package of the concrete class.
 */
public abstract class AbstractPlugin implements Plugin {

    @Override
    public String getVersion() {
        return Versions.getVersionOf(getClass());
    }
}
