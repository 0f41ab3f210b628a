/*
 * Checks how ErrorMessages fills message texts with arguments, falls back for unknown keys and
 * builds the exceptions it throws.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.common.types.EntityType;

import org.junit.jupiter.api.Test;

class ErrorMessagesTest {

  @Test
  void getMessageFillsTheBundleTextWithItsArguments() {
    // Arguments fill the placeholders in order: "age" becomes the property and "people" the graph.
    assertEquals("Vertex property age not found in graph people",
        ErrorMessages.getMessage("NODE_PROPERTY_NOT_FOUND", "age", "people"));
    // An unknown key yields the key between exclamation marks, and the arguments are dropped.
    assertEquals("!NO_SUCH_MESSAGE_KEY!", ErrorMessages.getMessage("NO_SUCH_MESSAGE_KEY", "age"));
  }

  @Test
  void requireNonNullAndThrowExceptionThrowWithTheMessage() {
    // A null value throws IllegalArgumentException with the same PARAMETER_IS_REQUIRED text that
    // throwException gives below.
    IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
        () -> ErrorMessages.requireNonNull(null, "graphName"));
    assertEquals("The parameter graphName is required", missing.getMessage());
    assertDoesNotThrow(() -> ErrorMessages.requireNonNull("g", "graphName"));

    // throwException builds the exception through the given constructor, so the caller chooses its
    // type.
    IllegalStateException thrown = assertThrows(IllegalStateException.class,
        () -> ErrorMessages.throwException(IllegalStateException::new, "PARAMETER_IS_REQUIRED", "size"));
    assertEquals("The parameter size is required", thrown.getMessage());
  }

  @Test
  void propertyNotFoundMessageDependsOnTheEntityType() {
    // VERTEX and EDGE get their own wording; ROW falls back to the text without an entity prefix.
    assertEquals("Vertex property p not found in graph g",
        ErrorMessages.getPropertyNotFoundMessage(EntityType.VERTEX, "p", "g"));
    assertEquals("Edge property p not found in graph g",
        ErrorMessages.getPropertyNotFoundMessage(EntityType.EDGE, "p", "g"));
    assertEquals("Property p not found in graph g",
        ErrorMessages.getPropertyNotFoundMessage(EntityType.ROW, "p", "g"));
  }
}
