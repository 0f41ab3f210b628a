/*
 * Builds one commons-vfs file system manager, shared by all instances through the static FSM, and
 * exposes its schemes as a VirtualFileProvider. The manager is created once, when the class is
 * initialized. It registers local, temporary, in-memory, archive, compressed and FTP providers,
 * and resolves relative paths against the working directory. Resolved FileObjects are wrapped in
 * CommonsVfsVirtualFile. The manager's replicator temp directory is later released by
 * VirtualFileManager.close.
 */
package oracle.pgx.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import oracle.pgx.common.AbstractPlugin;

import org.apache.commons.vfs2.CacheStrategy;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.cache.DefaultFilesCache;
import org.apache.commons.vfs2.impl.DefaultFileReplicator;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.bzip2.Bzip2FileProvider;
import org.apache.commons.vfs2.provider.ftp.FtpFileProvider;
import org.apache.commons.vfs2.provider.ftps.FtpsFileProvider;
import org.apache.commons.vfs2.provider.gzip.GzipFileProvider;
import org.apache.commons.vfs2.provider.jar.JarFileProvider;
import org.apache.commons.vfs2.provider.local.DefaultLocalFileProvider;
import org.apache.commons.vfs2.provider.ram.RamFileProvider;
import org.apache.commons.vfs2.provider.tar.TarFileProvider;
import org.apache.commons.vfs2.provider.temp.TemporaryFileProvider;
import org.apache.commons.vfs2.provider.zip.ZipFileProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A VirtualFileProvider implementation using commons-vfs.
 */
public class CommonsVfsProvider extends AbstractPlugin implements VirtualFileProvider {

    private static final Logger LOG = LoggerFactory.getLogger(CommonsVfsProvider.class);

    /**
     * Built during class initialization, so a failure in getFileSystemManager surfaces as an
     * ExceptionInInitializerError on first use of this class.
     */
    public static final DefaultFileSystemManager FSM = getFileSystemManager();

    private static DefaultFileSystemManager getFileSystemManager() {
        try {
            DefaultFileSystemManager manager = new DefaultFileSystemManager();

            manager.setFilesCache(new DefaultFilesCache());
            // With ON_RESOLVE, commons-vfs refreshes a file's cached state each time the file is
            // resolved.
            manager.setCacheStrategy(CacheStrategy.ON_RESOLVE);
            Random random = new Random();
            // a separate temp dir for the replicator of this file system manager
            File tempDir = Files.createTempDirectory("vfs_cache" + random.nextLong()).toFile();
            DefaultFileReplicator replicator = new DefaultFileReplicator(tempDir);
            // The same replicator serves as temporary file store and as replicator, so closing it
            // cleans up both kinds of files.
            manager.setTemporaryFileStore(replicator);
            manager.setReplicator(replicator);

            DefaultLocalFileProvider provider = new DefaultLocalFileProvider();
            manager.addProvider("file", provider);
            // Paths with no scheme fall back to the local file provider.
            manager.setDefaultProvider(provider);

            manager.addProvider("tmp", new TemporaryFileProvider());
            manager.addProvider("ram", new RamFileProvider());
            manager.addProvider("zip", new ZipFileProvider());
            manager.addProvider("jar", new JarFileProvider());
            manager.addProvider("tar", new TarFileProvider());
            // tgz and tbz2 reuse the tar provider, which handles the compressed tar forms under
            // these scheme names.
            manager.addProvider("tgz", new TarFileProvider());
            manager.addProvider("tbz2", new TarFileProvider());
            manager.addProvider("gz", new GzipFileProvider());
            manager.addProvider("bz2", new Bzip2FileProvider());
            manager.addProvider("ftp", new FtpFileProvider());
            manager.addProvider("ftps", new FtpsFileProvider());

            // Setting the base file to user.dir makes relative paths resolve against the process's
            // working directory.
            manager.setBaseFile(manager.resolveFile(System.getProperty("user.dir")));

            manager.init();
            return manager;
        } catch (FileSystemException e) {
            throw new IllegalStateException("could not initialize commons-vfs file system manager", e);
        } catch (IOException e) {
            throw new IllegalStateException("could not create temp directory", e);
        }
    }


    @Override
    public List<String> getSchemes() {
        // These schemes are all registered with VirtualFileManager, which rejects a scheme claimed
        // by two providers. None of them may therefore overlap res, classpath, http or https.
        return Arrays.asList(FSM.getSchemes());
    }

    @Override
    public VirtualFile resolve(String path, Map<String, String> attributes) throws IOException {
        if (LOG.isWarnEnabled() && attributes != null && !attributes.isEmpty()) {
            LOG.warn("ignoring unsupported attributes: {}", attributes);
        }
        LOG.debug("resolve {}", path);
        return new CommonsVfsVirtualFile(FSM.resolveFile(path));
    }

    @Override
    public VirtualFile resolve(String parent, String relative) throws IOException {
        LOG.debug("resolve {}", parent);
        // The parent is resolved first, and then relative is resolved against that FileObject, so
        // commons-vfs does the joining.
        FileObject parentFileObject = FSM.resolveFile(parent);
        return new CommonsVfsVirtualFile(FSM.resolveFile(parentFileObject, relative));
    }
}
