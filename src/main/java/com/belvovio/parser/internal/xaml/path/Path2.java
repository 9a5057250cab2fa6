/*
 * Holds one drawable path (its figures, optional fill brush, optional pen, fill mode and element
 * index) and exposes it to the scripting runtime by name. Named properties are read and written
 * through the get and set property overrides. Method names resolve to DynamicMember objects, and
 * invokeMethod dispatches those names to the Java methods. Names not handled here fall through to
 * ObjectBase. toXML serialises the path by joining its own header, brush and pen blocks with each
 * figure's own toXML output.
 */
package com.belvovio.parser.internal.xaml.path;

import com.belvovio.parser.internal.xaml.graphics.scripting.internal.collections.ItemList;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.Context;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.Convert2;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.ObjectBase;

public class Path2 extends ObjectBase implements PathItem {

    /**
     * toXML writes the figures out in list order, and getLastPathFigure reads the final one.
     */
    public ItemList<PathElement> pathFigures;
    public SolidBrush2 brush;
    public Pen2 pen;
    public String fillMode;
    public int elementIndex;
    public boolean isLastFigureClosed;

    public Path2() {
        Path2___constructor(this);
    }

    /**
     * Leaves every field at its Java default, so pathFigures, brush, pen and fillMode are null and
     * elementIndex is 0, unlike the no-argument constructor.
     */
    public Path2(Context pContext) {
    }

    /**
     * Shared initialiser that starts with an empty figure list, no brush or pen, elementIndex -1
     * and fill mode Alternate.
     */
    protected static void Path2___constructor(Path2 me) {
        me.pathFigures = new ItemList<PathElement>();
        me.brush = null;
        me.pen = null;
        me.elementIndex = -1;
        me.fillMode = "Alternate";
    }

    public void setFillMode(String value) {
        this.fillMode = value;
    }

    /**
     * Returns this same instance, not a copy, so changes made through the result affect this path.
     */
    public Path2 toDrawPath() {
        return this;
    }

    public void createBrush(int color) {
        this.brush = new SolidBrush2();
        this.brush.color.setArgb(color);
    }

    /**
     * Builds a fresh Pen2, whose no-argument constructor already supplies a brush to colour. It
     * also resets fillMode to Alternate, overriding any earlier setFillMode call.
     */
    public void createPen(int color, double width) {
        this.pen = new Pen2();
        this.pen.width = width;
        this.pen.brush.color.setArgb(color);
        this.fillMode = "Alternate";
    }

    public PathElement getLastPathFigure() {
        // Indexes count - 1, so with three figures it returns item 2; with an empty list the index
        // passed is -1.
        return this.pathFigures.get_Item(this.pathFigures.count - 1);
    }

    public String toXML() {
        // Output is tab-indented and newline-terminated; a null fillMode is written as the text
        // null because of string concatenation.
        String defRet = "\t\t\t<Path FillMode=\"" + this.fillMode + "\">\n";
        if (this.brush != null) {
            defRet = defRet + "\t\t\t\t<Brush>\n\t\t\t\t\t<SolidBrush Color=\"#" + this.brush.color.toHex() + "\"/>\n" + "\t\t\t\t</Brush>\n";
        }
        if (this.pen != null) {
            // The pen width is floored to an int, so 2.7 is written as 2 and -0.5 as -1.
            defRet = defRet + "\t\t\t\t<Pen DashStyle=\"Solid\" Width=\"" + (int) Math.floor(this.pen.width) + "\">\n" + "\t\t\t\t\t<Brush>\n" + "\t\t\t\t\t\t<SolidBrush Color=\"#" + this.pen.brush.color.toHex() + "\"/>\n" + "\t\t\t\t\t</Brush>\n" + "\t\t\t\t</Pen>\n";
        }
        // Figures are appended after the brush and pen blocks, each supplying its own markup.
        for (int i = 0; i < this.pathFigures.count; i++) {
            defRet += this.pathFigures.get_Item(i).toXML();
        }
        return defRet + "\t\t\t</Path>\n";
    }

    @Override
    public double setDoubleProperty(String name, double value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "ElementIndex": {
                    // The cast truncates toward zero, so 3.9 stores 3, while the caller still gets
                    // the untruncated 3.9 back.
                    this.elementIndex = (int) value;
                    return value;
                }
                default: {
                    break;
                }
            }
        }
        return super.setDoubleProperty(name, value, throwOnError);
    }

    @Override
    public Object setProperty(String name, Object value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "ElementIndex": {
                    this.elementIndex = Convert2.toInt(value);
                    return value;
                }
                case "FillMode": {
                    this.fillMode = Convert2.toStringValue(value);
                    return value;
                }
                case "IsLastFigureClosed": {
                    // The value is passed to the conversion helper, so non-Boolean values are
                    // converted as well.
                    this.isLastFigureClosed = Convert2.toBoolean(value);
                    return value;
                }
                case "Brush": {
                    // A value of another type throws ClassCastException here; null is accepted and
                    // clears the brush.
                    this.brush = (SolidBrush2) value;
                    return value;
                }
                case "Pen": {
                    this.pen = (Pen2) value;
                    return value;
                }
                case "PathFigures": {
                    // Unchecked generic cast: only the ItemList type is checked at run time, not
                    // the element type.
                    this.pathFigures = (ItemList<PathElement>) value;
                    return value;
                }
                default: {
                    break;
                }
            }
        }
        return super.setProperty(name, value, throwOnError);
    }

    @Override
    public Object getProperty(String name, boolean checkBaseOnly, boolean throwOnError, boolean skipInterception) {
        if (name != null) {
            switch (name) {
                case "ElementIndex": {
                    return this.elementIndex;
                }
                case "FillMode": {
                    return this.fillMode;
                }
                case "IsLastFigureClosed": {
                    return this.isLastFigureClosed;
                }
                case "Brush": {
                    return this.brush;
                }
                case "Pen": {
                    return this.pen;
                }
                case "PathFigures": {
                    return this.pathFigures;
                }
                // Method names yield a DynamicMember bound to this object and the name, matching
                // the cases that invokeMethod handles.
                case "setFillMode": {
                    return new DynamicMember(this, "setFillMode");
                }
                case "toDrawPath": {
                    return new DynamicMember(this, "toDrawPath");
                }
                case "createBrush": {
                    return new DynamicMember(this, "createBrush");
                }
                case "createPen": {
                    return new DynamicMember(this, "createPen");
                }
                case "getLastPathFigure": {
                    return new DynamicMember(this, "getLastPathFigure");
                }
                case "toXML": {
                    return new DynamicMember(this, "toXML");
                }
                default: {
                    break;
                }
            }
        }
        return super.getProperty(name, checkBaseOnly, throwOnError, skipInterception);
    }

    @Override
    public double getDoubleProperty(String name, boolean checkBaseOnly, boolean skipInterception) {
        if (name != null) {
            switch (name) {
                case "ElementIndex": {
                    return this.elementIndex;
                }
                default: {
                    break;
                }
            }
        }
        return super.getDoubleProperty(name, checkBaseOnly, skipInterception);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        // A null name cannot be switched on, so it goes straight to the base class.
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name) {
            case "setFillMode": {
                // Arguments are read by position without a length check, so setFillMode and
                // createBrush need at least one and createPen at least two.
                this.setFillMode(Convert2.toStringValue(args[0]));
            }
            break;
            case "toDrawPath": {
                return this.toDrawPath();
            }
            case "createBrush": {
                this.createBrush(Convert2.toInt(args[0]));
            }
            break;
            case "createPen": {
                this.createPen(Convert2.toInt(args[0]), Convert2.toDouble(args[1]));
            }
            break;
            case "getLastPathFigure": {
                return this.getLastPathFigure();
            }
            case "toXML": {
                return this.toXML();
            }
            default: {
                return super.invokeMethod(name, args);
            }
        }
        // Reached after the void methods setFillMode, createBrush and createPen, which therefore
        // return null to the caller.
        return null;
    }

    @Override
    public void collectMemberNames(ItemList<String> memberNames) {
        // Only the six data properties are listed; the method names that getProperty also resolves
        // are not.
        memberNames.add("IsLastFigureClosed");
        memberNames.add("ElementIndex");
        memberNames.add("FillMode");
        memberNames.add("Pen");
        memberNames.add("Brush");
        memberNames.add("PathFigures");
        super.collectMemberNames(memberNames);
    }
}
