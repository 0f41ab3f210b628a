/*
 * Turns an untyped JSON map into typed configuration values for a given array of ConfigField
 * descriptors. parse() walks the fields in order and removes each one's key from the caller's map,
 * matching case-insensitively. It then converts the value by the field's kind: enum, primitive
 * scalar or list, or complex object built through the target type's static parse(Map, boolean,
 * String). Optional fields that are absent take their default and are recorded in defaults. Keys
 * no field claimed stay in the map and are reported, and the parser instance itself is returned as
 * the ParseResult.
 */
package oracle.pgx.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.types.ReturnType;
import oracle.pgx.common.util.ConversionHelper;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.vfs.VirtualFileManager;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration parser implementation for JSON maps.
 *
 * @param <F> field type
 */
public class ConfigParser<F extends ConfigField> extends AbstractConfigParser<F> implements ParseResult<F> {
  private static final Logger LOG = LoggerFactory.getLogger(ConfigParser.class);
  /**
   * Wildcard strings are matched case-insensitively by replaceWildcards, and a configured value
   * equal to one of them is replaced by a value taken from the running JVM or host.
   */
  public static final String NO_OF_CPUS_WILDCARD = "<no-of-CPUs>";
  public static final String TMP_DIR_WILDCARD = "<system-tmp-dir>";
  public static final String JAVA_HOME_DIR_WILDCARD = "<system-java-home-dir>";
  public static final String POSITIVE_INFINITY_WILDCARD1 = "+INF";
  public static final String POSITIVE_INFINITY_WILDCARD2 = "INF";
  public static final String NEGATIVE_INFINITY_WILDCARD = "-INF";
  public static final String MAX_HEAP_SIZE_WILDCARD = "<available-physical-memory>";
  public static final String JAVA_HOME = "java.home";

  /**
   * This is the caller's map, held by reference; parse() removes each consumed key, so whatever
   * remains afterwards is the set of unrecognised keys.
   */
  private final Map<String, Object> raw;
  /**
   * Base directory passed to the virtual file manager for path fields, and forwarded to nested
   * parse calls for complex fields.
   */
  private final String parent;

  /**
   * Holds the parsed value per field; a field whose result is null (absent with a null default, or
   * a failed non-strict complex parse) gets no entry.
   */
  private final Map<F, Object> values;
  /**
   * Holds the fields that took their default because neither their key nor any alias was present.
   */
  private final Set<F> defaults;

  /**
   * Replaces wildcards in strings with Java VM dependent values.
   *
   * @param type type of the given argument
   * @param given will replace the wildcard
   * @return the wildcard replacement, if the given is not a wildcard the given itself is returned
   */
  public static Object replaceWildcards(Class<?> type, Object given) {
    assert given != null;

    // Only exact String instances can be wildcards, so numbers, lists and maps pass through
    // unchanged.
    if (given.getClass() != String.class) {
      return given;
    }

    String givenStr = (String) given;

    if (givenStr.equalsIgnoreCase(NO_OF_CPUS_WILDCARD)) {
      return Runtime.getRuntime().availableProcessors();
    }

    if (givenStr.equalsIgnoreCase(MAX_HEAP_SIZE_WILDCARD)) {
      // The com.sun.management interface is needed to read total physical memory;
      // ConversionHelper.toMB converts the byte count and the result is narrowed to int.
      OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
      int maxOffHeapSize = (int) ConversionHelper.toMB(mxbean.getTotalPhysicalMemorySize());
      LOG.debug("defaulting to total physical memory (~{} MBs)", maxOffHeapSize);
      return maxOffHeapSize;
    }

    // Infinity wildcards map to the extreme of the target type: "+INF" gives 2147483647 for
    // Integer and positive infinity for Double. For any other type no branch matches and the
    // string falls through unchanged.
    if (givenStr.equalsIgnoreCase(POSITIVE_INFINITY_WILDCARD1) || givenStr.equalsIgnoreCase(POSITIVE_INFINITY_WILDCARD2)) {
      if (type == Integer.class) {
        return Integer.MAX_VALUE;
      }

      if (type == Float.class) {
        return Float.POSITIVE_INFINITY;
      }

      if (type == Long.class) {
        return Long.MAX_VALUE;
      }

      if (type == Double.class) {
        return Double.POSITIVE_INFINITY;
      }
    }

    // Example: "-inf" for a Long field yields Long.MIN_VALUE, while for a String field it is
    // returned as "-inf".
    if (givenStr.equalsIgnoreCase(NEGATIVE_INFINITY_WILDCARD)) {
      if (type == Integer.class) {
        return Integer.MIN_VALUE;
      }

      if (type == Float.class) {
        return Float.NEGATIVE_INFINITY;
      }

      if (type == Long.class) {
        return Long.MIN_VALUE;
      }

      if (type == Double.class) {
        return Double.NEGATIVE_INFINITY;
      }
    }

    if (givenStr.equalsIgnoreCase(TMP_DIR_WILDCARD)) {
      return getSystemTempDir();
    }

    if (givenStr.equalsIgnoreCase(JAVA_HOME_DIR_WILDCARD)) {
      return getSystemJavaHomeDir();
    }

    return givenStr;
  }

  /**
   * Reads java.io.tmpdir and falls back to a fixed OS-specific path when the property is unset. It
   * then creates the directory if missing and grants write permission if needed, and either
   * failure throws IllegalStateException.
   */
  private static String getSystemTempDir() {
    String tmpDirPath = System.getProperty("java.io.tmpdir");
    NameValidator.validateDirectoryPath(tmpDirPath);
    if (tmpDirPath == null) {
      if (SystemUtils.IS_OS_WINDOWS) {
        tmpDirPath = "C:\\temp";
      } else {
        // assume *nix system
        tmpDirPath = "/tmp";
      }
    }

    final File tmpDir = new File(tmpDirPath);
    if (!tmpDir.exists()) {
      if (!tmpDir.mkdirs()) {
        throw new IllegalStateException(ErrorMessages.getMessage("TEMP_DIR_NOT_FOUND"));
      }
    }
    if (!tmpDir.canWrite()) {
      if (!tmpDir.setWritable(true)) {
        throw new IllegalStateException(ErrorMessages.getMessage("TEMP_DIR_NOT_WRITABLE", tmpDirPath));
      }
    }
    return tmpDirPath;
  }

  /**
   * Returns java.home, throwing IllegalStateException if the property is unset or the directory
   * does not exist; unlike the temp directory, nothing is created here.
   */
  private static String getSystemJavaHomeDir() {
    final String javaHomeDirPath = System.getProperty("java.home");
    NameValidator.validateDirectoryPath(javaHomeDirPath);
    if (javaHomeDirPath == null) {
      throw new IllegalStateException(ErrorMessages.getMessage("JAVA_HOME_DIR_NOT_FOUND"));
    }
    if (!new File(javaHomeDirPath).exists()) {
      throw new IllegalStateException(ErrorMessages.getMessage("JAVA_HOME_DIR_NON_EXISTENT", javaHomeDirPath));
    }
    return javaHomeDirPath;
  }

  /**
   * @param is input stream
   * @return parses input stream as untyped JSON map
   * @throws IOException if the parsing fails
   */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> parseRaw(InputStream is) throws IOException {
    // Commons IO buffers the stream before Jackson reads it into a String-keyed map. Nested
    // objects and arrays come back as Jackson's default Map and List types, and whole numbers that
    // fit an int come back as Integer.
    return JsonUtil.OBJECT_MAPPER.readValue(
        IOUtils.toBufferedInputStream(is),
        new TypeReference<Map<String, Object>>() {
        });
  }

  /**
   * @param raw input (mutates this map)
   * @param fields fields to parse
   * @param strict whether to throw on unknown fields
   * @param parent parent directory (for resolving relative paths)
   * @param <F> field type
   * @return get the values
   */
  public static <F extends ConfigField> ParseResult<F> parse(Map<String, Object> raw, F[] fields, boolean strict, String parent) {
    // Builds a single-use parser and runs it immediately; the raw map is consumed in the process.
    return new ConfigParser<>(
        raw,
        fields,
        strict,
        parent).parse();
  }

  private ConfigParser(Map<String, Object> raw, F[] fields, boolean strict, String parent) {
    super(fields, strict);
    this.raw = raw;
    this.parent = parent;
    this.values = new HashMap<>();
    this.defaults = new HashSet<>();
  }

  /**
   * @return Get the values of the configuration.
   */
  public ParseResult<F> parse() {
    // Lookup order per field is its own key, then each key alias, then each singleton-list alias,
    // and the first hit is removed. Because the alias streams stop at the first non-null result,
    // later aliases for the same field stay in raw and end up reported as invalid.
    for (F field : fields) {
      Object given = removeIgnoreCase(field.toKey(), raw);

      List<String> aliases = field.getKeyAliases();
      if (given == null) {
        given = aliases.stream().map(name -> removeIgnoreCase(name, raw))
            .filter(Objects::nonNull).findFirst().orElse(null);
      }

      List<String> singletonListAliases = field.getSingletonListKeyAliases();
      if (given == null) {
        // A value found under a singleton-list alias is wrapped in a one-element list, so "x"
        // becomes ["x"] and can feed an array field.
        given = singletonListAliases.stream().map(name -> removeIgnoreCase(name, raw))
            .filter(Objects::nonNull).findFirst().map(Collections::singletonList).orElse(null);
      }

      // A key whose JSON value is null is removed but yields null, so it behaves as if absent and
      // goes down the required/default path.
      Object parsed = parse(field, given);
      if (parsed != null) {
        values.put(field, parsed);
      }
    }

    // Every key that no field consumed is still in raw and is passed to error() as its key-set
    // string.
    if (!raw.isEmpty()) {
      error("FOUND_INVALID_CONFIG_FIELDS", raw.keySet().toString());
    }

    return this;
  }

  @Override
  public Map<F, Object> getValues() {
    return values;
  }

  @Override
  public Set<F> getDefaults() {
    return defaults;
  }

  private Object parse(F field, Object given) {
    if (given == null) {
      return parseNull(field);
    } else {
      return parseNonNull(field, given);
    }
  }

  /**
   * A missing required field aborts with a critical error. An optional field is added to defaults
   * before its default is parsed, so it is marked even when that default is null.
   */
  private Object parseNull(F field) {
    if (field.isRequired()) {
      throw criticalError("FIELD_REQUIRED", field.toKey());
    }

    defaults.add(field);

    return getDefault(field);
  }

  /**
   * Defaults pass through the same conversion as configured values, so a default of "<no-of-CPUs>"
   * on an Integer field is resolved to the processor count at parse time.
   */
  private Object getDefault(F field) {
    Object defaultVal = field.getDefaultVal();

    // null default
    if (null == defaultVal) {
      return null;
    }

    // enum default is parsed from its string form
    if (field.isEnum()) {
      // Converting to the string form sends enum defaults through the same name-based lookup in
      // parseEnum as configured strings.
      defaultVal = defaultVal.toString();
    }

    return parseNonNull(field, defaultVal);
  }

  private Object parseNonNull(F field, Object given) {
    // given is non-null
    if (field.isEnum()) {
      return parseEnum(field, given);
    } else if (field.isPrimitive()) {
      return parsePrimitive(field, given);
    } else {
      return parseComplex(field, given);
    }
  }

  /**
   * Accepts a value already of the enum class, or a string. The five type enums listed below use
   * their own parse methods, and any other enum is looked up by its upper-cased name, so "medium"
   * matches MEDIUM.
   */
  private Object parseEnum(F field, Object given) {
    // already of the enum type
    if (given.getClass() == field.getType()) {
      return given;
    }

    if (given.getClass() != String.class) {
      throw criticalError("UNEXPECTED_ENUM_TYPE", field.toKey(), given.getClass());
    }

    String givenStr = (String) given;
    Class<? extends Enum> enumType = (Class<? extends Enum>) field.getType();

    if (enumType == PropertyType.class) {
      return PropertyType.parsePropertyType(givenStr);
    } else if (enumType == IdType.class) {
      return IdType.parseIdType(givenStr);
    } else if (enumType == EntityType.class) {
      return EntityType.parseEntityType(givenStr);
    } else if (enumType == CollectionType.class) {
      return CollectionType.parseCollectionType(givenStr);
    } else if (enumType == ReturnType.class) {
      return ReturnType.parseReturnType(givenStr);
    }

    // attempt to convert generic enum
    return Enum.valueOf(enumType, givenStr.toUpperCase());
  }

  private Object parsePrimitive(F field, Object given) {
    // array?
    if (!field.isArray()) {
      return parsePrimitiveScalar(field, given);
    }

    return parsePrimitiveArray(field, given);
  }

  /**
   * Order matters here: wildcards are replaced before typeCheck, so "<no-of-CPUs>" reaches an
   * Integer field as an Integer. After the check, path fields are resolved against parent, and an
   * IOException becomes a critical error.
   */
  private Object parsePrimitiveScalar(F field, Object given) {
    given = replaceWildcards(field.getType(), given);

    typeCheck(field, given);

    if (field.isPath()) {
      assert field.getType() == String.class;
      try {
        return VirtualFileManager.getInstance().resolve(parent, (String) given);
      } catch (IOException e) {
        throw criticalError("CANNOT_READ_THE_FILE", e, given);
      }
    }

    if (field.getType() == Long.class) {
      // typeCheck lets Integer or Long through for Long fields, so the value is widened here; a
      // JSON 5 read as Integer becomes 5L.
      return ((Number) given).longValue();
    } else if (field.getType() == Character.class) {
      if (given instanceof String) {
        String givenString = (String) given;
        // Example: "a" yields 'a', while "ab" or "" throws.
        if (givenString.length() != 1) {
          throw criticalError("CHARACTER_FIELD_CANNOT_BE_PARSED_FROM_STRING", field.toKey(), givenString);
        }
        return givenString.charAt(0);
      } else if (given instanceof Character) {
        return given;
      }
      throw criticalError("CHARACTER_FIELD_CANNOT_BE_PARSED", field.toKey(), given.getClass().getSimpleName());
    } else {
      return given;
    }
  }

  /**
   * Null list elements are dropped rather than checked, so [1, null, 2] gives [1, 2]. Each
   * remaining element gets the full scalar treatment, including wildcards and path resolution.
   */
  private Object parsePrimitiveArray(F field, Object given) {
    // each item
    if (!List.class.isAssignableFrom(given.getClass())) {
      throw criticalError("UNEXPECTED_ARRAY_TYPE", field.toKey(), given.getClass());
    }

    List<Object> givenArray = (List<Object>) given;
    List<Object> parsedArray = new ArrayList<>(givenArray.size());

    givenArray.stream()
        .filter(Objects::nonNull)
        .forEach(elem -> parsedArray.add(parsePrimitiveScalar(field, elem)));

    return parsedArray;
  }

  private Object parseComplex(F field, Object given) {
    // via recursive call to parse
    if (!field.isArray()) {
      return parseComplexScalar(field, given);
    }

    return parseComplexArray(field, given);
  }

  /**
   * An object already of the field type passes through. Otherwise the value must be a map, which
   * is completed with defaults and handed either to table-config handling or to the type's static
   * parse(Map, boolean, String) found by reflection.
   */
  private Object parseComplexScalar(F field, Object given) {
    if (field.getType().isAssignableFrom(given.getClass())) {
      // pass-through
      return given;
    }

    if (!Map.class.isAssignableFrom(given.getClass())) {
      throw criticalError("UNEXPECTED_MAP_TYPE", field.toKey(), given.getClass());
    }

    try {
      // Copying keeps the caller's nested map untouched by the putIfAbsent defaults and by the key
      // removal done in the nested parse.
      Map<String, Object> raw = new HashMap<>((Map<String, Object>) given);
      insertDefaultValuesInMap(field, raw);
      // With isAssignableFrom in this direction, fields typed as GraphTableConfig or a supertype
      // of it are routed by their format key.
      if (field.getType().isAssignableFrom(GraphTableConfig.class)) {
        return parseTableConfig(raw, field);
      } else {
        // try to find static parse method
        Method parse = field.getType().getDeclaredMethod("parse", Map.class, boolean.class, String.class);
        return parse.invoke(null, raw, strict, parent);
      }
    } catch (InvocationTargetException e) {
      if (strict) {
        if (e.getCause() instanceof RuntimeException) {
          throw (RuntimeException) e.getCause();
        }
        throw new IllegalArgumentException(e.getCause().getMessage(), e.getCause());
      } else {
        LOG.error("could not parse complex scalar: " + e.getMessage(), e);
        return null;
      }
    } catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | SecurityException e) {
      // Reflection failures, such as a type lacking the static parse method, and any
      // IllegalArgumentException raised directly in the try block end as an
      // unsupported-complex-type error.
      throw criticalError("UNSUPPORTED_COMPLEX_TYPE", e, field.getType());
    }
  }

  private Object parseTableConfig(Map<String, Object> raw, F field)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    // String.valueOf turns a missing format key into the string "null" before Format.parseFormat
    // sees it; only file formats continue, to FileTableConfig.parse.
    Format tableFormat = Format.parseFormat(String.valueOf(raw.get("format")));

    if (tableFormat.isFileFormat()) {
      Class<? extends GraphTableConfig> tableConfigClass = FileTableConfig.class;
      Method parse = tableConfigClass.getDeclaredMethod("parse", Map.class, boolean.class, String.class);
      return parse.invoke(null, raw, strict, parent);
    } else {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_FORMAT", tableFormat));
    }
  }

  /**
   * For scalar complex fields, the field's default map fills in keys the user left out, and
   * putIfAbsent keeps user values. For example, given {priority: high} with defaults {priority:
   * medium, weight: 1}, the result is {priority: high, weight: 1}. Array fields skip this step.
   */
  private void insertDefaultValuesInMap(F field, Map<String, Object> raw) {
    if (!field.isArray()) {
      Map<String, Object> defaultValues = (Map<String, Object>) field.getDefaultVal();
      for (Map.Entry<String, Object> defaultEntry : defaultValues.entrySet()) {
        raw.putIfAbsent(defaultEntry.getKey(), defaultEntry.getValue());
      }
    }
  }

  /**
   * Each element goes through parseComplexScalar, and elements that come back null from logged
   * non-strict failures are dropped, so the result can be shorter than the input.
   */
  private Object parseComplexArray(F field, Object given) {
    // each item
    if (!List.class.isAssignableFrom(given.getClass())) {
      throw criticalError("UNEXPECTED_ARRAY_TYPE", field.toKey(), given.getClass());
    }

    List<Object> givenArray = (List<Object>) given;
    List<Object> parsedArray = new ArrayList<>(givenArray.size());

    for (Object givenElem : givenArray) {
      Object parsed = parseComplexScalar(field, givenElem);
      if (parsed != null) {
        parsedArray.add(parsed);
      }
    }

    return parsedArray;
  }

  /**
   * Object fields accept anything. Long fields accept Integer or Long, and Character fields accept
   * String or Character. Every other type needs the exact class, so a JSON 3 (read as Integer)
   * given to a Double field is rejected.
   */
  private void typeCheck(F field, Object given) {
    if (field.getType() == Object.class) {
      // not checked
      return;
    }

    if (field.getType() == Long.class) {
      if (given.getClass() != Integer.class && given.getClass() != Long.class) {
        throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
      }
      return;
    }

    if (field.getType() == Character.class) {
      if (given.getClass() != String.class && given.getClass() != Character.class) {
        throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
      }
      return;
    }

    if (given.getClass() != field.getType()) {
      throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
    }
  }

  /**
   * Removes a key equal to the name ignoring case and returns its value. If several keys differ
   * only in case, findAny removes one and the rest remain as leftovers. Null is returned both when
   * no key matches and when the matching key held null.
   */
  private Object removeIgnoreCase(String fieldName, Map<String, Object> map) {
    Optional<String> key = map.keySet().stream().filter(k -> k.equalsIgnoreCase(fieldName)).findAny();
    if (key.isPresent()) {
      return map.remove(key.get());
    }
    return null;
  }
}
