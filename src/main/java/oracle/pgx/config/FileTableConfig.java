package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

/**
 * An immutable Java representation of a JSON configuration of a table loaded from file.
 */
public class FileTableConfig extends AbstractFileTableConfig {

  /**
   * The fields that can be used in a file table configuration.
   */
  public enum Field implements ConfigField {
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
    FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null, false, false, false),
    /**
     * A path field, so relative entries are resolved against parentPath. "uri" is accepted as a
     * singleton-list alias.
     */
    URIS(Collections.emptyList(), Arrays.asList("uri"), String.class, false, Collections.emptyList(), true, true,
        false),
    SEPARATOR(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
    HEADER(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    DETECT_GZIP(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),
    STORING(Collections.emptyList(), Collections.emptyList(), FileGraphStoringConfig.class, false,
        Collections.emptyMap(), false, false, false),
    /**
     * By default, IDs are integers.
     */
    ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, IdType.INTEGER, false, false,
        false),
    HAS_KEYS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),
    ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
    SOURCE_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
    DESTINATION_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false,
        false),
    SOURCE_VERTEX_TABLE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false,
        false),
    DESTINATION_VERTEX_TABLE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false,
        false, false),
    PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false, Collections.emptyList(),
        true, false, false),
    LOADING(Collections.emptyList(), Collections.emptyList(), TableLoadingConfig.class, false, Collections.emptyMap(),
        false, false, false),
    ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false,
        Collections.emptyMap(), false, false, false),
    ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false, false,
        false),
    DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false,
        false, false),
    LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "yyyy-M[M]-d[d]",
        "M[M]/d[d]/yyyy",
        "d[d]-MMM-yyyy",
        "d[d]-M[M]-yyyy",
        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
        false, false),
    TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
        false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false,
        false, false);

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
        Object factoryDefaultVal, boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      this.defaultVal = AbstractConfig.getDefault("file.table.json", this, factoryDefaultVal);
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
      return name().toLowerCase();
    }

    @Override
    public String toString() {
      return toKey();
    }

    @Override
    public boolean isSensitive() {
      return sensitive;
    }
  }

  /**
   * Parses the file table configuration defined in the given input stream.
   *
   * @param is
   *          a file table configuration defined in the given input stream.
   * @param strict
   *          if true, fail on unknown keys.
   * @param parentPath
   *          the parent path of the JSON, used to resolve relative paths.
   *
   * @return the parsed file table configuration
   *
   * @throws IOException
   *           thrown if there was a problem reading the input stream
   */
  public static FileTableConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses the given raw {@code Map} containing the relevant fields into a file table config.
   *
   * @param raw
   *          the map containing the fields and corresponding values
   * @param strict
   *          if true, fail on unknown keys.
   * @param parentPath
   *          specifies the parent path, which is used to resolve relative path names.
   *
   * @return the resulting file table config
   */
  public static FileTableConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new FileTableConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Builds a {@link FileTableConfig} from a Java {@link Properties} object.
   *
   * @param props
   *          properties to parse
   * @param strict
   *          if true, fail on unknown keys.
   *
   * @return the resulting {@link FileTableConfig}
   */
  public static FileTableConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new FileTableConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Returns all {@link ConfigField}s that belong to the file.table.json schema.
   *
   * @return an array of all config fields
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  protected FileTableConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    validate();
  }

  /**
   * Gets the config values, including defaults.
   *
   * @return the map of config values
   */
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * @return {@code true} if and only if this configuration does not contain any values
   */
  public boolean isEmpty() {
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Returns true if the provided field has a default value.
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Gets the config values without the default values.
   *
   * @return the map of config values
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  /**
   * Gets a Json representation of this configuration, with sensitive data hidden if requested.
   *
   * @param hideSensitiveData
   *          true to hide the sensitive data.
   *
   * @return The json representation.
   */
  public String toString(boolean hideSensitiveData) {
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public String getName() {
    String name = (String) values.get(Field.NAME);
    return name != null ? name : super.getName();
  }

  @Override
  public Format getFormat() {
    return (Format) values.get(Field.FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getUris() {
    return (List<String>) values.get(Field.URIS);
  }

  @Override
  public String getSeparator() {
    return (String) values.get(Field.SEPARATOR);
  }

  @Override
  public Boolean isHeader() {
    return (Boolean) values.get(Field.HEADER);
  }

  @Override
  public Boolean isDetectGzip() {
    return (Boolean) values.get(Field.DETECT_GZIP);
  }

  @Override
  public FileGraphStoringConfig getStoring() {
    return (FileGraphStoringConfig) values.get(Field.STORING);
  }

  @Override
  public IdType getIdType() {
    return (IdType) values.get(Field.ID_TYPE);
  }

  @Override
  public Boolean hasKeys() {
    return (Boolean) values.get(Field.HAS_KEYS);
  }

  @Override
  public Object getIdColumn() {
    return values.get(Field.ID_COLUMN);
  }

  @Override
  public Object getSourceColumn() {
    return values.get(Field.SOURCE_COLUMN);
  }

  @Override
  public Object getDestinationColumn() {
    return values.get(Field.DESTINATION_COLUMN);
  }

  @Override
  public String getSourceVertexTable() {
    return (String) values.get(Field.SOURCE_VERTEX_TABLE);
  }

  @Override
  public String getDestinationVertexTable() {
    return (String) values.get(Field.DESTINATION_VERTEX_TABLE);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<GraphPropertyConfig> getProps() {
    return (List<GraphPropertyConfig>) values.get(Field.PROPS);
  }

  @Override
  public TableLoadingConfig getLoading() {
    return (TableLoadingConfig) values.get(Field.LOADING);
  }

  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map getAttributes() {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  @Override
  public String getDateFormat() {
    return (String) values.get(Field.DATE_FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getLocalDateFormat() {
    return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimeFormat() {
    return (List<String>) values.get(Field.TIME_FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimestampFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimeWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimestampWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }
}
