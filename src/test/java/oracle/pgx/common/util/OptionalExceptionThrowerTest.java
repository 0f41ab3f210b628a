/*
 * Checks that the thrower from getOptionalExceptionThrower throws or stays quiet depending on the
 * ignoreIncompatibleBackendOperations setting of the config it is given.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.PgxConfigBuilder;

import org.junit.jupiter.api.Test;

class OptionalExceptionThrowerTest {

  @Test
  void throwsOrLogsByIgnoreIncompatibleBackendOperations() {
    PgxConfig strict = PgxConfigBuilder.buildPgxConfig(b -> b.setIgnoreIncompatibleBackendOperations(false));
    PgxConfig ignoring = PgxConfigBuilder.buildPgxConfig(b -> b.setIgnoreIncompatibleBackendOperations(true));

    // With the setting off it throws. Given a constructor, it throws that type; given only a key,
    // it throws UnsupportedOperationException. Both carry the filled NO_FUNCTIONS_IN_NAMESPACE
    // text.
    assertEquals("No functions found in namespace my", assertThrows(IllegalStateException.class,
        () -> ErrorMessages.getOptionalExceptionThrower(strict)
            .logOrThrow(IllegalStateException::new, "NO_FUNCTIONS_IN_NAMESPACE", "my")).getMessage());
    assertEquals("No functions found in namespace my", assertThrows(UnsupportedOperationException.class,
        () -> ErrorMessages.getOptionalExceptionThrower(strict).logOrThrow("NO_FUNCTIONS_IN_NAMESPACE", "my"))
        .getMessage());
    // With the setting on, the same call returns without throwing.
    assertDoesNotThrow(() -> ErrorMessages.getOptionalExceptionThrower(ignoring)
        .logOrThrow(IllegalStateException::new, "NO_FUNCTIONS_IN_NAMESPACE", "my"));
  }
}
