/*
 * Plays back a metafile: createForType picks a concrete player from a type code, and initialize
 * wires the input and renderer, builds an ObjectTable in the mode that type needs, creates the
 * current DeviceContext and copies the starting window. It then runs the subclass's processRecords
 * and reports the flag to the ready callback. Subclass record handlers use the protected helpers,
 * which edit the current DeviceContext, the object table or the window and pass transformed
 * geometry to the renderer. saveState and restoreState keep a stack of DeviceContext snapshots
 * that carry the window. initialize must run first, because the table, context and stack are
 * created there.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.callbacks.ReadyCallback;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.metafile3.MetafileInput;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Metafile base class.
 */
public abstract class Metafile2 {

    private MetafileInput input;
    protected MetafileRenderer renderer;
    private ObjectTable objectTable;
    /**
     * Window rectangle; saveState stores a copy of it in the pushed DeviceContext, and
     * restoreState copies that back.
     */
    private RectangleF2 window;
    private DeviceContext currentState;
    /**
     * Saved contexts, pushed by saveState and popped by restoreState in last-in, first-out order.
     */
    private Stack<DeviceContext> stateStack;
    /**
     * Last position recorded by copyDefaultState. It is updated in place, so a reference obtained
     * from getDefaultState sees each change.
     */
    private PointF2 defaultState;
    /**
     * Set by subclasses during processRecords; initialize hands it to the ready callback.
     */
    protected boolean flag;

    public Metafile2() {
        window = RectangleF2.EMPTY.copy();
        defaultState = PointF2.EMPTY.copy();
    }

    /**
     * Creates a new instance of a Metafile2.
     *
     * @param type
     * @return 
     * @throws InvalidOperationException if type of metafile is unknown
     */
    public static Metafile2 createForType(int type) {
        // Codes 1-2 and 3-5 are grouped exactly as in initialize, which picks slot-index or
        // high-bit object handles for the same groups.
        switch (type) {
            case 1:
            case 2:
                return new RecordInterpreter();
            case 3:
            case 4:
            case 5:
                return new MetafileRecordPlayer();
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    /**
     * Initializes the metafile for processing.
     * 
     * @param input
     *            The input
     * @param renderer
     *            The renderer
     * @param readyCallback
     *            . The ready callback
     * @param initialWindow
     *            The initial window
     */
    public final void initialize(MetafileInput input, MetafileRenderer renderer, ReadyCallback readyCallback, RectangleF2 initialWindow) {
        this.input = input;
        this.renderer = renderer;

        // Types 1 and 2 get a table of null slots that is filled in by index. Types 3 to 5 get a
        // table preloaded with the 20 default objects, which take generated high-bit handles.
        switch (this.input.getType()) {
            case 1:
            case 2:
                objectTable = new ObjectTable(false);
                fillObjectSlots();
                break;
            case 3:
            case 4:
            case 5:
                objectTable = new ObjectTable(true);
                initDefaultObjects();
                break;
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }

        // The context is created after the table exists and before records are processed, since
        // the helpers all go through getCurrentState.
        currentState = new DeviceContext(this, this.input);
        stateStack = new Stack<DeviceContext>();

        // Copied into the existing window instance, so later edits to the window do not write
        // through to the caller's rectangle.
        initialWindow.copyTo(window);

        // Type 1 input, or a missing renderer, skips the reset.
        if (this.input.getType() != 1 && this.renderer != null) {
            this.renderer.reset();
        }

        // Records run synchronously here, so the callback sees the flag value left by
        // processRecords.
        processRecords();
        readyCallback.setReady(isFlag());
    }

    private void fillObjectSlots() {
        // Handle is the index of object in the table. 
        // Prefill table to handle objects creation in non-sequential order.
        // Object handles are 16-bit indexes, so no more slots can be addressed.
        for (long i = 0; (i & 0xFFFF_FFFFL) < input.getObjectCount() && i <= 0xFFFFL; i++) {
            objectTable.addItem(null);
        }
    }

    protected abstract void processRecords();

    public final void saveState() {
        // The window is stashed in the context before pushing so restoreState can put it back;
        // later edits go to the copy rather than to the pushed instance.
        currentState.setWorldTransform(window.copy());
        stateStack.push(currentState);
        currentState = currentState.copy();
        renderer.beginFrame();
    }

    public final void restoreState() {
        // Pending drawing is flushed before the earlier context and its saved window replace the
        // current ones.
        renderer.flush();
        currentState = stateStack.pop();
        currentState.getWorldTransform().copyTo(window);
    }

    public final void setWindowOrigin(PointF2 value) {
        // Only the origin changes; width and height are carried over from the old rectangle.
        window = new RectangleF2(
                value.getX(),
                value.getY(),
                window.getWidth(),
                window.getHeight());
    }

    public final void setWindowExtent(SizeF2 value) {
        // Keeps the origin and replaces only width and height.
        window = new RectangleF2(
                window.getX(),
                window.getY(),
                value.getWidth(),
                value.getHeight());
    }

    private void addBrush(ArgbColor color) {
        Brush2 brush = new Brush2();
        // A transparent color becomes brush style 1 instead of a color fill.
        if (ArgbColor.areEqual(color, ArgbColor.TRANSPARENT)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }
        objectTable.addItem(brush);
    }

    private void addPen(ArgbColor color) {
        Pen2 pen = new Pen2();

        // A transparent color becomes pen style 5 instead of a color.
        if (ArgbColor.areEqual(color, ArgbColor.TRANSPARENT)) {
            pen.setPenStyle(5);
        } else {
            pen.setColor(color);
        }

        objectTable.addItem(pen);
    }

    private void addFont(String name) {
        FontRecord font = new FontRecord();
        font.setFaceName(name);
        objectTable.addItem(font);
    }

    private void addPlaceholderObject() {
        PlaceholderObject record = new PlaceholderObject();
        objectTable.addItem(record);
    }

    private void initDefaultObjects() {
        addBrush(ArgbColor.WHITE);                          // WHITE_BRUSH = 0,
        addBrush(new ArgbColor(192, 192, 192));             // LTGRAY_BRUSH = 1,
        addBrush(ArgbColor.GRAY);                           // GRAY_BRUSH = 2,
        addBrush(new ArgbColor(64, 64, 64));                // DKGRAY_BRUSH = 3,
        addBrush(ArgbColor.BLACK);                          // BLACK_BRUSH = 4,
        addBrush(ArgbColor.TRANSPARENT);                    // NULL_BRUSH = 5,

        addPen(ArgbColor.WHITE);                            // WHITE_PEN = 6,
        addPen(ArgbColor.BLACK);                            // BLACK_PEN = 7,
        addPen(ArgbColor.TRANSPARENT);                      // NULL_PEN = 8,
        // A second transparent pen fills position 9, so the fonts that follow start at position
        // 10.
        addPen(ArgbColor.TRANSPARENT);

        addFont("Microsoft Sans Serif");                    // OEM_FIXED_FONT = 10,
        addFont("Courier New");                             // ANSI_FIXED_FONT = 11,
        addFont("Microsoft Sans Serif");                    // ANSI_VAR_FONT = 12,
        addFont("Tahoma");                                  // SYSTEM_FONT = 13,
        addFont("Microsoft Sans Serif");                    // DEVICE_DEFAULT_FONT = 14,

        objectTable.addItem(new Palette());                 // DEFAULT_PALETTE = 15,
        addFont("Microsoft Sans Serif");                    // SYSTEM_FIXED_FONT = 16
        addFont("Microsoft Sans Serif");                    // DEFAULT_GUI_FONT = 17,

        // The two placeholders bring the total to 20 entries, the count up to which ObjectTable
        // assigns handles itself; objects added afterwards keep their own handles.
        addPlaceholderObject();
        addPlaceholderObject();
    }

    public final MetafileInput getInput() {
        return input;
    }

    /// <summary>
    /// Gets the current state.
    /// </summary>
    /// <value>The current state.</value>
    public final DeviceContext getCurrentState() {
        return currentState;
    }

    /// <summary>
    /// Reverses the text.
    /// </summary>
    /// <param name="s">The string.</param>
    /// <returns>Reversed string.</returns>
    public static String reverseText(String s) {
        // Null and empty both return the empty string.
        if (s == null || s.length() == 0) {
            return "";
        } else {
            char[] reverseSymbols = new char[s.length()];

            // Special case for single symbol - we must swap brackets.
            if (s.length() == 1) {
                // Only a lone bracket is mirrored; brackets inside longer strings are just
                // reversed.
                switch (s.charAt(0)) {
                    case '(':
                        reverseSymbols[0] = ')';
                        break;
                    case ')':
                        reverseSymbols[0] = '(';
                        break;
                    default:
                        reverseSymbols[0] = s.charAt(0);
                        break;
                }
            } else {
                for (int i = 0, j = s.length() - 1; i < s.length(); i++, j--) {
                    // A low surrogate preceded by a high one is copied as a pair in its original
                    // order, and both indexes skip an extra step. Example: a, H, L, where H and L
                    // form a surrogate pair, comes out as H, L, a.
                    if (s.charAt(j) >= 0xDC00 && s.charAt(j) <= 0xDFFF
                            && j > 0
                            && s.charAt(j - 1) >= 0xD800 && s.charAt(j - 1) <= 0xDBFF) {
                        // Keep surrogate pair order
                        reverseSymbols[i + 1] = s.charAt(j);
                        reverseSymbols[i] = s.charAt(j - 1);
                        i++;
                        j--;
                    } else {
                        reverseSymbols[i] = s.charAt(j);
                    }
                }
            }

            return StringHelper.fromChars(reverseSymbols);
        }
    }

    public final RectangleF2 getWindow() {
        return window;
    }

    protected final void fillRect(RectangleF2 rc) {
        // The rectangle is mapped through the current window transform before the renderer sees
        // it.
        renderer.fillRectangle(
                this.transformRect(
                        rc.copy()).copy());
    }

    protected final void setClipRect(RectangleF2 rc) {
        renderer.setClipRect(
                transformRect(rc.copy()).copy());
    }

    protected final void setViewportExt(SizeF2 size) {
        // The viewport size is scaled by the window transform; 100 by 50 with scales 2 and 0.5
        // gives a clip extent of 200 by 25.
        getCurrentState().getClipRegion().setExtent(
                size.getWidth() * getCurrentState().getWindowTransform().getScaleX(),
                size.getHeight() * getCurrentState().getWindowTransform().getScaleY());
    }

    protected final void setTextColor(ArgbColor color) {
        getCurrentState().setTextColor(color);
    }

    protected final void applyMapMode(int mapMode) {
        // The map mode must be set first, since updateMappingTransform rebuilds the transform from
        // it.
        getCurrentState().setMapMode(mapMode);
        getCurrentState().updateMappingTransform();
    }

    protected final void addObject(GdiObject gdiObject) {
        getObjectTable().addItem(gdiObject);
    }

    protected final void selectObject(int objectHandle) {
        getCurrentState().selectObject(objectHandle);
    }

    protected final void deleteObject(int objectHandle) {
        // What deletion does depends on the table mode. Slot-index tables keep an empty slot,
        // while high-bit tables drop the entry unless the handle has the high bit.
        getObjectTable().removeItem(objectHandle);
    }

    protected final void setBackgroundMode(int backgroundMode) {
        getCurrentState().setBackgroundMode(backgroundMode);
    }

    protected final void setBackgroundColor(ArgbColor color) {
        getCurrentState().setBackgroundColor(color);
    }

    protected final void setTextAlign(int textAlign) {
        getCurrentState().setTextAlign(textAlign);
    }

    protected final void applyDefaultStateWithoutClip(PointF2 pos) {
        copyDefaultState(pos.copy());
        // Records the position and turns clipping off in the renderer.
        renderer.setClipEnabled(false);
    }

    protected final void moveToAndCopyDefault(PointF2 pos) {
        renderer.moveTo(pos.copy());
        copyDefaultState(pos.copy());
    }

    protected final void setWindowExt(RectangleF2 rc) {
        renderer.setWindowExt(rc.copy());
    }

    public final PointF2 getDefaultState() {
        return defaultState;
    }

    public final void copyDefaultState(PointF2 value) {
        value.copyTo(defaultState);
    }

    public final ObjectTable getObjectTable() {
        return objectTable;
    }

    /**
     * Maps the GDI fill mode to the internal fill mode value.
     *
     * @param fillMode the fill mode
     * @return the mapped fill mode.
     * @throws InvalidOperationException if value is unknown.
     */
    public static int mapFillMode(int fillMode) {
        // Maps 1 to 0 and 2 to 1; any other value throws, naming the value through PolyFillMode.
        switch (fillMode) {
            case 1: // GDI_ALTERNATE
                return 0;
            case 2: // GDI_WINDING
                return 1;
            default:
                throw new InvalidOperationException(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[] { EnumHelper.getName(PolyFillMode.class, fillMode) }));
        }
    }

    private RectangleF2 transformRect(RectangleF2 bounds) {
        // The two opposite corners are transformed and the rectangle is rebuilt from them, so
        // offset and scale apply to both position and size.
        PointF2[] points = new PointF2[] { new PointF2(bounds.getX(), bounds.getY()), new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()) };

        getCurrentState().getWindowTransform().transform(points);
        return RectangleF2.fromCorners(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    protected final void applyExtents(SizeF2 value) {
        SizeF2 size = value.copy();
        setWindowExtent(size.copy());
        // The extent is written to this object's window and, through moveTo, to the current
        // context before the mapping transform is rebuilt.
        getCurrentState().moveTo(size.copy());
        getCurrentState().updateMappingTransform();
    }

    public final boolean isFlag() {
        return flag;
    }

    protected final void applyWindowOrigin(PointF2 value) {
        // The apply helpers change the current DeviceContext, while the update helpers change this
        // object's window; each then rebuilds the mapping transform.
        getCurrentState().setWindowOrigin(value.copy());
        getCurrentState().updateMappingTransform();
    }

    protected final void updateWindowOrigin(PointF2 value) {
        setWindowOrigin(value.copy());
        getCurrentState().updateMappingTransform();
    }

    protected final void applyWindowExtent(SizeF2 value) {
        getCurrentState().setWindowExtent(value.copy());
        getCurrentState().updateMappingTransform();
    }

    protected final void updateWindowExtent(SizeF2 value) {
        setWindowExtent(value.copy());
        getCurrentState().updateMappingTransform();
    }
}
