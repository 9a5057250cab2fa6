/*
 * Exposes the width of an HtmlWidthElement to scripts as a single read-write numeric property.
 * execute registers "width" with 3. createEngine reports the element's runtime type, and
 * executeScript dispatches get_width or set_width by their index in the name table.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlWidthElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class WidthAccessorElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlWidthElement.class);
    /**
     * Index 0 is the getter and index 1 the setter, matching the case labels below.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_width",//0
        "set_width"//1
        );

    @Override
    public void execute() {
        this.setIntProperty("width", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The cast happens before dispatch, so a wrapped object of another type throws
        // ClassCastException whatever the identifier.
        HtmlWidthElement node = (HtmlWidthElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_width
                // width is an int here and goes through wrapNumber. The image, rule and column
                // accessors treat width as a float or a string.
                int retval = node.getWidth();
                return this.wrapNumber(retval);
            }
            case 1: { // set_width
                // The value is read with asInt and written unchanged, with no range check. The
                // count is not checked either, so an empty argument array throws
                // ArrayIndexOutOfBoundsException.
                int value = args[0].asInt();
                node.setWidth(value);
                return this.undefinedValue();
            }
            default:
                // Any other index, including one returned for an unlisted name, ends in this
                // ScriptException.
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
