package com.belvovio.parser.internal.rendering2;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Plain stand-in for the word-processing engine's page renderer: no served library renders
 * word-processing pages. It paints the words and pictures of the stand-in's page layout
 * ({@link Layout}) in black on white with Java 2D, in the fonts and places that layout estimates,
 * and writes the image with javax.imageio; it does not look like the page a word processor shows.
 */
final class PageRenderer
{
    static void render(Document document, OutputStream stream, ImageSaveOptions options)
    {
        LayoutEntity page = document.layout().pages.get(options.pageSet.pageIndex);
        float sx = options.horizontalResolution / 72f, sy = options.verticalResolution / 72f;
        BufferedImage image = new BufferedImage(Math.max(1, Math.round(page.width * sx)), Math.max(1, Math.round(page.height * sy)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(sx, sy);
        g.setColor(Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 10));
        for (Node node : document.getChildNodes(18, true))
        {
            LayoutEntity span = document.layout().entities.get(node);
            if (((Shape) node).hasImage() && span != null && span.page == page.page)
                paintImage(g, (Shape) node);
        }
        paint(g, page);
        g.dispose();
        String format = options.saveFormat == 101 ? "png" : options.saveFormat == 104 ? "jpeg" : "bmp";
        try
        {
            ImageOutputStream output = new MemoryCacheImageOutputStream(stream);
            try
            {
                ImageIO.write(image, format, output);
            }
            finally
            {
                output.close();
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static void paint(Graphics2D g, LayoutEntity entity)
    {
        if (entity.type == Layout.SPAN && "TEXT".equals(entity.kind))
            g.drawString(entity.text, entity.x, entity.y + entity.height * 0.75f);
        for (LayoutEntity child : entity.children)
            paint(g, child);
    }

    private static void paintImage(Graphics2D g, Shape shape)
    {
        try
        {
            BufferedImage picture = ImageIO.read(new MemoryCacheImageInputStream(new ByteArrayInputStream(shape.getImageData().getImageBytes())));
            if (picture != null)
                g.drawImage(picture, Math.round(shape.bounds.x), Math.round(shape.bounds.y), Math.round(shape.bounds.width), Math.round(shape.bounds.height), null);
        }
        catch (IOException e)
        {
            // a picture javax.imageio can't read is left out
        }
    }
}
