/*
 * Turns brushes and pens into PDF drawing state on a page's graphics builder. A solid colour
 * (brush type 0) becomes an RGB fill or stroke colour, plus a named graphics state when it is
 * translucent. Hatch, texture and gradient brushes (types 1, 2 and 3) become tiling patterns whose
 * cell paints one image XObject; a gradient is first rasterised into a texture by
 * convertGradientToTextureBrush. applyPen sets the stroke brush through applyBrush, then line
 * width, cap, join, miter limit and dash array. applyClipAndTransform pushes a graphics state and
 * adds the brush transform and clip before drawing, and it leaves that state open when it returns.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.core.engine.pdf.internal.contentbuilder.GraphicsBuilder;
import com.belvovio.parser.internal.core.engine.pdf.internal.contentbuilder.ResourceContainer;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.core.engine.pdf.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.core.engine.pdf.internal.editing.DictionaryEditor;
import com.belvovio.parser.internal.core.engine.pdf.internal.factory.ObjectFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.CompressionOptions;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.CompressionOptionsFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.CompressorFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.foundation.rendering.PenBrush;
import com.belvovio.parser.internal.core.engine.pdf.internal.foundation.rendering.RenderStateHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.EncodingResult;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.core.engine.pdf.internal.graphics.GradientBrush;
import com.belvovio.parser.internal.core.engine.pdf.internal.graphics.HatchBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.core.engine.pdf.internal.graphics.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.core.engine.pdf.internal.hatching.HatchImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.core.engine.pdf.internal.interop.ByteArrays;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IntParser;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.ObjectOwner;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfDictionaryBase;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfNumber;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfReference;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfStreamObject;
import com.belvovio.parser.internal.core.engine.pdf.internal.pattern.Pattern;
import com.belvovio.parser.internal.core.engine.pdf.internal.pattern.TilingPattern;
import com.belvovio.parser.internal.core.engine.pdf.internal.raster.BrushConverter;
import com.belvovio.parser.internal.core.engine.pdf.internal.raster.MatrixConverter;
import com.belvovio.parser.internal.core.engine.pdf.internal.raster.RasterGraphics;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.core.engine.pdf.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.core.engine.pdf.internal.xobject.ImageXObject;

/**
 * Every member is static, and the two fields below are the only state kept between calls.
 */
class BrushRenderer {
    /**
     * Last number used to name a translucency graphics state. It goes up by one for each new alpha
     * value and is set back to 0 whenever a fresh states dictionary is created, so names restart
     * with each new resource context.
     */
    private static int patternCounter;
    /**
     * Maps an alpha fraction (channel/255) to the graphics state name already registered for it,
     * so repeated uses of one alpha reuse one state instead of adding another entry.
     */
    private static Dictionary2<Float, String> patternNames = new Dictionary2<>();

    /**
     * Prepares the builder for drawing with penBrush. When forceState is set or RenderStateHelper
     * reports a need, it saves the state, concatenates the brush transform, then builds and sets
     * the brush clip; otherwise nothing is emitted. The saved state is not restored here, so the
     * matching restore is left to code that runs after the drawing.
     */
    static void applyClipAndTransform(PenBrush penBrush, Page page, ClipPathRenderer clipPathRenderer, boolean forceState) {
        GraphicsBuilder gfxInstance = page.getEnginePage().getGraphics().getBuilder();
        if (forceState || RenderStateHelper.needsState(penBrush)) {
            GraphicsBuilder stateBuilder = gfxInstance.saveState();
            if (RenderStateHelper.hasTransform(penBrush)) {
                // The six values are passed straight through as concat operands, so their order
                // must match the a b c d e f operand order of the operator.
                float[] elements = penBrush.getTransform().getElements();
                stateBuilder.concat(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
            }
            if (RenderStateHelper.hasClip(penBrush)) {
                float[] clipElements = null;
                // The clip path can carry its own transform. It is concatenated before the path is
                // emitted, so the outline from clipPathRenderer is placed in that space.
                if (penBrush.getClip().getTransform() != null) {
                    clipElements = penBrush.getClip().getTransform().getElements();
                    stateBuilder = stateBuilder.concat(clipElements[0], clipElements[1], clipElements[2], clipElements[3], clipElements[4], clipElements[5]);
                }
                // accept makes clipPathRenderer emit the clip outline into the current path. The
                // clip operator then intersects the clipping region with it, and endPath consumes
                // the path without painting it, as the PDF clipping sequence requires.
                penBrush.getClip().accept(clipPathRenderer);
                stateBuilder.getPathOperators().clip();
                stateBuilder.getPathOperators().endPath();
                // the clip path's own transform is undone once the clip is set
                if (penBrush.getClip().getTransform() != null && clipElements != null) {
                    // A matrix built from the same six values and then inverted gives the reverse
                    // of the clip transform. Later drawing is therefore again under the brush
                    // transform alone, while the clip region stays where it was set.
                    Matrix2 inverse = new Matrix2(clipElements[0], clipElements[1], clipElements[2], clipElements[3], clipElements[4], clipElements[5]);
                    inverse.invert();
                    float[] inverseElements = inverse.getElements();
                    stateBuilder.concat(inverseElements[0], inverseElements[1], inverseElements[2], inverseElements[3], inverseElements[4], inverseElements[5]);
                }
            }
        }
    }

    /**
     * Reports whether any pixel of the bitmap is not fully opaque. The whole bitmap is locked, its
     * bytes are copied out and scanned, and the scan stops at the first byte that, after
     * TypeHelper.castToByte, differs from 255. The lock is released in finally even when copying
     * throws.
     */
    public static boolean hasTransparency(Bitmap3 image) {
        BitmapData2 lock = image.lockBits(new Rectangle2(0, 0, image.getWidth(), image.getHeight()).toRect(), 3, image.getPixelFormat());
        try {
            // Sized as stride × height so that one copy takes every locked row in full; for
            // example, 10 rows with a stride of 40 give 400 bytes.
            byte[] pixels = new byte[lock.getStride() * lock.getHeight()];
            ByteArrays.copy(lock.getScan0(), pixels, 0, pixels.length);
            // every fourth byte holds the alpha channel
            for (int i = 3; i < pixels.length; i += 4) {
                if (TypeHelper.castToByte(Byte.valueOf(pixels[i]), 6) != 255) {
                    return true;
                }
            }
            return false;
        } finally {
            image.unlockBits(lock);
        }
    }

    /**
     * Builds a tiling pattern that paints one image for a hatch (type 1) or texture (type 2)
     * brush, and throws for any other type. rawData ends up either as a complete encoded file
     * (encodedImage 1) or as raw samples from RasterImage2.encode, with optional alpha
     * (encodedImage 0). The image is then placed in the pattern's own resources and painted over
     * the unit square scaled to the image size.
     */
    static TilingPattern createImagePattern(Brush3 brush, Page page, TransformMatrix matrix) {
        // Set for textures only. It selects the concat at the end that mirrors the unit square
        // vertically.
        int invertY = 0;
        // Hatch images keep these 8 × 8 defaults for both the cell and the image size; textures
        // overwrite them with their own bitmap size.
        int imageWidth = 8;
        int imageHeight = 8;
        EncodingResult encoded = null;
        // clamp widens the pattern step in the TilingPattern construction below. flipped marks
        // wrap modes 1 to 3, whose tile has to be mirrored by createFlippedTile.
        int clamp = 0;
        int flipped = 0;
        // Stays 1 while rawData holds a complete image file, which is added through the page's
        // image resources. It becomes 0 once rawData holds samples from encode, which need width,
        // height and bits per component supplied.
        int encodedImage = 1;
        byte[] rawData;
        switch (brush.getBrushType()) {
            case 1:
                {
                    // HatchImageFactory draws the hatch brush into image bytes, which are reloaded
                    // as a raster and encoded. rawData takes the encoded samples, and encoded is
                    // kept so that its alpha can become a soft mask later.
                    byte[] hatchImage = HatchImageFactory.createImage(TypeHelper.asType(brush, HatchBrush.class));
                    RasterImage2 img = new RasterImage2(hatchImage);
                    try {
                        encoded = img.encode(false, false);
                        rawData = encoded.getData();
                        encodedImage = 0;
                    } finally {
                        if (img != null) {
                            img.dispose();
                        }
                    }
                    break;
                }
            case 2:
                {
                    FontRun fontRun = TypeHelper.asType(brush, FontRun.class);
                    // a clamped texture is spaced so that it is not repeated across the page
                    clamp = fontRun.getWrapMode() == 4 ? 1 : 0;
                    invertY = 1;
                    RasterImage2 img2 = new RasterImage2(fontRun.getImageData());
                    try {
                        // Detecting JPEG decides whether the texture's original bytes can be
                        // embedded untouched.
                        boolean equals = ImageFormat2.getJpeg().equals(img2.getBitmap().getRawFormat());
                        // Wrap modes 1, 2 and 3 need a mirrored tile; every other mode leaves
                        // flipped at 0.
                        switch (fontRun.getWrapMode()) {
                            case 1:
                            case 2:
                            case 3:
                                flipped = 1;
                                break;
                            default:
                                break;
                        }
                        // an unflipped JPEG texture is embedded as it is
                        if (equals && flipped == 0) {
                            imageWidth = img2.getBitmap().getWidth();
                            imageHeight = img2.getBitmap().getHeight();
                            rawData = fontRun.getImageData();
                            break;
                        }
                        // Any other texture is rebuilt by createFlippedTile and re-encoded, and
                        // the pattern size follows the tile. For example, a 40 × 30 texture in
                        // mode 3 gives an 80 × 60 cell.
                        RasterImage2 tile = createFlippedTile(img2, fontRun);
                        try {
                            imageWidth = tile.getWidth();
                            imageHeight = tile.getHeight();
                            // A tile with alpha is stored as raw samples so that its alpha can go
                            // to a soft mask. A tile without alpha is saved as JPEG instead, which
                            // keeps encodedImage at 1.
                            encoded = tile.encode(false, false);
                            if (encoded.hasAlpha()) {
                                encoded = tile.encode(false, false);
                                rawData = encoded.getData();
                                encodedImage = 0;
                                break;
                            }
                            try {
                                MemoryStream2 ms = new MemoryStream2();
                                try {
                                    tile.getBitmap().save(ms, ImageFormat2.getJpeg());
                                    rawData = ms.toArray();
                                } finally {
                                    if (ms != null) {
                                        ms.dispose();
                                    }
                                }
                            } catch (RuntimeException e) {
                                MemoryStream2 ms2 = new MemoryStream2();
                                try {
                                    tile.writeTo(ms2);
                                    rawData = ms2.toArray();
                                } finally {
                                    if (ms2 != null) {
                                        ms2.dispose();
                                    }
                                }
                            }
                        } finally {
                            if (tile != null) {
                                tile.dispose();
                            }
                        }
                    } finally {
                        if (img2 != null) {
                            img2.dispose();
                        }
                    }
                    break;
                }
            default:
                throw new ArgumentException2("Unexpected brush type.");
        }
        // The bounding box is the image size. The horizontal and vertical steps equal it unless
        // clamp is set, in which case each step becomes the larger of the page dimension and the
        // image dimension; for example, a 100 × 50 texture on a 612 × 792 page steps by 612 and
        // 792.
        TilingPattern tilingPattern = new TilingPattern(page.getEnginePage(), 2, new double[]{0.0, 0.0, imageWidth, imageHeight},
                clamp != 0 ? MathHelper.max(page.getRect().getWidth(), imageWidth) : imageWidth,
                clamp != 0 ? MathHelper.max(page.getRect().getHeight(), imageHeight) : imageHeight);
        PdfStream image;
        String str;
        // File bytes go through the page's image collection, get an object reference in the
        // pattern owner's table and are registered there as an XObject. That XObject's resource
        // name is kept for the paint operator.
        if (encodedImage != 0) {
            image = page.getResources().getImages()
                    .add(new MemoryStream2(rawData), 100, tilingPattern.getCanvas().getOwner());
            ObjectFactory.createReference(tilingPattern.getCanvas().getOwner(), tilingPattern.getCanvas().getOwner().getObjectTable().nextObjectNumber(), 0, image);
            str = ((ResourceContainer) tilingPattern.getCanvas().getOwner()).addXObject((PdfObject) image).getName();
        } else {
            // Raw samples are wrapped as an image object of imageWidth × imageHeight at 8 bits per
            // component, so their length has to fit that size and the colour space passed in.
            image = (PdfStream) ObjectFactory.createImage(tilingPattern.getCanvas().getOwner(), imageWidth, imageHeight, ObjectFactory.getColorSpace(2), 8, rawData);
            // A soft mask is attached only when the encode result reported alpha.
            if (encoded != null && encoded.hasAlpha()) {
                addSoftMask(encoded.getAlpha(), imageWidth, imageHeight, tilingPattern.getCanvas().getOwner(), image);
            }
            str = ((ImageXObject) image).getResource().getName();
        }
        // Textures, including those converted from gradients, carry a transform that is combined
        // into matrix with multiply. The result is not kept here, so the combination takes effect
        // only through matrix, which is the caller's object.
        FontRun fontRun2 = TypeHelper.asType(brush, FontRun.class);
        if (fontRun2 != null && fontRun2.getTransform() != null) {
            matrix.multiply(fontRun2.getTransform());
        }
        PdfArray patternMatrix = ObjectFactory.createArray(image, new double[]{});
        tilingPattern.getStream().getDictionary().set("Matrix", patternMatrix);
        // The image is painted over the unit square scaled to imageWidth × imageHeight. For
        // textures the y axis is mirrored: with h = 50, unit y 0 maps to 50 and unit y 1 maps to
        // 0.
        if (invertY != 0) {
            tilingPattern.getCanvas().getBuilder().concat(imageWidth, 0.0, 0.0, -imageHeight, 0.0, imageHeight);
        } else {
            tilingPattern.getCanvas().getBuilder().concat(imageWidth, 0.0, 0.0, imageHeight, 0.0, 0.0);
        }
        // finish comes last so that the concat and paint operators are written into the cell
        // before the pattern is returned.
        tilingPattern.getCanvas().getBuilder().getXObjectOperators().paint(str);
        tilingPattern.getCanvas().finish();
        return tilingPattern;
    }

    /**
     * Attaches alpha as an SMask. The bytes are compressed by the compressor that
     * CompressorFactory.create(2) returns, with options from the same code so that the stream data
     * and its description agree. The mask gets an object reference in owner and is described as an
     * 8-bit DeviceGray image of the same width and height, so alpha must hold one byte per pixel,
     * width × height bytes in all.
     */
    private static void addSoftMask(byte[] alpha, int width, int height, ObjectOwner owner, PdfStream image) {
        CompressionOptions options = CompressionOptionsFactory.create(2);
        PdfDictionary decodeParameters = new PdfDictionary(owner);
        PdfStream mask = new PdfStreamObject(owner);
        byte[] compressed = CompressorFactory.create(2).encode(alpha, decodeParameters);
        mask.getContentStream().write(options, decodeParameters, new MemoryStream2(compressed));
        // The mask gets its own object number before the SMask entry is added, so the image
        // dictionary points at that numbered object.
        PdfReference maskReference = ObjectFactory.createReference(owner, owner.getObjectTable().nextObjectNumber(), 0, mask);
        image.getDictionary().add("SMask", maskReference);
        mask.put("BitsPerComponent", new PdfNumber(8.0));
        mask.put("ColorSpace", new PdfName("DeviceGray"));
        mask.put("Width", new PdfNumber(width));
        mask.put("Height", new PdfNumber(height));
        mask.put("Type", new PdfName("XObject"));
        mask.put("Subtype", new PdfName("Image"));
    }

    /**
     * Returns a mirrored copy of the texture: doubled width for wrap mode 1, doubled height for
     * mode 2 and both for mode 3. Any other mode returns the input object itself. Each half is
     * filled with the texture brush, and the second half is filled after a 180° rotation is
     * multiplied into the brush transform.
     */
    private static RasterImage2 createFlippedTile(RasterImage2 rasterImage2, FontRun fontRun) {
        int flipX = 0;
        int flipY = 0;
        Matrix2 matrix2 = new Matrix2();
        switch (fontRun.getWrapMode()) {
            case 1:
                matrix2.rotate(180.0F);
                flipX = 1;
                break;
            case 2:
                matrix2.rotate(180.0F);
                flipY = 1;
                break;
            case 3:
                matrix2.rotate(180.0F);
                flipX = 1;
                flipY = 1;
                break;
            default:
                break;
        }
        // No mirroring is needed, so no new raster is made and the input goes back uncopied.
        if (flipX == 0 && flipY == 0) {
            return rasterImage2;
        }
        // Only the mirrored axes are doubled; for example, a 40 × 30 image in mode 1 gives 80 ×
        // 30.
        RasterImage2 rasterImage22 = new RasterImage2(flipX != 0 ? rasterImage2.getWidth() * 2 : rasterImage2.getWidth(),
                flipY != 0 ? rasterImage2.getHeight() * 2 : rasterImage2.getHeight());
        RasterGraphics graphics = new RasterGraphics(rasterImage22);
        RasterImage2 result;
        try {
            ImageWrapper imageWrapper = (ImageWrapper) BrushConverter.toDrawingBrush(fontRun);
            try {
                // Resetting to the identity first makes the first half draw the texture unrotated,
                // whatever transform the brush conversion produced.
                imageWrapper.setTransform(new Matrix2());
                if (flipX != 0) {
                    graphics.getGraphics().fillRectangle(imageWrapper, 0, 0, rasterImage22.getWidth() / 2, rasterImage22.getHeight());
                    imageWrapper.getTransform().multiply(matrix2);
                    graphics.getGraphics().fillRectangle(imageWrapper, rasterImage22.getWidth() / 2, 0, rasterImage22.getWidth(), rasterImage22.getHeight());
                }
                // In mode 3 this runs after the horizontal pass. The transform therefore already
                // includes one rotation when the top half is filled, and it gains a second one
                // before the bottom half.
                if (flipY != 0) {
                    graphics.getGraphics().fillRectangle(imageWrapper, 0, 0, rasterImage22.getWidth(), rasterImage22.getHeight() / 2);
                    imageWrapper.getTransform().multiply(matrix2);
                    graphics.getGraphics().fillRectangle(imageWrapper, 0, rasterImage22.getHeight() / 2, rasterImage22.getWidth(), rasterImage22.getHeight());
                }
                result = rasterImage22;
            } finally {
                if (imageWrapper != null) {
                    imageWrapper.dispose();
                }
            }
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
        return result;
    }

    /**
     * Rasterises a gradient brush into a texture brush. The raster size comes from the gradient
     * rectangle rounded up, with a zero width replaced by the height and a zero height by the
     * width; for example, width 0 and height 20.3 give 21 × 21. The gradient is filled with an
     * identity transform, and its original transform is stored on the returned texture, so
     * createImagePattern combines it into its matrix argument instead of baking it into the
     * pixels.
     */
    static FontRun convertGradientToTextureBrush(Brush3 brush) {
        GradientBrush gradientBrush = (GradientBrush) brush;
        Rectangle rectangle = new Rectangle(Math.floor(gradientBrush.getRectangle().getX()), Math.floor(gradientBrush.getRectangle().getY()),
                MathHelper.ceiling(EngineDictReader.areEqual(gradientBrush.getRectangle().getWidth(), 0.0F) ? (double) gradientBrush.getRectangle().getHeight() : gradientBrush.getRectangle().getWidth()),
                MathHelper.ceiling(EngineDictReader.areEqual(gradientBrush.getRectangle().getHeight(), 0.0F) ? (double) gradientBrush.getRectangle().getWidth() : gradientBrush.getRectangle().getHeight()));
        RasterImage2 rasterImage2 = new RasterImage2((int) rectangle.getWidth(), (int) rectangle.getHeight());
        FontRun result;
        try {
            RasterGraphics graphics = new RasterGraphics(rasterImage2);
            try {
                LinearGradientBrush linearGradientBrush = (LinearGradientBrush) BrushConverter.toDrawingBrush(gradientBrush);
                try {
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        // The transform is read before it is reset, because setTransform replaces
                        // it for the fill below.
                        TransformMatrix transform = MatrixConverter.fromDrawingMatrix(linearGradientBrush.getTransform());
                        linearGradientBrush.setTransform(new Matrix2());
                        graphics.getGraphics().fillRectangle(linearGradientBrush, 0, 0, rasterImage2.getWidth(), rasterImage2.getHeight());
                        // The raster is saved with format code 5 into memory, and those bytes
                        // become the texture's image data. The raster itself is disposed before
                        // this method returns.
                        rasterImage2.saveAs(memoryStream, 5);
                        byte[] imageData = memoryStream.toArray();
                        FontRun fontRun = new FontRun(imageData);
                        fontRun.setFontSource(gradientBrush.getWrapMode());
                        fontRun.setTransform(transform);
                        result = fontRun;
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }
                } finally {
                    if (linearGradientBrush != null) {
                        linearGradientBrush.dispose();
                    }
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } finally {
            if (rasterImage2 != null) {
                rasterImage2.dispose();
            }
        }
        return result;
    }

    /**
     * Sends the image-based brush types to createImagePattern, converting gradients (type 3) into
     * a texture first. Solid colours (type 0) are not patterns and throw here; applyBrush handles
     * them without calling this.
     */
    static Pattern createPattern(Brush3 brush, Page page, TransformMatrix matrix) {
        switch (brush.getBrushType()) {
            case 1:
            case 2:
                return createImagePattern(brush, page, matrix);
            case 3:
                return createImagePattern(convertGradientToTextureBrush(brush), page, matrix);
            default:
                throw new ObjectDisposedException2("Unsupported brush type.");
        }
    }

    /**
     * Tells whether applyBrush can render the brush. null and unknown types give false, and types
     * 0 to 2 give true. A gradient gives true only when its rounded raster size, computed as in
     * convertGradientToTextureBrush, is non-zero in both directions; when both rectangle sides are
     * zero, each falls back on the other zero and the gradient is rejected.
     */
    static boolean isSupportedBrush(Brush3 brush) {
        if (brush == null) {
            return false;
        }
        switch (brush.getBrushType()) {
            case 0:
            case 1:
            case 2:
                return true;
            case 3:
                {
                    GradientBrush gradientBrush = (GradientBrush) brush;
                    Rectangle rectangle = new Rectangle(MathHelper.floor(gradientBrush.getRectangle().getX()), MathHelper.floor(gradientBrush.getRectangle().getY()),
                            MathHelper.ceiling(EngineDictReader.areEqual(gradientBrush.getRectangle().getWidth(), 0.0F) ? (double) gradientBrush.getRectangle().getHeight() : gradientBrush.getRectangle().getWidth()),
                            MathHelper.ceiling(EngineDictReader.areEqual(gradientBrush.getRectangle().getHeight(), 0.0F) ? (double) gradientBrush.getRectangle().getWidth() : gradientBrush.getRectangle().getHeight()));
                    return !EngineDictReader.areEqual(rectangle.getWidth(), 0.0)
                            && !EngineDictReader.areEqual(rectangle.getHeight(), 0.0);
                }
            default:
                return false;
        }
    }

    /**
     * Sets the stroke or fill colour for the brush. A solid colour becomes RGB components of
     * channel/255 (red 128 gives about 0.502), followed by a graphics state when alpha is below
     * 255. Every other type gets the pattern colour space and a pattern from createPattern, which
     * throws for any type it cannot build.
     */
    static void applyBrush(Brush3 brush, boolean stroke, Page page, TransformMatrix matrix) {
        switch (brush.getBrushType()) {
            case 0:
                {
                    Color2 color = ((ValueWrapper) brush).getValue();
                    if (stroke) {
                        page.getEnginePage().getGraphics().getColorBuilder()
                                .setStrokeRgb(TypeHelper.castToSingle(Float.valueOf(TypeHelper.castToNumber(Integer.valueOf(color.getRed()), 9) / TypeHelper.castToNumber(Integer.valueOf(255), 9)), 13),
                                        TypeHelper.castToSingle(Float.valueOf(TypeHelper.castToNumber(Integer.valueOf(color.getGreen()), 9) / TypeHelper.castToNumber(Integer.valueOf(255), 9)), 13),
                                        TypeHelper.castToSingle(Float.valueOf(TypeHelper.castToNumber(Integer.valueOf(color.getBlue()), 9) / TypeHelper.castToNumber(Integer.valueOf(255), 9)), 13));
                    } else {
                        page.getEnginePage().getGraphics().getColorBuilder()
                                .setFillRgb(TypeHelper.castToSingle(Float.valueOf(TypeHelper.castToNumber(Integer.valueOf(color.getRed()), 9) / TypeHelper.castToNumber(Integer.valueOf(255), 9)), 13),
                                        TypeHelper.castToSingle(Float.valueOf(TypeHelper.castToNumber(Integer.valueOf(color.getGreen()), 9) / TypeHelper.castToNumber(Integer.valueOf(255), 9)), 13),
                                        TypeHelper.castToSingle(Float.valueOf(TypeHelper.castToNumber(Integer.valueOf(color.getBlue()), 9) / TypeHelper.castToNumber(Integer.valueOf(255), 9)), 13));
                    }
                    // translucent colours get a graphics state per alpha value
                    if (color.getAlpha() < 255) {
                        DrawingContext context = page.getEnginePage().getGraphics().getResourceContext();
                        PdfObject statesObject = context.getObject("");
                        PdfDictionaryBase states;
                        // A states dictionary that already exists in the resource context is
                        // reused. When none exists, one is created and the static name cache
                        // restarted, since the cached names refer to entries of an earlier
                        // dictionary.
                        if (statesObject != null) {
                            states = statesObject.getDictionary();
                        } else {
                            states = new PdfDictionary((ObjectOwner) context);
                            context.setObject("", states);
                            patternNames.clear();
                            patternCounter = 0;
                        }
                        // The cache key is the alpha as a float fraction; alpha 128 gives about
                        // 0.50196. Equal alpha channel values always give the same key, so they
                        // share one state.
                        float alpha = TypeHelper.castToNumber(color.getAlpha(), 9)
                                / TypeHelper.castToNumber(255, 9);
                        String str;
                        if (patternNames.containsKey(alpha)) {
                            str = patternNames.get_Item(alpha);
                        } else {
                            // A new alpha gets the next counter value in its name, a new state
                            // dictionary owned by states, and a cache entry. For example, the
                            // first translucent colour after a reset takes counter 1, and the next
                            // distinct alpha takes counter 2.
                            patternCounter++;
                            PdfDictionary state = new PdfDictionary((ObjectOwner) states);
                            str = StringHelper.concat(new String[]{"", IntParser.format(patternCounter)});
                            patternNames.set_Item(alpha, str);
                            states.set(str, state);
                            DictionaryEditor editor = ObjectFactory.createEditor(state);
                            if (stroke) {
                                editor.put("", new PdfNumber(TypeHelper.castToSingle(Float.valueOf(alpha), 13)));
                            } else {
                                editor.put("", new PdfNumber(TypeHelper.castToSingle(Float.valueOf(alpha), 13)));
                            }
                        }
                        // The named state is selected on the builder whether it was just created
                        // or taken from the cache.
                        page.getEnginePage().getGraphics().getBuilder().setGraphicsState(str);
                    }
                    break;
                }
            default:
                {
                    // Pattern brushes need the pattern colour space set before the pattern itself.
                    // The stroke branch breaks out early so that the fill settings are not applied
                    // as well.
                    TargetColorSpace patternSpace = ObjectFactory.getColorSpace(512);
                    Pattern pattern = createPattern(brush, page, matrix);
                    if (stroke) {
                        page.getEnginePage().getGraphics().getColorBuilder().setStrokeColorSpace(patternSpace).setStrokePattern(pattern);
                        break;
                    }
                    page.getEnginePage().getGraphics().getColorBuilder().setFillColorSpace(patternSpace).setFillPattern(pattern);
                    break;
                }
        }
    }

    /**
     * Maps the pen's start cap to the PDF cap code, swapping 1 and 2. Only when the start cap is
     * neither does the end cap decide, mapped the same way, and anything else gives 0. For
     * example, start 0 and end 2 give 1, while start 1 gives 2 whatever the end cap is.
     */
    private static int getLineCap(Pen2 pen) {
        switch (pen.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (pen.getEndCap()) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    /**
     * Joins use the same swap: 1 gives 2, 2 gives 1 and all others give 0. Join 3 therefore also
     * yields 0, and applyPen adds a miter limit for it.
     */
    private static int getLineJoin(Pen2 pen) {
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Cap used for dashes when the line cap is 0: dash cap 2 gives 1, and anything else gives 0.
     */
    private static int getDashLineCap(Pen2 pen) {
        switch (pen.getDashCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Scales each dash entry by the pen width, but never by less than 1, so widths below 1 leave
     * the lengths as they are. When capped, entries for which EmptyArrays.isOdd holds grow by 1
     * and the rest shrink by 1 before scaling, and any negative result becomes 0. For example, {3,
     * 1} at width 2 without caps gives {6, 2}.
     */
    private static void scaleDashPattern(Pen2 pen, double[] dArr, boolean capped) {
        double scale = Math.max(pen.getWidth(), 1.0F);
        for (int i = 0; i < dArr.length; i++) {
            if (EmptyArrays.isOdd(i)) {
                double length = dArr[i];
                if (capped) {
                    length += 1.0;
                }
                double scaled = length * scale;
                dArr[i] = scaled >= 0.0 ? scaled : 0.0;
            } else {
                double length = dArr[i];
                if (capped) {
                    length -= 1.0;
                }
                double scaled = length * scale;
                dArr[i] = scaled >= 0.0 ? scaled : 0.0;
            }
        }
    }

    /**
     * Builds the dash array from fixed unit patterns for styles 1 to 4, or from the pen's own
     * pattern for style 5. Style 0 gives an empty array and unknown styles throw.
     */
    private static double[] getDashPattern(Pen2 pen, boolean capped) {
        float[] fArr;
        switch (pen.getDashStyle()) {
            case 0:
                fArr = new float[0];
                break;
            case 1:
                fArr = new float[]{3.0f, 1.0f};
                break;
            case 2:
                fArr = new float[]{1.0f, 1.0f};
                break;
            case 3:
                fArr = new float[]{3.0f, 1.0f, 1.0f, 1.0f};
                break;
            case 4:
                fArr = new float[]{3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
                break;
            case 5:
                fArr = pen.getDashPattern();
                break;
            default:
                throw new ArgumentException2("Unknown dash style.");
        }
        // The values are copied into a new double array, so the scaling below never alters the
        // float array taken from the pen.
        double[] dArr = new double[fArr.length];
        for (int i = 0; i < fArr.length; i++) {
            dArr[i] = fArr[i];
        }
        scaleDashPattern(pen, dArr, capped);
        return dArr;
    }

    /**
     * Configures stroking for the pen: the stroke brush first, then width, cap and join, a miter
     * limit only for join 3, and a dash array with offset only for dashed styles.
     */
    static void applyPen(Pen2 pen, Page page, TransformMatrix matrix) {
        applyBrush(pen.getBrush(), true, page, matrix);
        int lineCap = getLineCap(pen);
        page.getEnginePage().getGraphics().getBuilder().setLineWidth(pen.getWidth()).setLineCap(lineCap).setLineJoin(getLineJoin(pen));
        if (pen.getLineJoin() == 3) {
            page.getEnginePage().getGraphics().getBuilder().setMiterLimit(pen.getMiterLimit());
        }
        if (pen.getDashStyle() != 0) {
            int dashCap = 0;
            // A dash cap replaces the line cap only when the line cap is 0, and the dash array is
            // adjusted for caps whenever either cap is non-zero. For example, a start cap of 1
            // (PDF cap 2) with style 1 at width 3 gives a capped pattern: each entry is shifted by
            // one unit before being multiplied by 3.
            if (lineCap == 0) {
                dashCap = getDashLineCap(pen);
                page.getEnginePage().getGraphics().getBuilder().setLineCap(dashCap);
            }
            double[] dashPattern = getDashPattern(pen, lineCap != 0 || dashCap != 0);
            page.getEnginePage().getGraphics().getBuilder().setDash(dashPattern, pen.getDashOffset());
        }
    }
}
