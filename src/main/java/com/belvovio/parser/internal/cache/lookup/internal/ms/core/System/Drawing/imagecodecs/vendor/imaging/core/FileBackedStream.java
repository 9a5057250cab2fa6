/*
 * Wraps a file stream in an OffsetStream and records whether the file was created through
 * createFile (explicit) and whether it should be deleted on close (temporary). createFile and
 * openFile are the only entry points: createFile builds an explicit stream whose temporary flag
 * can later be changed, and openFile builds a non-explicit, non-temporary one. When the stream
 * closes, afterClose deletes the file only if it is both explicit and temporary. onCopyTarget
 * refuses a copy whose target file stream has the same normalized path as this one.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.codecs.imaging.lib.internal.io.FileStreamHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class FileBackedStream extends OffsetStream {

    /**
     * True only for streams built by createFile; it decides whether setTemporary is allowed and
     * whether afterClose may delete the file.
     */
    private final boolean explicit;

    /**
     * Not final because setTemporary changes it and afterClose clears it after deleting the file.
     */
    private boolean temporary;

    /**
     * Captured once at construction so afterClose and onCopyTarget can use the path without
     * querying the inner stream.
     */
    private final String filePath;

    /**
     * The initializing constructor.
     */
    private FileBackedStream(FileStream2 fileStream, boolean explicit, boolean temporary, boolean ownStream) {

        // Both factories pass true for ownStream.
        super(fileStream, ownStream);

        this.explicit = explicit;
        this.temporary = temporary;
        this.filePath = fileStream.getPath();
    }

    /**
     * Returns the temporary flag, which via the two factories can be true only on an explicit
     * stream, so for those streams it tells whether closing will delete the file.
     */
    public boolean closeResources() {
        verifyNotDisposed();

        return temporary;
    }

    /**
     * Only streams from createFile may change this flag; openFile streams make requireExplicit
     * throw.
     */
    public void setTemporary(boolean value) {
        verifyNotDisposed();
        requireExplicit();

        this.temporary = value;
    }

    public boolean isExplicit() {
        verifyNotDisposed();
        return explicit;
    }

    public String getFilePath() {
        verifyNotDisposed();
        return filePath;
    }

    /**
     * Returns null for a null argument instead of throwing.
     */
    public static AbstractStream toStream(FileBackedStream stream) {
        AbstractStream result = null;

        if (stream != null) {
            // The inner stream is the one handed to the constructor's super call.
            result = stream.getInnerStream();
        }

        return result;
    }

    public static FileStream2 toFileStream(FileBackedStream stream) {
        FileStream2 result = null;

        if (stream != null) {

            // The cast relies on the inner stream being a FileStream2, which is the type both
            // factories pass to the constructor.
            result = (FileStream2) stream.getInnerStream();
        }

        return result;
    }

    /**
     * Creates an explicit stream over the file at the given path.
     */
    static FileBackedStream createFile(String fullPath, boolean temporary) {
        // Null or empty paths are rejected before the file helper is called.
        if (StringUtils.isNullOrEmpty(fullPath)) {
            throw new ArgumentNullException2("fileLocation");
        }

        // Marked explicit and owning the stream, so afterClose may delete the file when temporary
        // is true.
        return new FileBackedStream(
            FileStreamHelper.create(fullPath),
            true,
            temporary,
            true);
    }

    /**
     * Opens a stream over the file at the given path.
     */
    static FileBackedStream openFile(String fullPath) {
        if (StringUtils.isNullOrEmpty(fullPath)) {
            throw new ArgumentNullException2("fileLocation");
        }

        // Opened files are never explicit or temporary, so closing such a stream never deletes the
        // file.
        return new FileBackedStream(
            FileStreamHelper.open(fullPath, 3),
            false,
            false,
            true);
    }

    @Override
    protected void afterClose() {
        // Both flags must be set; with explicit false the file is left in place even if temporary
        // were true.
        if (explicit && temporary) {
            FileStreamHelper.delete(filePath);
            // Clearing the flag means a repeated afterClose call does not try to delete the file a
            // second time.
            temporary = false;
        }

        // The file deletion runs before the base class close steps.
        super.afterClose();
    }

    @Override
    public void onCopyTarget(AbstractStream target) {
        // Targets that are not file streams come back null here and skip the same-path check
        // entirely.
        FileStream2 another = TypeUtils.asType(target, FileStream2.class);
        if (another != null) {
            // Both paths are normalized before comparing, so two spellings that normalize to the
            // same path are treated as the same file.
            if (StringUtils.areEqual(
                StringUtils.normalize(another.getPath()),
                StringUtils.normalize(this.filePath)))
            {
                // Thrown before super.onCopyTarget runs, so nothing is copied.
                throw new ArgumentException2("Saving to the same stream is not allowed.");
            }
        }
        super.onCopyTarget(target);
    }

    private void requireExplicit() {
        if (!this.explicit) {
            throw new IllegalStateException("The stream was not created explicitly and cannot be marked as temporal or " +
                                                "persistent.");
        }
    }
}
