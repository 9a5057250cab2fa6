package com.belvovio.parser.internal.c.a.s.internal.sources;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.io.FileHelper;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSource;

/**
 * Path-backed source: the file is read lazily and kept in memory after the first getBytes.
 */
public class TextSource implements DataSource
{
    /**
     * Initializes a new instance of the {@link TextSource} class.
     *
     * @param path The path of the backing file.
     */
    public TextSource(String path) { this.text = path; }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void dispose() { }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getBytes()
    {
        if (this.cachedBytes == null)
        {
            // A file that changes after this read is not seen by later getBytes calls.
            this.cachedBytes = FileHelper.readAllBytes(this.text);
        }

        return this.cachedBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SeekableStream openStream()
    {
        // Each call opens a new stream over the file, so there is no single-open rule as in
        // SeekableSource.
        return new DocumentSource(this.text, 3, 1);
    }
    private byte[] cachedBytes;

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getMemorySize()
    {
        return ObjectCasts.toInt64Clamped(this.cachedBytes == null ? 0 : this.cachedBytes.length, 9);
    }

    private final String text;

    /**
     * Gets the backing file path.
     */
    public final String getText()
    {
        return this.text;
    }

    /**
     * Gets a value indicating whether the backing file exists.
     */
    public final boolean isWellFormed()
    {
        return FileHelper.exists(this.text);
    }
}
