/*
 * Wraps a Stream2 so that bytes written to it are compressed by a DeflateStream and the compressed
 * output goes to baseStream. The deflater and an 8192-byte output buffer are created lazily on
 * first use. write feeds input in and drains output until the deflater is idle. close runs a final
 * deflate(true) pass, then releases the deflater and, unless leaveOpen is set, the base stream.
 * Reading and seeking throw, while length and capability queries pass through to baseStream.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

import com.belvovio.parser.internal.lib.shared.runtime.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.lib.shared.runtime.internal.streams.Stream2;
import com.belvovio.parser.internal.lib.shared.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.lib.shared.runtime.system.exceptions.NotImplementedException;

public class DeflateOutputStream extends Stream2
{
	/**
	 * close sets this to null, which marks the stream as closed.
	 */
	protected Stream2 baseStream;

	private final boolean leaveOpen;
	private final int level;
	private final boolean nowrap;

	/**
	 * Not assigned in this class; while it is null, write skips the checksum and getChecksumValue
	 * returns 0.
	 */
	private Crc32 checksum;
	private DeflateStream deflater;

	protected int bufferSize = 8192;
	protected byte[] buffer;
	
	private boolean finished;
	
	public DeflateOutputStream(Stream2 stream, int level, boolean nowrap, boolean leaveOpen)
    {
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.level = level;
        this.nowrap = nowrap;
    }

	@Override
	public boolean canRead()
	{
		return this.baseStream.canRead();
	}

	@Override
	public boolean canSeek()
	{
		return this.baseStream.canSeek();
	}

	@Override
	public boolean canWrite()
	{
		return this.baseStream.canWrite();
	}

	@Override
	public long getLength()
	{
		return this.baseStream.getLength();
	}

	@Override
	public long getPosition()
	{
		throw new NotImplementedException();
	}

	@Override
	public void setPosition(long value)
	{
		throw new NotImplementedException();
	}

	int getChecksumValue()
    {
        if (this.checksum == null)
            return 0;

        return this.checksum.getValue();
    }

	private DeflateStream ensureDeflater()
    {
        if (this.deflater == null)
        {
            this.deflater = new DeflateStream();
            this.deflater.strategy = 0;
            // Strategy is set before initialize, which receives the level and nowrap flag given to
            // the constructor.
            this.deflater.initialize(this.level, this.nowrap);
        }

        return this.deflater;
    }

    private byte[] ensureBuffer()
    {
        if (buffer == null)
            buffer = new byte[bufferSize];

        return buffer;
    }

    @Override
	public void close()
	{
		if (this.baseStream == null)
			return;
		
		try
		{
			this.finishDeflate();
		}
		finally
		{
			// ensureDeflater creates a deflater even if nothing was written, so end always runs
			// here.
			if(this.ensureDeflater() != null)
				this.deflater.end();
			
			if (!this.leaveOpen)
				this.baseStream.close();

			// Once baseStream is null, later close calls return at once.
			this.baseStream = null;
		}
	}

	@Override
	public void flush()
	{
		this.baseStream.flush();
	}

	@Override
	public int read(byte[] data, int offset, int count)
	{
		throw new NotImplementedException();
	}

	@Override
	public long seek(long offset, int origin)
	{
		throw new NotImplementedException();
	}

	@Override
	public void setLength(long value)
	{
		this.baseStream.setLength(value);
	}

	@Override
	public void write(byte[] data, int offset, int count)
	{
		if(this.checksum != null)
            this.checksum.update(data, offset, count);

        // An empty write still reaches the checksum but never reaches the deflater.
        if (count == 0)
        	return;

        this.ensureDeflater().pendingOutput = data;
        this.deflater.pendingOffset = offset;
        this.deflater.pendingCount = count;

        // Each pass resets the whole buffer and writes out whatever the deflater produced. The
        // loop stops once all pending input is consumed and the last pass left room in the buffer,
        // meaning no more output was waiting.
        do
        {
        	this.deflater.output = this.ensureBuffer();
        	this.deflater.outputOffset = 0;
        	this.deflater.outputRemaining = buffer.length;

            int result = this.deflater.deflate(false);

            // Only result codes 0 and 1 count as success; any other code aborts the write.
            if (result != 0 && result != 1)
                throw new InvalidOperationException(StringUtils.format("CompressorException: deflating error.", new Object[0]));

            this.baseStream.write(buffer, 0, buffer.length - this.deflater.outputRemaining);

        } while (!(this.deflater.pendingCount == 0 && this.deflater.outputRemaining != 0));
	}

	@Override
	protected void dispose(boolean disposing)
	{
		// finished prevents repeated dispose calls from closing twice.
		if (!this.finished)
		{
			if (disposing && this.baseStream != null)
				this.close();

			this.finished = true;
		}
	}

	private void finishDeflate()
    {
        // Without a deflater nothing was ever written, so there is nothing to finish.
        if (deflater == null)
            return;

        do
        {
        	this.deflater.output = this.ensureBuffer();
        	this.deflater.outputOffset = 0;
        	this.deflater.outputRemaining = buffer.length;

            int result = this.deflater.deflate(true);

            if (result != 1 && result != 0)
                throw new InvalidOperationException(StringUtils.format("CompressorException: deflating error.", new Object[0]));

            // The final passes may produce no output, so empty writes are skipped here, unlike in
            // write.
            if (buffer.length - this.deflater.outputRemaining > 0)
                this.baseStream.write(buffer, 0, buffer.length - this.deflater.outputRemaining);

        } while (!(this.deflater.pendingCount == 0 && this.deflater.outputRemaining != 0));

        this.flush();
    }
}
