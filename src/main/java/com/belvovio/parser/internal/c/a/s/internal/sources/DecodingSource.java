/*
 * Decides how a stream's contents are held: when the probe allows memory use, it reads up to the
 * options' temp-byte limit, and if the whole stream fits it wraps those bytes directly. Otherwise
 * the bytes already read go as a prefix to BufferedStreamSource, which stores them and the rest of
 * the stream in memory or a temp file. resolve makes this choice once and caches the result in
 * resolved, which openStream, getMemorySize and dispose delegate to. If the temp file cannot be
 * created and memory use is allowed, the remainder is read into memory instead.
 */
package com.belvovio.parser.internal.c.a.s.internal.sources;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.blob.temp.BlobOptions;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSource;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSourceFactory;
import com.belvovio.parser.internal.c.a.s.internal.storage.StorageException;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.blob.temp.CanDownloadInMemoryHandler;

/**
 * Selects the appropriate concrete source after prefix sniffing and optional buffering.
 *
 */
public class DecodingSource implements DataSource
{
    /**
     * Asked once per resolve whether this source may be held in memory, given the temp-byte limit.
     */
    private final CanDownloadInMemoryHandler probe;
    private final SeekableStream sourceStream;
    private final BlobOptions options;
    /**
     * Initializes a new instance of the {@link DecodingSource} class.
     *
     * @param sourceStream The source stream.
     * @param options The storage options.
     * @param probe The probe that decides whether the data may be kept in memory.
     */
    public DecodingSource(SeekableStream sourceStream, BlobOptions options, CanDownloadInMemoryHandler probe)
    {
        this.sourceStream = sourceStream;
        this.options = options;
        this.probe = probe;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getBytes()
    {
        if (this.resolved == null)
        {
            // This path skips the probe and buffering and reads the rest of the stream straight
            // into memory; because resolved is then set, a later resolve returns at once.
            byte[] bytes = StreamUtils.readAllBytes(this.sourceStream, options.getBufferSize());
            this.resolved = DataSourceFactory.fromBytes(bytes);

            return this.resolved.getBytes();
        }
        else
        {
            return this.resolved.getBytes();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SeekableStream openStream()
    {
        this.resolve();
        return this.resolved.openStream();
    }

    private DataSource resolved;

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getMemorySize()
    {
        // Reports 0 until resolve or getBytes has chosen a concrete source.
        return this.resolved == null ? 0L : this.resolved.getMemorySize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void dispose()
    {
        if (this.resolved != null)
        {
            this.resolved.dispose();
            // Clearing the field makes a repeated dispose a no-op.
            this.resolved = null;
        }
    }

    /**
     * Resolves the concrete source, keeping the data in memory when allowed and buffering it otherwise.
     */
    public final void resolve()
    {
        if (this.resolved != null)
        {
            return;
        }

        byte[] prefixBytes = null;
        // When this is false, the short-circuit below skips readPrefix, so prefixBytes stays null
        // and everything goes through BufferedStreamSource.
        boolean canDownloadInMemory = this.probe.canDownload(this, options.getMaxTempBytes());

        final byte[][] bytes = new byte[1][];
        // True only when the whole stream was read within the limit; on false, any bytes read so
        // far are still returned in bytes[0] and must not be lost.
        boolean isInMemoryRead = canDownloadInMemory && this.readPrefix(options.getMaxTempBytes(), bytes);

        prefixBytes = bytes[0];

        if (isInMemoryRead)
        {
            this.resolved = DataSourceFactory.fromBytes(prefixBytes);
        }
        else
        {
            // The partly consumed stream is passed with its prefix, so the buffered copy starts at
            // byte zero.
            final BufferedStreamSource buffered = new BufferedStreamSource(options, this.sourceStream, prefixBytes);
            try
            {
                buffered.loadData();
                this.resolved = buffered;
            }
            catch (StorageException ex)
            {
                buffered.dispose();
                this.options.getErrorHandler().report(ex.toString());
                // loadData raises StorageException when the temp file cannot be opened, before it
                // reads the source, so the stream still sits just after the prefix.
                if (canDownloadInMemory)
                {
                    // Fall back to an in-memory copy of the prefix and the rest of the stream.
                    this.resolved = this.concatWithStream(prefixBytes, this.sourceStream);
                }
                else
                {
                    // Without permission to use memory there is no fallback, so the cause is
                    // rethrown unchecked.
                    throw new RuntimeException(ex.getInnerException());
                }
            }
            catch (RuntimeException e)
            {
                // Any other failure also releases the buffered source, which deletes a temp file
                // left on disk.
                buffered.dispose();
                throw e;
            }
        }
    }

    /**
     * Creates an in-memory source from the prefix bytes followed by the remaining bytes of the given stream.
     */
    private DataSource concatWithStream(byte[] prefixBytes, SeekableStream output)
    {
        MemoryStream2 buffer = new MemoryStream2();

        try
        {
            if (prefixBytes != null)
            {
                buffer.write(prefixBytes, 0, prefixBytes.length);
            }

            // Despite its name, output is read from here, taking everything after the prefix.
            byte[] remaining = StreamUtils.readAllBytes(output, options.getBufferSize());
            buffer.write(remaining, 0, remaining.length);

            return DataSourceFactory.fromBytes(buffer.toArray());
        }
        finally
        {
            if (buffer != null)
            {
                buffer.dispose();
            }
        }
    }

    private boolean readPrefix(final long maxBytes, final byte[][] prefixBytes)
    {
        prefixBytes[0] = null;

        // The smaller of the limit and the buffer size is tested, so a zero limit or zero buffer
        // size returns false at once with a null prefix.
        if ((maxBytes < options.getBufferSize() ? maxBytes : options.getBufferSize()) == 0L)
        {
            return false;
        }

        final MemoryStream2[] buffer = new MemoryStream2[] { new MemoryStream2() };

        try
        {
            boolean consumed = StreamUtils.readChunks(this.sourceStream, new StreamUtils.ChunkCallback()
            {
                @Override
                public boolean onChunk(byte[] chunk, int length)
                {
                    // Empty chunks add nothing and let reading continue.
                    if (length == 0)
                    {
                        return true;
                    }

                    buffer[0].write(chunk, 0, length);
                    // Returning false stops reading once the buffer passes maxBytes; with maxBytes
                    // 100 and 64-byte chunks, the second chunk brings the length to 128 and stops
                    // it, leaving 128 bytes as the prefix.
                    return ObjectCasts.toInt64Clamped(buffer[0].getLength(), 11) <= maxBytes;
                }
            }, options.getBufferSize());

            // The buffer is copied out before the finally block disposes it.
            prefixBytes[0] = buffer[0].toArray();
            return consumed;
        }
        finally
        {
            if (buffer[0] != null)
            {
                buffer[0].dispose();
            }
        }
    }
}
