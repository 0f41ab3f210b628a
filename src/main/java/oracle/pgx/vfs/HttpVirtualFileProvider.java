/*
 * Registers HttpVirtualFile for the http and https schemes. Attributes are not supported, and any
 * attributes given are logged at warn level and then ignored.
 */
package oracle.pgx.vfs;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.AbstractPlugin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpVirtualFileProvider extends AbstractPlugin implements VirtualFileProvider {

    private static final Logger LOG = LoggerFactory.getLogger(HttpVirtualFileProvider.class);

    @Override
    public List<String> getSchemes() {
        return Arrays.asList("http", "https");
    }

    @Override
    public VirtualFile resolve(String path, Map<String, String> attributes) throws IOException {
        if (LOG.isWarnEnabled() && attributes != null && !attributes.isEmpty()) {
            LOG.warn("ignoring unsupported attributes: {}", attributes);
        }
        return new HttpVirtualFile(path);
    }

    @Override
    public VirtualFile resolve(String parent, String relative) throws IOException {
        // How the relative part joins the parent is left to the HttpVirtualFile constructor.
        return new HttpVirtualFile(parent, relative);
    }
}
