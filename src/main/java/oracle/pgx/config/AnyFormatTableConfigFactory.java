/*
 * Picks a table config factory from the "format" value of a raw map or properties and hands the
 * input to it. Unlike the graph factory, there is no default format here: a missing key leads to a
 * NullPointerException.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Creates {@link GraphTableConfig} objects depending on the format.
 */
public class AnyFormatTableConfigFactory extends AbstractTableConfigFactory<GraphTableConfig> {
    private final boolean strict;

    public AnyFormatTableConfigFactory(boolean strict) {
        this.strict = strict;
    }

    @Override
    protected boolean supports(Format format) {
        return true;
    }

    /**
     * A map without the format key gives null here, and calling toString on it throws.
     */
    @Override
    protected GraphTableConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
        Object formatObj = raw.get(FileTableConfig.Field.FORMAT.toKey());
        return createFactory(formatObj.toString()).fromMap(raw, parentPath);
    }

    @Override
    public GraphTableConfig fromProperties(Properties props) {
        String formatStr = props.getProperty(FileTableConfig.Field.FORMAT.toKey());
        return createFactory(formatStr).fromProperties(props);
    }

    /**
     * Here TWO_TABLES is handled by the file table factory. Any other format throws, with a
     * message looked up under UNSUPPORTED_FORMAT.
     */
    private AbstractTableConfigFactory<? extends GraphTableConfig> createFactory(String formatStr) {
        final Format format = Format.valueOf(formatStr.toUpperCase());
        switch (format) {
        case ADJ_LIST:
        case EDGE_LIST:
        case GRAPHML:
        case PGB:
        case FLAT_FILE:
        case TWO_TABLES:
        case CSV:
            return new FileTableConfigFactory(strict);
        default:
            throw new UnsupportedOperationException(ErrorMessages.getMessage("UNSUPPORTED_FORMAT", format));
        }
    }
}
