/*
 * Describes a stroke as a brush plus a numeric width and exposes both to the scripting runtime as
 * the named properties Width and Brush, passing every other name to ObjectBase. Path2 builds one
 * in createPen and writes its width and brush colour into its XML.
 */
package com.belvovio.parser.internal.xaml.path;

import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.Context;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.Convert2;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.collections.ItemList;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.ObjectBase;

public class Pen2 extends ObjectBase {

    public SolidBrush2 brush;
    public double width;

    /**
     * Leaves brush null and width 0; Path2.createPen colours the pen's brush and so uses the
     * no-argument constructor instead.
     */
    public Pen2(Context pContext) {
    }

    public Pen2() {
        super();
        initialize(this);
    }

    /**
     * Gives each pen its own new SolidBrush2 so the colour can be set straight away without a null
     * check.
     */
    protected static void initialize(Pen2 me) {
        me.brush = new SolidBrush2();
        me.width = 0;
    }

    @Override
    public double setDoubleProperty(String name, double value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "Width": {
                    // Stored unrounded; Path2.toXML floors it only when writing, so 1.5 stays 1.5
                    // here.
                    this.width = value;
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
                case "Brush": {
                    // Throws ClassCastException for non-brush values; null is stored and leaves
                    // the pen without a brush.
                    this.brush = (SolidBrush2) value;
                    return value;
                }
                case "Width": {
                    // Uses the runtime's conversion for non-double values, and returns the
                    // original value rather than the converted number.
                    this.width = Convert2.toDouble(value);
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
                case "Brush": {
                    return this.brush;
                }
                case "Width": {
                    return this.width;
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
                case "Width": {
                    return this.width;
                }
                default: {
                    break;
                }
            }
        }
        return super.getDoubleProperty(name, checkBaseOnly, skipInterception);
    }

    @Override
    public void collectMemberNames(ItemList<String> memberNames) {
        memberNames.add("Width");
        memberNames.add("Brush");
        super.collectMemberNames(memberNames);
    }

}
