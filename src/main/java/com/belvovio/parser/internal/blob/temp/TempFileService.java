/*
 * Manages one temp directory for a BlobManager. init sweeps stale directories under the base path
 * that start with the prefix, creates this instance's directory and keeps a .pid file open in it.
 * getNextTempFilePath then hands out fresh paths inside that directory, and dispose closes the
 * .pid file and deletes the directory. All state is read and changed under one lock, and init must
 * succeed before any path is asked for.
 */
package com.belvovio.parser.internal.blob.temp;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.io.FileUtils;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public final class TempFileService implements ITempFileService {
    private final Object lock;
    private String pidPath;
    private boolean initialized;
    private final ErrorHandler errorHandler;
    private final TempFileInfo tempFileInfo;
    private DocumentSource pidLockFile;

    public TempFileService() {
        this.lock = new Object();
        this.initialized = false;
        this.errorHandler = new DefaultErrorHandler();
        this.tempFileInfo = new DefaultTempFileInfo();
    }

    public TempFileService(String rootPath) {
        this.lock = new Object();
        this.initialized = false;
        this.errorHandler = new DefaultErrorHandler();
        this.tempFileInfo = new DefaultTempFileInfo(rootPath);
    }

    public TempFileService(ErrorHandler errorHandler, TempFileInfo tempFileInfo) {
        this.lock = new Object();
        this.initialized = false;
        if (errorHandler == null) {
            throw new ArgumentNullException("errorHandler");
        } else if (tempFileInfo == null) {
            throw new ArgumentNullException("tempFileInfo");
        } else {
            this.errorHandler = errorHandler;
            this.tempFileInfo = tempFileInfo;
        }
    }

    @Override
    public final String getNextTempFilePath() {
        // The GUID is made outside the lock, and the returned path is not created on disk.
        String fileName = Guid.newGuid().toString("N");
        synchronized (this.lock) {
            if (!this.initialized) {
                // This is also thrown after a failed init, because init leaves initialized false.
                throw new InvalidOperationException("Blob temp file service is not initialized successfully");
            } else {
                return PathUtil.combine(this.tempFileInfo.getTempDirectory(), fileName);
            }
        }
    }

    @Override
    public final boolean getInitialized() {
        synchronized (this.lock) {
            return this.initialized;
        }
    }

    public final TempFileInfo getTempFileInfo() {
        return this.tempFileInfo;
    }

    @Override
    public final void init() {
        synchronized (this.lock) {
            if (this.initialized) {
                throw new InvalidOperationException("Already initialized");
            } else {
                // The sweep runs before this instance's directory is created, so it cannot match
                // the new directory.
                this.cleanupStaleTempFiles();
                this.pidPath = PathUtil.combine(this.tempFileInfo.getTempDirectory(), ".pid");

                try {
                    FileUtils.createDirectory(this.tempFileInfo.getTempDirectory());
                    this.pidLockFile = new DocumentSource(this.pidPath, 1);
                } catch (RuntimeException ex) {
                    this.errorHandler.logError(ex.toString());
                    return;
                }

                this.initialized = true;
            }
        }
    }

    @Override
    public final void dispose() {
        synchronized (this.lock) {
            if (!this.initialized) {
                // Even without a successful init, a directory left by a partly failed init is
                // removed.
                if (FileUtils.directoryExists(this.tempFileInfo.getTempDirectory())) {
                    FileUtils.deleteDirectory(this.tempFileInfo.getTempDirectory());
                }

            } else {
                // The .pid file is closed and deleted before the directory itself is deleted.
                if (this.pidLockFile != null) {
                    this.pidLockFile.close();
                    CffValueFactory.deleteFile(this.pidPath);
                }

                FileUtils.deleteDirectory(this.tempFileInfo.getTempDirectory());
            }
        }
    }

    // Deletes temp directories left by earlier runs whose .pid file can be opened.
    private void cleanupStaleTempFiles() {
        for (String dir : FileUtils.getDirectories(this.tempFileInfo.getBaseDirectory(),
                StringHelper.format("{0}*", new Object[]{this.tempFileInfo.getPrefix()}))) {
            String pidFile = PathUtil.combine(dir, ".pid");

            try {
                // The lock is only a probe and is released at once. Failing to open it throws to
                // the outer catch, which skips the directory; delete errors are logged so the loop
                // goes on.
                IDisposable locked = CffValueFactory.openLock(pidFile, 3, 3, 0);
                if (locked != null) {
                    locked.dispose();
                }

                try {
                    FileUtils.deleteDirectory(dir, true);
                } catch (RuntimeException ex) {
                    this.errorHandler.logError(ex.toString());
                }
            } catch (RuntimeException ex) {
                // skip directories whose .pid file cannot be opened
            }
        }

    }
}
