package oracle.pgx.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration parser for string properties. The texts of known fields are converted to their JSON types, then
 * the values are parsed by {@link ConfigParser}.
 */
public class PropertiesConfigParser {
  /**
   * Reads JSON text only, so it needs none of the modules of the shared object mapper.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private PropertiesConfigParser() {
  }

  /**
   * @param props the config key-values (not mutated)
   * @param fields fields to parse
   * @param strict whether to throw on unknown fields
   * @param <F> field type
   * @return the values
   */
  public static <F extends ConfigField> ParseResult<F> parse(Properties props, F[] fields, boolean strict) {
    Map<String, Object> raw = new HashMap<>();
    for (String key : props.stringPropertyNames()) {
      raw.put(key, parseValue(key, props.getProperty(key), fields));
    }
    return ConfigParser.parse(raw, fields, strict, null);
  }

  private static Object parseValue(String key, String text, ConfigField[] fields) {
    // Keys are matched like ConfigParser does: the key or an alias, ignoring case. Unknown keys
    // stay strings and are reported by ConfigParser.
    for (ConfigField field : fields) {
      if (key.equalsIgnoreCase(field.toKey()) || containsIgnoreCase(field.getKeyAliases(), key)) {
        return parseText(field, text);
      }
      if (containsIgnoreCase(field.getSingletonListKeyAliases(), key)) {
        // ConfigParser wraps the single item in a list.
        return parseElement(field, text);
      }
    }
    return text;
  }

  private static boolean containsIgnoreCase(List<String> names, String key) {
    return names.stream().anyMatch(key::equalsIgnoreCase);
  }

  /**
   * Converts the text of a field to its JSON type: Integer, Long, Double or Boolean; enum, String, Character and
   * Object fields stay strings. Primitive arrays are split on ",", complex fields are parsed as JSON text. Text that
   * does not convert is returned as it is.
   *
   * @param field the field
   * @param text the text
   * @return the converted value
   */
  static Object parseText(ConfigField field, String text) {
    if (field.isArray() && (field.isPrimitive() || field.isEnum())) {
      List<Object> list = new ArrayList<>();
      if (!text.isEmpty()) {
        for (String elem : text.split(",")) {
          list.add(parseElement(field, elem.trim()));
        }
      }
      return list;
    }
    return parseElement(field, text);
  }

  private static Object parseElement(ConfigField field, String text) {
    if (!field.isPrimitive() && !field.isEnum()) {
      try {
        return MAPPER.readValue(text, Object.class);
      } catch (IOException e) {
        return text;
      }
    }

    Class<?> type = field.getType();
    String trimmed = text.trim();
    try {
      if (type == Integer.class) {
        return Integer.valueOf(trimmed);
      } else if (type == Long.class) {
        return Long.valueOf(trimmed);
      } else if (type == Double.class) {
        return Double.valueOf(trimmed);
      }
    } catch (NumberFormatException e) {
      // e.g. a wildcard such as <no-of-CPUs>, which ConfigParser replaces
      return text;
    }
    if (type == Boolean.class && (trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("false"))) {
      return Boolean.valueOf(trimmed);
    }
    return text;
  }
}
