/*
 * Saves a document as a GIF image. When the save options report color mode 1, it renders a bitmap
 * itself and writes it to the saver's stream through ImageIO in GIF format. Any other color mode
 * defers to the base class's writeContent.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class GifImageSaver extends ImageSaverBase {
    public GifImageSaver(Document document, OutputStream stream, ImageSaveOptions imageSaveOptions) {
        super(document, stream, imageSaveOptions);
    }

    public GifImageSaver(Document document, String fileName, ImageSaveOptions imageSaveOptions)
            throws FileNotFoundException {
        super(document, fileName, imageSaveOptions);
    }

    @Override
    public void writeContent()
            throws IOException {
        if (getSaveOptions().getColorMode() != 1) {
            super.writeContent();
        } else {
            Bitmap2 bitmap = renderBitmap();
            try {
                ImageIO.write(Bitmap2.toBufferedImage(bitmap), "gif", getStream());
            } finally {
                // The bitmap is disposed in a finally block, so it is released even if conversion
                // or writing throws.
                bitmap.dispose();
            }
        }
    }
}
