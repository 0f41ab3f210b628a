/*
 * Registers classpath-backed files under the two schemes res and classpath, and builds a
 * ClasspathVirtualFile for each path it is asked to resolve.
 */
package oracle.pgx.vfs;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.AbstractPlugin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClasspathVirtualFileProvider extends AbstractPlugin implements VirtualFileProvider {

    private static final Logger LOG = LoggerFactory.getLogger(ClasspathVirtualFileProvider.class);


    @Override
    public List<String> getSchemes() {
        return Arrays.asList("res", "classpath");
    }

    @Override
    public VirtualFile resolve(String path, Map<String, String> attributes) throws IOException {
        // Classpath files take no options, so any attributes given are only logged and then
        // dropped.
        if (LOG.isWarnEnabled() && attributes != null && !attributes.isEmpty()) {
            LOG.warn("ignoring unsupported attributes: {}", attributes);
        }
        return new ClasspathVirtualFile(path);
    }

    @Override
    public VirtualFile resolve(String parent, String relative) throws IOException {
        return new ClasspathVirtualFile(parent, relative);
    }
}
