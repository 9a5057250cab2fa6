/*
 * Renders single slides as preview images in the format chosen by the preview options. The
 * constructor picks PNG, JPEG or, for any other format, BMP. writePage draws one slide as a
 * thumbnail, encodes it into an in-memory stream, then copies the bytes to the caller's output
 * stream.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.drawing5.Presentation;
import com.belvovio.parser.options.PreviewOptions;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

class PresentationPreviewRenderer extends PagePreviewer {
    private final Presentation presentation;
    /**
     * Fixed at construction, so every page written by this renderer uses the same encoding.
     */
    private final ImageFormat imageFormat;

    public PresentationPreviewRenderer(PreviewOptions options, Presentation presentation) {
        super(options);
        this.presentation = presentation;

        switch (options.getPreviewFormat()) {
            case Png:
                imageFormat = ImageFormat.getPng();
                break;
            case Jpeg:
                imageFormat = ImageFormat.getJpeg();
                break;
            // Any preview format other than Png or Jpeg is encoded as BMP.
            default:
                imageFormat = ImageFormat.getBmp();
                break;
        }
    }

    @Override
    protected /*override*/ int getPageCount() {
        return presentation.getSlides().size();
    }

    @Override
    protected /*override*/ void writePage(int pageNumber, OutputStream stream) {

        BufferedImage bitmap;
        // Page numbers are one-based, so page 1 maps to slide index 0. With a valid requested size
        // the thumbnail is drawn at that width and height; otherwise it is drawn at scale 1.0 on
        // both axes.
        if (isValidSize(getOptions()))
            bitmap = presentation.getSlides().get_Item(pageNumber - 1).getThumbnail(new Dimension(getOptions().getWidth(), getOptions().getHeight()));
        else
            bitmap = presentation.getSlides().get_Item(pageNumber - 1).getThumbnail(1.0F, 1.0F);


        Stream src = new MemoryStream();

        try {
            Bitmap netBmp = Bitmap.fromJava(bitmap);
            netBmp.save(src, imageFormat);
            netBmp.dispose();

            // Saving leaves the position at the end of the encoded image, so it is rewound before
            // copying.
            src.setPosition(0L);

            // Copies in 4096-byte chunks until read returns zero. An image of 10000 bytes takes
            // three writes: 4096, 4096 and 1808.
            byte[] buf = new byte[4096];
            int n = src.read(buf, 0, buf.length);
            while (n > 0) {
                stream.write(buf, 0, n);
                n = src.read(buf, 0, buf.length);
            }
        } catch (Exception ex) {
            // Checked exceptions are wrapped so writePage keeps a signature with no throws
            // clause.
            throw new RuntimeException(ex);
        } finally {
            // The memory stream is closed on every path, including a failed encode.
            src.close();
        }

    }
}
