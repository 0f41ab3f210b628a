/*
 * Abstracts one file across storage back ends. isFile and listFiles are optional, and by default
 * they throw UnsupportedOperationException.
 */
package oracle.pgx.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.stream.Stream;

public interface VirtualFile {
    String getParent() throws IOException;

    String getPath() throws IOException;

    boolean exists() throws IOException;

    void createFile() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    long getLastModifiedTimestamp() throws IOException;

    default boolean isFile() throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Because this defaults to the negation of isFile, an implementation that keeps the default
     * isFile throws from both methods.
     */
    default boolean isDirectory() throws IOException {
        return !isFile();
    }

    /**
     * Implementations shown return a stream of files only, expanding directories recursively.
     */
    default Stream<? extends VirtualFile> listFiles() throws IOException {
        throw new UnsupportedOperationException();
    }
}
