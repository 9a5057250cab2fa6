package com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamadapters;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream adapter.
 */
public class OutputStreamAdapter extends AbstractStream
{
    /**
     * Not copied; the adapter closes this stream when disposed.
     */
    private OutputStream outputStream;
    
    public OutputStreamAdapter(OutputStream outputStream)
    {
    	this.outputStream = outputStream;
    }

    /**
     * Gets value indicating whether stream supports reading.
     * @return Returns always <b>false</b>.
     */
    @Override
    public boolean canRead()
    {
        return false;
    }

    /**
     * Gets value indicating whether stream supports seeking.
     * @return Returns always <b>false</b>.
     */
    @Override
    public boolean canSeek()
    {
        return false;
    }

    /**
     * Gets value indicating whether stream supports writing.
     * @return Returns always <b>true</b>.
     */
    @Override
    public boolean canWrite()
    {
        return true;
    }

    /**
     * Closes the underlying stream and releases resources.
     */
    @Override
    public void dispose()
    {
        try
        {
        	// Closing also closes the wrapped stream, so callers must not use it afterwards.
        	this.outputStream.close();
        }
        catch (IOException e)
        {
            // Turns the checked IOException into an unchecked one to fit the AbstractStream
            // contract.
            throw new IoBaseException("An I/O error occurs on closing stream.", e);
        }
        finally
        {
            // Runs even when close fails, so base-class cleanup is never skipped.
            super.dispose();
        }
    }

    /**
     * Flushes stream.
     */
    @Override
    public void flush()
    {
        try
        {
        	this.outputStream.flush();
        }
        catch (IOException e)
        {
            throw new IoBaseException("An I/O error occurs on flushing stream.", e);
        }
    }

    /**
     * Gets length in bytes of stream. Not implemented.
     */
    @Override
    public long getLength()
    {
        // Forward-only writer: length and position are not tracked, so these getters always throw
        // rather than returning a value.
        throw new NotImplementedException2();
    }

    /**
     * Set the length of stream.
     * @param value Length in bytes.
     */
    @Override
    public void setLength(long value)
    {
        // Resizing needs seeking, which the stream does not support, so this always throws.
        throw new NotSupportedException2("Stream does not support setLength operation.");
    }

    /**
     * Gets the current position within stream. Not implemented.
     */
    @Override
    public long getPosition()
    {
        throw new NotImplementedException2();
    }

    /**
     * Sets the current position within stream.
     * @param value Position.
     */
    @Override
    public void setPosition(long value)
    {
        throw new NotSupportedException2("Stream does not support setPosition operation.");
    }

    /**
     * Reads block of bytes from stream.
     * @param buffer Array of bytes.
     * @param offset Zero-based offset in buffer at which to begin storing data.
     * @param count Number of bytes to read.
     * @return Number of bytes read.
     */
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // Always throws, matching canRead returning false.
        throw new NotSupportedException2("Stream does not support reading.");
    }

    /**
     * Sets the current position with stream to the specified value.
     * @param offset Byte offset relative to origin.
     * @param origin Value indicating from what position to seek.
     * @return The new position.
     */
    @Override
    public long seek(long offset, int origin)
    {
        // Always throws, matching canSeek returning false.
        throw new NotSupportedException2("Stream does not support seeking.");
    }

    /**
     * Writes block of bytes to stream.
     * @param buffer Array of bytes. This method copies <i>count</i> bytes from <i>buffer</i> to the current stream.
     * @param offset Zero-based offset in buffer at which to begin copying bytes to stream.
     * @param count Number of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        try
        {
        	// No buffering here; each call goes straight to the wrapped stream.
        	this.outputStream.write(buffer, offset, count);
        }
        catch (IOException e)
        {
            throw new IoBaseException("An I/O error occurs on writing stream.", e);
        }
    }

	/**
	 * Gets OutputStream
	 * @return output stream.
	 */
	public OutputStream getOutputStream()
	{
		return this.outputStream;
	}
}
