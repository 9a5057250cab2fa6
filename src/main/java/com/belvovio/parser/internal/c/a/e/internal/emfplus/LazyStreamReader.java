package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.BufferSource;
import com.belvovio.parser.internal.document.model.FixedBuffer;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;
import com.belvovio.parser.internal.libs.imaging.metafile.system.IDisposable;
import com.belvovio.parser.internal.libs.imaging.metafile.system.io.MemoryStream;

/// <summary>
/// Lazy Stream Reader
/// </summary>
class LazyStreamReader {
    /**
     * When this is null, each read creates a fresh source instead.
     */
    private final BufferSource source;
    private final int length;
    private final int capacity;

    /// <summary>
    /// Initializes a new instance of the <see cref="LazyStreamReader"/> class.
    /// </summary>
    /// <param name="bufferSource">Source of the buffer.</param>
    /// <param name="size">Size of object.</param>
    /// <param name="chunkSize">Size of stream chunk.</param>
    public LazyStreamReader(BufferSource bufferSource, int size, int chunkSize) {
        source = bufferSource;
        length = size;
        capacity = chunkSize;
    }

    /// <summary>
    /// Reads <c>FixedBuffer</c> from the specified stream.
    /// </summary>
    /// <param name="reader">StreamReader where bytes are stored.</param>
    public final BufferSource read(StreamReader2 reader) {
        // Uses the supplied source if there is one; otherwise builds a new one with a FixedBuffer
        // of the chunk capacity.
        BufferSource bufferSource = source;
        if (source == null) {
            bufferSource = new BufferSource();
            bufferSource.setBuffer(new FixedBuffer(capacity));
        }
        // Always reads exactly the configured length of bytes, whether or not the append reports
        // true.
        if (bufferSource.getBuffer().append(reader.readBytes(length))) {
            IDisposable disposable = new MemoryStream(bufferSource.getBuffer().getBuffer());
            if (disposable != null) {
                disposable.dispose();
            }
        }
        return bufferSource;
    }
}
