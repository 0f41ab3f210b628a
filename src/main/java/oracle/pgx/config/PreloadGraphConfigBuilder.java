/*
 * Collects preload-graph settings in a mutable map keyed by PreloadGraphConfig.Field and turns
 * them into a validated PreloadGraphConfig. build writes the map to JSON and feeds it back through
 * PreloadGraphConfig.parse in strict mode, so type checks, required-field checks and defaults all
 * come from the same path as file-based configs. The copy constructors and putAll overloads seed
 * the map from another map, config or builder, and the setters overwrite single keys.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.PreloadGraphConfig.Field;

public final class PreloadGraphConfigBuilder {

  /**
   * Only explicitly set entries; defaults are added later by the parser, not stored here.
   */
  private final Map<Field, Object> values = new HashMap<>();

  /**
   * Creates a builder, lets the caller configure it, and builds with no parent path.
   */
  public static PreloadGraphConfig buildPreloadGraphConfig(Consumer<PreloadGraphConfigBuilder> builderSetup) {
    PreloadGraphConfigBuilder builder = new PreloadGraphConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  public PreloadGraphConfigBuilder() {}

  public PreloadGraphConfigBuilder(Map<Field, Object> values) {
    putAll(values);
  }

  public PreloadGraphConfigBuilder(PreloadGraphConfig config) {
    putAll(config);
  }

  public PreloadGraphConfigBuilder(PreloadGraphConfigBuilder builder) {
    // Copies the other builder's entries into this builder's own map, so later puts on either do
    // not affect the other.
    putAll(builder.values);
  }
  
  public PreloadGraphConfigBuilder putAll(Map<Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  // will replace any values with non-default values from config
  public PreloadGraphConfigBuilder putAll(PreloadGraphConfig config) {
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  public PreloadGraphConfigBuilder clear() {
    values.clear();
    return this;
  }
  
  public PreloadGraphConfig build(String parentPath) {
    try {
      // Round-trips through JSON so strict parsing applies; an IOException here is rethrown as an
      // IOError.
      return PreloadGraphConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  public PreloadGraphConfig build() {
    return build(null);
  }
  
  public InputStream toInputStream() {
    try {
      return JsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }
  
  public Map<Field, Object> getValues() {
    // Read-only view of the live map, so later setter calls show through it.
    return Collections.unmodifiableMap(values);
  }
  
  @Override
  public String toString() {
    return this.getClass().getSimpleName() + values;
  }

  public PreloadGraphConfigBuilder setPath(String path) {
    values.put(Field.PATH, path);
    return this;
  }

  public PreloadGraphConfigBuilder setName(String name) {
    values.put(Field.NAME, name);
    return this;
  }

  public PreloadGraphConfigBuilder setPublish(boolean publish) {
    values.put(Field.PUBLISH, publish);
    return this;
  }

}
