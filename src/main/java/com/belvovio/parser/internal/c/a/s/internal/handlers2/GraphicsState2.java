package com.belvovio.parser.internal.c.a.s.internal.handlers2;

import com.belvovio.parser.internal.common.api.system.Collections.Generic.Stack;
import com.belvovio.parser.internal.common.api.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.api.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.api.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.common.api.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FileHeader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.common.api.system.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.common.api.system.internal.drawing.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.common.api.system.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.ItemTable;
import com.belvovio.parser.internal.c.a.s.internal.emf.BrushObject;
import com.belvovio.parser.internal.common.api.system.internal.emf.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.emf.GlyphBounds;
import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.c.a.s.internal.emf.Os2Metrics;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject2;
import com.belvovio.parser.internal.c.a.s.internal.emf.PointL;
import com.belvovio.parser.internal.fonts.substitution.FontLoader;
import com.belvovio.parser.internal.c.a.s.internal.gdi.StockObjects;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.metafile.records3.BitmapObject;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.common.api.system.internal.rendering.GraphicsRenderer;
import com.belvovio.parser.internal.common.api.system.ms.System.EnumBase;
import com.belvovio.parser.internal.common.api.system.ms.System.MathHelper;

/**
 * Defines the base class that maintains the device-independent settings for GraphicsContext.
 */
public class GraphicsState2 {
    private ObjectState device;

    public GraphicsState2(ObjectState device) {
        this.device = device;

        this.renderer =
                new GraphicsRenderer(this, device);

    }

    /**
     * An object that represents the target of the GraphicsContext.
     */
    private Object surface;

    /**
     * Sets the surface that represents the target of the GraphicsContext.
     *
     * @param value The object that represents the target of the GraphicsContext.
     */
    public final void setSurface(Object value) {
        // A null surface is rejected. getSurface throws InvalidOperationException until a surface
        // has been set.
        if (value == null) {
            throw new ArgumentNullException("surface");
        }

        this.surface = value;
    }

    /**
     * Obtains the surface.
     *
     * @param <TSurface> The type of the surface.
     * @return Surface value.
     */
    public final <TSurface> TSurface getSurface() {
        if (this.surface == null) {
            throw new InvalidOperationException();
        }

        // The cast is unchecked; a wrong TSurface fails only where the caller uses the result.
        return (TSurface) this.surface;
    }

    /**
     * Obtains current transform or combined matrix in case if surface is not GraphicsContext.
     *
     * @return current transform in case if surface is GraphicsContext.
     */
    public Matrix2 getSurfaceTransform() {
        // When the surface is not a GraphicsContext, the combined matrix is built from this state
        // instead.
        if (ObjectCasts.isInstanceOf(this.surface, GraphicsContext.class)) {
            return ((GraphicsContext) getSurface()).getTransform13();
        }

        return this.getCombinedMatrix();
    }

    protected Size2 transform = new Size2();

    protected Size2 inverseTransform = new Size2();

    /**
     * Represents default page width in map modes MM.
     */
    protected float pageWidth;

    /**
     * Represents default page height in map modes MM.
     */
    protected float pageHeight;

    /**
     * Represents device-dependent base matrix.
     */
    private Matrix2 baseMatrix = new Matrix2();

    /**
     * Represents window and viewport sizes transformation.
     */
    private Matrix2 transformMatrix = new Matrix2();

    /**
     * Saved device states.
     */
    private Stack<RenderContext2> savedStates = new Stack<RenderContext2>();

    /**
     * Selected clip region.
     */
    private GraphicsPath2 clipRegion;

    /**
     * Initial clip region.
     */
    private GraphicsPath2 initialClipRegion;

    /**
     * Pen attributes.
     */
    private Brush2 penAttributes = null;

    /**
     * Object table which contains GDI objects.
     */
    private ObjectTable resourceTable;
    private Color2 foregroundColor = Color2.white().copy();

    /**
     * Current background color.
     */
    private Color2 backgroundColor = Color2.black().copy();
    private long paletteId = 0;
    private long colorSpaceId = 0;
    private long brushId = 2147483653L;
    private long penId = 0;
    private long fontId = 0;

    /**
     * Cached palette.
     */
    private ItemTable palette = null;
    private Object colorSpace = null;
    private Paint2 brush = null;
    private Pen2 pen = null;
    private FontSpec font = null;

    /**
     * Indicates the starting point of a line generated by a LineJoin operation, or the upper-left corner of a rectangle created using the DrawRectangles function.
     */
    private Point2 shapeStart = new Point2();

    /**
     * Indicates the ending point of a line generated by a LineJoin operation, or the lower-right corner of a rectangle created using the DrawRectangles method.
     */
    private Point2 shapeEnd = new Point2();

    /**
     * Indicates the background mix mode for text.
     */
    private int bkMode;

    /**
     * Sets how areas are filled in a start path operation.
     */
    private int polyFillMode;

    /**
     * The inter-character spacing. In the drawing text, extra space (in logical units) is added to the inter-character spacing for each text character.
     */
    private long textCharExtra = 0;

    /**
     * A mode that indicates the unit of measurement to use when transforming page-space units into device-space units.
     */
    private long mapMode;

    /**
     * A limit on the ratio of the miter length to half the lineWidth in MITER style. The miter length is the distance from the intersection of the line edges on the inside of the joint to the intersection of the edges on the outside of the joint.
     */
    private float miterLimit = 10;

    /**
     * The current drawing position in logical units.
     */
    private long penPosition;

    /**
     * Current text alignment and margins.
     */
    private int textAlignment = 13;

    /**
     * Indicates how a bitmap will be stretched when its size is scaled. Can be (1) the ANSI color constant BLACKONWHITE, or (2) the ANSI color constant WHITEONBLACK, or (3) the ANSI color constant COLORONCOLOR, or (4) the Windows color constant HALFTONE.
     */
    private int stretchMode;

    /**
     * Represents the window used to map logical coordinates to "normalized" coordinates.
     */
    private Rectangle2 window = new Rectangle2();
    /**
     * Represents the Viewport used to transform "normalized" coordinates to device coordinates.
     */

    private Rectangle2 viewport = new Rectangle2();
    private long rasterOp;
    private long lineCap = 1;
    private long textJustification;

    /**
     * Layout mode: text direction from right to left or vica versa
     */
    private long layoutMode;

    /**
     * Style description of the dashed pen
     */
    private Point2 dashPattern = new Point2();

    /**
     * Currently selected object in GDI context
     */
    private GlyphBounds selectedObject;

    /**
     * Reference to GDI object (brush or pen)
     */
    private long selectedHandle;

    /**
     * Represents a region
     */
    private PointL selectedRegion;

    /**
     * Represents a renderer
     */
    private GraphicsRenderer renderer;

    /**
     * Indicates whether current changes are tracked.
     */
    public boolean trackingEnabled = false;

    /**
     * Defines the current refresh state of the state object.
     */
    public boolean dirty;

    /**
     * Obtains or sets a type which performs drawing operations.
     */
    private Bitmap2 painter = null;

    /**
     * Obtains  palette id.
     *
     * @return Palette id.
     */
    public final long getPaletteId() {
        return paletteId;
    }

    /**
     * Sets palette id.
     *
     * @param value Palette id.
     */
    public final void setPaletteId(long value) {
        // Clearing the cache makes getPalette rebuild from the new id on the next call.
        this.paletteId = value;

        // Otherwise GetPalette() will return old value
        palette = null;
    }

    /**
     * Obtains  color space id.
     *
     * @return Color space id.
     */
    public final long getColorSpaceId() {
        return colorSpaceId;
    }

    /**
     * Sets color space id.
     *
     * @param value Color space id.
     */
    public final void setColorSpaceId(long value) {
        this.colorSpaceId = value;

        // Otherwise GetColorSpace() will return old value
        colorSpace = null;
    }

    /**
     * Obtains  brush id.
     *
     * @return Brush id.
     */
    public final long getBrushId() {
        return brushId;
    }

    /**
     * Sets brush id.
     *
     * @param arg Brush id.
     */
    public final void setBrushId(long arg) {
        brushId = arg;

        // Otherwise GetBrush() will return old value
        brush = null;
    }

    /**
     * Obtains pen id.
     */
    public final long getPenId() {
        return penId;
    }

    public final void setPenId(long penId) {
        this.penId = penId;

        // Otherwise getPen() will return old value
        pen = null;
    }

    /**
     * Obtains  font id.
     *
     * @return Font id.
     */
    public final long getFontId() {
        return fontId;
    }

    /**
     * Sets font id.
     *
     * @param value Font id.
     */
    public final void setFontId(long value) {
        this.fontId = value;

        // Otherwise GetFont() will return old value
        font = null;
    }

    /**
     * Obtains pen.
     *
     * @return Pen.
     */
    public final Pen2 getPen() {
        if (pen == null) {
            if ((getPenId() & 0xFFFFFFFFL) == 0) {
                pen = (Pen2) createStockObject(2147483655L);
            } else if (EnumBase.isDefined(ObjectCasts.typeOf(StockObjects.class), getPenId())) {
                pen = ObjectCasts.castTo(createStockObject(getPenId() & 0xFFFFFFFFL), Pen2.class);
            } else {
                Item entity = getResourceTable().getObject(getPenId());
                if (ObjectCasts.isInstanceOf(entity, PenObject2.class)) {
                    pen = ((PenObject2) entity).createPen(this);
                } else if (ObjectCasts.isInstanceOf(entity, PenObject.class)) {
                    pen = ((PenObject) entity).createPen(this);
                } else {
                    throw new ArgumentException("Unknown pen type. Object:" + entity);
                }
            }
        }

        return pen;
    }

    /**
     * Sets pen.
     *
     * @param pen Pen.
     */

    public final void setPen(Pen2 pen) {
        this.pen = pen;
    }

    /**
     * Obtains brush.
     *
     * @return Brush.
     */

    public final Paint2 getBrush() {
        if (brush == null) {
            if ((getBrushId() & 0xFFFFFFFFL) == 0) {
                brush = (Paint2) createStockObject(2147483652L);
            } else if (EnumBase.isDefined(ObjectCasts.typeOf(StockObjects.class), getBrushId())) {
                brush = ObjectCasts.castTo(createStockObject(getBrushId() & 0xFFFFFFFFL), Paint2.class);
            } else {
                Item entity = getResourceTable().getObject(getBrushId());
                if (ObjectCasts.isInstanceOf(entity, BrushObject.class)) {
                    brush = ((BrushObject) entity).createBrush(this);
                } else if (ObjectCasts.isInstanceOf(entity, DibImage.class)) {
                    TextureBrush texture = new TextureBrush(((DibImage) entity).toBitmap(getPalette()));

                    Matrix2 mat = getCombinedMatrix().copy();
                    mat.invert();
                    texture.multiplyTransform(mat);
                    brush = texture;
                } else {
                    throw new ArgumentException("Unknown brush type. Object:" + entity);
                }
            }
        }
        return brush;
    }

    /**
     * Sets brush.
     *
     * @param arg Brush.
     */

    public final void setBrush(Paint2 arg) {
        brush = arg;
    }

    /**
     * Obtains font.
     *
     * @return font.
     */
    public final FontSpec getFont() {
        if (font == null) {
            if ((getFontId() & 0xFFFFFFFFL) == 0) {
                font = (FontSpec) createStockObject(2147483665L);
            } else if (EnumBase.isDefined(ObjectCasts.typeOf(StockObjects.class), getFontId())) {
                font = ObjectCasts.castTo(createStockObject(getFontId() & 0xFFFFFFFFL), FontSpec.class);
            } else {
                Item entity = getResourceTable().getObject(getFontId());
                if (ObjectCasts.isInstanceOf(entity, LogFont.class)) {
                    font = ((LogFont) entity).toNativeFont(this);
                } else {
                    throw new ArgumentException("Unknown font type. Object:" + entity);
                }
            }
        }
        return font;
    }

    /**
     * Sets font.
     *
     * @param arg Font.
     */

    public final void setFont(FontSpec arg) {
        font = arg;
    }

    /**
     * Obtains palette.
     *
     * @return Palette.
     */
    public final ItemTable getPalette() {
        if ((palette == null) && (getPaletteId() & 0xFFFFFFFFL) != 0) {
            Item entity = getResourceTable().getObject(getPaletteId());
            if (entity == null) {
                return null;
            }
            if (ObjectCasts.isInstanceOf(entity, ColorPalette2.class)) {
                palette = ItemTable.fromBlocks((ColorPalette2) entity);
            } else {
                throw new ArgumentException("Unknown palette type. Object:" + entity);
            }
        }
        return palette;
    }

    /**
     * Sets palette.
     *
     * @param arg Palette.
     */

    public final void setPalette(ItemTable arg) {
        palette = arg;
    }

    /**
     * Obtains color space.
     *
     * @return Color space.
     */

    public final Object getColorSpace() {
        if ((colorSpace == null) && (getColorSpaceId() & 0xFFFFFFFFL) != 0) {
            Item entity = getResourceTable().getObject(getColorSpaceId());
            if (entity == null) {
                return null;
            }
            if (ObjectCasts.isInstanceOf(entity, BitmapObject.class)) {
                colorSpace = ((BitmapObject) entity).readValue(this);
            } else if (ObjectCasts.isInstanceOf(entity, FileHeader.class)) {
                colorSpace = ((FileHeader) entity).readValue(this);
            } else {
                throw new ArgumentException("Unknown color space type. Object:" + entity);
            }
        }
        return colorSpace;
    }

    /**
     * Sets color space.
     *
     * @param arg Color space.
     */

    public final void setColorSpace(Object arg) {
        colorSpace = arg;
    }

    /**
     * Obtains clip region.
     *
     * @return Clip region.
     */
    public final GraphicsPath2 getClipRegion() {
        return clipRegion;
    }

    /**
     * Sets clip region.
     *
     * @param arg Clip region.
     */

    public final void setClipRegion(GraphicsPath2 arg) {
        clipRegion = arg;
    }

    /**
     * Checks whether a clip region is set
     *
     * @return true if there is a non-null clip region
     */
    public final boolean hasClipRegion() {
        return clipRegion != null;
    }

    /**
     * Obtains initial clip region.
     *
     * @return Initial clip region.
     */
    public final GraphicsPath2 getInitialClipRegion() {
        return initialClipRegion;
    }

    /**
     * Sets initial clip region.
     *
     * @param arg InitialClip region.
     */

    public final void setInitialClipRegion(GraphicsPath2 arg) {
        initialClipRegion = arg;
    }

    /**
     * Obtains pen attributes.
     *
     * @return Pen attributes.
     */

    public final Brush2 getPenAttributes() {
        return penAttributes;
    }

    /**
     * Sets pen attributes.
     *
     * @param arg Pen attributes.
     */

    public final void setPenAttributes(Brush2 arg) {
        penAttributes = arg;
    }

    /**
     * Obtains resource table which contains GDI objects.
     *
     * @return Resource table which contains GDI objects.
     */

    public final ObjectTable getResourceTable() {
        return resourceTable;
    }

    /**
     * Sets resource table which contains GDI objects.
     *
     * @param arg Resource table which contains GDI objects.
     */
    public final void setResourceTable(ObjectTable arg) {
        resourceTable = arg;
    }

    /**
     * Obtains current text color.
     *
     * @return Current text color.
     */

    public final Color2 getForegroundColor() {
        return foregroundColor;
    }

    public final void setForegroundColor(Color2 arg) {
        arg.copyTo(foregroundColor);
    }

    /**
     * Obtains current background color. Current background color is used with the current brush to fill empty spaces within lines drawn using a brush generated by a LineJoin, DrawLines, or DrawRectangles operation, and in HatchFill operations.
     *
     * @return Current background color.
     */
    public final Color2 getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets current background color. Current background color is used with the current brush to fill empty spaces within lines drawn using a brush generated by a LineJoin, DrawLines, or DrawRectangles operation, and in HatchFill operations.
     *
     * @param value Current background color.
     */
    public final void setBackgroundColor(Color2 value) {
        value.copyTo(backgroundColor);
    }

    /**
     * Obtains starting point of a line generated by a LineJoin operation.
     *
     * @return Starting point of a line generated by a LineJoin operation.
     */

    public final Point2 getShapeStart() {
        return shapeStart;
    }

    /**
     * Sets the starting point of a line generated by a LineJoin operation, or the upper-left corner of a rectangle created using the DrawRectangles function.
     *
     * @param arg Starting point of a line generated by a LineJoin operation.
     */

    public final void setShapeStart(Point2 arg) {
        arg.copyTo(shapeStart);
    }

    /**
     * Indicates the ending point of a line generated by a LineJoin operation, or the lower-right corner of a rectangle created using the DrawRectangles method.
     *
     * @return Ending point of a line generated by a LineJoin method operation.
     */

    public final Point2 getShapeEnd() {
        return shapeEnd;
    }

    /**
     * Indicates the ending point of a line generated by a LineJoin operation, or the lower-right corner of a rectangle created using the DrawRectangles method.
     *
     * @param arg Ending point of a line generated by a LineJoin method operation.
     */

    public final void setShapeEnd(Point2 arg) {
        arg.copyTo(shapeEnd);
    }

    /**
     * Obtains the background mix mode for text
     *
     * @return The background mix mode for text
     */
    public final int getBkMode() {
        return bkMode;
    }

    /**
     * Sets the background mix mode for text
     *
     * @param arg The background mix mode for text
     */

    public final void setBkMode(int arg) {
        bkMode = arg;
    }

    /**
     * Obtains how areas are filled in a start path operation.
     *
     * @return How areas are filled in a start path operation.
     */
    public final int getPolyFillMode() {
        return polyFillMode;
    }

    /**
     * Sets how areas are filled in a start path operation.
     *
     * @param arg Areas masked with a mode.
     */

    public final void setPolyFillMode(int arg) {
        polyFillMode = arg;
    }

    /**
     * Obtains the inter-character spacing.
     *
     * @return The inter-character spacing.
     */
    public final long getTextCharExtra() {
        return textCharExtra;
    }

    /**
     * Sets the inter-character spacing. In the drawing text, extra space (in logical units) is added to the inter-character spacing for each text character.
     *
     * @param arg The inter-character spacing.
     */

    public final void setTextCharExtra(long arg) {
        textCharExtra = arg;
    }

    /**
     * Obtains a mode that indicates the unit of measurement to use when transforming page-space units into device-space units.
     *
     * @return A mode that indicates the unit of measurement to use when transforming page-space units into device-space units.
     */
    public final long getMapMode() {
        return mapMode;
    }

    /**
     * Sets a mode that indicates the unit of measurement to use when transforming page-space units into device-space units.
     *
     * @param arg A mode that indicates the unit of measurement to use when transforming page-space units into device-space units.
     */

    public final void setMapMode(long arg) {
        mapMode = arg;
    }

    /**
     * Obtains a limit on the ratio of the miter length to half the lineWidth in MITER style. The miter length is the distance from the intersection of the line edges on the inside of the joint to the intersection of the edges on the outside of the joint.
     *
     * @return Miter length to half the lineWidth.
     */
    public final float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Sets a limit on the ratio of the miter length to half the lineWidth in MITER style. The miter length is the distance from the intersection of the line edges on the inside of the joint to the intersection of the edges on the outside of the joint.
     *
     * @param arg Miter length to half the lineWidth.
     */

    public final void setMiterLimit(float arg) {
        miterLimit = arg;
    }

    /**
     * Obtains the current drawing position in logical units.
     *
     * @return Current drawing position.
     */
    public final long getPenPosition() {
        return penPosition;
    }

    /**
     * Sets the current drawing position in logical units.
     *
     * @param arg Current drawing position.
     */

    public final void setPenPosition(long arg) {
        penPosition = arg;
    }

    /**
     * Obtains current text alignment and margins.
     *
     * @return Current text alignment and margins.
     */
    public final int getTextAlignment() {
        return textAlignment;
    }

    /**
     * Sets current text alignment and margins.
     *
     * @param arg Current text alignment and margins.
     */

    public final void setTextAlignment(int arg) {
        textAlignment = arg;
    }

    /**
     * Obtains how a bitmap will be stretched when its size is scaled.
     *
     * @return The way how a bitmap will be stretched.
     */
    public final int getStretchMode() {
        return stretchMode;
    }

    /**
     * Sets how a bitmap will be stretched when its size is scaled.
     *
     * @param arg The way how a bitmap will be stretched.
     */

    public final void setStretchMode(int arg) {
        stretchMode = arg;
    }

    /**
     * Represents the window used to map logical coordinates to "normalized" coordinates.
     *
     * @return Window.
     */
    public final Rectangle2 getWindow() {
        return window;
    }

    public final void setWindow(Rectangle2 arg) {
        arg.copyTo(window);
    }

    /**
     * Represents the viewport used to transform "normalized" coordinates to device coordinates.
     *
     * @return Viewport.
     */
    public final Rectangle2 getViewport() {
        return viewport;
    }

    public final void setViewport(Rectangle2 rectangle) {
        rectangle.copyTo(viewport);
    }

    /**
     * Obtains pixel raster operation code
     *
     * @return Pixel raster operation code
     */
    public final long getRasterOp() {
        return rasterOp;
    }

    /**
     * Sets pixel raster operation code
     *
     * @param arg Pixel raster operation code
     */

    public final void setRasterOp(long arg) {
        rasterOp = arg;
    }

    /**
     * Obtains line cap type.
     *
     * @return Line cap type.
     */

    public final long getLineCap() {
        return lineCap;
    }

    /**
     * Sets line cap type.
     *
     * @param arg Line cap type.
     */

    public final void setLineCap(long arg) {
        lineCap = arg;
    }

    /**
     * Obtains text justification
     *
     * @return Text justification
     */
    public final long getTextJustification() {
        return textJustification;
    }

    /**
     * Sets text justification
     *
     * @param arg Text justification
     */

    public final void setTextJustification(long arg) {
        textJustification = arg;
    }

    /**
     * Obtains layout mode: text direction from right to left or vica versa.
     *
     * @return Layout mode: text direction from right to left or vica versa.
     */

    public final long getLayoutMode() {
        return layoutMode;
    }

    /**
     * Sets layout mode: text direction from right to left or vica versa.
     *
     * @param arg Layout mode: text direction from right to left or vica versa.
     */

    public final void setLayoutMode(long arg) {
        layoutMode = arg;
    }

    /**
     * Obtains dash pattern.
     *
     * @return Dash pattern.
     */

    public final Point2 getDashPattern() {
        return dashPattern;
    }

    public final void setDashPattern(Point2 arg) {
        arg.copyTo(dashPattern);
    }

    /**
     * Obtains currently selected object in GDI context
     *
     * @return Currently selected object in GDI context
     */
    public final GlyphBounds getSelectedObject() {
        return selectedObject;
    }

    /**
     * Sets currently selected object in GDI context
     *
     * @param arg Currently selected object in GDI context
     */

    public final void setSelectedObject(GlyphBounds arg) {
        selectedObject = arg;
    }

    /**
     * Obtains reference to GDI object (brush or pen)
     *
     * @return Reference to GDI object (brush or pen)
     */
    public final long getSelectedHandle() {
        return selectedHandle;
    }

    /**
     * Sets reference to GDI object (brush or pen)
     *
     * @param arg Reference to GDI object (brush or pen)
     */

    public final void setSelectedHandle(long arg) {
        selectedHandle = arg;
    }

    /**
     * Obtains  region.
     *
     * @return Region.
     */
    public final PointL getSelectedRegion() {
        return selectedRegion;
    }

    /**
     * @param arg Region.
     */

    public final void setSelectedRegion(PointL arg) {
        selectedRegion = arg;
    }

    /**
     * Obtains a type which performs drawing operations.
     *
     * @return A type which performs drawing operations.
     */

    public final Bitmap2 getPainter() {
        return painter;
    }

    /**
     * Sets a type which performs drawing operations and passes it to the renderer.
     *
     * @param arg A type which performs drawing operations.
     */
    public final void setPainter(Bitmap2 arg) {
        painter = arg;

        // The renderer is created in the constructor. This check covers setRenderer having stored
        // null.
        if (renderer != null) {
            renderer.setRenderSettings(painter);
        }

    }

    /**
     * Obtains the current renderer.
     *
     * @return Current renderer.
     */

    public final GraphicsRenderer getRenderer() {
        return renderer;
    }

    /**
     * Sets the current renderer.
     *
     * @param arg Current renderer.
     */

    public final void setRenderer(GraphicsRenderer arg) {
        renderer = arg;
    }

    /**
     * Obtains a copy of the device-dependent base matrix.
     *
     * @return Default matrix.
     */
    public final Matrix2 getBaseMatrix() {
        return baseMatrix.copy();
    }

    /**
     * Sets the base matrix.
     *
     * @param baseMatrix Matrix.
     */

    public final void setBaseMatrix(Matrix2 baseMatrix) {
        this.baseMatrix = baseMatrix;
        // Changes to the base, transform and device pen or stroke matrices set dirty. The other
        // setters do not.
        this.dirty = true;
    }

    /**
     * Represents page width in map modes MM.
     *
     * @return Default page width.
     */
    public final float getPageWidth() {
        return pageWidth;
    }

    /**
     * Sets page width.
     *
     * @param arg Page width.
     */

    public final void setPageWidth(float arg) {
        pageWidth = arg;
    }

    /**
     * Gets default page height in map modes MM.
     *
     * @return Default page height.
     */
    public final float getPageHeight() {
        return pageHeight;
    }

    /**
     * Sets page height.
     *
     * @param arg Page height.
     */

    public final void setPageHeight(float arg) {
        pageHeight = arg;
    }

    /**
     * Sets the transform size.
     *
     * @param value Transform size.
     */

    public final void setTransform(Size2 value) {
        value.copyTo(transform);
    }

    /**
     * Sets the inverse transform size.
     *
     * @param value Inverse transform size.
     */

    public final void setInverseTransform(Size2 value) {
        value.copyTo(inverseTransform);
    }

    /**
     * Obtains current pen.
     *
     * @return Current pen.
     */

    public final Brush2 getDevicePen() {
        return device.getResultList();
    }

    /**
     * Sets current pen.
     *
     * @param arg Current pen.
     */

    public final void setDevicePen(Brush2 arg) {
        device.setResultList(arg);
        this.dirty = true;
    }

    /**
     * Obtains current stroke.
     *
     * @return Current stroke.
     */

    public final Brush2 getDeviceStroke() {
        return device.getPendingResults();
    }

    /**
     * Sets current stroke.
     *
     * @param arg Current stroke.
     */

    public final void setDeviceStroke(Brush2 arg) {
        device.setPendingResults(arg);
        this.dirty = true;
    }

    /**
     * Obtains current viewport.
     *
     * @return Current viewport.
     */

    public final Rectangle2 getDeviceViewport() {
        return device.getIdentityMatrix();
    }

    /**
     * Sets current viewport.
     *
     * @param arg Current viewport.
     */

    public final void setDeviceViewport(Rectangle2 arg) {
        // The viewport is passed as a copy, so the later changes to the argument do not reach the
        // device.
        device.concatenateMatrix(arg.copy());
    }

    /**
     * Sets device clip matrix.
     *
     * @param arg Device clip region.
     */
    public final void setDeviceClipMatrix(Matrix2 arg) {
        device.setOperandStack(arg);
    }

    /**
     * Obtains window and viewport sizes transformation.
     *
     * @return Window and viewport sizes transformation.
     */

    public final Matrix2 getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * Sets window and viewport sizes transformation.
     *
     * @param arg Window and viewport sizes transformation.
     */

    public final void setTransformMatrix(Matrix2 arg) {
        transformMatrix = arg;
        this.dirty = true;
    }

    /**
     * Sets device transform matrix.
     *
     * @param value Device transform matrix.
     */

    public final void setDeviceTransformMatrix(Matrix2 value) {
        device.setPendingOperands(value);
    }

    /**
     * Gets or sets device handle.
     *
     * @return Device handle.
     */

    public final RenderSettings getDeviceHandle() {
        return device.getContainer();
    }

    /**
     * Gets or sets device handle.
     *
     * @param arg Device handle.
     */

    public final void setDeviceHandle(RenderSettings arg) {
        device.setContainer(arg);
    }

    /**
     * Obtains combined (transform * base) matrix.
     *
     * @return Combined (transform * base) matrix.
     */
    public final Matrix2 getCombinedMatrix() {
        Matrix2 coloredTransform = new Matrix2();

        coloredTransform.multiply(getTransformMatrix(),
                1);
        coloredTransform.multiply(getBaseMatrix(),
                1);

        return coloredTransform;
    }

    /**
     * Obtains saved states count.
     *
     * @return Saved states count.
     */

    public final int getSavedStateCount() {
        return savedStates.size();
    }

    /**
     * Creates stock GDI object by its code
     *
     * @param code Stock object code
     * @return GDI object
     */
    public final Object createStockObject(long code) {
        // The long code is narrowed to int so the 0x8000xxxx case labels match: 0x80000004L
        // narrows to the int 0x80000004, which is negative. Any code whose low 32 bits are not
        // listed falls to the default and yields null.
        switch (((int) code)) {
            case 0x80000000: {
                return new SolidBrush2(Color2.white().copy());
            }
            case 0x80000001: {
                return new SolidBrush2(Color2.fromArgb(0xFF, 0xC0, 0xC0, 0xC0).copy());
            }
            case 0x80000002: {
                return new SolidBrush2(Color2.fromArgb(0xFF, 0x80, 0x80, 0x80).copy());
            }
            case 0x80000003: {
                return new SolidBrush2(Color2.fromArgb(0xFF, 0x40, 0x40, 0x40).copy());
            }
            case 0x80000004: {
                return new SolidBrush2(Color2.black().copy());
            }
            // Code 0x80000005 and code 0x80000008 yield no object. The initial brushId 2147483653
            // equals 0x80000005, so a fresh state resolves to a null brush until another id is
            // set.
            case 0x80000005: {
                return null;
            }
            case 0x80000006: {
                Matrix2 mat = this.getCombinedMatrix();

                // The stock pen width is 2 divided by the sum of the absolute diagonal scale
                // entries of the combined matrix. For example, a scale of 2 on both axes gives 2 /
                // (2 + 2) = 0.5, so the stroke stays about one device unit wide after
                // transforming.
                float penWidth =
                        2 / (MathHelper.abs(mat.toArray()[0]) +
                                MathHelper.abs(mat.toArray()[3]));

                return new Pen2(Color2.white().copy(), penWidth);
            }
            case 0x80000007: {
                Matrix2 mat = this.getCombinedMatrix();

                float penWidth =
                        2 / (MathHelper.abs(mat.toArray()[0]) +
                                MathHelper.abs(mat.toArray()[3]));

                return new Pen2(Color2.black().copy(), penWidth);
            }
            case 0x80000008: {
                return null;
            }
            case 0x8000000A:
            case 0x8000000B:
            case 0x8000000C:
            case 0x8000000E:
            case 0x80000010:
            case 0x80000011: {
                // Every one of these codes shares the default family at size 12 with style 0. Code
                // 0x8000000D differs only in passing style 1.
                return FontLoader.createFont(ErrorLogger.getInstance().getDefaultFamily(), 12.0f, 0);
            }
            case 0x8000000D: {
                return FontLoader.createFont(ErrorLogger.getInstance().getDefaultFamily(), 12.0f, 1);
            }
            case 0x8000000F: {
                throw new NotImplementedException();
            }
            // These two codes return the currently selected brush or pen rather than building a
            // new object.
            case 0x80000012: {
                return this.getBrush();
            }
            case 0x80000013: {
                return this.getPen();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Resets all states for device output in default values.
     */
    public final void resetDefaults() {
        // Only the device stroke and viewport are reset. The other fields of this state keep their
        // values.
        this.setDeviceStroke(new Brush2());
        this.setDeviceViewport(Rectangle2.EMPTY.copy());
    }

    /**
     * Performs update for matrix with stored in windowing information.
     */
    public final void updateMapTransform() {
        float scaleX;
        float scaleY;
        float offsetX;
        float offsetY;

        // X and Y scale values
        scaleX = 0;
        scaleY = 0;

        final float LOMETREC_SCALE = 25.4f;

        // Calculate X and Y scale factors
        switch (((int) this.getMapMode())) {
            case 0x0001: {
                // Pixel units
                scaleX = 1;
                scaleY = 1;
                break;
            }
            // For value 2, a page width of 210 gives scaleX = 21 and scaleY = -21. The negative
            // sign flips the Y axis.
            case 0x0002: {
                // Value of map mode MM_LOMETRIC is 2
                // Measurement units 0.1 mm
                scaleX = this.getPageWidth() / 10;
                scaleY = -(this.getPageHeight() / 10);
                break;
            }
            case 0x0003: {
                // Value of map mode MM_HIMETRIC is 3
                // Measurement units 0.01 mm
                scaleX = this.getPageWidth() / 100;
                scaleY = -(this.getPageHeight() / 100);
                break;
            }
            // A zero low 32 bits falls back to 2147483652L, which is 0x80000004, the black solid
            // brush.
            case 0x0004: {
                // Value of map mode MM_LOENGLISH is 4
                // Measurement units 0.01 inch
                scaleX = this.getPageWidth() * LOMETREC_SCALE / 100;
                scaleY = -(this.getPageHeight() * LOMETREC_SCALE / 100);
                break;
            }
            case 0x0005: {
                // Value of map mode MM_HIENGLISH is 5
                // Measurement units 0.001 inch
                scaleX = this.getPageWidth() * LOMETREC_SCALE / 1000;
                scaleY = -(this.getPageHeight() * LOMETREC_SCALE / 1000);
                // Matrix2.invert is applied to a copy of the combined matrix, not to the stored
                // one.
                break;
            }
            case 0x0006: {
                // Value of map mode MM_TWIPS is 6
                // Measurement units 1/1440 inch
                scaleX = this.getPageWidth() * LOMETREC_SCALE / 1440;
                scaleY = -(this.getPageHeight() * LOMETREC_SCALE / 1440);
                break;
            }
            // For values 7 and 8, the scale is window size over viewport size. It falls back to 1
            // when either rectangle is empty, so a zero viewport size is never used as a divisor.
            // For example, a window width of 200 over a viewport width of 100 gives 2.
            case 0x0007:
            case 0x0008: {
                // Isotropic and anisotropic
                scaleX = !this.getWindow().isEmpty() && !this.getViewport().isEmpty() ?
                        (float) this.getWindow().getWidth() / this.getViewport().getWidth() : 1;
                scaleY = !this.getWindow().isEmpty() && !this.getViewport().isEmpty() ?
                        (float) this.getWindow().getHeight() / this.getViewport().getHeight() : 1;
                break;
            }
            case 0x0000:
            default: {
                return;
            }
        }

        // X and Y offset values
        offsetX = -this.getViewport().getX() * scaleX + this.getWindow().getX();

        // The offset maps the viewport origin onto the window origin in the scaled space. With a
        // viewport X of 10, a scale of 2 and a window X of 5, offsetX = -10 * 2 + 5 = -15.
        offsetY = -this.getViewport().getY() * scaleY + this.getWindow().getY();

        // A zero low 32 bits selects 2147483665L, which is 0x80000011, the default family at size
        // 12 with style 0.
        Matrix2 matrix = new Matrix2();

        matrix.translate10(offsetX, offsetY);

        // Only LogFont entries are accepted; any other entry type throws ArgumentException.
        matrix.scale(scaleX, scaleY);

        // The translation is applied before the scale. setBaseMatrix also marks the state dirty.
        this.setBaseMatrix(matrix);
    }

    /**
     * Applies clipping using region.
     *
     * @param region Region data.
     */

    public final void applyRegion(Os2Metrics region) {
        throw new NotImplementedException();
    }

    /**
     * Returns brush object associated with object stored in resource table.
     *
     * @param objectId Handle of object stored in a resource table.
     * @return Brush object associated with object stored in resource table.
     */

    public final Paint2 resolveBrush(long objectId) {
        Paint2 brush = null;

        // Create stock object
        if (EnumBase.isDefined(ObjectCasts.typeOf(StockObjects.class), objectId)) {
            // An id of 0 leaves the palette null. When the table has no entry for the id, null is
            // returned and nothing is cached, so the lookup repeats on the next call.
            brush = (Paint2) createStockObject((objectId & 0xFFFFFFFFL));
        } else {
            Item entity = getResourceTable().getObject(objectId);

            if (ObjectCasts.isInstanceOf(entity, BrushObject.class)) {
                brush = ((BrushObject) entity).createBrush(this);
            } else if (ObjectCasts.isInstanceOf(entity, DibImage.class)) {
                brush = new TextureBrush(((DibImage) entity).toBitmap(this.getPalette()));
            }
        }

        return brush;
    }

    /**
     * Saves current device state.
     */

    public final void saveState() {
        // Saving calls getPen, getBrush, getFont, getPalette and getColorSpace. This forces lazy
        // objects to resolve, so saving can throw for unknown resource types. The resource table
        // must be set beforehand.
        RenderContext2 state = new RenderContext2();

        state.setDuration(this.getLayoutMode());
        state.copyStartEdgesTo(this.getForegroundColor().copy());
        state.setBytesWritten(this.getPenPosition());

        state.setSegmentCount(this.getBkMode());
        state.setColumnCount(this.getPolyFillMode());
        state.copyMarkersTo(this.getDashPattern().copy());

        state.setFontInfo(this.getSelectedObject());

        // Color space follows the same rules as the palette: id 0 or a missing entry gives null,
        // and an unknown entry type throws.
        state.setNextSource(this.getDeviceStroke().copy());
        state.copyPendingTo(this.getDeviceViewport().copy());
        state.setPrevSource(this.getPenAttributes());

        state.setStartTime(this.getRasterOp());
        state.setBaseline(this.getSelectedHandle());

        state.setTimestamp(this.getTextJustification());
        state.setStopTime(this.getLineCap());
        state.setScale(this.getMiterLimit());
        state.setTotalLength(this.getMapMode());
        state.copyStartPointsTo(this.getShapeStart().copy());

        state.setPageIndex(this.getTextAlignment());
        state.setEndOffset(this.getColorSpaceId());
        state.setStartOffset(this.getPaletteId());

        // Use the getters so that stock and cached objects are resolved before saving
        state.setPositionX(this.getPenId());
        state.setPositionY(this.getBrushId());

        state.setOffsetY(this.getFontId());
        state.setTokenizer(this.getPen());
        state.setBrush(this.getBrush());
        state.setClipState(this.getFont());
        state.setImageSource(this.getPalette());
        state.setUserData(this.getColorSpace());
        state.setDecoder(this.getInitialClipRegion());
        state.setRowIndex(this.getStretchMode());
        state.setElapsedTime(this.getTextCharExtra());
        state.copyEndEdgesTo(this.getBackgroundColor().copy());
        state.setSelectedRegion(this.getSelectedRegion());
        state.copyLeftBordersTo(this.getWindow().copy());
        state.copyRightBordersTo(this.getViewport().copy());
        state.setBuffer(this.getTransformMatrix().copy());
        // The resource table is stored in the snapshot so restoreState can compare the saved
        // entries with the live table.
        state.setParentNode(this.getResourceTable().copy());
        state.setLayoutBox(this.getRenderer());


        this.savedStates.push(state);
    }

    /**
     * Restores saved states to a current GraphicsContext state. This method restores both source and device coordinates states.
     *
     * @param savedDc Save DC ID or previous state index num.
     */

    public final void restoreState(int savedDc) {
        RenderContext2 st = null;

        // For a non-negative savedDc, states are popped until exactly savedDc remain, and the last
        // one popped is applied. With 5 saved states and savedDc = 2, three are popped and the
        // state at index 2 is restored. savedDc must be less than the count, otherwise
        // ArgumentException is thrown.
        if (savedDc >= 0) {
            if (this.getSavedStateCount() <= savedDc) {
                throw new ArgumentException("savedDc greater than number of elements in the stack");
            }
            // Remove all levels between current and savedDC one
            while (this.getSavedStateCount() > savedDc) {
                st = this.savedStates.pop();
            }

        } else if (savedDc < 0) {
            // Restore savedDc saved states from the end, stopping when the stack is empty.
            for (; savedDc < 0 && this.getSavedStateCount() > 0; savedDc++) {
                st = this.savedStates.pop();
            }
        }
        // Nothing is changed when no state was popped, for example when savedDc is negative and
        // the stack is empty.
        if (st != null) {
            this.setLayoutMode(st.getDuration());
            this.setForegroundColor(st.getStartEdges().copy());
            this.setPenPosition(st.getBytesWritten());

            this.setBkMode(st.getSegmentCount());
            this.setPolyFillMode(st.getColumnCount());
            this.setDashPattern(st.getMarkers().copy());

            this.setSelectedObject(st.getFontInfo());

            this.setDeviceStroke(st.getNextSource().copy());
            this.setPenAttributes(st.getPrevSource());

            this.setRasterOp(st.getStartTime());
            this.setSelectedHandle(st.getBaseline());

            this.setTextJustification(st.getTimestamp());
            this.setLineCap(st.getStopTime());
            this.setMiterLimit(st.getScale());
            this.setMapMode(st.getTotalLength());
            this.setShapeStart(st.getStartPoints().copy());
            this.setTextAlignment(st.getPageIndex());

            // Restore the pen only if the saved table entry still matches the current one
            Item tableResource = this.getResourceTable().getObject(st.getPositionX());
            Item stackResource = st.getParentNode().getObject(st.getPositionX());
            if (stackResource != null && stackResource.equals(tableResource)) {
                // setPenId clears the cached pen, so it must run before setPen, or the restored
                // pen would be discarded.
                this.setPenId(st.getPositionX());
                this.setPen(st.getTokenizer());
            }

            // Restore the brush only if the saved table entry still matches the current one
            tableResource = this.getResourceTable().getObject(st.getPositionY());
            stackResource = st.getParentNode().getObject(st.getPositionY());
            if (stackResource != null && stackResource.equals(tableResource)) {
                this.setBrushId(st.getPositionY());
                this.setBrush(st.getPaintHandler());
            }

            // The id setters clear the cached palette, color space and font. The cached objects
            // are therefore set after their ids; reversing the order would leave them null and
            // force a re-lookup.
            this.setColorSpaceId(st.getEndOffset());
            this.setPaletteId(st.getStartOffset());
            this.setFontId(st.getOffsetY());

            this.setFont(st.getClipState());

            this.setPalette(st.getImageSource());
            this.setColorSpace(st.getUserData());
            this.setInitialClipRegion(st.getDecoder());
            this.setStretchMode(st.getRowIndex());

            this.setTextCharExtra(st.getElapsedTime());
            this.setBackgroundColor(st.getEndEdges().copy());
            this.setSelectedRegion(st.getSelectedRegion());
            this.setWindow(st.getLeftBorders().copy());
            this.setViewport(st.getRightBorders().copy());
            this.setTransformMatrix(st.getBuffer().copy());
            // The renderer is replaced with the one captured at save time.
            this.setRenderer(st.getLayoutBox());
        }
    }
}
