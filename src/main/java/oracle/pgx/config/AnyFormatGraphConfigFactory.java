/*
 * Picks the graph config factory that matches the "format" key of a raw map or properties, then
 * hands the whole input to it. For the "pg" format, the db engine key chooses the factory, and for
 * "two_tables", the datastore key does. When a key is missing, a default is used: "relational" for
 * the format, and each field's default value for the other two. The strict flag is passed on to
 * whichever factory is created.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * Creates {@link GraphConfig} objects depending on the format.
 *
 */
public class AnyFormatGraphConfigFactory extends AbstractGraphConfigFactory<GraphConfig> {
    private static final String RELATIONAL_FORMAT = "relational";

    private final boolean strict;

    public AnyFormatGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    /**
     * Every format is accepted here, because the real check is left to the factory that
     * createFactory picks.
     */
    @Override
    protected boolean supports(Format format) {
        return true;
    }

    @Override
    protected GraphConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
        // A missing format key means "relational"; for example, a map holding only a db engine
        // value goes to RelationalGraphConfigFactory.
        Object formatObj = raw.get(PgRdbmsGraphConfig.Field.FORMAT.toKey());
        if (formatObj == null) {
            formatObj = RELATIONAL_FORMAT;
        }

        // Both the engine and the datastore are worked out for every format, but createFactory
        // only uses them for PG and TWO_TABLES.
        Object dbEngineObj = raw.get(PgRdbmsGraphConfig.Field.DB_ENGINE.toKey());
        if (dbEngineObj == null) {
            dbEngineObj = PgRdbmsGraphConfig.Field.DB_ENGINE.getDefaultVal();
        }

        Object ttDatastoreObj = raw.get(TwoTablesSparkGraphConfig.Field.DATASTORE.toKey());
        if (ttDatastoreObj == null) {
            ttDatastoreObj = TwoTablesSparkGraphConfig.Field.DATASTORE.getDefaultVal();
        }

        // These asserts only hold if both fields have non-null defaults. They run only when
        // assertions are enabled.
        assert dbEngineObj != null;
        assert ttDatastoreObj != null;

        return createFactory(formatObj.toString(), dbEngineObj.toString(), ttDatastoreObj.toString()).fromMap(raw, parentPath);
    }

    @Override
    public GraphConfig fromProperties(Properties props) {
        String formatStr = props.getProperty(PgRdbmsGraphConfig.Field.FORMAT.toKey());
        if (formatStr == null) {
            formatStr = RELATIONAL_FORMAT;
        }

        String dbEngineStr = props.getProperty(PgRdbmsGraphConfig.Field.DB_ENGINE.toKey());
        if (dbEngineStr == null) {
            // The default is turned into its key string so that the same upper-casing valueOf call
            // in createFactory accepts it.
            DbEngine defaultDbEngine = (DbEngine) PgRdbmsGraphConfig.Field.DB_ENGINE.getDefaultVal();
            dbEngineStr = defaultDbEngine.toKey();
        }

        String ttDatastoreStr = props.getProperty(TwoTablesSparkGraphConfig.Field.DATASTORE.toKey());
        if (ttDatastoreStr == null) {
            TwoTablesDatastore defaultTtDatastore = (TwoTablesDatastore) TwoTablesSparkGraphConfig.Field.DATASTORE
                    .getDefaultVal();
            ttDatastoreStr = defaultTtDatastore.toKey();
        }

        return createFactory(formatStr, dbEngineStr, ttDatastoreStr).fromProperties(props);
    }

    private AbstractGraphConfigFactory<? extends GraphConfig> createFactory(String formatStr, String dbEngineStr,
            String ttDatastoreStr) {
        // This exact string match is checked before the Format lookup, so "relational" never
        // reaches Format.valueOf.
        if (formatStr.equals(RELATIONAL_FORMAT)) {
            return new RelationalGraphConfigFactory(strict);
        }

        // An unknown name makes valueOf throw IllegalArgumentException; for example, "csv" becomes
        // CSV and goes to the file factory.
        final Format format = Format.valueOf(formatStr.toUpperCase());
        switch (format) {
        case ADJ_LIST:
        case EDGE_LIST:
        case GRAPHML:
        case PGB:
        case FLAT_FILE:
        case CSV:
            return new FileGraphConfigFactory(strict);
        case PG: {
            assert dbEngineStr != null;
            // For example, "pg" with db engine "rdbms" becomes RDBMS and yields
            // PgRdbmsGraphConfigFactory.
            final DbEngine dbEngine = DbEngine.valueOf(dbEngineStr.toUpperCase());
            switch (dbEngine) {
            case HBASE:
                return new PgHbaseGraphConfigFactory(strict);
            case NOSQL:
                return new PgNosqlGraphConfigFactory(strict);
            case RDBMS:
                return new PgRdbmsGraphConfigFactory(strict);
            default:
                throw new UnsupportedOperationException("unsupported DB engine " + dbEngine);
            }
        }
        case TWO_TABLES: {
            assert ttDatastoreStr != null;
            // The datastore chooses between the relational, text-file and Spark two-tables
            // factories.
            final TwoTablesDatastore ttDatastore = TwoTablesDatastore.valueOf(ttDatastoreStr.toUpperCase());
            switch (ttDatastore) {
            case RDBMS:
                return new TwoTablesRdbmsGraphConfigFactory(strict);
            case FILE:
                return new TwoTablesTextGraphConfigFactory(strict);
            case SPARK:
                return new TwoTablesSparkGraphConfigFactory(strict);
            default:
                throw new UnsupportedOperationException("unsupported Two Tables Datastore " + ttDatastore);
            }
        }
        case RDF:
            return new RdfGraphConfigFactory(strict);
        default:
            throw new UnsupportedOperationException("unsupported format " + format);
        }
    }
}
