/*
 * Rebuilds a tree of layout nodes and drawing objects from nested, named records of string values.
 * A parser calls beginObject, setValueName and endObject in document order, pushing one
 * ReaderContext per record. endObject either turns a finished node record into a LayoutNode
 * through its ContextType and attaches it to the parent, or hands a plain record to its parent as
 * a named sub-context. The read methods then pull typed values out of those records: readString
 * supplies the raw strings, the scalar readers parse them, and composite readers find a named
 * child with tryGetContext, open a ContextScope over it so nested reads resolve there, and dispose
 * that scope in a finally block. Fonts and resolved resource entries are cached per reader
 * instance so that repeated descriptions or ids reuse one object.
 */
package com.belvovio.parser.internal.c.a.n.internal.objectstate;

import com.belvovio.parser.internal.core.render.engine.internal.drawing.Brush2;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.Color2;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.Font2;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.GradientStop;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.Matrix2;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.Pen2;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.PenAlignment;
import com.belvovio.parser.internal.core.render.engine.internal.drawing.FontCapitals;
import com.belvovio.parser.internal.c.a.n.internal.content.Container2;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.c.a.n.internal.content.NavigationAction;
import com.belvovio.parser.internal.c.a.n.internal.content.ObjectArrayHolder;
import com.belvovio.parser.internal.c.a.n.internal.content.ResourceEntry;
import com.belvovio.parser.internal.aps.ContextScope;
import com.belvovio.parser.internal.aps.ContextType;
import com.belvovio.parser.internal.aps.ReaderContext;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanParser;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DoubleComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.render.engine.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.FontStyle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.IntPoint;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.DashCap;
import com.belvovio.parser.internal.c.a.n.internal.geometry.DashStyle;
import com.belvovio.parser.internal.c.a.n.internal.geometry.LineCap;
import com.belvovio.parser.internal.c.a.n.internal.geometry.LineJoin;
import com.belvovio.parser.internal.core.render.engine.internal.casting.ElementCaster;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontDataParser;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.ByteReader;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontRecord;
import com.belvovio.parser.internal.core.render.engine.internal.streams.StreamScope;
import com.belvovio.parser.internal.core.render.engine.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.imaging3.ColorPredicate;
import com.belvovio.parser.internal.imaging3.RectangleInsets;
import com.belvovio.parser.internal.imaging.raster4.ColorMath;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Results come back through single-element arrays used as out-parameters. Each read method returns
 * whether the named data was present, and most of them write a zero, null or empty value into the
 * array when it was not; readEnum instead leaves the array as the caller seeded it.
 */
public class ObjectStateReader extends ObjectReaderBase implements Disposable {
    /**
     * Records opened by beginObject and not yet closed; the top is the record being filled, and
     * endObject pops it before looking at the new top as the parent.
     */
    private Stack<ReaderContext> contextStack = new Stack();
    /**
     * Fonts built by readFont, keyed by computeStyleHash, with the resource id mixed in for
     * embedded fonts; dispose empties it.
     */
    private final Map<Integer, Font2> styleCache = new HashMap();
    /**
     * Entries already loaded by resolveEntries, keyed by entry id, so a later holder naming the
     * same id gets the same instance instead of loading the resource again; dispose does not clear
     * it.
     */
    private Map<Integer, ResourceEntry> objectCache = new HashMap();
    /**
     * Record that unscoped reads consult; set by beginObject, moved back to the parent by
     * endObject, and null again once the outermost record closes.
     */
    private ReaderContext currentContext;
    /**
     * Node built when a node record closes with no parent; stays null if the outermost record is
     * not a node.
     */
    private LayoutNode rootObject;

    /**
     * Opens a record whose children are collected through the given array handler and makes it
     * both the stack top and the current context; each call must be matched by one endObject.
     */
    public void beginObject(String name, ContextType type, ArrayHandler arrayType) {
        currentContext = new ReaderContext(name, arrayType, type);
        contextStack.push(currentContext);
    }

    /**
     * Opens a record without an array handler; the previously current record stays below it on the
     * stack and becomes current again when this one closes.
     */
    public void beginObject(String name, ContextType type) {
        currentContext = new ReaderContext(name, type);
        contextStack.push(currentContext);
    }

    public void endObject() {
        ReaderContext parent = null;

        // Popping before peeking makes parent the record that encloses the one being closed: with
        // Page open and Size inside it, closing Size pops Size and peeks Page.
        contextStack.pop();
        if (contextStack.size() != 0) {
            parent = contextStack.peek();
        }

        // currentContext still points at the closing record here, so the type's read(this) call
        // resolves unscoped reads against that record's own values and sub-contexts.
        if (currentContext.isNode()) {
            LayoutNode bufferNode = currentContext.getType().read(this);
            // Child nodes are attached only when the built node casts to Container2; for any other
            // node type the collected children are dropped.
            if (currentContext.hasObjects()) {
                Container2 layoutContainer = ElementCaster.cast(bufferNode, Container2.class);
                if (layoutContainer != null) {
                    for (LayoutNode layoutNode : currentContext.getChildNodes()) {
                        layoutContainer.addChild(layoutNode);
                    }
                }
            }
            // A node becomes a named value of its parent, and with no parent it becomes the root
            // that getRootObject returns.
            if (parent != null) {
                parent.addValue(currentContext.getName(), bufferNode);
            } else {
                rootObject = bufferNode;
            }
        } else {
            // A plain record becomes a sub-context of its parent for later lookup through
            // tryGetContext; a plain outermost record is not kept anywhere.
            if (parent != null) {
                parent.addContext(currentContext);
            }
        }

        // Moving to the parent keeps currentContext equal to the new stack top, or null when the
        // stack is empty.
        currentContext = parent;
    }

    /**
     * Stores a name on the open record, which getCurrentName and readStringOrDefault later return
     * for that record; the call is ignored when no record is open.
     */
    public void setValueName(String name) {
        if (currentContext != null) {
            currentContext.setValueName(name);
        }
    }

    public LayoutNode getRootObject() {
        return rootObject;
    }

    /**
     * Reads the named raw string and parses it with the inherited numberFormat; an absent name
     * writes 0 and returns false, so a caller that needs a different default must check the
     * result.
     */
    public boolean readFloat(String name, float[] value) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            value[0] = FloatComparer.parse(tempString, numberFormat);
            return true;
        }
        value[0] = 0;
        return false;
    }

    /**
     * Double counterpart of readFloat: an absent name yields 0 and false.
     */
    public boolean readDouble(String name, double[] value) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            value[0] = DoubleComparer.parse(tempString, numberFormat);
            return true;
        }
        value[0] = 0;
        return false;
    }

    /**
     * Integer counterpart of readFloat: an absent name yields 0 and false.
     */
    public boolean readInt(String name, int[] value) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            value[0] = IntFormatter.parse(tempString, numberFormat);
            return true;
        }
        value[0] = 0;
        return false;
    }

    /**
     * An absent name yields false both in the array and as the return value, so a missing flag and
     * a flag read as false look the same unless the return value is checked.
     */
    public boolean readBoolean(String name, boolean[] value) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            value[0] = BooleanParser.parse(tempString);
            return true;
        }
        value[0] = false;
        return false;
    }

    public boolean readEnum(String name, int[] value, Class<? extends Object> enumType) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            // The text is tried as an enum constant first; if that throws, it is parsed as a
            // number, so both a constant name and its numeric value are accepted, and text that is
            // neither lets the NumberFormatException escape.
            try {
                value[0] = (int) EnumHelper.parse(enumType, tempString);
            }
            catch (Exception nfe) {
                value[0] = Integer.parseInt(tempString);
            }
            return true;
        }
        // Unlike the other scalar readers, the array is not reset here, so a value the caller
        // seeded survives as the default; readFont relies on this for Capitals.
        return false;
    }

    public boolean readFloatArray(String name, float[][] value) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            // Splits on single spaces and parses each piece, so "1 2.5 3" yields a three-element
            // array; an absent name sets the array to null.
            String[] values = StringHelper.split(tempString, ' ');
            value[0] = new float[values.length];
            for (int i = 0; i < values.length; i += 1) {
                value[0][i] = FloatComparer.parse(values[i], numberFormat);
            }
            return true;
        }
        value[0] = null;
        return false;
    }

    public boolean readMatrix(String name, Matrix2[] matrix) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            // At least six space-separated numbers are expected, taken in order as the six Matrix2
            // constructor arguments; extra values are ignored and fewer make the array indexing
            // throw.
            String[] values = StringHelper.split(tempString, ' ');
            float val0 = FloatComparer.parse(values[0], numberFormat);
            float val1 = FloatComparer.parse(values[1], numberFormat);
            float val2 = FloatComparer.parse(values[2], numberFormat);
            float val3 = FloatComparer.parse(values[3], numberFormat);
            float val4 = FloatComparer.parse(values[4], numberFormat);
            float val5 = FloatComparer.parse(values[5], numberFormat);
            matrix[0] = new Matrix2(val0, val1, val2, val3, val4, val5);
            return true;
        }
        matrix[0] = null;
        return false;
    }

    /**
     * An absent colour comes back as null and false rather than as a default colour.
     */
    public boolean readColor(String name, Color2[] color) {
        String[] tempValue = new String[]{null};
        boolean ret = readString(name, tempValue);
        String tempString = tempValue[0];
        if (ret) {
            // skip the leading marker character before parsing the ARGB value
            int argb = ColorMath.parseArgb(StringHelper.substring(tempString, 1));
            color[0] = new Color2(argb);
            return true;
        }
        color[0] = null;
        return false;
    }

    public boolean readString(String name, String[] value) {
        // The source is chosen as in tryGetContext: with no active ContextScope the value map of
        // currentContext, otherwise the context of the active scope.
        if (ContextScope.getCurrent() == null) {
            // Here presence is decided by containsKey, while the scoped branch below decides by
            // whether the stored value is non-null.
            if (currentContext.getValues().containsKey(name)) {
                value[0] = currentContext.getValues().get(name);
                return true;
            }
            value[0] = null;
            return false;
        }
        ReaderContext context = ContextScope.getCurrent().getContext();
        // hasValues guards the lookup, so a scoped context without any values reports every name
        // as missing.
        if (context.hasValues()) {
            value[0] = context.getValue(name);
            return value[0] != null;
        }
        value[0] = null;
        return false;
    }

    /**
     * Looks up a child context, not a value, by this name and returns the name recorded on it
     * through setValueName, or the empty string when none was recorded.
     */
    public boolean readStringOrDefault(String name, String[] value) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];
        if (ret) {
            value[0] = (context.getValueName() != null) ? context.getValueName() : StringHelper.EMPTY;
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Only valid while a ContextScope is active, because ContextScope.getCurrent() is dereferenced
     * without a null check; readStringList opens a scope for each child before calling it.
     */
    public String getCurrentName() {
        return ContextScope.getCurrent().getContext().getValueName();
    }

    /**
     * Finds the named child, reads X and Y within its scope and closes the scope even if parsing
     * throws; when the child is absent the empty point is copied into the existing pointRef[0],
     * which must therefore be non-null.
     */
    public boolean readPoint(String name, PointF2[] pointRef) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];
        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                return readPoint(pointRef);
            } finally {
                scope.dispose();
            }
        }
        IntPoint.toPointF(IntPoint.EMPTY).copyTo(pointRef[0]);
        return false;
    }

    /**
     * Same pattern as readPoint by name, reading Width and Height inside the child's scope and
     * copying the empty size into the existing sizeRef[0] when the child is absent.
     */
    public boolean readSize(String name, Size2[] sizeRef) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];
        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                return readSize(sizeRef);
            } finally {
                scope.dispose();
            }
        }
        Size2.EMPTY.copyTo(sizeRef[0]);
        return false;
    }

    public boolean readPoint(PointF2[] pointRef) {
        float x = 0;
        float y = 0;

        float[] tempX = new float[]{0};
        float[] tempY = new float[]{0};
        // The && stops at the first missing coordinate, so Y is not read when X is absent; on
        // success a new point replaces pointRef[0], and on failure the empty point is copied into
        // the existing element.
        boolean result = readFloat("X", tempX) && readFloat("Y", tempY);
        x = tempX[0];
        y = tempY[0];

        if (result) {
            pointRef[0] = new PointF2(x, y);
            return true;
        }
        PointF2.EMPTY.copyTo(pointRef[0]);
        return false;
    }

    /**
     * Width and Height counterpart of readPoint, with the same rule of replacing the element on
     * success and copying the empty size into it on failure.
     */
    public boolean readSize(Size2[] sizeRef) {
        float width = 0;
        float height = 0;

        float[] tempWidth = new float[]{0};
        float[] tempHeight = new float[]{0};
        boolean result = readFloat("Width", tempWidth) && readFloat("Height", tempHeight);
        width = tempWidth[0];
        height = tempHeight[0];

        if (result) {
            sizeRef[0] = new Size2(width, height);
            return true;
        }
        Size2.EMPTY.copyTo(sizeRef[0]);
        return false;
    }

    public boolean readRectangle(String name, Rectangle3[] rectangle) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];
        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                float left = 0;
                float top = 0;
                float x = 0;
                float y = 0;

                float[] tempLeft = new float[]{0};
                float[] tempTop = new float[]{0};
                float[] tempX = new float[]{0};
                float[] tempY = new float[]{0};
                // All four of X, Y, Width and Height are required; tempX and tempY hold Width and
                // Height and become the third and fourth constructor arguments.
                boolean result = readFloat("X", tempLeft) && readFloat("Y", tempTop) && readFloat("Width", tempX) && readFloat("Height", tempY);
                left = tempLeft[0];
                top = tempTop[0];
                x = tempX[0];
                y = tempY[0];

                // If any field is missing, the finally block closes the scope and control falls
                // through to the empty-rectangle copy below, so a partial rectangle reports false.
                if (result) {
                    rectangle[0] = new Rectangle3(left, top, x, y);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        Rectangle3.EMPTY.copyTo(rectangle[0]);
        return false;
    }

    /**
     * actionRef is cleared first, so every false return leaves it null; ActiveRect and JumpType
     * are both required before any action is built.
     */
    public boolean readLinkAction(String name, LinkAction[] actionRef) {
        actionRef[0] = null;
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                // activeRect is the element handed to readRectangle: a failed read copies the
                // empty rectangle into it, while a successful read swaps in a new object that the
                // next line copies back.
                Rectangle3 activeRect = new Rectangle3();
                int jumpType = 0;
                int page = 0;
                String target = null;
                Rectangle3[] tempRect = new Rectangle3[]{activeRect};
                // result is negated here, so true means ActiveRect was missing and the action is
                // abandoned.
                boolean result = !readRectangle("ActiveRect", tempRect);
                tempRect[0].copyTo(activeRect);
                if (result) {
                    return false;
                }
                int[] tempJumpType = new int[]{0};
                // JumpType is mandatory even though only the last fallback uses its value.
                result = readEnum("JumpType", tempJumpType, NavigationAction.class);
                jumpType = tempJumpType[0];
                if (!result) {
                    return false;
                }

                int[] tempPage = new int[]{0};
                result = readInt("Page", tempPage);
                page = tempPage[0];
                // A Page number wins, then a Target string, then the jump type alone; with both
                // Page 3 and a Target present, the page-based action is built.
                if (result) {
                    actionRef[0] = new LinkAction(activeRect.getBounds(), page);
                } else {
                    String[] tempTarget = new String[]{null};
                    result = readString("Target", tempTarget);
                    target = tempTarget[0];
                    if (result) {
                        actionRef[0] = new LinkAction(activeRect.getBounds(), target);
                    } else {
                        // boxed jump type selects the action overload, not the page one
                        actionRef[0] = new LinkAction(activeRect.getBounds(), Integer.valueOf(jumpType));
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * All four crop values are required, and the RectangleInsets constructor receives them in the
     * order left, right, top, bottom; on any failure cropRef stays null.
     */
    public boolean readCropBox(String name, RectangleInsets[] cropRef) {
        cropRef[0] = null;
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                double left = 0;
                double right = 0;
                double top = 0;
                double bottom = 0;

                double[] tempLeft = new double[]{0};
                double[] tempRight = new double[]{0};
                double[] tempTop = new double[]{0};
                double[] tempbottom = new double[]{0};
                boolean result = readDouble("CropLeft", tempLeft) && readDouble("CropRight", tempRight) &&
                        readDouble("CropTop", tempTop) && readDouble("CropBottom", tempbottom);
                left = tempLeft[0];
                right = tempRight[0];
                top = tempTop[0];
                bottom = tempbottom[0];
                if (result) {
                    cropRef[0] = new RectangleInsets(left, right, top, bottom);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * HighColor and LowColor are both required, and the predicate is built with the low colour
     * first; on any failure rangeRef stays null.
     */
    public boolean readColorRange(String name, ColorPredicate[] rangeRef) {
        rangeRef[0] = null;
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                Color2 high = null;
                Color2 low = null;
                Color2[] tempHigh = new Color2[]{high};
                Color2[] tempLow = new Color2[]{low};
                boolean result = readColor("HighColor", tempHigh) && readColor("LowColor", tempLow);
                high = tempHigh[0];
                low = tempLow[0];
                if (result) {
                    rangeRef[0] = new ColorPredicate(low, high);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * A child context with this name takes priority over a stored object of the same name; in both
     * cases true is returned once the name is found, whatever the cast to GroupNode yields.
     */
    public boolean readObject(String name, GroupNode[] value) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];
        if (ret) {
            value[0] = ElementCaster.cast(context.getNode(), GroupNode.class);
            return true;
        }
        LayoutNode[] tempNode = new LayoutNode[]{null};
        boolean resultObj = tryGetObject(name, tempNode);
        LayoutNode node = tempNode[0];
        if (resultObj) {
            value[0] = ElementCaster.cast(node, GroupNode.class);
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Starts from a black pen and applies each property only when it is present, so a pen record
     * with no fields still yields a black pen and true. The seeds 3 for Alignment and 1 for
     * LineJoin are never applied on their own, because each setter runs only after a successful
     * read.
     */
    public boolean readPen(String name, Pen2[] penRef) {
        penRef[0] = null;

        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                penRef[0] = new Pen2(Color2.Black);
                int[] tempValue1 = new int[]{3};
                boolean result = readEnum("Alignment", tempValue1, PenAlignment.class);
                int i = tempValue1[0];
                if (result) {
                    penRef[0].setAlignment(Integer.valueOf(i));
                }
                float[][] compounds = new float[][]{null};
                if (readFloatArray("CompoundArray", compounds)) {
                    penRef[0].setCompoundArray(compounds[0]);
                }
                int[] tempValue2 = new int[]{0};
                result = readEnum("DashCap", tempValue2, DashCap.class);
                i = tempValue2[0];
                if (result) {
                    penRef[0].setDashCap(Integer.valueOf(i));
                }
                float[] tempDash = new float[]{0};
                float dashOffset = 0;
                result = readFloat("DashOffset", tempDash);
                dashOffset = tempDash[0];
                if (result) {
                    penRef[0].setDashOffset(dashOffset);
                }

                float[][] pattern = new float[][]{null};
                if (readFloatArray("DashPattern", pattern)) {
                    penRef[0].setDashPattern(pattern[0]);
                }

                int[] tempValue3 = new int[]{0};
                result = readEnum("DashStyle", tempValue3, DashStyle.class);
                i = tempValue3[0];
                if (result)
                    penRef[0].setDashStyle(Integer.valueOf(i));

                int[] tempValue4 = new int[]{0};
                result = readEnum("EndCap", tempValue4, LineCap.class);
                i = tempValue4[0];
                if (result) {
                    penRef[0].setEndCap(Integer.valueOf(i));
                }

                int[] tempValue5 = new int[]{1};
                result = readEnum("LineJoin", tempValue5, LineJoin.class);
                i = tempValue5[0];
                if (result) {
                    penRef[0].setLineJoin(Integer.valueOf(i));
                }

                float[] tempValue6 = new float[]{0};
                float miterLimit = 0;
                result = readFloat("MiterLimit", tempValue6);
                miterLimit = tempValue6[0];
                if (result) {
                    penRef[0].setMiterLimit(miterLimit);
                }
                int[] tempValue7 = new int[]{0};
                result = readEnum("StartCap", tempValue7, LineCap.class);
                i = tempValue7[0];
                if (result) {
                    penRef[0].setStartCap(Integer.valueOf(i));
                }

                float[] tempValue8 = new float[]{0};
                float w = 0;
                result = readFloat("Width", tempValue8);
                w = tempValue8[0];
                if (result) {
                    penRef[0].setWidth(w);
                }
                // The brush is looked up inside the pen's scope, so readBrush opens a nested scope
                // for the pen's own Brush child.
                Brush2[] tempValue9 = new Brush2[]{null};
                result = readBrush("Brush", tempValue9);
                Brush2 brush = tempValue9[0];
                if (result) {
                    penRef[0].setBrush(brush);
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * Delegates to a new BrushReader over this reader, which does its reading while the brush
     * child's scope is active.
     */
    public boolean readBrush(String name, Brush2[] brushRef) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];
        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                return new BrushReader(this).readBrush(brushRef);
            } finally {
                scope.dispose();
            }
        }
        brushRef[0] = null;
        return false;
    }

    /**
     * Builds a font from size, style and family, loading embedded font data when a ResourceId is
     * given, and returns a cached Font2 when the same description was read before on this reader.
     */
    public boolean readFont(String name, Font2[] fontRef) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                float sizePoints = 0;
                int style = 0;
                String familyName = null;
                float[] tempValue1 = new float[]{0};
                int[] tempValue2 = new int[]{0};
                String[] tempValue3 = new String[]{null};
                // SizePoints, Style and FamilyName are all required; if one is missing the body is
                // skipped and the method returns false with fontRef set to null.
                boolean result = readFloat("SizePoints", tempValue1) && readEnum("Style", tempValue2, FontStyle2.class) &&
                        readString("FamilyName", tempValue3);
                sizePoints = tempValue1[0];
                style = tempValue2[0];
                familyName = tempValue3[0];

                if (result) {
                    // Seeded with 1 and the result ignored, so an absent Capitals field means
                    // capitals value 1.
                    int[] tempValue4 = new int[]{1};
                    readEnum("Capitals", tempValue4, FontCapitals.class);
                    int capitals = tempValue4[0];

                    int[] tempValue5 = new int[]{0};
                    result = readInt("ResourceId", tempValue5);
                    int resId = tempValue5[0];
                    // With a ResourceId the font bytes come from the inherited resources() and are
                    // parsed directly, and the key mixes in the id, (hash * 397) ^ resId, so the
                    // same description from different resources is cached under different keys.
                    if (result) {
                        int hasCode = computeStyleHash(familyName, style, capitals, sizePoints) * 397 ^ resId;
                        if (styleCache.containsKey(hasCode)) {
                            fontRef[0] = styleCache.get(hasCode);
                            return true;
                        }

                        byte[] buffer = resources().getResource(resId);
                        ByteReader reader = new ByteReader(buffer);
                        FontRecord fontRecord = new FontDataParser().parse(reader, StringHelper.EMPTY);
                        fontRef[0] = new Font2(sizePoints, style, fontRecord, capitals);

                        styleCache.put(hasCode, fontRef[0]);
                        return true;
                    }

                    // Without a ResourceId the font is created by family name through FontFactory
                    // and cached under the plain style hash.
                    int hasCode = computeStyleHash(familyName, style, capitals, sizePoints);
                    if (styleCache.containsKey(hasCode)) {
                        fontRef[0] = styleCache.get(hasCode);
                        return true;
                    }

                    fontRef[0] = FontFactory.getInstance().create(familyName, sizePoints, style, capitals);
                    styleCache.put(hasCode, fontRef[0]);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        fontRef[0] = null;
        return false;
    }

    /**
     * Returns the resource bytes for the child's ResourceId; a child without a ResourceId counts
     * as absent and sets buffer[0] to null.
     */
    public boolean readResource(String name, byte[][] buffer) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                int[] tempValue1 = new int[]{0};
                int resId = 0;
                if (readInt("ResourceId", tempValue1)) {
                    resId = tempValue1[0];
                    buffer[0] = resources().getResource(resId);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        buffer[0] = null;
        return false;
    }

    /**
     * Appends each child's recorded value name, in child order, to the caller's list without
     * clearing it; a present child with no children returns true and adds nothing.
     */
    public boolean readStringList(String name, List<String> stringList) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                // Each child gets its own scope because getCurrentName reads the name from the
                // active scope.
                for (ReaderContext ctx : scope.getContext().getChildren()) {
                    ContextScope scope1 = new ContextScope(ctx);
                    try {
                        stringList.add(getCurrentName());
                    } finally {
                        scope1.dispose();
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        stringList = null;
        return false;
    }

    /**
     * Replaces or loads every entry in the holder's array; a null array leaves the holder
     * unchanged.
     */
    public void resolveEntries(ObjectArrayHolder holder) {
        if (holder.getEntries() == null) {
            return;
        }
        for (int i = 0; i < holder.getEntries().length; i += 1) {
            // A cached id replaces the array slot with the cached instance, so two slots naming id
            // 7 end up holding the same object.
            if (objectCache.containsKey(holder.getEntries()[i].getId())) {
                holder.getEntries()[i] = objectCache.get(holder.getEntries()[i].getId());
            } else {
                // Otherwise the entry loads itself from a memory stream over the resource bytes
                // for its id, and the stream scope is disposed even when loading throws.
                StreamScope s = new StreamScope(new MemoryStream2(resources().getResource(holder.getEntries()[i].getId())));
                try {
                    holder.getEntries()[i].load(s);
                } finally {
                    s.dispose();
                }
                // The entry is put only while its id is still absent, so an instance already in
                // the cache is not replaced.
                if (!objectCache.containsKey(holder.getEntries()[i].getId())) {
                    objectCache.put(holder.getEntries()[i].getId(), holder.getEntries()[i]);
                }
            }
        }
    }

    /**
     * Each child supplies a Name and a Value; children missing either are skipped, and a repeated
     * Name overwrites the earlier pair through Map.put. Returns true once the named child exists,
     * even if it adds nothing.
     */
    public boolean readStringMap(String name, Map<String, String> map) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                for (ReaderContext ctx : scope.getContext().getChildren()) {
                    ContextScope scope1 = new ContextScope(ctx);
                    try {
                        String keyName = null;
                        String value = null;
                        String strName[] = new String[]{keyName};
                        String strValue[] = new String[]{value};
                        boolean result = readString("Name", strName) && readString("Value", strValue);
                        keyName = strName[0];
                        value = strValue[0];
                        if (result) {
                            map.put(keyName, value);
                        }
                    } finally {
                        scope1.dispose();
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        map = null;
        return false;
    }

    /**
     * Collects the Value colour of each child in order and skips children without one; an existing
     * child list with no usable colours yields a zero-length array rather than null.
     */
    public boolean readColorArray(String name, Color2[][] colorArray) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                List list = new LinkedList();
                Color2 temp = null;
                Color2[] tempValue1 = new Color2[]{temp};
                for (ReaderContext ctx : scope.getContext().getChildren()) {
                    ContextScope scope1 = new ContextScope(ctx);
                    try {
                        // tempValue1 is reused across children, but readColor overwrites it on
                        // every call, with null when missing, so no colour carries over from the
                        // previous child.
                        boolean result = readColor("Value", tempValue1);
                        temp = tempValue1[0];
                        if (result) {
                            list.add(temp);
                        }
                    } finally {
                        scope1.dispose();
                    }
                }
                colorArray[0] = (Color2[]) list.toArray(new Color2[0]);
                return true;
            } finally {
                scope.dispose();
            }
        }
        colorArray[0] = null;
        return false;
    }

    /**
     * Builds gradient stops from children in order; an existing but empty list yields a
     * zero-length array, while an absent name yields null.
     */
    public boolean readGradientStops(String name, GradientStop[][] x) {
        ReaderContext[] tempValue = new ReaderContext[]{null};
        boolean ret = tryGetContext(name, tempValue);
        ReaderContext context = tempValue[0];

        if (ret) {
            ContextScope scope = new ContextScope(context);
            try {
                List list = new LinkedList();
                Color2 tempcol1 = null;
                float position2 = 0;
                Color2[] tempcol = new Color2[]{tempcol1};
                float[] tempPos = new float[]{position2};
                for (ReaderContext ctx : scope.getContext().getChildren()) {
                    ContextScope scope1 = new ContextScope(ctx);
                    try {
                        // Position is read only when Color is present, and a child missing either
                        // adds no stop, so the result can be shorter than the number of children.
                        boolean result = readColor("Color", tempcol) && readFloat("Position", tempPos);
                        tempcol1 = tempcol[0];
                        position2 = tempPos[0];
                        if (result) {
                            list.add(new GradientStop(tempcol1, position2));
                        }
                    } finally {
                        scope1.dispose();
                    }
                }
                x[0] = (GradientStop[]) list.toArray(new GradientStop[0]);
                return true;
            } finally {
                scope.dispose();
            }
        }
        x[0] = null;
        return false;
    }

    /**
     * With no active ContextScope the lookup uses currentContext, otherwise the scoped context;
     * hasContexts guards getContext, and found means a non-null result.
     */
    public boolean tryGetContext(String name, ReaderContext[] context) {
        if (ContextScope.getCurrent() == null) {
            context[0] = (currentContext.hasContexts()) ? currentContext.getContext(name) : null;
        } else {
            ReaderContext ctx = ContextScope.getCurrent().getContext();
            context[0] = (ctx.hasContexts()) ? ctx.getContext(name) : null;
        }
        return context[0] != null;
    }

    /**
     * Same source choice as tryGetContext, but over the stored LayoutNode objects instead of
     * sub-contexts.
     */
    public boolean tryGetObject(String name, LayoutNode[] layoutNode) {
        if (ContextScope.getCurrent() == null) {
            layoutNode[0] = (currentContext.hasObjects()) ? currentContext.getObject(name) : null;
        } else {
            ReaderContext ctx = ContextScope.getCurrent().getContext();
            layoutNode[0] = (ctx.hasObjects()) ? ctx.getObject(name) : null;
        }
        return layoutNode[0] != null;
    }

    /**
     * Returns every sub-context under this name rather than a single one, taken from the same
     * source tryGetContext would use.
     */
    public Iterable<ReaderContext> getChildContexts(String name) {
        if (ContextScope.getCurrent() == null) {
            return currentContext.getContexts(name);
        }
        return ContextScope.getCurrent().getContext().getContexts(name);
    }

    @Override
    public void dispose() {
        if (currentContext != null) {
            currentContext.dispose();
        }
        contextStack.clear();
        styleCache.clear();
    }

    // cache key combining size, capitals, style and family name
    private int computeStyleHash(String familyName, int style, int capitals, float sizePoints) {
        // Multiplication binds tighter than XOR, so each step is (previous * 397) ^ next and int
        // overflow simply wraps. With a size hash of 2, capitals 1 and style 0: 2*397=794,
        // 794^1=795, 795*397=315615, 315615^0=315615, 315615*397=125299155, which is then XORed
        // with the family name's hashCode.
        return ((FloatComparer.hash(sizePoints) * 397 ^ capitals) * 397 ^ style) * 397 ^ familyName.hashCode();
    }
}
