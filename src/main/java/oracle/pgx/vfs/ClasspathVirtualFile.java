/*
 * Serves read-only files from the Java classpath, addressed by URIs whose path names a resource.
 * Reads go through getResourceAsStream, which tries this class's loader first and then the thread
 * context loader, and both exists and getInputStream rely on it. Listing walks directories on disk
 * recursively and opens plain files as zip archives, returning one instance per regular entry.
 * Timestamps are always 0 and writes are refused.
 */
package oracle.pgx.vfs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.pgx.common.util.ErrorMessages;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClasspathVirtualFile extends AbstractUriVirtualFile {

    private static final Logger LOG = LoggerFactory.getLogger(ClasspathVirtualFile.class);


    ClasspathVirtualFile(String path) throws IOException {
        super(path);
        ensureAbsolutePath();
    }

    ClasspathVirtualFile(String parent, String relative) throws IOException {
        super(parent, relative);
        ensureAbsolutePath();
    }

    /**
     * Both constructors call this after the base class has built uri. An opaque URI such as
     * res:foo, with no slash after the scheme, has a null path, so it is rejected here instead of
     * failing later during resource lookup.
     */
    private void ensureAbsolutePath() {
        if (uri.getPath() == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("EXPECTED_ABSOLUTE_PATH", uri.toString()));
        }
    }

    @Override
    public boolean exists() throws IOException {
        // Opening the stream is the only way this class checks existence, so the stream is closed
        // at once to avoid leaking the handle.
        InputStream is = getResourceAsStream();
        if (is != null) {
            is.close();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream is = getResourceAsStream();
        if (is == null) {
            // The message carries the part after the scheme, e.g. /conf/a.json for
            // classpath:/conf/a.json.
            throw new FileNotFoundException(uri.getSchemeSpecificPart());
        }
        return is;
    }

    private InputStream getResourceAsStream() {
        String path = uri.getPath();
        LOG.trace("try to load {} from classpath", path);
        // The class's own loader is tried first. The thread context loader is tried only when that
        // finds nothing, so resources visible only to the caller's loader still resolve. A class
        // loader takes resource names without the leading "/".
        InputStream is = ClasspathVirtualFile.class.getResourceAsStream(path);
        if (is == null) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl != null) {
                is = cl.getResourceAsStream(StringUtils.removeStart(path, "/"));
            }
        }
        return is;
    }

    @Override
    protected RuntimeException readOnlyException() {
        // Classpath resources cannot be written, so this hook yields an
        // UnsupportedOperationException naming the URI.
        return new UnsupportedOperationException(ErrorMessages.getMessage("CLASSPATH_IS_READ_ONLY", uri.toString()));
    }

    @Override
    public long getLastModifiedTimestamp() throws IOException {
        // Classpath resources carry no modification time here, so every one reports 0.
        return 0L;
    }

    @Override
    public boolean isFile() {
        // Only this class's loader is consulted here. The result is true only when the resource
        // URL's path names a regular file on the local disk.
        URL url = getClass().getResource(uri.getPath());
        return url != null && new File(url.getPath()).isFile();
    }

    @Override
    public Stream<ClasspathVirtualFile> listFiles() throws IOException {
        // A plain file is either a single resource or a zip archive; tryListFilesInJar decides
        // which.
        if (isFile()) {
            return tryListFilesInJar();
        }

        URL url = getClass().getResource(uri.getPath());
        if (url == null) {
            throw new FileNotFoundException(uri.getSchemeSpecificPart());
        }
        String path = url.getPath();
        // File.listFiles returns null when the path is not a readable directory, which yields an
        // empty stream below.
        File[] children = new File(path).listFiles();

        if (children == null) {
            return Stream.empty();
        }

        @SuppressWarnings("unchecked")
        Stream<ClasspathVirtualFile>[] streams = new Stream[children.length];

        for (int i = 0; i < children.length; i++) {
            // The child name is joined to this URI with the default file system's separator.
            // Recursing into the child means subdirectories expand to their files, so only files
            // reach the flattened result.
            Path childPath = Paths.get(uri.toString(), children[i].getName());
            streams[i] = new ClasspathVirtualFile(childPath.toString()).listFiles();
        }

        return Arrays.stream(streams).flatMap(Function.identity());
    }

    private Stream<ClasspathVirtualFile> tryListFilesInJar() throws IOException {
        // Reading starts at the first entry; a stream that is not a zip archive yields no entry at
        // all.
        ZipInputStream stream = new ZipInputStream(getInputStream());
        ZipEntry entry = stream.getNextEntry();
        if (entry == null) {
            // not an archive, so this is a single plain file
            stream.close();
            return Stream.of(this);
        }

        List<ClasspathVirtualFile> files = new ArrayList<>();

        while (entry != null) {
            // Directory entries are skipped, because the files inside them appear as entries of
            // their own. Each entry name is appended beneath this file's URI.
            if (!entry.isDirectory()) {
                Path childPath = Paths.get(uri.toString(), entry.getName());
                files.add(new ClasspathVirtualFile(childPath.toString()));
            }
            entry = stream.getNextEntry();
        }
        stream.close();

        return files.stream();
    }
}
