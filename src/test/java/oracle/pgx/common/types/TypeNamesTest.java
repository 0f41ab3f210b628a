/*
 * Checks that property type names parse in any case and through aliases, that unknown names are
 * rejected, and that PropertyType and ValueType map one-to-one where both exist.
 */
package oracle.pgx.common.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.common.types.internal.ValueType;

import org.junit.jupiter.api.Test;

class TypeNamesTest {

  @Test
  void parsesNamesAndAliasesInAnyCase() {
    // "int" is an alias for INTEGER, and mixed case resolves to the full constant name.
    assertEquals(PropertyType.INTEGER, PropertyType.parsePropertyType("int"));
    assertEquals(PropertyType.TIMESTAMP_WITH_TIMEZONE, PropertyType.parsePropertyType("Timestamp_With_Timezone"));
  }

  @Test
  void rejectsUnknownNames() {
    // A name that only begins with an alias is rejected, so matching is on the whole string.
    assertThrows(IllegalArgumentException.class, () -> PropertyType.parsePropertyType("intx"));
  }

  @Test
  void valueTypeAndPropertyTypeMapBothWays() {
    // Every PropertyType has a ValueType with the same name and type class, and mapping back gives
    // the same constant.
    for (PropertyType type : PropertyType.values()) {
      ValueType valueType = ValueType.fromPropertyType(type);
      assertEquals(type.name(), valueType.name());
      assertSame(type, ValueType.getPropertyType(valueType));
      assertEquals(type.getTypeClass(), valueType.getTypeClass());
    }
    // LIST exists only as a value type; the error message uses its lower-case key "list".
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> ValueType.getPropertyType(ValueType.LIST));
    assertEquals("Invalid type: list", e.getMessage());
  }
}
