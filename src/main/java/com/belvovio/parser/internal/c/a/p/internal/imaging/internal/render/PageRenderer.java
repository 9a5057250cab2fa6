/*
 * Renders a stored metafile page into a shape-tree page group. rasterize sizes the group from the
 * page size plus borders, then renderContent adds a wrapper Canvas holding an optional background
 * rectangle and a content Canvas. The content Canvas gets its transform from PageDrawer when page
 * info exists. It is then filled by buildPage, which plays metafile records into a
 * MetafileRenderer either from a single data block or by reading records from the shared data
 * stream under a lock. The page group is kept in a field between these calls, and the watermark is
 * drawn last, in every mode except 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emf.EmfRecordPlayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.EmfRecordReader;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.MetafileRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.PageRectHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark.WatermarkRasterizer;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.source.PageSource;
import com.belvovio.parser.internal.c.a.p.internal.data.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.options.PageInfo2;
import com.belvovio.parser.internal.c.a.p.internal.options.PageRenderOptions;

public class PageRenderer extends WatermarkRasterizer {

    private final int renderMode;
    private final ImageData source;
        
    /**
     * Set by rasterize; renderContent relies on it being set before it is called.
     */
    private Group2 page;

    public int getRenderMode() {
        return this.renderMode;
    }
    
    public Group2 getPage() {
        return this.page;
    }

    public ImageData getSource() {
        return source;
    }
    
    /**
     * Replaced in renderContent by the option's background colour; Color2.Gold acts as the "no
     * background" value in mode 0.
     */
    private Color2 background = Color2.Gold;

    public PageRenderer(ImageData source, int renderMode) {
        this.source = source;
        this.renderMode = renderMode;
    }

    /**
     * Builds a transform that maps the page rectangle onto a width by height area. For example, a
     * page rectangle at (10,20) sized 200x100 mapped to 400x300 gives sx 2 and sy 3, with offsets
     * -20 and -60.
     */
    public static Matrix2 computeScaleMatrix(PageSource pageSource, float width, float height) {
        RectangleF2 source = PageRectHelper.getPageRect(pageSource);
        float sx = width / source.getWidth();
        float sy = height / source.getHeight();
       
        Matrix2 m = new Matrix2();
        // The offsets are the page origin multiplied by the scale factors, so they are expressed
        // in target units.
        m.translate(-source.getX() * sx, -source.getY() * sy, 0);
        m.scale(sx, sy);

        return m;
    }

    /**
     * Builds the page's metafile content and adds the resulting group as a child of g.
     */
    public static void renderTo(GroupShape2 g, ImageData source, DwgOutputStream stream, int mode, PageRenderOptions options) {
        MetafileRenderer renderer = buildPage(source, stream, mode, options);
        g.addChild(renderer.getGroup());
    }

    public static MetafileRenderer buildPage(ImageData source, DwgOutputStream stream, int mode, PageRenderOptions options) {
        MetafileRenderer renderer = new MetafileRenderer(source.getInfo().getPageSource());
        EmfRecordPlayer player = new EmfRecordPlayer(renderer, mode, options, source);
        // Rendering is enabled only when load options exist and their data recovery mode is 0;
        // without load options it stays disabled.
        player.setRendering(source.getLoadOptions()!=null&&source.getLoadOptions().getDataRecoveryMode() == 0);
        // Cached sources, and sources without a stream container, are played from their single
        // in-memory data block instead of being read from the stream.
        if (source.isCached() || source.getDataStreamContainer() == null) {
            player.playRecord(source.getDataBlock());
        } else {
            // The stream container is shared, so seeking and reading are done under its sync root
            // to keep other readers from moving the stream position in between.
            synchronized (source.getDataStreamContainer().getSyncRoot()) {
                // Seeks to the offset given by the info's size, measured from the stream start,
                // where records begin.
                stream.seek(source.getInfo().getSize(), 0);
                final EmfRecordReader reader = new EmfRecordReader(stream);
                reader.setHeader(source.getInfo());

                while (!reader.isEnd()) {
                    final DataBlock2 record = reader.readRecord();
                    // Null records from the reader are skipped instead of being played.
                    if (record != null) {
                        player.playRecord(record);
                    }
                }
                reader.close();
            }
        }
        return renderer;
    }

    @Override
    public Group2 rasterize(PageInfo2 pageInfo, Rectangle2 settings) {
        PageRenderOptions renderOptions = castOptions(PageRenderOptions.class, pageInfo);

        // The page width plus a border on each side is passed to scaleToDpi with 96 dpi; the
        // height is handled the same way below.
        float w = (float) MathHelper.scaleToDpi(pageInfo.getPageWidth() + (pageInfo.getBorderX() * 2.0F), 96.0);
        float h = (float) MathHelper.scaleToDpi(pageInfo.getPageHeight() + (pageInfo.getBorderY() * 2.0F), 96.0);
        page = new Group2(w, h);

        renderContent(renderOptions, settings);

        if (renderMode != 1) {
            // Mode 1 pages get no watermark.
            drawWatermark(page, source, Color2.Gold);
        }

        return page;
    }

    /**
     * Adds a wrapper Canvas to the page, then optionally a background rectangle, then the content
     * Canvas, in that order.
     */
    private void renderContent(PageRenderOptions options, Rectangle2 settings) {
        Canvas pageWrapper = new Canvas();
        page.addChild(pageWrapper);

        background = new Color2(options.getBackgroundColor().toArgb());

        // A background is drawn in mode 0 only when the colour differs from Color2.Gold, and in
        // mode 1 only when the colour is not empty; other modes get none.
        if (renderMode == 0 && Color2.isNotEqual(background, Color2.Gold) || renderMode == 1 && !(background.isEmpty())) {
            // The rectangle covers the page from (0,0) to its page width and height.
            GraphicsPath2 shape = GraphicsPath2.fromRectangle(new RectangleF3(0, 0, page.getPageWidth(), page.getPageHeight()));
            shape.setBrush(new ColorBrush(background));

            pageWrapper.addChild((ChildItem) shape);
        }

        Canvas container = new Canvas();
        pageWrapper.addChild(container);
        if (source.getInfo() != null) {
            // Uses 96 dpi together with the option page size, the borders, the source page
            // rectangle and the settings rectangle to set the container's placement.
            PageDrawer.drawPage(container, options.getPageWidth(), options.getPageHeight(), options.getBorderX(), options.getBorderY(), 96.0F, PageRectHelper.getPageRect(source.getInfo().getPageSource()), RectangleF2.to_RectangleF(settings));
        } else {
            // Without page info, the content is drawn with an identity transform.
            container.setMatrix(new Matrix2());
        }
        
        // Content is always played with mode 0, whatever this renderer's own mode is.
        PageRenderer.renderTo(container, source, source.getDataStreamContainer(), 0, options);
    }
}
