package com.belvovio.parser.internal.c.a.s.internal.sources;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.BufferedStream;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.blob.temp.BlobOptions;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSource;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.blob.temp.CanDownloadInMemoryHandler;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipArchiveEntry;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntryStream;

/**
 * Decodes the contents of a ZIP entry and materializes them as a resolved source.
 *
 */
public class ZipEntrySource implements DataSource
{

    private final CanDownloadInMemoryHandler entryCache;
    private final BlobOptions decoderFactory;
    private final ZipArchiveEntry zipEntry;

    /**
     * Initializes a new instance of the {@link ZipEntrySource} class.
     *
     * @param zipEntry The ZIP entry metadata.
     * @param decoderFactory The storage options.
     * @param entryCache A callback that decides whether the entry should be cached in memory.
     */
    public ZipEntrySource(final ZipArchiveEntry zipEntry, final BlobOptions decoderFactory, final CanDownloadInMemoryHandler entryCache)
    {
        if (zipEntry == null)
        {
            throw new ArgumentNullException("zipEntry");
        }

        this.zipEntry = zipEntry;
        this.decoderFactory = decoderFactory;
        this.entryCache = entryCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getBytes()
    {
        // getBytes forces decoding, so later openStream calls are served by the decoded source.
        if (this.decoded == null)
        {
            this.decode();
        }

        return this.decoded.getBytes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SeekableStream openStream()
    {
        // Until decoding happens, each open reads the archive entry again from the start.
        if (this.decoded != null)
        {
            // Reuse the decoded source once decoding has happened.
            return this.decoded.openStream();
        }

        // Otherwise read the entry directly without decoding it.
        return new BufferedStream(this.zipEntry.open(), (int) StreamUtils.BUFFER_SIZE);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final long getMemorySize()
    {
        // Memory is counted only once decoding has happened; a raw entry stream adds 0.
        return this.decoded == null ? 0L : this.decoded.getMemorySize();
    }

    private DecodingSource decoded;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void dispose()
    {
        if (this.decoded != null)
        {
            this.decoded.dispose();
        }
    }

    /**
     * Gets a value indicating whether this entry has not been decoded yet.
     */
    public final boolean needsDecoding()
    {
        return this.decoded == null;
    }

    /**
     * Decodes the given entry into temp storage or memory.
     */
    public final void decode()
    {
        // The entry stream is closed in finally once resolve has copied its data, whether or not
        // resolve succeeded.
        ZipEntryStream handle = this.zipEntry.open();
        try
        {
            // The field is set only after resolve succeeds, so if resolve throws, decoded stays null
            // and a later call decodes again from a freshly opened entry stream.
            DecodingSource source = new DecodingSource(handle, this.decoderFactory, this.entryCache);
            source.resolve();
            this.decoded = source;
        }
        finally
        {
            if (handle != null)
            {
                handle.dispose();
            }
        }
    }
}
