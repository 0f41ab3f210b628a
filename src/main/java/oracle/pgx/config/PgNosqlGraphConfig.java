/*
 * Holds a parsed graph configuration for a NoSQL key-value store as a map from Field constants to
 * values, together with the set of fields whose values came from defaults rather than from input.
 * The static parse methods hand a raw map, an input stream or Properties to the config parsers
 * along with the full Field list, and the resulting values and defaults go to the constructor,
 * which validates them. Typed getters cast entries of the shared values map. JSON output includes
 * only the non-default entries and masks sensitive ones unless asked not to. The nested Field enum
 * defines every key with its type, aliases, requiredness, array flag and default.
 */
package oracle.pgx.config;

import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Class to represent the configuration of a Graph stored in Oracle NoSql KV database, the
 * main way to obtain an instance of this class is through this {@link PgNosqlGraphConfigBuilder}
 */
public class PgNosqlGraphConfig extends AbstractPgNosqlGraphConfig {

  /**
   * Every parsed field, defaults included; getters read from here without regard to whether a
   * value was given or defaulted.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose entries in values came from defaults; used to drop them from serialized output
   * and to answer hasDefaultValue.
   */
  private final Set<Field> defaults;

  protected PgNosqlGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    // Called only after both fields are assigned, so the inherited validation sees the complete
    // parsed state.
    validate();
  }

  // ==========================================
  //                Methods
  // ==========================================

  public Map<Field, Object> getValues() {
    // Returns the live map with defaults included, not a copy, so changes through it are seen by
    // every getter.
    return this.values;
  }

  public boolean isEmpty() {
    // True when every entry in values is a default, i.e. the input supplied no field explicitly.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Copies first so that removing the defaults never alters the shared values map.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(this.values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  public String toString(boolean hideSensitiveData) {
    // Checked before Jackson is invoked, so a config holding unserializable values fails with
    // UnsupportedOperationException.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With masking, the map from hiddenSensitiveData is written; otherwise this, which Jackson
      // writes as getValuesWithoutDefaults through @JsonValue.
      Object configValues = hideSensitiveData?hiddenSensitiveData():this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // Jackson's checked IOException is wrapped so toString keeps an unchecked signature.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Loops over all keys in values, not only non-default ones, so a sensitive field with any
    // entry gets the mask; only PASSWORD is marked sensitive, and a password "secret" is written
    // as seven asterisks.
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  // ==========================================
  //          Static factory methods
  // ==========================================

  public static PgNosqlGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    // Reads the stream into a raw key-value map first, then delegates to the map overload.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  public static PgNosqlGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // Every Field constant is passed so the parser knows each key, alias, type and default; strict
    // and parentPath are forwarded unchanged.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PgNosqlGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static PgNosqlGraphConfig parse(Properties props, boolean strict) {
    // The Properties parser takes no parent path, so only strictness is forwarded.
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PgNosqlGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  // ==========================================
  //                  Getters
  // ==========================================

  public String getUsername() {
    // Getters cast the stored object directly: a value of another type throws ClassCastException,
    // and a field with no value and a null default returns null.
    return (String) values.get(Field.USERNAME);
  }

  @Override
  public DbEngine getDbEngine() {
    return (DbEngine) values.get(Field.DB_ENGINE);
  }

  @Override
  @Deprecated
  public Boolean hasVertexLabels() {
    return (Boolean) values.get(Field.VERTEX_LABELS);
  }

  @Override
  @Deprecated
  public Boolean hasEdgeLabel() {
    return (Boolean) values.get(Field.EDGE_LABEL);
  }

  @Override
  public Format getFormat() {
    return (Format) values.get(Field.FORMAT);
  }

  @Override
  public List<String> getTimeFormat() {
    // List-valued fields use a raw List cast, so element types are not checked until elements are
    // read.
    return (List) values.get(Field.TIME_FORMAT);
  }

  @Override
  public List<GraphPropertyConfig> getVertexProps() {
    return (List) values.get(Field.VERTEX_PROPS);
  }

  public String getPassword() {
    // Returns the plain password; masking happens only in toString.
    return (String) values.get(Field.PASSWORD);
  }

  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  @Override
  public String getDateFormat() {
    return (String) values.get(Field.DATE_FORMAT);
  }

  @Override
  public GraphLoadingConfig getLoading() {
    return (GraphLoadingConfig) values.get(Field.LOADING);
  }

  @Override
  public String getName() {
    return (String) values.get(Field.NAME);
  }

  @Override
  public List<GraphPropertyConfig> getEdgeProps() {
    return (List) values.get(Field.EDGE_PROPS);
  }

  @Override
  public String getStoreName() {
    return (String) values.get(Field.STORE_NAME);
  }

  @Override
  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  @Override
  public List<String> getLocalDateFormat() {
    return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
  }

  @Override
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  @Override
  public List<String> getTimestampWithTimezoneFormat() {
    return (List) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  public Integer getRequestTimeoutMs() {
    // Value is in milliseconds; the factory default of 5000 means five seconds unless getDefault
    // yields another value.
    return (Integer) values.get(Field.REQUEST_TIMEOUT_MS);
  }

  public String getTrustStoreFile() {
    return (String) values.get(Field.TRUST_STORE_FILE);
  }

  @Override
  public List<String> getTimeWithTimezoneFormat() {
    return (List) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public List<String> getHosts() {
    // HOSTS is required, and its factory default is an empty list.
    return (List) values.get(Field.HOSTS);
  }

  @Override
  public List<String> getTimestampFormat() {
    return (List) values.get(Field.TIMESTAMP_FORMAT);
  }

  @Override
  public IdType getVertexIdType() {
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  @Override
  public Map getAttributes() {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  @Override
  public Integer getMaxNumConnections() {
    return (Integer) values.get(Field.MAX_NUM_CONNECTIONS);
  }

  public String getPoint2d() {
    // Returned as the stored string, factory default "0.0 0.0"; no parsing into coordinates
    // happens here.
    return (String) values.get(Field.POINT2D);
  }

  // ==========================================
  //        Definition of config fields
  // ==========================================

  public enum Field implements ConfigField {
    /**
     * Constructor arguments in order: key aliases, singleton-list aliases, value type, required,
     * factory default, array, path, sensitive. Only NAME, STORE_NAME and HOSTS are required, only
     * PASSWORD is sensitive, and no field is a path.
     */
    USERNAME(emptyList(), emptyList(), String.class, false, null, false, false, false),
    DB_ENGINE(emptyList(), emptyList(), DbEngine.class, false, DbEngine.NOSQL, false, false, false),
    @Deprecated
    VERTEX_LABELS(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    @Deprecated
    EDGE_LABEL(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    FORMAT(emptyList(), emptyList(), Format.class, false, null, false, false, false),
    /**
     * Array fields take a list of alternative patterns, in which square brackets mark optional
     * parts; the default here offers a 12-hour form with a marker and a 24-hour form with an
     * optional date prefix.
     */
    TIME_FORMAT(
        emptyList(),
        emptyList(),
        String.class,
        false,
        Arrays.asList(
            "h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true,
        false,
        false),
    /**
     * Also accepted under the key node_props; VERTEX_ID_TYPE likewise accepts node_id_type.
     */
    VERTEX_PROPS(Arrays.asList("node_props"), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false),
    PASSWORD(emptyList(), emptyList(), String.class, false, null, false, false, true),
    ERROR_HANDLING(emptyList(), emptyList(), GraphErrorHandlingConfig.class, false, emptyMap(), false, false, false),
    DATE_FORMAT(emptyList(), emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false, false, false),
    LOADING(emptyList(), emptyList(), GraphLoadingConfig.class, false, emptyMap(), false, false, false),
    NAME(emptyList(), emptyList(), String.class, true, null, false, false, false),
    EDGE_PROPS(emptyList(), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false),
    STORE_NAME(emptyList(), emptyList(), String.class, true, null, false, false, false),
    EDGE_ID_TYPE(emptyList(), emptyList(), IdType.class, false, null, false, false, false),
    LOCAL_DATE_FORMAT(
        emptyList(),
        emptyList(),
        String.class,
        false,
        Arrays.asList(
            "yyyy-M[M]-d[d]",
            "M[M]/d[d]/yyyy",
            "d[d]-MMM-yyyy",
            "d[d]-M[M]-yyyy",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true,
        false,
        false),
    VECTOR_COMPONENT_DELIMITER(emptyList(), emptyList(), Character.class, false, ';', false, false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(
        emptyList(),
        emptyList(),
        String.class,
        false,
        Arrays.asList(
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true,
        false,
        false),
    REQUEST_TIMEOUT_MS(emptyList(), emptyList(), Integer.class, false, 5000, false, false, false),
    TRUST_STORE_FILE(emptyList(), emptyList(), String.class, false, null, false, false, false),
    TIME_WITH_TIMEZONE_FORMAT(
        emptyList(),
        emptyList(),
        String.class,
        false,
        Arrays.asList(
            "h[h]:m[m][:s[s]] a[ XXX]",
            "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true,
        false,
        false),
    HOSTS(emptyList(), emptyList(), String.class, true, emptyList(), true, false, false),
    TIMESTAMP_FORMAT(
        emptyList(),
        emptyList(),
        String.class,
        false,
        Arrays.asList(
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true,
        false,
        false),
    VERTEX_ID_TYPE(Arrays.asList("node_id_type"), emptyList(), IdType.class, false, null, false, false, false),
    ATTRIBUTES(emptyList(), emptyList(), Map.class, false, emptyMap(), false, false, false),
    MAX_NUM_CONNECTIONS(emptyList(), emptyList(), Integer.class, false, 6, false, false, false),
    POINT2D(emptyList(), emptyList(), String.class, false, "0.0 0.0", false, false, false);


    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The factory default is not stored as given: AbstractConfig.getDefault receives the
      // resource name, this constant and the factory value, and its result becomes defaultVal.
      this.defaultVal = AbstractConfig.getDefault("pg.nosql.graph.json", this, factoryDefaultVal);
      this.array = array;
      this.path = path;
      this.sensitive = sensitive;
    }

    @Override
    public List<String> getKeyAliases() {
      return aliases;
    }

    @Override
    public List<String> getSingletonListKeyAliases() {
      return singletonListAliases;
    }

    @Override
    public Class<?> getType() {
      return type;
    }

    @Override
    public boolean isRequired() {
      return required;
    }

    @Override
    public boolean isArray() {
      return array;
    }

    @Override
    public boolean isPath() {
      return path;
    }

    @Override
    public Object getDefaultVal() {
      return defaultVal;
    }

    @Override
    @JsonValue
    public String toKey() {
      // The lowercased constant name is the key, e.g. REQUEST_TIMEOUT_MS becomes
      // request_timeout_ms; toString returns the same, so fields used as map keys also serialize
      // in this form.
      return this.name().toLowerCase();
    }

    @Override
    public String toString() {
      return toKey();
    }

    @Override
    public boolean isSensitive() {
      return this.sensitive;
    }
  }
}
