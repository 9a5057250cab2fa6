/*
 * Builds a vector scene for one ODG page. rasterize creates a root Group2 sized to the page plus
 * borders at 96 DPI, then drawPage adds an outer canvas holding an optional full-page background
 * rectangle and an inner canvas with the image's recorded drawing under a page transform. After
 * that rasterize adds a watermark unless backgroundMode is 1. The canvas and background fields are
 * rewritten on every rasterize call, so drawPage depends on rasterize having set canvas first.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.odgexport;

import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.recording.ImageRecorder;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.common.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.PageDrawer;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.odgimage.OdgImage;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark.WatermarkRasterizer;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.core.RectangleF;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.options.PageInfo2;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.options.buildCrossIcon;

public class OdgPageRenderer extends WatermarkRasterizer {
    // 0: background is filled unless it is the default color; 1: filled unless empty, and no watermark is drawn
    private final int backgroundMode;
    private final OdgImage image;
    /**
     * Root group created by rasterize; drawPage reads its width and height, so it must exist
     * before drawPage runs.
     */
    private Group2 canvas;
    /**
     * Starts as the default color and is replaced from the page options inside drawPage.
     */
    private Color2 background;

    /**
     * A mode other than 0 or 1 skips the background fill in drawPage but still lets rasterize draw
     * the watermark.
     */
    public OdgPageRenderer(OdgImage image, int backgroundMode) {
        this.background = Color2.defaultColor;
        this.image = image;
        this.backgroundMode = backgroundMode;
    }

    @Override
    public Group2 rasterize(PageInfo2 pageInfo, Rectangle2 rect) {
        // The narrowed options go to drawPage, while the size below is read from the original
        // pageInfo.
        buildCrossIcon pageInfo2 = castOptions(buildCrossIcon.class, pageInfo);
        // A border is added on both sides: e.g. page width 800 with borderX 10 gives 820, which
        // scaleDpi then takes together with 96 DPI.
        float width = (float) MathHelper.scaleDpi((double) (pageInfo.getPageWidth() + 2.0F * pageInfo.getBorderX()), 96.0D);
        float height = (float) MathHelper.scaleDpi((double) (pageInfo.getPageHeight() + 2.0F * pageInfo.getBorderY()), 96.0D);
        // A new root group on each call, so content from an earlier call is not appended to.
        this.canvas = new Group2(width, height);
        this.drawPage(pageInfo2, rect);
        // The watermark is added only after drawPage has placed all page content on the root
        // group.
        if (this.backgroundMode != 1) {
            drawWatermark(this.canvas, (Image2) this.image, Color2.defaultColor);
        }

        return this.canvas;
    }

    private void drawPage(PageInfo2 pageInfo, Rectangle2 rect) {
        // The background path is added to this outer canvas before the inner canvas, so the fill
        // comes first in drawing order.
        Canvas outerCanvas = new Canvas();
        this.canvas.add(outerCanvas);
        this.background = new Color2(pageInfo.getBackgroundColor().toArgb());
        // Mode 0 fills any color that differs from the default and mode 1 fills any color that is
        // not empty; e.g. in mode 0 a background equal to Color2.defaultColor is left unfilled.
        if (this.backgroundMode == 0 && Color2.isNotEqual(this.background, Color2.defaultColor)
                || this.backgroundMode == 1 && !this.background.isEmpty()) {
            // Covers the whole root group, borders included, starting at the origin.
            GraphicsPath2 path = GraphicsPath2.fromRectangle(new RectangleF2(0.0F, 0.0F, this.canvas.getWidth(), this.canvas.getHeight()));
            path.setBrush(new ColorBrush(this.background));
            outerCanvas.add((ChildItem) path);
        }

        Canvas canvas2 = new Canvas();
        outerCanvas.add(canvas2);
        // Source bounds span the full image from 0,0; the page transform maps them together with
        // rect into the page area at 96 DPI.
        Rectangle2 imageBounds = new Rectangle2(0, 0, ((Image2) this.image).getWidth(), ((Image2) this.image).getHeight());
        PageDrawer.applyPageTransform(canvas2, pageInfo.getPageWidth(), pageInfo.getPageHeight(), pageInfo.getBorderX(), pageInfo.getBorderY(), 96.0F, RectangleF.to_RectangleF(imageBounds), RectangleF.to_RectangleF(rect));
        ImageRecorder recorder = new ImageRecorder();
        ((Image2) this.image).cacheData();
        recorder.record(this.image);
        canvas2.add(recorder.getResult().getPaintable());
    }
}
