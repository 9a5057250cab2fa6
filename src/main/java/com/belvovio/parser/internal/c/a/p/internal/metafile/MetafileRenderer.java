/*
 * Plays a metafile onto a Canvas by turning its records into drawing calls. render stores the
 * header and canvas and builds the GDI object table: types 1 and 2 get one empty slot per declared
 * object, and types 3 to 5 get stock objects. It then creates a fresh RenderState and stacks,
 * resets the bounds, initializes the canvas when needed, and hands control to the subclass's
 * processRecords. The protected helpers change shared state: the RenderState (transform, selected
 * objects, clip region), the viewport bounds and the current point. restoreState pops what
 * saveState pushed, so each restore relies on an earlier save.
 */
package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;

public abstract class MetafileRenderer {
    private MetafileHeader metafileHeader;
    protected Canvas canvas;
    private RenderState renderState;
    private GenericStack<RenderState> stateStack;
    private GenericStack<RectangleF2> clipStack;
    private GdiObjectTable gdiObjects;
    /**
     * Viewport rectangle: setLocation and setSize replace it with a new object, while restoreState
     * writes saved values into the existing one.
     */
    private RectangleF2 currentBounds = RectangleF2.EMPTY.toRectangleF();
    private PointF2 currentPoint = PointF2.EMPTY.toPointF();
    /**
     * Not assigned in this class; processRecords implementations may set it, and render passes its
     * value to the callback.
     */
    protected boolean finished;

    /**
     * Maps the header type to a player: 1 and 2 give the WMF renderer, 3 to 5 the record player,
     * and any other value throws, matching the switch in render.
     */
    static MetafileRenderer createRenderer(int type) {
        switch (type) {
            case 1:
            case 2:
                return new WmfMetafileRenderer();
            case 3:
            case 4:
            case 5:
                return new MetafileRecordPlayer();
            default:
                throw new ArgumentException2("Unknown metafile type.");
        }
    }

    public void render(MetafileHeader header, Canvas canvas) {
        render(header, canvas, new RenderCallback());
    }

    /**
     * Every call resets the object table, state, stacks and bounds, so one renderer instance can
     * render several headers one after another.
     */
    public void render(MetafileHeader header, Canvas canvas, RenderCallback callback) {
        this.metafileHeader = header;
        this.canvas = canvas;
        switch (this.metafileHeader.getType()) {
            case 1:
            case 2:
                // Types 1 and 2 start with placeholder slots instead of stock objects; records
                // later address objects by index.
                this.gdiObjects = new GdiObjectTable(false);
                initHandles();
                break;
            case 3:
            case 4:
            case 5:
                // Types 3 to 5 start with the twenty stock objects at fixed positions.
                this.gdiObjects = new GdiObjectTable(true);
                initDefaultObjects();
                break;
            default:
                throw new ArgumentException2("Unknown metafile type.");
        }
        // Created only after the object table is built, and given this renderer.
        this.renderState = new RenderState(this);
        this.stateStack = new GenericStack<>();
        this.clipStack = new GenericStack<>();
        // Bounds restart at the origin with the default size, so nothing from an earlier render
        // leaks in.
        this.currentBounds = new RectangleF2(PointF2.EMPTY.toPointF(), MetafileHeader.DEFAULT_SIZE.toSizeF());
        // The canvas is initialized except for type 1 or a null canvas; state and drawing helpers
        // later use the canvas without a null check.
        if (!(this.metafileHeader.getType() == 1 || this.canvas == null)) {
            this.canvas.initialize();
        }
        processRecords();
        // Runs after all records are processed and receives the finished flag.
        callback.invoke(isFinished());
    }

    private void initHandles() {
        long i = 0;
        // The loop counter is masked and compared as an unsigned 32-bit value against the object
        // count; a count of 3 adds three null slots, and a count of 0 adds none.
        while ((4294967295L & i) < ((long) this.metafileHeader.getObjectCount())) {
            this.gdiObjects.add(null);
            i++;
        }
    }

    protected abstract void processRecords();

    /**
     * Pushes a copy of the bounds and the current state object, then keeps working on a copy, so
     * later changes leave the stacked state untouched.
     */
    public void saveState() {
        this.clipStack.push(this.currentBounds.toRectangleF());
        this.stateStack.push(this.renderState);
        this.renderState = this.renderState.copy();
        this.canvas.save();
    }

    /**
     * Undoes saveState in reverse order; popping an empty stack means there was no matching save.
     */
    public void restoreState() {
        this.canvas.restore();
        this.renderState = this.stateStack.pop();
        this.clipStack.pop().copyTo(this.currentBounds);
    }

    public void setLocation(PointF2 location) {
        // Keeps the current width and height and moves only the corner.
        this.currentBounds = new RectangleF2(location.getX(), location.getY(), this.currentBounds.getWidth(), this.currentBounds.getHeight());
    }

    public void setSize(SizeF2 size) {
        // Keeps the current corner and changes only width and height.
        this.currentBounds = new RectangleF2(this.currentBounds.getX(), this.currentBounds.getY(), size.getWidth(), size.getHeight());
    }

    private void addBrush(Color2 color) {
        Brush2 brush = new Brush2();
        // A transparent brush gets style 1 and no colour; every other colour is set directly.
        if (Color2.isEqual(color, Color2.TRANSPARENT)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }
        this.gdiObjects.add(brush);
    }

    private void addPen(Color2 color) {
        Pen2 pen = new Pen2();
        // A transparent pen gets style 5 instead of a colour.
        if (Color2.isEqual(color, Color2.TRANSPARENT)) {
            pen.setStyle(5);
        } else {
            pen.setColor(color);
        }
        this.gdiObjects.add(pen);
    }

    private void addFont(String name) {
        Font2 font = new Font2();
        font.setName(name);
        this.gdiObjects.add(font);
    }

    private void addNullObject() {
        NullObject nullObject = new NullObject();
        this.gdiObjects.add(nullObject);
    }

    // Stock objects in the order of their GDI indices.
    private void initDefaultObjects() {
        // Brushes fill slots 0 to 5, pens 6 to 9, fonts 10 to 14, the palette 15, two more fonts
        // 16 and 17, and null objects 18 and 19.
        addBrush(Color2.WHITE);
        addBrush(new Color2(192, 192, 192));
        addBrush(Color2.GRAY);
        addBrush(new Color2(64, 64, 64));
        addBrush(Color2.BLACK);
        addBrush(Color2.TRANSPARENT);
        addPen(Color2.WHITE);
        addPen(Color2.BLACK);
        addPen(Color2.TRANSPARENT);
        addPen(Color2.TRANSPARENT);
        addFont("Microsoft Sans Serif");
        addFont("Courier New");
        addFont("Microsoft Sans Serif");
        addFont("Tahoma");
        addFont("Microsoft Sans Serif");
        this.gdiObjects.add(new Palette());
        addFont("Microsoft Sans Serif");
        addFont("Microsoft Sans Serif");
        addNullObject();
        addNullObject();
    }

    MetafileHeader getMetafileHeader() {
        return this.metafileHeader;
    }

    RenderState getRenderState() {
        return this.renderState;
    }

    RectangleF2 getBounds() {
        return this.currentBounds;
    }

    protected void intersectClipRect(RectangleF2 rect) {
        // The rectangle is mapped through the current transform before the canvas clips with it.
        this.canvas.intersectClip(transformRect(rect.toRectangleF()).toRectangleF());
    }

    protected void excludeClipRect(RectangleF2 rect) {
        this.canvas.excludeClip(transformRect(rect.toRectangleF()).toRectangleF());
    }

    protected void offsetClipRegion(SizeF2 offset) {
        // Applies only the transform's scale, not its translation: an offset of (10, 5) under
        // scales 2 and 0.5 moves the clip by (20, 2.5).
        getRenderState().getClipRegion().offset(offset.getWidth() * getRenderState().getTransform().getScaleX(), offset.getHeight() * getRenderState().getTransform().getScaleY());
    }

    protected void setBkColor(Color2 color) {
        getRenderState().setBkColor(color);
    }

    protected void setMapMode(int mapMode) {
        // Each mapping setter calls updateTransform right after the change so later drawing uses
        // the new mapping.
        getRenderState().setMapMode(mapMode);
        getRenderState().updateTransform();
    }

    protected void setWindowOrigin(PointF2 origin) {
        getRenderState().setWindowOrigin(origin.toPointF());
        getRenderState().updateTransform();
    }

    protected void setWindowExtent(SizeF2 extent) {
        getRenderState().setWindowExtent(extent.toSizeF());
        getRenderState().updateTransform();
    }

    protected void setViewportOrigin(PointF2 origin) {
        // The viewport origin is kept in the bounds, not in the RenderState.
        setLocation(origin.toPointF());
        getRenderState().updateTransform();
    }

    protected void resizeViewport(SizeF2 extent) {
        // Changes only the bounds size; setViewportExtent below also stores the extent in the
        // RenderState.
        setSize(extent.toSizeF());
        getRenderState().updateTransform();
    }

    protected void addGdiObject(GdiObject object) {
        getGdiObjects().add(object);
    }

    protected void selectGdiObject(int index) {
        getRenderState().selectObject(index);
    }

    protected void deleteObject(int index) {
        getGdiObjects().remove(index);
    }

    protected void setBkMode(int mode) {
        getRenderState().setBkMode(mode);
    }

    protected void setTextColor(Color2 color) {
        getRenderState().setTextColor(color);
    }

    protected void setTextAlign(int value) {
        getRenderState().setTextAlign(value);
    }

    protected void moveTo(PointF2 point) {
        // Only records the position and clears the canvas figure-open flag; nothing is drawn.
        setCurrentPoint(point.toPointF());
        this.canvas.setFigureOpen(false);
    }

    protected void lineTo(PointF2 point) {
        // Draws from the canvas's current position first, then stores the new end point.
        this.canvas.lineTo(point.toPointF());
        setCurrentPoint(point.toPointF());
    }

    protected void drawRectangle(RectangleF2 rect) {
        this.canvas.drawRectangle(rect.toRectangleF());
    }

    PointF2 getCurrentPoint() {
        return this.currentPoint;
    }

    public void setCurrentPoint(PointF2 point) {
        // Copies into the existing point object, so a reference from getCurrentPoint stays
        // current.
        point.copyTo(this.currentPoint);
    }

    GdiObjectTable getGdiObjects() {
        return this.gdiObjects;
    }

    static int toGdiFillMode(int polyFillMode) {
        // Mode 1 maps to 0 and 2 to 1; any other value throws with the value in the message.
        switch (polyFillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new ArgumentException2(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[]{Integer.valueOf(polyFillMode)}));
        }
    }

    private RectangleF2 transformRect(RectangleF2 rect) {
        // Only the top-left and bottom-right corners are transformed: with scale 2 and offset 5,
        // rectangle (0, 0, 10, 10) becomes corners (5, 5) and (25, 25), so its width is 20.
        PointF2[] locations = {new PointF2(rect.getX(), rect.getY()), new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        getRenderState().getTransform().transformPoints(locations);
        return RectangleF2.fromLTRB(locations[0].getX(), locations[0].getY(), locations[1].getX(), locations[1].getY());
    }

    protected void setViewportExtent(SizeF2 size) {
        SizeF2 extent = size.toSizeF();
        setSize(extent.toSizeF());
        getRenderState().setViewportExtent(extent.toSizeF());
        getRenderState().updateTransform();
    }

    boolean isFinished() {
        return this.finished;
    }
}
