/*
 * Checks how client PGQL options are merged with their defaults: one option per category is kept,
 * and the given options come first.
 */
package oracle.pgx.config.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import oracle.pgx.config.internal.PgqlOption.PgqlPatternMatchingSemanticOption;
import oracle.pgx.config.internal.PgqlOption.PgqlSchemaStrictnessOption;

import org.junit.jupiter.api.Test;

class PgqlOptionTest {

  @Test
  void aGivenOptionReplacesItsDefault() {
    List<PgqlOption> given = List.of(PgqlPatternMatchingSemanticOption.PGQL_ISOMORPHISM_PATTERN_MATCHING_SEMANTIC);

    // With only the pattern-matching option given, the strict-schema default is appended after it.
    // Giving loose schema mode instead yields loose followed by the homomorphism default, so a
    // given option replaces the default of its own category.
    assertEquals(List.of(PgqlPatternMatchingSemanticOption.PGQL_ISOMORPHISM_PATTERN_MATCHING_SEMANTIC,
        PgqlSchemaStrictnessOption.PGQL_STRICT_SCHEMA_MODE), PgqlOption.getClientPgqlOptionsWithDefaults(given));
    assertEquals(List.of(PgqlSchemaStrictnessOption.PGQL_LOOSE_SCHEMA_MODE,
        PgqlPatternMatchingSemanticOption.PGQL_HOMOMORPHISM_PATTERN_MATCHING_SEMANTIC),
        PgqlOption.getClientPgqlOptionsWithDefaults(List.of(PgqlSchemaStrictnessOption.PGQL_LOOSE_SCHEMA_MODE)));
  }
}
