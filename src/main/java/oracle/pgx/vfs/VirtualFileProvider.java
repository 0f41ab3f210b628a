/*
 * Contract for a plugin that claims URI schemes and builds VirtualFiles from a path, or from a
 * parent plus a relative part.
 */
package oracle.pgx.vfs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.Plugin;

public interface VirtualFileProvider extends Plugin {

    List<String> getSchemes();

    VirtualFile resolve(String path, Map<String, String> attributes) throws IOException;

    VirtualFile resolve(String parent, String relative) throws IOException;
}
