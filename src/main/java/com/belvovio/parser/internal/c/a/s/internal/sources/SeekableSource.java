package com.belvovio.parser.internal.c.a.s.internal.sources;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSource;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ForwardingStream;

/**
 * Wraps a seekable stream provided by a caller, exposing it as a seekable source.
 *
 */
public class SeekableSource implements DataSource
{

    private final SeekableStream source;

    /**
     * Initializes a new instance of the {@link SeekableSource} class.
     *
     * @param source A source stream that supports seeking.
     */
    public SeekableSource(SeekableStream source)
    {
        if (source == null)
        {
            throw new ArgumentNullException("sourceStream");
        }

        // A non-seekable stream is refused here because every read rewinds the source to position
        // 0.
        if (!source.canSeek())
        {
            throw new ArgumentException("Stream should be seekable", "sourceStream");
        }

        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getBytes()
    {
        // Cache the data on first read.
        if (this.cachedBytes == null)
        {
            this.rewindSource();
            this.cachedBytes = StreamUtils.readAllBytes(this.source);
        }

        return this.cachedBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SeekableStream openStream()
    {
        if (this.openStream != null && !this.openStream.isDisposed())
        {
            throw new InvalidOperationException("Stream is already opened and not closed");
        }

        this.rewindSource();
        this.openStream = new ForwardingStream(this.source);
        return this.openStream;
    }

    private ForwardingStream openStream;
    private byte[] cachedBytes;

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getMemorySize()
    {
        // Reports only the cached byte array, so it stays 0 until getBytes has run.
        return ObjectCasts.toInt64Clamped(this.cachedBytes == null ? 0 : this.cachedBytes.length, 9);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void dispose()
    {
        if (this.openStream != null && !this.openStream.isDisposed())
        {
            this.openStream.dispose();
        }

        this.openStream = null;
    }

    private void rewindSource()
    {
        // Every read starts from the beginning of the source stream.
        this.source.seek(0L, 0);
    }
}
