/*
 * Holds the drawing state of a metafile device context: mapping mode with window and viewport
 * origins and extents, background, text, fill and stretch settings, palette, clip region and a
 * data payload. The constructor derives millimetre and pixel factors from the header object it is
 * given, then applies defaults through reset. createTransform, overriding the base class, builds
 * the page matrix from the mapping mode and the four window and viewport values, and each setter
 * feeding it calls invalidateTransform. copy and clone give the new state its own geometry
 * objects, so a saved state is not disturbed by later setters on the live one.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfstate;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.MetaObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.consts.EmfMapMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfHeaderObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPalette;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfPixelFormatDescriptor;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfUniversalFontId;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Size2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.i.internal.graphics.GraphicsStateBase;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;

public final class RenderState extends GraphicsStateBase implements Cloneable {
    /**
     * Used only in the mmPerPixel formulas of the constructor.
     */
    private static final float MM_PER_INCH = 25.4f;
    /**
     * Both pixels-per-millimetre fields are set only from an EmfHeaderObject; with the other
     * header type they keep their default of zero.
     */
    private float pixelsPerMmX;
    private float pixelsPerMmY;
    private final float mmPerPixelX;
    private final float mmPerPixelY;
    private int mapMode;
    private Size2 windowExtent = new Size2();
    private Size2 viewportExtent = new Size2();
    private Point2 windowOrigin = new Point2();
    private Point2 viewportOrigin = new Point2();
    /**
     * Chooses the mode 7 branch of createTransform: setWindowExtent sets it and setMapMode clears
     * it, so calling setMapMode after setWindowExtent sends mode 7 back to the fixed scale until
     * the window extent is set again.
     */
    private boolean dirty;
    private Payload payload;
    private EmfPixelFormatDescriptor pixelFormat;
    private EmfLogPalette logPalette;
    private int bkColor;
    private int bkMode;
    private PointF2 worldTransform = new PointF2();
    private com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfColorAdjustment colorAdjustment;
    private int stretchMode;
    private Brush2 textState;
    private int textAlign;
    private EmfUniversalFontId[] fontIds;
    private int polyFillMode;
    private int originX;
    private int originY;
    private int extentX;
    private int extentY;
    private int fontHandle;
    private Extent clipRegion;

    /**
     * Example for an EmfHeaderObject with a device width of 1920 pixels and 508 mm: pixelsPerMmX =
     * 1920/508 ≈ 3.78 and mmPerPixelX = (508/25.4)/1920 = 20/1920 ≈ 0.0104. Zero sizes give
     * infinite or NaN floats rather than an exception; a parent of neither header type throws
     * ImageLoadException.
     */
    public RenderState(MetaObject parent, GraphicsStateBase.CopyAction copyAction) {
        super(copyAction);
        EmfHeaderObject header = TypeUtils.as(parent, EmfHeaderObject.class);
        if (header != null) {
            Size device = header.getDevice();
            Size millimeters = header.getMillimeters();
            this.pixelsPerMmX = (float) device.getWidth() / (float) millimeters.getWidth();
            this.pixelsPerMmY = (float) device.getHeight() / (float) millimeters.getHeight();
            this.mmPerPixelX = ((float) millimeters.getWidth() / RenderState.MM_PER_INCH) / (float) device.getWidth();
            this.mmPerPixelY = ((float) millimeters.getHeight() / RenderState.MM_PER_INCH) / (float) device.getHeight();
        } else {
            com.belvovio.parser.internal.c.a.i.internal.emf.EmfHeader emfHeader = TypeUtils.as(parent, com.belvovio.parser.internal.c.a.i.internal.emf.EmfHeader.class);
            if (emfHeader != null) {
                com.belvovio.parser.internal.c.a.i.internal.emf.ScaleContext scaleContext = emfHeader.getDeviceContext();
                this.mmPerPixelX = scaleContext.getScaleFrom();
                this.mmPerPixelY = scaleContext.getScaleFrom();
            } else {
                throw new ImageLoadException("Read header error!");
            }
        }
        // Defaults are applied only after the scale fields are assigned, through the overridden
        // reset, which also runs the base reset.
        this.reset();
    }

    public final float getPixelsPerMmX() {
        return this.pixelsPerMmX;
    }

    public final float getPixelsPerMmY() {
        return this.pixelsPerMmY;
    }

    public final Payload getPayload() {
        return this.payload;
    }

    public final void setPayload(Payload value) {
        this.payload = value;
    }

    public final EmfPixelFormatDescriptor getPixelFormat() {
        return this.pixelFormat;
    }

    public final void setPixelFormat(EmfPixelFormatDescriptor value) {
        this.pixelFormat = value;
    }

    public final EmfLogPalette getLogPalette() {
        return this.logPalette;
    }

    public final void setLogPalette(EmfLogPalette value) {
        this.logPalette = value;
    }

    public final void setBkColor(int value) {
        this.bkColor = value;
    }

    /**
     * Example: in mode 1 a stored 0x80FF0000 is returned as 0xFF0000; any other mode returns the
     * stored value unchanged.
     */
    public final int getBkColor() {
        // background mode 1 keeps only the RGB part of the color
        return (bkMode == 1) ? (bkColor & 0xFFFFFF) : bkColor;
    }

    public final int getBkMode() {
        return this.bkMode;
    }

    public final void setBkMode(int value) {
        this.bkMode = value;
    }

    public final PointF2 getWorldTransform() {
        return this.worldTransform.deepClone();
    }

    public final void setWorldTransform(PointF2 value) {
        this.worldTransform = value.deepClone();
    }

    public final com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfColorAdjustment getColorAdjustment() {
        return this.colorAdjustment;
    }

    public final void setColorAdjustment(com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfColorAdjustment value) {
        this.colorAdjustment = value;
    }

    public final int getStretchMode() {
        return this.stretchMode;
    }

    public final void setStretchMode(int value) {
        this.stretchMode = value;
    }

    public final Brush2 getTextState() {
        return this.textState;
    }

    public final void setTextState(Brush2 value) {
        this.textState = value;
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    public final void setTextAlign(int value) {
        this.textAlign = value;
    }

    public final EmfUniversalFontId[] getFontIds() {
        return this.fontIds;
    }

    public final void setFontIds(EmfUniversalFontId[] value) {
        this.fontIds = value;
    }

    public final int getPolyFillMode() {
        return this.polyFillMode;
    }

    public final void setPolyFillMode(int value) {
        this.polyFillMode = value;
    }

    public final int getOriginX() {
        return this.originX;
    }

    public final void setOriginX(int value) {
        this.originX = value;
    }

    public final int getOriginY() {
        return this.originY;
    }

    public final void setOriginY(int value) {
        this.originY = value;
    }

    public final int getExtentX() {
        return this.extentX;
    }

    public final void setExtentX(int value) {
        this.extentX = value;
    }

    public final int getExtentY() {
        return this.extentY;
    }

    public final void setExtentY(int value) {
        this.extentY = value;
    }

    public final int getFontHandle() {
        return this.fontHandle;
    }

    public final void setFontHandle(int value) {
        this.fontHandle = value;
    }

    public final Extent getClipRegion() {
        return this.clipRegion;
    }

    public final void setClipRegion(Extent value) {
        this.clipRegion = value;
    }

    public final float getMmPerPixelX() {
        return this.mmPerPixelX;
    }

    public final float getMmPerPixelY() {
        return this.mmPerPixelY;
    }

    public final int getMapMode() {
        return this.mapMode;
    }

    public final void setMapMode(int value) {
        this.mapMode = value;
        this.invalidateTransform();
        this.dirty = false;
    }

    /**
     * Returns the held object; changes made to it directly skip invalidateTransform, unlike
     * setWindowExtent.
     */
    public final Size2 getWindowExtent() {
        return this.windowExtent;
    }

    public final void setWindowExtent(Size2 value) {
        value.copyTo(this.windowExtent);
        this.invalidateTransform();
        this.dirty = true;
    }

    public final Size2 getViewportExtent() {
        return this.viewportExtent;
    }

    /**
     * Unlike setWindowExtent this leaves dirty unchanged, so a viewport extent alone does not
     * switch mode 7 to the extent-based matrix.
     */
    public final void setViewportExtent(Size2 value) {
        value.copyTo(this.viewportExtent);
        this.invalidateTransform();
    }

    public final Point2 getWindowOrigin() {
        return this.windowOrigin;
    }

    public final void setWindowOrigin(Point2 value) {
        value.copyTo(this.windowOrigin);
        this.invalidateTransform();
    }

    public final Point2 getViewportOrigin() {
        return this.viewportOrigin;
    }

    public final void setViewportOrigin(Point2 value) {
        value.copyTo(this.viewportOrigin);
        this.invalidateTransform();
    }

    /**
     * Modes 7 and 8 are the two whose matrix comes from the window and viewport values, mode 7
     * only while dirty is set.
     */
    public final boolean isScalable() {
        return this.mapMode == 7 || this.mapMode == 8;
    }

    /**
     * Relative move: origin (10, 20) offset by (5, -5) becomes (15, 15); going through
     * setViewportOrigin keeps the transform invalidation.
     */
    public final void setViewportOriginTo(Point2 value) {
        Point2 point = this.viewportOrigin.deepClone();
        point.offset(value.getX(), value.getY());
        setViewportOrigin(point);
    }

    public final void setWindowOriginTo(Point2 value) {
        Point2 point = this.windowOrigin.deepClone();
        point.offset(value.getX(), value.getY());
        setWindowOrigin(point);
    }

    public final void resetLogPalette() {
        this.logPalette = null;
    }

    /**
     * Clones through cloneState, then passes the clone to the inherited copyStateTo; the result
     * comes back typed, so callers need no cast or checked exception.
     */
    public final RenderState copy() {
        RenderState clone = (RenderState) this.cloneState();
        this.copyStateTo(clone);
        return clone;
    }

    /**
     * Modes 0 and 1 leave the new matrix unchanged; modes 2 to 6 apply fixed scales whose negative
     * y factor flips the y axis; modes 7 and 8 derive scale and offset from the window and
     * viewport; any other mode throws NotSupportedException.
     */
    @Override
    protected Matrix2 createTransform() {
        Matrix2 matrix = new Matrix2();
        switch (mapMode) {
            case 0:
            case 1:
                break;
            case 2:
                matrix.scale(0.28346458F, -0.28346458F, 0);
                break;
            case 3:
                // Mode 3 uses hundredths of a millimeter, a tenth of the mode 2 scale.
                matrix.scale(0.028346458F, -0.028346458F, 0);
                break;
            case 4:
                matrix.scale(0.71999997F, -0.71999997F, 0);
                break;
            case 5:
                matrix.scale(0.072000004F, -0.072000004F, 0);
                break;
            case 6:
                matrix.scale(0.05F, -0.05F, 0);
                break;
            case 7: {
                if (dirty) {
                    // Example: window (1000, -500) and viewport (200, 100) give sizeExt (500,
                    // -500), mulX = 200/500 = 0.4 and mulY = 100/-500 = -0.2. A viewport extent of
                    // exactly 1, the reset value, means the window extent is used as the target.
                    SizeF2 sizeExt = fitExtent(windowExtent);
                    float desiredX = viewportExtent.getWidth() == 1 ? (float) windowExtent.getWidth() : viewportExtent.getWidth();
                    float desiredY = viewportExtent.getHeight() == 1 ? (float) windowExtent.getHeight() : viewportExtent.getHeight();
                    // If either window dimension is 0, the minimum makes both fitted sides 0, so
                    // both factors become 0 rather than dividing by zero.
                    float mulX = sizeExt.getWidth() == 0 ? 0.0f : desiredX / sizeExt.getWidth();
                    float mulY = sizeExt.getHeight() == 0 ? 0.0f : desiredY / sizeExt.getHeight();
                    // Maps the window origin onto the viewport origin: with window origin (100,
                    // 50), mulX 0.4, mulY -0.2 and viewport origin (0, 0) the offset is (-40, 10).
                    matrix.translate(-windowOrigin.getX() * mulX + viewportOrigin.getX(), -windowOrigin.getY() * mulY + viewportOrigin.getY(), 0);
                    matrix.scale(mulX, mulY, 0);
                } else {
                    // Until a window extent is set after the mode change, mode 7 uses the same
                    // fixed scale as mode 2.
                    matrix.scale(+0.28346458F, -0.28346458F, 0);
                }
                break;
            }
            case 8: {
                // Same as mode 7 but without fitExtent, so x and y scale independently. Example:
                // window (1000, 500) and viewport (200, 100) give 0.2 on both axes; a window width
                // of 0 gives factor 0 on x.
                float desiredX = viewportExtent.getWidth() == 1 ? (float) windowExtent.getWidth() : viewportExtent.getWidth();
                float desiredY = viewportExtent.getHeight() == 1 ? (float) windowExtent.getHeight() : viewportExtent.getHeight();
                float mulX = windowExtent.getWidth() == 0 ? 0.0f : desiredX / windowExtent.getWidth();
                float mulY = windowExtent.getHeight() == 0 ? 0.0f : desiredY / windowExtent.getHeight();
                matrix.translate(-windowOrigin.getX() * mulX + viewportOrigin.getX(), -windowOrigin.getY() * mulY + viewportOrigin.getY(), 0);
                matrix.scale(mulX, mulY, 0);
                break;
            }
            default:
                throw new NotSupportedException(StringUtils.concat(new String[]{"The following MapMode is not supported: ", EmfMapMode.toString(EmfMapMode.class, mapMode)}));
        }
        return matrix;
    }

    /**
     * Replaces the four geometry objects with new instances, so objects obtained earlier from
     * their getters stop reflecting this state.
     */
    @Override
    protected void reset() {
        super.reset();

        mapMode = 1;
        windowExtent = new Size2(1, 1);
        viewportExtent = new Size2(1, 1);
        windowOrigin = new Point2(0, 0);
        viewportOrigin = new Point2(0, 0);
        dirty = false;

        bkMode = 2;
        // getBkColor returns this value unchanged while the mode stays at the default 2.
        bkColor = 0xFFFFFF;
        fontHandle = Color2.getBlack().toArgb();
        originY = 13;
        setFillMode(0);
        setArcDirection(1);
        setCurrentPosition(new PointF(0, 0));
    }

    // Square extent with the smaller magnitude, keeping the signs of the given one.
    private static SizeF2 fitExtent(Size2 sizeExt) {
        // Example: (-300, 200) gives scale 200 and result (-200, 200); (0, 50) gives (0, 0).
        float scale = Math.min((float) MathHelper.abs(sizeExt.getWidth()), (float) MathHelper.abs(sizeExt.getHeight()));
        float scaledWidth = MathHelper.sign(sizeExt.getWidth()) * scale;
        float scaledHeight = MathHelper.sign(sizeExt.getHeight()) * scale;
        return new SizeF2(scaledWidth, scaledHeight);
    }

    /**
     * The four geometry fields get their own deep clones because their setters pass the held
     * objects to copyTo; without this a setter on one state would change the other. Other
     * reference fields such as payload and logPalette are not re-cloned here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        RenderState clone = (RenderState) super.clone();
        clone.viewportExtent = clone.viewportExtent.deepClone();
        clone.windowExtent = clone.windowExtent.deepClone();
        clone.viewportOrigin = clone.viewportOrigin.deepClone();
        clone.windowOrigin = clone.windowOrigin.deepClone();
        return clone;
    }

    /**
     * Turns the checked CloneNotSupportedException into an IllegalStateException so copy needs no
     * throws clause.
     */
    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Mutable holder of a name, a byte array and a validity flag; reset returns all three to false
     * or null. The array is stored and returned as given.
     */
    public static class Payload {
        private boolean valid;
        private String name;
        private byte[] data;

        public final boolean isValid() {
            return this.valid;
        }

        public final void setValid(boolean value) {
            this.valid = value;
        }

        public final String getName() {
            return this.name;
        }

        public final void setName(String value) {
            this.name = value;
        }

        public final byte[] getData() {
            return this.data;
        }

        public final void setData(byte[] value) {
            this.data = value;
        }

        public final void reset() {
            this.valid = false;
            this.name = null;
            this.data = null;
        }
    }

    /**
     * Plain width and height pair used as the clip region value; both start at 0.
     */
    public static final class Extent {
        private int width;
        private int height;

        public final int getWidth() {
            return this.width;
        }

        public final void setWidth(int value) {
            this.width = value;
        }

        public final int getHeight() {
            return this.height;
        }

        public final void setHeight(int value) {
            this.height = value;
        }
    }
}
