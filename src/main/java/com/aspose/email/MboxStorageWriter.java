package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.InputStream;
import java.io.OutputStream;

/** <summary>
    This class provides common functionalities for all mbox writer class.
    </summary>
    */
public abstract class MboxStorageWriter implements q, java.io.Closeable
{
	private boolean disposed;
	private final boolean leaveOpen;
	private final e stream;
	private OutputStream outputStream;
	long flushedPosition = 0;
	
	protected MboxStorageWriter(OutputStream stream, boolean leaveOpen) {
		this(new d(), leaveOpen);
		outputStream = stream;
	}
	
	/** <summary>
	    Initializes a new instance of the MboxStorageWriter.
	    When using the stream constructor, whether the stream should be closed is determined by the leaveOpen parameter.
	    </summary>
	    <param name="stream">The used stream.</param>
	    <param name="leaveOpen">Keeps the stream open when the object is closed or disposed if true.</param>
	    */
	protected MboxStorageWriter(e stream, boolean leaveOpen)
	{
		if (stream==null)
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {})));

		this.leaveOpen = leaveOpen;
		this.stream = stream;

		ensureTrailingNewline(this.stream);
	}

	/** <summary>
	    Initializes a new instance of the MboxStorageWriter.
	    </summary>
	    <param name="fileName">A mbox filename.</param>
	    <param name="leaveOpen">Keeps the stream open when the object is closed or disposed if true.</param>
	    */
	protected MboxStorageWriter(String fileName, boolean leaveOpen)
	{
		if (r.a(fileName))
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		c fileStream = null;    
		try
		{
			fileStream = new c(fileName, 4, 3);

			this.leaveOpen = leaveOpen;

			this.stream = fileStream;
			ensureTrailingNewline(this.stream);
		}
		catch (RuntimeException e)
		{
			if (fileStream!=null)
				fileStream.close();
			throw e;
		}
	}

	/** <summary>
	    Always returns null.
	    </summary>
	    */
	@Deprecated
	public InputStream getBaseStream()
	{
		return null;
	}
	
	e getStream()
	{
		return stream;
	}

	/** <summary>
	    Writes a MailMessage object to a mbox stream.
	    </summary>
	    <param name="message">The MailMessage object.</param>
	    */
	public abstract String writeMessage(MailMessage message);


	/** <summary>
	    Writes a MailMessage object to a mbox stream.
	    </summary>
	    <param name="message">The MailMessage object.</param>
	    <param name="fieldnames">The field names that specifies which fields of the MailMessage object should be stored in the mbox stream.</param>
	    */
	public abstract String writeMessage(MailMessage message, String[] fieldNames);

	/** <summary>
	    Flushes any buffered data and releases the resources used by this writer.
	    </summary>
	    */
@Override
final public void dispose()
{
	flush();
	dispose(true);
	U.a(this);
}

	/** <summary>
	    Releases the underlying stream unless it should be left open.
	    <param name="disposing">True when Dispose is explicitely called.</param>
	    </summary>
	    */
	protected void dispose(boolean disposing)
	{
		if (!disposed && disposing && !leaveOpen)
			stream.dispose();

		disposed = true;
	}

	

	private static void ensureTrailingNewline(e stream)
	{
		if (stream.getLength() > 0) //If there is something in the given stream already
		{
			stream.seek(-1, 2);
			int oneChar = stream.readByte();
			if (oneChar != 0x0A && oneChar != 0x0D)
			{
				stream.writeByte((byte) 0x0D); //CRLF
				stream.writeByte((byte) 0x0A);
			}
		}
	}
	
	public void flush()
	{
		if (outputStream != null){
			b.a(stream, outputStream, flushedPosition);
			flushedPosition = stream.getPosition();
		}
		else
			stream.flush();
	}

	@Override
	public void close()
	{
		dispose();	
	}
}
