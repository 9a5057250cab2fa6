package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.GcHelper;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

import java.io.Closeable;

/**
 * Represents the abstract base class for saving data to .mbox files.
 */
public abstract class MboxStorageWriter implements IDisposable, Closeable {
    private final Stream stream;
    private final boolean leaveOpen;
    private java.io.OutputStream outputStream;
    long flushPosition = 0;
    private boolean disposed;
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageWriter} class.
     * 
     * @param stream
     * Stream to save to.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the writer is
     * disposed.
     */
    protected MboxStorageWriter(final java.io.OutputStream stream, boolean leaveOpen) {
        this(new MemoryStream(), leaveOpen);
        outputStream = stream;
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageWriter} class.
     * 
     * @param stream
     * Stream to save to.
     * @param leaveOpen
     * Value indicating if underlying stream should be left open after the
     * writer is disposed.
     */
    protected MboxStorageWriter(final Stream stream, boolean leaveOpen) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        
        this.leaveOpen = leaveOpen;
        this.stream = stream;
        ensureTrailingNewline(this.stream);
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageWriter} class.
     * 
     * @param fileName
     * The name of .mbox file to write to. If the file exists, messages will be
     * appended to the file.
     * @param leaveOpen
     * Value indicating if underlying stream should be left open after the
     * writer is disposed.
     */
    protected MboxStorageWriter(final String fileName, boolean leaveOpen) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        FileStream stream = null;
        
        try {
            stream = new FileStream(fileName, 4, 3);
            this.leaveOpen = leaveOpen;
            this.stream = stream;
            ensureTrailingNewline(this.stream);
        } catch (RuntimeException ex) {
            if (stream != null) {
                {
                    stream.close();
                }
            }
            throw ex;
        }
    }
    
    /**
     * Always returns {@code null}.
     * 
     * @return {@code null}.
     * @deprecated
     */
    @Deprecated
    public java.io.InputStream getBaseStream() {
        return null;
    }
    
    /**
     * Gets the base stream.
     * 
     * @return The item returned by the method.
     */
    Stream getStream() {
        return stream;
    }
    
    /**
     * Writes a {@code MailMessage} instance to a mailbox (.mbox) storage file.
     * 
     * @param message
     * Message to save.
     */
    public abstract String writeMessage(final MailMessage message);
    
    /**
     * Writes a {@code MailMessage} instance to a mailbox (.mbox) storage file.
     * 
     * @param message
     * Message to save.
     * @param exportedHeaders
     * Sets headers which will be exported to a mbox file.
     */
    public abstract String writeMessage(final MailMessage message, final String[] exportedHeaders);
    
    /**
     * Releases all resources used by the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageWriter} instance.
     */
    @Override
    public final void dispose() {
        flush();
        this.dispose(true);
        GcHelper.suppressFinalize((Object)this);
    }
    
    @Override
    public void close() {
        this.dispose();
    }
    
    /**
     * Performs application-defined tasks associated with freeing, releasing, or
     * resetting unmanaged resources.
     * 
     * @param disposing
     * Dispose unmanaged and managed objects for true and only unmanaged for
     * false.
     */
    protected void dispose(boolean disposing) {
        if (!this.disposed && disposing) {
            {
                if (!this.leaveOpen) {
                    {
                        this.stream.dispose();
                    }
                }
            }
        }
        
        this.disposed = true;
    }
    
    /**
     * Ensures the trailing newline.
     * 
     * @param stream
     * The stream.
     */
    private static void ensureTrailingNewline(final Stream stream) {
        if (stream.getLength() > 0) {
            stream.seek(-1L, 2);
            final int b1 = stream.readByte();
            
            if (b1 != 10 && b1 != 13) {
                stream.writeByte((byte)13);
                stream.writeByte((byte)10);
            }
        }
    }
    
    public void flush() {
        if (outputStream != null) {
            com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils.copyFromPosition(stream, outputStream, flushPosition);
            flushPosition = stream.getPosition();
        } else {
            stream.flush();
        }
    }
}
