package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.engine.api.base.internal.mime.FilterParams;
import com.belvovio.parser.internal.engine.api.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.UriHelper;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

/**
 * Represents attached file data of a mail message.
 */
public class SegmentList extends AttachmentBase {
    /**
     * This field is separate from any content type passed to the base constructors; it stays null
     * until setContentType is called.
     */
    private UriHelper contentType;

    /**
     * Initializes a new instance with the specified file name.
     *
     * @param fileName
     *            A String containing the file path of a file to attach.
     */
    public SegmentList(String fileName) {
        // super must run first, so a null fileName reaches AttachmentBase before this check;
        // ArgumentNullException2 is thrown only if the base constructor returns.
        super(fileName);
        if (fileName == null) {
            throw new ArgumentNullException2();
        }
    }

    /**
     * Initializes a new instance with the specified file name and content type.
     *
     * @param fileName
     *            A String containing the file path of a file to
     *            attach.
     * @param contentType
     *            The content type of the attachment.
     */
    public SegmentList(String fileName, FilterParams contentType) {
        super(fileName, contentType);
        if (fileName == null) {
            throw new ArgumentNullException2();
        }
    }

    public SegmentList(String fileName, String mediaType) {
        super(fileName, mediaType);
        if (fileName == null) {
            throw new ArgumentNullException2();
        }
    }

    /**
     * The order is the same as above: the base constructor sees a null stream before this check
     * can throw.
     */
    public SegmentList(AbstractStream contentStream) {
        super(contentStream);
        if (contentStream == null) {
            throw new ArgumentNullException2();
        }
    }

    /**
     * Initializes a new instance from a stream.
     *
     * @param contentStream
     *            Stream containing the content for this attachment.
     * @param contentType
     *            The content type of this attachment.
     */
    public SegmentList(AbstractStream contentStream, FilterParams contentType) {
        super(contentStream, contentType);
        if (contentStream == null) {
            throw new ArgumentNullException2();
        }
    }

    public SegmentList(AbstractStream contentStream, String mediaType) {
        super(contentStream, mediaType);
        if (contentStream == null) {
            throw new ArgumentNullException2();
        }
    }

    public UriHelper getContentType() {
        return this.contentType;
    }

    public void setContentType(UriHelper contentType) {
        this.contentType = contentType;
    }

    public static SegmentList fromString(String content) {
        if (content == null) {
            throw new ArgumentNullException2();
        }

        // Uses Encoding2.getDefault(); fromStringWithEncoding lets the caller choose the byte
        // encoding instead.
        ByteArrayStream contentStream = new ByteArrayStream(Encoding2.getDefault().getBytes(content));
        SegmentList attachment = new SegmentList(contentStream);
        // Every string factory sets the same transfer encoding value, 0, after construction.
        attachment.setTransferEncoding(0);
        return attachment;
    }

    public static SegmentList fromStringWithType(String content, FilterParams contentType) {
        if (content == null) {
            throw new ArgumentNullException2();
        }

        ByteArrayStream contentStream = new ByteArrayStream(Encoding2.getDefault().getBytes(content));
        SegmentList attachment = new SegmentList(contentStream, contentType);
        attachment.setTransferEncoding(0);
        return attachment;
    }

    /**
     * Only content is null-checked; a null contentEncoding fails when getBytes is called on it.
     */
    public static SegmentList fromStringWithEncoding(String content, Encoding2 contentEncoding, String mediaType) {
        if (content == null) {
            throw new ArgumentNullException2();
        }

        ByteArrayStream contentStream = new ByteArrayStream(contentEncoding.getBytes(content));
        SegmentList attachment = new SegmentList(contentStream, mediaType);
        attachment.setTransferEncoding(0);
        return attachment;
    }
}
