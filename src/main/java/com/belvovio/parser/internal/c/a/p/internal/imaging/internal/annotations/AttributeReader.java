/*
 * Builds a tree of drawing items from a stream of nested elements and answers typed attribute
 * lookups while that tree is built. A driver calls push when an element opens, setValue for its
 * text and loadHandlers when it closes, so the stack mirrors the nesting and current is always the
 * innermost open entry. When a terminal entry closes, its factory is called with this reader and
 * pulls typed values back out through the read overloads. The built item is then handed to the
 * parent entry, or kept as the root item when nothing is left open. Each lookup reads from the
 * current entry, or from the root of the open ContextScope if there is one. Compound reads open a
 * scope on a named child entry, read its attributes by fixed names and dispose the scope in a
 * finally block; every result goes back through a one-element array next to a boolean found flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.JumpType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.BooleanParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FloatExtensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.DashCap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.DashStyle;
import com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle;
import com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.OpenTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.AttributeEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.ContextScope;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.ValueSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.CapitalsMode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.PenAlignment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.effects.ColorRange;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;

import java.util.Iterator;

public class AttributeReader extends HandlerRegistry {
    /**
     * Entries opened by push and not yet closed by loadHandlers, innermost on top; its top is the
     * same object as current.
     */
    private final PointSequence<AttributeEntry> stack = new PointSequence<>();
    /**
     * Innermost open entry, or null before the first push and after the outermost entry closes;
     * lookups made with no ContextScope open dereference it, so they need an entry to be open.
     */
    private AttributeEntry current;
    /**
     * Set only when a terminal entry closes and the stack is empty afterwards, so it holds the
     * item built for the outermost terminal element.
     */
    private ChildItem rootItem;
    private static final String WIDTH = "Width";

    public AttributeReader() {
    }

    /**
     * Opens an entry that carries a factory; loadHandlers later calls that factory if the entry
     * turns out to be terminal. The entry becomes current and goes on the stack, so later pushes
     * see it as their parent.
     */
    public void push(String localName, ValueSource values, DoubleArrayItem factory) {
        this.current = new AttributeEntry(localName, factory, values);
        this.stack.add(this.current);
    }

    /**
     * Opens an entry with no factory, made current and stacked the same way as the other push
     * overload.
     */
    public void push(String localName, ValueSource values) {
        this.current = new AttributeEntry(localName, values);
        this.stack.add(this.current);
    }

    // Closes the current entry: a terminal entry is built into an item and handed to its parent
    // (or kept as the root item); a non-terminal entry is attached to its parent as is.
    public void loadHandlers() {
        // Stays null when the closing entry was the outermost one, which is what sends a terminal
        // item to rootItem below.
        AttributeEntry parent = null;
        // The pop must come before the peek so that peek yields the enclosing entry rather than
        // the one being closed. Each call must match an earlier push.
        this.stack.pop();
        if (this.stack.size() != 0) {
            parent = this.stack.peek();
        }

        if (this.current.isTerminal()) {
            // current still points at the closing entry here, so the factory's calls back into
            // read and tryGetItem see this entry's own attributes and the items its children
            // handed up.
            ChildItem item = this.current.getFactory().read(this);
            // Items handed up by nested terminal entries are attached only when the built item is
            // a GroupShape2; for any other item they are not added here.
            if (this.current.hasItems()) {
                GroupShape2 group = TypeUtils.cast(item, GroupShape2.class);
                if (group != null) {
                    Iterator items = this.current.getChildItems().iterator();

                    try {
                        while(items.hasNext()) {
                            ChildItem current = (ChildItem)items.next();
                            group.add(current);
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable, and the
                        // finally block does this even if group.add throws.
                        if (TypeUtils.isInstance(items, Disposable.class)) {
                            ((Disposable)items).dispose();
                        }

                    }
                }
            }

            if (parent != null) {
                // Stored under the element name so the parent's factory can fetch it later with
                // tryGetItem(name, ...).
                parent.addChild(this.current.getName(), item);
            } else {
                this.rootItem = item;
            }
        } else if (parent != null) {
            // A non-terminal entry is kept whole under its parent, so tryGetEntry and the compound
            // readers can open a scope on it later. A non-terminal entry with no parent is not
            // kept anywhere.
            parent.addEntry(this.current);
        }

        // Moves back to the enclosing entry; after the outermost close this is null, and setValue
        // then ignores text.
        this.current = parent;
    }

    /**
     * Stores element text on the innermost open entry; text that arrives while nothing is open is
     * dropped.
     */
    public void setValue(String value) {
        if (this.current != null) {
            this.current.setValue(value);
        }

    }

    public ChildItem getRootItem() {
        return this.rootItem;
    }

    /**
     * Parses with the culture field inherited from the base class. A missing attribute writes 0
     * and returns false, so callers must check the flag to tell a missing value from a real 0.
     */
    public boolean read(String attribute, float[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            value[0] = FloatExtensions.parse(attr, this.culture);
            return true;
        } else {
            value[0] = 0.0F;
            return false;
        }
    }

    /**
     * Same lookup as the float overload, parsed as a double; 0.0 is written when the attribute is
     * absent.
     */
    public boolean read(String attribute, double[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            value[0] = DoubleChecks.parse(attr, this.culture);
            return true;
        } else {
            value[0] = 0.0;
            return false;
        }
    }

    /**
     * Parses the attribute text with GroupCodeFactory and the inherited culture; absence writes 0
     * and returns false.
     */
    public boolean read(String attribute, int[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            value[0] = GroupCodeFactory.parse(attr, this.culture);
            return true;
        } else {
            value[0] = 0;
            return false;
        }
    }

    /**
     * Parsed without the culture; absence writes false, which the caller cannot tell apart from a
     * stored false except by the returned flag.
     */
    public boolean read(String attribute, boolean[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            value[0] = BooleanParser.parse(attr);
            return true;
        } else {
            value[0] = false;
            return false;
        }
    }

    /**
     * Unlike the other scalar overloads, this leaves value[0] untouched when the attribute is
     * missing, so a value the caller placed there beforehand survives. The font reader relies on
     * this for its capitals value of 1.
     */
    public boolean read(String attribute, Class enumType, int[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            value[0] = BooleanItem.parseEnum(enumType, attr);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits the attribute on single spaces and parses each token with the culture, so "1 2.5 3"
     * yields {1.0, 2.5, 3.0} and the array length equals the token count.
     */
    public boolean read(String attribute, float[][] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            String[] splitted = StringUtils.split(attr, ' ');
            value[0] = new float[splitted.length];

            for(int i = 0; i < splitted.length; ++i) {
                value[0][i] = FloatExtensions.parse(splitted[i], this.culture);
            }

            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Takes the first six space-separated tokens in order as the six matrix arguments; further
     * tokens are ignored, and fewer than six end in an ArrayIndexOutOfBoundsException.
     */
    public boolean read(String attribute, Matrix2[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            String[] splitted = StringUtils.split(attr, ' ');
            value[0] = new Matrix2(FloatExtensions.parse(splitted[0], this.culture), FloatExtensions.parse(splitted[1], this.culture), FloatExtensions.parse(splitted[2], this.culture), FloatExtensions.parse(splitted[3], this.culture), FloatExtensions.parse(splitted[4], this.culture), FloatExtensions.parse(splitted[5], this.culture));
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    public boolean read(String attribute, Color2[] value) {
        String[] stringRef = new String[]{null};
        boolean result = this.tryGetString(attribute, stringRef);
        String attr = stringRef[0];
        if (result) {
            // skips the leading marker character before the hex digits
            int argb = NumberFormatter.parseHexInt(StringUtils.substring(attr, 1));
            // The digits after the first character are read as one ARGB int, so a string whose
            // first character is followed by FF336699 gives the color 0xFF336699.
            value[0] = new Color2(argb);
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    // Reads from the open context scope if there is one, otherwise from the current entry.
    public boolean tryGetString(String name, String[] attribute) {
        // Without a scope, an attribute counts as found whenever hasValue reports it, even if its
        // stored value is null. Inside a scope only a non-null value counts, and a scope root with
        // no values at all reports missing.
        if (ContextScope.current() == null) {
            if (this.current.getValues().hasValue(name)) {
                attribute[0] = this.current.getValues().getValue(name);
                return true;
            }
        } else {
            AttributeEntry entry = ContextScope.current().getRoot();
            if (entry.hasValues()) {
                attribute[0] = entry.getValue(name);
                return attribute[0] != null;
            }
        }

        // Reached when the attribute is absent from the current entry, or when the scope root
        // holds no values.
        attribute[0] = null;
        return false;
    }

    /**
     * A matching child entry with no text yields the empty string, so whenever this returns true
     * the text is non-null; only a missing entry gives null and false.
     */
    public boolean readTextOrDefault(String element, String[] text) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(element, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            String textValue = item.getText();
            if (textValue == null) {
                textValue = StringUtils.EMPTY;
            }

            text[0] = textValue;
            return true;
        } else {
            text[0] = null;
            return false;
        }
    }

    /**
     * Needs an open ContextScope and returns its root entry's text as stored, so it can be null.
     * The string-list reader calls it once per child scope.
     */
    public static String getRootText() {
        return ContextScope.current().getRoot().getText();
    }

    /**
     * Opens a scope on the named child entry so that the plain read(PointF3[]) finds X and Y on
     * that child rather than on current.
     */
    public boolean read(String name, PointF3[] point) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            boolean found;
            try {
                found = this.read(point);
            } finally {
                context.dispose();
            }

            return found;
        } else {
            // On a miss, the empty point is copied into the object already held in point[0], so
            // the caller must put an instance there before calling.
            Point3.wrap(Point3.EMPTY).copyTo(point[0]);
            return false;
        }
    }

    public boolean read(String name, SizeF2[] size) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            boolean found;
            try {
                found = this.read(size);
            } finally {
                context.dispose();
            }

            return found;
        } else {
            SizeF2.EMPTY.copyTo(size[0]);
            return false;
        }
    }

    /**
     * Both X and Y are required. The && stops after a missing X, so Y is not read, and any partial
     * result is thrown away: X="3", Y="4" gives (3, 4), but X="3" alone gives the empty point and
     * false.
     */
    public boolean read(PointF3[] point) {
        float x = 0.0F;
        float y = 0.0F;
        float[] X = new float[]{x};
        float[] Y = new float[]{y};
        boolean result = this.read("X", X) && this.read("Y", Y);
        x = X[0];
        y = Y[0];
        if (result) {
            point[0] = new PointF3(x, y);
            return true;
        } else {
            // Copies into the caller's existing object, like the named overload, instead of
            // replacing point[0].
            PointF3.EMPTY.copyTo(point[0]);
            return false;
        }
    }

    /**
     * Width and Height are both required, checked in that order with short-circuiting; the result
     * is built only when both parse, for example Width="10", Height="5" gives 10×5.
     */
    public boolean read(SizeF2[] size) {
        float width = 0.0F;
        float height = 0.0F;
        float[] Width = new float[]{width};
        float[] Height = new float[]{height};
        boolean result = this.read("Width", Width) && this.read("Height", Height);
        width = Width[0];
        height = Height[0];
        if (result) {
            size[0] = new SizeF2(width, height);
            return true;
        } else {
            // On failure the caller's existing SizeF2 receives the empty size, so size[0] must be
            // non-null beforehand.
            SizeF2.EMPTY.copyTo(size[0]);
            return false;
        }
    }

    /**
     * All four of X, Y, Width and Height must be present on the named child. Returning from inside
     * the try still runs the finally, so the scope is disposed on every path.
     */
    public boolean read(String name, RectangleF2[] rectangleF) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                float x = 0.0F;
                float y = 0.0F;
                float width = 0.0F;
                float height = 0.0F;
                float[] X = new float[]{x};
                float[] Y = new float[]{y};
                float[] Width = new float[]{width};
                float[] Height = new float[]{height};
                boolean found = this.read("X", X) && this.read("Y", Y) && this.read("Width", Width) && this.read("Height", Height);
                x = X[0];
                y = Y[0];
                width = Width[0];
                height = Height[0];
                if (found) {
                    rectangleF[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            } finally {
                context.dispose();
            }
        }

        // Reached both when the named entry is absent and when any of the four attributes is
        // missing; either way the caller's preset RectangleF2 is overwritten with the empty
        // rectangle.
        RectangleF2.EMPTY.copyTo(rectangleF[0]);
        return false;
    }

    /**
     * Precedence among link kinds: ActiveRect and JumpType are both required. After that, a Page
     * attribute makes a page link, otherwise a Target makes a target link, otherwise the link is
     * built from the jump type alone.
     */
    public boolean read(String name, Hyperlink2[] hyperlink) {
        hyperlink[0] = null;
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            boolean found;
            try {
                // A fresh rectangle is passed in because the rectangle reader copies into the
                // object it is given on failure; the copy back into activeRect keeps the local in
                // step with the array slot.
                RectangleF2 activeRect = new RectangleF2();
                RectangleF2[] ActiveRect = new RectangleF2[]{activeRect};
                // Reads the nested ActiveRect child while the hyperlink's own scope is open, so
                // that lookup opens a second, inner scope on the child.
                boolean missingRect = !this.read("ActiveRect", ActiveRect);
                ActiveRect[0].copyTo(activeRect);
                if (!missingRect) {
                    int jumpType = 0;
                    int[] JumpType = new int[]{jumpType};
                    boolean result3 = this.read("JumpType", JumpType.class, JumpType);
                    jumpType = JumpType[0];
                    if (result3) {
                        String target;
                        int page = 0;
                        int[] Page = new int[]{page};
                        boolean result2 = this.read("Page", Page);
                        page = Page[0];
                        if (result2) {
                            // A Page attribute wins even when a Target is also present.
                            hyperlink[0] = new Hyperlink2(activeRect.getBounds(), page);
                            return true;
                        }

                        target = null;
                        String[] Target = new String[]{target};
                        boolean hasTarget = this.tryGetString("Target", Target);
                        target = Target[0];
                        if (hasTarget) {
                            hyperlink[0] = new Hyperlink2(activeRect.getBounds(), target);
                            return true;
                        }

                        // Neither Page nor Target was found, so the link is built from the parsed
                        // jump type alone.
                        hyperlink[0] = Hyperlink2.create(activeRect.getBounds(), jumpType);
                        return true;
                    }

                    return false;
                }

                found = false;
            } finally {
                context.dispose();
            }

            return found;
        } else {
            return false;
        }
    }

    /**
     * All four of CropLeft, CropRight, CropTop and CropBottom are required. They are passed to the
     * constructor in the order left, right, top, bottom, not the usual left, top, right, bottom.
     */
    public boolean read(String name, IdHelper[] cropArea) {
        cropArea[0] = null;
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                double left = 0.0;
                double right = 0.0;
                double top = 0.0;
                double bottom = 0.0;
                double[] Left = new double[]{left};
                double[] Right = new double[]{right};
                double[] Top = new double[]{top};
                double[] Bottom = new double[]{bottom};
                boolean found = this.read("CropLeft", Left) && this.read("CropRight", Right) && this.read("CropTop", Top) && this.read("CropBottom", Bottom);
                left = Left[0];
                right = Right[0];
                top = Top[0];
                bottom = Bottom[0];
                if (found) {
                    cropArea[0] = new IdHelper(left, right, top, bottom);
                    return true;
                }
            } finally {
                context.dispose();
            }
        }

        return false;
    }

    /**
     * HighColor is read before LowColor and both must be present, but the constructor takes the
     * low color first.
     */
    public boolean read(String name, ColorRange[] range) {
        range[0] = null;
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            boolean found;
            try {
                Color2 highColor = null;
                Color2 lowColor = null;
                Color2[] HighColor = new Color2[]{highColor};
                Color2[] LowColor = new Color2[]{lowColor};
                boolean result2 = this.read("HighColor", HighColor) && this.read("LowColor", LowColor);
                highColor = HighColor[0];
                lowColor = LowColor[0];
                if (result2) {
                    range[0] = new ColorRange(lowColor, highColor);
                    return true;
                }

                found = false;
            } finally {
                context.dispose();
            }

            return found;
        } else {
            return false;
        }
    }

    /**
     * Two places are tried: first a child entry whose attached data is cast to a path, then an
     * item of that name handed up by a nested terminal element. Only when neither exists is null
     * written with false.
     */
    public boolean read(String name, GraphicsPath2[] path) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            path[0] = TypeUtils.cast(item.getData(), GraphicsPath2.class);
            return true;
        } else {
            ChildItem pathRef = null;
            ChildItem[] itemRef = new ChildItem[]{pathRef};
            boolean result2 = this.tryGetItem(name, itemRef);
            ChildItem pathItem = itemRef[0];
            if (result2) {
                path[0] = TypeUtils.cast(pathItem, GraphicsPath2.class);
                return true;
            } else {
                path[0] = null;
                return false;
            }
        }
    }

    /**
     * The pen starts from the default pen color, and each attribute below is optional and applied
     * only if present. Once the named entry exists this returns true, even if no attribute was
     * set.
     */
    public boolean read(String name, ArrowTip[] pen) {
        pen[0] = null;
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                pen[0] = new ArrowTip(Color2.defaultPenColor);
                int alignment = 3;
                int[] Alignment = new int[]{alignment};
                boolean result2 = this.read("Alignment", PenAlignment.class, Alignment);
                alignment = Alignment[0];
                if (result2) {
                    pen[0].setAlignment(alignment);
                }

                float[] compoundArray = null;
                float[][] CompoundArray = new float[][]{compoundArray};
                // found is reused for every non-enum attribute and enumFound for the enum ones.
                // Each is reassigned before it is tested, so a value from an earlier attribute
                // never leaks into a later check.
                boolean found = this.read("CompoundArray", CompoundArray);
                compoundArray = CompoundArray[0];
                if (found) {
                    pen[0].setCompoundArray(compoundArray);
                }

                int dashCap = 0;
                int[] DashCap = new int[]{dashCap};
                boolean enumFound = this.read("DashCap", DashCap.class, DashCap);
                dashCap = DashCap[0];
                if (enumFound) {
                    pen[0].setDashCap(dashCap);
                }

                float dashOffset = 0.0F;
                float[] DashOffset = new float[]{dashOffset};
                found = this.read("DashOffset", DashOffset);
                dashOffset = DashOffset[0];
                if (found) {
                    pen[0].setDashOffset(dashOffset);
                }

                float[] dashPattern = null;
                float[][] DashPattern = new float[][]{dashPattern};
                found = this.read("DashPattern", DashPattern);
                dashPattern = DashPattern[0];
                if (found) {
                    pen[0].setDashPattern(dashPattern);
                }

                int dashStyle = 0;
                int[] DashStyle = new int[]{dashStyle};
                found = this.read("DashStyle", DashStyle.class, DashStyle);
                dashStyle = DashStyle[0];
                if (found) {
                    pen[0].setDashStyle(dashStyle);
                }

                int endCap = 0;
                int[] EndCap = new int[]{endCap};
                enumFound = this.read("EndCap", LineAnchorStyle.class, EndCap);
                endCap = EndCap[0];
                if (enumFound) {
                    pen[0].setEndCap(endCap);
                }

                int lineJoin = 1;
                int[] LineJoin = new int[]{lineJoin};
                enumFound = this.read("LineJoin", LineJoinStyle.class, LineJoin);
                lineJoin = LineJoin[0];
                if (enumFound) {
                    pen[0].setLineJoin(lineJoin);
                }

                float miterLimit = 0.0F;
                float[] MiterLimit = new float[]{miterLimit};
                found = this.read("MiterLimit", MiterLimit);
                miterLimit = MiterLimit[0];
                if (found) {
                    pen[0].setMiterLimit(miterLimit);
                }

                int startCap = 0;
                int[] StartCap = new int[]{startCap};
                enumFound = this.read("StartCap", LineAnchorStyle.class, StartCap);
                startCap = StartCap[0];
                if (enumFound) {
                    pen[0].setStartCap(startCap);
                }

                float width = 0.0F;
                float[] Width = new float[]{width};
                found = this.read("Width", Width);
                width = Width[0];
                if (found) {
                    pen[0].setWidth(width);
                }

                Background brush = null;
                Background[] Brush = new Background[]{brush};
                // The brush is its own nested child element, so this opens a further scope inside
                // the pen's scope and hands it to the brush reader.
                found = this.read("Brush", Brush);
                brush = Brush[0];
                if (found) {
                    pen[0].setBrush(brush);
                }

                return true;
            } finally {
                context.dispose();
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the scope before constructing BrushReader with this reader, so every lookup the brush
     * reader makes resolves against the named child.
     */
    public boolean read(String name, Background[] brush) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            boolean found;
            try {
                found = (new BrushReader(this)).read(brush);
            } finally {
                context.dispose();
            }

            return found;
        } else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * SizePoints, Style and FamilyName are all required, FamilyName even when a ResourceId later
     * takes over. Capitals is optional and keeps its starting 1 when absent, because the enum read
     * leaves the slot unchanged on a miss.
     */
    public boolean read(String name, TextMeasurer2[] font) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                float sizePoints = 0.0F;
                float[] SizePoints = new float[]{sizePoints};
                int style = 0;
                int[] Style = new int[]{style};
                String familyName = null;
                String[] FamilyName = new String[]{familyName};
                boolean result2 = this.read("SizePoints", SizePoints) && this.read("Style", FontStyle.class, Style) && this.tryGetString("FamilyName", FamilyName);
                sizePoints = SizePoints[0];
                style = Style[0];
                familyName = FamilyName[0];
                if (result2) {
                    int capitals = 1;
                    int[] Capitals = new int[]{capitals};
                    this.read("Capitals", CapitalsMode.class, Capitals);
                    capitals = Capitals[0];
                    int resourceId = 0;
                    int[] ResourceId = new int[]{resourceId};
                    boolean hasResource = this.read("ResourceId", ResourceId);
                    resourceId = ResourceId[0];
                    if (hasResource) {
                        // embedded font data takes precedence over the family name
                        byte[] content = this.getResourceData().read(resourceId);
                        ByteStream stream = new ByteStream(content);
                        FontReader reader = new FontReader();
                        OpenTypeFont openTypeFont = reader.read(stream, StringUtils.EMPTY);
                        font[0] = new TextMeasurer2(sizePoints, style, openTypeFont, capitals);
                    } else {
                        // Without embedded data, the shared font factory resolves the family name,
                        // with size, style and capitals passed through.
                        font[0] = FontFactory.getInstance().create(familyName, sizePoints, style, capitals);
                    }

                    return true;
                }
            } finally {
                context.dispose();
            }
        }

        // Reached when the named entry is absent or any of the three required attributes is
        // missing.
        font[0] = null;
        return false;
    }

    /**
     * Returns the raw bytes stored under the child's ResourceId attribute, using the same resource
     * data as the font reader.
     */
    public boolean read(String name, byte[][] resourceData) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                int resourceId = 0;
                int[] ResourceId = new int[]{resourceId};
                boolean result2 = this.read("ResourceId", ResourceId);
                resourceId = ResourceId[0];
                if (result2) {
                    resourceData[0] = this.getResourceData().read(resourceId);
                    return true;
                }
            } finally {
                context.dispose();
            }
        }

        resourceData[0] = null;
        return false;
    }

    /**
     * Builds a list with one string per child entry, in iteration order, from each child's text.
     * Unlike readTextOrDefault, text is added as getText returns it, with no empty-string
     * substitution.
     */
    public boolean read(String name, ObjectList<String>[] value) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                value[0] = new ObjectList<>();
                Iterable entries = context.getRoot().getChildEntries();
                Iterator entryIterator = entries.iterator();

                try {
                    while(entryIterator.hasNext()) {
                        AttributeEntry entry = (AttributeEntry)entryIterator.next();
                        // A scope per child makes getRootText return that child's text; disposing
                        // it in finally ends it before the next child.
                        ContextScope scope = new ContextScope(entry);

                        try {
                            value[0].addItem(getRootText());
                        } finally {
                            scope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(entryIterator, Disposable.class)) {
                        ((Disposable)entryIterator).dispose();
                    }

                }

                return true;
            } finally {
                context.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Each child contributes one pair from its Name and Value attributes; a child lacking either
     * is skipped. The result is true even if no child qualified, leaving an empty map.
     */
    public boolean read(String name, DictionaryMap<String, String>[] value) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                value[0] = new DictionaryMap<>();
                Iterable entries = context.getRoot().getChildEntries();
                Iterator entryIterator = entries.iterator();

                try {
                    while(entryIterator.hasNext()) {
                        AttributeEntry entry = (AttributeEntry)entryIterator.next();
                        ContextScope scope = new ContextScope(entry);

                        try {
                            String key = null;
                            String val = null;
                            String[] key2 = new String[]{key};
                            String[] val2 = new String[]{val};
                            // Both attributes are looked up on the child through its scope, with
                            // Value skipped by short-circuit when Name is missing.
                            boolean result2 = this.tryGetString("Name", key2) && this.tryGetString("Value", val2);
                            key = key2[0];
                            val = val2[0];
                            if (result2) {
                                value[0].addItem(key, val);
                            }
                        } finally {
                            scope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(entryIterator, Disposable.class)) {
                        ((Disposable)entryIterator).dispose();
                    }

                }

                return true;
            } finally {
                context.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Collects each child's Value color in order, skipping children without one; a named entry
     * with no usable children still returns true with an empty array.
     */
    public boolean read(String name, Color2[][] value) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                ObjectList<Color2> colorArray = new ObjectList<>();
                Iterable entries = context.getRoot().getChildEntries();
                Iterator entryIterator = entries.iterator();

                try {
                    while(entryIterator.hasNext()) {
                        AttributeEntry entry = (AttributeEntry)entryIterator.next();
                        ContextScope scope = new ContextScope(entry);

                        try {
                            Color2 color2 = null;
                            Color2[] colorRef = new Color2[]{color2};
                            boolean result2 = this.read("Value", colorRef);
                            color2 = colorRef[0];
                            if (result2) {
                                colorArray.addItem(color2);
                            }
                        } finally {
                            scope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(entryIterator, Disposable.class)) {
                        ((Disposable)entryIterator).dispose();
                    }

                }

                // The zero-length array argument only fixes the element type; toArray returns an
                // array sized to the collected colors.
                value[0] = (Color2[])colorArray.toArray(new Color2[0]);
                return true;
            } finally {
                context.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Builds gradient stops from children that carry both Color and Position. For example,
     * children (Color=red, Position=0) and (Color=blue, Position=1) give two stops in that order,
     * and a child missing either attribute is dropped.
     */
    public boolean read(String name, ColorStop[][] value) {
        AttributeEntry[] entryRef = new AttributeEntry[]{null};
        boolean result = this.tryGetEntry(name, entryRef);
        AttributeEntry item = entryRef[0];
        if (result) {
            ContextScope context = new ContextScope(item);

            try {
                ObjectList<ColorStop> stopArray = new ObjectList<>();
                Iterable entries = context.getRoot().getChildEntries();
                Iterator entryIterator = entries.iterator();

                try {
                    while(entryIterator.hasNext()) {
                        AttributeEntry entry = (AttributeEntry)entryIterator.next();
                        ContextScope scope = new ContextScope(entry);

                        try {
                            float position = 0.0F;
                            float[] Position = new float[]{position};
                            Color2 color2 = null;
                            Color2[] color = new Color2[]{color2};
                            boolean result2 = this.read("Color", color) && this.read("Position", Position);
                            position = Position[0];
                            color2 = color[0];
                            if (result2) {
                                stopArray.addItem(new ColorStop(color2, position));
                            }
                        } finally {
                            scope.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(entryIterator, Disposable.class)) {
                        ((Disposable)entryIterator).dispose();
                    }

                }

                value[0] = (ColorStop[])stopArray.toArray(new ColorStop[0]);
                return true;
            } finally {
                context.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Looks up a named child entry on the scope root if a scope is open, otherwise on current. A
     * source with no entries at all reports missing without calling getEntry.
     */
    public boolean tryGetEntry(String name, AttributeEntry[] entry) {
        if (ContextScope.current() == null) {
            entry[0] = this.current.hasEntries() ? this.current.getEntry(name) : null;
            return entry[0] != null;
        } else {
            AttributeEntry parent = ContextScope.current().getRoot();
            entry[0] = parent.hasEntries() ? parent.getEntry(name) : null;
            return entry[0] != null;
        }
    }

    /**
     * Same lookup rule as tryGetEntry, but over items handed up by terminal children in
     * loadHandlers rather than over kept entries.
     */
    public boolean tryGetItem(String name, ChildItem[] item) {
        if (ContextScope.current() == null) {
            item[0] = this.current.hasItems() ? this.current.getItem(name) : null;
            return item[0] != null;
        } else {
            AttributeEntry parent = ContextScope.current().getRoot();
            item[0] = parent.hasItems() ? parent.getItem(name) : null;
            return item[0] != null;
        }
    }

    /**
     * Returns every entry of that name, from the scope root while a scope is open and from current
     * otherwise, so callers can walk repeated elements.
     */
    public ResettableIterable<AttributeEntry> getEntries(String name) {
        return ContextScope.current() == null ? this.current.getEntries(name) : ContextScope.current().getRoot().getEntries(name);
    }
}
