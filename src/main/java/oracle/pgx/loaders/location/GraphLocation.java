/*
 * Base type for where a graph is loaded from, carrying an optional format that subclasses pass up.
 * Jackson writes and reads the concrete subclass through an "@type" property whose value
 * GraphLocationTypeIdResolver maps to and from a class. Each subclass must report whether it is
 * file based.
 */
package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import java.util.List;

import javax.annotation.Nullable;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.Format;
import oracle.pgx.loaders.location.helpers.GraphLocationTypeIdResolver;

/**
 * The {@code GraphLocation} contains information about where the graph is located (locally in files, or on a rdbms).
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.CUSTOM,
    include = JsonTypeInfo.As.PROPERTY,
    property = "@type")
@JsonTypeIdResolver(GraphLocationTypeIdResolver.class)
public abstract class GraphLocation {

  @Nullable
  private final Format format;

  protected GraphLocation(@Nullable Format format) {
    this.format = format;
  }

  @Nullable
  public final Format getFormat() {
    return format;
  }

  /**
   * Excluded from JSON, so the value comes from the concrete class and not from the data.
   */
  @JsonIgnore
  public abstract boolean isFileLocation();

  /**
   * Throws unless a subclass overrides it, as FileGraphLocation does, so callers should check
   * isFileLocation first.
   */
  @JsonIgnore
  public List<String> getFilePaths() {
    throw new UnsupportedOperationException(ErrorMessages.getMessage("LOCATION_DOES_NOT_REFERENCE_FILE_PATHS"));
  }


}
