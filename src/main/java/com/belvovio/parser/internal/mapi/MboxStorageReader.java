package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.GcHelper;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.regex.StringSplitter;

import java.io.Closeable;

/**
 * Represents the base class for the MBOX loader to read messages from a .mbox
 * storage file. This class is abstract.
 */
public abstract class MboxStorageReader implements IDisposable, Closeable {
    /**
     * Pattern checked by {@link #containsAsctime(byte[])}.
     */
    private static final String asctimePattern1 = StringDecoder.decode(new byte[]{});
    /**
     * Pattern checked by {@link #containsAsctime(byte[])}.
     */
    private static final String asctimePattern2 = StringDecoder.decode(new byte[]{});
    /**
     * Pattern checked by {@link #containsAsctime(byte[])}.
     */
    private static final String asctimePattern3 = StringDecoder.decode(new byte[]{});
    /**
     * Pattern checked by {@link #containsAsctime(byte[])}.
     */
    private static final String asctimePattern4 = StringDecoder.decode(new byte[]{});
    /**
     * Constant for the MBOX-specific header 'From '.
     */
    protected static final byte[] FromMarker;
    /**
     * Constant for the MBOX-specific line in 'From ' header.
     */
    protected static final byte[] EmptyFromMarkerCRLF;
    /**
     * Constant for the MBOX-specific line in 'From ' header.
     */
    protected static final byte[] EmptyFromMarkerCR;
    /**
     * Constant for the MBOX-specific line in 'From ' header.
     */
    protected static final byte[] EmptyFromMarkerLF;
    /**
     * Constant for the MBOX-specific line in 'From ' header.
     */
    protected static final byte[] MboxoMarker;
    /**
     * Current position within the data (stream).
     */
    int position;
    /**
     * Cache data object.
     */
    Object cacheHolder = new CachedValueHolder();
    private final Stream baseStream;
    private final boolean leaveOpen;
    private long currentDataSize;
    private boolean disposed;
    /**
     * Text encoding preferable for text files.
     */
    protected final TextEncoding preferredTextEncoding;
    
    static {
        FromMarker = new byte[] {};
        EmptyFromMarkerCRLF = new byte[] {};
        EmptyFromMarkerCR = new byte[] {};
        EmptyFromMarkerLF = new byte[] {};
        MboxoMarker = new byte[] {};
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} class.
     * 
     * @param stream
     * The stream to read from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @deprecated
     */
    @Deprecated
    protected MboxStorageReader(final java.io.InputStream stream, boolean leaveOpen) {
        this(Stream.fromJava(stream), leaveOpen);
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} class.
     * 
     * @param stream
     * The stream to read from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @deprecated
     */
    @Deprecated
    protected MboxStorageReader(final Stream stream, boolean leaveOpen) {
        this(stream, createOptions(leaveOpen));
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} class.
     * 
     * @param fileName
     * The file name to read from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @deprecated
     */
    @Deprecated
    protected MboxStorageReader(final String fileName, boolean leaveOpen) {
        this(fileName, createOptions(leaveOpen));
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} class.
     * 
     * @param stream
     * The stream to read from.
     * @param loadOptions
     * Defines all additional options for loading the document. Can be
     * {@code null}.
     */
    protected MboxStorageReader(final java.io.InputStream stream, final MboxLoadOptions loadOptions) {
        this(Stream.fromJava(stream), loadOptions);
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} class.
     * 
     * @param stream
     * The stream to read from.
     * @param loadOptions
     * Defines all additional options for loading the document. Can be
     * {@code null}.
     */
    protected MboxStorageReader(final Stream stream, MboxLoadOptions loadOptions) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        if (loadOptions == null) {
            loadOptions = new MboxLoadOptions();
        }
        
        this.leaveOpen = loadOptions.getLeaveOpen();
        this.baseStream = stream;
        this.position = 0;
        this.cacheHolder = loadOptions.getSettings();
        this.preferredTextEncoding = loadOptions.getEncoding();
    }
    
    /**
     * Initializes a new instance of the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} class.
     * 
     * @param fileName
     * The file name to read from.
     * @param loadOptions
     * Defines all additional options for loading the document. Can be
     * {@code null}.
     */
    protected MboxStorageReader(final String fileName, MboxLoadOptions loadOptions) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        if (loadOptions == null) {
            loadOptions = new MboxLoadOptions();
        }
        
        FileStream stream = null;
        
        try {
            stream = new FileStream(fileName, 3, 1);
            
            this.leaveOpen = loadOptions.getLeaveOpen();
            this.baseStream = stream;
            this.position = 0;
            this.cacheHolder = loadOptions.getSettings();
            this.preferredTextEncoding = loadOptions.getEncoding();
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
     * Gets the base stream.
     */
    Stream getStream() {
        return baseStream;
    }
    
    /**
     * Shows the size of the raw data read from underlying stream.
     */
    public final long getCurrentDataSize() {
        return this.currentDataSize;
    }
    
    /**
     * Shows the size of the raw data read from underlying stream.
     * 
     * @param value
     * The data size.
     */
    protected final void setCurrentDataSize(long value) {
        this.currentDataSize = value;
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param stream
     * The stream to read from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     * @deprecated
     */
    @Deprecated
    public static MboxStorageReader createReader(final java.io.InputStream stream, boolean leaveOpen) {
        return createReaderFor(Stream.fromJava(stream), leaveOpen);
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param stream
     * The stream to read from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     * @deprecated
     */
    @Deprecated
    public static MboxStorageReader createReader(final Stream stream, boolean leaveOpen) {
        return createReaderFor(stream, leaveOpen);
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param stream
     * The stream to read from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     */
    static MboxStorageReader createReaderFor(final Stream stream, boolean leaveOpen) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        if (isMarkerAtStart(MboxoMarker, stream)) {
            return new MboxoStorageReader(stream, leaveOpen);
        } else {
            return new MboxrdStorageReader(stream, leaveOpen);
        }
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param stream
     * The stream to read from.
     * @param loadOptions
     * Defines all additional options for loading the document. Can be
     * {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     */
    public static MboxStorageReader createReader(final java.io.InputStream stream, MboxLoadOptions loadOptions) {
        return createReaderFor(Stream.fromJava(stream), loadOptions);
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param stream
     * The stream to read from.
     * @param loadOptions
     * Defines all additional options for loading the document. Can be
     * {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     */
    public static MboxStorageReader createReader(final Stream stream, MboxLoadOptions loadOptions) {
        return createReaderFor(stream, loadOptions);
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param stream
     * The stream to read from.
     * @param loadOptions
     * Defines all additional options for loading the document. Can be
     * {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     */
    static MboxStorageReader createReaderFor(final Stream stream, MboxLoadOptions loadOptions) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        if (isMarkerAtStart(MboxoMarker, stream)) {
            return new MboxoStorageReader(stream, loadOptions);
        } else {
            return new MboxrdStorageReader(stream, loadOptions);
        }
    }
    
    /**
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param fileName
     * The full name of the file to load from.
     * @param leaveOpen
     * Value indicating if the stream should be left open after the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader} disposed.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     * @deprecated
     */
    @Deprecated
    public static MboxStorageReader createReader(final String fileName, boolean leaveOpen) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        FileStream stream = null;
        
        try {
            stream = new FileStream(fileName, 3, 1);
            return createReaderFor(stream, leaveOpen);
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
     * Creates and initializes a reader for iteration through the messages
     * inside a mailbox (.mbox) storage file.
     * 
     * @param fileName
     * The full name of the file to load from.
     * @param loadOptions
     * The loader options. Can be {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxStorageReader}.
     */
    public static MboxStorageReader createReader(final String fileName, MboxLoadOptions loadOptions) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        
        FileStream stream = null;
        
        try {
            stream = new FileStream(fileName, 3, 1);
            return createReaderFor(stream, loadOptions);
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
     * Creates and provides enumerator to iterate through {@code MailMessage}
     * instances in a mailbox (.mbox) storage file.
     * 
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} enumeration.
     */
    public final IGenericEnumerable<MailMessage> enumerateMessages() {
        return new MailMessageEnumerable(this, null);
    }
    
    /**
     * Creates and provides enumerator to iterate through
     * {@link com.belvovio.parser.internal.mapi.MboxMessageInfo} instances in a
     * mailbox (.mbox) storage file.
     * 
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxMessageInfo} enumeration.
     */
    public final IGenericEnumerable<MboxMessageInfo> enumerateMessageInfo() {
        return new MessageInfoEnumerable(this);
    }
    
    /**
     * Retrieves {@code MailMessage} instance for an mbox message located at
     * specified position inside a mailbox (.mbox) storage file.
     * 
     * @param messagePosition
     * Message position inside a mailbox data stream.
     * @param eml_loadOptions
     * The loading options for eml message. Can be {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} object for an eml
     * message located at specified position inside a mailbox (.mbox) storage
     * file.
     */
    public final MailMessage extractMessage(final String messagePosition, final EmlLoadOptions eml_loadOptions) {
        final MessageLocator reference = new MessageLocator(messagePosition);
        final long pos = getStream().getPosition();
        final long msgStart = reference.getOffset();
        getStream().seek(msgStart, 0);
        final MemoryStream stream = new MemoryStream();
        MailMessage message;
        
        try {
            byte[] buffer;
            
            while ((buffer = readLine(getStream())) != null && (!byteArrayStartsFromMarker(buffer, FromMarker) || !containsAsctime(buffer)) && !byteArrayStartsFromMarker(buffer, MboxoMarker)) {
                stream.write(buffer, 0, buffer.length);
            }
            
            if (stream.getLength() <= 0) {
                return null;
            }
            
            EmlLoadOptions loadOptions = eml_loadOptions;
            
            if (loadOptions == null) {
                loadOptions = new EmlLoadOptions();
                loadOptions.setCacheHolder((CachedValueHolder) cacheHolder);
                loadOptions.setPreferredTextEncoding(preferredTextEncoding);
            }
            
            message = MailMessage.loadEml(stream, loadOptions);
            message.setPayload(cacheHolder);
            
            if (LicenseState.isMetered()) {
                Metered.trackDataSize(this.getCurrentDataSize());
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        
        getStream().seek(pos, 0);
        return message;
    }
    
    /**
     * Creates and provides enumerator to iterate through {@code MailMessage}
     * instances in a mailbox (.mbox) storage file.
     * 
     * @param eml_loadOptions
     * The loading options for eml messages. Can be {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} enumeration.
     */
    public final IGenericEnumerable<MailMessage> enumerateMessages(final EmlLoadOptions eml_loadOptions) {
        return new MailMessageEnumerable(this, eml_loadOptions);
    }
    
    /**
     * Reads next message from a .mbox file.
     * 
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} instance. Returns
     * null if there are no more messages.
     */
    public abstract MailMessage readNextMessage();
    
    /**
     * Reads next message from a .mbox file.
     * 
     * @param requestedHeaders
     * The headers to extract.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} instance. Returns
     * null if there are no more messages.
     */
    public abstract MailMessage readNextMessage(final String[] requestedHeaders);
    
    /**
     * Reads next message from a .mbox file.
     * 
     * @param eml_loadOptions
     * The loading options for eml messages. Can be {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} instance. Returns
     * null if there are no more messages.
     */
    public abstract MailMessage readNextMessage(final EmlLoadOptions eml_loadOptions);
    
    /**
     * Reads next message from a .mbox file.
     * 
     * @param requestedHeaders
     * The headers to extract.
     * @param eml_loadOptions
     * The loading options for eml messages. Can be {@code null}.
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MailMessage} instance. Returns
     * null if there are no more messages.
     */
    public abstract MailMessage readNextMessage(final String[] requestedHeaders, final EmlLoadOptions eml_loadOptions);
    
    /**
     * Gets next message info from a .mbox file.
     * 
     * @return Returns the
     * {@link com.belvovio.parser.internal.mapi.MboxMessageInfo} instance.
     * Returns null if there are no more messages.
     */
    public abstract MboxMessageInfo nextMessage();
    
    /**
     * Returns count of items in mbox file.
     */
    public abstract int getTotalItemsCount();
    
    /**
     * Performs application-defined tasks associated with freeing, releasing, or
     * resetting unmanaged resources.
     */
    @Override
    public final void dispose() {
        this.dispose(true);
        GcHelper.suppressFinalize((Object)this);
    }
    
    @Override
    public void close() {
        this.dispose();
    }
    
    /**
     * Extracts the data held by the cache holder and returns the result.
     */
    final int extractCachedData() {
        byte[][] data = new byte[1][];
        int result = CachedValueHolder.extractData((CachedValueHolder) cacheHolder, data);
        byte[] dataValue = data[0];
        return result;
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
                        this.baseStream.dispose();
                    }
                }
            }
        }
        this.disposed = true;
    }
    
    /**
     * ByteArrays the starts from marker.
     * 
     * @param byteArray
     * The byte array.
     * @param marker
     * The marker.
     * @return {@code true} if [is marker at start] [the specified byte
     * array]; otherwise, {@code false}.
     */
    protected static boolean byteArrayStartsFromMarker(final byte[] byteArray, final byte[] marker) {
        if (byteArray == null || byteArray.length < marker.length) {
            return false;
        }
        
        int cr = 0;
        
        for (int i = 0; i < marker.length; i++) {
            if (i == 0 && ((((int)byteArray[i]) & 255) == 13)) {
                cr++;
                continue;
            }
            
            if ((((int)byteArray[i]) & 255) != (((int)marker[i - cr]) & 255)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Contains the asctime.
     * 
     * @param currentLine
     * The current line.
     * @return {@code true} if contains; otherwise, {@code false}.
     */
    protected static boolean containsAsctime(final byte[] currentLine) {
        if (currentLine == null) {
            return false;
        }
        
        final String line = TextEncoding.getDefault().getString(currentLine);
        return (StringSplitter.isMatch(line, asctimePattern1)
                || StringSplitter.isMatch(line, asctimePattern2)
                || StringSplitter.isMatch(line, asctimePattern3)
                || StringSplitter.isMatch(line, asctimePattern4));
    }
    
    /**
     * Reads the line.
     * 
     * @param baseStream
     * The base stream.
     * @return The raw line data.
     */
    protected static byte[] readLine(final Stream baseStream) {
        final java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream(100);
        int currChar;
        
        while ((currChar = baseStream.readByte()) != -1) {
            buffer.write((byte)currChar);
            
            if (currChar == 10) {
                break;
            }
            
            if (currChar != 13) {
                continue;
            }
            
            int nextChar = baseStream.readByte();
            
            if (nextChar == 10) {
                buffer.write((byte)nextChar);
            } else if (baseStream.getPosition() != baseStream.getLength()) {
                baseStream.setPosition(baseStream.getPosition() - 1L);
            }
            
            break;
        }
        
        return buffer.size() > 0 ? buffer.toByteArray() : null;
    }
    
    /**
     * Determines whether [is marker at start] [the specified marker].
     * 
     * @param marker
     * The marker.
     * @param baseStream
     * The base stream.
     * @return {@code true} if [is marker at start] [the specified marker];
     * otherwise, {@code false}.
     */
    private static boolean isMarkerAtStart(final byte[] marker, final Stream baseStream) {
        final long pos = baseStream.getPosition();
        boolean result = false;
        byte[] firstLine = readLine(baseStream);
        
        if (firstLine != null) {
            result = byteArrayStartsFromMarker(firstLine, marker);
        }
        
        baseStream.setPosition(pos);
        return result;
    }
    
    /**
     * Creates the options for the Mbox loader.
     * 
     * @param leaveOpen
     * Value indicating if the stream should be left open after the dispose.
     * @return The item returned by the method.
     */
    private static MboxLoadOptions createOptions(boolean leaveOpen) {
        final MboxLoadOptions loadOptions = new MboxLoadOptions();
        loadOptions.setLeaveOpen(leaveOpen);
        return loadOptions;
    }
    
    private static class MessageInfoEnumerable implements IGenericEnumerable<MboxMessageInfo> {
        private final MboxStorageReader reader;
        
        public MessageInfoEnumerable(final MboxStorageReader reader) {
            this.reader = reader;
        }
        
        @Override
        public final IGenericEnumerator<MboxMessageInfo> iterator() {
            return new MessageInfoEnumerator(this.reader);
        }
    }
    
    private static class MessageInfoEnumerator implements IGenericEnumerator {
        private final MboxStorageReader reader;
        private MboxMessageInfo current;
        
        public MessageInfoEnumerator(final MboxStorageReader reader) {
            this.reader = reader;
        }
        
        @Override
        public final void dispose() {
            this.reset();
        }
        
        @Override
        public final boolean hasNext() {
            MboxMessageInfo msgInfo = this.reader.nextMessage();
            
            if (msgInfo != null) {
                this.current = msgInfo;
                return true;
            }
            
            return false;
        }
        
        @Override
        public final void reset() {
            if (this.reader != null && this.reader.getStream() != null) {
                this.reader.getStream().setPosition(0L);
            }
            
            this.current = null;
        }
        
        public final MboxMessageInfo getCurrent() {
            return this.current;
        }
        
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public Object next() {
            return this.getCurrent();
        }
    }
    
    private static class MailMessageEnumerable implements IGenericEnumerable<MailMessage> {
        private final MboxStorageReader reader;
        private final EmlLoadOptions options;
        
        public MailMessageEnumerable(final MboxStorageReader reader, final EmlLoadOptions options) {
            this.reader = reader;
            this.options = options;
        }
        
        @Override
        public final IGenericEnumerator<MailMessage> iterator() {
            return new MailMessageEnumerator(this.reader, this.options);
        }
    }
    
    private static class MailMessageEnumerator implements IGenericEnumerator {
        private final MboxStorageReader reader;
        private MailMessage current;
        private final EmlLoadOptions options;
        
        public MailMessageEnumerator(final MboxStorageReader reader, final EmlLoadOptions options) {
            this.reader = reader;
            this.options = options;
        }
        
        @Override
        public final void dispose() {
            this.reset();
        }
        
        @Override
        public final boolean hasNext() {
            MailMessage message = this.reader.readNextMessage(this.options);
            
            if (message != null) {
                this.current = message;
                return true;
            }
            
            return false;
        }
        
        @Override
        public final void reset() {
            if (this.reader != null && this.reader.getStream() != null) {
                this.reader.getStream().setPosition(0L);
            }
            
            this.current = null;
        }
        
        public final MailMessage getCurrent() {
            return this.current;
        }
        
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public Object next() {
            return this.getCurrent();
        }
    }
}
