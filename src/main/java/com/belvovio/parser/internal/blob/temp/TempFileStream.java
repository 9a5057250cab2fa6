/*
 * Gives a writable DocumentSource for a target path. When the registered stream is a
 * DocumentSource opened on that same full path, writes go to a fresh temp file instead, after
 * pending zip entries have been decoded. dispose then closes the writer, disposes the source
 * stream, moves the temp file over the target, reopens the target and passes the new stream to the
 * callback. open must come before dispose.
 */
package com.belvovio.parser.internal.blob.temp;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

public class TempFileStream implements IDisposable {
    private final String filePath;
    private final BlobManager blobManager;
    private final TempStreamCallback callback;
    private SeekableStream stream;
    private String tempFilePath;
    private DocumentSource tempFile;

    public TempFileStream(BlobManager blobManager, SeekableStream stream, String filePath, TempStreamCallback callback) {
        this.blobManager = blobManager;
        this.stream = stream;
        this.callback = callback;
        // The path is made absolute so isSourceMatch can compare it with the stream's full file
        // path.
        this.filePath = PathUtil.getFullPath(filePath);
    }

    public final DocumentSource open() {
        if (!this.isSourceMatch()) {
            return this.openTempFile(this.filePath);
        } else {
            // Lazy zip entries are decoded while the original file is still intact, before
            // anything is written.
            this.blobManager.loadPendingZipEntries();
            this.createTempFilePath();
            return this.openTempFile(this.tempFilePath);
        }
    }

    private boolean isSourceMatch() {
        if (!ObjectCasts.isInstanceOf(this.stream, DocumentSource.class)) {
            return false;
        } else if (!StringHelper.equals(PathUtil.getFullPath(((DocumentSource) this.stream).getFilePath()), this.filePath)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void dispose() {
        // The writer is closed before the temp file is moved.
        if (this.tempFile != null) {
            this.tempFile.dispose();
        }
        // This is true only when open took the temp-file branch and the file still exists; direct
        // writes need no move.
        if (this.tempFileExists()) {
            // The source stream is disposed first because it is open on the file that gets
            // replaced.
            this.stream.dispose();
            CffValueFactory.moveFile(this.tempFilePath, this.filePath, true);
            CffValueFactory.deleteFile(this.tempFilePath);
            // The stream field now points at the reopened target, and the callback receives it.
            this.reopenAsResult(this.filePath);
        }
    }

    private boolean tempFileExists() {
        return !StringHelper.isNullOrEmpty(this.tempFilePath) && CffValueFactory.fileExists(this.tempFilePath);
    }

    private DocumentSource openTempFile(String tempFilePath) {
        this.tempFile = new DocumentSource(tempFilePath, 2, 2);
        return this.tempFile;
    }

    private void createTempFilePath() {
        // The temp file service starts lazily on first use; if init fails, getNextTempFilePath
        // throws InvalidOperationException.
        if (!this.blobManager.getTempFileService().getInitialized()) {
            this.blobManager.getTempFileService().init();
        }
        this.tempFilePath = this.blobManager.getTempFileService().getNextTempFilePath();
    }

    private void reopenAsResult(String filePath) {
        this.stream = new DocumentSource(filePath, 3, 1, 1);
        this.callback.handleStream(this.stream);
    }

    public abstract static class TempStreamCallback extends DelegateBase {
        public abstract void handleStream(SeekableStream stream);
    }
}
