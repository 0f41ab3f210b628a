package oracle.pgx.loaders.location.helpers;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.loaders.location.GraphLocation;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Jackson Type Id Resolver custom implementation for JSON serialization of {@code GraphLocation}
 * <p>
 * Allows to add a new {@code GraphLocation} by implementing one subclass of {@link GraphLocation} in this
 * package. The simple name of the class will be the value of the {@code "@type"} property during JSON serialization.
 * </p>
 *
 * @see GraphLocation
 */
public class GraphLocationTypeIdResolver implements TypeIdResolver {

  /**
   * The type id is only a simple class name, so every subclass must be in this class's package to
   * be resolvable.
   */
  private static final Class<GraphLocation> LOCATION_CLASS = GraphLocation.class;
  private static final Package PACKAGE = LOCATION_CLASS.getPackage();
  private JavaType baseType;


  public void init(JavaType baseType) {
    Class<?> clazz = baseType.getRawClass();
    // Base types outside the GraphLocation hierarchy are rejected here, so typeFromId only
    // specializes within it.
    if (!LOCATION_CLASS.isAssignableFrom(clazz)) {
      throw new IllegalArgumentException(getSubclassErrorMessage(clazz.getCanonicalName()));
    }
    this.baseType = baseType;
  }

  public String idFromValue(Object value) {
    // The id comes from the value's runtime class, so value must not be null.
    return idFromValueAndType(value, value.getClass());
  }

  public String idFromValueAndType(Object value, Class<?> suggestedType) {
    // A subclass in another package is refused on write because its simple name could not be
    // resolved on read.
    if (!suggestedType.getPackage().equals(PACKAGE)) {
      throw new IllegalArgumentException(getPackageErrorMessage(suggestedType.getCanonicalName()));
    }
    return suggestedType.getSimpleName();
  }

  public String idFromBaseType() {
    throw new NotImplementedException("not implemented");
  }

  public JavaType typeFromId(DatabindContext databindContext, String id) throws IOException {
    // For example, "FileGraphLocation" becomes "oracle.pgx.loaders.location.FileGraphLocation".
    String canonicalName = PACKAGE.getName() + "." + id;

    // only simple class names from the location package are accepted
    if (id.indexOf('.') != -1) {
      throw new IllegalArgumentException(getPackageErrorMessage(canonicalName));
    }
    try {
      // A class in this package that is not a GraphLocation subtype makes constructSpecializedType
      // throw IllegalArgumentException. A missing class throws ClassNotFoundException. Both give
      // the same subclass error.
      Class<?> subclass = Class.forName(canonicalName);
      return TypeFactory.defaultInstance().constructSpecializedType(baseType, subclass);
    } catch (ClassNotFoundException | IllegalArgumentException ex) {
      throw new IllegalArgumentException(getSubclassErrorMessage(canonicalName));
    }
  }

  public String getDescForKnownTypeIds() {
    throw new NotImplementedException("not implemented");
  }

  public JsonTypeInfo.Id getMechanism() {
    // Must match JsonTypeInfo.Id.CUSTOM on GraphLocation.
    return JsonTypeInfo.Id.CUSTOM;
  }

  private static String getPackageErrorMessage(String canonicalName) {
    return ErrorMessages.getMessage("EXPECTED_PACKAGE", canonicalName, PACKAGE);
  }

  private static String getSubclassErrorMessage(String canonicalName) {
    return ErrorMessages.getMessage("EXPECTED_SUBCLASS", canonicalName, LOCATION_CLASS.getCanonicalName());

  }
}
