/*
 * Renders drawings into EMF streams. Both static methods size an EmfGraphicsWriter from the
 * options' resolution and a reference device of 271×203 mm, apply identical writer settings, and
 * create a Graphics2D. That graphics object is scaled from screen DPI to the target resolution
 * before drawing. The result is saved to the DataStream's output stream, and the stream is rewound
 * to position 0 so a reader starts at the beginning. renderPage draws a PageEntry through a
 * supplied NodeRenderer; saveEmfStream draws a DrawingNode with a new DrawingNodeRenderer.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.compat.system.io.DataStream;
import com.belvovio.parser.internal.engine.chart.layout.support.drawing.DrawingNode;
import com.belvovio.parser.internal.engine.chart.layout.support.drawing.DrawingNodeRenderer;
import com.belvovio.parser.internal.engine.chart.layout.support.drawing.ScreenInfo;
import com.belvovio.parser.internal.engine.chart.layout.support.drawing.emf.EmfGraphics2D;
import com.belvovio.parser.internal.engine.chart.layout.support.drawing.emf.EmfGraphicsWriter;
import com.belvovio.parser.internal.engine.chart.layout.support.drawing.emf.EmfOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

class PageRenderer {
    public static void renderPage(PageEntry page, DataStream ro, NodeRenderer headerRenderer, ImageOrPrintOptions options) throws Exception {
        if (page == null) {
            throw new Exception("ArgumentNull node");
        }
        // Pixel size is page size times resolution, rounded up: 8.5 at 96 gives 816.
        int w = (int)Math.ceil(page.width * options.getHorizontalResolution());
        int h = (int)Math.ceil(page.height * options.getVerticalResolution());
        // reference device size in millimetres
        Dimension bounds = new Dimension(271, 203);
        // Millimetres to inches to pixels: at 96, 271/25.4×96 ≈ 1024.3 rounds to 1024, and
        // 203/25.4×96 ≈ 767.2 rounds to 767.
        int Width = (int)Math.round(bounds.width / 25.4 * options.getHorizontalResolution());
        int Height = (int)Math.round(bounds.height / 25.4 * options.getVerticalResolution());
        Rectangle shapesBounds = new Rectangle(0, 0, w, h);
        EmfGraphicsWriter writer = new EmfGraphicsWriter(shapesBounds, new Dimension(Width, Height), new Dimension(bounds.width, bounds.height), new EmfOptions());

        // These five writer settings are applied before createGraphics and match those in
        // saveEmfStream.
        writer.setColorDepth(24);
        writer.setMapMode(1);
        writer.setRasterOperation(13);
        writer.setBackgroundMode(1);
        writer.setStretchMode(3);

        EmfGraphics2D g = writer.createGraphics();
        g.setRenderingHints(options.renderingHints);

        // The white fill runs before scaling, so it covers w×h in output pixels.
        if (!options.getTransparent()) {
            g.setPaint(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        // With 192 dpi output and a screen DPI of 96, both factors are 2, so renderer coordinates
        // are doubled.
        g.scale(options.getHorizontalResolution() / ScreenInfo.getDpi(),
                options.getVerticalResolution() / ScreenInfo.getDpi());

        headerRenderer.render(page, g);
        headerRenderer.finish();

        writer.save(ro.getOutputStream());
        ro.setPosition(0);
    }

    public static void saveEmfStream(DrawingNode node, DataStream ro, ImageOrPrintOptions options, int width, int heigth) throws Exception {
        // dx is 1024 pixels over 271/25.4 inches, about 95.98 pixels per inch.
        Dimension dpi = new Dimension(1024, 768);
        // reference device size in millimetres
        Dimension bounds = new Dimension(271, 203);
        float dx = dpi.width / (bounds.width / 25.4f);
        float dy = dpi.height / (bounds.height / 25.4f);

        float ddx = dx / options.getHorizontalResolution();
        float ddy = dy / options.getVerticalResolution();

        // This works out to about 271/25.4 × resolution: at 96 it gives 1024, and at 300 it gives
        // 3200.8+0.5, truncated to 3201.
        dpi.width = (int) (dpi.width / ddx + 0.5f);
        dpi.height  = (int) (dpi.height / ddy + 0.5f);

        float dpiX = options.getHorizontalResolution() / ScreenInfo.getDpi();
        float dpiY = options.getVerticalResolution() / ScreenInfo.getDpi();

        // Width 400 at a factor of 2 gives 800 minus 1, that is 799.
        Rectangle shapesBounds = new Rectangle(0, 0, (int)(width * dpiX + 0.5f) - 1, (int)(heigth * dpiY  + 0.5f) - 1);
        EmfGraphicsWriter writer = new EmfGraphicsWriter(shapesBounds, new Dimension(dpi.width, dpi.height), new Dimension(bounds.width, bounds.height), new EmfOptions());

        writer.setColorDepth(24);
        writer.setMapMode(1);
        writer.setRasterOperation(13);
        writer.setBackgroundMode(1);
        writer.setStretchMode(3);

        EmfGraphics2D g = writer.createGraphics();
        g.setRenderingHints(options.renderingHints);

        // The null check comes after the writer and graphics have been created.
        if (node == null) {
            throw new Exception("ArgumentNull node in saveApsToEmfStream ");
        }

        g.scale(dpiX, dpiY);

        DrawingNodeRenderer renderer = new DrawingNodeRenderer(new FallbackFontResolver());
        renderer.render(node, g);
        renderer.finish();

        writer.save(ro.getOutputStream());
        ro.setPosition(0);
        // The graphics object is disposed only after the EMF has been saved.
        g.dispose();
    }

}
