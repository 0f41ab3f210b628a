package oracle.pgx.config;

/**
 * Builder for {@link FileGraphConfig}.
 */
public class FileGraphConfigBuilder extends AbstractFileGraphConfigBuilder<FileGraphConfigBuilder, FileGraphConfig> {

  /**
   * Creates a new {@code FileGraphConfigBuilder} that contains the format property with the given
   * value.
   *
   * @param format
   *          the format
   *
   * @return a new builder based on the format
   */
  public static FileGraphConfigBuilder forFormat(Format format) {
    // Returns a fresh builder whose only value is the format, ready for further chained setters.
    return new FileGraphConfigBuilder().setFormat(format);
  }

  @Override
  protected AbstractGraphConfigFactory<FileGraphConfig> getFactory() {
	// A new factory with the flag true is created on every call.
	return new FileGraphConfigFactory(true);
  }

  @Override
  public FileGraphConfigBuilder copyFrom(FileGraphConfig graphConfig) {
    return super.copyFrom(graphConfig);
  }
}
