/*
 * Holds the settings a BlobManager reads: an error handler, a temp file service, memory and temp
 * byte limits, a buffer size and a lazy-load flag. The handler and service are fixed at
 * construction and must not be null, while the limits and the flag can be changed later. DEFAULT
 * is the shared instance with lazy loading turned on.
 */
package com.belvovio.parser.internal.blob.temp;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class BlobOptions {
    public final static BlobOptions DEFAULT;
    private final ErrorHandler errorHandler;
    private final ITempFileService tempFileService;
    /**
     * BlobManager.hasRoomFor compares registered blob sizes plus a request against this value.
     */
    private long maxMemoryBytes;
    private long maxTempBytes;
    private long bufferSize;

    /**
     * Left at false by both constructors; only the static DEFAULT block sets it.
     */
    private boolean lazyLoadEnabled;

    /**
     * This constructor makes its own DefaultErrorHandler, so the service and the options may log
     * through different handlers.
     */
    public BlobOptions(ITempFileService tempFileService) {
        // 1 GiB
        this.maxMemoryBytes = ObjectCasts.toUInt64(1073741824, 9);
        // 50 MiB
        this.maxTempBytes = ObjectCasts.toUInt64(52428800, 9);
        // This is 4096, shared with StreamUtils' own default.
        this.bufferSize = StreamUtils.DEFAULT_BUFFER_SIZE;
        if (tempFileService == null) {
            throw new ArgumentNullException("tempFileService");
        }
        this.errorHandler = new DefaultErrorHandler();
        this.tempFileService = tempFileService;
    }

    public BlobOptions(ErrorHandler errorHandler, ITempFileService tempFileService) {
        // 1 GiB
        this.maxMemoryBytes = ObjectCasts.toUInt64(1073741824, 9);
        // 50 MiB
        this.maxTempBytes = ObjectCasts.toUInt64(52428800, 9);
        this.bufferSize = StreamUtils.DEFAULT_BUFFER_SIZE;
        if (errorHandler == null) {
            throw new ArgumentNullException("errorHandler");
        }
        if (tempFileService == null) {
            throw new ArgumentNullException("tempFileService");
        }
        this.errorHandler = errorHandler;
        this.tempFileService = tempFileService;
    }

    public final ITempFileService getTempFileService() {
        return this.tempFileService;
    }

    public final long getMaxTempBytes() {
        return this.maxTempBytes;
    }

    public final void setMaxTempBytes(long value) {
        this.maxTempBytes = value;
    }

    public final ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    public final long getBufferSize() {
        return this.bufferSize;
    }

    public final long getMaxMemoryBytes() {
        return this.maxMemoryBytes;
    }

    public final void setMaxMemoryBytes(long value) {
        this.maxMemoryBytes = value;
    }

    public final boolean getLazyLoadEnabled() {
        return this.lazyLoadEnabled;
    }

    public final void setLazyLoadEnabled(boolean value) {
        this.lazyLoadEnabled = value;
    }

    static {
        // Every manager built on DEFAULT, including BlobManager.DEFAULT, shares this one
        // TempFileService.
        DEFAULT = new BlobOptions(new TempFileService());
        BlobOptions.DEFAULT.setLazyLoadEnabled(true);
    }

}
