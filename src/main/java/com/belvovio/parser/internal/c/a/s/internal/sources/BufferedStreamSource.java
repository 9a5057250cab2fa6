/*
 * Copies a source stream, together with any bytes already read from it, into either a byte array
 * or a temp file so that the data can be read back more than once. loadData chooses the target
 * from the options, and getBytes and openStream call it on first use. When the data went to a temp
 * file, getBytes reads the file into memory and deletes it, so later calls are served from the
 * cached array. dispose deletes a temp file that is still on disk.
 */
package com.belvovio.parser.internal.c.a.s.internal.sources;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.io.FileHelper;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.blob.temp.BlobOptions;
import com.belvovio.parser.internal.c.a.s.internal.storage.DataSource;
import com.belvovio.parser.internal.c.a.s.internal.storage.StorageException;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Materializes a source stream by buffering it either in memory or in a temp file.
 *
 */
public class BufferedStreamSource implements DataSource
{

    /**
     * Supplies the buffering switch, the chunk size, the temp-file service and the error handler
     * used to report delete failures.
     */
    private final BlobOptions decoderContext;
    private final SeekableStream sourceStream;

    /**
     * Initializes a new instance of the {@link BufferedStreamSource} class.
     *
     * @param decoderContext The storage options.
     * @param sourceStream The stream to buffer.
     * @param prefixBytes An optional already-read prefix that must be written before the rest of the stream.
     */
    public BufferedStreamSource(final BlobOptions decoderContext, final SeekableStream sourceStream, final byte[] prefixBytes)
    {
        // Only the stream is checked; a null decoderContext fails later, when loadData reads the
        // options.
        if (sourceStream == null)
        {
            throw new ArgumentNullException("sourceStream");
        }

        this.decoderContext = decoderContext;
        this.prefixBytes = prefixBytes;
        this.sourceStream = sourceStream;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void dispose()
    {
        if (this.hasTempFile())
        {
            this.deleteTempFile();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getBytes()
    {
        // Three outcomes: bytes already cached are returned, in-memory loading fills cachedBytes
        // directly, and a temp-file load is read back into cachedBytes and its file removed.
        if (this.cachedBytes == null)
        {
            if (!this.hasTempFile())
            {
                this.loadData();
                if (this.cachedBytes != null)
                {
                    return this.cachedBytes;
                }
            }

            // This is reached both after a temp-file load and when an earlier loadData already
            // wrote the file.
            this.cachedBytes = this.tempFile.getBytes();
            this.deleteTempFile();
        }

        return this.cachedBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SeekableStream openStream()
    {
        // Unlike getBytes, a temp-file result is streamed from disk and the file is kept.
        if (this.cachedBytes == null)
        {
            if (!this.hasTempFile())
            {
                this.loadData();
                if (this.cachedBytes != null)
                {
                    return new MemoryStream2(this.cachedBytes);
                }
            }

            return this.tempFile.openStream();
        }

        return new MemoryStream2(this.cachedBytes);
    }
    /**
     * Bytes consumed from the source before this object was built; they must come first in the
     * buffered copy.
     */
    private byte[] prefixBytes;
    /**
     * Non-null only after an in-memory load or a getBytes call, and it is the only figure
     * getMemorySize counts.
     */
    private byte[] cachedBytes;

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getMemorySize()
    {
        return ObjectCasts.toInt64Clamped(this.cachedBytes == null ? 0 : this.cachedBytes.length, 9);
    }

    /**
     * Set by createTempFile and cleared by deleteTempFile once the file is removed.
     */
    private TextSource tempFile;

    /**
     * Buffers the source stream in memory or in a temp file, depending on the options.
     */
    public final void loadData()
    {

        // When this flag is true the data goes to memory instead of a temp file.
        if (this.decoderContext.getLazyLoadEnabled())
        {
            this.loadInMemory();
            return;
        }

        this.createTempFile();

        // A one-element holder lets the stream be assigned inside the try block and still be used
        // by the anonymous callback below.
        final DocumentSource[] tempStream = new DocumentSource[1];
        tempStream[0] = null;
        try
        {
            tempStream[0] = new DocumentSource(this.tempFile.getText(), 1, 2);
        }
        catch (RuntimeException e)
        {
            if (tempStream[0] != null)
            {
                tempStream[0].dispose();
            }

            // The failure to open the temp file is wrapped in StorageException, which
            // DecodingSource.resolve catches to fall back to memory.
            throw new StorageException(StringHelper.format("Temp file '{0}' could not be created", new Object[]{ this.tempFile.getText() }), e);
        }

        try
        {
            // The prefix is written before the chunks so that the file keeps the original byte
            // order.
            if (this.prefixBytes != null)
            {
                tempStream[0].write(this.prefixBytes, 0, this.prefixBytes.length);
            }

            // Each chunk is appended as it is read, so the whole stream is never held in memory at
            // once.
            StreamUtils.readChunks(this.sourceStream, new StreamUtils.ChunkCallback()
            {
                @Override
                public boolean onChunk(byte[] buffer, int count)
                {
                    tempStream[0].write(buffer, 0, count);
                    return true;
                }
            }, this.decoderContext.getBufferSize());
        }
        finally
        {
            // The file stream is closed whether or not copying succeeds, so the file can later be
            // read or deleted.
            tempStream[0].dispose();
        }
    }

    private void deleteTempFile()
    {
        try
        {
            FileHelper.delete(this.tempFile.getText());
            this.tempFile.dispose();
            this.tempFile = null;
        }
        catch (RuntimeException e)
        {
            // Delete failures are reported rather than thrown, and tempFile then stays set.
            this.decoderContext.getErrorHandler().report(e.getMessage());
        }
    }

    /**
     * A path alone is not enough; the file must also exist on disk.
     */
    private boolean hasTempFile()
    {
        return this.tempFile != null && this.tempFile.isWellFormed();
    }

    private void createTempFile()
    {
        // An existing TextSource is reused, so a second loadData writes to the same path.
        if (this.tempFile != null)
        {
            return;
        }

        if (!this.decoderContext.getTempFileService().getInitialized())
        {
            this.decoderContext.getTempFileService().init();
        }

        String path = this.decoderContext.getTempFileService().getNextTempFilePath();
        this.tempFile = new TextSource(path);
    }

    private void loadInMemory()
    {
        final MemoryStream2 buffer = new MemoryStream2();

        try
        {
            if (this.prefixBytes != null)
            {
                buffer.write(this.prefixBytes, 0, this.prefixBytes.length);
            }

            byte[] bytes = StreamUtils.readAllBytes(this.sourceStream);
            buffer.write(bytes, 0, bytes.length);

            this.cachedBytes = buffer.toArray();
            // The prefix is dropped once it is merged into cachedBytes.
            this.prefixBytes = null;
        }
        finally
        {
            if (buffer != null)
            {
                buffer.dispose();
            }
        }
    }
}
