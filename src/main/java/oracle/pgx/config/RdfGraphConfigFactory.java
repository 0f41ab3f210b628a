/*
 * Creates RdfGraphConfig instances from raw maps or Properties, supplying STRING as the vertex id
 * type when the input gives none and then delegating to RdfGraphConfig.parse with this factory's
 * strict flag.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class RdfGraphConfigFactory extends AbstractGraphConfigFactory<RdfGraphConfig> {

  private final boolean strict;

  public RdfGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected RdfGraphConfig fromMap(Map<String,Object> raw, String parent) throws IOException {
    // Writes the default into the caller's map itself, so the passed map is changed as a side
    // effect.
    if (!hasValue(RdfGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      raw.put(RdfGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.STRING);
    }
    return RdfGraphConfig.parse(raw, strict, parent);
  }

  @Override
  public RdfGraphConfig fromProperties(Properties props) {
    if (!hasValue(RdfGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      // Properties hold strings, so the key form of STRING is stored rather than the enum; the
      // passed Properties are changed in place.
      props.setProperty(RdfGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.STRING.toKey());
    }
    return RdfGraphConfig.parse(props, strict);
  }

  @Override
  protected boolean supports(Format format) {
    // Only the RDF format is accepted by this factory.
    return format == Format.RDF;
  }
}
