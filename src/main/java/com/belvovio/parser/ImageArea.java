package com.belvovio.parser;

import java.io.InputStream;

/**
 * Represents an image area of the document page.
 */
public final class ImageArea {

    /**
     * Initializes a new instance of the {@link ImageArea} class.
     *
     * @param rectangle    The bounds of the image area.
     * @param imageStream  The image stream.
     * @param mediaType    The media type of the image. Can be null.
     * @param rotation     Numbers of degrees the image was rotated (with additional point for subdegrees). Can be 0.
     * @param page         The document page that contains the image area.
     */
    ImageArea(Rectangle rectangle, com.belvovio.parser.internal.c.a.ms.System.IO.m imageStream, String mediaType, double rotation,
            DocumentPage page) {
        // The four-argument constructor checks the rectangle and stream before the page is
        // checked.
        this(rectangle, imageStream, mediaType, rotation);

        if (page == null) {
            throw new ArgumentNullException("page");
        }

        // The page must be set before registering this area with it, since registration goes
        // through getPage().
        this.setPage(page);
        this.getPage().a(this);
    }

    /**
     * Initializes a new instance of the {@link ImageArea} class.
     *
     * @param rectangle    The bounds of the image area.
     * @param imageStream  The image stream.
     * @param mediaType    The media type of the image. Can be null.
     * @param rotation     Numbers of degrees the image was rotated (with additional point for subdegrees). Can be 0.
     * @param page         The document page that contains the image area.
     */
    public ImageArea(Rectangle rectangle, InputStream imageStream, String mediaType, double rotation, DocumentPage page) {
        // Wraps the public stream in the internal stream type; the same null checks then apply.
        this(rectangle, com.belvovio.parser.internal.c.a.ms.System.IO.m.A(imageStream), mediaType, rotation, page);
    }

    /**
     * Initializes a new instance of the {@link ImageArea} class.
     *
     * @param rectangle    The bounds of the image area.
     * @param imageStream  The image stream.
     * @param mediaType    The media type of the image. Can be null.
     * @param rotation     Numbers of degrees the image was rotated (with additional point for subdegrees). Can be 0.
     */
    ImageArea(Rectangle rectangle, com.belvovio.parser.internal.c.a.ms.System.IO.m imageStream, String mediaType, double rotation) {
        if (rectangle == null) {
            throw new ArgumentNullException("rectangle");
        }

        if (imageStream == null) {
            throw new ArgumentNullException("imageStream");
        }

        this.setRectangle(rectangle);
        // Media types are stored upper-cased, so callers comparing them should use upper case;
        // null becomes empty.
        this.setMediaType(mediaType == null? com.belvovio.parser.internal.c.a.ms.System.U.Empty :
                com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(mediaType));
        this.setRotation(rotation);
        // The stream is kept, not copied; this area owns it and dispose() closes it.
        this.imageStream = imageStream;
    }

    /**
     * Gets the document page that contains this image area.
     *
     * @return The {@link DocumentPage} object.
     */
    public DocumentPage getPage() {
        return this.page;
    }

    void setPage(DocumentPage value) {
        this.page = value;
    }

    private DocumentPage page;

    /**
     * Gets the bounds of the image area.
     *
     * @return The {@link Rectangle} object.
     */
    public Rectangle getRectangle() {
        return this.rectangle;
    }

    private void setRectangle(Rectangle value) {
        this.rectangle = value;
    }

    private Rectangle rectangle;

    /**
     * Gets numbers of degrees the image was rotated.
     *
     * @return Numbers of degrees the image was rotated (with additional point for subdegrees).
     */
    public double getRotation() {
        return this.rotation;
    }

    private void setRotation(double value) {
        this.rotation = value;
    }

    private double rotation;

    /**
     * Gets the media type of the image.
     *
     * @return The media type of the image.
     */
    public String getMediaType() {
        return this.mediaType;
    }

    private void setMediaType(String value) {
        this.mediaType = value;
    }

    private String mediaType;

    /**
     * Decodes the stored image and encodes it into a new in-memory stream positioned at 0, ready
     * to read.
     */
    com.belvovio.parser.internal.c.a.ms.System.IO.m createBitmapStream() {
        // Rewinds so decoding starts at the first byte even after earlier reads.
        this.imageStream.setPosition(0L);

        com.belvovio.parser.internal.c.a.ms.System.IO.m result = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
        com.belvovio.parser.internal.c.a.ms.System.Drawing.c bitmap = null;
        try {
            bitmap = com.belvovio.parser.internal.c.a.ms.System.Drawing.c.O(this.imageStream);
            bitmap.a(result, com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.h.bQj());
            result.setPosition(0L);
        }
        finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return result;
    }

    public InputStream getBitmapStream() {
        return com.belvovio.parser.internal.c.a.ms.System.IO.m.P(this.createBitmapStream());
    }

    /**
     * Returns the stored stream itself, rewound, so each reader starts at the beginning but reads
     * share the same position.
     */
    com.belvovio.parser.internal.c.a.ms.System.IO.m getRawData() {
        this.imageStream.setPosition(0L);
        return this.imageStream;
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.m imageStream;

    public InputStream getRawStream() {
        return com.belvovio.parser.internal.c.a.ms.System.IO.m.P(this.getRawData());
    }

    /**
     * Removes this area from its page and releases the stream; calling it twice does nothing more
     * the second time.
     */
    public void dispose() {
        if (this.getPage() != null) {
            this.getPage().b(this);
        }

        if (this.imageStream != null) {
            // After dispose the stream field is null, so raw or bitmap access then fails.
            this.imageStream.dispose();
            this.imageStream = null;
        }
    }

}
