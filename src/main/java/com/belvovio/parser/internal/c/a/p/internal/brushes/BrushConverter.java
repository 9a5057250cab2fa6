/*
 * Converts brushes into paint operations on a page's canvas. applyBrush is the entry point. Solid
 * brushes are handled inline, and every other type goes through createPaintPattern. Gradients are
 * first drawn into a bitmap by convertToTextureBrush and wrapped as a TextureBrushWrapper, so
 * createTexturePattern only ever handles textures. createTexturePattern either embeds the image as
 * a JPEG resource or writes a raw image stream with a soft mask, then fits a pattern form to one
 * tile. Separate helpers map flip modes and build scaled dash arrays.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushes;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ISolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ITextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.patterns.Pattern;
import com.belvovio.parser.internal.c.a.p.internal.patterns.TilingPattern;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.xobjects.ImageResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMapEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Blend;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.InterpolationColors;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.interop.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.EncodingResult;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.TextureMatrix;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FlipMode;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.imaging4.ColorUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.BitmapGraphics;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.MatrixConverter;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Turns drawing brushes into PDF paint: solid brushes become RGB colors plus an alpha graphics
 * state, and texture and gradient brushes become tiling patterns. The static counter and
 * the alphaStateNames and fillAlphaStateNames caches are shared by every page and thread, so calls
 * must not overlap.
 */
class BrushConverter {
    /**
     * Numbers the generated ExtGState names. It is incremented for each new entry and reset to 0
     * together with both caches when a fresh ExtGState dictionary is created. Because stroke and
     * fill share it, their names never collide within one dictionary.
     */
    private static int counter;
    /**
     * Maps a stroke alpha value to the ExtGState name already written for it. The map is cleared only
     * when a drawing context has no ExtGState resource yet, so a name is reused only within the
     * dictionary that defines it.
     */
    private static Dictionary2<Float, String> alphaStateNames = new Dictionary2<Float, String>();
    /** Same as alphaStateNames, but for fill alpha states. */
    private static Dictionary2<Float, String> fillAlphaStateNames = new Dictionary2<Float, String>();

    /**
     * Locks the whole bitmap and copies its rows into a byte buffer. It then reports whether any
     * scanned alpha byte is below full opacity, returning at the first one it finds.
     */
    private static boolean hasTransparentPixels(Bitmap3 source) {

        BitmapData2 bitmapData = source
                .lockPixels(new Rectangle2(0, 0, source.getWidth21(), source.getHeight16()).toRectangleF(),
                        3, source.getPixelFormat());
        try {

            // Stride times height covers every row, including any padding the stride adds to a
            // row.
            byte[] rgbValues = new byte[bitmapData.getStride() * bitmapData.getHeight()];

            // Copy the RGB values into the array.
            ByteArrays.copyBytes(bitmapData.getScan0(), rgbValues, 0, rgbValues.length);


            // Stepping by 4 from index 3 reads the fourth byte of each 4-byte group: bytes 3, 7,
            // 11 and so on.
            for (int i = 3; i < rgbValues.length; i += 4) {
                // Any converted value other than 255 counts as transparent, so a single such byte
                // makes the result true.
                if (TypeHelper.convert(rgbValues[i], 6) != 255) {
                    return true;
                }
            }
        } finally {
            // Runs on the early return as well, so the bitmap is always unlocked.
            source.unlockPixels(bitmapData);
        }
        return false;
    }

    /**
     * Handles only brush type 1 and throws for any other type. It decides between reusing the JPEG
     * bytes, re-encoding as JPEG, or writing raw pixels with a mask. It then builds a one-tile
     * pattern, and when a matrix is given, sets the pattern matrix and the form transform and
     * flushes the form.
     */
    static TilingPattern createTexturePattern(IBrush brush, Page page, Matrix2 matrix) {
        byte[] imageData = null;
        int colorComponentsCount = 0, colorBitsPerComponent = 8, maskBitsPerComponent = 8, width = 0, height = 0;
        EncodingResult maskData = null;
        boolean useMask = false, mirrored = false;
        boolean isJpeg = false, flipY = false, createImageResource = true;
        switch (brush.getType()) {
            case 1:
                ITextureBrush textureBrush = TypeHelper.cast(brush, ITextureBrush.class);
                boolean clamped = textureBrush.getWrapMode() == 4;
                // Always true on this path, so the form transform below uses the flipped branch
                // whenever a matrix is given.
                flipY = true;
                RasterImage2 image = new RasterImage2(textureBrush.getImage());
                try {
                    isJpeg = ImageFormat2.getJpeg().equals(image.getBitmap().getRawFormat());
                    // JPEGs are not scanned, so useMask stays false for them and they never get a
                    // soft mask.
                    if (!isJpeg) {
                        useMask = hasTransparentPixels(image.getBitmap());
                    }
                    // Wrap modes 1 to 3 are the mirrored modes that applyWrapTiling expands.
                    switch (textureBrush.getWrapMode()) {
                        case 1:
                        case 2:
                        case 3:
                            mirrored = true;
                            break;
                    }

                    // The source bytes are reused only for a JPEG that needs no mirroring.
                    // Everything else goes through applyWrapTiling, which returns its input
                    // unchanged for non-mirrored modes, and is then re-encoded.
                    if (!isJpeg || mirrored) {
                        RasterImage2 rasterImage = applyWrapTiling(image, textureBrush);
                        try {
                            width = rasterImage.getWidth();
                            height = rasterImage.getHeight();
                            if (useMask) {
                                maskData = rasterImage.toRasterData(false, false);
                                imageData = maskData.getData();
                                createImageResource = false;
                            } else {
                                // An opaque image is re-encoded as JPEG so it can take the same
                                // resource path as a JPEG source.
                                MemoryStream2 stream = new MemoryStream2();
                                try {
                                    rasterImage.getBitmap().saveAs(stream, ImageFormat2.getJpeg());
                                    imageData = stream.toArray();
                                } finally {
                                    if (stream != null) stream.dispose();
                                }
                            }
                        } finally {
                            if (rasterImage != null) rasterImage.dispose();
                        }
                    } else {
                        // The tile size comes from the decoded bitmap, while the bytes are the
                        // brush's original JPEG data.
                        width = image.getBitmap().getWidth21();
                        height = image.getBitmap().getHeight16();
                        imageData = textureBrush.getImage();
                    }
                } finally {
                    if (image != null) image.dispose();
                }

                // The bounding box spans exactly one tile. For example, a 40×30 image gives {0, 0,
                // 40, 30}.
                double[] boxValwes = new double[]{0, 0, width, height};
                // Without clamping, the x and y steps equal the tile size, so tiles sit edge to
                // edge. For a 40×30 image the steps are 40 and 30.
                TilingPattern pattern = new TilingPattern(page.getEnginePage(), 2, boxValwes, clamped ? MathHelper.clampDimension(page.getRect().getWidth(), width) : width, clamped ? MathHelper.clampDimension(page.getRect().getHeight(), height) : height);

                PdfStream resource;
                String id;
                if (createImageResource) {
                    // The JPEG bytes become a page image resource. They are attached as a new
                    // indirect object with the next free id and generation 0, and then added to
                    // the form's content to get the name used in the transform.
                    resource = InternalHelper.addImageResource(page.getResources().getImages(), new MemoryStream2(imageData), 100, pattern.getForm().getDocument());
                    PdfObjectFactory.attachObject(pattern.getForm().getDocument(), pattern.getForm().getDocument().getObjects().nextId(), 0, resource);
                    id = ((ContentBuilder) pattern.getForm().getDocument()).addImage((PdfObject2) resource).getName();
                } else {
                    // Builds a raw image stream at 8 bits per component from the unpacked raster
                    // bytes. Its name is read from the stream itself.
                    resource = (PdfStream) PdfObjectFactory.createImageStream(pattern.getForm().getDocument(), width, height, PdfObjectFactory.createColorSpace(2), 8, imageData);
                    // A soft mask is added only when the raster result is flagged, so a
                    // transparent image without that flag is written without an SMask.
                    if (maskData != null && maskData.isFlagged()) {
                        addSoftMask(maskData.getMask(), width, height, pattern.getForm().getDocument(), resource);
                    }
                    id = ((ImageResource) resource).getResourceName().getName();
                }
                ITextureBrush brush2 = TypeHelper.cast(brush, ITextureBrush.class);
                // With a null matrix, the pattern is returned without a Matrix entry, without a
                // form transform and without a flush.
                if (matrix != null) {
                    if (brush2 != null) {
                        // The brush's own transform is combined with the given matrix before the
                        // elements are read. This is how a gradient's transform, carried through
                        // TextureBrushWrapper, reaches the pattern.
                        if (brush2.getTransformationMatrix() != null)
                            matrix.multiply(brush2
                                    .getTransformationMatrix());
                    }
                    // The float elements are widened to doubles because createMatrixEntry takes a
                    // double array.
                    float[] elements = matrix.getElements();
                    double[] matrixDouble = new double[elements.length];
                    for (int i = 0; i < elements.length; i++)
                        matrixDouble[i] = elements[i];

                    PdfArray3 matrixArray = PdfObjectFactory.createMatrixEntry(resource, matrixDouble);
                    pattern.getResources().getDictionary().setEntry("Matrix", matrixArray);
                    // The form transform maps the unit square onto one tile. In the flipped form
                    // with height 50, y=0 maps to 50 and y=1 maps to 0, so the image is drawn
                    // upside down relative to the unflipped branch.
                    if (flipY) {
                        pattern.getForm().getTransform().setMatrix(width, 0.0, 0.0, -height, 0.0, height);
                    } else {
                        pattern.getForm().getTransform().setMatrix(width, 0.0, 0.0, height, 0.0, 0.0);
                    }
                    pattern.getForm().getTransform().getResourceNames().setName(id);
                    pattern.getForm().flush();
                }
                return pattern;
            default:
                // Gradients never reach this point directly, because createPaintPattern converts
                // them to type 1 first.
                throw new ArgumentException2("Unexpected brush type.");
        }
    }

    /**
     * Compresses the alpha bytes and stores them in a lazily written stream attached as a new
     * indirect object. The image dictionary references that object under SMask. With 8 bits per
     * component in DeviceGray, the uncompressed data is read as one byte per pixel, so the input
     * should hold width × height bytes.
     */
    private static void addSoftMask(byte[] rasterAlphaData, int width, int height, FontMetrics2 document, PdfStream resource) {
        int unpackedFilterType = 2;
        CompressionOptions compressionOptions = CompressionOptionsFactory.create(unpackedFilterType);
        PdfDictionary smaskDictionary = new PdfDictionary(document);

        PdfStream smaskStream = new PdfLazyStream(document);
        // The same filter type 2 is used for the compressor and for the stream's write options, so
        // the declared encoding matches the stored bytes.
        byte[] rasterAlphaDataCompressed = CompressorFactory.create(unpackedFilterType).compress(rasterAlphaData, smaskDictionary);
        smaskStream.getRawAccessor().writeData(compressionOptions, smaskDictionary, new MemoryStream2(rasterAlphaDataCompressed));

        PdfObject intermObject1 = PdfObjectFactory.attachObject(document, document.getObjects().nextId(), 0, smaskStream);
        resource.getDictionary().addEntry("SMask", intermObject1);

        smaskStream.setItemByName("BitsPerComponent", new PdfReal(8.0));
        smaskStream.setItemByName("ColorSpace", new PdfName("DeviceGray"));
        smaskStream.setItemByName("Width", new PdfReal(width));
        smaskStream.setItemByName("Height", new PdfReal(height));
        smaskStream.setItemByName("Type", new PdfName("XObject"));
        smaskStream.setItemByName("Subtype", new PdfName("Image"));
    }


    /**
     * The brush color map is a flat array of from/to pairs, so entry i uses elements 2i and 2i+1.
     * An odd trailing element is ignored: a length of 5 gives 2 entries and skips index 4. A null
     * map leaves attr unchanged.
     */
    private static void applyColorMap(ITextureBrush brush, ImageTransform attr) {
        if ((brush.getColorMap()) == null)
            return;
        ColorMapEntry[] colorMapValues = new ColorMapEntry[brush.getColorMap().length / 2];
        for (int i = 0; i < colorMapValues.length; i++) {
            ColorMapEntry colorMapEntry = new ColorMapEntry();
            colorMapEntry.setFrom(brush.getColorMap()[i * 2].toColor());
            colorMapEntry.setTo(brush.getColorMap()[i * 2 + 1].toColor());
            colorMapValues[i] = colorMapEntry;
        }
        attr.setColorMap(colorMapValues);
    }

    /**
     * The value -3.4028235E38F acts as the no-opacity marker and leaves attr unchanged. Any other
     * value is placed at matrix entry (3,3).
     */
    private static void applyOpacity(ITextureBrush brush, ImageTransform attr) {
        if (brush.getOpacity() == -3.4028235E38F)
            return;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setEntry(3, 3, brush.getOpacity());
        attr.setColorMatrix(matrix, 0, 1);
    }

    /**
     * An empty image area means the whole image, from (0, 0) to its full width and height.
     */
    private static RectangleF2 resolveImageArea(ITextureBrush brush, ImageBase image) {

        return RectangleF2.isEmpty(brush.getImageArea(), RectangleF2.RectangleFFactory) ? new RectangleF2(0.0F, 0.0F, image.getWidth21(), image.getHeight16()) : brush.getImageArea();
    }

    /**
     * Decodes the brush image again from its bytes and wraps it with the brush's color map,
     * opacity, transform and wrap mode. The returned wrapper is owned by the caller, which
     * disposes it.
     */
    private static ImageWrapper createImageTile(ITextureBrush brush) {
        ImageTransform imgAttribs = new ImageTransform();
        applyColorMap(brush, imgAttribs);
        applyOpacity(brush, imgAttribs);

        ImageBase image = ImageBase.openStream(new MemoryStream2(brush.getImage()));
        RectangleF2 sourceRect = resolveImageArea(brush, image).copy();
        ImageWrapper wrp = new ImageWrapper(image, sourceRect.copy(), imgAttribs);
        wrp.setTransform(brush.getTransformationMatrix());
        wrp.setWrapMode(brush.getWrapMode());
        return wrp;
    }

    /**
     * Modes 1, 2 and 3 double the canvas along x, along y, or along both. Any other mode returns
     * the same image object. For mode 1, a 40×30 image becomes an 80×30 canvas: the first draw
     * starts at x=0 and the second starts at x=40 with the 180° rotation appended.
     */
    private static RasterImage2 applyWrapTiling(RasterImage2 image, ITextureBrush brush) {
        boolean mirrorX = false, mirrorY = false;
        Matrix2 mtx = new Matrix2();
        switch (brush.getWrapMode()) {
            case 1:
                mtx.rotate(180.0F);
                mirrorX = true;
                break;
            case 2:
                mtx.rotate(180.0F);
                mirrorY = true;
                break;
            case 3:
                mtx.rotate(180.0F);
                mirrorX = mirrorY = true;
                break;
        }
        // With no mirroring, the input itself is returned, not a copy.
        if (!(mirrorX || mirrorY)) return image;
        RasterImage2 flippedImage = new RasterImage2(mirrorX ? image.getWidth() * 2 : image.getWidth(), mirrorY ? image.getHeight() * 2 : image.getHeight());
        BitmapGraphics gg = new BitmapGraphics(flippedImage);
        try {
            ImageWrapper flipImageWrp = createImageTile(brush);
            try {
                // Replaces the brush transform set in createImageTile with identity, so the pixels
                // are drawn untransformed. The brush transform is applied later through the
                // pattern matrix.
                flipImageWrp.setTransform(new Matrix2());
                if (mirrorX) {
                    gg.getGraphics().drawImage(flipImageWrp, 0, 0, flippedImage.getWidth() / 2, flippedImage.getHeight());
                    // multiply accumulates on the wrapper's transform. In mode 3 the y block
                    // therefore starts from the transform already rotated by the x block.
                    flipImageWrp.getTransform().multiply(mtx);
                    gg.getGraphics().drawImage(flipImageWrp, flippedImage.getWidth() / 2, 0, flippedImage.getWidth(), flippedImage.getHeight());
                }
                if (mirrorY) {
                    gg.getGraphics().drawImage(flipImageWrp, 0, 0, flippedImage.getWidth(), flippedImage.getHeight() / 2);
                    flipImageWrp.getTransform().multiply(mtx);
                    gg.getGraphics().drawImage(flipImageWrp, 0, flippedImage.getHeight() / 2, flippedImage.getWidth(), flippedImage.getHeight());
                }
            } finally {
                if (flipImageWrp != null) flipImageWrp.dispose();
            }
        } finally {
            if (gg != null) gg.dispose();
        }
        return flippedImage;
    }


    /**
     * Copies the brush's blend factors and positions unchanged. The caller only calls this when
     * the factors are non-null.
     */
    private static Blend createBlendFactors(ILinearGradientBrush brush) {
        Blend blend = new Blend();
        blend.setFactors(brush.getBlendFactors());
        blend.setPositions(brush.getBlendPositions());
        return blend;
    }

    /**
     * Builds parallel color and position arrays, one slot per brush interpolation stop. Each color
     * is copied into the preallocated array element rather than being assigned.
     */
    private static InterpolationColors createInterpolationColors(ILinearGradientBrush brush, boolean flag) {
        Color2[] mappedColors = (Color2[]) (Color2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.getType(Color2.class), brush.getInterpolationColors().length));
        float[] positions = new float[brush.getInterpolationColors().length];
        for (int k = 0; k < brush.getInterpolationColors().length; k++) {
            brush.getInterpolationColors()[k].getColor().copyTo(mappedColors[k]);
            positions[k] = brush.getInterpolationColors()[k].getPosition();
        }
        InterpolationColors ip = new InterpolationColors();
        ip.setColors(mappedColors);
        ip.setPositions(positions);
        return ip;
    }

    /**
     * When either endpoint is empty, the gradient is built from the rectangle and angle. Otherwise
     * it runs between the two points. The brush transform, wrap mode, blend and interpolation
     * colors are then applied, each optional part only when non-null.
     */
    private static LinearGradientBrush createLinearGradient(ILinearGradientBrush brush) {
        LinearGradientBrush shdGradient;
        RectangleF2 brushRect;

        if ((brush.getStartPoint().isEmpty()) || (brush.getEndPoint().isEmpty())) {
            brushRect = brush.getRect().copy();
            // a zero-width rectangle gets a tiny width so the gradient stays valid
            if (brushRect.getWidth() == 0.0F) {
                brushRect = new RectangleF2(brushRect.getX(), brushRect.getY(), 0.001F, brushRect.getHeight());
            }
            shdGradient = new LinearGradientBrush(brushRect.copy(), brush.getStartColor().toColor(), brush.getEndColor().toColor(), brush.getAngle(), false);
        } else {
            shdGradient = new LinearGradientBrush(brush.getStartPoint().toPointF(), brush.getEndPoint().toPointF(), brush.getStartColor().toColor(), brush.getEndColor().toColor());
        }
        // Prepending puts the brush transform before the gradient's own transform.
        // convertToTextureBrush later reads the combined result.
        shdGradient.prependTransform(brush.getTransformationMatrix());
        shdGradient.setWrapMode(brush.getWrapMode());
        if (!(brush.getBlendFactors() == null)) {
            shdGradient.setBlend(createBlendFactors(brush));
        }
        if (!(brush.getInterpolationColors() == null)) {
            shdGradient.setInterpolationColors(createInterpolationColors(brush, false));
        }
        return shdGradient;
    }

    /**
     * Casts the brush to ILinearGradientBrush, so any other kind fails here. It draws the gradient
     * into a bitmap sized from its rounded rectangle and wraps the encoded image, wrap mode and
     * transform as a type 1 texture. Only the rounded width and height size the bitmap. A zero
     * height falls back to the width: a 99.6-wide, 0-high rectangle gives a 100×100 bitmap.
     */
    static ITextureBrush convertToTextureBrush(IBrush brush) {
        ITextureBrush textureBrush = null;
        ILinearGradientBrush shd = (ILinearGradientBrush) brush;
        Rectangle shdBounds = new Rectangle(MathHelper.roundFloat(shd.getRect().getX()), MathHelper.roundFloat(shd.getRect().getY()), MathHelper.roundDouble((double) shd.getRect().getWidth()), MathHelper.roundDouble(shd.getRect().getHeight() == 0.0F ? (double) shd.getRect().getWidth() : shd.getRect().getHeight()));
        RasterImage2 shadingImg = new RasterImage2(TypeHelper.convert(shdBounds.getWidth(), 14), TypeHelper.convert(shdBounds.getHeight(), 14));
        try {
            BitmapGraphics gg = new BitmapGraphics(shadingImg);
            try {
                LinearGradientBrush shdGradient = createLinearGradient(shd);
                try {
                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        // The transform is captured before being reset. The bitmap then holds the
                        // untransformed gradient, and the transform travels with the texture to be
                        // applied through the pattern matrix.
                        TextureMatrix shadingMtx = MatrixConverter.toTextureMatrix(shdGradient.getTransform());
                        shdGradient.setTransform(new Matrix2());
                        gg.getGraphics().drawImage(shdGradient, 0, 0, shadingImg.getWidth(), shadingImg.getHeight());
                        // These encoded bytes become the texture image. createTexturePattern
                        // decodes them again and runs its JPEG and transparency checks on them.
                        shadingImg.saveAs(stream, 5);

                        byte[] packedData = stream.toArray();

                        FontRun shadingRun = new FontRun(packedData);
                        shadingRun.setWrapMode(shd.getWrapMode());
                        shadingRun.setTransform(shadingMtx);

                        textureBrush = new TextureBrushWrapper(shadingRun);


                    } finally {
                        if (stream != null) stream.dispose();
                    }
                } finally {
                    if (shdGradient != null) shdGradient.dispose();
                }
            } finally {
                if (gg != null) gg.dispose();
            }
        } finally {
            if (shadingImg != null) shadingImg.dispose();
        }
        return textureBrush;
    }

    /**
     * Type 1 is used directly and type 2 is converted to a texture first. Any other type throws,
     * including type 0, which applyBrush handles before ever calling this.
     */
    static Pattern createPaintPattern(IBrush brush, Page page, Matrix2 matrix) {
        switch (brush.getType()) {
            case 1:
                return createTexturePattern(brush, page, matrix);
            case 2:
                return createTexturePattern(convertToTextureBrush(brush), page, matrix);
            default:
                throw new ObjectDisposedException2("Unsupported brush type.");
        }
    }

    /**
     * Null yields false and types 0 to 2 yield true. Type 3 is true only when the rounded width
     * and height are both nonzero, with a zero height replaced by the width. For example, a
     * 0.4-wide rectangle rounds to width 0 and yields false.
     */
    static boolean hasAlphaChannel(Brush3 brush) {
        if (brush == null)
            return false;
        switch (brush.getType()) {
            case 0:
            case 1:
            case 2:
                return true;
            case 3:
                ILinearGradientBrush shd = (ILinearGradientBrush) brush;
                Rectangle shdBounds = new Rectangle(MathHelper.roundFloat(shd.getRect().getX()), MathHelper.roundFloat(shd.getRect().getY()), MathHelper.roundDouble((double) shd.getRect().getWidth()), MathHelper.roundDouble(shd.getRect().getHeight() == 0.0F ? (double) shd.getRect().getWidth() : shd.getRect().getHeight()));
                return !EngineDictReader.isApproxEqual(shdBounds.getWidth(), 0.0) && !EngineDictReader.isApproxEqual(shdBounds.getHeight(), 0.0);
            default:
                return false;
        }
    }

    /**
     * Solid brushes set RGB components scaled from 0–255 to 0–1; for example, red 128 becomes
     * about 0.502. Only an alpha below 255 opens a state scope and applies an alpha graphics
     * state. All other types are turned into a pattern and set on the stroke or fill side.
     */
    static void applyBrush(IBrush brush, boolean stroke, Page page, Matrix2 matrix, GraphicsStateScope stateScope) {
        switch (brush.getType()) {
            case 0:
                Color2 color = ((ISolidBrush) brush).getColor().toColor();
                if (stroke)
                    page.getEnginePage().getCanvas().getColorOps().setStrokeRgb(TypeHelper.convertToFloat(color.getRed(), 6) / 255.0F, TypeHelper.convertToFloat(color.getGreen(), 6) / 255.0F, TypeHelper.convertToFloat(color.getBlue(), 6) / 255.0F);
                else
                    page.getEnginePage().getCanvas().getColorOps().setFillRgb(TypeHelper.convertToFloat(color.getRed(), 6) / 255.0F, TypeHelper.convertToFloat(color.getGreen(), 6) / 255.0F, TypeHelper.convertToFloat(color.getBlue(), 6) / 255.0F);
                if (TypeHelper.convert(color.getAlpha(), 6) < 255) {
                    stateScope.beginState();

                    DrawingContext context = page.getEnginePage().getCanvas().getDrawingContext();
                    PdfObject2 eGSres = context.getResource("ExtGState");
                    PdfDictionary2 extGStateDict;
                    if (!(eGSres == null)) {
                        extGStateDict = eGSres.getDictionary();
                    } else {
                        // A new ExtGState dictionary invalidates every cached name, so the counter
                        // also restarts and names begin again at GS1.
                        extGStateDict = new PdfDictionary((FontMetrics2) context);
                        context.setResource("ExtGState", extGStateDict);
                        alphaStateNames.clear();
                        fillAlphaStateNames.clear();
                        counter = 0;
                    }
                    // one graphics state entry is shared per distinct alpha value and use (stroke or fill)
                    float alpha = TypeHelper.convertToFloat(color.getAlpha(), 6) / 255.0F;
                    String stateName;
                    Dictionary2<Float, String> stateNames = stroke ? alphaStateNames : fillAlphaStateNames;
                    // The key is the float alpha, and the same 8-bit alpha always converts to the
                    // same float. Two fills at alpha 128 therefore share a single GS entry.
                    if (stateNames.containsKey(alpha)) {
                        stateName = stateNames.get_Item(alpha);
                    } else {
                        // Stroke and fill draw from the same counter. For example, a stroke at 0.5
                        // gets GS1 and a later fill at 0.5 gets GS2, since each side has its own
                        // cache.
                        counter++;
                        PdfDictionary alphaGS = new PdfDictionary((FontMetrics2) extGStateDict);
                        stateName = StringHelper.concat(new String[]{"GS", IntParser.toText(counter)});
                        stateNames.set_Item(alpha, stateName);
                        extGStateDict.setEntry(stateName, alphaGS);
                        // CA sets stroke alpha and ca sets fill alpha. Stroke and fill states
                        // are cached separately, so each entry matches its use.
                        PdfObjectFactory.createExtGState(alphaGS).addEntry(stroke ? "CA" : "ca", new PdfReal(alpha));
                    }

                    // Applies the entry by the name registered in the dictionary, whether it was
                    // just created or came from the cache.
                    page.getEnginePage().getCanvas().getStateOps().applyState(stateName);
                }
                // Only solid brushes stop here. Every other type continues to the pattern code
                // below.
                return;
        }
        TargetColorSpace patternColorSpace = PdfObjectFactory.createColorSpace(512);
        // The pattern color space is set before the pattern on the same chained call, for both
        // stroke and fill.
        Pattern target = createPaintPattern(brush, page, matrix);
        if (stroke) {
            page.getEnginePage().getCanvas().getColorOps().setStrokeSpace(patternColorSpace).setStrokePattern(target);
        } else {
            page.getEnginePage().getCanvas().getColorOps().setFillSpace(patternColorSpace).setFillPattern(target);
        }
    }

    /**
     * Swaps values 1 and 2 of the primary flip. Only when the primary is neither does it apply the
     * same swap to the secondary, and otherwise it returns 0. For example, primary 0 with
     * secondary 2 gives 1.
     */
    private static int mapFlipXY(FlipMode flipMode) {
        switch (flipMode.getPrimary()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }

        switch (flipMode.getSecondary()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Swaps values 1 and 2 of the horizontal flip. Every other value gives 0.
     */
    private static int mapFlipHorizontal(FlipMode flipMode) {
        switch (flipMode.getHorizontal()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Only a vertical value of 2 maps to 1. Every other value, including 1, gives 0.
     */
    private static int mapFlipVertical(FlipMode flipMode) {
        switch (flipMode.getVertical()) {
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * The scale comes from MathHelper.ratio(factor, 1). When modify is set, values taking the
     * first branch grow by 1 and values taking the second shrink by 1 before scaling. Results
     * below 0 become 0. With scale 2, {3, 1} becomes {8, 0}.
     */
    private static void scaleDashArray(float factor, double[] array, boolean modify) {
        double lineWidth = MathHelper.ratio(factor, 1.0F);
        for (int i = 0; i < array.length; i++) {
            double tmp;
            if (EmptyArrays.isEvenIndex(i)) {
                tmp = array[i];
                if (modify) tmp += 1.0D;
                array[i] = (tmp *= lineWidth) >= 0.0D ? tmp : 0.0D;
            } else {
                tmp = array[i];
                if (modify) tmp -= 1.0D;
                array[i] = (tmp *= lineWidth) >= 0.0D ? tmp : 0.0D;
            }
        }
    }

    /**
     * Styles 0 to 5 give an empty array, fixed unit patterns, or the caller's custom pattern,
     * which are then scaled by width. Any other style throws. With style 5, a null customPattern
     * fails when its length is read.
     */
    static double[] createDashArray(int dashStyle, float[] customPattern, float width, boolean adjust) {
        float[] array;
        switch (dashStyle) {
            case 0:
                array = new float[0];
                break;
            case 1:
                array = new float[]{3.0F, 1.0F};
                break;
            case 2:
                array = new float[]{1.0F, 1.0F};
                break;
            case 3:
                array = new float[]{3.0F, 1.0F, 1.0F, 1.0F};
                break;
            case 4:
                array = new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
                break;
            case 5:
                array = customPattern;
                break;
            default:
                throw new ArgumentException2("Unknown dash style.");
        }

        // The values are copied into a new array because scaleDashArray changes its array in
        // place. This leaves the caller's customPattern untouched.
        double[] convArray = new double[array.length];
        for (int i = 0; i < array.length; i++)
            convArray[i] = (array[i]);
        scaleDashArray(width, convArray, adjust);
        return convArray;
    }


    /**
     * Presents a FontRun as a texture brush by reading each property from it on demand. Its type
     * is fixed at 1, which is what lets createTexturePattern accept converted gradients.
     */
    public static class TextureBrushWrapper implements ITextureBrush {

        public TextureBrushWrapper(FontRun source) {
            this.source = source;
        }

        /**
         * The FontRun passed to the constructor is kept as is and read on every call.
         */
        FontRun source;

        @Override
        public Color2[] getColorMap() {
            // Builds the color map from the run's ARGB values on the first call and caches it.
            // When the runs are null, the cache stays null and null is returned. applyColorMap
            // pairs consecutive entries as from/to colors.
            if (this.source.getRuns() != null && colorMap == null) {
                colorMap = (Color2[]) (Color2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.getType(Color2.class), this.source.getRuns().length));
                for (int k = 0; k < this.source.getRuns().length; k++)
                    colorMap[k] = ColorUtil.fromArgb(this.source.getRuns()[k]).toColor();
                return colorMap;
            }
            return colorMap;
        }

        private Color2[] colorMap;

        @Override
        public byte[] getImage() {
            // Returns the run's own data array, which createTexturePattern decodes as the tile
            // image.
            return source.getData();
        }


        @Override
        public RectangleF2 getImageArea() {
            // An empty area here makes resolveImageArea fall back to the whole image.
            return source.getFontSource();
        }

        @Override
        public float getOpacity() {
            return this.source.getOpacity();
        }

        @Override
        public Matrix2 getTransformationMatrix() {
            // The texture matrix is converted back to a drawing matrix on every call. This is the
            // transform that createTexturePattern combines with the caller's matrix.
            return MatrixConverter.toDrawingMatrix(this.source.getTransform());
        }

        @Override
        public int getType() {
            // Type 1 matches the texture case in createTexturePattern and createPaintPattern.
            return 1;
        }

        @Override
        public int getWrapMode() {
            // Returns the wrap mode copied from the gradient in convertToTextureBrush. It drives
            // both mirroring and clamping in createTexturePattern.
            return this.source.getWrapMode();
        }

    }
}
