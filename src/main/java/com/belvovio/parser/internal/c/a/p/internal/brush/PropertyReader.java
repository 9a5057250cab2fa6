/*
 * Builds a tree of elements from a sequence of push, setValue and endElement calls, and reads
 * typed properties out of the states it collects. Each push creates a ReaderState, makes it
 * current and puts it on a stack. endElement pops it, builds its element, feeds it any child
 * elements, and attaches the result to the parent or keeps it as the final result. The read
 * methods look up names on the current state or, while ReaderScope.getCurrent() is non-null, on
 * that scope's state. Compound readers open a ReaderScope on a child node so their nested reads
 * resolve against that child, and close it in a finally block. Fonts are cached by a hash of their
 * attributes until dispose.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.Capitals;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen3;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.PenAlignment;
import com.belvovio.parser.internal.drawing.caps.DashCap;
import com.belvovio.parser.internal.drawing.caps.DashStyle;
import com.belvovio.parser.internal.drawing.caps.LineCap;
import com.belvovio.parser.internal.drawing.caps.LineJoin;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ElementSink;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpType;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Point2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.ByteFontSource;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.SystemFonts;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.reader.ReaderScope;
import com.belvovio.parser.internal.c.a.p.internal.reader.ReaderSource;
import com.belvovio.parser.internal.c.a.p.internal.reader.ReaderState;
import com.belvovio.parser.internal.c.a.p.internal.effects.ColorRange;
import com.belvovio.parser.internal.c.a.p.internal.effects.CropRegion;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Enumerable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ReaderStack;

import java.util.Iterator;

/**
 * Both the element-building calls and the property readers share the fields below, so a builder
 * that receives this can read the properties of the state being finished; culture and getHandler
 * are not declared here and come from ConverterRegistry.
 */
public class PropertyReader extends ConverterRegistry implements Disposable {

    /**
     * Open states, innermost on top; after each push the top is the same object as current.
     */
    private final ReaderStack<ReaderState> stack = new ReaderStack<ReaderState>();

    /**
     * Fonts built by readFont, keyed by computeFontHash, so a later request with the same family,
     * style, capitals and size gets the stored Font2 back without loading it again.
     */
    private final Dictionary2<Integer, Font2> fontCache = new Dictionary2<Integer, Font2>();

    /**
     * State that reads use when no ReaderScope is active; push sets it, endElement moves it to the
     * parent, and it becomes null once the outermost state ends.
     */
    private ReaderState current;

    /**
     * Element built for a state that had no parent when it ended, returned by getResult.
     */
    private Element2 lastResult;

    /**
     * Same as the two-argument push, but the new state also carries a converter.
     */
    public void push(String name, ReaderSource source, Converter converter) {
        current = new ReaderState(name, converter, source);
        stack.push(current);
    }

    /**
     * Each push must be matched by one endElement, which pops this state and moves current back to
     * the one below.
     */
    public void push(String name, ReaderSource source) {
        current = new ReaderState(name, source);
        stack.push(current);
    }

    /**
     * Requires an open state, since current is dereferenced after the pop; calling it with nothing
     * pushed fails.
     */
    public void endElement() {
        ReaderState parent = null;

        // Drop the finished state; the one below it (if any) becomes the parent.
        stack.pop();

        // The pop has already happened, so peek now yields the enclosing state rather than the one
        // being closed.
        if (stack.size() != 0) {
            parent = stack.peek();
        }

        // current is not reassigned until the end of this method, so any read the builder makes
        // through this still resolves against the finishing state.
        if (current.hasElement()) {
            Element2 element = current.getBuilder().build(this);

            // Child elements are only delivered when the built element can be cast to ElementSink;
            // if the cast yields null, the children are not passed on.
            if (current.hasChildren()) {
                ElementSink sink = TypeHelper.cast(element, ElementSink.class);
                if (sink != null) {
                    Iterator iterator = current.elements().iterator();
                    try {
                        while (iterator.hasNext()) {
                            sink.accept((Element2) iterator.next());
                        }
                    } finally {
                        // The iterator is disposed in finally, so a failing accept call still
                        // releases it.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }

            // A child element is stored on its parent under the child's name; only a state with no
            // parent sets lastResult, so with nested roots the last one to end wins.
            if (parent != null) {
                parent.addElement(current.getName(), element);
            } else {
                lastResult = element;
            }
        } else if (parent != null) {
            // A state without an element is handed to its parent whole, so the parent keeps its
            // properties and children for the find and read methods to reach.
            parent.addState(current);
        }

        // Restores the parent as current; this is null after the outermost state ends, and later
        // calls that read current then need a ReaderScope.
        current = parent;
    }

    /**
     * Text that arrives while no state is open is dropped.
     */
    public void setValue(String value) {
        if (current != null) {
            current.addValue(value);
        }
    }

    public Element2 getResult() {
        return lastResult;
    }

    /**
     * Looks the text up with readString and parses it with the inherited culture; when the
     * property is absent it writes 0 and returns false, so callers can tell a missing value from a
     * real zero.
     */
    public boolean readFloat(String property, float[] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            value[0] = FloatParser.parse(text, culture);
            return true;
        }

        value[0] = 0;
        return false;
    }

    /**
     * Same pattern as readFloat, for doubles, with 0 and false when the property is absent.
     */
    public boolean readDouble(String property, double[] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            value[0] = DoubleParser.parse(text, culture);
            return true;
        }

        value[0] = 0;
        return false;
    }

    /**
     * Same pattern as readFloat, for ints, with 0 and false when the property is absent.
     */
    public boolean readInt(String property, int[] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            value[0] = IntParser.parse(text, culture);
            return true;
        }

        value[0] = 0;
        return false;
    }

    /**
     * Same pattern as readFloat, with false written when the property is absent.
     */
    public boolean readBoolean(String property, boolean[] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            value[0] = BooleanConverter.parse(text);
            return true;
        }

        value[0] = false;
        return false;
    }

    /**
     * Unlike the other scalar readers, this leaves value[0] untouched when the property is absent,
     * so the caller's seed value acts as the default (readFont relies on this for Capitals).
     */
    public boolean readEnum(String property, int[] value, Class<?> enumClass) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            try {
                // The text is first taken as a member name of enumClass; for example a name listed
                // in that enum gives its number.
                int enumVal = (int) EnumBase.parse(enumClass, text);
                value[0] = enumVal;
            } catch (Exception _e) {
                // If the text is not a member name, it is taken as a plain decimal number, for
                // example "2" gives 2; text that is neither makes Integer.parseInt throw
                // NumberFormatException out of this method.
                value[0] = Integer.parseInt(text);
            }
            return true;
        }

        return false;
    }

    /**
     * Splits on single spaces and parses each piece, so "1 0.5 2" yields {1.0, 0.5, 2.0}; absent
     * gives null and false.
     */
    public boolean readFloatArray(String property, float[][] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            String[] parts = StringHelper.split(text, ' ');

            value[0] = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                value[0][i] = FloatParser.parse(parts[i], culture);
            }

            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Needs at least six space-separated numbers, passed to Matrix2 in order; extra numbers are
     * ignored, and fewer than six make the array access throw ArrayIndexOutOfBoundsException.
     */
    public boolean readMatrix(String property, Matrix2[] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            String[] parts = StringHelper.split(text, ' ');

            value[0] = new Matrix2(
                    FloatParser.parse(parts[0], culture),
                    FloatParser.parse(parts[1], culture),
                    FloatParser.parse(parts[2], culture),
                    FloatParser.parse(parts[3], culture),
                    FloatParser.parse(parts[4], culture),
                    FloatParser.parse(parts[5], culture)
            );

            return true;
        }

        value[0] = null;
        return false;
    }

    public boolean readColor(String property, Color2[] value) {
        String[] s = {null};
        boolean accepted = readString(property, s);
        String text = s[0];
        if (accepted) {
            // Skip the leading marker character before the ARGB digits.
            int argb = InvariantNumbers.parseArgb(StringHelper.substring(text, 1));

            value[0] = new Color2(argb);

            return true;
        }

        // Absent colour gives null, not an empty colour, so callers must check the return value
        // before using value[0].
        value[0] = null;
        return false;
    }

    /**
     * Only direct properties of the lookup state are searched; nested nodes are reached through
     * tryFindNode instead.
     */
    public boolean readString(String property, String[] value) {
        if (ReaderScope.getCurrent() == null) {
            // Without a scope the current state's property map is used; a key that is present
            // counts as found, and the stored text is returned as it is.
            if (current.getProperties().containsKey(property)) {
                value[0] = current.getProperties().get(property);
                return true;
            }
        } else {
            // Inside a scope, a state without a value yields false; otherwise success means the
            // scope state returned non-null text for the name.
            ReaderState state = ReaderScope.getCurrent().getState();
            if (state.hasValue()) {
                value[0] = state.getValue(property);
                return (value[0] != null);
            }
        }

        // Every miss ends here, writing null so value[0] never keeps a stale string.
        value[0] = null;
        return false;
    }

    /**
     * Finds a nested node by name and returns its text; a found node with no text gives an empty
     * string, so a true result always comes with non-null text.
     */
    public boolean readText(String name, String[] text) {
        ReaderState[] tempState = {null};
        boolean accept = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (accept) {
            String value = state2.getText();

            if (value == null) {
                value = StringHelper.EMPTY;
            }

            text[0] = value;
            return true;
        }

        text[0] = null;
        return false;
    }

    /**
     * Requires an open ReaderScope, since getCurrent() is dereferenced directly; readStringList
     * opens one per child before calling it.
     */
    public String getCurrentName() {
        return ReaderScope.getCurrent().getState().getName();
    }

    /**
     * Reads X and Y from a child node by opening a scope on it, so readFloat looks inside that
     * node rather than at the caller's state.
     */
    public boolean readPoint(String name, PointF2[] value) {
        ReaderState[] tempState = {null};
        boolean accepted = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (accepted) {
            Disposable scope = new ReaderScope(state2);
            try {
                return readPointFields(value);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        // Not found: the empty point is copied into the object already in value[0] instead of
        // replacing it, so the slot must hold an instance.
        Point2.toPointF(Point2.Empty).copyTo(value[0]);
        return false;
    }

    /**
     * Reads from whatever the lookup state is now, either current or the open scope, so readPoint
     * and similar wrappers set the scope first.
     */
    public boolean readPointFields(PointF2[] value) {
        float x;
        float y;
        float[] tempX = {0.0F};
        float[] tempY = {0.0F};
        // The && stops early, so Y is not read when X is missing, and both must be present for
        // success.
        boolean isSuccess = readFloat("X", tempX)
                && readFloat("Y", tempY);
        x = tempX[0];
        y = tempY[0];
        if (isSuccess) {
            value[0] = new PointF2(x, y);
            return true;
        }

        // On failure the empty point is copied into the existing value[0] object, so the slot must
        // not be null.
        PointF2.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * Same structure as readPoint, reading Width and Height from the named child node.
     */
    public boolean readSize(String name, SizeF2[] value) {
        ReaderState[] tempState = {null};
        boolean accepted = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (accepted) {
            Disposable scope = new ReaderScope(state2);
            try {
                return readSizeFields(value);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        SizeF2.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * Both Width and Height must be present; the first one missing stops the reads and empties the
     * existing size object.
     */
    public boolean readSizeFields(SizeF2[] size) {
        float width;
        float height;
        float[] tempWidth = {0.0F};
        float[] tempHeight = {0.0F};
        boolean isSuccess = readFloat("Width", tempWidth)
                && readFloat("Height", tempHeight);
        width = tempWidth[0];
        height = tempHeight[0];
        if (isSuccess) {
            size[0] = new SizeF2(width, height);
            return true;
        }

        SizeF2.Empty.copyTo(size[0]);
        return false;
    }

    /**
     * When the node exists but a field is missing, control leaves the try, the scope is closed,
     * and the empty rectangle is copied like in the not-found case.
     */
    public boolean readRectangle(String name, RectangleF2[] value) {
        ReaderState[] tempState = {null};
        boolean accepted = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (accepted) {
            Disposable scope = new ReaderScope(state2);
            try {
                float x;
                float y;
                float width;
                float height;
                float[] tempX = {0.0F};
                float[] tempY = {0.0F};
                float[] tempWidth = {0.0F};
                float[] tempHeight = {0.0F};
                // All four fields must be present, read in the order X, Y, Width, Height.
                boolean isSuccess = readFloat("X", tempX)
                        && readFloat("Y", tempY)
                        && readFloat("Width", tempWidth)
                        && readFloat("Height", tempHeight);
                x = tempX[0];
                y = tempY[0];
                width = tempWidth[0];
                height = tempHeight[0];
                if (isSuccess) {
                    value[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        RectangleF2.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * value[0] is cleared first, so every false return leaves null behind.
     */
    public boolean readLinkDestination(String name, JumpTarget[] value) {
        value[0] = null;

        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                RectangleF2 activeRect = new RectangleF2();
                // The slot is seeded with activeRect so readRectangle's failure path has an object
                // to copy the empty rectangle into.
                RectangleF2[] tempRect = {activeRect};
                boolean isFail = !readRectangle("ActiveRect", tempRect);
                // On success readRectangle replaces the slot with a new object, so its contents
                // are copied back into activeRect before its location is taken.
                tempRect[0].copyTo(activeRect);

                if (isFail) {
                    return false;
                }

                int[] tempJumpType = {0};
                // A missing or unparseable jump type ends the read with false, even though the
                // jump type is only used when neither Page nor Target is present.
                boolean hasJumpType = readEnum("JumpType", tempJumpType, JumpType.class);
                int jumpType = tempJumpType[0];
                if (!hasJumpType) {
                    return false;
                }

                int[] tempPage = {0};
                // Page takes priority over Target; for example Page "3" gives a target at the
                // rectangle's location pointing to 3, and Target is not read.
                boolean hasPage = readInt("Page", tempPage);
                int page = tempPage[0];
                if (hasPage) {
                    value[0] = new JumpTarget(activeRect.getLocation(), page);
                    return true;
                }

                String[] tempTarget = {null};
                // Used only when there is no Page; the string form of the JumpTarget constructor
                // is chosen.
                boolean hasTarget = readString("Target", tempTarget);
                String target = tempTarget[0];
                if (hasTarget) {
                    value[0] = new JumpTarget(activeRect.getLocation(), target);
                    return true;
                }

                // With neither Page nor Target, the jump type number itself is passed through the
                // same int-taking constructor used for Page.
                value[0] = new JumpTarget(activeRect.getLocation(), Integer.valueOf(jumpType).intValue());
                return true;
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * value[0] is cleared first, so a missing node or any missing field leaves null.
     */
    public boolean readCropBox(String name, CropRegion[] value) {
        value[0] = null;

        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                double left;
                double right;
                double top;
                double bottom;
                double[] tempLeft = {0.0};
                double[] tempRight = {0.0};
                double[] tempTop = {0.0};
                double[] tempBottom = {0.0};
                // All four crop values are required, read in the order left, right, top, bottom,
                // and passed to CropRegion in that same order.
                boolean isSuccess = readDouble("CropLeft", tempLeft)
                        && readDouble("CropRight", tempRight)
                        && readDouble("CropTop", tempTop)
                        && readDouble("CropBottom", tempBottom);
                left = tempLeft[0];
                right = tempRight[0];
                top = tempTop[0];
                bottom = tempBottom[0];
                if (isSuccess) {
                    value[0] = new CropRegion(left, right, top, bottom);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Both colours are required; a missing node or colour returns false with value[0] left null.
     */
    public boolean readGradient(String name, ColorRange[] value) {
        value[0] = null;

        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                Color2 high = null;
                Color2 low = null;
                Color2[] tempHigh = {high};
                Color2[] tempLow = {low};

                boolean isSuccess = readColor("HighColor", tempHigh)
                        && readColor("LowColor", tempLow);
                high = tempHigh[0];
                low = tempLow[0];
                if (isSuccess) {
                    // HighColor is read first, but ColorRange receives the low colour first.
                    value[0] = new ColorRange(low, high);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * A nested node with this name wins; only if none exists is the name looked up among the built
     * child objects.
     */
    public boolean readObject(String name, PathElement[] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            value[0] = TypeHelper.cast(state2.getElement(), PathElement.class);
            return true;
        }

        // true means the name was found; value[0] can still be null if the cast of the found
        // element yields null.
        Element2[] tempElement = {null};
        boolean foundObject = tryFindObject(name, tempElement);
        Element2 element = tempElement[0];
        if (foundObject) {
            value[0] = TypeHelper.cast(element, PathElement.class);
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Once the node is found the result is always true, with each property applied only when
     * present, so a node with no properties still gives a pen built from Color2.Empty.
     */
    public boolean readPen(String name, Pen3[] value) {
        value[0] = null;

        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                // Created before any property is read, so every setter below changes this one pen.
                value[0] = new Pen3(Color2.Empty);

                // The seed only matters when Alignment is absent, and in that case setAlignment is
                // not called at all.
                int[] tempAlignment = {3};
                boolean hasAlignment = readEnum("Alignment", tempAlignment, PenAlignment.class);
                int alignment = tempAlignment[0];
                if (hasAlignment) {
                    value[0].setAlignment(Integer.valueOf(alignment).intValue());
                }

                float[][] tempCompoundArray = {null};
                boolean hasCompoundArray = readFloatArray("CompoundArray", tempCompoundArray);
                float[] compoundArray = tempCompoundArray[0];
                if (hasCompoundArray) {
                    value[0].setCompoundArray(compoundArray);
                }

                int[] tempDashCap = {0};
                boolean hasDashCap = readEnum("DashCap", tempDashCap, DashCap.class);
                int dashCap = tempDashCap[0];
                if (hasDashCap) {
                    value[0].setDashCap(Integer.valueOf(dashCap).intValue());
                }

                float[] tempDashOffset = {0.0F};
                boolean hasDashOffset = readFloat("DashOffset", tempDashOffset);
                float dashOffset = tempDashOffset[0];
                if (hasDashOffset) {
                    value[0].setDashOffset(dashOffset);
                }

                float[][] tempDashPattern = {null};
                boolean hasDashPattern = readFloatArray("DashPattern", tempDashPattern);
                float[] dashPattern = tempDashPattern[0];
                if (hasDashPattern) {
                    value[0].setDashPattern(dashPattern);
                }

                int[] tempDashStyle = {0};
                boolean hasDashStyle = readEnum("DashStyle", tempDashStyle, DashStyle.class);
                int dashStyle = tempDashStyle[0];
                if (hasDashStyle) {
                    value[0].setDashStyle(Integer.valueOf(dashStyle).intValue());
                }

                int[] tempEndCap = {0};
                boolean hasEndCap = readEnum("EndCap", tempEndCap, LineCap.class);
                int endCap = tempEndCap[0];
                if (hasEndCap) {
                    value[0].setEndCap(Integer.valueOf(endCap).intValue());
                }

                int[] tempLineJoin = {1};
                boolean hasLineJoin = readEnum("LineJoin", tempLineJoin, LineJoin.class);
                int lineJoin = tempLineJoin[0];
                if (hasLineJoin) {
                    value[0].setLineJoin(Integer.valueOf(lineJoin).intValue());
                }

                float[] tempMiterLimit = {0.0F};
                boolean hasMiterLimit = readFloat("MiterLimit", tempMiterLimit);
                float miterLimit = tempMiterLimit[0];
                if (hasMiterLimit) {
                    value[0].setMiterLimit(miterLimit);
                }

                int[] tempStartCap = {0};
                boolean hasStartCap = readEnum("StartCap", tempStartCap, LineCap.class);
                int startCap = tempStartCap[0];
                if (hasStartCap) {
                    value[0].setStartCap(Integer.valueOf(startCap).intValue());
                }

                float[] tempWidth = {0.0F};
                boolean hasWidth = readFloat("Width", tempWidth);
                float width = tempWidth[0];
                if (hasWidth) {
                    value[0].setWidth(width);
                }

                // The brush is a child node of the pen node; readBrush opens its own scope inside
                // this one, so its lookups resolve against that child.
                Brush2[] tempBrush = {null};
                boolean hasBrush = readBrush("Brush", tempBrush);
                Brush2 brush = tempBrush[0];
                if (hasBrush) {
                    value[0].setBrush(brush);
                }

                // The finally block still closes the pen's scope after this return.
                return true;
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * BrushParser gets this reader and does its reads while the brush node's scope is open, so its
     * property lookups land on that node.
     */
    public boolean readBrush(String name, Brush2[] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                // Returns whatever the parser reports; the scope is closed whether it succeeds or
                // throws.
                return new BrushParser(this).read(value);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * SizePoints, Style and FamilyName are required; ResourceId and Capitals are optional.
     */
    public boolean readFont(String name, Font2[] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];

        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                float sizePoints = 0.0F;
                int style = 0;
                String familyName = null;

                float[] tempSizePoints = {0.0F};
                int[] tempStyle = {0};
                String[] tempFamilyName = {familyName};
                // Read in this order, and the first missing one stops the rest, leaving value[0]
                // null.
                boolean isSuccess = readFloat("SizePoints", tempSizePoints)
                        && readEnum("Style", tempStyle, FontStyle2.class)
                        && readString("FamilyName", tempFamilyName);
                sizePoints = tempSizePoints[0];
                style = tempStyle[0];
                familyName = tempFamilyName[0];
                if (isSuccess) {
                    // Seeded with 1 because readEnum leaves the seed in place when Capitals is
                    // absent, so 1 is the default.
                    int[] tempCapitals = {1};
                    readEnum("Capitals", tempCapitals, Capitals.class);
                    int capitals = tempCapitals[0];

                    int hash = computeFontHash(familyName, Integer.valueOf(style).intValue(), Integer.valueOf(capitals).intValue(), sizePoints);

                    // The cache is checked before ResourceId is read, so ResourceId is not part of
                    // the key; a later font with the same four attributes gets the cached Font2
                    // whatever its resource.
                    if (fontCache.containsKey(hash)) {
                        value[0] = fontCache.get_Item(hash);
                        return true;
                    }

                    // With a ResourceId, the font bytes come from the inherited handler; otherwise
                    // the family name is looked up among system fonts.
                    int[] tempResourceId = {0};
                    boolean hasResource = readInt("ResourceId", tempResourceId);
                    int resourceId = tempResourceId[0];
                    if (hasResource) {
                        byte[] resource = getHandler().getResource(resourceId);
                        ByteFontSource source = new ByteFontSource(resource);

                        // The bytes are parsed as a TrueType font and passed to Font2 with the
                        // requested size, style and capitals.
                        TrueTypeFont ttf = new FontLoader().loadFont(source, StringHelper.EMPTY);
                        value[0] = new Font2(sizePoints, Integer.valueOf(style).intValue(), ttf, Integer.valueOf(capitals).intValue());
                    } else {
                        value[0] = SystemFonts.getInstance().loadFont(familyName, sizePoints, Integer.valueOf(style).intValue(), Integer.valueOf(capitals).intValue());
                    }

                    // Both the resource path and the system path store their font, so any second
                    // request with the same key skips loading.
                    fontCache.addItem(Integer.valueOf(hash), value[0]);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * Returns the handler's bytes for the node's ResourceId; a missing node or id gives null and
     * false.
     */
    public boolean readResource(String name, byte[][] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            Disposable scope = new ReaderScope(state2);
            try {
                int[] tempResourceId = {0};
                boolean hasResource = readInt("ResourceId", tempResourceId);
                int resourceId = tempResourceId[0];
                if (hasResource) {
                    value[0] = getHandler().getResource(resourceId);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * Collects the names of the node's child states, not their values; a node with no children
     * gives an empty list and true.
     */
    public boolean readStringList(String name, GenericList<String>[] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            ReaderScope outer = new ReaderScope(state2);
            try {
                value[0] = new GenericList<String>();

                Iterator iterator = outer.getState().childStates().iterator();
                try {
                    while (iterator.hasNext()) {
                        ReaderState childState = (ReaderState) iterator.next();
                        // getCurrentName reads the innermost scope, so a scope is opened on each
                        // child just to read its name and closed before the next one.
                        Disposable child = new ReaderScope(childState);
                        try {
                            // Names are added in iteration order, and repeated names are kept as
                            // separate entries.
                            value[0].addItem(getCurrentName());
                        } finally {
                            if (child != null) {
                                child.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                return true;
            } finally {
                if (outer != null) {
                    outer.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * Each child state contributes one entry from its own Name and Value properties; children
     * missing either are skipped silently.
     */
    public boolean readStringDictionary(String name, Dictionary2<String, String>[] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            ReaderScope outer = new ReaderScope(state2);
            try {
                value[0] = new Dictionary2<String, String>();

                Iterator iterator = outer.getState().childStates().iterator();
                try {
                    while (iterator.hasNext()) {
                        ReaderState childState = (ReaderState) iterator.next();
                        Disposable child = new ReaderScope(childState);
                        try {
                            String entryName = null;
                            String entryValue = null;
                            String[] tempName = {entryName};
                            String[] tempValue = {entryValue};

                            // Value is not read when Name is missing; both must be present for the
                            // pair to be added.
                            boolean isSuccess = readString("Name", tempName)
                                    && readString("Value", tempValue);
                            entryName = tempName[0];
                            entryValue = tempValue[0];
                            if (isSuccess) {
                                value[0].addItem(entryName, entryValue);
                            }
                        } finally {
                            if (child != null) {
                                child.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                return true;
            } finally {
                if (outer != null) {
                    outer.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * Each child's Value property is read as a colour; children without one are skipped, and the
     * rest keep their order.
     */
    public boolean readColorArray(String name, Color2[][] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            ReaderScope outer = new ReaderScope(state2);
            try {
                GenericList<Color2> colors = new GenericList<Color2>();

                Iterator iterator = outer.getState().childStates().iterator();
                try {
                    while (iterator.hasNext()) {
                        ReaderState childState = (ReaderState) iterator.next();
                        Disposable child = new ReaderScope(childState);
                        try {
                            Color2[] tempColor = {null};
                            // Runs inside the child's scope, so Value is looked up on that child
                            // and not on the array node.
                            boolean hasColor = readColor("Value", tempColor);
                            Color2 color = tempColor[0];
                            if (hasColor) {
                                colors.addItem(color);
                            }
                        } finally {
                            if (child != null) {
                                child.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // An array node with no usable children gives an empty array and true, not null.
                value[0] = colors.toArray(new Color2[0]);
                return true;
            } finally {
                if (outer != null) {
                    outer.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * Builds a stop from each child that has both Color and Position; other children are skipped,
     * and order is kept.
     */
    public boolean readGradientStops(String name, GradientStop[][] value) {
        ReaderState[] tempState = {null};
        boolean acceptState = tryFindNode(name, tempState);
        ReaderState state2 = tempState[0];
        if (acceptState) {
            ReaderScope outer = new ReaderScope(state2);
            try {
                GenericList<GradientStop> stops = new GenericList<GradientStop>();

                Iterator iterator = outer.getState().childStates().iterator();
                try {
                    while (iterator.hasNext()) {
                        ReaderState childState = (ReaderState) iterator.next();
                        Disposable child = new ReaderScope(childState);
                        try {
                            Color2 color = null;
                            float position = 0.0F;
                            Color2[] tempColor = {color};
                            float[] tempPosition = {0.0F};

                            // Position is not read when Color is missing.
                            boolean isSuccess = readColor("Color", tempColor)
                                    && readFloat("Position", tempPosition);
                            color = tempColor[0];
                            position = tempPosition[0];
                            if (isSuccess) {
                                stops.addItem(new GradientStop(color, position));
                            }
                        } finally {
                            if (child != null) {
                                child.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // An empty node yields an empty array; only a missing node yields null and false.
                value[0] = stops.toArray(new GradientStop[0]);
                return true;
            } finally {
                if (outer != null) {
                    outer.dispose();
                }
            }
        }

        value[0] = null;
        return false;
    }

    /**
     * Resolves a nested node on the same state readString uses: current with no scope, otherwise
     * the scope's state.
     */
    public boolean tryFindNode(String name, ReaderState[] node) {
        if (ReaderScope.getCurrent() == null) {
            // The named-children check guards findChild, so a state without named children reports
            // not found, and requires current to be non-null.
            node[0] = current.hasNamedChildren() ? current.findChild(name) : null;
        } else {
            ReaderState state = ReaderScope.getCurrent().getState();
            node[0] = state.hasNamedChildren() ? state.findChild(name) : null;
        }

        return node[0] != null;
    }

    /**
     * Same lookup choice as tryFindNode, but searches the built child objects, guarded by
     * hasChildren.
     */
    public boolean tryFindObject(String name, Element2[] element) {
        if (ReaderScope.getCurrent() == null) {
            element[0] = current.hasChildren() ? current.findObject(name) : null;
        } else {
            ReaderState state = ReaderScope.getCurrent().getState();
            element[0] = state.hasChildren() ? state.findObject(name) : null;
        }

        return element[0] != null;
    }

    /**
     * Without an open scope this requires current to be non-null; inside a scope the scope's state
     * is searched.
     */
    public Enumerable2<ReaderState> findChildren(String stateName) {
        if (ReaderScope.getCurrent() == null) {
            return current.findChildren(stateName);
        }

        return ReaderScope.getCurrent().getState().findChildren(stateName);
    }

    /**
     * Disposes only the current state object, then clears the stack and the font cache, so a
     * disposed reader starts with no open states.
     */
    @Override
    public void dispose() {
        if (current != null) {
            current.dispose();
        }

        // After clearing, cached fonts are no longer reused by readFont.
        stack.clear();
        fontCache.clear();
    }

    // Combines size, capitals, style and family name into a cache key.
    private int computeFontHash(String familyName, int style, int capital, float sizePoints) {
        // Each step multiplies by 397 and XORs in the next part, with int overflow wrapping; for
        // example if toBits returned 1, with capitals 1 and style 0: 1*397=397, 397^1=396,
        // 396*397=157212, ^0=157212, *397=62413164, then XOR the family hash. familyName must be
        // non-null.
        return (((((FloatParser.toBits(sizePoints) * 397) ^ capital) * 397) ^ style) * 397) ^ familyName.hashCode();
    }
}
