package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Graph and table formats
 */
public enum Format {
  PGB, EDGE_LIST, TWO_TABLES, ADJ_LIST, FLAT_FILE, GRAPHML, PG, MULTI_TABLES_DB, RDF, CSV;

  /**
   * Is this format stored in one or more files?
   *
   * @return true, if format is stored in one or more files
   */
  public boolean isFileFormat() {
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case FLAT_FILE:
      case GRAPHML:
      case CSV:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does this format have vertices and edges separated in different entities, and stored in one or
   * more files?
   *
   * @return true, if this format stores vertices and edges in separate entities, and is a file
   *         format
   */
  public boolean hasVerticesAndEdgesSeparatedFileFormat() {
    return hasVerticesAndEdgesSeparatedFormat() && isFileFormat();
  }

  /**
   * Does this format have vertices and edges separated in different entities?
   *
   * @return true, if this format stores vertices and edges in separate entities
   */
  public boolean hasVerticesAndEdgesSeparatedFormat() {
    switch (this) {
      case TWO_TABLES:
      case FLAT_FILE:
      case CSV:
      case PG:
      case MULTI_TABLES_DB:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does this format support loading vertex label from property?
   *
   * @return true, if this format supports loading vertex label from property
   */
  public boolean supportsLoadingVertexLabelFromProperty() {
    switch (this) {
      case PG:
        return true;
      default:
        return false;
    }
  }

  public boolean supportsSkippingEdges() {
    switch (this) {
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case FLAT_FILE:
      case PG:
        return true;
      default:
        return false;
    }
  }

  public boolean supportsSkippingVertices() {
    switch (this) {
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case FLAT_FILE:
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does this format support property conversion?
   *
   * @return true, if this format support property conversion
   */
  public boolean supportsPropertyConversion() {
    switch (this) {
      case TWO_TABLES:
      case FLAT_FILE:
      case PG:
      case MULTI_TABLES_DB:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does this format support vertex labels?
   *
   * @return true, if this format supports vertex labels
   */
  public boolean supportsVertexLabels() {
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case CSV:
      case RDF:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does this format support edge labels?
   *
   * @return true, if this format supports edge labels
   */
  public boolean supportsEdgeLabel() {
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case FLAT_FILE:
      case CSV:
      case PG:
      case RDF:
        return true;
      default:
        return false;
    }
  }

  public boolean supportsVectorProperties() {
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case CSV:
        return true;
      default:
        return false;
    }
  }

  public boolean supportsPropertyColumn() {
    switch (this) {
      case CSV:
        return true;
      default:
        return false;
    }
  }

  @JsonValue
  public String toKey() {
    return this.name().toLowerCase();
  }

  @Override
  public String toString() {
    return toKey();
  }

  /**
   * Parse enum from string
   *
   * @param input input
   * @return enum value
   */
  @JsonCreator
  public static Format parseFormat(String input) {
    return valueOf(input.toUpperCase());
  }
}
