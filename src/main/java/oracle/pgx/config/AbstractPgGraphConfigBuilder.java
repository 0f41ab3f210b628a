/*
 * Builder base for PG graph configs: each setter stores its setting in the inherited values map
 * under a PgRdbmsGraphConfig.Field key and returns getThis for chaining. The constructor sets the
 * format to PG and passes LONG through the vertex id check; copyFrom copies the inherited
 * settings, then engine, name and connection limit.
 */
package oracle.pgx.config;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * A generic builder for PG graphs.
 *
 * @param <T>   The builder (to allow for chaining via methods from super interfaces)
 * @param <GC>  The corresponding config type
 */
public abstract class AbstractPgGraphConfigBuilder<T extends AbstractPgGraphConfigBuilder<T, GC>, GC extends AbstractPgGraphConfig> extends AbstractGraphConfigBuilder<T, GC> {
  @Override
  public T copyFrom(GC graphConfig) {
    super.copyFrom(graphConfig);
    setDbEngine(graphConfig.getDbEngine());
    setName(graphConfig.getName());

    setMaxNumConnections(graphConfig.getMaxNumConnections());
    return getThis();
  }

  public AbstractPgGraphConfigBuilder() {
    this.values.put(PgRdbmsGraphConfig.Field.FORMAT.toKey(), Format.PG.toString());
    // The override below only checks the argument and stores nothing in values.
    this.setVertexIdType(IdType.LONG); // can't be changed yet
  }

  @Override
  public T setVertexIdType(IdType vertexIdType) {
    if (vertexIdType != IdType.LONG) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_NODE_KEY_TYPE", vertexIdType));
    }
    return getThis();
  }

  protected final T setDbEngine(DbEngine engine) {
    // Stored as engine.toString(), so a null engine throws NullPointerException.
    values.put(PgRdbmsGraphConfig.Field.DB_ENGINE.toKey(), engine.toString());
    return getThis();
  }

  public T setName(String name) {
    values.put(PgRdbmsGraphConfig.Field.NAME.toKey(), name);
    return getThis();
  }

  public T setMaxNumConnections(int maxNumConnections) {
    // No range check here; AbstractPgGraphConfig.validate rejects values below 1.
    values.put(PgRdbmsGraphConfig.Field.MAX_NUM_CONNECTIONS.toKey(), maxNumConnections);
    return getThis();
  }
}
