/*
 * Base for table-backed graph configurations, where subclasses supply the property list, ID type,
 * loading section, name and format. The per-index property accessors, validation, equality and
 * hashing all read that data back through those abstract getters. validate() checks the property
 * list against what the format supports, and only then checks the graph name. equals and hashCode
 * compare configs by name, ID type and an ordered walk of the properties.
 */
package oracle.pgx.config;

import java.util.List;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.ConvertibleToTableConfigBuilder;

/**
 * Common base for table-based graph configurations.
 */
public abstract class GraphTableConfig extends AbstractConfig implements
        CommonLoadableConfig, ConvertibleToTableConfigBuilder {

  /**
   * Both endpoint ID types start as LONG and change only through the package-private setters
   * below.
   */
  private IdType sourceVertexIdType = IdType.LONG;
  private IdType destinationVertexIdType = IdType.LONG;

  public abstract List<GraphPropertyConfig> getProps();

  public abstract IdType getIdType();

  public abstract Boolean hasKeys();

  public abstract TableLoadingConfig getLoading();

  public IdType getSourceVertexIdType() {
    return sourceVertexIdType;
  }

  public IdType getDestinationVertexIdType() {
    return destinationVertexIdType;
  }

  void setSourceVertexIdType(IdType vertexIdType) {
    this.sourceVertexIdType = vertexIdType;
  }

  void setDestinationVertexIdType(IdType vertexIdType) {
    this.destinationVertexIdType = vertexIdType;
  }

  public abstract String getSourceVertexTable();

  public abstract String getDestinationVertexTable();

  public int numProperties() {
    return getProps().size();
  }

  /**
   * The index must lie between 0 and numProperties() - 1, because the list's get() throws for any
   * other value.
   */
  public String getPropertyName(int i) {
    return getProps().get(i).getName();
  }

  public PropertyType getPropertyType(int i) {
    return getProps().get(i).getType();
  }

  public int getPropertyDimension(int i) {
    return getProps().get(i).getDimension();
  }

  public Object getPropertyDefault(int i) {
    return getProps().get(i).getParsedDefaultValue();
  }

  public boolean isKeyMappingEnabled() {
    return getLoading().isCreateKeyMapping();
  }

  /**
   * Label loading is off for table configs unless a subclass overrides this method.
   */
  public boolean isLabelLoadingEnabled() {
    return false;
  }

  /**
   * Returns whether the given graph format supports vector properties.
   *
   * @param format  graph format
   * @return whether the format supports vector properties
   */
  public static boolean supportsVectorProperties(Format format) {
    return format.supportsVectorProperties();
  }

  /**
   * Returns whether the given graph format supports the property column.
   *
   * @param format  graph format
   * @return whether the format supports the property column
   */
  public static boolean supportsPropertyColumn(Format format) {
    return format.supportsPropertyColumn();
  }

  public boolean supportsVectorProperties() {
    return supportsVectorProperties(getFormat());
  }

  public boolean supportsPropertyColumn() {
    return supportsPropertyColumn(getFormat());
  }

  @Override
  protected void validate() {
    // Property checks run before the name check, so a config with a bad property and a bad name
    // reports the property problem first.
    ConfigUtils.validateProperties(getProps(), supportsVectorProperties(), supportsPropertyColumn(), false, getFormat());
    NameValidator.validate(getName());
  }

  @Override
  public boolean equals(Object obj) {
    // Equality ignores the endpoint ID types, the loading section and the format, and it compares
    // properties by position, so two configs whose properties are in a different order are
    // unequal.
    if (!(obj instanceof GraphTableConfig)) {
      return false;
    }
    GraphTableConfig other = (GraphTableConfig) obj;

    if (!getName().equals(other.getName())) {
      return false;
    }

    if (getProps().size() != other.getProps().size()) {
      return false;
    }
    if (this.getIdType() != other.getIdType()) {
      return false;
    }
    for (int i = 0; i < getProps().size(); i++) {
      if (!this.getPropertyName(i).equals(other.getPropertyName(i))) {
        return false;
      }
      if (!(this.getPropertyType(i) == other.getPropertyType(i))) {
        return false;
      }
      if (!(this.getPropertyDimension(i) == other.getPropertyDimension(i))) {
        return false;
      }
      if (!this.getPropertyDefault(i).equals(other.getPropertyDefault(i))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Sums hashes of only the name, the ID type, and each property's name and type, all of which
    // equals also compares, so equal configs hash alike. Because addition ignores order, reordered
    // properties give the same hash.
    int code = getName().hashCode();
    code += getIdType().hashCode();
    for (GraphPropertyConfig prop : getProps()) {
      code += prop.getName().hashCode();
      code += prop.getType().hashCode();
    }
    return code;
  }
}
