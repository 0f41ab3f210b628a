package oracle.pgx.vfs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Read-only file addressed by a URI. Writes fail with the exception from readOnlyException.
 */
public abstract class AbstractUriVirtualFile implements VirtualFile {

    /**
     * The path as given, not normalized, so opaque URIs such as "classpath:foo" keep a null path.
     */
    protected final URI uri;

    protected AbstractUriVirtualFile(String path) throws IOException {
        this.uri = toUri(path);
    }

    /**
     * Resolves relative against parent as a directory, so "classpath:/graphs" and "a.csv" give
     * "classpath:/graphs/a.csv".
     */
    protected AbstractUriVirtualFile(String parent, String relative) throws IOException {
        URI parentDir = toUri(parent.endsWith("/") ? parent : parent + "/");
        this.uri = parentDir.resolve(toUri(relative));
    }

    private static URI toUri(String path) throws IOException {
        try {
            return new URI(path);
        } catch (URISyntaxException e) {
            throw new IOException(ErrorMessages.getMessage("INVALID_URI_SYNTAX", path), e);
        }
    }

    /**
     * Returns the full URI including its scheme, so the result dispatches to the same provider.
     */
    @Override
    public String getPath() {
        return uri.toString();
    }

    @Override
    public String getParent() {
        return uri.resolve(".").toString();
    }

    @Override
    public void createFile() {
        throw readOnlyException();
    }

    @Override
    public OutputStream getOutputStream() {
        throw readOnlyException();
    }

    protected abstract RuntimeException readOnlyException();
}
