/*
 * Builds a tree of drawable nodes from metafile drawing calls: images, text shapes, paths and
 * region fills are added under the inherited currentNode. The current DeviceContext supplies the
 * transform, text alignment, clip region and colors, and the ObjectTable supplies the selected
 * pen, brush and font. saveState pushes the context, the object table state and the current node
 * together and opens a nested Canvas, and restoreStates pops all three in step, so the three
 * stacks must stay the same depth. Raster calls render into temporary bitmaps through Glyph.render
 * and dispose them in finally blocks. drawText reuses measureGlyphs, which both measures and emits
 * text.
 */
package com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf;

import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.BrushConverter;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.converters.BrushResolver;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.converters.FontConverter;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.converters.Glyph;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.converters.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.PenConverter2;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.imageprocessing.BitmapCropper;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.imageprocessing.EncoderParamsFactory;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.drawing.Brush;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.drawing.Pen;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.drawing.TextMeasurer;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.builders.RegionPathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.elements.GraphicsPath;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.elements.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.utils.ArrayHelper;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.utils.CharHelper;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.geometry.Point2D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.geometry.Rect;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.geometry.RectF;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.geometry.Region;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.geometry.Size;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.geometry.SizeF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.CanvasBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.rendering.RasterEncoder;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.rendering.RenderState;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.nodes.NodeFactory;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.readers.ImageDataReader;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.loaders.ImageLoader;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.encoding.EncoderOptions;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.brushdata.ScaleData;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.output.EmfRecordWriter;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.output.ScaleCalculator;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.core.lib.platform.internal.graphics.Matrix;
import com.belvovio.parser.internal.core.lib.platform.internal.graphics.Point;
import com.belvovio.parser.internal.core.lib.platform.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.core.lib.platform.internal.graphics.Rectangle;
import com.belvovio.parser.internal.core.lib.platform.internal.graphics.RectangleF;
import com.belvovio.parser.internal.core.lib.platform.internal.records.GdiObject;
import com.belvovio.parser.internal.core.lib.platform.internal.records.LogFont;
import com.belvovio.parser.internal.core.lib.platform.internal.records.PageSource;
import com.belvovio.parser.internal.core.lib.platform.internal.records.RegionData;
import com.belvovio.parser.internal.core.lib.platform.internal.records.TextRecord;
import com.belvovio.parser.internal.core.lib.platform.internal.objects.MetafileSource;
import com.belvovio.parser.internal.core.lib.platform.internal.effects.GlyphInfo;
import com.belvovio.parser.internal.core.lib.platform.internal.bitmaps.BlankBitmap;
import com.belvovio.parser.internal.core.lib.platform.internal.bitmapinfo.BitmapInfoHeader;
import com.belvovio.parser.internal.core.lib.platform.internal.bitmapinfo.ImageDescriptor;
import com.belvovio.parser.internal.core.lib.platform.internal.bitmapinfo.StreamSource;
import com.belvovio.parser.internal.core.lib.platform.internal.options.ImageCreateOptions;
import com.belvovio.parser.internal.core.lib.platform.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.lib.platform.internal.exceptions.InvalidFormatException;
import com.belvovio.parser.internal.core.lib.platform.internal.rasters.RasterBitmap;
import com.belvovio.parser.internal.core.lib.platform.internal.brushes.ImageRegion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MetafileRenderer extends CanvasBase {

    /**
     * Device contexts pushed by saveState, kept at the same depth as savedObjects and the object
     * table's own saved states.
     */
    private final ObjectStack<DeviceContext> savedStates = new ObjectStack<DeviceContext>();
    /**
     * Canvas nodes that were current before each saveState; restoreStates makes the popped or
     * peeked entry current again.
     */
    private final ObjectStack<Canvas> savedObjects = new ObjectStack<Canvas>();
    private final ObjectTable objectTable;
    public final MetafileSource source;
    /**
     * Extra width added to each glyph slot when text is written one character at a time; a nonzero
     * value alone is enough to switch measureGlyphs to per-character output.
     */
    private int charSpacing;

    /**
     * A null source is replaced by a new PageSource so later code always has one. The listener
     * lets the device context report a finished path, which then finishes the open path on this
     * canvas.
     */
    public MetafileRenderer(MetafileSource source) {
        super(new NodeFactory());
        if (source == null) {
            source = new PageSource();
        }
        this.source = source;
        objectTable = new ObjectTable();
        settings = new DeviceContext(source, new RenderState.Listener() {

            @Override
            public void onPathFinished() {
                MetafileRenderer.this.finishOpenPath();
            }
        });
    }

    public final ObjectTable getObjectTable() {
        return objectTable;
    }

    /**
     * Casts the inherited settings field; the constructor, saveState and restoreStates are the
     * places here that assign it.
     */
    public final DeviceContext getCurrentState() {
        return (DeviceContext) settings;
    }

    /**
     * Glyph.render may adjust the destination rectangle and reports it through the one-element
     * outRect array, which is read back into dstRect. A blank bitmap sized to srcRect is the
     * drawing target for drawMaskedBitmap. If render returns null, nothing is drawn. Both bitmaps
     * are disposed in the finally block even when drawing throws.
     */
    public final void drawImageRegion(ImageDescriptor bitmap, Rectangle srcRect, Rectangle dstRect, Matrix destTransform,
                                      GlyphInfo colors, int colorUsage) {
        RasterImage4 tempBitmap = null;
        RasterImage4 graphics = null;
        try {
            Rectangle[] outRect = new Rectangle[]{dstRect};
            tempBitmap = Glyph.render(bitmap, srcRect, outRect, destTransform, colorUsage, getCurrentState().getStretchMode());
            dstRect = outRect[0];
            graphics = MetafileRenderer.createEmptyBitmap(srcRect);
            if (tempBitmap != null) {
                drawMaskedBitmap(tempBitmap, dstRect, graphics, srcRect, colors);
            }
        } finally {
            if (tempBitmap != null) {
                tempBitmap.dispose();
            }
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    /**
     * Wraps the target bitmap and the color table in a BitmapEffect and runs the shared filter
     * renderer over tempBitmap twice: first with a value mixed from both hash codes, then over the
     * area from the origin sized to dstRect with the effect. The target bitmap is then added as an
     * image at srcRect.
     */
    private void drawMaskedBitmap(RasterImage4 tempBitmap, Rectangle dstRect, RasterImage4 graphics, Rectangle srcRect, GlyphInfo colors) {
        BitmapEffect effect = new BitmapEffect(graphics, colors);
        FilterRenderer instance = FilterRenderer.getInstance();
        instance.apply(tempBitmap, instance.hashCode() ^ tempBitmap.hashCode());
        instance.apply(tempBitmap, new Rectangle(0, 0, dstRect.getWidth(), dstRect.getHeight()), effect);
        addImage(RectangleF.to_RectangleF(srcRect), graphics, 0x00CC0020);
    }

    /**
     * srcRect is built from x and y, and dstRect from xSrc and ySrc, both with the given size. The
     * switch picks what is emitted for each operation code. Two codes draw a bitmap made from the
     * current brush. Three pass the rendered bitmap with the code unchanged. One draws the bitmap,
     * or only an outline when rendering gave null. One always draws an outline. Any other code
     * draws nothing. The rendered bitmap is disposed in every case.
     */
    public final void drawRasterOperation(ImageDescriptor bitmap, int x, int y, int width,
                                          int height, int rasterOperation, int xSrc, int ySrc, Matrix destTransform,
                                          int colorUsage, int flags) {
        {
            Rectangle srcRect = new Rectangle(x, y, width, height);
            Rectangle dstRect = new Rectangle(xSrc, ySrc, width, height);
            Rectangle[] refOutRect = new Rectangle[]{dstRect};
            RasterImage4 tempBitmap = Glyph.render(bitmap, srcRect, refOutRect, destTransform, colorUsage, getCurrentState().getStretchMode());
            // Copies the rectangle that render may have replaced back into dstRect, so dstRect
            // keeps the adjusted values.
            refOutRect[0].CloneTo(dstRect);

            try {
                switch (rasterOperation) {
                    case 0x005A0049: {
                        // Resets the out slot to dstRect so createBrushBitmap can report its own
                        // adjusted rectangle, which is copied back afterwards.
                        refOutRect[0] = dstRect;
                        RasterImage4 brushBitmap = createBrushBitmap(srcRect.Clone(), refOutRect, destTransform, colorUsage);
                        refOutRect[0].CloneTo(dstRect);
                        if (brushBitmap != null) {
                            addImage(RectangleF.to_RectangleF(srcRect), brushBitmap, 0x00660046);
                        }
                        break;
                    }
                    case 0x00660046:
                    case 0x008800C6:
                    case 0x00EE0086: {
                        addImage(RectangleF.to_RectangleF(srcRect), tempBitmap, rasterOperation);
                        break;
                    }
                    case 0x00A000C9: {
                        refOutRect[0] = dstRect;
                        RasterImage4 brushBitmap = createBrushBitmap(srcRect.Clone(), refOutRect, destTransform, colorUsage);
                        refOutRect[0].CloneTo(dstRect);
                        if (brushBitmap != null) {
                            addImage(RectangleF.to_RectangleF(srcRect), brushBitmap, 0x008800C6);
                        }
                        break;
                    }
                    case 0x00CC0020: {
                        if (tempBitmap == null) {
                            addRectangleOutline(RectangleF.to_RectangleF(srcRect));
                        } else {
                            addImage(RectangleF.to_RectangleF(srcRect), tempBitmap, 0x00CC0020);
                        }
                        break;
                    }
                    case 0x00F00021: {
                        addRectangleOutline(RectangleF.to_RectangleF(srcRect));
                        break;
                    }
                    default:
                        break;
                }
            } finally {
                if (tempBitmap != null) {
                    tempBitmap.dispose();
                }
            }
        }
    }

    /**
     * Returns a bitmap filled with the current brush, sized to dstRect, or null when the brush is
     * neither a ColorBrush nor a TextureBrush with data. A color brush becomes a 1x1 uncompressed
     * 24-bit image that Glyph.render stretches into the rectangle. A texture brush is decoded from
     * its bytes and tiled into a new RasterBitmap.
     */
    private RasterImage4 createBrushBitmap(Rectangle dstRect, Rectangle[] outRect, Matrix destTransform, int colorUsage) {
        Brush brush = getBrush();
        if (TypeUtils.isInstanceOf(brush, ColorBrush.class)) {
            ImageDescriptor image = new ImageDescriptor();
            // Header size 40 with one plane and no compression describes a plain uncompressed
            // bitmap, so the three raw bytes below are read as one pixel.
            BitmapInfoHeader header = new BitmapInfoHeader();
            header.setBitsPerPixel((short) 24);
            header.setCompression(0);
            header.setHeight(1);
            header.setWidth(1);
            header.setPlanes((short) 1);
            header.setHeaderSize(40);
            image.setImageSource(header);
            Color color = ((ColorBrush) brush).getColor();
            // a single 24-bit pixel in BGR order
            image.setRawData(new byte[]{(byte) color.getBlue(), (byte) color.getGreen(), (byte) color.getRed()});
            return Glyph.render(image, dstRect, outRect, destTransform, colorUsage, getCurrentState().getStretchMode());
        }
        if (TypeUtils.isInstanceOf(brush, TextureBrush.class)) {
            TextureBrush textureBrush = (TextureBrush) brush;
            if (textureBrush.getData() != null) {
                MemoryStream2 dataStream = new MemoryStream2(textureBrush.getData());
                try {
                    Image2 textureImage = Image2.loadFromDataStart(dataStream);
                    try {
                        // The flag is cleared only after the fill succeeds, so the bitmap is
                        // closed if filling throws. Otherwise ownership passes to the caller,
                        // while the texture image and stream are still closed by the outer finally
                        // blocks.
                        boolean closeBitmap = true;
                        RasterBitmap bitmap = new RasterBitmap(dstRect.getWidth(), dstRect.getHeight());
                        try {
                            ImageRegion texture = new ImageRegion(textureImage, textureImage.getBounds());
                            new Graphics2(bitmap).fillRectangle(texture, dstRect);
                            closeBitmap = false;
                            return bitmap;
                        } finally {
                            if (closeBitmap) {
                                bitmap.close();
                            }
                        }
                    } finally {
                        textureImage.close();
                    }
                } finally {
                    dataStream.dispose();
                }
            }
        }
        return null;
    }

    /**
     * Reads the image bytes, mirrors them when the magnify size is negative (flipImageData also
     * makes magnify positive), and wraps the element in a Canvas whose matrix is the current
     * transform, so the image is placed in transformed coordinates.
     */
    public final void drawImageAt(ImageDescriptor referenceBitmap, Point2D dstPoint, SizeF magnify, int filterMode) {
        byte[] bytes = ImageDataReader.readBytes(referenceBitmap);
        bytes = flipImageData(bytes, dstPoint, magnify);
        ImageElement bitmap = new ImageElement(dstPoint, magnify, bytes);
        bitmap.setFilterMode(filterMode);
        Canvas container = new Canvas();
        container.add(bitmap);
        container.setMatrix(getCurrentState().getTransform());
        currentNode.add(container);
    }

    /**
     * Same as drawImageAt, except that the flip runs only when the descriptor has an image source,
     * and the data is then cropped to clip.
     */
    public final void drawImageClipped(ImageDescriptor referenceBitmap, Rect clip, Point2D dstPoint, SizeF magnify,
                                       int filterMode) {
        byte[] bytes = ImageDataReader.readBytes(referenceBitmap);
        if (referenceBitmap.getImageSource() != null) {
            bytes = flipImageData(bytes, dstPoint, magnify);
        }
        ImageElement bitmap = new ImageElement(dstPoint, magnify, bytes);
        applyCropRegion(referenceBitmap, clip, bitmap);
        bitmap.setFilterMode(filterMode);
        Canvas container = new Canvas();
        container.add(bitmap);
        container.setMatrix(getCurrentState().getTransform());
        currentNode.add(container);
    }

    /**
     * Replaces the fragment's bytes with the clip area. It returns unchanged when there is no
     * image source or when clip starts at 0,0 and matches the size given by the header, the stream
     * source or the decoded frame. A failed load, including a result that is not a Bitmap2 since
     * that cast is inside the try, prints a message and returns. A null result falls back to
     * decoding as a RasterImage4 and re-encoding with clip-based encoder parameters.
     */
    private static void applyCropRegion(ImageDescriptor reference, Rect clip, ImageElement fragment) {
        if (reference.getImageSource() == null) {
            return;
        }

        if (reference.getImageSource() instanceof BitmapInfoHeader) {
            BitmapInfoHeader bmpHeader = (BitmapInfoHeader) reference.getImageSource();
            if (clip.getX() == 0 && clip.getY() == 0 && clip.getWidth() == bmpHeader.getWidth()
                    && clip.getHeight() == bmpHeader.getHeight()) {
                return;
            }
        } else if (reference.getImageSource() instanceof StreamSource) {
            StreamSource strSource = (StreamSource) reference.getImageSource();
            if (clip.getX() == 0 && clip.getY() == 0 && clip.getWidth() == strSource.getWidth()
                    && clip.getHeight() == strSource.getHeight()) {
                return;
            }
        }

        byte[] data = fragment.getData();
        Bitmap2 rbitmap;
        try {
            rbitmap = (Bitmap2) ImageLoader.load(data);
        } catch (Exception e) {
            System.err.println("Can not load the image: " + e.getMessage());
            return;
        }
        if (rbitmap != null) {
            Size frameSize = rbitmap.getFrameBounds();
            if (clip.getX() == 0 && clip.getY() == 0 && clip.getWidth() == frameSize.getWidth()
                    && clip.getHeight() == frameSize.getHeight()) {
                return;
            }

            // The cropped bitmap is saved with default encoder options and its bytes replace the
            // fragment data. A write failure is rethrown as the library's IOException.
            Bitmap2 croppedBitmap = BitmapCropper.crop(rbitmap, clip);
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
                croppedBitmap.save(byteArrayOutputStream, EncoderOptions.defaultOptions());
                fragment.setData(byteArrayOutputStream.toByteArray());
            } catch (IOException e) {
                throw new com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
            } finally {
                rbitmap.dispose();
            }
        } else {
            RasterImage4 image;
            try {
                image = (RasterImage4) Image2.load(new ByteArrayInputStream(data));
            } catch (Exception e) {
                System.err.println("Can not load the image: " + e.getMessage());
                ErrorLogger.logMessage("Can not load the image");
                ErrorLogger.logException(e);
                return;
            }

            try {
                if (clip.getX() == 0 && clip.getY() == 0 && clip.getWidth() == image.getWidth()
                        && clip.getHeight() == image.getHeight()) {
                    return;
                }
                byte[] rdata = RasterEncoder.encode(image, EncoderParamsFactory.create(clip), null).toArray();
                fragment.setData(rdata);
            } finally {
                image.close();
            }
        }
    }

    /**
     * A negative magnify width or height means the image is mirrored. The sizes are made positive
     * in place, which the caller sees, and a rotate-flip code is chosen from which signs were
     * negative. For example, magnify (-2, 3) selects code 4 and becomes (2, 3). The image is
     * decoded, flipped and saved again in its own file type. A RuntimeException during flip or
     * save returns the original bytes, but magnify stays changed. A loading failure is outside the
     * try and propagates. With no negative size the bytes are returned untouched.
     */
    private static byte[] flipImageData(byte[] data, Point2D location, SizeF magnify) {
        float width = magnify.getWidth();
        float height = magnify.getHeight();
        if (width < 0.0F || height < 0.0F) {
            int rotation;
            if (width < 0.0F && height < 0.0F) {
                rotation = 0;
                magnify.setWidth(-width);
                magnify.setHeight(-height);
            } else if (height < 0.0F) {
                rotation = 6;
                magnify.setHeight(-height);
            } else {
                rotation = 4;
                magnify.setWidth(-width);
            }

            RasterImage2 rasterImage = Bitmap2.loadFromStream(new MemoryStream2(data));
            try {
                rasterImage.rotateFlip(rotation);
                MemoryStream2 str = new MemoryStream2(data.length);
                rasterImage.save(str, rasterImage.getFileType());
                byte[] array = str.toArray();
                return array;
            } catch (RuntimeException e) {
                return data;
            } finally {
                rasterImage.dispose();
            }
        }
        return data;
    }

    /**
     * Lays out a text record as TextShape nodes, or only measures it. When measureOnly is set it
     * returns one rounded bounds rectangle per character, and otherwise it returns null and grows
     * the record's bounds. Text is emitted per character when offsets or char spacing exist, the
     * font has no escapement, and the alignment is exactly 0 or 25. Otherwise the whole string is
     * one shape and the loop stops after its first pass.
     */
    public final Rectangle[] measureGlyphs(TextRecord text, int graphicsMode, float xEm, float yEm,
                                           boolean measureOnly) {
        int lineScale = 1;
        DeviceContext context = getCurrentState();
        // Alignment bit 1 means text starts at the context's current position and the position is
        // moved past the text at the end. Otherwise text starts at the record's reference point.
        boolean changeCurrentPosition = (context.getTextAlign() & 1) == 1;
        PointF globalOrigin;
        if (changeCurrentPosition) {
            globalOrigin = context.getCurrentPosition();
        } else {
            globalOrigin = Point.to_PointF(text.getReference());
            // In graphics mode 1 the sign of yEm becomes the line scale passed to the text
            // transform, so it can flip the rotation direction; a zero sign is treated as 1.
            if (graphicsMode == 1) {
                int ySign = MathUtils.sign(yEm);
                lineScale = ySign == 0 ? 1 : ySign;
            }
        }

        LogFont selectedFont = objectTable.getSelectedFont();
        int outline = 0;
        int escapement = 0;
        if (selectedFont != null) {
            outline = selectedFont.getOutline() & 0xff;
            escapement = selectedFont.getEscapement();
        }

        TextMeasurer resources = getResources();
        Color brush = getColor();
        // An outlined font, meaning a nonzero low byte of the outline field, strokes glyphs in the
        // text color; otherwise the pen is transparent.
        Color pen = outline > 0 ? brush : Color.TRANSPARENT;
        PointF currentPos = globalOrigin.Clone();
        boolean isVertical = (getCurrentState().getTextAlign() & 0x0100) != 0;
        int[] charOffsets = text.getCharOffsets();
        boolean writeSeparately =
                ((charOffsets != null && charOffsets.length > 0) || charSpacing != 0) && (escapement == 0) &&
                        (context.getTextAlign() == 0 || context.getTextAlign() == 25);

        int charIndex = 0;
        int ptFactor = 1;
        int gWidthMax = 0;
        int cnt = 0;
        String string = extractText(text, resources);

        int count = string.length();
        Rectangle[] bounds = measureOnly
                ? (Rectangle[]) ArrayHelper.initElements(ArrayHelper.createArray(TypeUtils.typeOf(Rectangle.class), count))
                : null;
        for (int i = 0; i < count; i++) {
            char ch = string.charAt(i);
            // The last character gets no new offset and keeps the previous slot width.
            if (writeSeparately && charIndex < count - 1) {
                if (charOffsets != null && charOffsets.length > 0) {
                    gWidthMax = charOffsets[charIndex];
                }
                gWidthMax += charSpacing;
            }

            String text_ = writeSeparately ? CharHelper.charToString(ch) : string;
            SizeF size = resources.measure(text_);
            // The slot width is at least the measured width. For example, a glyph measured at 7
            // with an offset of 10 gets width 10.
            size.setWidth(size.getWidth() < gWidthMax ? gWidthMax : size.getWidth());
            TextShape shape = new TextShape(resources, brush, pen, ObjectConverter.convert(currentPos), text_, size, gWidthMax);
            shape.setVerticalText(isVertical);
            PointF[] extraPoint = new PointF[1];
            currentPos.setX(currentPos.getX() * ptFactor);
            extraPoint[0] = currentPos.Clone();

            shape.setMatrix(computeTextTransform(extraPoint, size, shape.getFont(), lineScale));
            shape.setOrigin(ObjectConverter.convert(extraPoint[0]));
            // With polygon fill mode 2 an extra path of the glyph outline, filled with the text
            // color, is added. This happens whether or not measureOnly is set.
            if (context.getPolyFillMode() == 2) {
                GraphicsPath path = createTextPath(shape, new Color(context.getTextColor()));
                path.setFillMode(shape.getEffect().getFillMode());
                currentNode.add((ChildItem) path);
            }

            if (!measureOnly) {
                currentNode.add(shape);
                if (charIndex == 0) {
                    text.setBounds(new RectangleF(shape.getLocation().getX(), shape.getLocation().getY(),
                            shape.getSize().getWidth(), 0.0F));
                } else {
                    text.setBounds(new RectangleF(text.getBounds().getX(), text.getBounds().getY(),
                            text.getBounds().getWidth() + shape.getSize().getWidth(), 0.0F));
                }
            } else {
                // In measure mode, layout bounds are mapped through the shape's effect transform
                // when it has one, then rounded to integers.
                RectF layoutBounds = shape.getLayout().getBounds();
                if (shape.getEffect() != null) {
                    shape.getEffect().getTransform(layoutBounds).transform(layoutBounds);
                }
                bounds[cnt++] = new Rectangle(TypeUtils.castToInt(MathUtils.round(layoutBounds.getX())),
                        TypeUtils.castToInt(MathUtils.round(layoutBounds.getY())),
                        TypeUtils.castToInt(MathUtils.round(layoutBounds.getWidth())),
                        TypeUtils.castToInt(MathUtils.round(layoutBounds.getHeight())));
            }

            // After the first shape, ptFactor records whether the layout flipped the x sign: the
            // product of the two signs, with 0 treated as 1. Later x positions are multiplied by
            // it before layout.
            if (charIndex == 0) {
                int scale = MathUtils.sign(currentPos.getX()) * MathUtils.sign(shape.getLocation().getX());
                ptFactor = scale == 0 ? 1 : scale;
            }
            // Advances by the slot width from where the shape was actually placed, less half a
            // unit.
            currentPos.setX(shape.getLocation().getX() + size.getWidth() - 0.5F);
            if (!writeSeparately) {
                break;
            }
            charIndex++;
        }

        // Only when alignment bit 1 was set does the advanced position become the context's
        // current position.
        if (changeCurrentPosition) {
            context.setPosition(currentPos);
        }
        return bounds;
    }

    /**
     * When flag 0x0010 is set and glyph indices exist, each index is looked up in the selected
     * font's glyph map and its character is appended. Otherwise the record's text is used as is.
     */
    private static String extractText(TextRecord text, TextMeasurer resources) {
        // glyph indices, when present, are mapped back to characters
        if ((text.getFlags() & 0x0010) == 0x0010 && text.getGlyphIndices() != null) {
            GlyphMap map = resources.getFont().getGlyphMap();
            StringBuilder builder = new StringBuilder();
            for (int index : text.getGlyphIndices()) {
                builder.append(map.findGlyphByCode(index).getCharacter());
            }
            return builder.toString();
        }
        return text.getText();
    }

    /**
     * Draws through measureGlyphs with measureOnly false; its null result is ignored.
     */
    public final void drawText(TextRecord text, int graphicsMode, float xEm, float yEm) {
        measureGlyphs(text, graphicsMode, xEm, yEm, false);
    }

    /**
     * Builds the matrix for one text shape. The current transform is shifted by the alignment
     * offsets, with the vertical offset taking the sign of the y scale. The sign of elements 0 and
     * 3 is then taken out of the matrix and applied to the origin point instead. Elements 4 and 5
     * are sign-corrected only where the matching scale was negative. For example, elements
     * (-2,0,0,3,-10,5) give (2,0,0,3,10,5), and the point (x,y) becomes (-x,y). The result is
     * rotated by the font orientation about the origin raised by the vertical offset.
     */
    protected final Matrix2 computeTextTransform(PointF[] extraPoint, SizeF size, TextMeasurer font, int scale) {
        {
            Matrix2 matrix = this.getCurrentState().getTransform();
            float xOffset = -getHorizontalAlignOffset(size);
            int yScale = MathUtils.sign(matrix.getScaleY());
            float yOffset = yScale * getVerticalAlignOffset(font);
            matrix.translate(xOffset, yOffset, 0);
            float[] elements = matrix.getElements();
            float[] signs1 = new float[]{
                    MathUtils.sign(elements[0]),
                    MathUtils.sign(elements[3]),
                    MathUtils.sign(elements[4]),
                    MathUtils.sign(elements[5])
            };

            signs1[2] = signs1[0] < 0.0F ? signs1[2] : 1.0F;
            signs1[3] = signs1[1] < 0.0F ? signs1[3] : 1.0F;
            extraPoint[0] = new PointF(signs1[0] * extraPoint[0].getX(), signs1[1] * extraPoint[0].getY());
            Matrix2 result = new Matrix2(
                    signs1[0] * elements[0],
                    elements[1],
                    elements[2],
                    signs1[1] * elements[3],
                    signs1[2] * elements[4],
                    signs1[3] * elements[5]);

            // the font orientation is given in tenths of a degree
            result.rotateAt(-this.objectTable.getSelectedFont().getOrientation() * MathUtils.sign(extraPoint[0].getY() * scale) / 10.0F,
                    new Point2D(extraPoint[0].getX(), extraPoint[0].getY() - getVerticalAlignOffset(font)), 0);
            return result;
        }
    }

    /**
     * Masks the alignment with 6. A value of 0 gives 0, 2 gives the full width and 6 gives half
     * the width, which the caller negates. For example, a 40-wide centered run is shifted left by
     * 20. Any other value gives 0.
     */
    private float getHorizontalAlignOffset(SizeF size) {
        int[] scale = new int[]{
                0,
                /*TA_RIGHT*/
                2,
                /*TA_CENTER*/
                6
        };

        float[] shift = new float[]{
                0,
                size.getWidth(),
                size.getWidth() / 2};

        int alignment = 6 & this.getCurrentState().getTextAlign();
        for (int i = 0, n = scale.length; i < n; i++) {
            if (alignment == scale[i]) {
                return shift[i];
            }

        }
        return 0;
    }

    /**
     * Masks the alignment with 24. A value of 0 gives the ascent, 8 gives the negated descent and
     * 24 gives 0. Any other value, such as 16, also gives 0.
     */
    private float getVerticalAlignOffset(TextMeasurer font) {
        int[] scale = new int[]{
                0,
                /*TA_BOTTOM*/
                8,
                /*TA_BASELINE*/
                24
        };
        float[] shiftLevels = new float[]{
                font.getAscent(), -font.getDescent(), 0};
        int alignment = 24 & this.getCurrentState().getTextAlign();
        for (int i = 0, n = scale.length; i < n; i++) {
            if (alignment == scale[i]) {
                return shiftLevels[i];
            }

        }
        return 0;
    }

    /**
     * Read by measureGlyphs for every following text record until changed.
     */
    public final void setCharSpacing(int charSpacing) {
        this.charSpacing = charSpacing;
    }

    /**
     * Adds points to the open path when one is open, otherwise to a new figure that is added as a
     * subpath at the end. The move test must come first because the move value sets both the line
     * and Bezier bits. A set close bit (0x01) on a line or Bezier ends processing. A Bezier needs
     * the next two types to equal exactly 4. Otherwise it throws when throwException is set, or
     * else the point is skipped. The running position is written back to the context at the end.
     */
    public final void drawPathPoints(PointF[] points, byte[] pointTypes, boolean throwException) {
        PathFigure figure;
        if (this.pathOpen) {
            ensurePath();
            figure = this.currentPath;
        } else {
            figure = new PathFigure();
        }
        PointF p = getCurrentState().getCurrentPosition();
        for (int i = 0, n = pointTypes.length; i < n; i++) {
            byte b = pointTypes[i];
            if ((b & 0x06) == 0x06) {
                /*PT_MOVETO*/
                points[i].CloneTo(p);
            } else if ((b & 0x02) == 0x02) {
                /*PT_LINETO */
                figure.addLine(ObjectConverter.convert(p), ObjectConverter.convert(points[i]));
                points[i].CloneTo(p);
                if ((b & 0x01) == 0x01) {
                    break;
                }
            } else if ((b & 0x04) == 0x04) {
                /* PT_BEZIERTO */
                boolean fig = (i + 2 < pointTypes.length) && (pointTypes[i + 1] == 4) && (pointTypes[i + 2] == 4);
                if (fig) {
                    figure.addBeziers(ObjectConverter.convert(new PointF[]{p, points[i], points[i + 1], points[i + 2]}));
                    points[i + 2].CloneTo(p);
                    i += 2;
                    if ((b & 0x01) == 0x01) {
                        break;
                    }
                } else if (throwException) {
                    throw new InvalidFormatException("Invalid EmfPointEnum value, PT_BEZIERTO expected.");
                }
            }
        }

        getCurrentState().setPosition(p);
        if (!this.pathOpen) {
            addSubpath(figure);
        }
    }

    /**
     * Converts the region through the current transform and fills it with the brush stored under
     * id. A null conversion draws nothing.
     */
    public final void drawPathObject(RegionData region, int id) {
        Region clip = PathConverter.convert(region, getCurrentState().getTransform());
        if (clip != null) {
            GraphicsPath polyline = RegionPathBuilder.build(clip);
            polyline.setBrush(this.getBrushAt(id));
            currentNode.add((ChildItem) polyline);
        }
    }

    /**
     * Each rectangle adds an 8-point polyline: its four corners, then the corners pushed outward
     * by offset horizontally and xOffset vertically. For example, (10,10)-(20,20) with offset 1
     * and xOffset 2 adds (9,8), (21,8), (21,22) and (9,22). All rectangles share one figure and
     * one path filled with the brush stored under id.
     */
    public final void drawRectangleList(int offset, int xOffset, RegionData rl, int id) {
        Brush gStroke = this.getBrushAt(id);
        GraphicsPath path = new GraphicsPath();
        path.setBrush(gStroke);
        PathFigure figure = new PathFigure();
        for (Rectangle r : rl.getRectangles()) {
            PointF[] b1 = (PointF[]) ArrayHelper.initElements(ArrayHelper.createArray(TypeUtils.typeOf(PointF.class), 8));

            b1[0].setX(r.getLeft());
            b1[0].setY(r.getTop());
            b1[1].setX(r.getRight());
            b1[1].setY(r.getTop());
            b1[2].setX(r.getRight());
            b1[2].setY(r.getBottom());
            b1[3].setX(r.getLeft());
            b1[3].setY(r.getBottom());
            b1[4].setX((float) r.getLeft() - offset);
            b1[4].setY((float) r.getTop() - xOffset);
            b1[5].setX((float) r.getRight() + offset);
            b1[5].setY((float) r.getTop() - xOffset);
            b1[6].setX((float) r.getRight() + offset);
            b1[6].setY((float) r.getBottom() + xOffset);
            b1[7].setX((float) r.getLeft() - offset);
            b1[7].setY((float) r.getBottom() + xOffset);
            figure.addPolyLine(ObjectConverter.convert(b1));
        }

        path.addFigure(figure);
        this.addPath(path);
    }

    /**
     * Starts a new node, then writes a record of kind 4 with the rectangle mapped through the
     * current transform.
     */
    public final void drawRect(Rectangle rect) {
        this.beginNode();
        EmfRecordWriter.writeRecord(this.getCurrentState(), 4,
                ObjectConverter.convert(ObjectConverter.convert(rect), getCurrentState().getTransform()));
    }

    /**
     * Like drawRect but with record kind 1; a RuntimeException is logged and swallowed, so a
     * failed fill does not stop the drawing.
     */
    public final void fillRect(Rectangle rect) {
        this.beginNode();
        try {
            EmfRecordWriter.writeRecord(this.getCurrentState(), 1,
                    ObjectConverter.convert(ObjectConverter.convert(rect), getCurrentState().getTransform()));
        } catch (RuntimeException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * The operation code is mapped to an object id, and the region is converted with the view
     * transform, not the world transform used elsewhere.
     */
    public final void drawPathWithOp(int op, RegionData path) {
        this.beginNode();
        EmfRecordWriter.writeRecord(this.getCurrentState(), BrushConverter.toObjectId(op),
                PathConverter.convert(path, getCurrentState().getViewTransform()));
    }

    /**
     * Does nothing when no path group is pending. The group is finished and the field is cleared
     * before beginNode, so later drawing starts a fresh group, and the finished group is written
     * with the mapped stock brush id.
     */
    public final void flushPath(int stockBrushIndex) {
        if (currentGroup == null) {
            return;
        }
        this.finishPath(true);
        GraphicsPath gpath = currentGroup;
        currentGroup = null;
        this.beginNode();
        EmfRecordWriter.writeRecord(this.getCurrentState(), BrushConverter.toObjectId(stockBrushIndex), gpath);
    }

    public final void clearClip() {
        getCurrentState().setClipRegion((Region) null);
    }

    /**
     * Moves the clip region by the offset scaled by the transform's scale factors; for example, dX
     * 5 with scale x 2 moves it by 10. Without a clip nothing happens, not even beginNode.
     */
    public final void translateBy(int dX, int dY) {
        {
            Region clipRegion = this.settings.getClipRegion();
            if (clipRegion != null) {
                this.beginNode();
                Matrix2 transform = this.settings.getTransform();
                clipRegion.offset(dX * transform.getScaleX(), dY * transform.getScaleY());
                this.settings.setClipRegion(clipRegion);
            }
        }
    }

    /**
     * All rectangles of the region go into one figure filled with the current brush; an empty
     * region still adds an empty path.
     */
    public final void fillRegion(RegionData region) {
        GraphicsPath path = new GraphicsPath();
        path.setBrush(getBrush());
        PathFigure figure = new PathFigure();
        Rectangle[] rectangles = region.getRectangles();

        for (Rectangle r : rectangles) {
            figure.addRectangle(RectF.fromRect(ObjectConverter.convert(r)));
        }

        path.addFigure(figure);
        addPath(path);
    }

    /**
     * The old context is pushed and settings is replaced by a copy, so later changes do not reach
     * the saved entry. The current node is pushed and a new child Canvas becomes current, so
     * everything drawn until the restore is grouped under it.
     */
    public final void saveState() {
        savedStates.push(getCurrentState());
        settings = getCurrentState().copy();
        objectTable.saveState();
        savedObjects.push(currentNode);
        Canvas canvas = new Canvas();
        currentNode.add(canvas);
        currentNode = canvas;

    }

    /**
     * Zero is rejected. A negative value pops that many saved levels, making each popped node,
     * object table state and context current; for example, -2 returns to the state from two saves
     * ago. A positive value is an absolute depth: entries are popped until that many remain, then
     * the top is peeked and stays saved. For example, depth 5 with top 2 pops 3. With nothing
     * saved, a positive value returns at once.
     */
    public final void restoreStates(int top) {
        if (top == 0) {
            throw new ArgumentOutOfRangeException("This value must be nonzero.");
        }

        ensureNodeInitialized();
        if (top < 0) {
            do {
                currentNode = savedObjects.pop();
                objectTable.popState();
                settings = savedStates.pop();
                top++;
            } while (top < 0);
        } else {
            {
                {
                    if (savedObjects.size() == 0) {
                        return;
                    }
                }
                while (savedObjects.size() - top > 0) {
                    savedObjects.pop();
                    objectTable.popState();
                    savedStates.pop();
                }
                currentNode = savedObjects.peek();
                objectTable.peekState();
                settings = savedStates.peek();
            }

        }
    }

    /**
     * Creates a blank bitmap with pixel format 6 and the rectangle's width and height; its
     * position is ignored.
     */
    public static RasterImage4 createEmptyBitmap(Rectangle size) {
        ImageCreateOptions createOptions = new ImageCreateOptions();
        createOptions.setPixelFormat(6);
        return new BlankBitmap(createOptions, size.getWidth(), size.getHeight());
    }

    /**
     * Raster mode 11 gives a pen of the invert color with width -1. Otherwise the selected pen is
     * converted with the text color.
     */
    @Override
    public Pen getStrokeStyle() {
        if (getCurrentState().getRop2() == 11) {
            return new Pen(Color.INVERT_PEN_COLOR, -1.0F);
        }
        return PenConverter2.createPen(objectTable.getSelectedPen(), getCurrentState().getTextColor());
    }

    /**
     * Returns the stroke pen switched to fill mode 1, or null when there is no pen.
     */
    @Override
    public Pen getFillStyle() {
        Pen stroke = getStrokeStyle();
        if (stroke != null) {
            stroke.setFillMode(1);
        }
        return stroke;
    }

    /**
     * Resolves the selected brush. A GdiObject uses the text and background colors, and a
     * ScaleData brush uses a scale computed from the current transform. An empty selection or any
     * other type gives null.
     */
    @Override
    public Brush getBrush() {
        MetafileSource selectedBrush = objectTable.getSelectedBrush();
        if (selectedBrush == null) {
            return null;
        }

        GdiObject castTo = TypeUtils.castTo(selectedBrush, GdiObject.class);
        if (castTo != null) {
            return BrushResolver.resolve(castTo, getCurrentState().getTextColor(), getCurrentState().getBackgroundColor());

        }
        ScaleData scaledBrush;
        if ((scaledBrush = TypeUtils.castTo(selectedBrush, ScaleData.class)) != null) {
            return BrushResolver.resolve(scaledBrush, ScaleCalculator.calculate(getCurrentState().getTransform()));
        }

        return null;
    }

    /**
     * The object under id is cast to GdiObject, so any other type there causes a
     * ClassCastException.
     */
    protected final Brush getBrushAt(int id) {
        return BrushResolver.resolve((GdiObject) objectTable.getObject(id), getCurrentState().getTextColor(), getCurrentState().getBackgroundColor());
    }

    /**
     * Converts the selected font on every call, so the result always follows the latest font
     * selection.
     */
    @Override
    public TextMeasurer getResources() {
        return FontConverter.convert(this.objectTable.getSelectedFont());
    }

    /**
     * The text fill color is taken from the text color of the current state.
     */
    @Override
    public Color getColor() {
        return new Color(getCurrentState().getTextColor());
    }

}
