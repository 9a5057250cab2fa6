/*
 * Holds encoded image bytes with a location and size, and turns them into drawable content or into
 * other images. render finds the image type from the bytes and picks a path: some types come back
 * unchanged, two are built into a Group2 picture that is handed to a ShapeVisitor, and any other
 * type becomes a copy with empty data. applyBrushMask paints a brush into a bitmap the size of the
 * image's mask. It then clears alpha bytes by mask value, encodes the result as PNG and wraps it
 * in a new image with the same geometry. Pictures too large for the coordinate limit are scaled
 * down and then counter-scaled through their transform.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.bundled.vendor.document.internal.drawing2d.Brush2;
import com.belvovio.parser.internal.bundled.vendor.document.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.bundled.vendor.document.internal.rendering.RenderContext;
import com.belvovio.parser.internal.bundled.vendor.document.internal.rendering.ShapeRenderer;
import com.belvovio.parser.internal.bundled.vendor.document.internal.io.FileStream2;
import com.belvovio.parser.internal.bundled.vendor.document.internal.io.MemoryStream2;
import com.belvovio.parser.internal.bundled.vendor.document.internal.interop.LabPaletteWriter;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.bundled.vendor.document.internal.raster.RasterImage2;
import com.belvovio.parser.internal.imaging3.ColorPredicate;
import com.belvovio.parser.internal.imaging3.ImageHelper;
import com.belvovio.parser.internal.imaging3.RectangleInsets;
import com.belvovio.parser.internal.bundled.vendor.document.internal.render.GroupPainter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.metafile.render.BitmapData2;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.bundled.vendor.document.system.drawing.ImageFormat;

public class PixelImage extends LayoutNode implements Cloneable {
    /**
     * Acts as the location: getColorInfo pairs it with pixelFormat as a Rectangle3 position and
     * size. Both fields are this instance's own objects from the start. Constructors and setters
     * write into them with copyTo and never replace the reference, while the getters hand out the
     * live objects.
     */
    private PointF2         renderSettings = PointF2.EMPTY.copy();
    private Size2           pixelFormat    = Size2.EMPTY.copy();

    /**
     * getType inspects these bytes on each call, so replacing them can change how render
     * dispatches. They are null after dispose.
     */
    private byte[] data;
    private RectangleInsets loadOptions;
    private ImageState      state;
    /**
     * Set only by the five-argument constructor or setClipRegion, and passed unchanged into the
     * image built by applyBrushMask.
     */
    private ColorPredicate  clipRegion     = null;

    /**
     * Limit used by computeScale: a picture whose larger extent reaches it gets scaled down.
     */
    public static final float MAX_COORD = 32767.0f;

    public PixelImage(final PointF2 renderSettings, final Size2 pixelFormat, byte[] data) {
        // Delegates with null load options, leaving the clip region null.
        this(renderSettings.copy(), pixelFormat.copy(), data, null);
    }

    public PixelImage(final PointF2 renderSettings, final Size2 pixelFormat, byte[] data, final RectangleInsets loadOptions, final ColorPredicate clipRegion) {
        this(renderSettings.copy(), pixelFormat.copy(), data, loadOptions);
        this.clipRegion = clipRegion;
    }

    public PixelImage(final PointF2 renderSettings, final Size2 pixelFormat, byte[] data, final RectangleInsets loadOptions) {
        renderSettings.copyTo(this.renderSettings);
        pixelFormat.copyTo(this.pixelFormat);
        this.loadOptions = loadOptions;
        this.data = data;
    }

    /**
     * Copies through copyObject, keeping geometry, state and clip region but setting empty data
     * and no load options; render returns this copy for types it does not handle.
     */
    public static PixelImage cloneDetached(final PixelImage image) {
        final PixelImage result;

        result = image.cloneTyped();
        result.setData(StreamUtils.emptyBytes());
        result.setLoadOptions((RectangleInsets) null);
        return result;
    }

    public static PixelImage applyBrushMask(final PixelImage image, final Brush2 brush, final boolean inverted) {
        final byte[] pixels;
        final PixelImage result;
        final RasterImage2 maskImage;
        final MemoryStream2 stream;

        // The mask is decoded from the source bytes and smoothed with an average filter before its
        // raw bytes are read.
        maskImage = new RasterImage2(image.data);
        maskImage.applyAverageFilter();

        final Bitmap2 maskBitmap;
        // The bitmap matches the mask size; the brush is painted onto it and its pixels become the
        // new image.
        maskBitmap = new Bitmap2(maskImage.getWidth(), maskImage.getHeight(), 2498570);
        try {
            final RenderCanvas g;

            g = RenderCanvas.forBitmap(maskBitmap);
            try {
                final GroupNode brushPaper;

                // The rectangle group starts at the origin and spans the whole bitmap, so the
                // brush fill reaches every pixel.
                brushPaper = GroupNode.fromRectangle(new Rectangle3(PointF2.EMPTY.copy(), new Size2(maskImage.getWidth(), maskImage.getHeight())));
                brushPaper.setFill(brush);

                final GroupPainter brushPainter;

                brushPainter = new GroupPainter();
                brushPainter.render(brushPaper, g);

                final BitmapData2 maskData;

                maskData = maskBitmap.lockRegion(new Rectangle2(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), 3, 2498570);

                final int maskSize;

                // The buffer length is stride times height, covering the whole locked region.
                maskSize = maskData.getStride() * maskData.getHeight();

                pixels = new byte[maskSize];
                LabPaletteWriter.copy(maskData.getData(), pixels, 0, maskSize);

                final byte[] rawMaskData;

                rawMaskData = maskImage.getRawData(false, false).getBytes();

                int alphaPosition;

                // This is the index of the first pixel's alpha byte. Mask pixel n sits at byte 3n
                // and its alpha at 4n+3; for example, pixel 2 reads mask byte 6 and may clear
                // bitmap byte 11.
                alphaPosition = 3;

                // The mask has 3 bytes per pixel, the bitmap 4; clear the alpha byte
                // where the mask byte is set (inverted) or unset (not inverted).
                if (inverted) {
                    int pos;

                    pos = 0;
                    while (pos < rawMaskData.length) {
                        if (rawMaskData[pos] != 0) {
                            pixels[alphaPosition] = 0;
                        }

                        pos += 3;
                        alphaPosition += 4;
                    }
                } else {
                    int pos;

                    pos = 0;
                    while (pos < rawMaskData.length) {
                        if (rawMaskData[pos] == 0) {
                            pixels[alphaPosition] = 0;
                        }

                        pos += 3;
                        alphaPosition += 4;
                    }
                }

                // Writes the edited alpha values back into the locked bitmap buffer before the
                // bitmap is encoded.
                LabPaletteWriter.copy(pixels, 0, maskData.getData(), maskSize);

                maskBitmap.hasMorePixels(maskData);

                stream = new MemoryStream2();
                try {
                    maskBitmap.saveToStream(stream, ImageFormat.getPng());

                    // The new image takes the source's location, size, load options and clip
                    // region; only its bytes differ.
                    result = new PixelImage(image.getRenderSettings().copy(), image.getPixelFormat().copy(), stream.toArray(), image.getLoadOptions(), image.getClipRegion());
                } finally {
                    // Cleanup runs in reverse order of creation: stream, then canvas, then bitmap.
                    // It runs even when painting or encoding throws.
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (maskBitmap != null) {
                maskBitmap.dispose();
            }
        }

        return result;
    }

    private PixelImage cloneTyped() {
        return (PixelImage) this.copyObject();
    }

    public static PixelImage create(final PointF2 renderSettings, final Size2 pixelFormat, final String fileName) {
        final byte[] data;
        final FileStream2 fs;

        // Reads the whole file into memory; the finally block closes the stream whether or not
        // reading succeeds.
        fs = new FileStream2(fileName, 3, 1);
        try {
            data = StreamUtils.readAllBytes(fs);
            return new PixelImage(renderSettings.copy(), pixelFormat.copy(), data);
        } finally {
            fs.close();
        }
    }

    @Override
    public void accept(final ShapeVisitor visitor) {
        // Double dispatch: the visitor receives this image through visitCurve.
        visitor.visitCurve(this);
    }

    public PixelImage render(final ShapeVisitor visitor, final ShapeRenderer picture, final boolean resetSize, final boolean boundToVisible) {
        // Types 0 and 4 to 8 return this same instance and 1 and 2 go through renderWith; any
        // other value yields a detached copy with empty data.
        switch (getType()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;

            case 1:
            case 2:
                return renderWith(boundToVisible, picture, resetSize, visitor);

            default:
                return cloneDetached(this);
        }
    }

    /**
     * Builds a Group2 from this image with the given ShapeRenderer and passes it to the visitor,
     * so the outcome reaches the caller only through the visitor; both paths return null. A build
     * failure of the library's Exception type skips the visit, and the resetSize flag arrives here
     * as useDefaultDpi.
     */
    private PixelImage renderWith(final boolean boundToVisible, final ShapeRenderer pictureRenderer, final boolean useDefaultDpi, final ShapeVisitor shapeVisitor) {
        final RenderContext renderContext;
        final Group2 picture;

        renderContext = new RenderContext();
        try {
            picture = pictureRenderer.build(this, renderContext);
            if (useDefaultDpi) {
                normalizeScale(picture);
            }
        } catch (com.belvovio.parser.internal.bundled.vendor.document.system.exceptions.Exception e) {
            return null;
        }

        picture.accept(shapeVisitor);
        return null;
    }

    /**
     * Clones this image and replaces the clone's bytes with ImageHelper.resizeToDefaultDpi of the
     * current data; returns null if that throws the library's Exception.
     */
    private PixelImage cloneReset() {
        PixelImage image;
        try {
            image = this.cloneTyped();
            image.setData(ImageHelper.resizeToDefaultDpi(this.getData()));
        } catch (com.belvovio.parser.internal.bundled.vendor.document.system.exceptions.Exception e) {
            return null;
        }
        return image;
    }

    /**
     * Shrinks content past the coordinate limit, then scales the group transform by the inverse.
     * Example: a 65532 extent gives spread 0.5, so GroupScaler is applied with 0.5 and the
     * transform is scaled by 2.
     */
    private static void normalizeScale(final Group2 picture) {
        final float spread;
        final GroupScaler crop;

        spread = computeScale(picture);
        if (spread >= 1.0f) {
            return;
        }

        crop = new GroupScaler();
        crop.setEnabled(true);
        crop.apply(picture, spread);

        // A missing transform becomes a new Matrix2 so the inverse scale has something to act on.
        if (picture.getTransform() == null) {
            picture.setTransform(new Matrix2());
        }

        picture.getTransform().scale(1.0f / spread, 1.0f / spread, 0);
    }

    /**
     * Returns 1 when no bounds are found or the larger absolute extent is below MAX_COORD.
     * Otherwise it returns 32766 divided by that extent, which brings the extent to 32766, one
     * under the limit. An extent of exactly 32767 already yields a factor just below 1.
     */
    private static float computeScale(final Group2 picture) {
        final BoundsMeasurer searchBounds;
        final float size;

        searchBounds = new BoundsMeasurer();
        searchBounds.measure((LayoutNode) picture);

        if (!searchBounds.hasBounds()) {
            return 1.0f;
        }

        size = FloatMath.max(FloatMath.abs(searchBounds.getWidth()), FloatMath.abs(searchBounds.getHeight()));
        if (size < MAX_COORD) {
            return 1.0f;
        }

        return 32766.0f / size;
    }

    public PointF2 getRenderSettings() {
        return renderSettings;
    }

    public void setRenderSettings(final PointF2 point2) {
        point2.copyTo(renderSettings);
    }

    public Size2 getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(final Size2 size2) {
        size2.copyTo(pixelFormat);
    }

    public Rectangle3 getColorInfo() {
        return new Rectangle3(renderSettings.copy(), pixelFormat.copy());
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getType() {
        // Recomputed from the bytes on every call; nothing is cached.
        return ImageHelper.detectImageType(data);
    }

    public RectangleInsets getLoadOptions() {
        return loadOptions;
    }

    public void setLoadOptions(final RectangleInsets loadOptions) {
        this.loadOptions = loadOptions;
    }

    public ImageState getState() {
        return state;
    }

    public void setState(final ImageState state) {
        this.state = state;
    }

    public ColorPredicate getClipRegion() {
        return clipRegion;
    }

    public void setClipRegion(final ColorPredicate clipRegion) {
        this.clipRegion = clipRegion;
    }

    public void reset() {
        // Public entry point to the package-private dispose.
        this.dispose();
    }

    @Override
    void dispose() {
        // The inherited disposed flag turns a second call into a no-op.
        if (disposed) {
            return;
        }

        // Drops data, state and clip region before the base class disposes; load options and
        // geometry stay set.
        data = null;
        state = null;
        this.clipRegion = null;
        super.dispose();
    }

    protected Object copyObject() {
        try {
            // The checked CloneNotSupportedException is rethrown unchecked, so cloneTyped and
            // cloneDetached need no throws clause.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
