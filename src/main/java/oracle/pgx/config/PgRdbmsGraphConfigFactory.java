package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

/**
 * Applies a LONG vertex id type when none is given, then delegates to PgRdbmsGraphConfig.parse.
 */
public class PgRdbmsGraphConfigFactory extends AbstractPgGraphConfigFactory<PgRdbmsGraphConfig> {

    private final boolean strict;

    public PgRdbmsGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    @Override
    protected PgRdbmsGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
        // The Field default for VERTEX_ID_TYPE is null, so the LONG default is applied only here.
        // This writes into the caller's raw map.
        if (!hasValue(PgRdbmsGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
            // if no user-defined vertex id type is provided, the default is LONG
            raw.put(PgRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG);
        }

        return PgRdbmsGraphConfig.parse(raw, strict, parent);
    }

    @Override
    public PgRdbmsGraphConfig fromProperties(Properties props) {
        // Properties hold strings only, so the id type is stored by its key. This writes into the
        // caller's Properties.
        if (!hasValue(PgRdbmsGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
            // if no user-defined vertex id type is provided, the default is LONG
            props.setProperty(PgRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG.toKey());
        }
        return PgRdbmsGraphConfig.parse(props, strict);
    }
}
