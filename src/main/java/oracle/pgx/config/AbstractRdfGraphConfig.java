/*
 * Checks and compares configurations for graphs loaded from RDF data. validate first runs the
 * inherited checks and then enforces the RDF rules. There must be exactly one of a data source id
 * or a JDBC connection, and the name must be sanitized. Vertex label predicates need label
 * loading, vertex ids must be LONG or STRING, and there may be no edge properties. At most one of
 * the accepted and ignored predicate lists may be set. Subclasses supply every value through the
 * abstract getters, and equals and hashCode extend the inherited versions with these values.
 */
package oracle.pgx.config;

import java.util.List;
import java.util.Objects;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.Constants;
import oracle.pgx.common.util.ErrorMessages;

public abstract class AbstractRdfGraphConfig extends GraphConfig {

    @Override
    protected void validate() {
        // The inherited checks run first, so a config that fails them never reaches the RDF rules
        // below.
        super.validate();
        if (getDataSourceId() == null) {
            // Without a data source id a JDBC URL is required. It passes only if its lowercased
            // form begins with "jdbc:oracle:thin:@", so an upper-case "JDBC:ORACLE:THIN:@" prefix
            // is accepted too.
            if (getJdbcUrl() == null) {
                throw new IllegalArgumentException(
                        ErrorMessages.getMessage("EITHER_DATA_SOURCE_ID_OR_JDBC_NEEDS_TO_BE_SET",
                                RdfGraphConfig.Field.DATA_SOURCE_ID.toKey(),
                                RdfGraphConfig.Field.JDBC_URL.toKey()));
            } else if (!getJdbcUrl().toLowerCase().startsWith("jdbc:oracle:thin:@")) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_JDBC_URI", getJdbcUrl()));
            }
        } else if (getJdbcUrl() != null || getUsername() != null || getPassword() != null) {
            // Once a data source id is set, a non-null JDBC URL, username or password fails, so
            // the two ways of connecting never mix.
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("DATA_SOURCE_ID_CANNOT_BE_COMBINED_WITH_JDBC",
                            RdfGraphConfig.Field.DATA_SOURCE_ID.toKey(),
                            RdfGraphConfig.Field.JDBC_URL.toKey(),
                            RdfGraphConfig.Field.USERNAME.toKey(),
                            RdfGraphConfig.Field.PASSWORD.toKey()));
        }
        // The whole name must match the sanitization pattern, not just part of it, and a mismatch
        // is reported as an invalid RDF model name.
        if (!Constants.ID_SANITIZATION_REGEX_PATTERN.matcher(this.getName()).matches()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_RDF_MODEL_NAME", this.getName()));
        }
        // A non-empty label predicate list requires vertex label loading; an empty list passes
        // either way.
        if (!isVertexLabelsLoadingEnabled() && getVertexLabelPredicates().size() > 0) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("SET_VERTEX_LABEL_PREDICATES_WITHOUT_HAVING_VERTEX_LABELS"));
        }
        if (getVertexIdType() != IdType.LONG && getVertexIdType() != IdType.STRING) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_NODE_KEY_TYPE", this.getVertexIdType()));
        }
        if (getEdgeProps().size() > 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("SHOULD_HAVE_ZERO_EDGE_PROPERTIES"));
        }
        // Setting both lists fails, while one or neither is allowed; isBlackListMode depends on
        // this.
        if (getAcceptedPredicates().size() > 0 && getIgnoredPredicates().size() > 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SPECIFY_BOTH_IGNORE_AND_ACCEPTED_PREDICATE"));
        }
    }

    public abstract String getJdbcUrl();

    public abstract String getUsername();

    public abstract String getPassword();

    public abstract List<String> getVertexLabelPredicates();

    public abstract List<String> getIgnoredPredicates();

    public abstract List<String> getAcceptedPredicates();

    public abstract List<RdfGraphPrefixConfig> getPrefixes();

    public abstract String getDataSourceId();

    /**
     * True whenever the accepted list is empty, even if the ignored list is also empty; after
     * validate, a false result means the ignored list is empty.
     */
    public boolean isBlackListMode() {
        return getAcceptedPredicates().size() == 0;
    }

    /**
     * Requires the inherited equals to hold, then compares the connection settings, name and
     * predicate lists with Objects.equals, so null matches only null and list order matters.
     * Prefixes go through equalsPrefixes, and the data source id is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        final AbstractRdfGraphConfig other = (AbstractRdfGraphConfig) obj;
        // A null value is equal only to null.
        if (!Objects.equals(this.getJdbcUrl(), other.getJdbcUrl())) {
            return false;
        }
        if (!Objects.equals(this.getName(), other.getName())) {
            return false;
        }
        if (!Objects.equals(this.getUsername(), other.getUsername())) {
            return false;
        }
        if (!Objects.equals(this.getPassword(), other.getPassword())) {
            return false;
        }
        if (!Objects.equals(this.getVertexLabelPredicates(), other.getVertexLabelPredicates())) {
            return false;
        }
        if (!Objects.equals(this.getIgnoredPredicates(), other.getIgnoredPredicates())) {
            return false;
        }
        if (!Objects.equals(this.getAcceptedPredicates(), other.getAcceptedPredicates())) {
            return false;
        }
        if (!equalsPrefixes(this.getPrefixes(), other.getPrefixes())) {
            return false;
        }
        return true;
    }

    /**
     * Compares two prefix lists position by position: two nulls are equal, one null is not, sizes
     * must match, and each pair must agree on both prefix and value, so [a, b] and [b, a] differ.
     */
    private boolean equalsPrefixes(List<RdfGraphPrefixConfig> prefixes1, List<RdfGraphPrefixConfig> prefixes2) {
        if (prefixes1 == null) {
            if (prefixes2 == null) {
                return true;
            } else {
                return false;
            }
        }
        if (prefixes2 == null || prefixes1.size() != prefixes2.size()) {
            return false;
        }
        for (int i = 0; i < prefixes1.size(); i++) {
            RdfGraphPrefixConfig prefix1 = prefixes1.get(i);
            RdfGraphPrefixConfig prefix2 = prefixes2.get(i);
            if (!prefix1.getPrefix().equals(prefix2.getPrefix()) ||
                    !prefix1.getValue().equals(prefix2.getValue())) {
                return false;
            }

        }
        return true;
    }

    /**
     * Adds the inherited hash to the hashes of the non-null connection settings, the name and
     * every list element. Addition ignores order, so configs that equals accepts, whose lists hold
     * the same elements, get the same code.
     */
    @Override
    public int hashCode() {
        int code = super.hashCode();
        if (this.getJdbcUrl() != null) {
            code += this.getJdbcUrl().hashCode();
        }
        if (this.getName() != null) {
            code += this.getName().hashCode();
        }
        if (this.getUsername() != null) {
            code += this.getUsername().hashCode();
        }
        if (this.getPassword() != null) {
            code += this.getPassword().hashCode();
        }
        if (this.getPrefixes() != null) {
            for (RdfGraphPrefixConfig prefix : this.getPrefixes()) {
                code += prefix.getPrefix().hashCode();
                code += prefix.getValue().hashCode();
            }
        }
        if (this.getVertexLabelPredicates() != null) {
            for (String predicate : this.getVertexLabelPredicates()) {
                code += predicate.hashCode();
            }
        }
        if (this.getIgnoredPredicates() != null) {
            for (String predicate : this.getIgnoredPredicates()) {
                code += predicate.hashCode();
            }
        }
        if (this.getAcceptedPredicates() != null) {
            for (String predicate : this.getAcceptedPredicates()) {
                code += predicate.hashCode();
            }
        }
        return code;
    }
}
