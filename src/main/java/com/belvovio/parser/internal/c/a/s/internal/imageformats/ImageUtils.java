/*
 * Detects image formats from fixed leading bytes, renders metafile bytes to bitmaps or onto a
 * graphics context, crops bitmaps to their non-transparent pixels, rescales sizes for a DPI, and
 * encodes images to byte arrays. The byte detectors read fixed offsets and return false when the
 * array is too short to hold them. loadImageFromStream and loadImageFromBytes funnel into
 * renderImage, while renderToBytes goes through drawWithTransform and then drawTransformed. Each
 * of these rendering paths reads the bytes into a MetafileImage, builds RenderSettings, which
 * carry a pixel size only for image type 1, and hands them to a MetafileRenderer. Temporary
 * streams, images, bitmaps and contexts on these paths are disposed in finally blocks, and no
 * state is shared between calls beyond two constants.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.PageWriter;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.memory.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.FrameDimension;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public class ImageUtils {
    /**
     * Public constant with full alpha and colour channels, marked with asReadOnly().
     */
    public static final Color2 white = Color2.fromArgb(255, 255, 255, 255).asReadOnly();
    /**
     * Eight bytes that isPng compares one by one against the start of the data.
     */
    private final static byte[] pngSignature = {(byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47, (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A};

    // Placeable WMF key or standard WMF header
    public static boolean isWmf(byte[] data) {
        // Arrays shorter than four bytes return false before any index is read; either of the two
        // four-byte patterns is enough.
        if (data.length < 4) return false;
        if (((data[0] & 0xFF) == 0xD7) && ((data[1] & 0xFF) == 0xCD) && ((data[2] & 0xFF) == 0xC6) && ((data[3] & 0xFF) == 0x9A)) {
            return true;
        } else if (((data[0] & 0xFF) == 0x01) && ((data[1] & 0xFF) == 0x00) && ((data[2] & 0xFF) == 0x09) && ((data[3] & 0xFF) == 0x00)) {
            return true;
        }
        return false;
    }

    // " EMF" signature and version at offset 40
    public static boolean isEmf(byte[] data) {
        // The pattern spans offsets 40 to 47, so at least 48 bytes are needed; bytes before offset
        // 40 are not examined.
        if (data.length < 48) return false;
        if (((data[40] & 0xFF) == 0x20) && ((data[41] & 0xFF) == 0x45) && ((data[42] & 0xFF) == 0x4D) && ((data[43] & 0xFF) == 0x46) && ((data[44] & 0xFF) == 0x00) && ((data[45] & 0xFF) == 0x00) && ((data[46] & 0xFF) == 0x01) && ((data[47] & 0xFF) == 0x00)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the first eight bytes and compares each with pngSignature; fewer than eight bytes
     * gives false.
     */
    public static boolean isPng(byte[] data) {
        if (data.length < 8) return false;
        byte[] header = new byte[8];
        System.arraycopy(data, 0, header, 0, 8);
        return header[0] == pngSignature[0]
                && header[1] == pngSignature[1]
                && header[2] == pngSignature[2]
                && header[3] == pngSignature[3]
                && header[4] == pngSignature[4]
                && header[5] == pngSignature[5]
                && header[6] == pngSignature[6]
                && header[7] == pngSignature[7];
    }

    public static boolean isJpeg(byte[] data) {
        // Four bytes are required even though only the first two are compared, so a two- or
        // three-byte array returns false.
        if (data.length < 4) return false;
        if (((data[0] & 0xFF) == 0xFF) && ((data[1] & 0xFF) == 0xD8)) {
            return true;
        }
        return false;
    }

    public static boolean isTiff(byte[] data) {
        // Only the first two bytes are compared, and they must be the same value, both 0x49 or
        // both 0x4D; a mixed pair such as 0x49, 0x4D returns false.
        if (data.length < 4) return false;
        if (((data[0] & 0xFF) == 0x49) && ((data[1] & 0xFF) == 0x49)) {
            return true;
        } else if (((data[0] & 0xFF) == 0x4D) && ((data[1] & 0xFF) == 0x4D)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the reader's content to memory in the reader's own format, then renders those bytes
     * through loadImageFromBytes; the size is copied so the caller's SizeF2 stays unchanged when
     * renderImage fills in an empty size, and the stream is disposed even if writing or rendering
     * throws.
     */
    public static Bitmap2 loadImageFromStream(ImageInfoReader reader, SizeF2 targetSize) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            reader.writeTo(memoryStream, reader.getFormat());
            return loadImageFromBytes(memoryStream.toArray(), targetSize.copy());
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    public static Bitmap2 renderBytes(byte[] bytes, int width, int height) {
        MetafileImage metafileImage = MetafileImage.readImage(new MemoryStream2(bytes));
        try {
            // Integer.MIN_VALUE in either dimension asks for the renderer's default size:
            // (MIN_VALUE, 300) ignores the 300 and uses RenderSettings.getInstance(), while (200,
            // 300) builds settings of that size and calls renderSized(200, 300).
            boolean isDefault = (width == (Integer.MIN_VALUE)) || (height == (Integer.MIN_VALUE));
            MetafileRenderer renderer = MetafileRenderer.create(metafileImage, isDefault ? RenderSettings.getInstance() :new RenderSettings(new Size2(width, height)));
            return isDefault ? renderer.getDefaultRenderSize() : renderer.renderSized(width, height);
        } finally {
            if (metafileImage != null)
                metafileImage.dispose();
        }
    }

    /**
     * No context and a unit scale, so renderImage applies its fixed settings and, for an empty
     * size, takes the header dimensions; the copy keeps the caller's size unchanged.
     */
    public static Bitmap2 loadImageFromBytes(byte[] bytes, SizeF2 targetSize) {
        return renderImage(bytes, null, targetSize.copy(), new SizeF2(1, 1));
    }

    /**
     * Reads the bytes as a MetafileImage, fills in targetSize if it is empty, builds
     * RenderSettings and returns the bitmap from renderScaled at the target size. targetSize is
     * modified in place, so callers that must keep their value pass a copy, as loadImageFromBytes
     * does.
     */
    public static Bitmap2 renderImage(byte[] bytes, GraphicsContext context, SizeF2 targetSize, SizeF2 scale) {
        MetafileImage image = MetafileImage.readImage(new MemoryStream2(bytes));
        try {
            if (targetSize.isEmpty()) {
                // The header size is used only for a scale of exactly 1 by 1; any other scale,
                // even 2 by 2, uses four times the image size, so an image 50 wide gives a target
                // width of 200.
                if ((scale.getWidth() == (1f)) && (scale.getHeight() == (1f))) {
                    targetSize.setWidth(image.getHeader().getWidth());
                    targetSize.setHeight(image.getHeader().getHeight());
                } else {
                    targetSize.setWidth((image.getWidth() * 4.0f));
                    targetSize.setHeight((image.getHeight() * 4.0f));
                }
            }
            RenderSettings renderSettings;
            // Only type 1 gets settings with an explicit pixel size taken from the target; other
            // types get settings with just the transparent background.
            if (image.getType() == 1) {
                Color2 readOnly = Color2.transparent.asReadOnly();
                Size2 size2 = new Size2(ObjectCasts.toInt32((targetSize.getWidth()), 13), ObjectCasts.toInt32((targetSize.getHeight()), 13));
                renderSettings = new RenderSettings(readOnly, size2);
            } else {
                Color2  readOnly = Color2.transparent.asReadOnly();
                renderSettings = new RenderSettings(readOnly);
            }
            // With a context, its seven current properties are copied into the settings; without
            // one, the fixed values also used by drawWithTransform are applied.
            if (context != null) {
                renderSettings.setWidth(new Nullable2<Integer>(context.getWidth()));
                renderSettings.setHeight(new Nullable2<Integer>(context.getHeight()));
                renderSettings.setOpacity(new Nullable2<Integer>(context.getOpacity()));
                renderSettings.setTop(new Nullable2<Integer>(context.getTop()));
                renderSettings.setPenWidth(new Nullable2<Integer>(context.getPenWidth()));
                renderSettings.setMode(new Nullable2<Integer>(context.getMode()));
                renderSettings.setFlags(new Nullable2<Integer>(context.getFlags()));
            } else {
                renderSettings.setWidth(new Nullable2<Integer>(0));
                renderSettings.setHeight(new Nullable2<Integer>(0));
                renderSettings.setOpacity(new Nullable2<Integer>(3));
                renderSettings.setTop(new Nullable2<Integer>(0));
                renderSettings.setPenWidth(new Nullable2<Integer>(3));
                renderSettings.setMode(new Nullable2<Integer>(3));
                renderSettings.setFlags(new Nullable2<Integer>(4));
            }
            // Passes a copy, so later changes to the caller's scale object do not flow into these
            // settings.
            renderSettings.setScale(scale.copy());
            MetafileRenderer renderer = MetafileRenderer.create(image, renderSettings);
            return renderer.renderScaled((targetSize.getWidth()), (targetSize.getHeight()));
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    /**
     * Draws the metafile bytes into rect on gc and leaves gc as it found it: seven properties and
     * the transform stack are captured first and restored in the inner finally, which runs even
     * when rendering throws. The restore matters because drawTransformed resets gc's transform and
     * copies properties from its temporary context back onto gc.
     */
    public static void drawWithTransform(final GraphicsContext gc, byte[] bytes, RectangleF2 rect) {
        final int tempWidth = gc.getWidth();
        final int tempHeight = gc.getHeight();
        final int tempOpacity = gc.getOpacity();
        final int tempTop = gc.getTop();
        final int tempPenWidth = gc.getPenWidth();
        final int tempMode = gc.getMode();
        final int tempFlags = gc.getFlags();

        MetafileImage image = MetafileImage.readImage(new MemoryStream2(bytes));
        try {
            // Captured before any change so the finally block can put back the caller's stack.
            GraphicsState2 tempState = gc.getTransformStack();
            try {
                RenderSettings renderSettings;
                if (image.getType() == 1) {
                    Color2 readOnlyTransparent = Color2.transparent.asReadOnly();
                    // For type 1 the pixel size comes from the rectangle's width and height; other
                    // types are sized by the renderer.
                    Size2 size = new Size2(ObjectCasts.toInt32(rect.getWidth(), 13), ObjectCasts.toInt32(rect.getHeight(), 13));
                    renderSettings = new RenderSettings(readOnlyTransparent, size);
                } else {
                    Color2 readOnlyTransparent = Color2.transparent.asReadOnly();
                    renderSettings = new RenderSettings(readOnlyTransparent);
                }
                // These settings use fixed values whatever gc holds; gc's own properties reach the
                // drawing through the temporary context in drawTransformed.
                renderSettings.setWidth(new Nullable2<Integer>(0));
                renderSettings.setHeight(new Nullable2<Integer>(0));
                renderSettings.setOpacity(new Nullable2<Integer>(3));
                renderSettings.setTop(new Nullable2<Integer>(0));
                renderSettings.setPenWidth(new Nullable2<Integer>(3));
                renderSettings.setMode(new Nullable2<Integer>(3));
                renderSettings.setFlags(new Nullable2<Integer>(4));
                MetafileRenderer renderer = MetafileRenderer.create(image, renderSettings);

                drawTransformed(renderer, gc, rect.normalized());
            } finally {
                gc.setWidth(tempWidth);
                gc.setHeight(tempHeight);
                gc.setOpacity(tempOpacity);
                gc.setTop(tempTop);
                gc.setPenWidth(tempPenWidth);
                gc.setMode(tempMode);
                gc.setFlags(tempFlags);
                gc.setTransformStack(tempState);
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    // Renders into a temporary bitmap in device space and draws it at the transformed position
    private static void drawTransformed(MetafileRenderer renderer, final GraphicsContext gc, final RectangleF2 rect) {
        // The current transform is kept and gc switched to identity, so the temporary bitmap can
        // later be placed with plain pixel offsets dx and dy.
        Matrix2 actualTransform = gc.getTransform13();
        gc.setTransformObject(new Matrix2());
        Matrix2 inv = actualTransform.copy();
        inv.invert();

        // The brush takes the inverse, the rectangle and then the current transform, and measuring
        // it yields the bounds used to size and place the temporary bitmap.
        Brush2 brush = new Brush2();
        brush.addTransform(inv);
        brush.addRect(rect.normalized());
        brush.addTransform(actualTransform);
        RectangleF2 bounds = brush.measure(gc).normalized();

        // The bounds origin converted to int becomes the drawing offset; appending a translation
        // by -dx, -dy and the inverse, then measuring again, gives localBounds, which the renderer
        // uses inside the temporary bitmap.
        final int dx = ObjectCasts.toInt32((bounds.getX()), 13);
        final int dy = ObjectCasts.toInt32((bounds.getY()), 13);
        brush.addTransform(new Matrix2(1, 0, 0, 1, -dx, -dy));
        brush.addTransform(inv);
        RectangleF2 localBounds = brush.measure(gc).normalized();

        // Three extra pixels in each direction on top of the converted bounds size; bounds
        // converting to 100 by 40 give a 103 by 43 bitmap.
        final Bitmap2 tmpBitmap = new Bitmap2(3 + ObjectCasts.toInt32((bounds.getWidth()), 13), 3 + ObjectCasts.toInt32((bounds.getHeight()), 13));
        try {
        final GraphicsContext tmpGc = GraphicsContext.fromBitmap(tmpBitmap);
        try {

                // The temporary context starts with gc's properties and the original transform, so
                // rendering there uses the same state gc had.
                tmpGc.setWidth(gc.getWidth());
                tmpGc.setHeight(gc.getHeight());
                tmpGc.setOpacity(gc.getOpacity());
                tmpGc.setTop(gc.getTop());
                tmpGc.setPenWidth(gc.getPenWidth());
                tmpGc.setMode(gc.getMode());
                tmpGc.setFlags(gc.getFlags());
                tmpGc.setTransformObject(actualTransform);

                // Rendering must finish before the bitmap is drawn at (dx, dy) on gc, which now
                // has the identity transform.
                renderer.renderWithBounds(tmpGc, tmpBitmap, localBounds.normalized());
                gc.drawBitmapAt(tmpBitmap, dx, dy);

                // Properties left on the temporary context are copied back and gc's transform
                // returns to the original; drawWithTransform then overwrites these with its saved
                // values.
                gc.setWidth(tmpGc.getWidth());
                gc.setHeight(tmpGc.getHeight());
                gc.setOpacity(tmpGc.getOpacity());
                gc.setTop(tmpGc.getTop());
                gc.setPenWidth(tmpGc.getPenWidth());
                gc.setMode(tmpGc.getMode());
                gc.setFlags(tmpGc.getFlags());
                gc.setTransformObject(actualTransform);
            } finally {
                if (tmpGc != null) {
                    tmpGc.dispose();
                }
            }
        } finally {
            if (tmpBitmap != null) {
                tmpBitmap.dispose();
            }
        }
    }

    /**
     * Creates a bitmap of the absolute size, applies fixed context settings, draws the data
     * through drawWithTransform over a rectangle at the origin with the given size, and returns
     * the bitmap encoded with BlendMode2.getPngFormat(). A width of -120 still gives a bitmap 120
     * wide, while the drawing rectangle keeps the negative size and is normalised downstream.
     */
    public static byte[] renderToBytes(byte[] data, SizeF2 size, RectTransform transform) {
        byte[] ret = null;

        final Bitmap2 targetBitmap = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathHelper.abs((size.getWidth()))), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.abs((size.getHeight()))), 14));
        try {
            final GraphicsContext gc = GraphicsContext.fromBitmap(targetBitmap);
            try {
                gc.setWidth(0);
                gc.setHeight(0);
                gc.setOpacity(3);
                gc.setTop(0);
                gc.setPenWidth(3);
                gc.setFlags(4);
                gc.setMode(4);
                drawWithTransform(gc, data, new RectangleF2(new PointF2(0, 0), size.copy()));

                MemoryStream2 msTarget = new MemoryStream2();
                try {
                    targetBitmap.save(msTarget, BlendMode2.getPngFormat());
                    // Rewinds so the read copies the encoded bytes from the start; the array is
                    // sized from the stream length cast to int.
                    msTarget.setPosition(0);
                    ret = new byte[(int)msTarget.getLength()];
                    msTarget.read(ret, 0, ret.length);
                    msTarget.setLength(0);
                } finally {
                    if (msTarget != null) {
                        msTarget.dispose();
                    }
                }
            } finally {
                if (gc != null) {
                    gc.dispose();
                }
            }
        } finally {
            if (targetBitmap != null) {
                targetBitmap.dispose();
            }
        }

        return ret;
    }

    /**
     * Runs the isWmf tests and then the isEmf test: arrays of 4 to 47 bytes that match neither WMF
     * pattern return false before offset 40 is read. The later comparisons use signed bytes, which
     * gives the same result because every expected value in them is below 0x80.
     */
    public static boolean isMetafile(byte[] data) {
        if (data.length < 4) return false;
        if (((data[0] & 0xFF) == 0xD7) && ((data[1] & 0xFF) == 0xCD) && ((data[2] & 0xFF) == 0xC6) && ((data[3] & 0xFF) == 0x9A)) {
            return true;
        } else if ((data[0] == 0x01) && (data[1] == 0x00) && (data[2] == 0x09) && (data[3] == 0x00)) {
            return true;
        }

        if (data.length < 48) return false;
        if ((data[40] == 0x20) && (data[41] == 0x45) && (data[42] == 0x4D) && (data[43] == 0x46) && (data[44] == 0x00) && (data[45] == 0x00) && (data[46] == 0x01) && (data[47] == 0x00)) {
            return true;
        }
        return false;
    }

    /**
     * Needs six bytes: the first four and the sixth are fixed, the fifth may be either of two
     * values.
     */
    public static boolean isGif(byte[] data) {
        if (data.length < 6) {
            return false;
        }
        if (((data[0] & 0xFF) == 0x47)
                && ((data[1] & 0xFF) == 0x49)
                && ((data[2] & 0xFF) == 0x46)
                && ((data[3] & 0xFF) == 0x38)
                && ((((data[4] & 0xFF) == 0x37) || ((data[4] & 0xFF) == 0x39)))
                && ((data[5] & 0xFF) == 0x61)) {
            return true;
        }
        return false;

    }

    /**
     * The image is opened only after isGif passes. The first property item's value names the frame
     * dimension, so the image needs at least one property item; more than one frame means
     * animated.
     */
    public static boolean isAnimatedGif(byte[] data) {
        if (!isGif(data)) {
            return false;
        }
        final RasterImage2 img = RasterImage2.open(new MemoryStream2(data, false));
        final FrameDimension dim = new FrameDimension(img.getPropertyItems()[0].getValue());
        final int count = img.getFrameCount(dim);
        return count > 1;
    }

    /**
     * Returns a new bitmap holding the smallest rectangle that contains every pixel with non-zero
     * alpha, or null when the scan finds none; the source is only read and is not disposed here.
     * Opaque pixels spanning x 5 to 9 and y 2 to 3 give a 5 by 2 bitmap drawn from source
     * rectangle (5, 2, 5, 2).
     */
    public static Bitmap2 trimTransparent(Bitmap2 bitmap) {
        // 2498570: 32bpp ARGB pixel format
        final LockedBitmap data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, 2498570);
        final int w = bitmap.getWidth();

        // Minima start at the far edges and maxima at zero, so the first opaque pixel sets all
        // four.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = 0;
        int maxY = 0;

        try {
            // The byte count is getPixelFormat() times getHeight(); each pixel takes four bytes
            // and the fourth is alpha.
            final int dataLength = data.getPixelFormat() * data.getHeight();
            final byte[] bytes = new byte[dataLength];
            System.arraycopy(((byte[]) data.getPixels().getBuffer().getBytes()), 0, bytes, 0, dataLength);
            // find the bounds of pixels with a non-zero alpha
            for (int pos = 0; pos < dataLength; pos += 4) {
                if ((bytes[pos + 3] & 0xFF) != 0) {
                    // Pixel index is pos / 4, split into column and row by the bitmap width: with
                    // width 10, pos 56 is pixel 14, so x is 4 and y is 1.
                    final int x = ((pos / 4) % w);
                    final int y = ((pos / 4) / w);
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        } finally {
            // Unlocked in finally so the bitmap is released even if copying fails, and before it
            // serves as the drawing source below.
            bitmap.unlockRegion(data);
        }
        // Maxima both zero lead to null, which is the result when no pixel has non-zero alpha.
        if ((maxX == 0) && (maxY == 0)) return null;

        Bitmap2 bitmap2 = new Bitmap2((maxX - minX + 1), (maxY - minY + 1), 2498570);
        bitmap2.fill(Color2.empty().asReadOnly());

        final GraphicsContext gc = GraphicsContext.fromBitmap(bitmap2);
        try {
            RectangleF2 sourceRect = new RectangleF2((minX), (minY), (maxX - minX + 1), (maxY - minY + 1));
            RectangleF2 targetRect = new RectangleF2(0, 0, bitmap2.getWidth(), bitmap2.getHeight());

            // Source and target rectangles have equal sizes, so the content is copied at its
            // original scale to the new bitmap's origin.
            gc.drawBitmapRect(
                    bitmap,
                    targetRect.normalized(),
                    sourceRect.normalized(),
                    2
            );

            return bitmap2;
        } finally {
            if (gc != null) {
                gc.dispose();
            }
        }
    }

    /**
     * Same alpha scan as trimTransparent, copying pixels with ArrayCopier, but returns the
     * bounding rectangle itself, and Rectangle2.EMPTY where trimTransparent returns null.
     */
    public static Rectangle2 getContentBounds(Bitmap2 bitmap) {
        final int w = bitmap.getWidth();
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = 0;
        int maxY = 0;
        // 2498570: 32bpp ARGB pixel format
        final LockedBitmap data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3, 2498570);
        try {
            final int dataLength = data.getPixelFormat() * data.getHeight();
            final byte[] bytes = new byte[dataLength];
            ArrayCopier.copy(data.getPixels(), bytes, 0, dataLength);
            // find the bounds of pixels with a non-zero alpha
            for (int pos = 0; pos < dataLength; pos += 4) {
                if ((bytes[pos + 3] & 0xFF) != 0) {
                    final int x = ((pos / 4) % w);
                    final int y = ((pos / 4) / w);
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        } finally {
            bitmap.unlockRegion(data);
        }
        if ((maxX == 0) && (maxY == 0)) return Rectangle2.EMPTY;

        // Width and height are inclusive: minX 3 and maxX 7 give a width of 5.
        return new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * Multiplies both sides by 12700 / (914400 / dpi): for dpi 96, 914400 / 96 = 9525 and the
     * scale is about 1.333, so 100 by 50 becomes about 133.3 by 66.7. Negative dpi throws; zero
     * and 72 return the same SizeF2 instance rather than a copy, and returning on zero avoids
     * dividing by zero in emuPerDpi.
     */
    public static SizeF2 scaleForDpi(int dpi, SizeF2 targetSize) {
        if (dpi < 0) {
            throw new ArgumentException("dpi");
        }
        if ((dpi == 0) || (dpi == 72)) {
            return targetSize;
        }
        // 12700 EMUs per point
        final float scale = 12700.0F / emuPerDpi(dpi);
        return new SizeF2(targetSize.getWidth() * scale, targetSize.getHeight() * scale);
    }

    /**
     * Scales width by 72 / 720 and height by 72 / 540, then returns 0.75 * h * h / w converted to
     * int. For 720 by 540, w and h are both 72, K is 0.75 and 54 is converted. A zero width makes
     * w zero and K infinite or NaN.
     */
    public static int calculateDpi(float width, float height) {
        final float pageInEmu_height = 540.0f;
        final float pageInEmu_Width = 720.0f;
        final float scale = 72.0f;

        final float w = width / pageInEmu_Width * scale;
        final float h = height / pageInEmu_height * scale;

        final float y = 0.75f * h;

        final float K = y / w;

        return ObjectCasts.toInt32((h * K), 13);
    }

    private static int emuPerDpi(int dpi) {
        // 914400 EMUs per inch
        final int pageInEmu = 914400;
        // Integer division truncates: dpi 7 gives 130628 rather than 130628.57, and any dpi above
        // 914400 gives 0.
        return pageInEmu / dpi;
    }

    /**
     * Null input throws at once. If RasterImage2.open throws the library's Exception type, it is
     * logged and the bytes are rendered as a metafile through loadImageFromBytes with an empty
     * size, which then takes the header size; other exception types are not caught here.
     */
    public static RasterImage2 loadImageSafe(byte[] bytes) {
        if (bytes == null) throw new ArgumentNullException("bytes");


        try {
            return RasterImage2.open(new MemoryStream2(bytes));
        } catch (com.belvovio.parser.internal.c.a.s.exceptions.Exception ex) {
            ErrorLogger.log(ex);
        }


        return loadImageFromBytes(bytes, new SizeF2());
    }

    public static byte[] saveToBytes(RasterImage2 image) {
        // Encodes with the format returned by BlendMode2.getPngFormat().
        return saveToBytesWithFormat(image, BlendMode2.getPngFormat());
    }

    /**
     * Writes the whole image to a memory stream and returns its contents as an array; the stream
     * is disposed even if saving throws.
     */
    public static byte[] saveToBytesWithFormat(RasterImage2 image, BlendMode2 format) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            image.save(memoryStream, format);
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    /**
     * A RuntimeException while copying the raw format guid is logged and treated as not animated.
     * A guid equal to BlendMode2.getMemoryBmpFormat()'s returns false before property items are
     * read; otherwise the first property item's value names the frame dimension and more than one
     * frame means animated.
     */
    public static boolean isAnimated(RasterImage2 image) {
        Guid format = new Guid();
        try {
            image.getRawFormat().getGuid().copyTo(format);
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            return false;
        }

        if (Guid.isEqual(format, BlendMode2.getMemoryBmpFormat().getGuid())) {
            return false;
        }

        final FrameDimension dim = new FrameDimension(image.getPropertyItems()[0].getValue());
        final int count = image.getFrameCount(dim);
        return count > 1;
    }

    public static boolean isMetafileType(RasterImage2 image) {
        // True when the raw format guid matches either the EMF or the WMF format guid from
        // BlendMode2.
        return Guid.matches(image.getRawFormat().getGuid(), BlendMode2.getEmfFormat().getGuid())
                || Guid.matches(image.getRawFormat().getGuid(), BlendMode2.getWmfFormat().getGuid());
    }

    public static boolean isWmfType(RasterImage2 image) {
        // Decided from the pixel format value alone; the raw format guid is not consulted.
        return image.getPixelFormat() == 8207;
    }

    /**
     * With imagePages, data that ImageCodec.isDecodable accepts is rendered through
     * loadImageFromBytes at 256 by 256, and anything else is opened from the stream and cast to
     * Bitmap2, which throws ClassCastException if open returns another RasterImage2 type. Without
     * imagePages the stream goes directly to buildMarkedPages.
     */
    public static byte[] exportImage(byte[] data, String format, boolean imagePages, SeekableStream input) {
        MemoryStream2 stream = new MemoryStream2(data);
        if (imagePages) {
            Bitmap2 image;
            if (ImageCodec.isDecodable(data)) {
                image = loadImageFromBytes(data, new SizeF2(256, 256));
            } else {
                image = (Bitmap2) RasterImage2.open(stream);
            }

            return PageWriter.buildImagePages(image, format, input);
        }

        return PageWriter.buildMarkedPages(format, stream, input);
    }

    public static byte[] exportToFormat(byte[] data, String[] formats) {
        // Wraps the bytes in a stream and lets PageWriter.buildTextEntries produce the result for
        // the given formats.
        MemoryStream2 stream = new MemoryStream2(data);
        return PageWriter.buildTextEntries(stream, formats);
    }

    public static byte[] exportToPdf(byte[] data, String[] formats) {
        // Same wrapping as exportToFormat, but the stream goes to PageWriter.buildImageEntries.
        MemoryStream2 stream = new MemoryStream2(data);
        return PageWriter.buildImageEntries(stream, formats);
    }
}
