/*
 * Validates and compares graph configs that load vertices and edges from two database tables.
 * Subclasses supply the connection settings, table names and key columns through abstract getters.
 * validate checks them in a fixed order: inherited checks first, then the connection choice, then
 * that the graph is not empty, then every name. The skip flags are widened with table presence,
 * and validateEmptyGraph relies on that. equals and hashCode extend the inherited ones with the
 * connection, table and column values.
 */
package oracle.pgx.config;

import java.util.List;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Base class for a graph config loaded from two RDBMS tables.
 */
public abstract class AbstractTwoTablesRdbmsGraphConfig extends GraphConfig
    implements TwoTablesGraphConfig {

  @Override
  public boolean supportsVectorProperties() {
    return false;
  }

  /**
   * A name passes only if it starts with a letter, continues with letters, digits, $, # or _, and
   * is at most 30 characters long. For example, EDGES_1 passes, 1EDGES fails, and a 31-character
   * name fails. A null name would throw NullPointerException here, so callers filter nulls first.
   */
  private void validateDatabaseObjectName(String dbObjectName, String errorMessage) {
    if (!dbObjectName.matches("[a-zA-Z][a-zA-Z0-9$#_]*") || dbObjectName.length() > 30) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  /**
   * Null entries are skipped, so a config with only a nodes table or only an edges table still
   * validates.
   */
  private void validateTableNames(String... tables) {
    for (String tableName : tables) {
      if (tableName != null) {
        validateDatabaseObjectName(tableName, ErrorMessages.getMessage("INVALID_TABLE_NAME", tableName));
      }
    }
  }

  /**
   * Rejects a config that would load nothing. That is the case when neither table is set, or when
   * the only table present is the one whose loading is skipped. For example, with no nodes table
   * set and skipEdgeLoading true, neither vertices nor edges would load.
   */
  private void validateEmptyGraph() {
    if (!hasNodesTable() && !hasEdgesTable()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("TABLE_NAMES_NOT_SET"));
    }
    if (!hasNodesTable() && skipEdgeLoading()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
    if (!hasEdgesTable() && skipVertexLoading()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
  }

  private void validateColumnNames(String... columns) {
    for (String columnName : columns) {
      // optional columns, such as the edge key column, may be unset
      if (columnName != null) {
        validateDatabaseObjectName(columnName, ErrorMessages.getMessage("INVALID_COLUMN_NAME", columnName));
      }
    }
  }

  private void validatePropertyNames(List<GraphPropertyConfig> props) {
    for (GraphPropertyConfig prop: props) {
      validateColumnNames(prop.getName());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }
    // The cast is reached only after super.equals has accepted obj.
    AbstractTwoTablesRdbmsGraphConfig second = (AbstractTwoTablesRdbmsGraphConfig) obj;

    // A null field is equal only to null.
    if (!Objects.equals(this.getJdbcUrl(), second.getJdbcUrl())) {
      return false;
    }

    if (!Objects.equals(this.getUsername(), second.getUsername())) {
      return false;
    }

    if (!Objects.equals(this.getPassword(), second.getPassword())) {
      return false;
    }

    if (!Objects.equals(this.getNodesTableName(), second.getNodesTableName())) {
      return false;
    }

    if (!Objects.equals(this.getNodesKeyColumn(), second.getNodesKeyColumn())) {
      return false;
    }

    if (!Objects.equals(this.getEdgesTableName(), second.getEdgesTableName())) {
      return false;
    }

    if (!Objects.equals(this.getEdgesKeyColumn(), second.getEdgesKeyColumn())) {
      return false;
    }

    if (!Objects.equals(this.getToNidColumn(), second.getToNidColumn())) {
      return false;
    }

    if (!Objects.equals(this.getFromNidColumn(), second.getFromNidColumn())) {
      return false;
    }

    return true;
  }

  /**
   * Adds the hash of each non-null field that equals compares, so two configs that are equal
   * produce the same sum. hasNodesTable, hasEdgesTable and hasEdgeKeys are the same null checks as
   * in equals.
   */
  @Override
  public int hashCode() {
    int hash = super.hashCode();
    if (getJdbcUrl() != null) {
      hash += getJdbcUrl().hashCode();
    }
    if (getUsername() != null) {
      hash += getUsername().hashCode();
    }
    if (getPassword() != null) {
      hash += getPassword().hashCode();
    }
    if (hasNodesTable()) {
      hash += getNodesTableName().hashCode();
    }
    if (getNodesKeyColumn() != null) {
      hash += getNodesKeyColumn().hashCode();
    }
    if (hasEdgesTable()) {
      hash += getEdgesTableName().hashCode();
    }
    if (hasEdgeKeys()) {
      hash += getEdgesKeyColumn().hashCode();
    }
    if (getToNidColumn() != null) {
      hash += getToNidColumn().hashCode();
    }
    if (getFromNidColumn() != null) {
      hash += getFromNidColumn().hashCode();
    }
    return hash;
  }

  @Override
  protected void validate() {
    super.validate();
    // Exactly one connection source is allowed: either a data source id, or a JDBC URL with
    // optional username and password.
    if (getDataSourceId() == null) {
      if (getJdbcUrl() == null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("EITHER_DATA_SOURCE_ID_OR_JDBC_NEEDS_TO_BE_SET",
            TwoTablesRdbmsGraphConfig.Field.DATA_SOURCE_ID.toKey(),
            TwoTablesRdbmsGraphConfig.Field.JDBC_URL.toKey()));
      }
      // The prefix check ignores case, so a URL starting with JDBC:Oracle:thin: is also accepted.
      if (!getJdbcUrl().toLowerCase().startsWith("jdbc:oracle:thin:")) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_JDBC_URI", getJdbcUrl()));
      }
    } else if (getJdbcUrl() != null || getUsername() != null || getPassword() != null) {
      throw new IllegalArgumentException(
        ErrorMessages.getMessage("DATA_SOURCE_ID_CANNOT_BE_COMBINED_WITH_JDBC",
          TwoTablesRdbmsGraphConfig.Field.DATA_SOURCE_ID.toKey(),
          TwoTablesRdbmsGraphConfig.Field.JDBC_URL.toKey(),
          TwoTablesRdbmsGraphConfig.Field.USERNAME.toKey(),
          TwoTablesRdbmsGraphConfig.Field.PASSWORD.toKey()));
    }
    // The empty-graph check runs before the name checks, so a config with no tables fails with
    // TABLE_NAMES_NOT_SET rather than with a name error.
    validateEmptyGraph();
    validateTableNames(getNodesTableName(), getEdgesTableName());
    validateColumnNames(getNodesKeyColumn(), getEdgesKeyColumn(), getFromNidColumn(), getToNidColumn());
    // Label columns are optional, and unset ones are skipped by the null filter in
    // validateColumnNames.
    validateColumnNames(getNodesLabelColumn(), getEdgesLabelColumn());
    validatePropertyNames(getEdgeProps());
    validatePropertyNames(getVertexProps());
  }

  public abstract String getDataSourceId();

  @Override
  public String getName() {
    // String concatenation turns a missing table into the text null, so a config with only a
    // PERSONS nodes table is named PERSONS_null.
    return this.getNodesTableName() + "_" + this.getEdgesTableName();
  }

  public abstract String getJdbcUrl();

  public abstract String getUsername();

  public abstract String getPassword();

  public abstract String getNodesTableName();

  public abstract String getEdgesTableName();

  public abstract String getSchema();

  /**
   * Labels are split with the same delimiter that the loading config uses for property values.
   */
  public  String getLabelValueDelimiter() {
    return getLoading().getPropertyValueDelimiter();
  }

  public boolean hasNodesTable() {
    return getNodesTableName() != null;
  }

  public boolean hasEdgesTable() {
    return getEdgesTableName() != null;
  }

  @Override
  public boolean hasEdgeKeys() {
    return getEdgesKeyColumn() != null;
  }

  @Override
  public boolean skipVertexLoading() {
    // Vertex loading is also skipped when no nodes table is set. validateEmptyGraph depends on
    // this widening.
    return super.skipVertexLoading() || !hasNodesTable();
  }

  @Override
  public boolean skipEdgeLoading() {
    return super.skipEdgeLoading() || !hasEdgesTable();
  }

}
