package com.belvovio.parser.internal.c.a.s.internal.render3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.ported.shared.internal.bitmap.BitmapFactory;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ImageHelper {
    public static Bitmap2 cloneImage(Bitmap2 source, int newPixelFormat) {
        return cloneImageRegion(source, newPixelFormat, new Rectangle2(0, 0, source.getWidth(), source.getHeight()));
    }

    public static Bitmap2 cloneImageRegion(Bitmap2 source, int newPixelFormat, Rectangle2 region) {
        // Reads the region of the source converted to the target pixel format.
        LockedBitmap data = source.lockRegion(region, 1, newPixelFormat);

        // The new bitmap is only region-sized, so it is locked below at its own origin with the
        // region's size.
        BufferedImage image = BitmapFactory.createBitmap(region.getWidth(), region.getHeight(), newPixelFormat);

        Bitmap2 clone = new Bitmap2(image, source.getRawFormat());

        clone.lockRegion(new Rectangle2(0, 0, region.getWidth(), region.getHeight()), 1, newPixelFormat);

        // Unlocking with the source's locked data is what copies the pixels into the clone.
        clone.unlockRegion(data);

        return clone;
    }

    public static RasterImage2 toBufferedImage(Image img, BlendMode2 rawFormat, int imageType) {
        // A BufferedImage is wrapped directly, with no copy and no conversion to imageType.
        if (img instanceof BufferedImage) {
            return new Bitmap2(img, rawFormat);
        }

        // The image is fully loaded first, since getWidth(null) is -1 until then.
        img = new ImageIcon(img).getImage();
        BufferedImage bImage = BitmapFactory.createBitmap(img.getWidth(null), img.getHeight(null), imageType);

        Graphics2D bGr = bImage.createGraphics();

        // Other Image types are painted into a new bitmap.
        bGr.drawImage(img, 0, 0, null);

        bGr.dispose();

        return new Bitmap2(bImage, rawFormat);
    }
}
