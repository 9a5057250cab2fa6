package com.belvovio.parser.legacy;

import java.io.InputStream;

public final class ImageArea
{
    /**
     * The null-page check runs after the delegated constructor, so a null rectangle or stream is
     * reported before a null page.
     */
    ImageArea(Rectangle rectangle, com.belvovio.parser.internal.common.port.ms.System.IO.Stream imageStream, String mediaType, double rotation, DocumentPage page)
    {
        this(rectangle, imageStream, mediaType, rotation);
        if (page == null)
        {
            throw new ArgumentNullException("page");
        }

        setPage(page);
        // Registration pairs with removeImageArea in dispose, keeping the page's list of areas and
        // this back-reference consistent.
        getPage().addImageArea(this);
    }

    public ImageArea(Rectangle rectangle, InputStream imageStream, String mediaType, double rotation, DocumentPage page)
    {
        // Wraps the Java stream in the port Stream type, then delegates to the constructor that
        // registers the area with the page.
        this(rectangle, com.belvovio.parser.internal.common.port.ms.System.IO.Stream.fromJava(imageStream), mediaType, rotation, page);
    }

    /**
     * Leaves the page null, so dispose skips removal from a page for areas built this way.
     */
    ImageArea(Rectangle rectangle, com.belvovio.parser.internal.common.port.ms.System.IO.Stream imageStream, String mediaType, double rotation)
    {
        if (rectangle == null) throw new ArgumentNullException("rectangle");
        if (imageStream == null) throw new ArgumentNullException("imageStream");

        setRectangle(rectangle);
        // The media type is upper-cased, so "image/png" is stored as "IMAGE/PNG"; a null media
        // type becomes empty, so getMediaType never returns null.
        setMediaType((mediaType == null)
                        ? com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty
                        : com.belvovio.parser.internal.common.port.ms.System.StringHelper.toUpperInvariant(mediaType));
        setRotation(rotation);
        // Keeps the caller's stream reference, so the area and the caller share one stream, and
        // dispose closes it for both.
        this.imageStream = imageStream;
    }

    private DocumentPage page;

    public DocumentPage getPage()
    {
        return page;
    }

    void setPage(DocumentPage value)
    {
        page = value;
    }

    private Rectangle rectangle;

    public Rectangle getRectangle()
    {
        return rectangle;
    }

    private void setRectangle(Rectangle value)
    {
        rectangle = value;
    }

    private double rotation;

    public double getRotation()
    {
        return rotation;
    }

    private void setRotation(double value)
    {
        rotation = value;
    }

    private String mediaType;

    public String getMediaType()
    {
        return mediaType;
    }

    private void setMediaType(String value)
    {
        mediaType = value;
    }

    private com.belvovio.parser.internal.common.port.ms.System.IO.Stream imageStream;

    com.belvovio.parser.internal.common.port.ms.System.IO.Stream renderBitmap()
    {
        // Rewinds first because earlier reads through getRawStream or a previous render may have
        // moved the shared stream's position.
        imageStream.setPosition(0);

        com.belvovio.parser.internal.common.port.ms.System.Drawing.Image image = null;
        com.belvovio.parser.internal.common.port.ms.System.IO.Stream stream = new com.belvovio.parser.internal.common.port.ms.System.IO.MemoryStream();

        try
        {
            image = com.belvovio.parser.internal.common.port.ms.System.Drawing.Image.fromStream(imageStream);
            // The output is rewound after saving, so the caller reads the bitmap from its first
            // byte.
            image.save(stream, com.belvovio.parser.internal.common.port.ms.System.Drawing.Imaging.ImageFormat.getBitmapFormat());
            stream.setPosition(0);
        }
        finally
        {
            // The decoded image is disposed even when decoding or saving throws; the memory stream
            // is returned only on success.
            if (image != null)
                image.dispose();
        }

        return stream;
	}

	public InputStream getBitmapStream()
	{
		return com.belvovio.parser.internal.common.port.ms.System.IO.Stream.toJava(renderBitmap());
	}

	/**
	 * Returns the same stream object on every call, so reading through one result moves the
	 * position the others see until the next call rewinds it.
	 */
	com.belvovio.parser.internal.common.port.ms.System.IO.Stream getImageStream()
	{
		imageStream.setPosition(0);

		return imageStream;
	}

	public InputStream getRawStream()
	{
		return com.belvovio.parser.internal.common.port.ms.System.IO.Stream.toJava(getImageStream());
    }

    public void dispose()
    {
        if (getPage() != null)
        {
            getPage().removeImageArea(this);
        }
        if (imageStream != null)
        {
			imageStream.dispose();
			// Nulling the field makes a second dispose skip the stream.
			imageStream = null;
        }
    }
}
