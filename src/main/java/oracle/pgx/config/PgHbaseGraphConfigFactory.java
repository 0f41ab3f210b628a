/*
 * Builds PgHbaseGraphConfig objects from a raw map or from Properties, using the strict mode fixed
 * at construction. Each path first sets VERTEX_ID_TYPE to LONG when the input has no value for it,
 * then hands the input to PgHbaseGraphConfig.parse.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class PgHbaseGraphConfigFactory extends AbstractPgGraphConfigFactory<PgHbaseGraphConfig> {

    private final boolean strict;

    public PgHbaseGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    @Override
    protected PgHbaseGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
        // The default is written into the caller's map itself, so the caller sees the added key
        // afterwards.
        if (!hasValue(PgHbaseGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
            raw.put(PgHbaseGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG);
        }
        return PgHbaseGraphConfig.parse(raw, strict, parent);
    }

    @Override
    public PgHbaseGraphConfig fromProperties(Properties props) {
        if (!hasValue(PgHbaseGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
            // Properties hold strings, so the key form of LONG is stored instead of the enum
            // value.
            props.setProperty(
                    PgHbaseGraphConfig.Field.VERTEX_ID_TYPE.toKey(),
                    IdType.LONG.toKey()
            );
        }
        return PgHbaseGraphConfig.parse(props, strict);
    }
}
