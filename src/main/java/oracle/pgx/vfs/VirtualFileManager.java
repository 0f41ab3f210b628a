/*
 * Routes path strings to VirtualFileProviders chosen by URI scheme, through one lazily created
 * shared instance. Providers are discovered once by plugin loading and version-checked, and every
 * scheme they report goes into a map that rejects duplicates. Reads resolve the path, check
 * existence and open the stream, optionally unwrapping gzip content detected by its two-byte
 * header. Writes resolve the path, enforce the overwrite rule, create the file if needed and
 * optionally wrap the stream in gzip. close releases the temporary files of the shared commons-vfs
 * manager.
 */
package oracle.pgx.vfs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.Plugins;
import oracle.pgx.common.util.Versions;
import oracle.pgx.config.CompressionScheme;

import org.apache.commons.vfs2.impl.DefaultFileReplicator;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.FileReplicator;
import org.apache.commons.vfs2.provider.UriParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileManager implements AutoCloseable {

    /**
     * Initialization-on-demand holder idiom / lazy thread-safe initialization
     */
    private static class VirtualFileManagerHolder {
        static final VirtualFileManager VFM = new VirtualFileManager();
    }

    public static VirtualFileManager getInstance() {
        return VirtualFileManagerHolder.VFM;
    }

    private static final Logger LOG = LoggerFactory.getLogger(VirtualFileManager.class);

    /**
     * Filled only by the constructor and afterwards only read, mapping each scheme to exactly one
     * provider.
     */
    final Map<String, VirtualFileProvider> providers = new HashMap<>();

    private VirtualFileManager() {
        String expectedVersion = Versions.getVersionOf(VirtualFileProvider.class);
        ServiceLoader<VirtualFileProvider> services =
                Plugins.loadPlugins(VirtualFileProvider.class, expectedVersion, plugin -> {
                    // A provider whose version differs from this module's aborts construction, and
                    // the message names that provider's first scheme. Since construction runs in
                    // the holder's static initializer, getInstance then fails with
                    // ExceptionInInitializerError on its first call and NoClassDefFoundError
                    // afterwards.
                    throw new IllegalStateException(ErrorMessages.getMessage("VERSION_MISMATCH_FILE_SYSTEM",
                            plugin.getSchemes().get(0), plugin.getVersion(), expectedVersion));
                });
        for (VirtualFileProvider vfp : services) {
            for (String scheme : vfp.getSchemes()) {
                LOG.debug("adding provider for scheme {}", scheme);
                addProvider(scheme, vfp);
            }
        }
    }

    private void addProvider(String scheme, VirtualFileProvider vfp) {
        // put replaces the existing provider before the check, but the exception aborts
        // construction anyway, so a scheme claimed by two providers leaves no usable manager.
        VirtualFileProvider prev = providers.put(scheme, vfp);
        if (prev != null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("VFS_PROVIDER_ALREADY_EXISTS", scheme));
        }
    }

    private VirtualFileProvider findProvider(String path) {
        String scheme = UriParser.extractScheme(path);
        if (scheme == null) {
            // A path without a scheme, e.g. /data/graph.csv, is treated as a local file;
            // classpath:/conf/a.json selects the classpath provider.
            scheme = "file";
        }

        LOG.trace("look for provider with scheme {}", scheme);
        VirtualFileProvider vfp = providers.get(scheme);
        if (vfp == null) {
            throw new UnsupportedOperationException(ErrorMessages.getMessage("VFS_PROVIDER_NOT_FOUND", scheme, path));
        }
        return vfp;
    }


    public VirtualFile resolve(String path) throws IOException {
        return resolve(path, Collections.emptyMap());
    }

    public VirtualFile resolve(String path, Map<String, String> attributes) throws IOException {
        LOG.trace("resolve {} (with attributes: {})", path, attributes);
        VirtualFileProvider vfp = findProvider(path);
        // Resolving does not check existence; find adds that check.
        return vfp.resolve(path, attributes);
    }

    public VirtualFile find(String path) throws IOException {
        return find(path, Collections.emptyMap());
    }

    public VirtualFile find(String path, Map<String, String> attributes) throws IOException {
        VirtualFile file = resolve(path, attributes);
        // A missing file fails here with FileNotFoundException before any stream is opened.
        if (!file.exists()) {
            throw new FileNotFoundException(ErrorMessages.getMessage("FILE_NOT_FOUND", path));
        }
        return file;
    }

    public boolean isLocalFileSystemPath(String path) {
        String scheme = UriParser.extractScheme(path);
        // A path with no scheme counts as local, matching the fallback in findProvider.
        return (scheme == null || scheme.equals("file"));
    }

    /**
     * Resolves a relative path against a parent path.
     *
     * @param parent the parent path; if null, the relative part is returned as is
     * @param relative the relative part; if it has a scheme, it is returned as is
     * @return combined path
     * @throws IOException if the path cannot be resolved
     */
    public String resolve(String parent, String relative) throws IOException {
        if (parent == null) {
            return relative;
        }

        if (UriParser.extractScheme(relative) != null) {
            return relative;
        }

        LOG.trace("try resolve {} on {}", relative, parent);
        // The parent's scheme picks the provider, and that provider decides how the two parts are
        // joined. The joined result is read back through getPath.
        VirtualFileProvider vfp = findProvider(parent);
        LOG.trace("using provider: {}", vfp.getClass());
        VirtualFile file = vfp.resolve(parent, relative);
        String combined = file.getPath();
        LOG.trace("-> {}", combined);
        return combined;
    }

    /**
     * <p>
     * Converts the given input stream to a GZIP input stream, if the file being read from appears to be a GZIP file.
     * </p>
     * <p>
     * The returned input stream must be used instead of the one handed in.
     * </p>
     * 
     * @param input
     *            the input stream with file contents used for file type detection
     * @return the input stream handed in, but decorated with a GZIP stream if determined necessary based on whether the
     *         file is a GZIP file or not
     * @throws IOException
     *             if the file type check fails
     */
    private static InputStream convertToGzipStreamIfNeeded(InputStream input) throws IOException {
        // Two bytes suffice for the gzip signature, and the pushback buffer is sized to hold them.
        int bytesOfMagicNumber = 2;
        PushbackInputStream pushbackStream = new PushbackInputStream(input, bytesOfMagicNumber);
        byte[] magicNumber = new byte[bytesOfMagicNumber];
        // read may return fewer than two bytes, for example 1 on a one-byte file; the second array
        // slot then stays 0 and the signature cannot match.
        int bytesRead = pushbackStream.read(magicNumber);
        if (bytesRead == -1) { // empty file
            return pushbackStream;
        } else {
            // The bytes read are pushed back, so the caller, or the GZIPInputStream, sees the
            // content from its first byte.
            pushbackStream.unread(magicNumber, 0, bytesRead);

            if (matchesGzipMagicNumber(magicNumber)) {
                // A stream starting with 0x1f 0x8b is decompressed, and any other stream is
                // returned raw.
                return new GZIPInputStream(pushbackStream);
            } else {
                return pushbackStream;
            }
        }
    }

    private static boolean matchesGzipMagicNumber(byte[] magicNumber) {
        if (magicNumber == null || magicNumber.length < 2) {
            return false;
        } else {
            return (magicNumber[0] == (byte) 0x1f && magicNumber[1] == (byte) 0x8b);
        }
    }

    public InputStream getInputStream(String path) throws IOException {
        return getInputStream(path, Collections.emptyMap());
    }

    public InputStream getInputStream(String path, Map<String, String> attributes) throws IOException {
        return find(path, attributes).getInputStream();
    }

    public InputStream getInputStream(String path, boolean detectGzip, Map<String, String> attributes)
            throws IOException {
        InputStream inputStream = getInputStream(path, attributes);
        return detectGzip ? convertToGzipStreamIfNeeded(inputStream) : inputStream;
    }

    public OutputStream getOutputStream(String path, boolean overwrite) throws IOException {
        return getOutputStream(path, overwrite, CompressionScheme.NONE);
    }

    public OutputStream getOutputStream(String path, boolean overwrite, CompressionScheme compressionScheme)
            throws IOException {
        return getOutputStream(path, overwrite, compressionScheme, Collections.emptyMap());
    }

    public OutputStream getOutputStream(String path, boolean overwrite, Map<String, String> attributes)
            throws IOException {
        return getOutputStream(path, overwrite, CompressionScheme.NONE, attributes);
    }

    public OutputStream getOutputStream(String path, boolean overwrite, CompressionScheme compressionScheme,
            Map<String, String> attributes) throws IOException {
        VirtualFile file = resolve(path, attributes);
        // An existing file with overwrite false is refused before anything is created or opened.
        if (file.exists() && !overwrite) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("FILE_EXISTS_NO_OVERWRITE", path));
        }
        if (!file.exists()) {
            // The file is created before its stream is requested, for back ends such as
            // commons-vfs that need it to exist.
            file.createFile();
        }
        // A null scheme is treated as NONE, so callers may pass null for no compression.
        compressionScheme = compressionScheme == null ? CompressionScheme.NONE : compressionScheme;
        switch (compressionScheme) {
        case GZIP:
            // The gzip trailer is written only when the returned stream is closed, so callers must
            // close it for the output to be complete.
            return new GZIPOutputStream(file.getOutputStream());
        case NONE:
            return file.getOutputStream();
        default:
            throw new IllegalEnumConstantException(compressionScheme);
        }
    }

    @Override
    public void close() throws Exception {
        // Reading FSM initializes CommonsVfsProvider if that class has not been loaded yet.
        // Because FSM is static and shared, closing its replicator affects every user of the
        // commons-vfs provider.
        DefaultFileSystemManager manager = CommonsVfsProvider.FSM;
        if (manager instanceof DefaultFileSystemManager) {
            FileReplicator replicator = manager.getReplicator();
            if (replicator instanceof DefaultFileReplicator) {
                DefaultFileReplicator defaultFileReplicator = (DefaultFileReplicator) replicator;
                // Closing the DefaultFileReplicator deletes the temporary files it generated.
                defaultFileReplicator.close();
            } else {
                LOG.warn("File replicator {} does not support cleaning up generated temporary files", replicator);
            }
        } else {
            LOG.warn("File system manager {} does not support cleaning up generated temporary files", manager);
        }
    }
    
}
