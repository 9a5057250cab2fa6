package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** <summary>
    This class provides common functionalities for all mbox reader class.
    </summary>
    */
public abstract class MboxStorageReader implements q, java.io.Closeable
{
	///#region Private Fields
	
	private final e stream;
	private boolean disposed;
	private final boolean leaveOpen;
	
	///#endregion Private Fields
	
	///#region Protected Fields
	
	protected final l preferredTextEncoding;
	
	///#endregion Protected Fields
	
	///#region Internal Fields
	
	/**
	 * The geted loadcotext to other class use.
	 */
	Object loadContext = new StorageSource();
	/**
	 * The geted currently line index to other class use.
	 */
	int currentIndex;
	/**
	 *  The data size of the current message.
	 */
	private long currentDataSize;

	///#endregion Internal Fields
	
	///#region Static Fields
	
	protected static final byte[] FromMarker = new byte[] {};
	protected static final byte[] EmptyFromMarkerCRLF = new byte[] {};
	protected static final byte[] EmptyFromMarkerCR = new byte[] {};
	protected static final byte[] EmptyFromMarkerLF = new byte[] {};
	protected static final byte[] MboxoMarker = new byte[] {};
	private final static String asctimeMarker1 = StringDecoder.decode(new byte[] {});
	private final static String asctimeMarker2 = StringDecoder.decode(new byte[] {});
	private final static String asctimeMarker3 = StringDecoder.decode(new byte[] {});
	private final static String asctimeMarker4 = StringDecoder.decode(new byte[] {});
	
	///#endregion Static Fields

	///#region Protected Constructors
	
	/** <summary>
	    Initializes a new instance of the MboxStorageReader.
	    When using the stream constructor, whether the stream should be closed is determined by the leaveOpen parameter.
	    </summary>
	    <param name="stream">The used stream.</param>
	    <param name="leaveOpen">Keeps the stream open when the object is closed or disposed if true.</param>
	    */
	@Deprecated
	protected MboxStorageReader(InputStream stream, boolean leaveOpen)
	{
		this(e.fromJava(stream), leaveOpen);
	}
	
	/**
	 * Initializes a new instance of the MboxStorageReader class. 
	 * When using the stream constructor, 
	 * whether the stream should be closed is determined by the leaveOpen parameter.
	 * 
	 * @param stream The used stream.
	 * @param leaveOpen Keeps the stream open when the object is closed or disposed if true.
	 */
	@Deprecated
	protected MboxStorageReader(e stream, boolean leaveOpen)
	{
		this(stream, createLoadOptions(leaveOpen));
	}
	
	/** <summary>
	    Initializes a new instance of the MboxStorageReader.
	    </summary>
	    <param name="fileName">A mbox filename.</param>
	    <param name="leaveOpen">Keeps the stream open when the object is closed or disposed if true.</param>
	    */
	@Deprecated
	protected MboxStorageReader(String fileName, boolean leaveOpen)
	{
		this(fileName, createLoadOptions(leaveOpen));
	}
	
	/** <summary>
	    Initializes a new instance of the MboxStorageReader.
	    </summary>
	    <param name="stream">The mbox stream.</param>
	    <param name="options">Options customize loading behaviour.</param>
	    */
	protected MboxStorageReader(InputStream stream, MboxLoadOptions options)
	{
		this(e.fromJava(stream), options);
	}
	
	protected MboxStorageReader(e stream, MboxLoadOptions options)
	{
		if (stream==null)
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		if (options == null)
			options = new MboxLoadOptions();

		this.leaveOpen = options.getLeaveOpen();
		this.stream = stream;
		this.currentIndex = 0;
		this.loadContext = options.getSource();
		this.preferredTextEncoding = options.getTextEncoding();
	}
	
	/**
	 * Initializes a new instance of the MboxStorageReader class.
	 * @param fileName A mbox filename.
	 * @param options Options customize loading behaviour.
	 */
	protected MboxStorageReader(String fileName, MboxLoadOptions options)
	{
		if (r.a(fileName))
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		if (options == null)
			options = new MboxLoadOptions();

		c fileStream = null;    
		try
		{
			fileStream = new c(fileName, 3, 1);
			this.leaveOpen = options.getLeaveOpen();

			this.stream = fileStream;
			this.currentIndex = 0;
			this.loadContext = options.getSource();
			this.preferredTextEncoding = options.getTextEncoding();
		}
		catch (RuntimeException e)
		{
			if (fileStream!=null)
				fileStream.close();
			throw e;
		}
	}
	
	///#endregion Protected Constructors

	///#region Internal Properties / Subroutines
	
	e getStream ()
	{
		return stream;
	}
	
	/** <summary>
	    Gets a data size of a current message.
	    </summary>
	    */
	public final long getCurrentDataSize()
	{
		return currentDataSize;
	}

	protected final void setCurrentDataSize(long value)
	{
		currentDataSize = value;
	}
	
	///#endregion Internal Properties / Subroutines
	
	///#region Public Methods
	
	/**
	 * Creates a new instance of the MboxStorageReader class for the specified stream.
	 * Whether the stream should be closed is determined by the leaveOpen parameter.
	 * 
	 * @param stream The used stream.
	 * @param leaveOpen Keeps the stream open when the object is closed or disposed if true.
	 */
	@Deprecated
	public static MboxStorageReader createReader(InputStream stream, boolean leaveOpen) {
		return openReader(e.fromJava(stream), leaveOpen);
	}

	/**
	 * Creates a new instance of the MboxStorageReader class for the specified stream.
	 * Whether the stream should be closed is determined by the leaveOpen parameter.
	 * 
	 * @param stream The used stream.
	 * @param leaveOpen Keeps the stream open when the object is closed or disposed if true.
	 */
	@Deprecated
	public static MboxStorageReader createReader(e stream, boolean leaveOpen) {
		return openReader(stream, leaveOpen);
	}
	
	static MboxStorageReader openReader(e sourceStream, boolean leaveOpen)
	{
		if (sourceStream==null)
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		// This actually only checks the first line
		// which might be misleading in case of a mixed file.
		if (lineStartsWithMarker(MboxoMarker, sourceStream))
			return new MboxoStorageReader(sourceStream, leaveOpen);
		else
			return new MboxrdStorageReader(sourceStream, leaveOpen);
	}

	/**
	 * Creates a new instance of the MboxStorageReader class for the specified stream.
	 * @param stream The mbox stream.
	 * @param options Options customize loading behaviour.
	 */
	public static MboxStorageReader createReader(InputStream stream, MboxLoadOptions options)
	{
		return openReader(e.fromJava(stream), options);
	}

	/**
	 * Creates a new instance of the MboxStorageReader class for the specified stream.
	 * @param stream The mbox stream.
	 * @param options Options customize loading behaviour.
	 */
	public static MboxStorageReader createReader(e stream, MboxLoadOptions options)
	{
		return openReader(stream, options);
	}
	
	static MboxStorageReader openReader(e sourceStream, MboxLoadOptions options)
	{
		if (sourceStream==null)
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		// This actually only checks the first line
		// which might be misleading in case of a mixed file.
		if (lineStartsWithMarker(MboxoMarker, sourceStream))
			return new MboxoStorageReader(sourceStream, options);
		else
			return new MboxrdStorageReader(sourceStream, options);
	}
	
	/** <summary>
	    Creates a new instance of the MboxStorageReader class for the specified file.
	    </summary>
	    <param name="fileName">A mbox filename.</param>
	    <param name="leaveOpen">Keeps the stream open when the object is closed or disposed if true.</param>
	    */
	@Deprecated
	public static MboxStorageReader createReader(String fileName, boolean leaveOpen)
	{
		if (r.a(fileName))
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		c fileStream = null;    
		try
		{
			fileStream = new c(fileName, 3, 1);

			return openReader(fileStream, leaveOpen);
		}
		catch (RuntimeException e)
		{
			if (fileStream!=null)
				fileStream.close();
			throw e;
		}
	}

	/**
	 * Creates a new instance of the MboxStorageReader class for the specified file.
	 * @param fileName A mbox filename.
	 * @param options Options customize loading behaviour.
	 */
	public static MboxStorageReader createReader(String fileName, MboxLoadOptions options)
	{
		if (r.a(fileName))
			throw(new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {})));

		c fileStream = null;    
		try
		{
			fileStream = new c(fileName, 3, 1);
			return openReader(fileStream, options);
		}
		catch (RuntimeException e)
		{
			if (fileStream!=null)
				fileStream.close();
			throw e;
		}
	}
	
	///#region EnumeratorMessages Methods
	
	/** <summary>
	    Iterates through the mbox messages.
	    </summary>
	    <returns>An instance of the enumerator to iterate through MailMessage items.</returns>
	    */
	public final d<MailMessage> enumerateMessages()
	{
		return new MailMessageEnumerable(this, null);
	}

	/** <summary>
	    Iterates through the mbox message infos.
	    </summary>
	    <returns>An instance of the enumerator to iterate through MboxMessageInfo items.</returns>
	    */
	public final d<MboxMessageInfo> enumerateMessageInfo()
	{
		return new MboxInfoEnumerable(this);
	}
	
	/** <summary>
	    Extracts the MailMessage based on the provided reference.
	    The original position is restored after a message has been read.
	    <param name="id">The storage position reference of the message.</param>
	    </summary>
	    <param name="options">The load options to read a message.</param>
	    <returns>The MailMessage object, or null if no data was found.</returns>
	    */
	public final MailMessage extractMessage(String id, EmlLoadOptions options)
	{
		StoragePosition storagePosition = new StoragePosition(id);
		long position = this.getStream().getPosition();
		long startPos = storagePosition.getOffset(); 
		this.getStream().seek(startPos, 0);
		com.belvovio.parser.internal.c.a.e.s.io.d emlStream = new com.belvovio.parser.internal.c.a.e.s.io.d();
		MailMessage message;
		try
		{
			while (true) 
			{
				byte[] currentLine = readLine(this.getStream());

				if (currentLine == null) break;

				if (byteArrayStartsFromMarker(currentLine, FromMarker) && containsAsctime(currentLine)) break;

				// A line starting with the mboxo marker also ends the message.
				if (byteArrayStartsFromMarker(currentLine, MboxoMarker)) break;

				//Both CR or CRLF can be treated as a line ending in MBOX.
				emlStream.write(currentLine, 0, currentLine.length);
			}

			if (emlStream.getLength() <= 0) return null;
			EmlLoadOptions loadOpts = options;
			if (loadOpts == null)
			{
				loadOpts = new EmlLoadOptions();
				loadOpts.setStorageSource((StorageSource) this.loadContext); 
				loadOpts.setTextEncoding (this.preferredTextEncoding); 
			}
			message = MailMessage.parseEml(emlStream, loadOpts); 
			message.setBackingObject(this.loadContext); // Set Backing Object

			if (MeteredLicense.isActive())
			{
				Metered.reportConsumption(this.getCurrentDataSize());
			}
		}
		finally
		{
			if (emlStream != null) {emlStream.dispose();}
		}

		//Restore the original position of the stream
		this.getStream().seek(position, 0);     
		return message;
	}

	/**
	 * Iterates though given the mbox message from stream.
	 * @param options The load options to read a message.
	 * @return An instance of the enumerator to iterate through MailMessage items.
	 */
	public final d<MailMessage> enumerateMessages(EmlLoadOptions options)
	{
		return new MailMessageEnumerable(this, options);
	}
	///#endregion EnumeratorMessages Methods
	
	/**
	 * Reads all properties and attachments of the next message on the mbox stream.
	 * @return The MailMessage of the next message. 
	 */
	public abstract MailMessage readNextMessage();

	/**
	 * Reads a limited set of properties and attachments specified.
	 * @param fieldNames Only these fields and attachments will be loaded from a mbox message.
	 * @return The MailMessage of the next message.
	 */
	public abstract MailMessage readNextMessage(String[] fieldNames);

	/**
	 * Reads all properties and attachments of the next message on the mbox stream from stream.
	 * @param loadOptions The load options to read a message.
	 * @return The MailMessage of the next message.
	 */
	public abstract MailMessage readNextMessage(EmlLoadOptions loadOptions);

	/**
	 * Reads all properties and attachments of the next message on the mbox stream.
	 * @param fieldNames Only these fields and attachments will be loaded from a mbox message.
	 * @param loadOptions The load options to read a message.
	 * @return The MailMessage of the next message.
	 */
	public abstract MailMessage readNextMessage(String[] fieldNames, EmlLoadOptions loadOptions);

	/**
	 * Returns an MboxMessageInfo for the next message.
	 * @return The MboxMessageInfo of the next message.
	 */
	public abstract MboxMessageInfo nextMessage();

	/**
	 * Returns the known number of messages.
	 * @return The number of messages.
	 */
	public abstract int getTotalItemsCount();
	
	/**
	Releases the resources used by this reader.
	*/
	@Override
	public final void dispose()
	{
		dispose(true);
		U.a(this);
	}

	/** <summary>
	    Reads the item count from the storage source.
	    </summary>
	    */
	final int readItemCount()
	{
		byte[][] metaItem = new byte[][] {null};
		int count = StorageSource.readCount((StorageSource)loadContext, metaItem);
		byte[] metaData = metaItem[0];
		return count;
	}
	
	///#endregion Public Methods
	
	
	
	///#region Protected Methods
	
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

	/**
	 * Checks whether a byte array start from a marker.
	 * A leading CR in the array is skipped.
	 * @param array The byte array.
	 * @param marker The marker to look for.
	 * @return Returns true if the array starts with the marker.
	 */
	protected static boolean byteArrayStartsFromMarker(byte[] array, byte[] marker)
	{
		if (array != null && array.length >= marker.length)
		{
			int ignoreBefore = 0;

			for (int i = 0; i < marker.length; i++)
			{
				if (i == 0 && (array[i] & 0xff) == 13) ignoreBefore++;
				else
					if ((array[i] & 0xff) != (marker[i - ignoreBefore] & 0xff)) return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Checks whether a byte array contains asctime markers.
	 * @param currentLine The byte array.
	 * @return Returns true if an asctime marker found in the stream currently.
	 */
	protected static boolean containsAsctime(byte[] currentLine)
	{
		if (currentLine == null) return false;
		l encoding = l.n();
		String currentText = encoding.a(currentLine); 
		return f.e(currentText, asctimeMarker1) || f.e(currentText, asctimeMarker2) || f.e(currentText, asctimeMarker3) || f.e(currentText, asctimeMarker4);
	}

	/**
	 * Reads a line from a stream.
	 * @param stream The specified stream.
	 * @return A line as a byte array, or null at the end of the stream.
	 */
	protected static byte[] readLine(e stream)
	{
		ByteArrayOutputStream newLineBuffer = new ByteArrayOutputStream(100);

		int b = 0;

		// Read one byte at a time.

		while ((b = stream.readByte()) != -1) {
			newLineBuffer.write((byte)b);
			if (b == 0x0A) //LF
			{
				break;
			}
			else if (b == 0x0D) //CR
			{
				int b1 = stream.readByte();
				if (b1 == 0x0A) {
					newLineBuffer.write((byte)b1);
				}
				else if (stream.getPosition() != stream.getLength()) {
					stream.setPosition(stream.getPosition() - 1);
				}
				break;
			}
		}

		return newLineBuffer.size() > 0 ? newLineBuffer.toByteArray() : null;
	}

	/**
	 * The all in one method to check if a line starts with a mbox message boundary.
	 * The stream position is restored afterwards.
	 * @param marker The boundary to check.
	 * @param sourceStream The stream to read from.
	 * @return Returns true if the line starts with the boundary, otherwise, returns false.
	 */
	private static boolean lineStartsWithMarker(byte[] marker, e sourceStream)
	{
		long position = sourceStream.getPosition();
		boolean startsWithMarker = false;
		byte[] line = readLine(sourceStream);

		if (line != null)
		{
			startsWithMarker = byteArrayStartsFromMarker(line, marker);
		}

		sourceStream.setPosition(position);
		return startsWithMarker;
	}

	/**
	 *  Creates MboxLoadOptions object with the specified leaveOpen flag.
	 * @param leaveOpen
	 * @return MboxLoadOptions
	 */
	private static MboxLoadOptions createLoadOptions(boolean leaveOpen)
	{
		MboxLoadOptions loadOptions = new MboxLoadOptions();
		loadOptions.setLeaveOpen(leaveOpen);
		return loadOptions;
	}
	
	///#endregion Protected Methods
	
	///#region Internal Nested Classes
	
	private static class MboxInfoIterator implements com.belvovio.parser.internal.c.a.e.s.collections.generic.e
	{
		private final MboxStorageReader reader;
		private MboxMessageInfo current;

		public MboxInfoIterator(MboxStorageReader reader)
		{
			this.reader = reader;
		}

		@Override
		public final void dispose()
		{
			this.reset();
		}

		@Override
		public final boolean hasNext()
		{
			MboxMessageInfo info = reader.nextMessage();
			if (info != null)
			{
				this.current = info;
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public final void reset() 
		{
			if (reader != null 
				&& reader.getStream() != null)
			{
				reader.getStream().setPosition(0);
			}

			current = null;
		}

		public final MboxMessageInfo getCurrent()
		{
			return current;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return this.getCurrent();
		}

	}

	private static class MboxInfoEnumerable implements d<MboxMessageInfo>
	{
		private final MboxStorageReader reader;

		public MboxInfoEnumerable(MboxStorageReader reader)
		{
			this.reader = reader;
		}

		@Override
		public final com.belvovio.parser.internal.c.a.e.s.collections.generic.e<MboxMessageInfo> iterator()
		{
			return new MboxInfoIterator(this.reader);
		}
	}

	private static class MailMessageIterator implements com.belvovio.parser.internal.c.a.e.s.collections.generic.e
	{
		private final MboxStorageReader reader;
		private final EmlLoadOptions options;
		private MailMessage current;

		public MailMessageIterator(MboxStorageReader reader, EmlLoadOptions options)
		{
			this.reader = reader;
			this.options = options;
		}

		@Override
		public final void dispose()
		{
			this.reset();
		}

		@Override
		public final boolean hasNext()
		{
			MailMessage info = reader.readNextMessage(this.options);
			if (info != null)
			{
				this.current = info;
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public final void reset()
		{
			if (reader != null 
					&& reader.getStream() != null)
			{
				reader.getStream().setPosition(0);
			}

			current = null;
		}

		public final MailMessage getCurrent()
		{
			return current;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return this.getCurrent();
		}
	}

	private static class MailMessageEnumerable implements d<MailMessage>
	{
		private final MboxStorageReader reader;
		private final EmlLoadOptions options;

		public MailMessageEnumerable(MboxStorageReader reader, EmlLoadOptions options)
		{
			this.reader = reader;
			this.options = options;
		}

		@Override
		public final com.belvovio.parser.internal.c.a.e.s.collections.generic.e<MailMessage> iterator()
		{
			return new MailMessageIterator(this.reader, this.options);
		}
	}
	
	///#endregion Internal Nested Classes

	@Override
	public void close()
	{
		dispose();	
	}
}
