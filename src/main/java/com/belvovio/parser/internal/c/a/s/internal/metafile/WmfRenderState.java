/*
 * Holds the mutable drawing state that WMF record handlers read and change while records are
 * replayed: window and viewport rectangles, map mode, matrices, a fixed-size object table,
 * selected objects, colors, text and fill modes, and a stack of saved states. Changing the map
 * mode or the window or viewport origin rebuilds the world matrix from computeMappingMatrix, while
 * the copy...To methods replace rectangles without a rebuild. Object records go through addObject,
 * selectObject, selectPalette and deleteObject, which index the table with the low 16 bits of the
 * given index. saveState snapshots most fields onto the stack and restoreState writes a chosen
 * snapshot back.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShapeStyle;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.ItemTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class WmfRenderState {
    private RenderSettings owner;
    /**
     * Set only through setWindowWidth and setWindowHeight; they scale map modes 2 to 6 in
     * computeMappingMatrix and stay 0 until set, which makes those scales 0.
     */
    private float windowWidth;
    private float windowHeight;
    private MetafileImage source;
    /**
     * Starts at 1, which computeMappingMatrix treats as scale 1 with only the window-to-viewport
     * offset.
     */
    private int mapMode = 1;
    /**
     * qualifiedName holds the window rectangle returned by getWindowExtent, and namespace holds
     * the viewport rectangle returned by getViewportExtent.
     */
    private Rectangle2 qualifiedName = new Rectangle2();
    private Rectangle2 namespace = new Rectangle2();
    private Brush2 name = new Brush2();
    /**
     * Taken from the boolean constructor argument, or from the source header's type being 2.
     */
    private boolean extendedHeader;
    private Matrix2 worldMatrix;
    private Matrix2 pageMatrix;
    private Matrix2 deviceMatrix;
    /**
     * Fixed-size slot array; its length, set by setObjectTable, bounds every index-based lookup
     * below.
     */
    private Object[] objectTable;
    /**
     * incrementSuffix is the object returned by getCurrentObject, which selectObject sets for
     * brush records, Paint2 and ShapeStyle objects.
     */
    private Paint2 incrementSuffix;
    private Pen2 palette;
    /**
     * brush holds the FontRecord last selected, and font holds the ItemTable built by
     * selectPalette.
     */
    private FontRecord brush;
    private Color2 textColor;
    private Color2 backgroundColor;
    private Point2 penPosition;
    private Bitmap2 pen;
    private Bitmap2 fillBrush;
    private ItemTable font;
    /**
     * Snapshots pushed by saveState and popped by restoreState.
     */
    private Stack<GraphicsState2> stateStack;
    private Brush2 path;
    private int regionMode;
    private boolean clipEnabled;
    /**
     * clone is the path stored by setClipPath.
     */
    private Brush2 clone;
    private Matrix2 baseMatrix;
    /**
     * Starts as a square from -4194304 to 4194304 on both axes; MetafileBoundsCalculator clips
     * each record's bounds to it.
     */
    private Rectangle2 frameBounds;
    private boolean flatten;
    private int textDirection;
    private int backgroundMode = 2;
    private int textAlign = 0;
    private int polyFillMode = 0;
    private int textCharExtra = 13;
    private int rasterOp = 0;
    private int stretchMode = 3;
    private short extraFlags = 0;

    /**
     * Builds a state with no source image, so getSourceWidth and getSourceHeight return 0; the
     * argument becomes the extended-header flag, overriding the true set at the top.
     */
    public WmfRenderState(boolean z) {
        this.extendedHeader = true;
        this.qualifiedName = new Rectangle2();
        this.namespace = new Rectangle2();
        this.clone = new Brush2();
        this.stateStack = new Stack<>();
        this.name = new Brush2();
        this.worldMatrix = new Matrix2();
        this.pageMatrix = new Matrix2();
        this.deviceMatrix = new Matrix2();
        this.clipEnabled = false;
        this.baseMatrix = new Matrix2();
        this.frameBounds = new Rectangle2(-4194304, -4194304, 8388608, 8388608);
        this.textColor = Color2.defaultForeground().copy();
        this.backgroundColor = Color2.defaultBackground().copy();
        this.penPosition = new Point2(0, 0);
        this.objectTable = new Object[0];
        this.extendedHeader = z;
    }

    /**
     * Same defaults as the boolean constructor, but keeps the source image and derives the
     * extended-header flag from its header type being 2; source must not be null because its
     * header is read here.
     */
    public WmfRenderState(MetafileImage source) {
        this.extendedHeader = true;
        this.qualifiedName = new Rectangle2();
        this.namespace = new Rectangle2();
        this.clone = new Brush2();
        this.stateStack = new Stack<>();
        this.name = new Brush2();
        this.worldMatrix = new Matrix2();
        this.pageMatrix = new Matrix2();
        this.deviceMatrix = new Matrix2();
        this.clipEnabled = false;
        this.baseMatrix = new Matrix2();
        this.frameBounds = new Rectangle2(-4194304, -4194304, 8388608, 8388608);
        this.textColor = Color2.defaultForeground().copy();
        this.backgroundColor = Color2.defaultBackground().copy();
        this.penPosition = new Point2(0, 0);
        this.objectTable = new Object[0];
        this.source = source;
        this.extendedHeader = this.source.getHeader().getType() == 2;
    }

    public final int getMapMode() {
        return this.mapMode;
    }

    /**
     * Order matters: the isotropic adjustment may resize the viewport, and the world matrix is
     * rebuilt afterwards so it uses the adjusted size. The rebuild replaces any world matrix set
     * earlier.
     */
    public final void setMapMode(int i) {
        this.mapMode = i;
        updateIsotropicScale();
        updateBaseMatrix();
    }

    public final Rectangle2 getWindowExtent() {
        return this.qualifiedName;
    }

    /**
     * Replaces the window rectangle without rebuilding the world matrix; computeMappingMatrix
     * still sees the new values when called directly.
     */
    public final void copyWindowExtentTo(Rectangle2 rectangle2) {
        rectangle2.copyTo(this.qualifiedName);
    }

    /**
     * Moves the window origin only, keeping its size, then rebuilds the world matrix.
     */
    public final void setWindowExtent(Point2 point2) {
        this.qualifiedName.setLocation(point2.copy());
        updateBaseMatrix();
    }

    public final Rectangle2 getViewportExtent() {
        return this.namespace;
    }

    public final void copyViewportExtentTo(Rectangle2 rectangle2) {
        rectangle2.copyTo(this.namespace);
    }

    public final void setViewportExtent(Point2 point2) {
        this.namespace.setLocation(point2.copy());
        updateBaseMatrix();
    }

    /**
     * Resizes the viewport while keeping its origin, then rebuilds the world matrix.
     */
    public final void setViewportSize(Size2 size2) {
        this.namespace.setSize(size2.copy());
        updateBaseMatrix();
    }

    /**
     * The matrix getters return copies, but the setters store the given matrix itself.
     */
    public final Matrix2 getWorldMatrix() {
        return this.worldMatrix.copy();
    }

    public final void setWorldMatrix(Matrix2 matrix2) {
        this.worldMatrix = matrix2;
    }

    public final Matrix2 getPageMatrix() {
        return this.pageMatrix.copy();
    }

    public final void setPageMatrix(Matrix2 matrix2) {
        this.pageMatrix = matrix2;
    }

    public final Matrix2 getDeviceMatrix() {
        return this.deviceMatrix.copy();
    }

    public final void setDeviceMatrix(Matrix2 matrix2) {
        this.deviceMatrix = matrix2;
    }

    public final void setBaseMatrix(Matrix2 matrix2) {
        this.baseMatrix = matrix2;
    }

    public final void setClipPath(Brush2 brush2) {
        this.clone = brush2;
    }

    /**
     * Returns the live array, so writes through it change the table that the index methods use.
     */
    public final Object[] getObjectTable() {
        return this.objectTable;
    }

    public final void setObjectTable(Object[] objArr) {
        this.objectTable = objArr;
    }

    public final Paint2 getCurrentObject() {
        return this.incrementSuffix;
    }

    public final void setCurrentObject(Paint2 paint2) {
        this.incrementSuffix = paint2;
    }

    public final Pen2 getPalette() {
        return this.palette;
    }

    public final void setPalette(Pen2 pen2) {
        this.palette = pen2;
    }

    public final void setPath(Brush2 brush2) {
        this.path = brush2;
    }

    public final FontRecord getBrush() {
        return this.brush;
    }

    public final void setBrush(FontRecord fontRecord) {
        this.brush = fontRecord;
    }

    public final ItemTable getFont() {
        return this.font;
    }

    public final void setFont(ItemTable itemTable) {
        this.font = itemTable;
    }

    public final Color2 getTextColor() {
        return this.textColor;
    }

    /**
     * The color, pen position and frame copy methods write into the existing field objects rather
     * than replacing them.
     */
    public final void copyTextColorTo(Color2 color2) {
        color2.copyTo(this.textColor);
    }

    public final int getBackgroundMode() {
        return this.backgroundMode;
    }

    public final void setBackgroundMode(int i) {
        this.backgroundMode = i;
    }

    public final Color2 getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void copyBackgroundColorTo(Color2 color2) {
        color2.copyTo(this.backgroundColor);
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    public final void setTextAlign(int i) {
        this.textAlign = i;
    }

    public final int getPolyFillMode() {
        return this.polyFillMode;
    }

    public final void setPolyFillMode(int i) {
        this.polyFillMode = i;
    }

    public final Point2 getPenPosition() {
        return this.penPosition;
    }

    public final void copyPenPositionTo(Point2 point2) {
        point2.copyTo(this.penPosition);
    }

    public final int getTextCharExtra() {
        return this.textCharExtra;
    }

    public final void setTextCharExtra(int i) {
        this.textCharExtra = i;
    }

    public final Bitmap2 getPen() {
        return this.pen;
    }

    public final void setPen(Bitmap2 bitmap2) {
        this.pen = bitmap2;
    }

    public final Bitmap2 getFillBrush() {
        return this.fillBrush;
    }

    public final void setFillBrush(Bitmap2 bitmap2) {
        this.fillBrush = bitmap2;
    }

    public final boolean isFlatten() {
        return this.flatten;
    }

    public final void setFlatten(boolean z) {
        this.flatten = z;
    }

    public final Brush2 getTransform() {
        return this.name;
    }

    public final void setTransform(Brush2 brush2) {
        this.name = brush2;
    }

    public final int getTextDirection() {
        return this.textDirection;
    }

    public final void setTextDirection(int i) {
        this.textDirection = i;
    }

    public final int getRasterOp() {
        return this.rasterOp;
    }

    public final void setRasterOp(int i) {
        this.rasterOp = i;
    }

    public final int getStretchMode() {
        return this.stretchMode;
    }

    public final void setStretchMode(int i) {
        this.stretchMode = i;
    }

    public final short getExtraFlags() {
        return this.extraFlags;
    }

    public final void setExtraFlags(short s) {
        this.extraFlags = s;
    }

    public final int getRegionMode() {
        return this.regionMode;
    }

    public final void setRegionMode(int i) {
        this.regionMode = i;
    }

    public final boolean isClipEnabled() {
        return this.clipEnabled;
    }

    public final void setClipEnabled(boolean z) {
        this.clipEnabled = z;
    }

    /**
     * Returns 0 when the state was built without a source image.
     */
    public final int getSourceWidth() {
        if (this.source != null) {
            return this.source.getHeader().getWidth();
        }
        return 0;
    }

    public final int getSourceHeight() {
        if (this.source != null) {
            return this.source.getHeader().getHeight();
        }
        return 0;
    }

    public final boolean isExtendedHeader() {
        return this.extendedHeader;
    }

    public final Rectangle2 getFrameBounds() {
        return this.frameBounds;
    }

    public final void copyFrameBoundsTo(Rectangle2 rectangle2) {
        rectangle2.copyTo(this.frameBounds);
    }

    /**
     * Matrices, window and viewport rectangles, colors, pen position, transform path and frame
     * bounds are copied, and the current object and palette are deep-cloned. The FontRecord and
     * ItemTable are stored as references, so later changes to those objects show up on restore.
     * Each field goes into the GraphicsState2 property that restoreState reads back, for example
     * the map mode into rotation and the text color into line dash.
     */
    public final void saveState() {
        GraphicsState2 graphicsState2 = new GraphicsState2();
        graphicsState2.setRotation(getMapMode());
        graphicsState2.setPosition(getWindowExtent().copy());
        graphicsState2.setSize(getViewportExtent().copy());
        if (getWorldMatrix() != null) {
            graphicsState2.setBrush(getWorldMatrix().copy());
        }
        if (getPageMatrix() != null) {
            graphicsState2.setPen(getPageMatrix().copy());
        }
        if (getDeviceMatrix() != null) {
            graphicsState2.setFill(getDeviceMatrix().copy());
        }
        if (getCurrentObject() != null) {
            graphicsState2.setTransform((Paint2) getCurrentObject().deepClone());
        }
        if (getPalette() != null) {
            graphicsState2.setClip((Pen2) getPalette().deepClone());
        }
        graphicsState2.setFont(getBrush());
        graphicsState2.setColorSpace(getFont());
        graphicsState2.setLineDash(getTextColor().copy());
        graphicsState2.setStrokeWidth(getBackgroundMode());
        graphicsState2.setDashPattern(getBackgroundColor().copy());
        graphicsState2.setLineCap(getTextAlign());
        graphicsState2.setLineJoin(getPolyFillMode());
        graphicsState2.setBounds(getPenPosition().copy());
        graphicsState2.setMiterLimit(getTextCharExtra());
        if (getTransform() != null) {
            graphicsState2.setShadow(getTransform().copy());
        }
        graphicsState2.setOrigin(getFrameBounds().copy());
        graphicsState2.setTextSpacing(getTextDirection());
        graphicsState2.setWordSpacing(getRasterOp());
        graphicsState2.setHorizontalScale(getStretchMode());
        graphicsState2.setRenderMode(getExtraFlags());
        graphicsState2.setLeading(getRegionMode());
        graphicsState2.setVisible(isClipEnabled());
        this.stateStack.push(graphicsState2);
    }

    // A non-negative value keeps that many saved states; a negative one pops that many.
    public final void restoreState(short s) {
        GraphicsState2 graphicsState2 = null;
        // Example for a non-negative count: with 5 saved states and s = 2, three are popped and
        // the last one popped (the third pushed) is restored, leaving 2; with 2 or fewer saved,
        // nothing changes.
        if (s >= 0) {
            if (this.stateStack.size() <= s) {
                return;
            }
            while (this.stateStack.size() > s) {
                graphicsState2 = this.stateStack.pop();
            }
        } else if (s < 0) {
            // Example: s = -1 pops and restores the most recent state; s = -3 pops three and
            // restores the third most recent.
            for (int i = s; i < 0; i++) {
                graphicsState2 = this.stateStack.pop();
            }
        }
        // Fields are written back directly, so the world matrix returns as saved rather than being
        // rebuilt from the restored extents and map mode.
        if (graphicsState2 != null) {
            this.mapMode = graphicsState2.getRotation();
            this.worldMatrix = graphicsState2.getBrush();
            copyWindowExtentTo(graphicsState2.getPosition().copy());
            copyViewportExtentTo(graphicsState2.getSize().copy());
            this.pageMatrix = graphicsState2.getPen();
            this.deviceMatrix = graphicsState2.getFill();
            this.incrementSuffix = graphicsState2.getTransform();
            this.palette = graphicsState2.getClip();
            this.brush = graphicsState2.getFont();
            this.font = graphicsState2.getColorSpace();
            graphicsState2.getLineDash().copyTo(this.textColor);
            this.backgroundMode = graphicsState2.getStrokeWidth();
            graphicsState2.getDashPattern().copyTo(this.backgroundColor);
            this.textAlign = graphicsState2.getLineCap();
            this.polyFillMode = graphicsState2.getLineJoin();
            graphicsState2.getBounds().copyTo(this.penPosition);
            this.textCharExtra = graphicsState2.getMiterLimit();
            this.name = graphicsState2.getShadow();
            copyFrameBoundsTo(graphicsState2.getOrigin().copy());
            this.textDirection = graphicsState2.getTextSpacing();
            this.rasterOp = graphicsState2.getWordSpacing();
            this.stretchMode = graphicsState2.getHorizontalScale();
            this.extraFlags = graphicsState2.getRenderMode();
            setRegionMode(graphicsState2.getLeading());
            setClipEnabled(graphicsState2.isVisible());
        }
    }

    /**
     * Stores the object in the first empty slot; when every slot is taken, the object is not
     * stored and no error is raised.
     */
    public final void addObject(Object obj) {
        for (int i = 0; i < this.objectTable.length; i++) {
            if (this.objectTable[i] == null) {
                this.objectTable[i] = obj;
                return;
            }
        }
    }

    /**
     * The index is read as an unsigned 16-bit value, so -1 becomes 65535, and anything at or past
     * the table length throws. A brush record is converted to a Paint2, a Paint2 is returned as
     * is, and an empty slot or any other object gives null.
     */
    public final Paint2 getPaintObject(int i) {
        Paint2 paint2 = null;
        if ((i & 0xffff) >= this.objectTable.length) {
            throw new IndexOutOfRangeException("object index greater then wmf object table size");
        }
        Object obj = this.objectTable[i & 0xffff];
        if (ObjectCasts.isInstanceOf(obj, BrushRecord.class)) {
            paint2 = ObjectCasts.castTo(obj, BrushRecord.class).toPaint();
        } else if (ObjectCasts.isInstanceOf(obj, Paint2.class)) {
            paint2 = (Paint2) obj;
        }
        return paint2;
    }

    /**
     * Returns a path built from an OutlineSegments entry, and null for anything else in the slot.
     */
    public final Brush2 getPathObject(int i) {
        Brush2 brush2 = null;
        if ((i & 0xffff) >= this.objectTable.length) {
            throw new IndexOutOfRangeException("object index greater then wmf object table size");
        }
        Object obj = this.objectTable[i & 0xffff];
        if (ObjectCasts.isInstanceOf(obj, OutlineSegments.class)) {
            brush2 = ObjectCasts.castTo(obj, OutlineSegments.class).buildSegments();
        }
        return brush2;
    }

    /**
     * Checks the slot's type in this order and updates one piece of state: brush records, Paint2
     * and ShapeStyle objects become the current object, a FontRecord becomes the brush field, and
     * OutlineSegments become the path. An empty slot or any other type leaves the state unchanged.
     */
    public final void selectObject(int i) {
        if ((i & 0xffff) >= this.objectTable.length) {
            throw new IndexOutOfRangeException("object index greater then wmf object table size");
        }
        Object obj = this.objectTable[i & 0xffff];
        if (ObjectCasts.isInstanceOf(obj, BrushRecord.class)) {
            setCurrentObject(ObjectCasts.castTo(obj, BrushRecord.class).toPaint());
            return;
        }
        if (ObjectCasts.isInstanceOf(obj, Paint2.class)) {
            setCurrentObject((Paint2) obj);
            return;
        }
        if (ObjectCasts.isInstanceOf(obj, ShapeStyle.class)) {
            setCurrentObject(ObjectCasts.castTo(obj, ShapeStyle.class).toTextStyle());
            return;
        }
        if (ObjectCasts.isInstanceOf(obj, FontRecord.class)) {
            setBrush(ObjectCasts.castTo(obj, FontRecord.class));
        } else if (ObjectCasts.isInstanceOf(obj, OutlineSegments.class)) {
            setPath(ObjectCasts.castTo(obj, OutlineSegments.class).buildSegments());
        }
    }

    /**
     * Clears the slot so a later addObject can reuse it; an object already taken into the state
     * stays selected.
     */
    public final void deleteObject(int i) {
        if ((i & 0xffff) >= this.objectTable.length) {
            throw new IndexOutOfRangeException("object index is greater then wmf object table size");
        }
        this.objectTable[i & 0xffff] = null;
    }

    /**
     * Throws ArgumentException unless the slot holds an EntryTable; its blocks become the
     * ItemTable stored in the font field.
     */
    public final void selectPalette(int i) {
        if ((i & 0xffff) >= this.objectTable.length) {
            throw new IndexOutOfRangeException("Palette index greater then wmf object table size");
        }
        Object obj = this.objectTable[i & 0xffff];
        if (!ObjectCasts.isInstanceOf(obj, EntryTable.class)) {
            throw new ArgumentException("Selected object is not WmfPalette object");
        }
        setFont(ItemTable.fromBlocks(ObjectCasts.castTo(obj, EntryTable.class)));
    }

    /**
     * Starts from a new Matrix2 and folds in copies of the world, device and page matrices in that
     * sequence, each with order argument 1.
     */
    public final Matrix2 getCombinedMatrix() {
        Matrix2 matrix2 = new Matrix2();
        matrix2.multiply(getWorldMatrix(), 1);
        matrix2.multiply(getDeviceMatrix(), 1);
        matrix2.multiply(getPageMatrix(), 1);
        return matrix2;
    }

    // Window-to-viewport mapping for the current map mode.
    public final Matrix2 computeMappingMatrix() {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        float mmPerInch = 25.4f;
        float scaleY;
        float scaleX;
        // Modes 2 to 6 scale by the windowWidth and windowHeight fields with the Y scale negated,
        // for example windowWidth 4 in mode 3 gives scaleX 0.04.
        switch (getMapMode()) {
            case 1:
                scaleY = 1.0f;
                scaleX = 1.0f;
                break;
            case 2:
                scaleX = this.windowWidth / 10.0f;
                scaleY = -this.windowHeight / 10.0f;
                break;
            case 3:
                scaleX = this.windowWidth / 100.0f;
                scaleY = -this.windowHeight / 100.0f;
                break;
            case 4:
                scaleX = this.windowWidth * mmPerInch / 100.0f;
                scaleY = -this.windowHeight * mmPerInch / 100.0f;
                break;
            case 5:
                scaleX = this.windowWidth * mmPerInch / 1000.0f;
                scaleY = -this.windowHeight * mmPerInch / 1000.0f;
                break;
            case 6:
                scaleX = this.windowWidth * mmPerInch / 1440.0f;
                scaleY = -this.windowHeight * mmPerInch / 1440.0f;
                break;
            case 7:
            case 8:
                // Example: a viewport 200 by 100 and a window 100 by 100 give scaleX 2 and scaleY
                // 1; if either rectangle is empty, both scales fall back to 1.
                scaleX = !getViewportExtent().isEmpty() && !getWindowExtent().isEmpty() ? (float) getViewportExtent().getWidth() / getWindowExtent().getWidth() : 1.0f;
                scaleY = !getViewportExtent().isEmpty() && !getWindowExtent().isEmpty() ? (float) getViewportExtent().getHeight() / getWindowExtent().getHeight() : 1.0f;
                break;
            // Any other map mode yields a new Matrix2 with no translation or scaling applied.
            default:
                return new Matrix2();
        }
        // The offset moves the window origin onto the viewport origin: window x 50, scaleX 2 and
        // viewport x 10 give translateX -50 * 2 + 10 = -90.
        float translateX = -getWindowExtent().getX() * scaleX + getViewportExtent().getX();
        float translateY = -getWindowExtent().getY() * scaleY + getViewportExtent().getY();
        Matrix2 matrix2 = new Matrix2();
        matrix2.translate10(translateX, translateY);
        matrix2.scale(scaleX, scaleY);
        return matrix2;
    }

    /**
     * Overwrites the world matrix with a fresh mapping matrix, discarding any world matrix set
     * before.
     */
    public final void updateBaseMatrix() {
        setWorldMatrix(computeMappingMatrix());
    }

    // Isotropic mode: both axes use the smaller absolute scale, keeping their signs.
    public final void updateIsotropicScale() {
        if (getMapMode() != 7) {
            return;
        }
        // Example: a viewport 200 by -100 and a window 100 by 100 give scales 2 and -1, so the
        // smaller magnitude 1 is used and the viewport becomes 100 by -100.
        double scaleX = (float) getViewportExtent().getWidth() / getWindowExtent().getWidth();
        double scaleY = (float) getViewportExtent().getHeight() / getWindowExtent().getHeight();
        double scale = MathHelper.min(MathHelper.abs(scaleX), MathHelper.abs(scaleY));
        Rectangle2 viewport = getViewportExtent().copy();
        viewport.setSize(new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(getWindowExtent().getWidth() * scale * MathHelper.sign(scaleX))), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(getWindowExtent().getHeight() * scale * MathHelper.sign(scaleY))), 14)));
        // Only the viewport size changes here; setMapMode rebuilds the world matrix right after
        // this call.
        copyViewportExtentTo(viewport.copy());
    }

    public final void setWindowWidth(float f) {
        this.windowWidth = f;
    }

    public final void setWindowHeight(float f) {
        this.windowHeight = f;
    }

    public final RenderSettings getOwner() {
        return this.owner;
    }

    public final void setOwner(RenderSettings renderSettings) {
        this.owner = renderSettings;
    }
}
