/*
 * Abstract PG config for graphs in an Oracle database reached through JDBC or a data source id.
 * validate runs the parent checks first, then rules for connection settings, label security and
 * view names. validateAutoRefreshParameters checks the loading settings that periodic delta
 * updates need. equals and hashCode add eight optional connection and security fields, each of
 * which may be null.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.common.util.Constants;
import oracle.pgx.common.util.ErrorMessages;

abstract class AbstractPgRdbmsGraphConfig extends AbstractPgGraphConfig {

  @Override
  protected void validate() {
    super.validate();
    // Exactly one way to connect is allowed: a data source id alone, or all three of URL, username
    // and password; an id plus a username fails, and a URL with a username but no password fails
    // too.
    if (getDataSourceId() != null) {
      if (getJdbcUrl() != null || getUsername() != null || getPassword() != null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("DATA_SOURCE_ID_CANNOT_BE_COMBINED_WITH_JDBC",
            PgRdbmsGraphConfig.Field.DATA_SOURCE_ID, PgRdbmsGraphConfig.Field.JDBC_URL,
            PgRdbmsGraphConfig.Field.USERNAME, PgRdbmsGraphConfig.Field.PASSWORD));
      }
    } else if (getJdbcUrl() == null || getUsername() == null || getPassword() == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EITHER_DATA_SOURCE_ID_OR_JDBC_NEEDS_TO_BE_SET",
          PgRdbmsGraphConfig.Field.DATA_SOURCE_ID, PgRdbmsGraphConfig.Field.JDBC_URL,
          PgRdbmsGraphConfig.Field.USERNAME, PgRdbmsGraphConfig.Field.PASSWORD));
    }

    // The prefix check ignores case; a config using only a data source id has no URL and skips it.
    if (getJdbcUrl() != null && !getJdbcUrl().toLowerCase().startsWith("jdbc:oracle:thin:")) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_JDBC_URI", getJdbcUrl()));
    }

    // Together with the next two checks: a label or row label needs a security policy, and a
    // policy needs at least one of the two labels.
    if (getLabel() != null && getSecurityPolicy() == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("LABEL_BUT_NO_POLICY"));
    }

    if (getRowLabel() != null && getSecurityPolicy() == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("ROW_LABEL_BUT_NO_POLICY"));
    }

    if (getSecurityPolicy() != null && getRowLabel() == null && getLabel() == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("SECURITY_POLICY_BUT_NO_LABEL"));
    }

    // Views come in pairs: both names set or neither.
    if ((getVerticesViewName() == null && getEdgesViewName() != null) || (getVerticesViewName() != null && getEdgesViewName() == null)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("BOTH_VIEW_SHOULD_BE_SPECIFIED"));
    }

    // matches() requires the whole name to fit the sanitization pattern, not just a part of it.
    if (getVerticesViewName() != null && !isValidVertexViewName()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_NAME_OF_VERTEX_VIEW"));
    }

    if (getEdgesViewName() != null && !isValidEdgeViewName()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_NAME_OF_EDGE_VIEW"));
    }
  }

  abstract String getVerticesViewName();

  abstract String getEdgesViewName();

  @Override
  protected void validateAutoRefreshParameters(GraphLoadingConfig loadingConfig) {
    // The fetch interval must be zero or more, while the update interval may also be -1.
    if (loadingConfig.getFetchIntervalSec() < 0) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("NEGATIVE_INTERVAL", GraphLoadingConfig.Field.FETCH_INTERVAL_SEC.toKey()));
    }
    if (loadingConfig.getUpdateIntervalSec() < -1) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("NEGATIVE_INTERVAL", GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC.toKey()));
    }
    // -1 marks both update interval and threshold as unset; at least one of them must be set.
    if (loadingConfig.getUpdateIntervalSec() == -1 && loadingConfig.getUpdateThreshold() == -1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("AT_LEAST_ONE_NEEDS_TO_BE_SET",
          GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC, GraphLoadingConfig.Field.UPDATE_THRESHOLD));
    }
    // A set update interval may not be shorter than the fetch interval: fetch 10 with update 5 is
    // rejected, fetch 10 with update 10 passes.
    if (loadingConfig.getUpdateIntervalSec() != -1
        && loadingConfig.getUpdateIntervalSec() < loadingConfig.getFetchIntervalSec()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UPDATE_INTERVAL_SMALLER_THAN_FETCH_INTERVAL"));
    }
    // Delta updates need both vertex and edge keys loaded.
    if (!isLoadVertexKeys()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("NODE_KEY_MAPPING_NEEDED_FOR_DELTA_UPDATE",
          GraphLoadingConfig.Field.CREATE_VERTEX_ID_MAPPING, GraphLoadingConfig.Field.CREATE_VERTEX_ID_INDEX));
    }
    if (!isLoadEdgeKeys()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_KEY_MAPPING_NEEDED_FOR_DELTA_UPDATE",
          GraphLoadingConfig.Field.CREATE_EDGE_ID_MAPPING, GraphLoadingConfig.Field.CREATE_EDGE_ID_INDEX));
    }
    // An empty filter counts as no filter; any non-empty one rules out auto refresh.
    if (loadingConfig.getFilter() != null && !loadingConfig.getFilter().isEmpty()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("DELTA_UPDATE_INCOMAPTIBLE_WITH_SUBGRAPH_LOADING",
          GraphLoadingConfig.Field.AUTO_REFRESH, GraphLoadingConfig.Field.FILTER));
    }
  }

  abstract String getJdbcUrl();

  abstract String getDataSourceId();

  abstract String getUsername();

  abstract String getPassword();

  abstract String getLabel();

  abstract String getSecurityPolicy();

  abstract String getOwner();

  abstract String getRowLabel();

  boolean isValidVertexViewName() {
    // Only reached with a non-null name, since validate checks for null first.
    return Constants.ID_SANITIZATION_REGEX_PATTERN.matcher(getVerticesViewName()).matches();
  }

  boolean isValidEdgeViewName() {
    return Constants.ID_SANITIZATION_REGEX_PATTERN.matcher(getEdgesViewName()).matches();
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }
    AbstractPgRdbmsGraphConfig other = (AbstractPgRdbmsGraphConfig) obj;
    // Each optional field is compared, a null value being equal only to null.
    if (!Objects.equals(getJdbcUrl(), other.getJdbcUrl())) {
      return false;
    }
    if (!Objects.equals(getDataSourceId(), other.getDataSourceId())) {
      return false;
    }
    if (!Objects.equals(getUsername(), other.getUsername())) {
      return false;
    }
    if (!Objects.equals(getPassword(), other.getPassword())) {
      return false;
    }
    if (!Objects.equals(getLabel(), other.getLabel())) {
      return false;
    }
    if (!Objects.equals(getSecurityPolicy(), other.getSecurityPolicy())) {
      return false;
    }
    if (!Objects.equals(getOwner(), other.getOwner())) {
      return false;
    }
    if (!Objects.equals(getRowLabel(), other.getRowLabel())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Null fields add nothing, which keeps the hash consistent with equals, where a null is equal
    // only to another null.
    int code = super.hashCode();
    if (getJdbcUrl() != null) {
      code += getJdbcUrl().hashCode();
    }
    if (getDataSourceId() != null) {
      code += getDataSourceId().hashCode();
    }
    if (getUsername() != null) {
      code += getUsername().hashCode();
    }
    if (getPassword() != null) {
      code += getPassword().hashCode();
    }
    if (getLabel() != null) {
      code += getLabel().hashCode();
    }
    if (getSecurityPolicy() != null) {
      code += getSecurityPolicy().hashCode();
    }
    if (getOwner() != null) {
      code += getOwner().hashCode();
    }
    if (getRowLabel() != null) {
      code += getRowLabel().hashCode();
    }

    return code;
  }
}
