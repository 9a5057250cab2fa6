/*
 * Turns a texture brush into a PDF colored tiling pattern whose tile is the brush image. The
 * constructor applies the brush's color map and opacity through an image wrapper and obtains
 * encoded image bytes. It can make the source's transparent color transparent, then records the
 * tile size, step and matrix, and it disposes the wrapper and bitmap before returning.
 * writeAttributes emits the tiling entries and resources, and writeContent draws the stored image
 * into the tile before the base class writes its content.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.Bitmap2;
import com.belvovio.parser.internal.core.api.pdf.internal.bitmap.MatrixConverter;
import com.belvovio.parser.internal.core.api.pdf.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.core.api.pdf.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.core.api.pdf.internal.html.drawing.ITextureBrush;
import com.belvovio.parser.internal.core.api.pdf.internal.imaging.ColorMapEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.pdf.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public class TilingPattern
        extends BrushPattern {
    private static final int PAINT_TYPE = 1;
    private static final int TILING_TYPE = 3;
    private byte[] imageData;
    private int width;
    private int height;
    private boolean enabled;
    private Matrix2 matrix3;
    private int stepX;
    private int stepY;

    public TilingPattern(RenderContext2 context, ITextureBrush brush) {
        super(context);
        ImageWrapper destination = createWrapper(brush);
        try {
            Bitmap2 bitmap = new Bitmap2((Bitmap3) destination.getBitmap(), brush.getImage());
            try {
                // When the bitmap's native format is 4, the brush's original bytes are kept as
                // they are; otherwise the bitmap is re-encoded in format 5.
                if (bitmap.getNativeFormat() == 4) {
                    this.imageData = brush.getImage();
                } else {
                    MemoryStream2 stream = new MemoryStream2();
                    bitmap.saveToStream(stream, 5);
                    this.imageData = FontNameChecker.toByteArray(stream);
                }
                this.imageData = normalizeImage(this.imageData);
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
                this.enabled = true;
                this.matrix3 = MatrixConverter.toMatrix2(brush.getTransformationMatrix());
                // With wrap mode 4 the step is twice the larger of page size and image size, so
                // copies sit at least two page widths or heights apart; a 600-wide page and a
                // 100-wide image give stepX 1200. Other modes step by the image size, so tiles
                // abut.
                if (brush.getWrapMode() == 4) {
                    this.stepX = TypeHelper.convert(MathHelper.max(context.getOwner().getLayoutBuilder().getPageWidth(), this.width) * 2.0f, 13);
                    this.stepY = TypeHelper.convert(MathHelper.max(context.getOwner().getLayoutBuilder().getPageHeight(), this.height) * 2.0f, 13);
                } else {
                    this.stepX = this.width;
                    this.stepY = this.height;
                }

            } finally {
                // The nested finally blocks dispose the bitmap before the wrapper that supplied
                // it.
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }

        } finally {
            if (destination != null) {
                destination.dispose();
            }
        }
    }

    private static void applyColorMap(ITextureBrush brush, ImageTransform imageTransform) {
        if (brush.getColorMap() == null) {
            return;
        }

        // The color map is read as flat pairs, start color then end color; an odd trailing color
        // is dropped, so five colors give two entries.
        ColorMapEntry[] colorMap = new ColorMapEntry[brush.getColorMap().length / 2];
        for (int i = 0; i < colorMap.length; i++) {
            ColorMapEntry entry = new ColorMapEntry();
            entry.setStartColor(brush.getColorMap()[i * 2].toColorData());
            entry.setEndColor(brush.getColorMap()[i * 2 + 1].toColorData());
            colorMap[i] = entry;
        }
        imageTransform.setColorMap(colorMap);
    }

    private static void applyOpacity(ITextureBrush brush, ImageTransform imageTransform) {
        // Only this exact value skips the opacity step; any other value, 1 included, adds a color
        // matrix.
        if (brush.getOpacity() == -3.4028235E+38F) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setElement(3, 3, brush.getOpacity());
        imageTransform.applyMatrix(matrix, 0, 1);
    }

    private static RectangleF2 getImageBounds(ITextureBrush brush, ImageBase image) {
        // An empty image area means the whole image, from 0,0 to its width and height.
        return RectangleF2.isEqual(brush.getImageArea(), RectangleF2.EMPTY) ? new RectangleF2(0.0f, 0.0f, image.getWidth21(), image.getHeight16()) : brush.getImageArea();
    }

    private static ImageWrapper createWrapper(ITextureBrush brush) {
        ImageTransform imageTransform = new ImageTransform();
        // Color map and opacity are set on the transform before the wrapper is built from it; the
        // caller must dispose the returned wrapper, as the constructor does.
        applyColorMap(brush, imageTransform);
        applyOpacity(brush, imageTransform);
        ImageBase image = ImageBase.openStream(new MemoryStream2(brush.getImage()));
        RectangleF2 sourceBounds = getImageBounds(brush, image).copy();
        ImageWrapper destination = new ImageWrapper(image, sourceBounds.copy(), imageTransform);
        destination.setTransform(brush.getTransformationMatrix());
        destination.setWrapMode(brush.getWrapMode());
        return destination;
    }

    @Override
    public void writeAttributes(PdfWriter writer) {
        super.writeAttributes(writer);
        // In PDF, PaintType 1 is a colored tiling pattern and TilingType 3 is constant spacing
        // with faster tiling; BBox is one tile of image size.
        writer.writeEntry("/PaintType", 1);
        writer.writeEntry("/TilingType", 3);
        writer.writeEntry("/BBox", new RectangleF2(0.0f, 0.0f, this.width, this.height));
        writer.writeEntry("/XStep", this.stepX);
        writer.writeEntry("/YStep", this.stepY);
        writer.writeName("/Resources");
        writer.beginDictionary();
        this.resources.writeResources(writer);
        writer.endDictionary();
        writeMatrix(writer);
    }

    @Override
    public void writeContent(PdfWriter writer) {
        // The image is drawn into the painter before the base class writes, filling the tile from
        // 0,0 to width by height.
        this.painter.drawImage(this.imageData, new RectangleF2(0.0f, 0.0f, this.width, this.height), this.enabled);
        super.writeContent(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix() {
        return this.matrix3;
    }

    private byte[] normalizeImage(byte[] bytes) {
        // Only a direct source with a transparent color is rewritten: the bytes are decoded, that
        // color is made transparent, and the bitmap is re-encoded, keeping format 4 when it is
        // native and using 5 otherwise. In every other case the input is returned unchanged.
        if (getSource().getInfo().isDirect() && getSource().getInfo().getTransparentColor() != null) {
            Bitmap2 bitmap = new Bitmap2(bytes);
            try {
                bitmap.makeColorTransparent(Color2.fromColorData(getSource().getInfo().getTransparentColor().toColorData()));
                MemoryStream2 stream = new MemoryStream2();
                try {
                    if (bitmap.getNativeFormat() == 4) {
                        bitmap.saveToStream(stream, 4);
                    } else {
                        bitmap.saveToStream(stream, 5);
                    }
                    bytes = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }

        }
        return bytes;
    }
}
