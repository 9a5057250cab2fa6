/*
 * Wraps a file stream as a base stream that remembers its file path and can delete files it
 * created during cleanup. The static create and openFile methods set the flags: created files may
 * be marked temporary and opened files may not. Cleanup checks both flags before deleting.
 * Replacing the base stream is refused when the new stream points to the same path.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.bundled.graphics.engine.internal.io.FileStreamHelper;
import com.belvovio.parser.internal.bundled.graphics.engine.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;

public final class FileBackedStream extends BaseStream {
    /**
     * True only for streams made by create; it gates both disposeCore and deletion.
     */
    private final boolean canBeTemporary;
    /**
     * Taken from the stream at construction and kept even if the base stream is later replaced.
     */
    private final String path;
    private boolean isTemporary;

    private FileBackedStream(FileStream2 stream, boolean canBeTemporary, boolean isTemporary, boolean canMutate) {
        this(stream, canBeTemporary, isTemporary, canMutate, false);
    }

    private FileBackedStream(FileStream2 stream, boolean canBeTemporary, boolean isTemporary, boolean canMutate, boolean disposeStream) {
        super(stream, canMutate, disposeStream);
        this.canBeTemporary = canBeTemporary;
        this.isTemporary = isTemporary;
        this.path = stream.getPath();
    }

    public final boolean isTemporal() {
        this.throwIfDisposed();
        return this.isTemporary;
    }

    /**
     * Chooses whether cleanup will delete the file; for opened files this throws, because
     * requireExplicit rejects them.
     */
    public final void disposeCore(boolean disposeAndDelete) {
        this.throwIfDisposed();
        this.requireExplicit();
        this.isTemporary = disposeAndDelete;
    }

    public final boolean isExplicit() {
        this.throwIfDisposed();
        return this.canBeTemporary;
    }

    public final String getPath() {
        this.throwIfDisposed();
        return this.path;
    }

    /**
     * A null argument returns null instead of throwing, in both unwrap methods.
     */
    public static AbstractStream unwrapStream(FileBackedStream image) {
        AbstractStream result = null;
        if (image != null) {
            result = image.getBaseStream();
        }

        return result;
    }

    public static FileStream2 unwrapFileStream(FileBackedStream image) {
        FileStream2 result = null;
        if (image != null) {
            result = (FileStream2) image.getBaseStream();
        }

        return result;
    }

    public static FileBackedStream open(String fileLocation) {
        return openFile(fileLocation, false);
    }

    /**
     * The second argument becomes the initial temporary flag, so passing true makes cleanup delete
     * the file unless disposeCore(false) runs first.
     */
    public static FileBackedStream createTemporary(String fileLocation, boolean canBeMadePersistant) {
        return create(fileLocation, canBeMadePersistant, false);
    }

    static FileBackedStream create(String fileLocation, boolean canBeMadePersistant, boolean closeStream) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException2("fileLocation");
        } else {
            // The wrapper is mutable and may be made temporary, and closeStream is passed on as
            // the dispose flag for the underlying stream.
            return new FileBackedStream(FileStreamHelper.create(fileLocation), true, canBeMadePersistant, true, closeStream);
        }
    }

    static FileBackedStream openFile(String fileLocation, boolean closeStream) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException2("fileLocation");
        } else {
            // Opened files get both temporary flags set to false, so cleanup never deletes them.
            return new FileBackedStream(FileStreamHelper.open(fileLocation, 3, 3, 3), false, false, true, closeStream);
        }
    }

    @Override
    protected void cleanup() {
        // The flag is cleared after deleting and before the base cleanup runs, so a repeated
        // cleanup does not delete again.
        if (this.canBeTemporary && this.isTemporary) {
            FileStreamHelper.delete(this.path);
            this.isTemporary = false;
        }

        super.cleanup();
    }

    @Override
    protected void setBaseStream(AbstractStream value) {
        FileStream2 fileStream = TypeUtils.tryCast(value, FileStream2.class);
        // Both paths are normalized before comparing, so differences the normalizer removes cannot
        // hide a match. A stream that tryCast does not return as a FileStream2 is accepted.
        if (fileStream != null && StringHelper.pathsEqual(StringHelper.normalizePath(fileStream.getPath()), StringHelper.normalizePath(this.path))) {
            throw new BaseXmpException("Saving to the same stream is not allowed.");
        } else {
            super.setBaseStream(value);
        }
    }

    private void requireExplicit() {
        if (!this.canBeTemporary) {
            throw new BaseXmpException("The stream was not created explicitly and cannot be marked as temporal or persistent.");
        }
    }
}
