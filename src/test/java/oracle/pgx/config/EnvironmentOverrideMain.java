package oracle.pgx.config;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Run by {@link EnvironmentOverrideTest} in a child JVM with its own environment: reads the engine config file
 * args[0] with install dir args[1], then the runtime config, and prints what it got or the error message.
 */
public class EnvironmentOverrideMain {

  public static void main(String[] args) throws Exception {
    try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
      PgxConfig config = PgxConfig.getInstance(in, args[1]);
      System.out.println("max_active_sessions=" + config.getMaxActiveSessions());
      System.out.println("session_idle_timeout_secs=" + config.getSessionIdleTimeoutSecs());
      System.out.println("bfs_threshold_parent_read_based=" + config.getBfsThresholdParentReadBased());
      System.out.println("allow_local_filesystem=" + config.isAllowLocalFilesystem());
      System.out.println("tmp_dir=" + config.getTmpDir());
      System.out.println("runtime scheduler=" + config.getRuntimeConfig().getScheduler());
    } catch (IllegalArgumentException e) {
      System.out.println("engine error: " + e.getMessage());
    }
    try {
      RuntimeConfig runtime = RuntimeConfig.getInstance();
      System.out.println("runtime parallelism=" + runtime.getParallelism());
      System.out.println("runtime random_seed=" + runtime.getRandomSeed());
    } catch (IllegalArgumentException e) {
      System.out.println("runtime error: " + e.getMessage());
    }
  }
}
