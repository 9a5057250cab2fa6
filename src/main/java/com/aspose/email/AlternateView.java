/*
 * An alternate message view: an AttachmentBase body that also owns a linked resource collection,
 * created the first time it is asked for. The public InputStream constructors wrap the stream with
 * e.fromJava and chain to package-private overloads. Every createAlternateViewFromString factory
 * ends in createAlternateViewWithEncoding, which checks its input, picks an encoding, may rewrite
 * the content type, then calls setContent. deepClone copies the resources and the content part,
 * and dispose releases the resources before the base class runs.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.exceptions.M;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;

public class AlternateView extends AttachmentBase {
    Object tag;
    private LinkedResourceCollection linkedResources;

    public AlternateView(String fileName) {
        super(fileName);
    }

    public AlternateView(String fileName, String mediaType) {
        super(fileName, mediaType);
    }

    public AlternateView(String fileName, ContentType contentType) {
        super(fileName, contentType);
    }

    public AlternateView(InputStream contentStream) {
        this(e.fromJava(contentStream));
    }

    AlternateView(e contentStream) {
        super(contentStream);
    }

    public AlternateView(InputStream contentStream, String mediaType) {
        this(e.fromJava(contentStream), mediaType);
    }

    AlternateView(e contentStream, String mediaType) {
        super(contentStream, mediaType);
    }

    public AlternateView(InputStream contentStream, ContentType contentType) {
        this(e.fromJava(contentStream), contentType);
    }

    AlternateView(e contentStream, ContentType contentType) {
        super(contentStream, contentType);
    }

    AlternateView() {
    }

    AlternateView(MimePart part) {
        // Rejecting null here means setContentPart never receives an absent part from this
        // constructor.
        if (part == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(ByteStringDecoder.decode(new byte[] {}));

        }
        setContentPart(part);
    }

    public final LinkedResourceCollection getLinkedResources() {

        // After disposal this throws M instead of building a new collection in place of the one
        // dispose released.
        if (this.disposed) {
            throw new M(g.av(this).q());
        }

        // Built only on first access, so views that never use resources allocate none; deepClone
        // and dispose read the field directly so that they do not force this allocation.
        if (this.linkedResources == null) {
            this.linkedResources = new LinkedResourceCollection();
        }
        return this.linkedResources;
    }

    public final URI getBaseUri() {
        // The base class stores the value as a y, and y.a converts it to java.net.URI here and
        // back in setBaseUri.
        return y.a(this.toBaseUriValue());
    }

    y toBaseUriValue() {

        return this.getBaseUriInternal();
    }

    public final void setBaseUri(URI value) {
        this.setBaseUriValue(y.a(value));
    }

    void setBaseUriValue(y value) {
        this.setBaseUriInternal(value);
    }

    /*
     * Copies the linked resources and the content part into a new view.
     */
    final AlternateView deepClone() {
        AlternateView result = new AlternateView();

        // The collection is copied only when it exists, so a view whose resources were never
        // touched clones with the field still null; each resource is copied one by one, so the
        // clone holds its own instances.
        if (this.linkedResources != null) {
            result.linkedResources = new LinkedResourceCollection();
            for (int i = 0; i < this.linkedResources.size(); i++) {
                result.linkedResources.addItem(this.linkedResources.get_Item(i).copy());
            }
        }

        // deepCopy is used when b.a returns a CloneableMimePart; when it returns null, the part's
        // own copy is used instead.
        CloneableMimePart cloneablePart = b.a(getContentPart(), CloneableMimePart.class);
        result.setContentPart(cloneablePart != null ? cloneablePart.deepCopy() : this.getContentPart().copy());

        return result;
    }

    public static AlternateView createAlternateViewFromString(String content) {
        // Passes a null encoding, so createAlternateViewWithEncoding detects one from the content.
        return createAlternateViewInternal(content, null, "");
    }

    public static AlternateView createAlternateViewFromString(String content, Charset contentEncoding,
                                                              String mediaType) {
        return createAlternateViewInternal(content, l.a(contentEncoding), mediaType);
    }

    static AlternateView createAlternateViewInternal(String content, l encoding, String mediaType) {
        // When r.a accepts the media type, it is replaced by MediaTypeNames.Text.PLAIN before the
        // ContentType is built.
        if (r.a(mediaType)) {
            mediaType = MediaTypeNames.Text.PLAIN;
        }

        return createAlternateViewWithEncoding(content, encoding, new ContentType(mediaType), 0);
    }

    public static AlternateView createAlternateViewFromString(String content, ContentType contentType) {
        // The encoding is left null so it is detected from the content and type, and transfer
        // encoding 0 is passed.
        return createAlternateViewWithEncoding(content, null, contentType, 0);
    }

    public static AlternateView createAlternateViewFromString(String content, ContentType contentType,
                                                              int transferencoding) {
        return createAlternateViewWithEncoding(content, null, contentType, transferencoding);
    }

    private static AlternateView createAlternateViewWithEncoding(String content, l encoding,
                                                                 ContentType type, int transferEncoding) {
        // Content and type are both required; each null raises e before any encoding work starts.
        if (content == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(ByteStringDecoder.decode(new byte[] {}));
        }

        if (type == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(ByteStringDecoder.decode(new byte[] {}));
        }

        // Only a missing encoding triggers detection, so a Charset from the public overload is
        // kept as given.
        if (encoding == null) {
            encoding = detectEncoding(content, type);
        }

        // Only media types that pass the r.h test with argument 5 are scanned. By this point
        // encoding is non-null, so encoding.c can turn the content into the bytes the reader
        // scans.
        if (r.h(type.getMediaType(), ByteStringDecoder.decode(new byte[] {}), (short) 5)) {
            // Rebuild the content type from the declaration found in the content
            EmbeddedContentTypeReader contentReader = EmbeddedContentTypeReader.read(new d(encoding.c(content)));

            // A null reader leaves the caller's type as it was; otherwise the declared value is
            // joined with the encoding's charset name through Appointment.composeMediaType.
            if (contentReader != null) {
                String encodingName = EncodingHelper.getCharsetName(encoding);

                String newMediaType = Appointment.composeMediaType(contentReader.getDeclaredType().getValue(), encodingName);

                type = new ContentType(newMediaType);
            }
        }

        AlternateView view = new AlternateView();
        // Every factory path ends here, with the final encoding, the possibly rewritten type and
        // the transfer encoding.
        view.setContent(content, encoding, type, transferEncoding);
        return view;
    }

    @Override
    MapiAttachment toMapiAttachment(int recurLevel, int pathNumber, int id, boolean isEmbeddedMsg) {
        // Always throws J, so an alternate view is never converted by this method.
        throw new J();
    }

    @Override
    protected void dispose(boolean disposing) {
        if (this.disposed) {
            return;
        }
        // Linked resources are disposed only on the disposing path and only if they were ever
        // created; the base dispose runs in both cases.
        if (disposing) {
            if (this.linkedResources != null) {
                this.linkedResources.dispose();
            }
        }
        super.dispose(disposing);
    }

}
