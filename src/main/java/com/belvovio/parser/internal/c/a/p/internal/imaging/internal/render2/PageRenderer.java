/*
 * Rasterises a page group onto an existing image, and reports a page's size. drawPage works out
 * horizontal and vertical scale factors from the options and resizes the image when either factor
 * differs from 1. It then creates a Graphics2 on the image, clears it to the background colour and
 * hands the page to a MetafileRenderer to fit into the scaled page area. getPageSize only wraps
 * the page's own width and height.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;

public final class PageRenderer {
    private PageRenderer() {
    }

    /**
     * With null options the page is drawn at scale 1 on white with the default hints. On each axis
     * an explicit positive scale wins over one derived from the requested page dimension, and when
     * neither is positive that axis stays at 1.
     */
    public static void drawPage(Group2 page, Image2 image, ImageRenderOptions options) {
        Color2 color = Color2.getWhite();
        float scaleX = 1;
        float scaleY = 1;
        int renderingQualityHint = 0;
        int textAntialiasingHint = 4;
        if (options != null) {
            if (options.getScaleX() > 0) {
                scaleX = options.getScaleX();
            } else if (options.getPageWidth() > 0) {
                scaleX = options.getPageWidth() / image.getWidth();
            }

            if (options.getScaleY() > 0) {
                scaleY = options.getScaleY();
            } else if (options.getPageHeight() > 0) {
                scaleY = options.getPageHeight() / image.getHeight();
            }

            // When options are given, the background colour comes from them in place of the white
            // default.
            options.getBackgroundColor().CloneTo(color);
            textAntialiasingHint = options.getTextRenderingHint();
            renderingQualityHint = options.getSmoothingMode();
        }

        MetafileRenderer renderer = new MetafileRenderer();
        // The resize must happen before the Graphics2 is created so that drawing targets the new
        // pixel size; for example a 200 by 100 image with scaleX 1.5 and scaleY 1 becomes
        // round(300) by round(100), that is 300 by 100.
        if (scaleX != 1 || scaleY != 1)
            image.resize(
                    TypeUtils.toInt(
                            MathUtils.round(image.getWidth() * scaleX)),
                    TypeUtils.toInt(
                            MathUtils.round(image.getHeight() * scaleY)));

        Graphics2 graphics = new Graphics2(image);
        graphics.setTextRenderingHint(textAntialiasingHint);
        graphics.setSmoothingMode(renderingQualityHint);
        graphics.setInterpolationMode(7);
        graphics.setCompositingQuality(4);
        // endUpdate sits in finally, so the update opened here is closed even if clearing or
        // fitting throws.
        graphics.beginUpdate();
        try {
            graphics.clear(color);
            // The page's own bounds are fitted into a target that starts at the origin and is the
            // page size times the same factors used for the resize.
            renderer.fitScale(page, new SizeF2(page.getBounds().getWidth(), page.getBounds().getHeight()), graphics, 0, 0, page.getPageWidth() * scaleX, page.getPageHeight() * scaleY);
        } finally {
            graphics.endUpdate();
        }
    }

    public static Size2 getPageSize(Group2 page) {
        // page should not be null.
        if (page == null) throw new ArgumentNullException("page");
        return new Size2(page.getPageWidth(), page.getPageHeight());
    }
}
