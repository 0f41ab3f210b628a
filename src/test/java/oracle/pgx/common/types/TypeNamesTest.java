package oracle.pgx.common.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.common.types.internal.ValueType;

import org.junit.jupiter.api.Test;

class TypeNamesTest {

  @Test
  void parsesNamesAndAliasesInAnyCase() {
    assertEquals(PropertyType.INTEGER, PropertyType.parsePropertyType("int"));
    assertEquals(PropertyType.VERTEX, PropertyType.parsePropertyType("Node"));
    assertEquals(PropertyType.TIME_WITH_TIMEZONE, PropertyType.parsePropertyType("time with timezone"));
    assertEquals(PropertyType.TIMESTAMP_WITH_TIMEZONE, PropertyType.parsePropertyType("Timestamp_With_Timezone"));
    assertEquals(PropertyType.LOCAL_DATE, PropertyType.parsePropertyType(PropertyType.LOCAL_DATE.toKey()));
    assertEquals(IdType.INTEGER, IdType.parseIdType("INT"));
    assertEquals(IdType.LONG, IdType.parseIdType("long"));
    assertEquals(EntityType.VERTEX, EntityType.parseEntityType("node"));
    assertEquals(EntityType.ROW, EntityType.parseEntityType("Row"));
    assertEquals(ValueType.LIST, ValueType.parsePropertyType("list"));
    assertEquals(ValueType.TIMESTAMP_WITH_TIMEZONE, ValueType.parsePropertyType("timestamp with timezone"));
  }

  @Test
  void rejectsUnknownNames() {
    assertThrows(IllegalArgumentException.class, () -> PropertyType.parsePropertyType("intx"));
    assertThrows(IllegalArgumentException.class, () -> IdType.parseIdType("double"));
    assertThrows(IllegalArgumentException.class, () -> EntityType.parseEntityType("graph"));
    assertThrows(IllegalArgumentException.class, () -> ValueType.parsePropertyType("time with zone"));
  }

  @Test
  void valueTypeAndPropertyTypeMapBothWays() {
    for (PropertyType type : PropertyType.values()) {
      ValueType valueType = ValueType.fromPropertyType(type);
      assertEquals(type.name(), valueType.name());
      assertSame(type, ValueType.getPropertyType(valueType));
      assertEquals(type.getTypeClass(), valueType.getTypeClass());
    }
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> ValueType.getPropertyType(ValueType.LIST));
    assertEquals("Invalid type: list", e.getMessage());
  }
}
