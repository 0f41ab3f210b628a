/*
 * Reads a file graph config from the classpath with the classpath directory as parent path, and
 * checks that relative URIs resolve under it while absolute ones stay as given. It then reads the
 * resolved URIs through VirtualFileManager.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import oracle.pgx.vfs.VirtualFileManager;

import org.junit.jupiter.api.Test;

class GraphConfigRelativeUrisTest {

  @Test
  void urisRelativeToClasspathParentAreResolvedAndRead() throws Exception {
    VirtualFileManager vfm = VirtualFileManager.getInstance();
    String parent = "classpath:/oracle/pgx/config/relative";
    FileGraphConfig config;
    // The parent has no trailing slash, and "people.csv" still resolves to parent + "/people.csv".
    try (InputStream in = vfm.getInputStream(parent + "/graph.json")) {
      config = FileGraphConfig.parse(in, true, parent);
    }

    assertEquals(List.of(parent + "/people.csv"), config.getVertexUris());
    // The http URI already has a scheme, so it is kept unchanged after the resolved relative
    // entry.
    assertEquals(List.of(parent + "/knows.csv", "http://127.0.0.1/extra.csv"), config.getEdgeUris());
    // Reading the resolved URIs proves they point at real classpath resources and not just
    // well-formed strings.
    try (InputStream in = vfm.getInputStream(config.getVertexUris().get(0))) {
      assertEquals("1,ann\n2,bob\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    try (InputStream in = vfm.getInputStream(config.getEdgeUris().get(0))) {
      assertEquals("1,2\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
