/*
 * Draws one page onto a canvas the size of the document's logical screen, clipping the frame to
 * that canvas. It draws in direct color when the reader has flagged several pages or a composite.
 * Otherwise the canvas is an indexed image whose palette comes from the shared PaletteFactory.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.bitmaps.BitmapFactory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifImage;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

class FrameRenderer {

    private final GifImage document;
    private final List<GifFrame> pages;
    private final boolean multiPage;
    private final PaletteFactory paletteFactory;

    FrameRenderer(GifImage document, List<GifFrame> pages,
                  boolean multiPage, PaletteFactory paletteFactory) {
        this.document = document;
        this.pages = pages;
        this.multiPage = multiPage;
        this.paletteFactory = paletteFactory;
    }

    public int getBackgroundColor() {
        // This background value goes to each page proxy and depends only on multiPage.
        return multiPage ? 2498570 : 198659;
    }

    public BufferedImage renderPage(int index) {
        GifFrame frame = pages.get_Item(index);

        // The decoded ARGB values are laid out row by row with the frame's width as the stride,
        // which is how pixelPoint indexes them below.
        int[] pixels = frame.decodeArgb(frame.getPixelBuffer());
        BufferedImage image = null;
        boolean _isPalette = false;
        if (multiPage) {
            image = BitmapFactory.createBitmap(document.getWidth(), document.getHeight(),
                    2498570);
        } else {
            // The color model comes from the same palette info that the reader reports in
            // getImageTypes, so each setRGB value is mapped through that palette.
            IndexColorModel colorModel = this.paletteFactory.createColorModel(index);
            image = new BufferedImage(colorModel,
                    colorModel.createCompatibleWritableRaster(document.getWidth(), document.getHeight()),
                            false, null);
            _isPalette = true;
        }

        
        // Used only in direct-color mode, for decoded pixels equal to -1 (all bits set); the
        // indexed path writes -1 through setRGB like any other value.
        int transparentArgb = Color2.withAlpha(0, Color2.getWhite()).toArgb();

        int top = frame.getTop();
        int bottom = frame.getHeight() + top;
        int left = frame.getLeft();
        int right = frame.getWidth() + left;

        // Clipping example: a frame at left -2 with width 5 on a 10-wide image gives startX 0 and
        // endX 3, and x 0 reads frame column 2.
        int startY = Math.max(top, 0);
        int endY = Math.min(bottom, image.getHeight());
        int startX = Math.max(left, 0);
        int endX = Math.min(right, image.getWidth());

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                int pixelPoint = (x - left) + (y - top) * frame.getWidth();
                // Guards against a decoded array shorter than the frame's width times its height.
                if (pixelPoint < 0 || pixelPoint >= pixels.length) {
                    continue;
                }
                if (pixels[pixelPoint] == -1 &&
                        _isPalette == false) {
                    image.setRGB(x, y, transparentArgb);
                } else {
                    image.setRGB(x, y, pixels[pixelPoint]);
                }
            }
        }

        return image;
    }
}
