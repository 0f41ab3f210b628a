/*
 * Builds TwoTablesTextGraphConfig instances by filling the inherited string-keyed values map,
 * starting with format TWO_TABLES and datastore FILE; getFactory supplies a
 * TwoTablesTextGraphConfigFactory created with strict set to true.
 */
package oracle.pgx.config;

public final class TwoTablesTextGraphConfigBuilder
        extends AbstractFileGraphConfigBuilder<TwoTablesTextGraphConfigBuilder, TwoTablesTextGraphConfig> {
    /**
     * The format is stored as its string form, and the datastore starts as FILE, the field's
     * default.
     */
    public TwoTablesTextGraphConfigBuilder() {
        values.put(TwoTablesTextGraphConfig.Field.FORMAT.toKey(), Format.TWO_TABLES.toString());
        setDatastore(TwoTablesDatastore.FILE);
    }

    @Override
    protected AbstractGraphConfigFactory<TwoTablesTextGraphConfig> getFactory() {
        return new TwoTablesTextGraphConfigFactory(true);
    }

    @Override
    public TwoTablesTextGraphConfigBuilder copyFrom(TwoTablesTextGraphConfig graphConfig) {
        super.copyFrom(graphConfig);
        // The explicit datastore copy after super.copyFrom puts the source config's datastore into
        // values.
        setDatastore(graphConfig.getDatastore());
        return getThis();
    }

    public TwoTablesTextGraphConfigBuilder setDatastore(TwoTablesDatastore datastore) {
        // Stores the enum's string form under the "datastore" key; a null argument throws
        // NullPointerException at toString.
        values.put(TwoTablesTextGraphConfig.Field.DATASTORE.toKey(), datastore.toString());
        return this;
    }
}
