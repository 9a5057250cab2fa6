/*
 * Wraps a PostScript byte source (a pipe, URL, file or gzip file) so the interpreter can read
 * tokens and lines from it, and records byte positions so that an XMP metadata packet can be
 * spliced into a rewritten copy. Non-filter sources are wrapped in a SeekableInputStream when
 * attached, and nextLine, markLine, readLine and writeEps depend on that through casts. A PSReader
 * is built lazily by the first openSection or execute call. enableXmp must run before positions
 * are recorded or writeEps is called, because it creates the XmpInfo and XmpPositions objects
 * those paths dereference. writeEps then replaces an existing packet, inserts one at stored
 * injection bounds, or inserts one after the setup comments.
 */
package com.belvovio.parser.internal.eps.postscript;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.settings.ReaderSettings;
import com.belvovio.parser.internal.c.a.p.internal.streams.FilterSource;
import com.belvovio.parser.internal.c.a.p.internal.streams.FilterStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.LineReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.Positionable;
import com.belvovio.parser.internal.c.a.p.internal.streams.RandomAccessSource;
import com.belvovio.parser.internal.c.a.p.internal.streams.SeekableInputStream;
import com.belvovio.parser.internal.c.a.p.internal.xmp.XmpMetadata;
import com.belvovio.parser.internal.c.a.p.internal.xmp.XmpParser;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

/**
 * Enables XMP metadata extracting and modifying for a pipe or file.
 */
public class XmpPostScriptStream extends PSFile implements PSInput, PSTokenSource, Serializable {

    /**
     * Every read goes through this stream; it is null after close, which makes read and available
     * return -1 and isOpen return false.
     */
    protected transient InputStream source = null;
    /**
     * Built on demand by ensureReader from source, readerOptions and settings, and cleared on
     * close.
     */
    protected transient PSReader reader = null;
    /**
     * Created by the first readLine over the same source; nextLine does not use it and reads bytes
     * directly.
     */
    protected transient LineReader lineReader;
    /**
     * Handed to the PSReader only when that reader is built, so a later change does not reach an
     * existing reader.
     */
    protected transient ReaderSettings settings;
    /**
     * Byte offsets gathered while parsing and read back by writeEps; null until enableXmp or
     * setPositions runs.
     */
    private transient XmpPositions positions;
    /**
     * Source position taken in execute just before the executor reads; -1 until then, and
     * tokenBounds measures from it.
     */
    private long tokenStart = -1;
    /**
     * Position at the start of the latest nextLine call, used by lineBounds.
     */
    private long lineStart = -1;

    /**
     * true if XMP is enabled, false otherwise
     */
    private boolean xmpEnabled;
    /**
     * Only stored and returned by this class.
     */
    private boolean xmpFlag;

    /**
     * The text of the marker that points that XMP packet is ended.
     */
    private String endMarker = "end XMP packet";

    /**
     * XMP implementation
     */
    private transient XmpMetadata xmpPacket;
    /**
     * Injected information for XMP packet.
     */
    private transient XmpInfo xmpInfo;

    /**
     * Creates a stream over an already opened source.
     *
     * @param file Name of input file.
     * @param filter Whether the stream is a filter.
     * @param source input Stream.
     * @param reader Stream reader.
     */
    protected XmpPostScriptStream(String file, boolean filter, InputStream source, PSReader reader) {
        // Shares the given source and reader as they are, without wrapping; clone uses this.
        super(file, filter);
        this.source = source;
        this.reader = reader;
    }

    /**
     * Creates stream from InputStream.
     *
     * @param stream Input stream.
     *
     * @param filter Whether the stream is a filter.
     * @throws IOException
     */
    public XmpPostScriptStream(InputStream stream, boolean filter) throws IOException {
        // Streams made from an InputStream all carry the name "pipe".
        super("pipe", filter);
        attachStream(stream);
    }

    /**
     * Opens the named URL or file; names ending in .gz are decompressed.
     *
     * @param name The name of a stream or file to open.
     * @throws FileNotFoundException
     * @throws IOException
     *
     */
    public XmpPostScriptStream(String name) throws FileNotFoundException, IOException {
        super(name, false);
        InputStream stream;
        try {
            // A name that parses as a URL is opened through it; any other name raises
            // MalformedURLException and falls back to a local file.
            stream = new URL(name).openStream();
        } catch (MalformedURLException e) {
            stream = new FileInputStream(name);
        } catch (ZipException e) {
            throw new FileNotFoundException("Archive cannot be found: " + name);
        }

        // The suffix test ignores case, so "a.EPS.GZ" is decompressed too; it applies to URLs and
        // files alike.
        if (name.toLowerCase().endsWith(".gz")) {
            stream = new GZIPInputStream(stream);
        }
        attachStream(stream);
    }

    /**
     * Attaches InputStream to the object.
     *
     * @param source
     * @throws IOException
     */
    private void attachStream(InputStream source) throws IOException {
        // Only non-filter sources get the seekable wrapper with a mark at its start, so filter
        // sources stay non-seekable and fail the casts made in nextLine and writeEps.
        if (!filter) {
            source = new SeekableInputStream(source);
            source.mark(0);
        }
        this.source = source;
        sourceType = 2;
    }

    @Override
    public <T extends InputStream> T getStream() {
        // Unchecked cast: a caller asking for the wrong stream type gets a ClassCastException at
        // its own call site.
        return (T) source;
    }

    public Positionable getPositionedStream() {
        // Works only when the current source implements Positionable.
        return (Positionable) source;
    }

    /**
     * Builds the reader once; a closed stream makes this throw an IOException with no message.
     */
    private void ensureReader() throws IOException {
        if (reader == null) {
            if (source == null) {
                throw new IOException();
            }
            reader = new PSReader(source, readerOptions, settings);
        }
    }

    public PSReader getReader() {
        return reader;
    }

    @Override
    public PSObject openSection(boolean external, ParseContext info)
            throws IOException, PSParseException, PSFormatException {
        // The first call on a fresh stream is what creates the reader.
        ensureReader();
        return reader.readObject(external, info);
    }

    @Override
    public boolean execute(PSEngine op) {
        // A closed stream does nothing and reports true.
        if (source == null) {
            return true;
        }
        // A filter over a source that is not a FilterSource is moved from the exec stack to the
        // engine's file stack and execution returns false.
        if (filter && !(source instanceof FilterSource)) {
            op.getExecStack().pop();
            op.pushFile(this);
            return false;
        }
        try {
            // Failure to build a reader is reported to the engine as an IOError instead of being
            // thrown.
            ensureReader();
        } catch (IOException e) {
            error(op, new IOError());
            return true;
        }

        // Capturing the position before the executor reads the next token lets tokenBounds work
        // out that token's span; non-seekable sources keep the previous value.
        if (source instanceof SeekableInputStream) {
            tokenStart = ((SeekableInputStream) source).getPosition();
        }

        return executor.execute(op, this);
    }

    @Override
    public void close() throws IOException {
        if (source != null) {
            // Only non-filter sources are closed; for a filter the reference is simply dropped.
            if (!filter) {
                source.close();
            }
            // Clearing source and reader marks the stream closed; lineReader is left as it is.
            source = null;
            reader = null;
        }
    }

    @Override
    public int read() throws IOException {
        return source != null ? source.read() : -1;
    }

    public String readLine() throws IOException {
        try {
            if (source == null) {
                return null;
            }
            if (lineReader == null) {
                // LineReader needs a seekable source; for any other source the cast fails and the
                // ClassCastException becomes an IOException.
                lineReader = new LineReader((SeekableInputStream) source);
            }
            return lineReader.readLine();
        } catch (ClassCastException e) {
            throw new IOException("Cannot read a line");
        }
    }

    @Override
    public String nextLine() throws IOException {
        // Requires the seekable wrapper, so this fails on filter sources.
        SeekableInputStream source2 = (SeekableInputStream) source;
        // The position is taken before any byte is read so lineBounds can measure the line plus
        // its terminator.
        lineStart = source2.getPosition();
        StringBuilder b = new StringBuilder();
        int l_cr = -1;
        // Counts bytes consumed in this call, terminators included, so a terminator found at the
        // very start is treated as the tail of the previous line and skipped rather than ending an
        // empty line.
        int count = 0;

        while (true) {
            int ch0 = read();
            // At end of input the collected text is returned, which is an empty string when
            // nothing remained.
            if (ch0 == -1) {
                return b.toString();
            }
            ++count;
            // Each byte becomes one char, so a multibyte character yields several chars.
            char ch = (char) ch0;

            switch (ch) {
                case '\r':

                    // A CR needs one byte of lookahead to tell CRLF from a lone CR.
                    int ch2 = read();
                    ++count;
                    if (ch2 == '\n') {
                        // For "ab\r\n" count reaches 4 and "ab" is returned; for input starting
                        // "\r\nxy" count is only 2, so the pair is skipped and reading continues
                        // into "xy".
                        if (count > 2) {
                            return b.toString();
                        }
                        break; // skip
                    }
                    // After a lone CR the extra byte is pushed back so it starts the next line;
                    // "\rab" at the start of a call returns "" and leaves "ab" unread.
                    if (ch2 != -1) {
                        source2.seek(source2.getPosition() - 1);
                        --count;
                    }
                    return b.toString();

                case '\n':
                    // A LF that is the first byte of the call is skipped, so "\nab\n" returns
                    // "ab".
                    if (count > 1) {
                        return b.toString();
                    }
                    break; // skip

                default:
                    b.append(ch);
            }
        }
    }

    /**
     * Depends on tokenStart from the latest execute call, so it must run after the token is read
     * and before execute runs again.
     */
    public long[] tokenBounds(String token) {
        long positionNew = ((Positionable) source).getPosition();
        // The distance from the token's recorded start to the current position, minus the token
        // length, shows the delimiters read with it. Example: token "abc" at tokenStart 10 with
        // position 14 gives 1 and bounds {10, 14}; position 15 gives 2 and bounds {11, 15}.
        int dist = (int) (positionNew - tokenStart);
        int len = token.length();
        if (dist - len == 1) {
            return new long[]{tokenStart, positionNew};
        }

        if (dist - len == 2) {
            return new long[]{tokenStart + 1, positionNew};
        }

        // Any other distance is rejected; for "abc" from 10, position 13 gives 0 and throws.
        throw new RuntimeException("Cannot correctly distinguish bounds of token: " + token);
    }

    public long[] lineBounds(String line) {
        long positionNew = ((Positionable) source).getPosition();
        // Line "ab" from lineStart 100: position 103 gives 1 and bounds {100, 103}; 104 gives 2
        // and {101, 104}; 105 gives 3 and {101, 105}; anything else throws.
        int dist = (int) (positionNew - lineStart) - line.length();
        if (dist == 1) {
            return new long[]{lineStart, positionNew};
        }

        if ((dist == 2) || (dist == 3)) {
            return new long[]{lineStart + 1, positionNew};
        }

        throw new RuntimeException("Cannot correctly distinguish bounds of line: " + line);
    }

    public void markLine() {
        // Does nothing unless XMP is enabled; the stored position is the last fallback end point
        // used by the injecting writers.
        if (xmpEnabled) {
            positions.setLastLinePosition(((Positionable) source).getPosition());
        }
    }

    @Override
    public int available() throws IOException {
        return source != null ? source.available() : -1;
    }

    @Override
    public void skipToEnd() throws IOException {
        if (source != null) {
            // Drains byte by byte; a filter is closed afterwards, while a non-filter stays open at
            // its end.
            while (source.read() != -1) {
            }
            if (filter) {
                close();
            }
        }
    }

    @Override
    public boolean markSupported() {
        return source != null ? source.markSupported() : false;
    }

    @Override
    public void mark(int lim) {
        if (source != null) {
            source.mark(lim);
        }
    }

    @Override
    public void reset() throws IOException {
        if (source != null) {
            source.reset();
        }
    }

    @Override
    public void seek(long position) throws IOException {
        // Sources with random access seek directly with the position cast to int; the rest defer
        // to the superclass.
        if (source instanceof RandomAccessSource) {
            ((RandomAccessSource) source).seek((int) position);
        } else {
            super.seek(position);
        }
    }

    @Override
    public boolean isOpen() {
        return (source != null);
    }

    public ReaderSettings getSettings() {
        return settings;
    }

    public void setSettings(ReaderSettings settings) {
        this.settings = settings;
    }

    /**
     * Returns true if XMP is enabled, false otherwise.
     *
     * @return
     */
    public boolean isXmpEnabled() {
        return xmpEnabled;
    }

    /**
     * Enables or disables XMP support.
     */
    public void enableXmp(boolean enable) {
        // Fresh XmpInfo and XmpPositions are made on every call, even when disabling, so offsets
        // recorded or set earlier are discarded.
        this.xmpEnabled = enable;
        xmpInfo = new XmpInfo();
        positions = new XmpPositions();
    }

    /**
     * Returns the XMP packet; if XMP support is enabled and no packet is loaded
     * yet, a default packet is built first.
     *
     * @return
     */
    public XmpMetadata getXmpPacket() {
        // Only an enabled stream builds a default packet; otherwise the result stays null until
        // loadXmpPacket is called.
        if (xmpEnabled && (xmpPacket == null)) {
            buildXmpPacket();
        }
        return xmpPacket;
    }

    public boolean isXmpFlag() {
        return xmpFlag;
    }

    /**
     * Sets XMP flag.
     */
    public void setXmpFlag(boolean xmpFlag) {
        this.xmpFlag = xmpFlag;
    }

    /**
     * Returns information for injecting into XMP packet.
     *
     * @return
     */
    public XmpInfo getXmpInfo() {
        return xmpInfo;
    }

    public XmpPositions getPositions() {
        return positions;
    }

    public void setPositions(XmpPositions positions) {
        this.positions = positions;
    }

    /**
     * Gets the text of XMP packet end marker.
     *
     * @return
     */
    public String getEndMarker() {
        return endMarker;
    }

    /**
     * Sets the text of XMP packet end marker.
     */
    public void setEndMarker(String value) {
        endMarker = value;
    }

    void loadXmpPacket(byte[] xmp) {
        // Replaces any current packet with the one parsed from the given bytes.
        xmpPacket = XmpParser.parse(new ByteArrayInputStream(xmp));
    }

    void buildXmpPacket() {

        try {
            // The template is encoded as UTF-8 and parsed; any failure surfaces as an unchecked
            // RuntimeException.
            loadXmpPacket(createXmpText().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException("Exception is caught: ", e);
        }
    }

    /**
     * Builds XMP packet.
     */
    private String createXmpText() {
        // Missing values are filled in: a fixed tool name, the current time for the creation date,
        // and an empty title.
        String creatorTool = xmpInfo.getCreatorTool();
        if (creatorTool == null) {
            creatorTool = "Aspose.Page";
        }

        DateTime2 now = DateTime2.now();
        // The format comes from the current culture, so the date text depends on the locale the
        // program runs in.
        String metadataDate = now.toString(Culture.getCurrentCulture().getDateTimeFormat());
        String createDate = xmpInfo.getCreateDate();
        if (createDate == null) {
            createDate = metadataDate;
        }

        String title = xmpInfo.getTitle();
        if (title == null) {
            title = "";
        }

        // Placeholders {0} to {3} are filled by StringHelper.format; {1} feeds both CreateDate and
        // ModifyDate.
        String s = "<?xpacket begin='\uFEFF' id='W5M0MpCehiHzreSzNTczkc9d'?>\r\n"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 4.0-c316 44.253921, Sun Oct 01 2006 17:14:39\">\r\n"
                + "   <rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>\r\n"
                + "      <rdf:Description rdf:about='' xmlns:xmp='http://ns.adobe.com/xap/1.0/'\r\n"
                + "            xmlns:dc='http://purl.org/dc/elements/1.1/'>\r\n"
                + "         <xmp:CreatorTool>{0}</xmp:CreatorTool>\r\n"
                + "         <xmp:CreateDate>{1}</xmp:CreateDate>\r\n"
                + "         <xmp:ModifyDate>{1}</xmp:ModifyDate>\r\n"
                + "         <xmp:MetadataDate>{2}</xmp:MetadataDate>\r\n"
                + "         <dc:format>application/postscript</dc:format>\r\n"
                + "         <dc:creator> <rdf:Seq> <rdf:li>Aspose.Page</rdf:li></rdf:Seq></dc:creator>\r\n"
                + "         <dc:title> <rdf:Alt> <rdf:li>{3}</rdf:li></rdf:Alt></dc:title>\r\n"
                + "      </rdf:Description>\r\n"
                + "   </rdf:RDF>\r\n"
                + "</x:xmpmeta>\r\n"
                + "<?xpacket end='w'?>";

        // Creator, creation date and title are escaped; the metadata date is inserted as
        // formatted.
        return StringHelper.format(s, new Object[]{escapeXml(creatorTool), escapeXml(createDate), metadataDate, escapeXml(title)});
    }

    private static String escapeXml(String text) {
        // "&" is replaced first so the entities added next are not escaped again; "A<B&C" becomes
        // "A&lt;B&amp;C".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Writes data from the underlying stream in EPS format.
     *
     * @param outStream
     * @param options
     * @throws IOException
     */
    public void writeEps(OutputStream outStream, EpsWriteOptions options) throws IOException {
        // Needs the seekable wrapper, so this works only for non-filter streams.
        SeekableInputStream source = (SeekableInputStream) this.source;

        // A negative xmpStart means the source had no packet: both injection bounds positive
        // select the page injection, anything else the marker-based injection.
        if (positions.getXmpStart() < 0) {
            if ((positions.getInjectionStart() > 0) && (positions.getInjectionEnd() > 0)) {
                writeXmpFirstPage(outStream, options);
            } else {
                writeXmpWithAdoMarker(outStream, options);
            }
            return;
        }

        byte[] bytes = null;
        int num = 0;
        // When a packet is loaded, num is the size change; 500 new bytes over an old span of 420
        // give 80, and 79 is added to the offsets.
        if (xmpPacket != null) {
            bytes = serializeXmp(true, false);
            num = bytes.length - (int) (positions.getXmpEnd() - positions.getXmpStart());
            positions.addOffset(num - 1);
        }

        // Rewinds to read the source from its start.
        source.seek(0);

        int startPos = 1;
        // With a preview, options writes its own header and the first 30 source bytes are skipped;
        // the copy counter then starts at 31 instead of 1.
        if (options.previewLength > 0) {
            options.setPostScriptLength(positions.getPostScriptLength());
            options.writeHeader(outStream);
            startPos = 31;
            source.seek(30);
        }

        int b;
        // Negative xmpStart already returned above, so only a missing xmpEnd reaches the plain
        // copy, which starts from the current position.
        if ((positions.getXmpStart() == -1) || (positions.getXmpEnd() == -1)) {
            // If there is no XMP packet injection, just copy content.
            source.copyTo(outStream);

        } else {
            // Copy header until XMP packet.
            for (int i = startPos; i < positions.getXmpStart(); ++i) {
                // The copy stops one byte before xmpStart: xmpStart 100 without preview copies
                // bytes 0 to 98.
                outStream.write((byte) source.read());
            }

            // With no packet loaded, the old span is dropped and nothing is written in its place.
            if (bytes != null) {
                outStream.write(bytes, 0, bytes.length);
            }

            // Copy tail after XMP.
            source.seek((int) positions.getXmpEnd());

            b = -1;
            // Everything from xmpEnd to the end of the source is copied unchanged.
            while ((b = source.read()) != -1) {
                outStream.write((byte) b);
            }
        }
        outStream.flush();
    }

    /**
     * Serializes the XMP packet between CR bytes, followed by the end marker.
     *
     * @param escape whether "&amp;amp;" is turned back into "&amp;"
     * @param changeMarkers whether the injected end marker is used instead of the configured one
     * @return
     */
    private byte[] serializeXmp(boolean escape, boolean changeMarkers) {
        MemoryStream2 ms2 = new MemoryStream2();
        try {
            // A CR is written before the packet, and another before and after the end marker.
            ms2.writeByte((byte) 0x0D);

            XmpParser.serialize(this.xmpPacket, ms2, 0);

            ms2.writeByte((byte) 0x0D);

            // The injected PostScript reads currentfile through SubFileDecode until the fixed
            // marker, so injection passes true here; a replaced packet uses the configured
            // endMarker.
            String ending = changeMarkers ? "%  &&end XMP packet marker&&" : endMarker;
            // Encoded with the platform default charset.
            byte[] end = ending.getBytes();
            ms2.write(end, 0, end.length);
            ms2.writeByte((byte) 0x0D);

            byte[] data = ms2.toArray();

            // Serialization turns every "&" into "&amp;"; escape undoes that in the UTF-8 text
            // before the bytes are returned.
            if (escape) {
                String ans = new String(data, Charset.forName("UTF-8"));
                ans = ans.replace("&amp;", "&");
                data = ans.getBytes(Charset.forName("UTF-8"));
            }

            return data;
        } catch (Exception e) {
            // Serialization errors are rethrown as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Injects the XMP packet at the stored injection position and closes it
     * before the end of the page.
     *
     * @param outStream
     * @param options
     * @throws IOException
     */
    private void writeXmpFirstPage(OutputStream outStream, EpsWriteOptions options) throws IOException
    {
        SeekableInputStream source = (SeekableInputStream) this.source;

        // The lengths of all text written below are summed and added to positions before anything
        // is written; the strings are ASCII, so char counts equal byte counts.
        String xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n";
        int endmarkerLength = (xmpTag1).length()
                + ("/currentdistillerparams where\r"
                        + "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r"
                        + "{ userdict /pdfmark /cleartomark load put\r"
                        + "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r"
                        + "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r"
                        + "[/NamespacePush pdfmark\r"
                        + "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r"
                        + "[{ai_metadata_stream_123} 2 dict begin\r"
                        + "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r"
                        + "[{ai_metadata_stream_123}\r"
                        + "currentfile 0 (%  &&end XMP packet marker&&)\r"
                        + "/SubFileDecode filter metafile_pdfmark\r").length();
        positions.addOffset(endmarkerLength);

        byte[] bytes = serializeXmp(true, true);

        // The packet itself counts one byte less than its length, as in writeEps.
        positions.addOffset(bytes.length - 1);
        endmarkerLength = ("[/Document 1 dict begin\r"
                        + "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark").length()
                + ("\r\n%AsposeEndClientInjection\r\n").length();
        positions.addOffset(endmarkerLength);
        endmarkerLength = (xmpTag1).length()
                + ("[/EMC pdfmark\r"
                        + "[/NamespacePop pdfmark\r").length()
                + ("\r\n%AsposeEndClientInjection\r\n").length();
        positions.addOffset(endmarkerLength);

        int b;
        long startPos = 0;
        source.seek(0);
        if (options.previewLength > 0) {
            options.setPostScriptLength(positions.getPostScriptLength());
            options.writeHeader(outStream);
            startPos = 31;
            source.seek(30);
        }

        b = -1;
        // Without a preview this copies bytes 0 to injectionStart - 1 from the source.
        for (long i = startPos; i < positions.getInjectionStart(); ++i) {
            outStream.write((byte) source.read());
        }

        // The prolog defines metafile_pdfmark according to the distiller version, opens a metadata
        // stream object, and reads the following packet bytes from currentfile up to the fixed end
        // marker.
        xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n/currentdistillerparams where\r"
                + "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r"
                + "{ userdict /pdfmark /cleartomark load put\r"
                + "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r"
                + "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r"
                + "[/NamespacePush pdfmark\r"
                + "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r"
                + "[{ai_metadata_stream_123} 2 dict begin\r"
                + "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r"
                + "[{ai_metadata_stream_123}\r"
                + "currentfile 0 (%  &&end XMP packet marker&&)\r"
                + "/SubFileDecode filter metafile_pdfmark\r";
        byte[] xmpTagBytes = xmpTag1.getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);
        outStream.write(bytes, 0, bytes.length);
        // Associates the stream with the document through a /BDC pdfmark and closes the first
        // injected block.
        xmpTag1 = "[/Document 1 dict begin\r"
                + "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark\r\n"
                + "%AsposeEndClientInjection\r\n";
        xmpTagBytes = xmpTag1.getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);
        // Source bytes between injectionStart and injectionEnd are skipped, so they do not reach
        // the output.
        source.seek((int) positions.getInjectionEnd());

        // The end of the page content is the first non-negative value among page trailer, trailer,
        // EOF and last line positions.
        long lenEnd = positions.getPageTrailerPosition();
        if (lenEnd < 0) {
            lenEnd = positions.getTrailerPosition();
        }

        if (lenEnd < 0) {
            lenEnd = positions.getEofPosition();
        }

        if (lenEnd < 0) {
            lenEnd = positions.getLastLinePosition();
        }

        b = -1;
        // Copies the page body from injectionEnd up to that end point.
        for (int i = 0; i < (lenEnd - positions.getInjectionEnd()); ++i) {
            b = source.read();
            outStream.write((byte) b);
        }

        // Closes the marked content and namespace opened by the prolog, inside its own injection
        // block.
        xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n[/EMC pdfmark\r"
                + "[/NamespacePop pdfmark\r\r\n%AsposeEndClientInjection\r\n";

        xmpTagBytes = xmpTag1.getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);

        // When the end point equals the last line position the output stops here; otherwise the
        // rest of the source is copied from the trailer or EOF position.
        if (lenEnd == positions.getLastLinePosition()) {
            outStream.flush();
            return;
        }

        lenEnd = positions.getPageTrailerPosition();
        if (lenEnd < 0) {
            lenEnd = positions.getTrailerPosition();
        }

        if (lenEnd < 0) {
            lenEnd = positions.getEofPosition();
        }

        // Reopens reading at the recomputed point and copies to the end of the source.
        source.seek((int) lenEnd);

        b = -1;
        while ((b = source.read()) != -1) {
            outStream.write((byte) b);
        }

        outStream.flush();
    }

    /**
     * Adds the %ADO_ContainsXMP marker and injects the XMP packet after the
     * %%EndPageSetup or %%EndSetup comment.
     *
     * @param outStream
     * @param options
     * @throws IOException
     */
    private void writeXmpWithAdoMarker(OutputStream outStream, EpsWriteOptions options) throws IOException {
        // The marker block is counted first because it is written before the packet.
        String xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n";
        String xmpTag2 = "%ADO_ContainsXMP: MainFirst";
        String xmpTag3 = "\r\n%AsposeEndClientInjection\r\n";
        int sizeInserted = (xmpTag1).length()
                + (xmpTag2).length()
                + (xmpTag3).length();
        // Like the page injection, every inserted length is added to positions before output
        // starts.
        positions.addOffset(sizeInserted);

        int endmarkerLength = (xmpTag1).length()
                + ("/currentdistillerparams where\r"
                        + "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r"
                        + "{ userdict /pdfmark /cleartomark load put\r"
                        + "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r"
                        + "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r"
                        + "[/NamespacePush pdfmark\r"
                        + "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r"
                        + "[{ai_metadata_stream_123} 2 dict begin\r"
                        + "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r"
                        + "[{ai_metadata_stream_123}\r"
                        + "currentfile 0 (%  &&end XMP packet marker&&)\r"
                        + "/SubFileDecode filter metafile_pdfmark\r").length();
        positions.addOffset(endmarkerLength);

        byte[] bytes = serializeXmp(true, true);

        positions.addOffset(bytes.length - 1);
        endmarkerLength = ("[/Document 1 dict begin\r"
                + "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark").length()
                + ("\r\n%AsposeEndClientInjection\r\n").length();
        positions.addOffset(endmarkerLength);
        endmarkerLength = (xmpTag1).length()
                + ("[/EMC pdfmark\r"
                        + "[/NamespacePop pdfmark\r").length()
                + ("\r\n%AsposeEndClientInjection\r\n").length();
        positions.addOffset(endmarkerLength);

        int b;
        long startPos = 0;
        SeekableInputStream source = (SeekableInputStream) this.source;
        source.seek(0);
        if (options.previewLength > 0) {
            options.setPostScriptLength(positions.getPostScriptLength());
            options.writeHeader(outStream);
            startPos = 31;
            source.seek(30);
        }

        b = -1;
        // Copies the source up to the stored marker position.
        for (long i = startPos; i < positions.getAdoMarkerPosition(); ++i) {
            outStream.write((byte) source.read());
        }

        xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n";
        xmpTag2 = "%ADO_ContainsXMP: MainFirst";
        xmpTag3 = "\r\n%AsposeEndClientInjection\r\n";
        // The marker comment is written inside its own begin and end injection lines.
        byte[] xmpTagBytes = (xmpTag1 + xmpTag2 + xmpTag3).getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);
        source.seek((int) positions.getAdoMarkerPosition());

        // The packet goes after %%EndPageSetup, or after %%EndSetup when there is none.
        long lenEnd = positions.getEndPageSetupPosition();
        if (lenEnd < 0) {
            lenEnd = positions.getEndSetupPosition();
        }

        if (lenEnd < 0) {
            // Output already written to outStream stays there when this exception is thrown.
            throw new RuntimeException("Cannot find a place for injecting XMP metadata. No %%EndPageSetup or %%EndSetup comments in given EPS file.");
        }

        b = -1;
        // Copies the source between the marker position and the setup comment.
        for (int i = 0; i < (lenEnd - positions.getAdoMarkerPosition()); ++i) {
            b = source.read();
            outStream.write((byte) b);
        }

        xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n/currentdistillerparams where\r"
                + "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r"
                + "{ userdict /pdfmark /cleartomark load put\r"
                + "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r"
                + "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r"
                + "[/NamespacePush pdfmark\r"
                + "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r"
                + "[{ai_metadata_stream_123} 2 dict begin\r"
                + "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r"
                + "[{ai_metadata_stream_123}\r"
                + "currentfile 0 (%  &&end XMP packet marker&&)\r"
                + "/SubFileDecode filter metafile_pdfmark\r";
        xmpTagBytes = xmpTag1.getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);
        // Prolog and packet follow the setup comment directly, as in the page injection.
        outStream.write(bytes, 0, bytes.length);

        xmpTag1 = "[/Document 1 dict begin\r"
                + "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark\r\n"
                + "%AsposeEndClientInjection\r\n";
        xmpTagBytes = xmpTag1.getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);

        // The end of the page content uses the same fallback chain, ending with the last line
        // position.
        lenEnd = positions.getEndPageSetupPosition();
        if (lenEnd < 0) {
            lenEnd = positions.getEndSetupPosition();
        }
        long end2 = positions.getPageTrailerPosition();
        if (end2 < 0) {
            end2 = positions.getTrailerPosition();
        }
        if (end2 < 0) {
            end2 = positions.getEofPosition();
        }
        if (end2 < 0) {
            end2 = positions.getLastLinePosition();
        }

        source.seek((int) lenEnd);

        b = -1;
        // Copies the page content between the setup comment and that end point.
        for (int i = 0; i < (end2 - lenEnd); ++i) {
            b = source.read();
            outStream.write((byte) b);
        }

        // Closes the marked content and namespace opened by the prolog.
        xmpTag1 = "\r\n%AsposeBeginClientInjection\r\n[/EMC pdfmark\r"
                + "[/NamespacePop pdfmark\r\r\n%AsposeEndClientInjection\r\n";
        xmpTagBytes = xmpTag1.getBytes();
        outStream.write(xmpTagBytes, 0, xmpTagBytes.length);

        // Reaching the last line ends the output; otherwise the tail from the trailer or EOF
        // position is copied.
        if (end2 == positions.getLastLinePosition()) {
            outStream.flush();
            return;
        }

        end2 = positions.getPageTrailerPosition();
        if (end2 < 0) {
            end2 = positions.getTrailerPosition();
        }
        if (end2 < 0) {
            end2 = positions.getEofPosition();
        }
        source.seek((int) end2);

        b = -1;
        while ((b = source.read()) != -1) {
            outStream.write((byte) b);
        }

        outStream.flush();
    }

    @Override
    public void consumeFilter() throws IOException {
        // Drains a filter until it reports its end; other sources are left untouched.
        if (filter && (source instanceof FilterStream)) {
            FilterStream flt = (FilterStream) source;
            while (!flt.isAtEnd()) {
                source.read();
            }
        }
    }

    @Override
    public int hashCode() {
        // Must not be called after close, because source is then null.
        return source.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof XmpPostScriptStream) {
            // Equality follows the identity of the shared source, so a clone equals its original
            // and two closed streams equal each other.
            return source == ((XmpPostScriptStream) obj).source;
        } else {
            return false;
        }
    }

    @Override
    public Object clone() {
        // The clone shares source and reader, so reading from one advances the other; settings and
        // XMP state are not carried over.
        return new XmpPostScriptStream(name, filter, source, reader);
    }

    @Override
    public PSObject copy() {
        if (filter) {
            // Filters are refused; other streams are reopened by name and start from offset 0 with
            // fresh state.
            throw new RuntimeException("Filters cannot be copied");
        }
        try {
            // A stream built from an InputStream has the name "pipe", so this reopens a path or
            // URL of that name.
            return new XmpPostScriptStream(name);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Cannot find file while copying: " + name);
        } catch (IOException e) {
            throw new RuntimeException("IOException for file while copying: " + name);
        }
    }
}
