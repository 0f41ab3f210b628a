/*
 * Holds the settings for writing a graph to partitioned files: subclasses supply the partition
 * count, base path, starting partition index, file extensions, compression scheme and delimiter.
 * validate() runs the superclass checks, then rejects any partition count below one. equals and
 * hashCode both use the same seven settings; the compression scheme takes part in neither.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

@SuppressWarnings("unchecked")
public abstract class AbstractFileGraphStoringConfig extends AbstractConfig {
  public abstract Integer getNumPartitions();

  public abstract String getBasePath();

  public abstract Integer getInitialPartitionIndex();

  public abstract String getVertexExtension();

  public abstract String getEdgeExtension();

  public abstract String getRowExtension();

  public abstract CompressionScheme getCompressionScheme();

  public abstract Character getDelimiter();

  /**
   * The separator is the delimiter under another name.
   */
  public Character getSeparator() {
    return getDelimiter();
  }

  @Override
  protected void validate() {
    super.validate();
    // A count of 0 or less throws, e.g. 0 is rejected and 1 passes; a null count would throw on
    // unboxing.
    if (getNumPartitions() <= 0) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("INVALID_STORE_NUM_PARTITIONS", getNumPartitions()));
    }
  }

  @Override
  public int hashCode() {
    int code = Objects.hashCode(getNumPartitions());
    code += Objects.hashCode(getBasePath());
    code += Objects.hashCode(getInitialPartitionIndex());
    code += Objects.hashCode(getVertexExtension());
    code += Objects.hashCode(getEdgeExtension());
    code += Objects.hashCode(getRowExtension());
    code += Objects.hashCode(getDelimiter());

    return code;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Classes must match exactly, so instances of two different subclasses are never equal, even
    // with the same values.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AbstractFileGraphStoringConfig other = (AbstractFileGraphStoringConfig) obj;
    if (!Objects.equals(this.getNumPartitions(), other.getNumPartitions())) {
      return false;
    }
    if (!Objects.equals(this.getBasePath(), other.getBasePath())) {
      return false;
    }
    if (!Objects.equals(getInitialPartitionIndex(), other.getInitialPartitionIndex())) {
      return false;
    }
    if (!Objects.equals(this.getVertexExtension(), other.getVertexExtension())) {
      return false;
    }
    if (!Objects.equals(this.getEdgeExtension(), other.getEdgeExtension())) {
      return false;
    }
    if (!Objects.equals(this.getRowExtension(), other.getRowExtension())) {
      return false;
    }
    if (!Objects.equals(getDelimiter(), other.getDelimiter())) {
      return false;
    }
    return true;
  }
}
