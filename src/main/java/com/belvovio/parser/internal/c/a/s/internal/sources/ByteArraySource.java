package com.belvovio.parser.internal.c.a.s.internal.sources;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSource;

/**
 * Wraps an in-memory byte array as a resolved source.
 *
 */
public class ByteArraySource implements DataSource
{
    /**
     * Initializes a new instance of the {@link ByteArraySource} class.
     *
     * @param data The backing byte array.
     */
    public ByteArraySource(byte[] data) { this.data = data; }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getBytes() { return this.data; }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SeekableStream openStream() { return new MemoryStream2(this.data); }
    /**
     * {@inheritDoc}
     */
    @Override
    public final long getMemorySize() { return ObjectCasts.toInt64Clamped(this.data == null ? 0 : this.data.length, 9); }

    private final byte[] data;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void dispose() { }
}
