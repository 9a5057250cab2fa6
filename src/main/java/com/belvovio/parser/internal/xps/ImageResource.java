/*
 * An image resource of an XPS document that records its format, taken either from the path
 * extension or supplied with stream data. The static factories create the resource and register it
 * with the context through attach or attachWithStream. copyFor makes a copy bound to another
 * context with the same format.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.io.InputStream;

/**
 * Image resource of an XPS document together with its format
 */
public final class ImageResource extends XpsResource {
    private final String format;

    private ImageResource(XpsDocumentContext context, String imagePath)  {
        super(context, imagePath);
        this.format = PathHelper.getExtension(imagePath);
    }

    private ImageResource(XpsDocumentContext context, Stream dataSource, String format)  {
        this(context, dataSource, format, false);
    }

    private ImageResource(XpsDocumentContext context, Stream stream, String format, boolean isLeaveOpen)  {
        super(context, stream, isLeaveOpen);
        // A null or empty format falls back to "png".
        this.format = StringHelper.isNullOrEmpty(format) ? "png" : format;
    }

    private ImageResource(XpsDocumentContext context, ImageResource source)  {
        super(context, source);
        this.format = source.format;
    }

    static ImageResource fromPath(XpsDocumentContext context, String path)  {
        return attach(ImageResource.class, context, new ImageResource(context, path));
    }

    static ImageResource fromInputStream(XpsDocumentContext context, InputStream stream, String format)  {
        return fromInputStreamWithFlag(context, stream, format, false);
    }

    static ImageResource fromInputStreamWithFlag(XpsDocumentContext context, InputStream stream, String format, boolean isLeaveOpen)  {
        return fromStream(context, Stream.fromJava(stream), format, isLeaveOpen);
    }

    static ImageResource fromStream(XpsDocumentContext context, Stream stream, String format, boolean isLeaveOpen)  {
        // The resource is created without data, and the stream is handed to attachWithStream along
        // with it.
        return attachWithStream(ImageResource.class, context, new ImageResource(context, null, format, isLeaveOpen), stream);
    }

    @Override
    String getCategory() {
        return "image";
    }

    @Override
    String getFileExtension() {
        // Joins a dot and the format, so "png" gives ".png" and a null format gives just ".".
        return "." + (format == null ? "" : format);
    }

    @Override
    XpsResource copyFor(XpsDocumentContext newContext)  {
        checkNotDisposed();
        return new ImageResource(newContext, this);
    }
}
