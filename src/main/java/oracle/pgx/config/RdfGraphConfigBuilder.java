/*
 * Builds RDF graph configs on top of the generic graph config builder by writing entries into the
 * inherited string-keyed values map. The four predicate and prefix lists are created once and
 * registered in that map in the constructor, so the add methods change the map's content without
 * putting anything again. The constructor also fixes the format to RDF and the vertex id type to
 * STRING, setFormat and setVertexIdType reject anything outside RDF or LONG/STRING, and getFactory
 * supplies a strict RdfGraphConfigFactory to turn the collected values into an RdfGraphConfig.
 */
package oracle.pgx.config;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

public class RdfGraphConfigBuilder extends AbstractGraphConfigBuilder<RdfGraphConfigBuilder, RdfGraphConfig> {
  /**
   * These lists are shared with values by reference; replacing a list object would detach it from
   * what is built.
   */
  private final List<String> vertexLabelPredicates = new LinkedList<>();
  private final List<String> ignoredPredicates = new LinkedList<>();
  private final List<String> acceptedPredicates = new LinkedList<>();
  private final List<Map<String, Object>> prefixes = new LinkedList<>();

  public static RdfGraphConfigBuilder forFormat(Format format) {
    return new RdfGraphConfigBuilder().setFormat(format);
  }

  public RdfGraphConfigBuilder() {
    values.put(RdfGraphConfig.Field.VERTEX_LABEL_PREDICATES.toKey(), vertexLabelPredicates);
    values.put(RdfGraphConfig.Field.IGNORED_PREDICATES.toKey(), ignoredPredicates);
    values.put(RdfGraphConfig.Field.ACCEPTED_PREDICATES.toKey(), acceptedPredicates);
    values.put(RdfGraphConfig.Field.PREFIXES.toKey(), prefixes);
    // Format is written directly here, so a fresh builder already carries RDF before any setter is
    // called.
    values.put(RdfGraphConfig.Field.FORMAT.toKey(), Format.RDF);
    // Goes through the overriding setter below, which accepts STRING.
    setVertexIdType(IdType.STRING);
  }

  @Override
  protected AbstractGraphConfigFactory<RdfGraphConfig> getFactory() {
    // Strict mode, so builder output is parsed with the same strictness as the factory's strict
    // setting.
    return new RdfGraphConfigFactory(true);
  }

  @Override
  public RdfGraphConfigBuilder copyFrom(RdfGraphConfig graphConfig) {
    // The base copy runs first, then the RDF-specific fields overwrite their keys.
    super.copyFrom(graphConfig);
    setDataSourceId(graphConfig.getDataSourceId());
    setJdbcUrl(graphConfig.getJdbcUrl());
    setUsername(graphConfig.getUsername());
    setPassword(graphConfig.getPassword());
    setVertexIdType(graphConfig.getVertexIdType());
    setName(graphConfig.getName());
    // Appends to the existing lists, so copying into a builder that already holds predicates or
    // prefixes accumulates both sets.
    vertexLabelPredicates.addAll(graphConfig.getVertexLabelPredicates());
    ignoredPredicates.addAll(graphConfig.getIgnoredPredicates());
    acceptedPredicates.addAll(graphConfig.getAcceptedPredicates());
    // Each prefix config is turned back into a raw map through addPrefix so it has the same shape
    // as prefixes added by hand.
    graphConfig.getPrefixes().forEach(prefixConfig -> addPrefix(prefixConfig.getPrefix(), prefixConfig.getValue()));
    return getThis();
  }

  @Override
  public RdfGraphConfigBuilder setVertexIdType(IdType vertexIdType) {
    // Only LONG and STRING ids are accepted; e.g. INTEGER throws IllegalArgumentException.
    if (vertexIdType != IdType.LONG && vertexIdType != IdType.STRING) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_NODE_KEY_TYPE", vertexIdType));
    }
    return super.setVertexIdType(vertexIdType);
  }

  public RdfGraphConfigBuilder setFormat(Format format) {
    // Any format other than RDF throws, which keeps the value set in the constructor.
    if (format != Format.RDF) {
      throw new IllegalArgumentException("Only " + Format.RDF.toString() + " is supported.");
    }
    values.put(RdfGraphConfig.Field.FORMAT.toKey(), format);
    return this;
  }

  public RdfGraphConfigBuilder setDataSourceId(String dataSourceId) {
    values.put(RdfGraphConfig.Field.DATA_SOURCE_ID.toKey(), dataSourceId);
    return this;
  }

  public RdfGraphConfigBuilder setJdbcUrl(String url) {
    values.put(RdfGraphConfig.Field.JDBC_URL.toKey(), url);
    return this;
  }

  public RdfGraphConfigBuilder setUsername(String un) {
    values.put(RdfGraphConfig.Field.USERNAME.toKey(), un);
    return this;
  }

  public RdfGraphConfigBuilder setPassword(String pw) {
    values.put(RdfGraphConfig.Field.PASSWORD.toKey(), pw);
    return this;
  }

  public RdfGraphConfigBuilder setName(String model) {
    values.put(RdfGraphConfig.Field.NAME.toKey(), model);
    return this;
  }

  public RdfGraphConfigBuilder addVertexLabelPredicate(String predicate) {
    vertexLabelPredicates.add(predicate);
    return this;
  }

  public RdfGraphConfigBuilder addIgnoredPredicate(String predicate) {
    ignoredPredicates.add(predicate);
    return this;
  }

  public RdfGraphConfigBuilder addAcceptedPredicate(String predicate) {
    acceptedPredicates.add(predicate);
    return this;
  }

  public RdfGraphConfigBuilder addPrefix(String name, String value) {
    // A prefix is stored as a map keyed by the RdfGraphPrefixConfig field keys "prefix" and
    // "value", so it can be parsed into an RdfGraphPrefixConfig.
    final Map<String, Object> prefixValues = new HashMap<>();
    prefixValues.put(RdfGraphPrefixConfig.Field.PREFIX.toKey(), name);
    prefixValues.put(RdfGraphPrefixConfig.Field.VALUE.toKey(), value);
    prefixes.add(prefixValues);
    return this;
  }

}
