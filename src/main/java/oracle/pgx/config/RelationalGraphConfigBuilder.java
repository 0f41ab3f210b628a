package oracle.pgx.config;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.config.internal.ConvertibleToTableConfigBuilder;

/**
 * Builder for {@link RelationalGraphConfig} objects.
 * <p>
 * This class can be used to programmatically create graph configurations for RDBMS data sources.
 *
 * @see RelationalGraphConfig
 */
public final class RelationalGraphConfigBuilder
    extends AbstractGraphConfigBuilder<RelationalGraphConfigBuilder, RelationalGraphConfig> {

  /**
   * These lists are put into values by reference, so add and clear show up in the config without
   * putting them again.
   */
  private final List<Map<String, Object>> vertexTables = new LinkedList<>();
  private final List<Map<String, Object>> edgeTables = new LinkedList<>();

  /**
   * Creates a new relational graph config builder.
   */
  public RelationalGraphConfigBuilder() {
    values.put(RelationalGraphConfig.Field.VERTEX_TABLES.toKey(), vertexTables);
    values.put(RelationalGraphConfig.Field.EDGE_TABLES.toKey(), edgeTables);

    // These fields cannot be present in a relational graph config.
    values.remove(FileGraphConfig.Field.VERTEX_PROPS.toKey());
    values.remove(FileGraphConfig.Field.EDGE_PROPS.toKey());
    values.remove(FileGraphConfig.Field.FORMAT.toKey());
  }

  @Override
  protected AbstractGraphConfigFactory<RelationalGraphConfig> getFactory() {
    return new RelationalGraphConfigFactory(true);
  }

  /**
   * Copies the values of an existing relational graph configuration and updates the builder.
   *
   * @param existing
   *     existing graph configuration to copy from.
   *
   * @return the updated builder.
   */
  @Override
  public RelationalGraphConfigBuilder copyFrom(RelationalGraphConfig existing) {
    // The removal is repeated after super.copyFrom so that file-only keys stay absent whatever the
    // copy put in.
    super.copyFrom(existing);

    // These fields cannot be present in a relational graph config.
    values.remove(FileGraphConfig.Field.VERTEX_PROPS.toKey());
    values.remove(FileGraphConfig.Field.EDGE_PROPS.toKey());
    values.remove(FileGraphConfig.Field.FORMAT.toKey());

    // copy name and table configs, turning the table config objects into builder maps
    this.setName(existing.getName());
    this.setVertexTables(existing.getVertexTables());
    this.setEdgeTables(existing.getEdgeTables());

    return this;
  }

  /**
   * Adds a vertex table to the graph configuration.
   *
   * @param tableConfigBuilder
   *     the vertex table
   * @return this builder
   */
  public RelationalGraphConfigBuilder addVertexTable(AbstractTableConfigBuilder tableConfigBuilder) {
    // The table builder's map is stored by reference, so later changes to that builder show up in
    // this config.
    vertexTables.add(tableConfigBuilder.values);
    return this;
  }

  /**
   * Adds a vertex table to the graph configuration.
   *
   * @param tableConfig
   *     the vertex table
   * @return this builder
   */
  public RelationalGraphConfigBuilder addVertexTable(GraphTableConfig tableConfig) {
    // The table config is turned into a builder map first, so vertex tables are always stored as
    // maps.
    return this.addVertexTable(tableConfig.toTableConfigBuilder());
  }

  /**
   * Sets the vertex tables of the graph configuration. All vertex tables previously configured get
   * removed.
   *
   * @param tableConfigs
   *     the vertex tables
   * @return this builder
   */
  public RelationalGraphConfigBuilder setVertexTables(
      final Iterable<? extends ConvertibleToTableConfigBuilder> tableConfigs) {
    // Clearing happens before iteration, so if a conversion throws partway, the list is left empty
    // or partly filled.
    this.vertexTables.clear();
    for (final ConvertibleToTableConfigBuilder tableConfig : tableConfigs) {
      this.addVertexTable(tableConfig.toTableConfigBuilder());
    }
    return this;
  }

  /**
   * Sets the vertex tables of the graph configuration. All vertex tables previously configured get
   * removed.
   *
   * @param tableConfigs
   *     the vertex tables
   * @return this builder
   */
  public RelationalGraphConfigBuilder setVertexTables(
      final ConvertibleToTableConfigBuilder... tableConfigs) {
    // Calling with no arguments removes all vertex tables.
    this.vertexTables.clear();
    for (final ConvertibleToTableConfigBuilder tableConfig : tableConfigs) {
      this.addVertexTable(tableConfig.toTableConfigBuilder());
    }
    return this;
  }

  /**
   * Adds an edge table to the graph configuration.
   *
   * @param tableConfigBuilder
   *     the edge table
   * @return this builder
   */
  public RelationalGraphConfigBuilder addEdgeTable(AbstractTableConfigBuilder tableConfigBuilder) {
    // Stored by reference, the same as with vertex tables.
    edgeTables.add(tableConfigBuilder.values);
    return this;
  }

  /**
   * Adds an edge table to the graph configuration.
   *
   * @param tableConfig
   *     the edge table
   * @return this builder
   */
  public RelationalGraphConfigBuilder addEdgeTable(GraphTableConfig tableConfig) {
    return this.addEdgeTable(tableConfig.toTableConfigBuilder());
  }

  /**
   * Sets the edge tables of the graph configuration. All edge tables previously configured get
   * removed.
   *
   * @param tableConfigs
   *     the edge tables
   * @return this builder
   */
  public RelationalGraphConfigBuilder setEdgeTables(
      final Iterable<? extends ConvertibleToTableConfigBuilder> tableConfigs) {
    // Clears first; a failure during iteration leaves only the tables added so far.
    this.edgeTables.clear();
    for (final ConvertibleToTableConfigBuilder tableConfig : tableConfigs) {
      this.addEdgeTable(tableConfig.toTableConfigBuilder());
    }
    return this;
  }

  /**
   * Sets the edge tables of the graph configuration. All edge tables previously configured get
   * removed.
   *
   * @param tableConfigs
   *     the edge tables
   * @return this builder
   */
  public RelationalGraphConfigBuilder setEdgeTables(
      final ConvertibleToTableConfigBuilder... tableConfigs) {
    // Calling with no arguments removes all edge tables.
    this.edgeTables.clear();
    for (final ConvertibleToTableConfigBuilder tableConfig : tableConfigs) {
      this.addEdgeTable(tableConfig.toTableConfigBuilder());
    }
    return this;
  }

  /**
   * Sets the name of the graph.
   *
   * @param name
   *     the name
   * @return this builder
   */
  public RelationalGraphConfigBuilder setName(final String name) {
    // A null name is stored as a null value, not removed from the map.
    values.put(RelationalGraphConfig.Field.NAME.toKey(), name);
    return this;
  }

}
