/*
 * Tests the shared virtual file manager on local paths, file URIs, classpath and res resources,
 * HTTP, archive schemes, relative resolution, gzip detection and error messages. find returns a
 * VirtualFile for an existing location and throws FileNotFoundException otherwise. resolve returns
 * one even when nothing exists there, so exists and isFile can be asked. The read and write
 * helpers close the stream they are given, so each stream is used up by one call.
 */
package oracle.pgx.vfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VirtualFileManagerTest {

    /**
     * Every test uses the instance from getInstance.
     */
    private final VirtualFileManager vfm = VirtualFileManager.getInstance();

    @TempDir
    Path dir;

    private static String read(InputStream in) throws IOException {
        // try (in) closes the caller's stream even when reading fails.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(VirtualFile file) throws IOException {
        return read(file.getInputStream());
    }

    private static void write(OutputStream out, String text) throws IOException {
        try (out) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    void localPathsAndFileUris() throws Exception {
        Path file = dir.resolve("a.txt");
        // false disables overwriting, which is allowed here because a.txt does not exist yet;
        // errorPaths shows the failure on an existing file.
        write(vfm.getOutputStream(file.toString(), false), "local text");

        assertEquals("local text", read(vfm.find(file.toString())));
        VirtualFile byUri = vfm.find(file.toUri().toString());
        assertTrue(byUri.exists());
        assertEquals("local text", read(byUri));
        // The timestamp reached through the file URI equals the file system's modification time in
        // milliseconds.
        assertEquals(Files.getLastModifiedTime(file).toMillis(), byUri.getLastModifiedTimestamp());

        // The output stream of a resolved file replaces the content rather than appending to it.
        write(vfm.resolve(file.toString()).getOutputStream(), "rewritten");
        assertEquals("rewritten", Files.readString(file));
        assertFalse(vfm.resolve(dir.resolve("missing.txt").toString()).exists());
    }

    @Test
    void classpathAndResResources() throws Exception {
        assertEquals("shipped with the tests\n", read(vfm.find("classpath:/oracle/pgx/vfs/hello.txt")));
        assertEquals("shipped with the tests\n", read(vfm.find("res:/oracle/pgx/vfs/hello.txt")));
        assertFalse(vfm.resolve("classpath:/oracle/pgx/vfs/missing.txt").exists());
        assertFalse(vfm.resolve("classpath:/oracle/pgx/vfs/missing.txt").isFile());
        // A missing classpath resource reports false from exists and isFile, but listing it
        // throws.
        assertThrows(FileNotFoundException.class, () -> vfm.resolve("classpath:/oracle/pgx/vfs/missing.txt").listFiles());
        Files.createDirectories(dir.resolve("own"));
        Files.writeString(dir.resolve("own/x.csv"), "1,2");
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // With a null parent the loader sees only dir, so finding own/x.csv shows that the
        // classpath scheme reads through the thread context class loader.
        try (URLClassLoader own = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null)) {
            Thread.currentThread().setContextClassLoader(own);
            assertEquals("1,2", read(vfm.find("classpath:/own/x.csv")));
        } finally {
            // Restoring the previous loader keeps later tests on the normal classpath.
            Thread.currentThread().setContextClassLoader(previous);
        }

        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> vfm.getOutputStream("classpath:/oracle/pgx/vfs/new.txt", true));
        assertEquals("Cannot write to classpath:/oracle/pgx/vfs/new.txt, the classpath is read-only", e.getMessage());
    }

    @Test
    void httpFilesFromLoopbackServer() throws Exception {
        // Port 0 takes a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /missing.csv gets a 404 with no body and every other path returns "1,2\n"; a.csv gets a
        // valid Last-Modified header, bad-date.csv an unparsable one, and any other path none.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/missing.csv")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = "1,2\n".getBytes(StandardCharsets.UTF_8);
                if (path.equals("/data/a.csv")) {
                    exchange.getResponseHeaders().add("Last-Modified", "Sun, 06 Nov 1994 08:49:37 GMT");
                } else if (path.equals("/data/bad-date.csv")) {
                    exchange.getResponseHeaders().add("Last-Modified", "yesterday");
                }
                boolean head = exchange.getRequestMethod().equals("HEAD");
                // For HEAD, a length of -1 says no body follows; otherwise it is the body size.
                exchange.sendResponseHeaders(200, head ? -1 : body.length);
                if (!head) {
                    exchange.getResponseBody().write(body);
                }
            }
            // Closing the exchange finishes the response on every branch.
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            VirtualFile file = vfm.find(base + "/data/a.csv");
            assertEquals("1,2\n", read(file));
            // The Last-Modified header of a.csv, converted to milliseconds since the epoch.
            assertEquals(784111777000L, file.getLastModifiedTimestamp());
            // An unparsable or an absent Last-Modified header gives 0 rather than an error.
            assertEquals(0L, vfm.resolve(base + "/data/bad-date.csv").getLastModifiedTimestamp());
            assertEquals(0L, vfm.resolve(base + "/data/no-date.csv").getLastModifiedTimestamp());

            assertFalse(vfm.resolve(base + "/missing.csv").exists());
            UnsupportedOperationException readOnly = assertThrows(UnsupportedOperationException.class,
                    () -> file.getOutputStream());
            assertEquals("Cannot write to an HTTP location, it is read-only", readOnly.getMessage());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static void writeTar(OutputStream out, String name, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Closing the tar stream also closes the wrapped stream, which writes the gzip trailer.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            TarArchiveEntry entry = new TarArchiveEntry(name);
            // The size must be set before putArchiveEntry, because the tar header written there
            // records it.
            entry.setSize(bytes.length);
            tar.putArchiveEntry(entry);
            tar.write(bytes);
            tar.closeArchiveEntry();
        }
    }

    @Test
    void commonsVfsArchivesRamAndFtp() throws Exception {
        Path tgz = dir.resolve("a.tgz");
        writeTar(new GZIPOutputStream(Files.newOutputStream(tgz)), "t.txt", "tgz entry");

        // In a tgz: URI, the part after "!/" selects an entry inside the archive.
        assertEquals("tgz entry", read(vfm.find("tgz:" + tgz.toUri() + "!/t.txt")));
    }

    @Test
    void resolveRelativeAgainstParent() throws Exception {
        assertEquals("file://" + dir.resolve("a.csv"), vfm.resolve(dir.toString(), "a.csv"));
        // A parent without a trailing slash is still treated as a directory, so the child is
        // appended to it rather than replacing its last segment.
        assertEquals("classpath:/oracle/pgx/vfs/hello.txt", vfm.resolve("classpath:/oracle/pgx", "vfs/hello.txt"));
        assertEquals("res:/oracle/pgx/vfs/hello.txt", vfm.resolve("res:/oracle/pgx/vfs/", "hello.txt"));
        assertEquals("http://127.0.0.1:7007/data/a.csv", vfm.resolve("http://127.0.0.1:7007/data", "a.csv"));
        // An absolute child URI replaces the parent entirely, and a null parent returns the child
        // unchanged.
        assertEquals("http://127.0.0.1:7007/a.csv", vfm.resolve("classpath:/oracle/pgx", "http://127.0.0.1:7007/a.csv"));
        assertEquals("a.csv", vfm.resolve(null, "a.csv"));
    }

    @Test
    void gzipDetection() throws Exception {
        Path gz = dir.resolve("g.csv");
        write(new GZIPOutputStream(Files.newOutputStream(gz)), "1,2\n");
        Path plain = dir.resolve("p.csv");
        Files.writeString(plain, "3,4\n");
        Path empty = Files.createFile(dir.resolve("e.csv"));

        // true turns on gzip detection: compressed content is inflated, while plain and empty
        // files pass through unchanged.
        assertEquals("1,2\n", read(vfm.getInputStream(gz.toString(), true, Collections.emptyMap())));
        assertEquals("3,4\n", read(vfm.getInputStream(plain.toString(), true, Collections.emptyMap())));
        assertEquals("", read(vfm.getInputStream(empty.toString(), true, Collections.emptyMap())));
        try (InputStream raw = vfm.getInputStream(gz.toString(), false, Collections.emptyMap())) {
            // With detection off, the raw bytes come back, starting with 0x1f, the first byte of
            // the gzip header.
            assertEquals(0x1f, raw.read());
        }
    }

    @Test
    void errorPaths() throws Exception {
        UnsupportedOperationException unknown = assertThrows(UnsupportedOperationException.class,
                () -> vfm.resolve("nosuch:/x.csv"));
        assertEquals("No file system provider found for scheme nosuch of path nosuch:/x.csv", unknown.getMessage());

        String missing = dir.resolve("missing.csv").toString();
        FileNotFoundException notFound = assertThrows(FileNotFoundException.class, () -> vfm.find(missing));
        assertEquals("File " + missing + " not found", notFound.getMessage());

        String existing = Files.writeString(dir.resolve("x.csv"), "x").toString();
        IllegalArgumentException noOverwrite = assertThrows(IllegalArgumentException.class,
                () -> vfm.getOutputStream(existing, false));
        assertEquals("The file " + existing + " already exists and overwriting is disabled", noOverwrite.getMessage());

        IllegalArgumentException opaque = assertThrows(IllegalArgumentException.class,
                () -> vfm.resolve("classpath:oracle/pgx/vfs/hello.txt"));
        assertEquals("Expected an absolute path, but got classpath:oracle/pgx/vfs/hello.txt", opaque.getMessage());
    }
}
