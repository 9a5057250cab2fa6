package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the PDF engine's XImage: an image of a PDF, decoded by Apache PDFBox and saved as JPEG
 * (the engine's default format) with javax.imageio.
 */
public final class XImage
{
    private final PDImageXObject image;

    XImage(PDImageXObject image)
    {
        this.image = image;
    }

    public void save(OutputStream stream)
    {
        try
        {
            BufferedImage decoded = image.getImage();
            // JPEG holds no alpha channel: the image is drawn on white first.
            BufferedImage rgb = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D graphics = rgb.createGraphics();
            graphics.drawImage(decoded, 0, 0, java.awt.Color.WHITE, null);
            graphics.dispose();
            ImageOutputStream output = new MemoryCacheImageOutputStream(stream);
            try
            {
                ImageIO.write(rgb, "jpeg", output);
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
