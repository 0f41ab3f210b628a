/*
 * Represents PGQL options as subclasses of an abstract base, each holding one mutable value, with
 * shared constants for common values. getClientPgqlOptionsWithDefaults copies the caller's list
 * and appends strict schema mode and homomorphism semantics for each kind that is absent.
 * getClientPgqlOptionsNoDefaults only turns null into an empty list.
 */
package oracle.pgx.config.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.pgx.config.PatternMatchingSemantic;

public abstract class PgqlOption {

    public static List<PgqlOption> getClientPgqlOptionsWithDefaults(List<PgqlOption> pgqlOptions) {
        if (pgqlOptions == null) {
            pgqlOptions = Collections.emptyList();
        }

        // Presence is checked by subclass, not by value, so a list holding PGQL_LOOSE_SCHEMA_MODE
        // gets no strict default.
        boolean containsSchemaStrictnessOption = pgqlOptions.stream().anyMatch(x -> x instanceof PgqlSchemaStrictnessOption);

        // Copying keeps the caller's list, or the immutable emptyList, unchanged when defaults are
        // appended.
        List<PgqlOption> finalOptions = new ArrayList<>(pgqlOptions);
        if (!containsSchemaStrictnessOption) {
            // add default
            finalOptions.add(PgqlSchemaStrictnessOption.PGQL_STRICT_SCHEMA_MODE);

        }

        // Checks the original list. For null or empty input the result is [strict schema mode,
        // homomorphism], in that order.
        boolean containsPatternMatchingSemanticOption = pgqlOptions.stream().anyMatch(x -> x instanceof PgqlPatternMatchingSemanticOption);

        if (!containsPatternMatchingSemanticOption) {
            // add default
            finalOptions.add(PgqlPatternMatchingSemanticOption.PGQL_HOMOMORPHISM_PATTERN_MATCHING_SEMANTIC);
        }

        return finalOptions;
    }

    public static List<PgqlOption> getClientPgqlOptionsNoDefaults(List<PgqlOption> pgqlOptions) {
        if (pgqlOptions == null) {
            pgqlOptions = Collections.emptyList();
        }

        // Returns the caller's own list rather than a copy, so later changes on either side are
        // shared.
        return pgqlOptions;
    }

    public static class PgqlSchemaStrictnessOption extends PgqlOption {
        /**
         * These shared instances have setters, so calling setStrictSchemaMode on one changes every
         * list holding it, including lists that received it as a default.
         */
        public static final PgqlSchemaStrictnessOption PGQL_STRICT_SCHEMA_MODE = new PgqlSchemaStrictnessOption(true);
        public static final PgqlSchemaStrictnessOption PGQL_LOOSE_SCHEMA_MODE = new PgqlSchemaStrictnessOption(false);

        public PgqlSchemaStrictnessOption(boolean strictSchemaMode) {
            this.strictSchemaMode = strictSchemaMode;
        }

        private boolean strictSchemaMode;

        public boolean isStrictSchemaMode() {
            return strictSchemaMode;
        }

        public void setStrictSchemaMode(boolean strictSchemaMode) {
            this.strictSchemaMode = strictSchemaMode;
        }
    }


    public static class PgqlPatternMatchingSemanticOption extends PgqlOption {
        public static final PgqlPatternMatchingSemanticOption PGQL_ISOMORPHISM_PATTERN_MATCHING_SEMANTIC = new PgqlPatternMatchingSemanticOption(PatternMatchingSemantic.ISOMORPHISM);
        public static final PgqlPatternMatchingSemanticOption PGQL_HOMOMORPHISM_PATTERN_MATCHING_SEMANTIC = new PgqlPatternMatchingSemanticOption(PatternMatchingSemantic.HOMOMORPHISM);

        public PgqlPatternMatchingSemanticOption(PatternMatchingSemantic patternMatchingSemantic) {
            this.patternMatchingSemantic = patternMatchingSemantic;
        }

        private PatternMatchingSemantic patternMatchingSemantic;

        public PatternMatchingSemantic getPatternMatchingSemantic() {
            return patternMatchingSemantic;
        }

        public void setPatternMatchingSemantic(PatternMatchingSemantic patternMatchingSemantic) {
            this.patternMatchingSemantic = patternMatchingSemantic;
        }
    }
}
