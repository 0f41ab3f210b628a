package oracle.pgx.config;

import java.util.List;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Configuration for a User Defined Function in PGX.
 */
public abstract class AbstractUdfFunctionConfig extends AbstractConfig {

  /**
   * @return the unique function name
   */
  public abstract String getFunctionName();

  /**
   * @return the implementation language of the user defined function
   */
  public abstract UdfLanguage getLanguage();

  /**
   * Specifies URI of source location.
   *
   * @return implementation path
   */
  public abstract String getSourceLocation();

  /**
   * Source code of the function.
   *
   * @return code of function source
   */
  public abstract String getSourceCode();

  /**
   * Specifies unique name of function implementation.
   *
   * @return implementation reference
   */
  public abstract String getImplementationReference();

  /**
   * Specifies name of the function.
   *
   * @return name of the function
   */
  public abstract String getSourceFunctionName();

  /**
   * Defines the function's return type.
   *
   * @return type to be returned by function
   */
  public abstract PropertyType getReturnType();

  /**
   * Function parameters.
   *
   * @return list of arguments
   */
  public abstract List<UdfFunctionArgumentConfig> getArguments();

  @Override
  protected void validate() {
    // Base validation runs first. Source checks come before type checks, so a config missing its
    // source fails on that before any type is examined.
    super.validate();

    validateHasSourceOrSourceUri();
    validateTypes();
  }

  /**
   * At least one of source location, source code or implementation reference is required. Location
   * and code exclude each other, but a reference may be combined with either.
   */
  private void validateHasSourceOrSourceUri() {
    if (getSourceLocation() == null && getSourceCode() == null && getImplementationReference() == null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("EXCLUSIVE_ARGUMENT_IS_REQUIRED", UdfFunctionConfig.Field.SOURCE_LOCATION.toKey(),
              UdfFunctionConfig.Field.SOURCE_CODE.toKey()));
    }

    if (getSourceLocation() != null && getSourceCode() != null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("ARGUMENT_CANNOT_BE_COMBINED", UdfFunctionConfig.Field.SOURCE_LOCATION.toKey(),
              UdfFunctionConfig.Field.SOURCE_CODE.toKey()));
    }
  }

  /**
   * Only scalar types are accepted. Any other type is rejected with the given message key, which
   * is formatted with the offending type.
   */
  private void validateType(PropertyType type, String errorMessageKey) {
    switch (type) {
    case INTEGER:
    case LONG:
    case FLOAT:
    case DOUBLE:
    case BOOLEAN:
    case STRING:
      return;
    default:
      throw new IllegalArgumentException(
          ErrorMessages.getMessage(errorMessageKey, type));
    }
  }

  /**
   * The return type is checked before the arguments, and arguments are checked in list order. The
   * first unsupported type throws.
   */
  private void validateTypes() {
    validateType(getReturnType(), "USER_DEFINED_FUNCTION_UNSUPPORTED_RETURN_TYPE");
    getArguments().stream()
        .map(UdfFunctionArgumentConfig::getType)
        .forEach(type -> validateType(type, "USER_DEFINED_FUNCTION_UNSUPPORTED_ARGUMENT_TYPE"));
  }

}
