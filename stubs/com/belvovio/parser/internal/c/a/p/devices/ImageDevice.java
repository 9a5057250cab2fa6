package com.belvovio.parser.internal.c.a.p.devices;

import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the PDF engine's ImageDevice: renders a page with Apache PDFBox's PDFRenderer at a
 * resolution (150 dpi unless given), stretched to a width and height when the device has one, and
 * writes it with javax.imageio in the subclass's format.
 */
public abstract class ImageDevice
{
    private final Resolution resolution;
    private final int width;
    private final int height;

    ImageDevice(Resolution resolution)
    {
        this.resolution = resolution;
        this.width = 0;
        this.height = 0;
    }

    ImageDevice(int width, int height)
    {
        this.resolution = new Resolution(150);
        this.width = width;
        this.height = height;
    }

    /** The javax.imageio name of the format written. */
    abstract String getFormatName();

    public void process(Page page, OutputStream stream)
    {
        try
        {
            BufferedImage image = new PDFRenderer(page.getDocument().getPdfBoxDocument())
                    .renderImageWithDPI(page.getNumber() - 1, resolution.getValue(), ImageType.RGB);
            if (width > 0 && height > 0)
            {
                BufferedImage sized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = sized.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                graphics.drawImage(image, 0, 0, width, height, null);
                graphics.dispose();
                image = sized;
            }
            ImageOutputStream output = new MemoryCacheImageOutputStream(stream);
            try
            {
                ImageIO.write(image, getFormatName(), output);
            }
            finally
            {
                output.close();
            }
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
    }
}
