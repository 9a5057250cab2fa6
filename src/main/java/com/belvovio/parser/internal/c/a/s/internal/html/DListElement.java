/*
 * Gives scripts a single read-write compact flag on an HtmlMenuElement. defineMembers registers
 * it, and executeScript maps the get_compact or set_compact accessor name to index 0 or 1 through
 * propertyNames, then calls isCompact or setCompact on the object inside thisValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlMenuElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class DListElement extends ScriptEngineHost {
    private static final RuntimeType elementType = ObjectCasts.typeOf(HtmlMenuElement.class);
    private static final NameTable propertyNames = new NameTable("get_compact", "set_compact");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("compact", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        // The cast throws ClassCastException if thisValue holds any other kind of object.
        HtmlMenuElement element = (HtmlMenuElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            return this.toScriptValue(element.isCompact());
        case 1:
            // The script value is converted with getBoolean, and args must hold at least one
            // entry.
            element.setCompact(args[0].getBoolean());
            return this.undefinedValue();
        // Any other name, such as an accessor for an unregistered property, ends in a
        // ScriptException.
        default:
            throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
