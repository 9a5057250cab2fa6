/*
 * Produces a single preview page from an already loaded image. generatePages saves the image into
 * a memory stream, lets the base class drive page output, then disposes that stream. writePage
 * reloads the image from it, resizes when asked and saves it in the requested format, so writePage
 * works only while generatePages is running.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.i.imageoptions.BmpOptions;
import com.belvovio.parser.internal.c.a.i.imageoptions.JpegOptions;
import com.belvovio.parser.internal.c.a.i.imageoptions.PngOptions;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.PreviewFormats;
import com.belvovio.parser.options.PreviewOptions;

import java.io.OutputStream;

class ImagePreviewGenerator extends PagePreviewer {
    private final Image image;
    private Stream imageStream;

    public ImagePreviewGenerator(PreviewOptions previewOptions, Image image) {
        super(previewOptions);
        this.image = image;
    }

    @Override
    protected int getPageCount() {
        return 1;
    }

    @Override
    public void generatePages() {
        this.imageStream = createSourceStream();
        // The local copy is what finally disposes; the field keeps pointing at the disposed stream
        // afterwards.
        final Stream imageStream = this.imageStream;
        try {
            super.generatePages();
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }

    @Override
    protected void writePage(int pageIndex, OutputStream stream) {
        writePreview(this.imageStream, getOptions().getPreviewFormat(), getOptions().getWidth(), getOptions().getHeight(), stream);
    }

    private static void writePreview(Stream instream, PreviewFormats previewFormat, int width, int height, OutputStream outStream) {
        final ImageOptionsBase options = createImageOptions(previewFormat);
        final Image image = Image.load(DocumentStreamReader.asInputStream(instream));
        try {
            // Resizing needs both sizes positive and a difference from the image: 200 by 0 keeps
            // the original size, and 200 by 100 on a 200 by 100 image skips resize.
            if (width > 0 && height > 0 && (image.getWidth() != width || image.getHeight() != height)) {
                image.resize(width, height);
            }
            image.save(outStream, options);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    private static ImageOptionsBase createImageOptions(PreviewFormats format) {
        // Only Png, Bmp and Jpeg are handled; other formats throw, and a null format fails in the
        // switch with NullPointerException.
        switch (format) {
            case Png:
                return new PngOptions();
            case Bmp:
                return new BmpOptions();
            case Jpeg:
                return new JpegOptions();
            default:
                throw new com.belvovio.parser.internal.c.a.ms.System.Exception("Image format isn't supported");
        }
    }

    private Stream createSourceStream() {
        final MemoryStream stream = new MemoryStream();
        this.image.save(DocumentStreamReader.asOutputStream(stream));
        // Rewinds so the load in writePreview reads from the start.
        stream.seek(0, 0);
        return stream;
    }
}
