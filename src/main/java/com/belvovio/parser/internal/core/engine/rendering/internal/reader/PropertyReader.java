/*
 * Builds a tree of context nodes while a decoder opens and closes named contexts, and turns each
 * closed element context into an Element2 through that context's factory. Factories and helper
 * readers pull typed properties back through the read methods here. Simple values come from the
 * current node's attributes, or from a child node's values once a ContextScope is active.
 * Composite values open a ContextScope on a named child, read its parts, and dispose the scope in
 * a finally block. Calls must pair pushContext with popContext. The element closed with no parent
 * left becomes the result of getElement.
 */
package com.belvovio.parser.internal.core.engine.rendering.internal.reader;

import com.belvovio.parser.internal.core.engine.rendering.internal.context.ContextFactory;
import com.belvovio.parser.internal.core.engine.rendering.internal.context.ContextNode;
import com.belvovio.parser.internal.core.engine.rendering.internal.context.ContextScope;
import com.belvovio.parser.internal.imaging.raster3.HexFormatter;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.core.engine.rendering.internal.drawing.ShapeStyle;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.core.engine.rendering.internal.drawing2d.DashCap;
import com.belvovio.parser.internal.core.engine.rendering.internal.drawing2d.DashStyle;
import com.belvovio.parser.internal.core.engine.rendering.internal.drawing2d.LineCap;
import com.belvovio.parser.internal.core.engine.rendering.internal.drawing2d.LineJoin;
import com.belvovio.parser.internal.core.engine.rendering.internal.elements.Clip2;
import com.belvovio.parser.internal.core.engine.rendering.internal.elements.Element2;
import com.belvovio.parser.internal.core.engine.rendering.internal.elements.ElementSink;
import com.belvovio.parser.internal.core.engine.rendering.internal.elements.Hyperlink2;
import com.belvovio.parser.internal.core.engine.rendering.internal.elements.JumpType;
import com.belvovio.parser.internal.core.engine.rendering.internal.fonts.ByteStream;
import com.belvovio.parser.internal.core.engine.rendering.internal.fonts.FontData;
import com.belvovio.parser.internal.core.engine.rendering.internal.fonts.FontFactory;
import com.belvovio.parser.internal.core.engine.rendering.internal.fonts.FontReader;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.Background;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.Brush2;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.Capitalization;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.Font2;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.GradientStop;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.Matrix2;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.Pen2;
import com.belvovio.parser.internal.core.engine.rendering.internal.graphics.PenAlignment;
import com.belvovio.parser.internal.core.engine.rendering.internal.imaging.ColorRange;
import com.belvovio.parser.internal.core.engine.rendering.internal.imaging.CropValues;
import com.belvovio.parser.internal.core.engine.rendering.internal.primitives.BooleanFormatter;
import com.belvovio.parser.internal.core.engine.rendering.internal.primitives.FloatFormatter;
import com.belvovio.parser.internal.core.engine.rendering.internal.primitives.FloatUtils;
import com.belvovio.parser.internal.core.engine.rendering.internal.primitives.Int32Formatter;
import com.belvovio.parser.internal.core.engine.rendering.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.engine.rendering.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.engine.rendering.internal.structures.StringStack;
import com.belvovio.parser.internal.core.engine.rendering.system.IDisposable;
import com.belvovio.parser.internal.core.engine.rendering.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.engine.rendering.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.engine.rendering.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
/// Provides property reading capabilities for elements.
/// </summary>
public class PropertyReader extends ReaderBase {
    /**
     * Holds the open contexts, innermost on top. popContext relies on the entry just below the
     * closing node being its parent, so pushes and pops must be strictly nested.
     */
    private StringStack<ContextNode> nodeStack = new StringStack<ContextNode>();
    /**
     * The innermost open context. readString, findNode, findElement and getChildren use it
     * whenever no ContextScope is active. popContext resets it to the parent, so it is null once
     * the outermost context has been closed.
     */
    private ContextNode current;
    /**
     * Set only when an element context is closed with no parent on the stack. A later such close
     * replaces the earlier value.
     */
    private Element2 rootElement;

    /// <summary>
    /// Creates a new context in which elements can be added.
    /// </summary>
    /// <param name="name">Name of element in current context.</param>
    /// <param name="factory">Context factory for creating object from properties.</param>
    /// <param name="elementSink">Sink for receiving decoded elements.</param>
    public void pushContext(String name, ContextFactory factory, ElementSink elementSink) {
        // The node becomes current before it is pushed, so setValue and the read methods address
        // it straight away.
        current = new ContextNode(name, elementSink, factory);
        nodeStack.push(current);
    }

    /// <summary>
    /// Creates a new context in which elements can be added and without an element sink.
    /// </summary>
    /// <param name="name">Name of element in current context.</param>
    /// <param name="factory">Context factory for creating object from properties.</param>
    public void pushContext(String name, ContextFactory factory) {
        // Differs from the overload above only in the ContextNode constructor used: no sink is
        // passed.
        current = new ContextNode(name, factory);
        nodeStack.push(current);
    }


    /// <summary>
    /// Pops a context, creates single node and places it into the parent context.
    /// </summary>
    public void popContext() {
        ContextNode previous = null;
        // The node being closed is removed first; the next entry, if any, is read as the parent
        // and stays on the stack so that it can be closed later.
        nodeStack.removeCurrent();

        if (nodeStack.size() != 0) {
            // Popping and pushing back acts as a peek: the parent is read but stays open on the
            // stack.
            previous = nodeStack.pop();
            nodeStack.push(previous);
        }

        // current is not yet reset here, so the factory's reads through this reader still resolve
        // against the closing node's attributes and children.
        if (current.isElement()) {
            Element2 el = current.getFactory().create(this);

            // child elements collected in this context are handed to the created element
            if (current.isContainer()) {
                // Elements collected in this context reach the created element only if castTo
                // yields a sink. Otherwise they are not passed on.
                ElementSink elementSink = TypeUtils.castTo(el, ElementSink.class);

                if (elementSink != null) {
                    Iterator iterator = current.elements().iterator();
                    try {
                        while (iterator.hasNext()) {
                            elementSink.accept((Element2) iterator.next());
                        }
                    } finally {
                        // The iterator is disposed in finally, so disposal also happens if accept
                        // throws part-way through.
                        if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }

            // The new element is filed in the parent under this context's name, where findElement
            // and readClip can later look it up.
            if (previous != null) {
                previous.addElement(current.getName(), el);
            } else {
                // No parent left means this was the outermost element context, so its element is
                // the decoding result.
                rootElement = el;
            }
        } else {
            if (previous != null) {
                // Non-element nodes become child nodes of the parent and are later found by
                // findNode or getChildren. With no parent, the node is not stored anywhere.
                previous.addChild(current);
            }
        }

        // Restores the parent as the target for later reads, or null after the outermost pop.
        current = previous;
    }

    /**
     * Does nothing when no context is open.
     */
    public void setValue(String value) {
        if (current != null) {
            current.setValue(value);
        }
    }


    /**
     * Stays null until an element context has been closed at the outermost level.
     */
    public Element2 getElement() {
        return rootElement;
    }

    /**
     * Uses the one-slot array as an out parameter. The text from readString is parsed with the
     * reader's numberFormat, so the decimal separator follows that format. A missing property
     * yields 0 and false.
     */
    public boolean readFloat(String name, float[] value) {
        String[] _value = {null};
        boolean found = readString(name, _value);

        if (found) {
            value[0] = FloatFormatter.parse(_value[0], numberFormat);
            return true;
        } else {
            value[0] = 0;
            return false;
        }
    }

    /**
     * Same lookup as readFloat, but parsed to double through FloatUtils. Missing gives 0 and
     * false.
     */
    public boolean readDouble(String name, double[] value) {
        String[] _value = {null};
        boolean found = readString(name, _value);

        if (found) {
            value[0] = FloatUtils.parse(_value[0], numberFormat);
            return true;
        } else {
            value[0] = 0;
            return false;
        }
    }

    /**
     * Integer variant. A missing property leaves 0 in value[0] and returns false.
     */
    public boolean readInt(String name, int[] value) {
        String[] _value = {null};
        boolean found = readString(name, _value);

        if (found) {
            value[0] = Int32Formatter.parse(_value[0], numberFormat);
            return true;
        } else {
            value[0] = 0;
            return false;
        }
    }

    /**
     * A missing property yields false in both value[0] and the return value, so callers must check
     * the return to tell "absent" from "false".
     */
    public boolean readBoolean(String name, boolean[] value) {
        String[] _value = {null};
        boolean found = readString(name, _value);

        if (found) {
            value[0] = BooleanFormatter.parse(_value[0]);
            return true;
        } else {
            value[0] = false;
            return false;
        }
    }

    /**
     * Unlike the other numeric readers, a missing property leaves value[0] untouched. This lets
     * callers preset a default, as readFont does with its Capitals value of 1.
     */
    public boolean readEnum(String name, Class clazz, int[] value) {
        String[] _value = {null};
        boolean found = readString(name, _value);

        if (found) {
            value[0] = EnumParser.parse(clazz, _value[0]);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits the text on single spaces and parses each token in order. For example, "0 0.5 1"
     * yields a three-element array {0, 0.5, 1}. A missing property leaves null in the buffer.
     */
    public boolean readFloatArray(String name, float[][] valueBuff) {
        String[] _value = {null};
        boolean found = readString(name, _value);

        if (found) {
            String[] txtValues = StringUtils.split(_value[0], ' ');
            valueBuff[0] = new float[txtValues.length];
            for (int i = 0; i < txtValues.length; i++) {
                valueBuff[0][i] = FloatFormatter.parse(txtValues[i], numberFormat);
            }
            return true;
        } else {
            valueBuff[0] = null;
            return false;
        }
    }

    /**
     * The text must hold at least six space-separated numbers. They are passed to Matrix2 in their
     * written order, and any tokens after the sixth are ignored.
     */
    public boolean readMatrix(String name, Matrix2[] valueBuff) {
        String[] _value = {null};
        boolean found = readString(name, _value);
        String value = _value[0];

        if (found) {
            String[] txtValues = StringUtils.split(value, ' ');
            valueBuff[0] = new Matrix2(FloatFormatter.parse(txtValues[0], numberFormat),
                    FloatFormatter.parse(txtValues[1], numberFormat),
                    FloatFormatter.parse(txtValues[2], numberFormat),
                    FloatFormatter.parse(txtValues[3], numberFormat),
                    FloatFormatter.parse(txtValues[4], numberFormat),
                    FloatFormatter.parse(txtValues[5], numberFormat));
            return true;
        } else {
            valueBuff[0] = null;
            return false;
        }
    }

    public boolean readBrush(String name, Brush2[] valueBuff) {
        String[] _value = {null};
        boolean found = readString(name, _value);
        String value = _value[0];

        if (found) {
            // The first character is skipped whatever it is, and the remaining characters are
            // parsed as hexadecimal into the brush colour.
            int color = HexFormatter.parseHex(StringUtils.substring(value, 1));
            valueBuff[0] = new Brush2(color);
            return true;
        } else {
            valueBuff[0] = null;
            return false;
        }
    }

    /**
     * Has two lookup modes. Without an active ContextScope, it reads the current node's attributes
     * and uses containsKey to decide presence. Inside a scope, it reads the scoped node's values,
     * where a null result counts as missing. A scoped node without a value also reports missing.
     */
    public boolean readString(String name, String[] value) {
        if (ContextScope.current() == null) {
            if (current.attributes().containsKey(name)) {
                value[0] = current.attributes().get(name);
                return true;
            }
        } else {
            ContextNode scopedContext = ContextScope.current().getNode();
            if (scopedContext.hasValue()) {
                value[0] = scopedContext.getValue(name);
                return value[0] != null;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Reads the text of a named child node rather than a property. A found node with no text
     * yields the empty string and true, so only a missing node returns false.
     */
    public boolean readText(String name, String[] value) {
        ContextNode[] _node = {null};
        boolean found = findNode(name, _node);
        ContextNode node = _node[0];

        if (found) {
            String text = node.text();
            value[0] = text != null ? text : StringUtils.EMPTY;
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    /// <summary>
    /// Returns the text of the node in the active scope.
    /// </summary>
    public static String getCurrentText() {
        // Requires an active ContextScope. It reads the text of whatever node that scope was
        // opened on, which readStringList sets to each child in turn.
        return ContextScope.current().getNode().text();
    }

    /**
     * On a missing node, an empty point is copied into the existing pointBuff[0], so callers must
     * pass a buffer already holding a PointF2 instance.
     */
    public boolean readPoint(String name, PointF2[] pointBuff) {
        ContextNode[] _node = {null};
        boolean found = findNode(name, _node);
        ContextNode node = _node[0];

        if (found) {
            // Scoping to the child makes the X and Y reads inside readPointValue resolve against
            // that child's values instead of the current node's attributes.
            ContextScope scope = new ContextScope(node);
            try {
                return readPointValue(pointBuff);
            } finally {
                // Disposing in finally ends the scope even when reading throws, so later reads do
                // not stay bound to this child.
                scope.dispose();
            }
        } else {
            Point2.toPointF(Point2.EMPTY).copyTo(pointBuff[0]);
            return false;
        }
    }

    /**
     * Mirrors readPoint for Width and Height. On a missing node, sizeBuff[0] must already hold an
     * instance for copyTo.
     */
    public boolean readSize(String name, SizeF2[] sizeBuff) {
        ContextNode[] _node = {null};
        boolean found = findNode(name, _node);
        ContextNode node = _node[0];

        if (found) {
            ContextScope scope = new ContextScope(node);
            try {
                return readSizeValue(sizeBuff);
            } finally {
                scope.dispose();
            }
        } else {
            SizeF2.EMPTY.copyTo(sizeBuff[0]);
            return false;
        }
    }

    /// <summary>
    /// Reads point from current element.
    /// </summary>
    /// <param name="pointBuff">Point read from the current element.</param>
    /// <returns>Returns true if object could be read.</returns>
    public boolean readPointValue(PointF2[] pointBuff) {
        float x = 0;
        float y = 0;
        float[] _x = {x};
        float[] _y = {y};
        // The && short-circuits, so Y is not read when X is missing. Either one missing falls to
        // the empty point.
        boolean result = readFloat("X", _x) && readFloat("Y", _y);
        x = _x[0];
        y = _y[0];

        if (result) {
            pointBuff[0] = new PointF2(x, y);
            return true;
        } else {
            // On failure the result is written into the caller's existing instance instead of a
            // new one, so pointBuff[0] must not be null.
            PointF2.EMPTY.copyTo(pointBuff[0]);
            return false;
        }
    }

    /// <summary>
    /// Reads size from current element.
    /// </summary>
    /// <param name="sizeBuff">Size read from current element.</param>
    /// <returns>Returns true if object could be read.</returns>
    public boolean readSizeValue(SizeF2[] sizeBuff) {
        float width = 0;
        float height = 0;
        float[] _width = {width};
        float[] _height = {height};
        // Width is read first; if it is missing, Height is skipped and the empty size is copied
        // into sizeBuff[0].
        boolean result = readFloat("Width", _width) && readFloat("Height", _height);
        width = _width[0];
        height = _height[0];

        if (result) {
            sizeBuff[0] = new SizeF2(width, height);
            return true;
        } else {
            SizeF2.EMPTY.copyTo(sizeBuff[0]);
            return false;
        }
    }

    /**
     * All four of X, Y, Width and Height must be present. A found node with any of them missing
     * ends the same way as a missing node: the empty rectangle is copied into rectBuff[0].
     */
    public boolean readRect(String name, RectangleF2[] rectBuff) {
        ContextNode[] _node = {null};
        boolean found = findNode(name, _node);
        ContextNode node = _node[0];

        if (found) {
            ContextScope scope = new ContextScope(node);
            try {
                float x = 0;
                float y = 0;
                float width = 0;
                float height = 0;
                float[] _x = {x};
                float[] _y = {y};
                float[] _width = {width};
                float[] _height = {height};
                // Read in order X, Y, Width, Height, stopping at the first missing value because
                // of short-circuiting.
                boolean result = readFloat("X", _x) && readFloat("Y", _y) && readFloat("Width", _width) && readFloat("Height", _height);
                x = _x[0];
                y = _y[0];
                width = _width[0];
                height = _height[0];

                if (result) {
                    rectBuff[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        // Runs after the finally block has disposed the scope, both for a missing node and for
        // incomplete values.
        RectangleF2.EMPTY.copyTo(rectBuff[0]);
        return false;
    }

    /**
     * Needs a child ActiveRect and a JumpType. It then picks the first match from Page (page
     * link), Target (string link) or, when neither is present, a link built from the jump type
     * alone.
     */
    public boolean readHyperlink(String name, Hyperlink2[] valueBuff) {
        valueBuff[0] = null;

        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                // A fresh rectangle is supplied because readRect copies the empty rectangle into
                // the buffer's existing instance when ActiveRect is incomplete.
                RectangleF2 activeRect = new RectangleF2();
                RectangleF2[] _activeRect = {activeRect};
                boolean rejected = !readRect("ActiveRect", _activeRect);
                // On success readRect puts a new instance in the slot, so the result is copied
                // back into activeRect, which the branches below use.
                _activeRect[0].copyTo(activeRect);
                if (rejected) {
                    return false;
                }

                int jumpType = 0;
                int[] _jumpType = {0};
                // JumpType is required even though only the final fallback uses its value.
                found = readEnum("JumpType", JumpType.class, _jumpType);
                jumpType = _jumpType[0];

                if (!found) {
                    return false;
                }

                int page = 0;
                int[] _page = {0};
                // Page is checked before Target, so a node carrying both produces a page link.
                found = readInt("Page", _page);
                page = _page[0];
                if (found) {
                    valueBuff[0] = new Hyperlink2(activeRect.getBounds(), page);
                    return true;
                }

                String target = null;
                String[] _target = {target};
                found = readString("Target", _target);
                target = _target[0];
                if (found) {
                    valueBuff[0] = new Hyperlink2(activeRect.getBounds(), target);
                    return true;
                }

                // Reached when the node has neither Page nor Target; the link is then defined by
                // its jump type.
                valueBuff[0] = Hyperlink2.create(activeRect.getBounds(), jumpType);

                return true;

            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * valueBuff[0] stays null on every failure path, since it is cleared before the lookup.
     */
    public boolean readCrop(String name, CropValues[] valueBuff) {
        valueBuff[0] = null;

        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                double left = 0, right = 0, top = 0, bottom = 0;
                double[] _left = {left};
                double[] _right = {right};
                double[] _top = {top};
                double[] _bottom = {bottom};
                // All four crop values are required and are read left, right, top, bottom. The
                // first missing one ends the read with false.
                boolean result = readDouble("CropLeft", _left) && readDouble("CropRight", _right) && readDouble("CropTop", _top) && readDouble("CropBottom", _bottom);
                left = _left[0];
                right = _right[0];
                top = _top[0];
                bottom = _bottom[0];

                if (result) {
                    valueBuff[0] = new CropValues(left, right, top, bottom);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }

        return false;
    }


    /**
     * Reads HighColor then LowColor as brushes, but passes them to ColorRange in low, high order.
     * Both must be present.
     */
    public boolean readColorRange(String name, ColorRange[] valueBuff) {
        valueBuff[0] = null;

        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                Brush2 high = null, low = null;
                Brush2[] _high = {high};
                Brush2[] _low = {low};
                boolean parsed = readBrush("HighColor", _high) && readBrush("LowColor", _low);
                high = _high[0];
                low = _low[0];

                if (parsed) {
                    valueBuff[0] = new ColorRange(low, high);
                    return true;
                }

            } finally {
                scope.dispose();
            }
        }

        return false;

    }

    /**
     * Checks two sources in order: the element of a child node with this name, then an element
     * collected under this name in a container context. Once a source is found it returns true,
     * whatever castTo yields.
     */
    public boolean readClip(String name, Clip2[] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            valueBuff[0] = TypeUtils.castTo(ctxNode.element(), Clip2.class);
            return true;
        }

        Element2[] _element = {null};
        // Only reached when no child node matched. findElement looks only in container contexts.
        found = findElement(name, _element);
        Element2 element = _element[0];

        if (found) {
            valueBuff[0] = TypeUtils.castTo(element, Clip2.class);
            return true;
        }

        valueBuff[0] = null;
        return false;
    }

    /**
     * Succeeds whenever the named node exists, even if it carries no properties. The pen starts
     * from a default brush, and each property found overrides only its own setting.
     */
    public boolean readPen(String name, Pen2[] valueBuff) {
        valueBuff[0] = null;

        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {

                valueBuff[0] = new Pen2(Brush2.DEFAULT);

                int[] alignmentBuff = {3};
                found = readEnum("Alignment", PenAlignment.class, alignmentBuff);
                int alignment = alignmentBuff[0];
                if (found) {
                    valueBuff[0].setAlignment(alignment);
                }

                float[][] compoundArrayBuff = {null};
                // A compound array is a space-separated list of floats, parsed as in
                // readFloatArray.
                found = readFloatArray("CompoundArray", compoundArrayBuff);
                float[] compoundArray = compoundArrayBuff[0];
                if (found) {
                    valueBuff[0].setCompoundArray(compoundArray);
                }

                int[] dashCapBuff = {0};
                found = readEnum("DashCap", DashCap.class, dashCapBuff);
                int dashCap = dashCapBuff[0];
                if (found) {
                    valueBuff[0].setDashCap(dashCap);
                }

                float[] dashOffsetBuff = {0};
                found = readFloat("DashOffset", dashOffsetBuff);
                float dashOffset = dashOffsetBuff[0];
                if (found) {
                    valueBuff[0].setDashOffset(dashOffset);
                }

                float[][] dashPatternBuff = {null};
                // The dash pattern uses the same space-separated float format as the compound
                // array.
                found = readFloatArray("DashPattern", dashPatternBuff);
                float[] dashPattern = dashPatternBuff[0];
                if (found) {
                    valueBuff[0].setDashPattern(dashPattern);
                }

                int[] dashStyleBuff = {0};
                found = readEnum("DashStyle", DashStyle.class, dashStyleBuff);
                int dashStyle = dashStyleBuff[0];
                if (found) {
                    valueBuff[0].setDashStyle(dashStyle);
                }

                int[] endCapBuff = {0};
                found = readEnum("EndCap", LineCap.class, endCapBuff);
                int endCap = endCapBuff[0];
                if (found) {
                    valueBuff[0].setEndCap(endCap);
                }

                int[] lineJoinBuff = {1};
                found = readEnum("LineJoin", LineJoin.class, lineJoinBuff);
                int lineJoin = lineJoinBuff[0];
                if (found) {
                    valueBuff[0].setLineJoin(lineJoin);
                }

                float[] miterLimitBuff = {0};
                found = readFloat("MiterLimit", miterLimitBuff);
                float miterLimit = miterLimitBuff[0];
                if (found) {
                    valueBuff[0].setMiterLimit(miterLimit);
                }

                int[] startCapBuff = {0};
                found = readEnum("StartCap", LineCap.class, startCapBuff);
                int startCap = startCapBuff[0];
                if (found) {
                    valueBuff[0].setStartCap(startCap);
                }

                float[] widthBuff = {0};
                found = readFloat("Width", widthBuff);
                float width = widthBuff[0];
                if (found) {
                    valueBuff[0].setWidth(width);
                }

                Background[] brushBuff = {null};
                // Brush is a nested child node read by readBackground within the pen's scope, not
                // a simple colour attribute.
                found = readBackground("Brush", brushBuff);
                Background brush = brushBuff[0];
                if (found) {
                    valueBuff[0].setBrush(brush);
                }

                return true;
            } finally {
                scope.dispose();
            }
        }

        return false;
    }

    /**
     * Delegates the actual decoding to BackgroundReader. It is given this reader, so its reads
     * resolve against the scope opened on the found node.
     */
    public boolean readBackground(String name, Background[] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                BackgroundReader back = new BackgroundReader(this);
                return back.read(valueBuff);
            } finally {
                scope.dispose();
            }
        }

        // Reached only when the node is missing. A found node returns BackgroundReader's own
        // result.
        valueBuff[0] = null;

        return false;
    }

    /**
     * Requires SizePoints, Style and FamilyName. If any is missing, the buffer is set to null and
     * false is returned after the scope is disposed.
     */
    public boolean readFont(String name, Font2[] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                float emSize = 0;
                int style = 0;
                String fontFamily = null;

                float[] _emSize = {emSize};
                int[] _style = {style};
                String[] _fontFamily = {fontFamily};
                // Short-circuiting stops at the first missing value, so later values stay at their
                // initial defaults and are not used.
                boolean parsed = readFloat("SizePoints", _emSize) && readEnum("Style", ShapeStyle.class, _style) && readString("FamilyName", _fontFamily);
                emSize = _emSize[0];
                style = _style[0];
                fontFamily = _fontFamily[0];

                if (parsed) {
                    int units = 1;
                    int[] _units = {units};
                    // The return value is ignored. Because readEnum leaves the buffer untouched
                    // when Capitals is missing, units keeps its default of 1.
                    readEnum("Capitals", Capitalization.class, _units);
                    units = _units[0];

                    int id = 0;
                    int[] _id = {id};
                    // When a ResourceId is present, the embedded font data takes precedence, and
                    // the family name read above is not used to build the font.
                    boolean isResource = readInt("ResourceId", _id);
                    id = _id[0];

                    if (isResource) {
                        // The id is resolved through the reader's resource store, and FontReader
                        // parses the bytes into font data.
                        byte[] data = getResource().getBytes(id);
                        ByteStream stream = new ByteStream(data);
                        FontData fontData = new FontReader().read(stream, StringUtils.EMPTY);
                        valueBuff[0] = new Font2(emSize, style, fontData, units);
                        return true;
                    }

                    // Without an embedded resource, the font is created from the family name
                    // through the shared FontFactory instance.
                    valueBuff[0] = FontFactory.getInstance().create(fontFamily, emSize, style, units);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }

        valueBuff[0] = null;

        return false;
    }

    /**
     * Expects a child node that holds a ResourceId and returns that resource's raw bytes. A node
     * without the id, or no node, yields null and false.
     */
    public boolean readResource(String name, byte[][] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                int id = 0;
                int[] _id = {id};
                boolean isResource = readInt("ResourceId", _id);
                id = _id[0];

                if (isResource) {
                    valueBuff[0] = getResource().getBytes(id);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }


        valueBuff[0] = null;

        return false;
    }

    /**
     * Collects the text of every child of the named node in document order, ignoring the child
     * names. A node with no children still succeeds, with an empty list.
     */
    public boolean readStringList(String name, List<String>[] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                valueBuff[0] = new List<String>();


                Iterator iterator = scope.getNode().children().iterator();
                try {
                    while (iterator.hasNext()) {
                        ContextNode child = (ContextNode) iterator.next();
                        // Each child gets its own scope, because getCurrentText reads whichever
                        // node the active scope was opened on.
                        ContextScope childScope = new ContextScope(child);
                        try {
                            // Unlike readText, the child's text is added exactly as returned,
                            // without substituting the empty string.
                            valueBuff[0].addItem(getCurrentText());
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                return true;

            } finally {
                scope.dispose();
            }
        }

        valueBuff[0] = null;

        return false;
    }

    /**
     * Each child supplies a Name and a Value read from its own scope. Children lacking either are
     * skipped, and the read still returns true.
     */
    public boolean readDictionary(String name, Dictionary<String, String>[] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                valueBuff[0] = new Dictionary<String, String>();

                Iterator iterator = scope.getNode().children().iterator();
                try {
                    while (iterator.hasNext()) {
                        ContextNode child = (ContextNode) iterator.next();
                        ContextScope childScope = new ContextScope(child);
                        try {
                            String key = null;
                            String value = null;

                            String[] _key = {key};
                            String[] _value = {value};
                            // Name is read first; when it is missing, Value is not read and the
                            // child contributes nothing.
                            boolean parsed = readString("Name", _key) && readString("Value", _value);
                            key = _key[0];
                            value = _value[0];

                            if (parsed) {
                                valueBuff[0].addItem(key, value);
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                return true;

            } finally {
                scope.dispose();
            }
        }

        valueBuff[0] = null;

        return false;
    }

    /**
     * Reads a Value brush from each child in order. Children without one are left out rather than
     * failing the whole list.
     */
    public boolean readBrushList(String name, Brush2[][] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                List<Brush2> enumBuff = new List<Brush2>();

                Iterator iterator = scope.getNode().children().iterator();
                try {
                    while (iterator.hasNext()) {
                        ContextNode child = (ContextNode) iterator.next();
                        ContextScope childScope = new ContextScope(child);
                        try {
                            Brush2 value = null;
                            Brush2[] _value = {value};
                            boolean parsed = readBrush("Value", _value);
                            value = _value[0];
                            if (parsed) {
                                enumBuff.addItem(value);
                            }

                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                // A node with no usable children still returns true, with a zero-length array.
                valueBuff[0] = enumBuff.toArray(new Brush2[0]);

                return true;
            } finally {
                scope.dispose();
            }
        }

        valueBuff[0] = null;

        return false;
    }

    /**
     * Each child must supply both a Color brush and a Position float to become a stop. Others are
     * skipped, and the stops keep child order.
     */
    public boolean readGradientStops(String name, GradientStop[][] valueBuff) {
        ContextNode[] _ctxNode = {null};
        boolean found = findNode(name, _ctxNode);
        ContextNode ctxNode = _ctxNode[0];

        if (found) {
            ContextScope scope = new ContextScope(ctxNode);
            try {
                List<GradientStop> enumBuff = new List<GradientStop>();

                Iterator iterator = scope.getNode().children().iterator();
                try {
                    while (iterator.hasNext()) {
                        ContextNode child = (ContextNode) iterator.next();
                        ContextScope childScope = new ContextScope(child);
                        try {
                            Brush2 color = null;
                            float location = 0;
                            Brush2[] _color = {color};
                            float[] _location = {location};
                            // Color is read before Position, so a child without a Color is skipped
                            // without its Position being read.
                            boolean parsed = readBrush("Color", _color) && readFloat("Position", _location);
                            color = _color[0];
                            location = _location[0];
                            if (parsed) {
                                enumBuff.addItem(new GradientStop(color, location));
                            }

                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                valueBuff[0] = enumBuff.toArray(new GradientStop[0]);

                return true;
            } finally {
                scope.dispose();
            }
        }

        valueBuff[0] = null;

        return false;
    }

    /**
     * An active ContextScope takes precedence over the current context. Only nodes reporting
     * isValid are searched; any other node yields null and false.
     */
    public boolean findNode(String name, ContextNode[] foundNode) {
        if (ContextScope.current() == null) {
            foundNode[0] = current.isValid() ? current.getChild(name) : null;
        } else {
            ContextNode scopedContext = ContextScope.current().getNode();
            foundNode[0] = scopedContext.isValid() ? scopedContext.getChild(name) : null;
        }

        return foundNode[0] != null;
    }

    /**
     * Looks among elements filed by popContext. Only container nodes are searched, so a
     * non-container scope or context always reports not found.
     */
    public boolean findElement(String name, Element2[] foundElement) {
        if (ContextScope.current() == null) {
            foundElement[0] = current.isContainer() ? current.getElement(name) : null;
        } else {
            ContextNode scopedContext = ContextScope.current().getNode();
            foundElement[0] = scopedContext.isContainer() ? scopedContext.getElement(name) : null;
        }

        return foundElement[0] != null;
    }

    /**
     * Returns every child with the given name, from the scoped node when a scope is active,
     * otherwise from the current context.
     */
    public IGenericEnumerable<ContextNode> getChildren(String name) {
        if (ContextScope.current() == null) {
            return current.childrenNamed(name);
        }

        return ContextScope.current().getNode().childrenNamed(name);
    }
}
