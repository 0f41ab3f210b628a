/*
 * Adapts a commons-vfs FileObject to VirtualFile, forwarding each call to the wrapped object.
 * listFiles recurses through children and flattens the results into one stream of files only.
 */
package oracle.pgx.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.vfs2.FileObject;

public class CommonsVfsVirtualFile implements VirtualFile {
    private final FileObject fo;

    CommonsVfsVirtualFile(FileObject fo) {
        this.fo = fo;
    }

    @Override
    public String getPath() throws IOException {
        return fo.getName().getURI();
    }

    @Override
    public String getParent() throws IOException {
        // The parent is reported as a URL string, while getPath reports a URI string.
        return fo.getParent().getURL().toString();
    }

    @Override
    public boolean exists() throws IOException {
        return fo.exists();
    }

    @Override
    public void createFile() throws IOException {
        fo.createFile();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return fo.getContent().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return fo.getContent().getOutputStream();
    }

    @Override
    public long getLastModifiedTimestamp() throws IOException {
        return fo.getContent().getLastModifiedTime();
    }

    @Override
    public boolean isFile() throws IOException {
        return fo.isFile();
    }

    @Override
    public Stream<CommonsVfsVirtualFile> listFiles() throws IOException {
        if (isFile()) {
            // A file lists as itself, so recursion ends at files and only files reach the
            // flattened stream.
            return Stream.of(this);
        }

        FileObject[] children = fo.getChildren();

        @SuppressWarnings("unchecked")
        Stream<CommonsVfsVirtualFile>[] streams = new Stream[children.length];

        for (int i = 0; i < children.length; i++) {
            // Each child is expanded depth-first; an empty directory contributes no element.
            streams[i] = new CommonsVfsVirtualFile(children[i]).listFiles();
        }

        return Arrays.stream(streams).flatMap(Function.identity());
    }
}
