package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import oracle.pgx.config.Format;

/**
 * Graph location where the graph is read from a file.
 */
public final class FileGraphLocation extends GraphLocation {

  private final List<String> vertexFilePaths;
  private final List<String> edgeFilePaths;

  private final Map<String, String> attributes;

  public FileGraphLocation(List<String> vertexFilePaths,
      @Nullable List<String> edgeFilePaths,
      @Nullable Format format) {
    this(vertexFilePaths, edgeFilePaths, format, null);
  }

  @JsonCreator
  public FileGraphLocation(
      @JsonProperty("vertexFilePaths") List<String> vertexFilePaths,
      @JsonProperty("edgeFilePaths") @Nullable List<String> edgeFilePaths,
      @JsonProperty("format") @Nullable Format format,
      @JsonProperty("attributes") @Nullable Map<String, String> attributes) {
    super(format);
    // Asserts run only with -ea. A null format means the format is unknown, so the file-format
    // check is skipped.
    assert format == null || format.isFileFormat();
    this.vertexFilePaths = vertexFilePaths;
    if (edgeFilePaths != null) {
      // Separate edge files only fit a format that stores vertices and edges in different files.
      assert format == null || format.hasVerticesAndEdgesSeparatedFileFormat();
      this.edgeFilePaths = edgeFilePaths;
    } else {
      // A null edge list becomes an empty immutable list, so getEdgeFilePaths never returns null.
      this.edgeFilePaths = Collections.emptyList();
    }
    // Null attributes become an empty immutable map, so getAttributes never returns null.
    this.attributes = (attributes == null) ? Collections.emptyMap() : attributes;
  }

  /**
   * Initializes a new FileGraphLocation for loading a graph from one or several files.
   * The file may contain both, nodes and edges (e.g. in Adjacency List format)
   *
   * @param filePaths
   *     path to the graph files to load
   * @param format
   *     the format of the file(s)
   */
  public FileGraphLocation(List<String> filePaths, @Nullable Format format) {
    // Every path is treated as a vertex file and the edge list is empty.
    this(filePaths, null, format, null);
  }

  public FileGraphLocation(String path, @Nullable Format format) {
    this(Collections.singletonList(path), format);
  }

  public List<String> getVertexFilePaths() {
    return vertexFilePaths;
  }

  public List<String> getEdgeFilePaths() {
    return edgeFilePaths;
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  @Override
  public boolean isFileLocation() {
    return true;
  }

  @Override
  public List<String> getFilePaths() {
    // Returns a new list on each call: vertex paths first, then edge paths. For example, 2 vertex
    // paths and 1 edge path give 3 entries.
    final List<String> result = new ArrayList<>(vertexFilePaths.size() + edgeFilePaths.size());
    result.addAll(vertexFilePaths);
    result.addAll(edgeFilePaths);
    return result;
  }

}
