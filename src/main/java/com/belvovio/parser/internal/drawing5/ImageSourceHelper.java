/*
 * Produces the image source string for a template: either a resource path resolved against the
 * "slidesPath" global, or an inline base64 data URI when "embedImages" is true. When embedding,
 * EMF and WMF content is first rasterized by the single-argument decodeImage and saved in the
 * default format, while other content types are embedded byte for byte. cropImage takes such a
 * data URI, decodes it, draws the kept region onto a new bitmap sized to that region and
 * re-encodes the result behind the same prefix.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ImageSourceHelper {
    public static <T> String decodeImage(IPPImage image, TemplateContext<T> context) {
        String imgsrc = "";
        // The global is unboxed straight to boolean, so "embedImages" must be present; a missing
        // entry would fail on unboxing null.
        if (!(boolean) context.getGlobal().get("embedImages")) {
            imgsrc = PathHelper.resolveResourcePath(context.getOutput().getResourcePath(image), (String)context.getGlobal().get("slidesPath"));
        } else {
            byte[] binaryData = image.getBinaryData();
            // Only these two metafile content types are rasterized; for any other type binaryData
            // keeps the raw bytes read above.
            if ("image/x-emf".equals(image.getContentType()) || "image/x-wmf".equals(image.getContentType())) {
                MemoryStream2 stream = new MemoryStream2();
                try {
                    Bitmap2 bitmap = decodeImage(image);
                    bitmap.saveTo(stream, BlendMode2.getDefaultFormat());
                    stream.flush();
                    binaryData = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
            // The prefix ends with a comma and a space, and cropImage checks for exactly this
            // prefix.
            imgsrc = StringHelper.concat("data:image/png;base64, ", EnumValueConverter.toBase64(binaryData));
        }
        return imgsrc;
    }

    static String cropImage(String imgsrc, float left, float top, float right, float bottom) {
        String resultBase64Image = "data:image/png;base64, ";
        // All four insets at zero means no crop, so the input is returned unchanged even when it
        // is a resource path rather than a data URI.
        if (left == 0 && top == 0 && right == 0 && bottom == 0)
            return imgsrc;
        // Any other cropped source, such as a resolved resource path, is rejected with
        // NotImplementedException.
        if (!StringHelper.startsWith(imgsrc, resultBase64Image)) {
            throw new NotImplementedException();
        }
        byte[] imageData = EnumValueConverter.fromBase64(StringHelper.substring(imgsrc, resultBase64Image.length()));
        RasterImage2 image = RasterImage2.load(new MemoryStream2(imageData));
        // Insets are percentages of the decoded size: for a width of 200 with left 10 and right
        // 20, x = 200*10/100 = 20 and width = 200*70/100 = 140.
        Rectangle2 destinationRect = new Rectangle2(
                ObjectCasts.toInt32(image.getWidth24() * left / 100f, 13),
                ObjectCasts.toInt32(image.getHeight18() * top / 100f, 13),
                ObjectCasts.toInt32(image.getWidth24() * (100f - left - right) / 100f, 13),
                ObjectCasts.toInt32(image.getHeight18() * (100f - top - bottom) / 100f, 13)
        );
        // The canvas matches the kept region's size, so the output image is smaller than the
        // source whenever any inset is non-zero.
        Rectangle2 canvasRect = new Rectangle2(0, 0, destinationRect.getWidth(), destinationRect.getHeight());
        Bitmap2 canvasBitmap = new Bitmap2(canvasRect.getWidth(), canvasRect.getHeight());
        GraphicsContext g = GraphicsContext.fromBitmap(canvasBitmap);
        try {
            g.setOpacity(7);
            g.setPenWidth(4);
            // canvasRect spans the whole new bitmap and destinationRect the kept part of the
            // source image.
            g.drawImageTiles(image, canvasRect.getRectangle(), destinationRect.getRectangle(), 2);
            g.restoreState();
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
        MemoryStream2 pngStream2 = new MemoryStream2();
        canvasBitmap.saveTo(pngStream2, BlendMode2.getDefaultFormat());
        // The "{1}{0}" pattern places the prefix before the base64 text, giving the same shape as
        // decodeImage's output.
        return StringHelper.format("{1}{0}", EnumValueConverter.toBase64(pngStream2.toArray()), resultBase64Image);
    }

    /**
     * Reads the metafile only to learn its width and height, then renders the raw bytes at that
     * size; the metafile object is disposed in finally whether rendering succeeds or throws.
     */
    public static Bitmap2 decodeImage(IPPImage img) {
        MetafileImage mf = MetafileImage.readImage(new MemoryStream2(img.getBinaryData()));
        try {
            int height = mf.getHeight();
            int width = mf.getWidth();
            Bitmap2 bmp = ImageUtils.renderBytes(img.getBinaryData(), width, height);
            return bmp;
        } finally {
            if (mf != null) {
                mf.dispose();
            }
        }
    }
}
