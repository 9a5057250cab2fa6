/*
 * Parses a MIME message from a stream into a tree of entities. readMessage sets boundaryPending
 * and calls readEntity, which reads headers through the shared LineReader, decodes the body with
 * the codec chosen by a header, and calls itself for each child when the content type asks for
 * nested parts. The first entity read records its boundary in boundaryBytes, and every nested part
 * loop compares against it to know when to stop. A top-level body with no boundary may still be
 * split line by line by readParts and splitParts, which base64-decode each marked part into a
 * stream stored under a name. contentEncoding lives across calls, so an entity whose charset
 * cannot be resolved keeps the previous one.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.mapi.internal.util.DisposeUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 Reads MIME entities from a stream.
*/
class MimeReader implements IDisposable{
	/**
	 * Shared by every instance; it decodes raw content-type header values and turns boundary
	 * strings into the bytes the LineReader matches against.
	 */
	static final TextEncoding defaultEncoding = TextEncoding.getDefault();

	/**
	 Gets or sets code page of text
	*/
	private TextEncoding encoding;
	/**
	 Gets or sets current content encoding

	*/
	private TextEncoding contentEncoding;
	/**
	 Whether object is disposed
	*/
	private boolean disposed;
	/**
	 Holds LineReader
	*/
	private LineReader lineReader;
	/**
	 Indicates if boundary need to ba changed
	*/
	private boolean boundaryPending;
	/**
	 Holds boundary bytes
	*/
	private byte[] boundaryBytes;


    /**
     Initializes a new instance of the "MimeReader" class.

     @param stream Base stream.
     */
    public MimeReader(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (!stream.canRead()){
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }

        // A stream left at its end, for example one just written, is rewound so that parsing sees
        // its content; an empty stream has position 0 equal to length 0 and seeks to 0 with no
        // effect.
        if (stream.getPosition() == stream.getLength()) {
            stream.seek(0, 0);
        }

        // From here on, all reading goes through this LineReader, which release disposes.
        this.lineReader = new LineReader(stream);
    }

    /**
     Initializes a new instance of the "MimeReader" class.

     @param stream   Base stream.
     @param encoding Character encoding to be used as default.
     */
    public MimeReader(Stream stream, TextEncoding encoding) {
        this(stream);
        // A null encoding leaves the field null, so header parsing can then fall back only to a
        // charset found in a content-type header.
        if (encoding != null) {
            setEncoding(encoding);
        }
    }


    final LineReader getReader() {
        return this.lineReader;
    }


    final void setEncoding(TextEncoding value) {
        this.encoding = value;
    }


    /**
     IsEndOfStream

     @return bool
     */
    private boolean isEndOfStream() {
        // A released reader has a null lineReader and counts as at end, so readEntity returns null
        // instead of failing.
        return (this.lineReader == null || this.lineReader.isEndOfStream());
    }


    /**
     Dispose object
     */
    @Override
    public final void dispose() {
        // release(true) disposes the LineReader; a second dispose call skips that step but still
        // leaves disposed set.
        this.release(true);
        DisposeUtils.dispose(this);
    }


    /**
     Read the MIME headers and body

     @return Returns the "MimeMessage"  or null
     */
    public final MimeMessage readMessage() {
        if (this.disposed) {
            throw new ObjectDisposedException(StringDecoder.decode(new byte[]{}));
        }

        // With this flag set, the first readEntity call copies its boundary (its own, or null
        // here) into boundaryBytes, the outermost boundary that later stops nested part loops.
        this.boundaryPending = true;
        MimeMessage message = (MimeMessage) this.readEntity(null);

        // Check content
        Stream content = this.lineReader.readContent(null);
        if (content != null) {
            MemoryStream stream = (MemoryStream) decodeStream(content, message.getHeaders());

            // Check content length & set message body
            if (stream != null && stream.getLength() > 0) {
                message.setBody(stream);
            }
        }

        return message;
    }


    final HeaderCollection readHeaders() {
        HeaderField header;
        List<HeaderField> headers = new List<HeaderField>();

        // The mark lets a body that starts without any header line be read again from the same
        // place.
        int position = this.lineReader.mark();

        while (!this.lineReader.isEndOfStream()) {
            if ((header = this.lineReader.readHeader()) == null) {
                break;
            }

            headers.addItem(header);
        }

        // When no headers found, reset position
        if (headers.size() == 0) {
            // With zero headers the reset undoes what readHeader consumed, so the following
            // readContent starts where this call began.
            this.lineReader.reset(position);
        }

        HeaderCollection hc = new HeaderCollection();
        TextEncoding c;

        // Try to find content type
        HeaderField cth = headers.find(new Predicate<HeaderField>() {
            public final boolean invoke(HeaderField hf) {
                return HeaderField.isContentType(hf);
            }
        });

        if (cth != null) {
            ContentType ct;
            String cs;
            boolean r;
            TextEncoding[] t = new TextEncoding[1];

            // Get charset and resolve TextEncoding
            ct = new ContentType(cs = defaultEncoding.decode(cth.getValue()));
            // A resolved charset replaces contentEncoding; if it does not resolve, a non-null
            // encoding is used instead; if neither applies, contentEncoding keeps the value from
            // an earlier entity.
            r = CharsetResolver.tryResolve(ct.getCharSet(), t);
            if (r) {
                this.contentEncoding = t[0];
            } else if (this.encoding != null) {
                this.contentEncoding = this.encoding;
            }
        }

        // Parse Headers
        for (HeaderField hf : headers) {
            try {
                // Each header is parsed with contentEncoding when it is set, and otherwise with
                // the default encoding passed to the constructor, which may be null.
                hc.addHeader(hf, (c = (this.contentEncoding != null) ? this.contentEncoding : this.encoding));
            } catch (FormatException e) {
                // A header that throws FormatException is dropped and the rest are still added, so
                // one malformed line does not lose the whole header block.
                continue;
            }
        }
        return hc;
    }


    /**
     Read Mime entity

     @param bb boundary bytes of the enclosing entity, or null
     @return MimeHeaderEncoder
     */
    final MimeHeaderEncoder readEntity(byte[] bb) {
        // Check for end of stream
        if (this.isEndOfStream()) {
            // Null here tells both readMessage and the part loop below that there is no further
            // entity.
            return null;
        }

        // Check for boundary
        if (bb != null) {
            // Inside a multipart the reader first moves to the enclosing boundary; if it then
            // reports being at a boundary, no entity follows and null is returned.
            this.lineReader.seekTo(bb);
            if (this.lineReader.atBoundary()) {
                return null;
            }
        }

        // Read headers
        HeaderCollection headers = this.readHeaders();
        // Null when the header named by HeaderNames.getName(8) is missing or is not a ContentType,
        // in which case every media-type test below is false.
        ContentType ct = TypeHelper.tryCast(headers.get(HeaderNames.getName(8)), ContentType.class);

        // Get boundary
        byte[] _boundary = (ct != null && !StringHelper.isNullOrEmpty(ct.getBoundary()) &&
                StringHelper.startsWith(ct.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) ? defaultEncoding.getBytes(ct.getBoundary()) : bb;

        // Init boundary
        if (this.boundaryPending) {
            // Only the first entity read after readMessage sets this, so boundaryBytes holds the
            // outermost boundary for the whole parse.
            this.boundaryBytes = _boundary;
            this.boundaryPending = false;
        }

        // Ajust boundary
        if (ct != null && StringDecoder.decode(new byte[]{}).equals(ct.getMediaType()) && bb == null && _boundary == null) {
            // A top-level entity of one particular media type, with no boundary of its own and
            // none inherited, takes its boundary from the LineReader; a non-empty one makes it
            // encapsulated below.
            _boundary = this.lineReader.getBoundary();
        }

        // Read content and decode stream
        Stream stream = decodeStream(this.lineReader.readContent(_boundary), headers);

        // Whether entity has multiparts or contains other encoded messages
        boolean multiparts = ((ct != null && StringHelper.startsWith(ct.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) && ((ct != null && !StringDecoder.decode(new byte[]{}).equals(ct.getMediaType())) || !StringHelper.isNullOrEmpty(ct.getBoundary())));
        // True only at top level (bb null) and only when _boundary is non-empty, which for this
        // media type can only come from the LineReader.
        boolean encapsulated = ((ct != null && StringDecoder.decode(new byte[]{}).equals(ct.getMediaType())) && (bb == null) && (_boundary != null && _boundary.length > 0));

        // Multipart or encapsulation content
        if ((multiparts && ((ct != null && !StringDecoder.decode(new byte[]{}).equals(ct.getMediaType())) || !StringHelper.isNullOrEmpty(ct.getBoundary()))) || encapsulated) {
            String b;
            MimeHeaderEncoder entity;
            List<MimeHeaderEncoder> parts = new List<MimeHeaderEncoder>();
            // Children are read with this entity's boundary until the stream ends or the reader
            // stops on a boundary.
            while (!this.isEndOfStream() && !this.lineReader.atBoundary()) {
                if ((entity = this.readEntity(_boundary)) != null) {
                    b = ((entity != null) && (entity.getContentType() != null)) ? entity.getContentType().getBoundary() : null;
                } else {
                    b = null;
                }

                // Add entiny
                if (entity != null) {
                    // A null child, such as one at end of stream or one with no headers and no
                    // body, is not added.
                    parts.addItem(entity);
                }
                // Continue if is not boundary
                if (!this.lineReader.atBoundary()) {
                    // If the reader is not on a boundary after a child, the next child is read
                    // directly.
                    continue;
                }

                // Check boundary
                if (_boundary != null && this.boundaryBytes != null && ByteArrayUtils.regionMatches(_boundary, 0, this.boundaryBytes)) {
                    // Reaching the outermost boundary recorded in boundaryBytes ends this loop at
                    // every nesting level.
                    break;
                }

                // Otherwise the pending flag is set only when the boundary reached is not this
                // entity's own, so it stays marked for an enclosing entity's loop.
                this.lineReader.setPending(!this.lineReader.matchesBoundary(_boundary));
            }

            // Cleared here so that a flag left by this entity's loop does not carry over to the
            // caller.
            this.lineReader.setPending(false);

            // A nested entity (bb non-null) is returned as a MultipartEntity or a single part;
            // only the top level builds a MimeMessage.
            if (bb != null) {
                // Get ContentDisposition
                ContentDisposition cd;

                // Make single part
                if (parts.size() == 0 && ct.getBoundary() == null) {
                    // An entity with no children and no boundary whose content disposition has one
                    // particular type is turned into a single part holding the decoded stream.
                    if ((cd = TypeHelper.tryCast(headers.get(HeaderNames.getName(4)), ContentDisposition.class)) != null && cd.getDispositionType().equals(StringDecoder.decode(new byte[]{}))) {
                        ct.setMediaType(StringDecoder.decode(new byte[]{}));
                        // The header text is rewritten from ct so that it carries the new media
                        // type.
                        headers.set(HeaderNames.getName(8), ct.toString());
                        MimePart part = new MimePart(headers);
                        part.setContent(stream);
                        return part;
                    }
                }

                // Create multi part entity & return
                return new MultipartEntity(headers, parts);
            }

            // Create message
            MimeMessage message = new MimeMessage(headers, parts);
            // A top-level message keeps a non-empty decoded stream as its content stream alongside
            // its parts.
            if (stream != null && stream.getLength() > 0) {
                message.setContentStream(stream);
            }

            return message;
        } else {
            // Declare mime
            MimePart m = null;
            // Only a top-level body is given to readParts; a nested body always stays a single
            // part.
            if (bb == null) {
                // Parse multiple parts
                List<MimeHeaderEncoder> parts = readParts(stream, headers);

                // Set headers message
                if (parts != null && parts.size() != 0) {
                    // When readParts finds parts, this header is set to a fixed value before the
                    // message is built from them.
                    headers.set_Item(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    return new MimeMessage(headers, parts);
                }

                // Create message
                m = new MimeMessage(headers);
            } else if (headers.size() > 0 || (stream != null && stream.getLength() > 0)) {
                // Create single part entity
                m = new MimePart(headers);
            }

            // Set entity body
            if (m != null && stream != null && stream.getLength() > 0) {
                // A zero-length body leaves the content unset.
                m.setContent(stream);
            }

            // Null for a nested entity with no headers and an empty body, which the part loop then
            // skips.
            return m;
        }
    }


    protected void release(boolean disposing) {
        if (!this.disposed) {
            // With disposing false the LineReader is only dropped, not disposed.
            if (disposing) {
                this.lineReader.dispose();
            }

            this.lineReader = null;
        }

        // Set on every call, so release can run more than once.
        this.disposed = true;
    }


    /**
     Decodes data with the codec selected by the header value

     @param input
     @param headers
     @return decoded data
     */
    private static Stream decodeStream(Stream input, HeaderCollection headers) {
        // Initialize decoder
        int i = encodingIndex(headers.get_Item(HeaderNames.getName(7)));
        // The header named by HeaderNames.getName(7) selects the codec index, and a missing header
        // gives -1; when the factory returns no codec, or input is null, input is returned as it
        // is.
        BaseTransform codec = CodecFactory.createCodec(i);

        // Check codec
        if (codec != null && input != null) {
            MemoryStream output = new MemoryStream();

            // The decoded bytes go into a new MemoryStream, which is the stream readEntity and
            // readMessage go on to use.
            try {
                codec.transform(input, (MemoryStream) output);
            } catch (TransportException e) {
                // A TransportException is swallowed only for codec index 5 (table slots 6 to 8),
                // so the partly decoded output is still returned; any other index rethrows it.
                if (i != 5) {
                    throw e;
                }
            } finally {
                if (input != null) {
                    // The input is disposed whether or not decoding succeeds, so callers must not
                    // use it after this call.
                    input.dispose();
                }
            }

            // Reset stream position
            output.seek(0, 0);
            return output;
        }
        return input;
    }


    private static void writeLine(Stream stream, String value) {
        // Each line is written as ASCII followed by ContactLabels.getNewLine(), which rebuilds the
        // lines that StreamReader split apart.
        byte[] bb = TextEncoding.getAscii().getBytes(StringHelper.concat(new String[]{value, ContactLabels.getNewLine()}));
        stream.write(bb, 0, bb.length);
    }


    /**
     Splits the stream into parts.

     @param stream The Stream
     @return Returns the streams by key
     */
    static Dictionary<String, Stream> splitParts(Stream stream) {
        // Holds variables
        String line, l;
        Base64Decoder base64Decoder;
        MemoryStream output;
        MemoryStream part = null;
        // bodies collects finished parts opened by a marker line that did not end with the suffix;
        // postParts collects those that did.
        List<Stream> bodies = new List<Stream>();
        List<Stream> preParts = new List<Stream>();
        // Starts non-null, so every line before the first marker goes into the pre-part.
        Stream prePartStream = new MemoryStream();
        List<Stream> postParts = new List<Stream>();
        MemoryStream partStream = null;
        char[] trimChars = new char[]{};

        // l holds the previous trimmed line, which the end-of-part test compares against.
        l = StringHelper.EMPTY;

        // Build Memory Stream from string
        StreamReader streamReader = new StreamReader(stream);
        while (!streamReader.getEndOfStream()) {
            line = streamReader.readLine();

            // Ensure line is 7 bit
            if (!MimeHeaderEncoder.isSevenBitText(line, true)) {
                // Scanning stops at the first line that is not 7-bit text, so nothing after it is
                // split.
                break;
            } else if (line == null) {
                continue;
            }

            // Start new part
            if (StringSplitter.startsWith(line, StringDecoder.decode(new byte[]{}), 66)) {
                // At the first marker the text gathered so far is kept only if non-empty;
                // prePartStream then stays null, so preParts can hold at most one stream.
                if (prePartStream != null && prePartStream.getLength() > 0) {
                    preParts.addItem(prePartStream);
                }

                prePartStream = null;
                // The marker line goes on to decide the kind of part: if its text after the prefix
                // ends with the suffix it opens a partStream, otherwise a body part.
                if (StringHelper.endsWith(StringHelper.substring(line, StringDecoder.decode(new byte[]{}).length()), StringDecoder.decode(new byte[]{}))) {
                    part = null;
                    partStream = new MemoryStream();
                } else {
                    partStream = null;
                    part = new MemoryStream();
                }
            }

            // Continue pre-part
            if (prePartStream != null) {
                // Since prePartStream is null once a marker has been seen, the marker line itself
                // is written into the new part.
                writeLine(prePartStream, line);
            } else {
                // Continue part and stream
                if (part != null) {
                    writeLine(part, line);
                } else {
                    if (partStream != null) {
                        writeLine(partStream, line);
                    }
                }
            }

            // Check EOM
            if (StringHelper.equals((line = StringHelper.trim(line, trimChars)), StringDecoder.decode(new byte[]{}), (short) 5) && StringHelper.equals(StringHelper.trim(l, trimChars), "`")) {
                // Add current part to parts
                if (part != null) {
                    // A part closes on a line matching the end text whose previous trimmed line is
                    // "`"; lines after that go nowhere until the next marker.
                    bodies.addItem(part);
                    part = null;
                }

                // Add parts streams
                if (partStream != null) {
                    postParts.addItem(partStream);
                    partStream = null;
                }
            }

            // The trimmed value is stored, not the raw line.
            l = line;
        }

        // Collect decoded parts by key
        Dictionary<String, Stream> keyValues = new Dictionary<String, Stream>();

        // With no body and no post-part the dictionary comes back empty, and readParts then
        // returns null.
        if (bodies.size() > 0 || postParts.size() > 0) {
            // Set pre-part
            if (preParts.size() > 0) {
                preParts.get_Item(0).seek(0, 0);
                keyValues.addItem(StringDecoder.decode(new byte[]{}), preParts.get_Item(0));
            }

            // Decode post-part
            if (postParts.size() > 0) {
                // Only the first post-part is base64-decoded and stored.
                postParts.get_Item(0).seek(0, 0);
                base64Decoder = new Base64Decoder();
                output = new MemoryStream();
                base64Decoder.decode(postParts.get_Item(0), output);
                postParts.get_Item(0).close();
                output.seek(0, 0);
                keyValues.addItem(StringDecoder.decode(new byte[]{}), output);
            }

            // Each body is base64-decoded into its own stream, and its name is taken from the
            // decoder after decoding.
            for (Stream p : bodies) {
                p.seek(0, 0);
                base64Decoder = new Base64Decoder();
                output = new MemoryStream();
                base64Decoder.decode(p, output);
                p.dispose();

                // Reset position
                output.seek(0, 0);

                // Store variables
                int i = 0;
                String name = base64Decoder.getName();

                // Check name
                while (keyValues.containsKey(name)) {
                    i++;
                    name = StringHelper.concat(new String[]{base64Decoder.getName(), "(", IntConverter.formatInt(i), ")"});
                }

                keyValues.addItem(name, output);
            }
        }
        return keyValues;
    }


    /**
     Reads the parts.

     @param stream The Stream
     @return Returns the mime entities
     */
    static List<MimeHeaderEncoder> readParts(Stream stream, HeaderCollection headers) {
        // A null stream yields null, which readEntity treats as having no parts.
        if (stream == null) {
            return null;
        }

        String ce = null;
        if (headers != null) {
            // This is the same header decodeStream takes its codec from; a body that carries it is
            // never split.
            ce = headers.get_Item(HeaderNames.getName(7));
        }

        // Split parts
        if (ce == null) {

            // Split mime parts into bodies
            Dictionary<String, Stream> parts = MimeReader.splitParts(stream);
            // An empty split result yields null, not an empty list.
            if (parts.size() == 0) {
                return null;
            }

            // Create list of mime entities
            Stream pre = null;
            Stream post = null;
            List<MimeHeaderEncoder> store = new List<MimeHeaderEncoder>();
            // Two reserved keys hold the pre-part and the post-part; every other key becomes a
            // MimePart named after its key.
            for (KeyValuePair<String, Stream> kvp : parts) {

                // Save pre-part
                if (StringHelper.equals(kvp.getKey(), StringDecoder.decode(new byte[]{}))) {
                    pre = kvp.getValue();
                    continue;
                }

                // Save post-part
                if (StringHelper.equals(kvp.getKey(), StringDecoder.decode(new byte[]{}))) {
                    post = kvp.getValue();
                    continue;
                }

                MimePart m = new MimePart();
                m.init(kvp.getValue(), kvp.getKey(), StringDecoder.decode(new byte[]{}));
                store.addItem(m);
            }

            // Create part from pre-part
            if (pre != null && pre.getLength() > 0) {
                MimePart m = new MimePart();
                // The pre-part is initialised with different arguments depending on whether a
                // non-empty post-part exists, and with an empty name when it does not.
                if (post != null && post.getLength() > 0) {
                    m.init(pre, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                } else {
                    m.init(pre, "", StringDecoder.decode(new byte[]{}));
                }
                // Parts are ordered with named bodies first, then the pre-part, then the
                // post-part.
                store.addItem(m);
            }

            // Create part from post-part
            if (post != null && post.getLength() > 0) {
                MimePart m = new MimePart();
                m.init(post, "", StringDecoder.decode(new byte[]{}));
                store.addItem(m);
            }

            return store;
        }

        // A body that carries the header is not split and stays whole.
        return null;
    }


    /**
     Maps an encoding name to a codec index

     @param encoding
     @return codec index, or -1 when unknown
     */
    private static int encodingIndex(String encoding) {
        int indexOf;
        if (encoding == null) {
            return -1;
        }

        // The name is lower-cased and trimmed before lookup, so case and surrounding spaces do not
        // matter; for example slot 0 gives 1, slot 4 gives 0, and slots 6, 7 and 8 all give 5.
        switch ((indexOf = MimeReader.headerEncodingTable.indexOf(StringHelper.trim(StringHelper.toLowerCase(encoding))))) {
            case 0:
                return 1;
            case 1:
                return 4;
            case 2:
                return 6;
            case 3:
                return 3;
            case 4:
                return 0;
            case 5:
                return 2;
            case 6:
            case 7:
            case 8:
                return 5;
            default:
                return -1;
        }
    }


    /**
     * Nine names whose positions matter, because encodingIndex maps each slot number to a codec
     * index.
     */
    private static final GuidTable headerEncodingTable = new GuidTable(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));
}
