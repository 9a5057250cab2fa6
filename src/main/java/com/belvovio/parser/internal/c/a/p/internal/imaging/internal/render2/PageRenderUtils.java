/*
 * Rasterizes a page: renderPage sizes a bitmap from the page's width and height, draws the page
 * into it with a GraphicsRenderer and writes it to the stream using the PNG encoder options;
 * getPageSize reports the same dimensions.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.options.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public final class PageRenderUtils {

    public static Size2 getPageSize(Group2 page)
    {
        if (page == null)
            throw new ArgumentNullException("page");

        return new Size2(page.getWidth(), page.getHeight());
    }

    public static void renderPage(Group2 page, DataStream outStream)
    {
        GraphicsRenderer renderer = new GraphicsRenderer();

        // 32 bits per pixel ARGB
        Bitmap2 bitmap = new Bitmap2(page.getWidth(), page.getHeight(), 2498570);
        // The context is disposed before the bitmap it draws on, and both are disposed even when
        // rendering or saving fails.
        try
        {
            GraphicsContext context = GraphicsContext.createPrimary(bitmap);
            try
            {
                // render disposes the page, so the page should not be used again after this call.
                renderer.render(page, context);
                bitmap.save(outStream, EncoderOptions.getPngOptions());
            }
            finally
            {
                context.dispose();
            }
        }
        finally
        {
            bitmap.dispose();
        }
    }

    private PageRenderUtils()
    {
    }
}
