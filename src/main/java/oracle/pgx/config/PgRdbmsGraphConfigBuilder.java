/*
 * Collects RDBMS graph settings as key strings in an inherited `values` map, then turns them into
 * a `PgRdbmsGraphConfig` through a strict `PgRdbmsGraphConfigFactory`. The constructor presets the
 * engine to RDBMS. `copyFrom` first copies the inherited settings, then each RDBMS-specific one,
 * and each setter returns the builder so calls can be chained.
 */
package oracle.pgx.config;

public class PgRdbmsGraphConfigBuilder
        extends AbstractPgGraphConfigBuilder<PgRdbmsGraphConfigBuilder, PgRdbmsGraphConfig> {

    /**
     * Presets the engine so configs built here default to RDBMS without the caller setting it.
     */
    public PgRdbmsGraphConfigBuilder() {
        setDbEngine(DbEngine.RDBMS);
    }

    @Override
    protected AbstractGraphConfigFactory<PgRdbmsGraphConfig> getFactory() {
        // Strict factory: keys not known to `Field` make parsing fail rather than being ignored.
        return new PgRdbmsGraphConfigFactory(true);
    }

    @Override
    public PgRdbmsGraphConfigBuilder copyFrom(PgRdbmsGraphConfig graphConfig) {
        // Inherited settings are copied first; the calls below then fill the RDBMS-specific keys.
        // The password is copied as stored, unmasked.
        super.copyFrom(graphConfig);

        setJdbcUrl(graphConfig.getJdbcUrl());
        setUsername(graphConfig.getUsername());
        setPassword(graphConfig.getPassword());
        setDataSourceId(graphConfig.getDataSourceId());

        setOwner(graphConfig.getOwner());

        setSecurityPolicy(graphConfig.getSecurityPolicy());

        setLabel(graphConfig.getLabel());
        setRowLabel(graphConfig.getRowLabel());
        setOptions(graphConfig.getOptions());

        setVertexViewName(graphConfig.getVerticesViewName());
        setEdgeViewName(graphConfig.getEdgesViewName());
        setViewParallelHintDegree(graphConfig.getViewParallelHintDegree());

        return getThis();
    }

    public PgRdbmsGraphConfigBuilder setJdbcUrl(String url) {
        // Stores under the field's key string, e.g. "jdbc_url", rather than the enum constant; a
        // `null` argument is stored as a `null` entry.
        values.put(PgRdbmsGraphConfig.Field.JDBC_URL.toKey(), url);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setUsername(String username) {
        values.put(PgRdbmsGraphConfig.Field.USERNAME.toKey(), username);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setPassword(String password) {
        values.put(PgRdbmsGraphConfig.Field.PASSWORD.toKey(), password);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setDataSourceId(String dataSource) {
        values.put(PgRdbmsGraphConfig.Field.DATA_SOURCE_ID.toKey(), dataSource);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setOwner(String owner) {
        values.put(PgRdbmsGraphConfig.Field.OWNER.toKey(), owner);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setSecurityPolicy(String policy) {
        values.put(PgRdbmsGraphConfig.Field.SECURITY_POLICY.toKey(), policy);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setLabel(String label) {
        values.put(PgRdbmsGraphConfig.Field.LABEL.toKey(), label);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setRowLabel(String rowLabel) {
        values.put(PgRdbmsGraphConfig.Field.ROW_LABEL.toKey(), rowLabel);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setOptions(String options) {
        values.put(PgRdbmsGraphConfig.Field.OPTIONS.toKey(), options);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setVertexViewName(String viewName) {
        values.put(PgRdbmsGraphConfig.Field.VERTICES_VIEW_NAME.toKey(), viewName);
        return this;
    }

    public PgRdbmsGraphConfigBuilder setEdgeViewName(String viewName) {
        values.put(PgRdbmsGraphConfig.Field.EDGES_VIEW_NAME.toKey(), viewName);
        return this;
    }

    /**
     * The degree is boxed, so `copyFrom` can pass through a `null` from a config that lacks one.
     */
    public PgRdbmsGraphConfigBuilder setViewParallelHintDegree(Integer dop) {
        values.put(PgRdbmsGraphConfig.Field.VIEW_PARALLEL_HINT_DEGREE.toKey(), dop);
        return this;
    }
}
