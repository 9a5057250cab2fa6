/*
 * Exposes the align attribute of an HtmlCaptionElement to scripts as a read-write property.
 * execute registers the name "align", createEngine reports the caption's runtime type, and
 * executeScript looks up the accessor name in the name table and reads or writes the node.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlCaptionElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class AlignAccessorElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlCaptionElement.class);
    /**
     * The position of each name in this table is its case label in executeScript. Reordering or
     * inserting a name changes which branch an accessor reaches.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_align",//0
        "set_align"//1
        );

    @Override
    public void execute() {
        this.setIntProperty("align", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The cast runs before the name lookup. A wrapped object of another type therefore fails
        // with a ClassCastException, even for an unknown name.
        HtmlCaptionElement node = (HtmlCaptionElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_align
                String retval = node.getAlign();
                return this.wrapString(retval);
            }
            case 1: { // set_align
                // Only args[0] is read and the count is not checked. Extra arguments are ignored,
                // and an empty array throws ArrayIndexOutOfBoundsException.
                String value = args[0].toString();
                node.setAlign(value);
                return this.undefinedValue();
            }
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
