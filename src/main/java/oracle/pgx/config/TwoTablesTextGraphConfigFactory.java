/*
 * Turns raw maps or Properties into TwoTablesTextGraphConfig for the TWO_TABLES format only, using
 * the strict flag fixed at construction. Both entry points first set VERTEX_ID_TYPE to INTEGER
 * when hasValue finds no value, then delegate to the matching parse method.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class TwoTablesTextGraphConfigFactory extends AbstractGraphConfigFactory<TwoTablesTextGraphConfig> {
    private final boolean strict;

    public TwoTablesTextGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    @Override
    protected final boolean supports(Format type) {
        return type == Format.TWO_TABLES;
    }

    @Override
    protected TwoTablesTextGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
        if (!hasValue(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
            // Writes into the caller's map, so the caller sees the added key afterwards. The map
            // gets the IdType object, whereas fromProperties stores its key string, since
            // Properties holds strings.
            raw.put(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.INTEGER);
        }
        return TwoTablesTextGraphConfig.parse(raw, strict, parent);
    }

    @Override
    public TwoTablesTextGraphConfig fromProperties(Properties props) {
        if (!hasValue(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
            props.setProperty(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.INTEGER.toKey());
        }
        return TwoTablesTextGraphConfig.parse(props, strict);
    }
}
