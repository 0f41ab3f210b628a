/*
 * Checks that PGX_ environment variables override values read from the engine config file and the
 * runtime config. Each case writes a config file with max_active_sessions 7 into a temporary
 * install directory. It then starts EnvironmentOverrideMain in a child JVM on the same class path
 * and compares its printed lines, in order, with the expected ones.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The environment overrides run in a child JVM ({@link EnvironmentOverrideMain}) with its own environment.
 */
class EnvironmentOverrideTest {

  /**
   * Returns the child's standard output split into lines, and fails the test when the exit code is
   * not 0, showing that output as the message.
   */
  private static List<String> runWithEnvironment(Path installDir, Map<String, String> env)
      throws IOException, InterruptedException {
    Path file = Files.writeString(installDir.resolve("pgx.conf"), "{\"max_active_sessions\": 7}");
    ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), EnvironmentOverrideMain.class.getName(),
        file.toString(), installDir.toString());
    // Inherited PGX_ variables are removed before the given ones are added, so the environment of
    // the machine running the tests cannot change the results.
    pb.environment().keySet().removeIf(name -> name.startsWith("PGX_"));
    pb.environment().putAll(env);
    pb.redirectError(ProcessBuilder.Redirect.INHERIT);
    Process process = pb.start();
    // Standard output is read to its end before waitFor, so the child cannot stall on a full pipe
    // while the parent waits for it.
    String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, process.waitFor(), out);
    return out.lines().toList();
  }

  @Test
  void documentedNamesOverrideEngineAndRuntimeConfig(@TempDir Path installDir) throws Exception {
    // The value 9 must win over the 7 written in the file.
    List<String> out = runWithEnvironment(installDir, Map.of(
        "PGX_ENGINE_MAX_ACTIVE_SESSIONS", "9",
        "PGX_ENGINE_SESSION_IDLE_TIMEOUT_SECS", "30",
        "PGX_ANALYST_BFS_THRESHOLD_PARENT_READ_BASED", "0.1",
        "PGX_INFRA_ALLOW_LOCAL_FILESYSTEM", "true",
        "PGX_INFRA_TMP_DIR", "$PGX_INSTALL/work",
        "PGX_ANALYST_SCHEDULER", "basic_scheduler",
        "PGX_ANALYST_PARALLELISM", "3",
        "PGX_ANALYST_RANDOM_SEED", "42"));

    assertEquals(List.of(
        "max_active_sessions=9",
        "session_idle_timeout_secs=30",
        "bfs_threshold_parent_read_based=0.1",
        "allow_local_filesystem=true",
        "tmp_dir=file://" + installDir + "/work",
        "runtime scheduler=BASIC_SCHEDULER",
        "runtime parallelism=3",
        "runtime random_seed=42"), out);
  }

  @Test
  void valueThatDoesNotConvertIsRejected(@TempDir Path installDir) throws Exception {
    // Reading the engine config also applies PGX_ANALYST_PARALLELISM, so both reads fail with the
    // same message: "many" stays a String and fails the Integer type check instead of being
    // dropped.
    List<String> out = runWithEnvironment(installDir, Map.of("PGX_ANALYST_PARALLELISM", "many"));

    assertEquals(List.of(
        "engine error: Expected class java.lang.Integer for the field parallelism, but got class java.lang.String",
        "runtime error: Expected class java.lang.Integer for the field parallelism, but got class java.lang.String"),
        out);
  }
}
