package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.ConvertibleToTableConfigBuilder;

/**
 * Fluent builder that collects table settings as nested maps keyed by field keys, then turns them
 * into a config by serializing to JSON and parsing it. T is the concrete builder type, so chained
 * calls keep returning the subclass.
 */
public abstract class AbstractTableConfigBuilder<T extends AbstractTableConfigBuilder<T, GTC>, GTC extends GraphTableConfig>
    implements ConvertibleToTableConfigBuilder {

  /**
   * Root map that becomes the JSON document. The nested maps and the property list are stored in
   * it by reference, so later changes to them appear in every subsequent build.
   */
  protected final Map<String, Object> values = new HashMap<>();
  private final List<Map<String, Object>> properties = new LinkedList<>();
  protected final Map<String, Object> loadingValues = new HashMap<>();
  private final Map<String, Object> errorHandlingValues = new HashMap<>();
  private final Map<String, String> attributes = new HashMap<>();

  /**
   * Registers the nested containers once. Replacing any of these fields instead of mutating it
   * would cut it off from what build() serializes.
   */
  public AbstractTableConfigBuilder() {
    values.put(FileTableConfig.Field.PROPS.toKey(), properties);
    values.put(FileTableConfig.Field.LOADING.toKey(), loadingValues);
    values.put(FileTableConfig.Field.ERROR_HANDLING.toKey(), errorHandlingValues);
    values.put(FileTableConfig.Field.ATTRIBUTES.toKey(), attributes);
  }

  /**
   * Parses the JSON produced by build(). Any IOException is rethrown by build() as
   * IllegalArgumentException.
   */
  protected abstract GTC parseTableConfig(InputStream config) throws IOException;

  @SuppressWarnings("unchecked")
  protected T getThis() {
    // The unchecked cast holds as long as every subclass passes its own type as T.
    return (T) this;
  }

  /**
   * Creates a {@link GraphTableConfig} from this builder
   *
   * @return the new {@link GraphTableConfig} instance
   */
  public GTC build() {
    // The config is parsed from bytes, so the result does not share maps with this builder. The
    // builder can keep being changed and built again.
    try (InputStream is = new ByteArrayInputStream(JsonUtil.OBJECT_MAPPER.writeValueAsBytes(values))) {
      return parseTableConfig(is);
    } catch (IOException e) {
      // Serialization and parse failures both surface as an unchecked exception that keeps the
      // original message and cause.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * Copies all values from given table config to this builder
   *
   * @param tableConfig
   *          table config
   *
   * @return itself instance
   */
  public T copyFrom(GTC tableConfig) {
    // Subclasses may override this to also copy format-specific fields. The base fields always
    // come from copyBaseFrom.
    return copyBaseFrom(tableConfig);
  }

  /**
   * Format is copied only when this builder has none yet, so a format already set here wins.
   * Scalar fields overwrite this builder's values. Loading, error-handling, property and attribute
   * entries are merged into the existing ones.
   */
  public final T copyBaseFrom(GraphTableConfig tableConfig) {
    if (!values.containsKey(FileTableConfig.Field.FORMAT.toKey())) {
      values.put(FileTableConfig.Field.FORMAT.toKey(), tableConfig.getFormat());
    }

    setSourceVertexTable(tableConfig.getSourceVertexTable());
    setDestinationVertexTable(tableConfig.getDestinationVertexTable());
    setName(tableConfig.getName());
    setIdType(tableConfig.getIdType());
    setHasKeys(tableConfig.hasKeys());
    setDateFormat(tableConfig.getDateFormat());
    setLocalDateFormat(tableConfig.getLocalDateFormat());
    setTimeFormat(tableConfig.getTimeFormat());
    setTimestampFormat(tableConfig.getTimestampFormat());
    setTimeWithTimezoneFormat(tableConfig.getTimeWithTimezoneFormat());
    setTimestampWithTimezoneFormat(tableConfig.getTimestampWithTimezoneFormat());

    // Only explicitly set values are copied, so the source's defaults are not turned into explicit
    // settings.
    tableConfig.getLoading().getValuesWithoutDefaults()
        .forEach((key, value) -> loadingValues.put(key.toKey(), value));

    tableConfig.getErrorHandling().getValuesWithoutDefaults()
        .forEach((key, value) -> errorHandlingValues.put(key.toKey(), value));

    // Properties are appended, not replaced, so copying twice or into a builder that already has
    // properties yields duplicate entries. Each property goes through addVectorProperty, which
    // keeps its dimension and validates it again.
    tableConfig.getProps().forEach(propConfig -> addVectorProperty(
        propConfig.getName(),
        propConfig.getType(),
        propConfig.getDimension(),
        propConfig.getDefault(),
        propConfig.getColumn()));

    // String.valueOf turns a null key or value into the text "null". Existing attributes with the
    // same key are replaced.
    tableConfig.getAttributes()
        .forEach((key, value) -> addAttribute(String.valueOf(key), String.valueOf(value)));

    return getThis();
  }

  /**
   * Adds the VectorProperty
   *
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dim
   *          vector dimension
   * @param defaultVal
   *          property default value
   * @param column
   *          property column name
   * @return itself instance
   */
  public T addVectorProperty(String name, PropertyType type, int dim, Object defaultVal, Object column) {
    // Validation runs before anything is stored, so a rejected type and dimension combination
    // leaves the property list unchanged.
    ConfigUtils.validateVectorPropertyType(type, dim);
    Map<String, Object> propertyValues = new HashMap<>();
    propertyValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
    // The type is stored in its string form so the serialized JSON has the same shape as a file
    // config.
    propertyValues.put(GraphPropertyConfig.Field.TYPE.toKey(), type.toString());
    propertyValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
    propertyValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dim);
    propertyValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);
    // Names are not checked for uniqueness. Adding the same name twice keeps two entries.
    this.properties.add(propertyValues);
    return getThis();
  }

  /**
   * Adds the VectorProperty
   *
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dim
   *          vector dimension
   * @param defaultVal
   *          property default value
   * @return itself instance
   */
  public T addVectorProperty(String name, PropertyType type, int dim, Object defaultVal) {
    return addVectorProperty(name, type, dim, defaultVal, null);
  }

  /**
   * Adds the VectorProperty
   *
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dim
   *          vector dimension
   * @return itself instance
   */
  public T addVectorProperty(String name, PropertyType type, int dim) {
    return addVectorProperty(name, type, dim, null);
  }

  /**
   * Adds a property
   *
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value
   * @param column
   *          property column name
   * @return itself instance
   */
  public T addProperty(String name, PropertyType type, Object defaultVal, Object column) {
    // A dimension of 0 marks a plain, non-vector property.
    return addVectorProperty(name, type, 0, defaultVal, column);
  }

  /**
   * Adds a property
   *
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value
   * @return itself instance
   */
  public T addProperty(String name, PropertyType type, Object defaultVal) {
    return addVectorProperty(name, type, 0, defaultVal);
  }

  /**
   * Adds a property
   *
   * @param name
   *          property name
   * @param type
   *          property type
   * @return itself instance
   */
  public T addProperty(String name, PropertyType type) {
    return addProperty(name, type, null);
  }

  /**
   * Remove property
   *
   * @param name
   *          property name
   * @return itself instance
   */
  public T removeProperty(String name) {
    // Removes every entry with this name, not just the first.
    this.properties.removeIf(prop -> prop.get(GraphPropertyConfig.Field.NAME.toKey()).equals(name));
    return getThis();
  }

  /**
   * Clear properties
   *
   * @return itself instance
   */
  public T clearProperties() {
    this.properties.clear();
    return getThis();
  }

  /**
   * Sets table name
   *
   * @param name
   *          table name
   * @return itself instance
   */
  public T setName(String name) {
    values.put(FileTableConfig.Field.NAME.toKey(), name);
    return getThis();
  }

  /**
   * Sets source vertex table
   *
   * @param name
   *          source vertex table name
   * @return itself instance
   */
  public T setSourceVertexTable(String name) {
    values.put(FileTableConfig.Field.SOURCE_VERTEX_TABLE.toKey(), name);
    return getThis();
  }

  /**
   * Sets destination vertex table
   *
   * @param name
   *          destination vertex table name
   * @return itself instance
   */
  public T setDestinationVertexTable(String name) {
    values.put(FileTableConfig.Field.DESTINATION_VERTEX_TABLE.toKey(), name);
    return getThis();
  }

  /**
   * Sets id type
   *
   * @param idType
   *          id type
   * @return itself instance
   */
  public T setIdType(IdType idType) {
    // Stored as a string. A null idType throws a NullPointerException here.
    values.put(FileTableConfig.Field.ID_TYPE.toKey(), idType.toString());
    return getThis();
  }

  /**
   * Sets has keys
   *
   * @param hasKeys
   *          has keys
   * @return itself instance
   */
  public T setHasKeys(boolean hasKeys) {
    values.put(FileTableConfig.Field.HAS_KEYS.toKey(), hasKeys);
    return getThis();
  }

  /**
   * Adds a new attribute. Any other attribute with the same key will be replaced.
   *
   * @param key
   *          key
   * @param value
   *          value
   * @return itself
   */
  public T addAttribute(String key, String value) {
    // Keys are unique. The last value set for a key wins.
    this.attributes.put(key, value);
    return getThis();
  }

  /**
   * Date format
   *
   * @param dateFormat
   *          Date format to use for parsing date values, as specified in java.time.format.
   *          DateTimeFormatter. Alternatively "iso8601"
   * @return updated table config builder
   */
  public T setDateFormat(String dateFormat) {
    values.put(FileTableConfig.Field.DATE_FORMAT.toKey(), dateFormat);
    return getThis();
  }

  /**
   * Local Date format list
   *
   * @param localDateFormatList
   *          list of Date format, as specified in java.time.format.DateTimeFormatter
   * @return updated table config builder
   */
  public T setLocalDateFormat(List<String> localDateFormatList) {
    values.put(FileTableConfig.Field.LOCAL_DATE_FORMAT.toKey(), localDateFormatList);
    return getThis();
  }

  /**
   * Time format list
   *
   * @param timeFormatList
   *          List of Time format, as specified in java.time.format.DateTimeFormatter
   * @return updated table config builder
   */
  public T setTimeFormat(List<String> timeFormatList) {
    values.put(FileTableConfig.Field.TIME_FORMAT.toKey(), timeFormatList);
    return getThis();
  }

  /**
   * Timestamp format list
   *
   * @param timestampFormatList
   *          list of Timestamp format, as specified in java.time.format.DateTimeFormatter.
   *          Alternatively "iso8601"
   * @return updated table config builder
   */
  public T setTimestampFormat(List<String> timestampFormatList) {
    values.put(FileTableConfig.Field.TIMESTAMP_FORMAT.toKey(), timestampFormatList);
    return getThis();
  }

  /**
   * Time with timezone format list
   *
   * @param timeWithTimezoneFormatList
   *          list of Time with timezone format, as specified in java.time.format.
   *          DateTimeFormatter. Alternatively "iso8601"
   * @return updated table config builder
   */
  public T setTimeWithTimezoneFormat(List<String> timeWithTimezoneFormatList) {
    values.put(FileTableConfig.Field.TIME_WITH_TIMEZONE_FORMAT.toKey(), timeWithTimezoneFormatList);
    return getThis();
  }

  /**
   * Timestamp with timezone format list
   *
   * @param timestampWithTimezoneFormatList
   *          list of Timestamp with timezone format, as specified in java.time.
   *          format.DateTimeFormatter. Alternatively "iso8601"
   * @return updated table config builder
   */
  public T setTimestampWithTimezoneFormat(List<String> timestampWithTimezoneFormatList) {
    values.put(
        FileTableConfig.Field.TIMESTAMP_WITH_TIMEZONE_FORMAT.toKey(),
        timestampWithTimezoneFormatList);
    return getThis();
  }

  /**
   * Whether the entities in this table table should be <b>exclusively</b> used as vertex or edge or
   * bipartite.
   *
   * @param strictMode
   *          true if the strict mode should be activated
   * @return updated table config builder
   */
  public T setStrictMode(boolean strictMode) {
    // Loading options go into the nested loading map, not the root map.
    loadingValues.put(TableLoadingConfig.Field.STRICT_MODE.toKey(), strictMode);
    return getThis();
  }

  /**
   * Creates a key mapping for this table.
   *
   * @param createKeyMapping
   *          <code>true</code> if key mapping should be created, <code>false</code> otherwise
   * @return updated table config builder
   */
  public T createKeyMapping(boolean createKeyMapping) {
    loadingValues.put(TableLoadingConfig.Field.CREATE_KEY_MAPPING.toKey(), createKeyMapping);
    return getThis();
  }

  /**
   * What to do in case of a missing property key.
   *
   * @param missedPropKey
   *          an instance of {@link OnMismatch}
   * @return updated loading table config builder
   */
  public T setErrorHandlingOnMissedPropKey(OnMismatch missedPropKey) {
    // Stored as the enum's key string, matching the form used in a config file.
    errorHandlingValues.put(
        GraphErrorHandlingConfig.Field.ON_MISSED_PROP_KEY.toKey(),
        missedPropKey.toKey());
    return getThis();
  }

  /**
   * What to do in case of property value conversion error.
   *
   * @param propConversion
   *          an instance of {@link OnMismatch}
   * @return updated loading table config builder
   */
  public T setErrorHandlingOnPropConversion(OnMismatch propConversion) {
    errorHandlingValues.put(
        GraphErrorHandlingConfig.Field.ON_PROP_CONVERSION.toKey(),
        propConversion.toKey());
    return getThis();
  }

  /**
   * What to do in case of type mismatch.
   *
   * @param typeMismatch
   *          an instance of {@link OnMismatch}
   * @return updated loading table config builder
   */
  public T setErrorHandlingOnTypeMismatch(OnMismatch typeMismatch) {
    errorHandlingValues.put(
        GraphErrorHandlingConfig.Field.ON_TYPE_MISMATCH.toKey(),
        typeMismatch.toKey());
    return getThis();
  }

  /**
   * What to do in case of missing vertex.
   *
   * @param missingVertex
   *          an instance of {@link OnMissingVertex}
   * @return updated loading table config builder
   */
  public T setErrorHandlingOnMissingVertex(OnMissingVertex missingVertex) {
    errorHandlingValues.put(
        GraphErrorHandlingConfig.Field.ON_MISSING_VERTEX.toKey(),
        missingVertex);
    return getThis();
  }

  /**
   * What to do in case of vector length mismatch.
   *
   * @param vectorLengthMismatch
   *          an instance of {@link OnMismatch}
   * @return updated loading table config builder
   */
  public T setErrorHandlingOnVectorLengthMismatch(OnMismatch vectorLengthMismatch) {
    errorHandlingValues.put(
        GraphErrorHandlingConfig.Field.ON_VECTOR_LENGTH_MISMATCH.toKey(),
        vectorLengthMismatch);
    return getThis();
  }

}
