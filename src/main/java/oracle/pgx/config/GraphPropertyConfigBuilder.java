package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Builder for graph property configuration
 */
public final class GraphPropertyConfigBuilder {

  private final Map<GraphPropertyConfig.Field, Object> values = new HashMap<>();

  /**
   * Special constructor which internally creates a new {@link GraphPropertyConfigBuilder} object, passes it to
   * <code>builderSetup</code> as modifiable builder and returns the final result.
   *
   * @param builderSetup    lambda which contains user code for configuring the builder
   * @return                the built property configuration
   */
  public static GraphPropertyConfig buildGraphPropertyConfig(Consumer<GraphPropertyConfigBuilder> builderSetup) {
    GraphPropertyConfigBuilder builder = new GraphPropertyConfigBuilder();
    // The setup consumer runs on a fresh builder before build(), so only its settings reach the
    // result.
    builderSetup.accept(builder);
    return builder.build();
  }

  /**
   * Constructor
   */
  public GraphPropertyConfigBuilder() {
  }

  /**
   * Constructor to create a new {@link GraphPropertyConfigBuilder} from an immutable {@link java.util.Map}
   *
   * @param values       map containing config values
   */
  public GraphPropertyConfigBuilder(Map<GraphPropertyConfig.Field, Object> values) {
    putAll(values);
  }

  /**
   * Constructor to convert an existing {@link GraphPropertyConfig} to a new {@link GraphPropertyConfigBuilder}
   *
   * @param config       immutable graph property configuration to convert
   */
  public GraphPropertyConfigBuilder(GraphPropertyConfig config) {
    putAll(config);
  }

  /**
   * Constructor to create a copy of a {@link GraphPropertyConfigBuilder}
   * @param builder    builder object to copy
   */
  public GraphPropertyConfigBuilder(GraphPropertyConfigBuilder builder) {
    // Copies the other builder's map only. The value objects themselves are shared, not cloned.
    putAll(builder.values);
  }

  /**
   * Adds all mappings of <code>values</code> to the builder
   *
   * @param values   map to add to the builder
   * @return         the builder instance
   */
  public GraphPropertyConfigBuilder putAll(Map<GraphPropertyConfig.Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  /**
   * Adds all settings of <code>config</code> to the builder
   *
   * @param config    config to add to the builder
   * @return          the builder instance
   */
  public GraphPropertyConfigBuilder putAll(GraphPropertyConfig config) {
    // Only non-default settings are copied, so defaults are resolved again when this builder
    // builds.
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  /**
   * Clears all mappings that have been set through the builder.
   *
   * @return the builder instance
   */
  public GraphPropertyConfigBuilder clear() {
    values.clear();
    return this;
  }

  /**
   * Creates a new {@link GraphPropertyConfig} from this builder.
   *
   * @param parentPath    to resolve relative paths in the property config
   * @return              the new property configuration
   */
  public GraphPropertyConfig build(String parentPath) {
    try {
      // The build goes through JSON and strict parsing, the same path as a config read from a
      // stream. An unsupported key fails the build, and the required NAME and TYPE fields face the
      // same checks as file input.
      return GraphPropertyConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      // The IOException becomes an IOError, which is an Error, so callers need no checked
      // handling.
      throw new IOError(e);
    }
  }

  /**
   * Creates a new {@link GraphPropertyConfig} from this builder with a default parent path.
   *
   * @return   the new property configuration
   */
  public GraphPropertyConfig build() {
    // Passes a null parentPath.
    return build(null);
  }

  /**
   * JSON serializes the map into an {@link InputStream}, which is used by this builder to create a property
   * configuration.
   *
   * @return input stream containing the JSON serialized configuration
   */
  public InputStream toInputStream() {
    try {
      return JsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Returns all key-value pairs that are set in this builder.
   *
   * @return an unmodifiable map of key-value pairs that have been set
   */
  public Map<GraphPropertyConfig.Field, Object> getValues() {
    // This is a read-only view, so later setter calls stay visible through it.
    return Collections.unmodifiableMap(values);
  }

  @Override
  public String toString() {
    return "GraphPropertyConfigBuilder" + values;
  }

  /**
   * Sets the name for this property.
   *
   * @param name     the name for this property
   * @return         the builder instance
   */
  public GraphPropertyConfigBuilder setName(String name) {
    values.put(GraphPropertyConfig.Field.NAME, name);
    return this;
  }

  /**
   * Sets the dimension for this property (Vector Properties only).
   *
   * @param dimension   the dimension
   * @return         the builder instance
   */
  public GraphPropertyConfigBuilder setDimension(int dimension) {
    values.put(GraphPropertyConfig.Field.DIMENSION, dimension);
    return this;
  }

  /**
   * Sets the format parameter for this property.
   *
   * @param format   the format for this property
   * @return         the builder instance
   */
  public GraphPropertyConfigBuilder setFormat(String ...format) {
    // Stores the varargs array itself, so changes to the caller's array before build show up in
    // the result.
    values.put(GraphPropertyConfig.Field.FORMAT, format);
    return this;
  }

  /**
   * Sets the type for this property.
   *
   * @param type     the type for this property
   * @return         the builder instance
   */
  public GraphPropertyConfigBuilder setType(PropertyType type) {
    values.put(GraphPropertyConfig.Field.TYPE, type);
    return this;
  }

  /**
   * Sets the default value for this property.
   *
   * @param defaultVal   the default value for this property
   * @return             the builder instance
   */
  public GraphPropertyConfigBuilder setDefault(Object defaultVal) {
    values.put(GraphPropertyConfig.Field.DEFAULT, defaultVal);
    return this;
  }

  /**
   * Sets the column (number or name) for this property.
   *
   * @param column    the column (number or name) for this property
   * @return          the builder instance
   */
  public GraphPropertyConfigBuilder setColumn(Object column) {
    values.put(GraphPropertyConfig.Field.COLUMN, column);
    return this;
  }
}
