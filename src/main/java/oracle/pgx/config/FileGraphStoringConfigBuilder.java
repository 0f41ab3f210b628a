package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.util.JsonUtil;

/**
 * Builder for {@link FileGraphStoringConfig}
 */
public final class FileGraphStoringConfigBuilder {

  private final Map<String, Object> values = new HashMap<>();

  /**
   * Constructor
   */
  public FileGraphStoringConfigBuilder() {
    // no-op
  }

  /**
   * Constructor
   *
   * @param basePath base path
   */
  public FileGraphStoringConfigBuilder(String basePath) {
    setBasePath(basePath);
  }

  /**
   * Build storing config
   *
   * @return file storing config
   */
  public FileGraphStoringConfig build() {
    try (InputStream is = new ByteArrayInputStream(JsonUtil.OBJECT_MAPPER.writeValueAsBytes(values))) {
      return FileGraphStoringConfig.parse(is, true, null);
    } catch (IOException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * Set initial partition index, i.e. the index used to name the first partition file
   *
   * @param initialPartitionIndex initial partition index
   * @return the builder
   * @see FileGraphStoringConfig.Field#INITIAL_PARTITION_INDEX
   */
  public FileGraphStoringConfigBuilder setInitialPartitionIndex(int initialPartitionIndex) {
    values.put(FileGraphStoringConfig.Field.INITIAL_PARTITION_INDEX.toKey(), initialPartitionIndex);
    return this;
  }

  /**
   * Set vertex extension, i.e. the extension of vertex files
   *
   * @param vertexExtension vertex extension
   * @return the builder
   * @see FileGraphStoringConfig.Field#VERTEX_EXTENSION
   */
  public FileGraphStoringConfigBuilder setVertexExtension(String vertexExtension) {
    values.put(FileGraphStoringConfig.Field.VERTEX_EXTENSION.toKey(), vertexExtension);
    return this;
  }

  /**
   * Set edge extension, i.e. the extension of edge files
   *
   * @param edgeExtension edge extension
   * @return the builder
   * @see FileGraphStoringConfig.Field#EDGE_EXTENSION
   */
  public FileGraphStoringConfigBuilder setEdgeExtension(String edgeExtension) {
    values.put(FileGraphStoringConfig.Field.EDGE_EXTENSION.toKey(), edgeExtension);
    return this;
  }

  /**
   * Set row extension, i.e. the extension of row files
   *
   * @param rowExtension row extension
   * @return the builder
   * @see FileGraphStoringConfig.Field#ROW_EXTENSION
   */
  public FileGraphStoringConfigBuilder setRowExtension(String rowExtension) {
    values.put(FileGraphStoringConfig.Field.ROW_EXTENSION.toKey(), rowExtension);
    return this;
  }

  /**
   * Set base path, used to prefix locations when storing files
   *
   * @param basePath base path
   * @return the builder
   * @see FileGraphStoringConfig.Field#BASE_PATH
   */
  public FileGraphStoringConfigBuilder setBasePath(String basePath) {
    values.put(FileGraphStoringConfig.Field.BASE_PATH.toKey(), basePath);
    return this;
  }

  /**
   * Set number of partitions into which to store files
   *
   * @param numPartitions number of partitions
   * @return the builder
   * @see FileGraphStoringConfig.Field#NUM_PARTITIONS
   */
  public FileGraphStoringConfigBuilder setNumPartitions(int numPartitions) {
    values.put(FileGraphStoringConfig.Field.NUM_PARTITIONS.toKey(), numPartitions);
    return this;
  }

  /**
   * Set delimiter to use in stored files
   *
   * @param delimiter delimiter
   * @return the builder
   * @see FileGraphStoringConfig.Field#DELIMITER
   */
  public FileGraphStoringConfigBuilder setDelimiter(char delimiter) {
    values.put(FileGraphStoringConfig.Field.DELIMITER.toKey(), delimiter);
    return this;
  }

  /**
   * Set compression scheme to use in stored files
   *
   * @param scheme compression scheme
   * @return the builder
   * @see FileGraphStoringConfig.Field#COMPRESSION_SCHEME
   */
  public FileGraphStoringConfigBuilder setCompressionScheme(CompressionScheme scheme) {
    values.put(FileGraphStoringConfig.Field.COMPRESSION_SCHEME.toKey(), scheme);
    return this;
  }

}
