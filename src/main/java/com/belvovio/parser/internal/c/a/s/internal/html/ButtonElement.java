/*
 * Exposes an element's type and value to scripts as two read-write properties. defineMembers
 * registers the property names. When a script reads or writes one, executeScript receives the
 * accessor name and looks up its position in propertyNames. It then runs the matching getter or
 * setter on the object held by thisValue, cast to LiElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.LiElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class ButtonElement extends ScriptEngineHost {
    private static final RuntimeType elementType = ObjectCasts.typeOf(LiElement.class);
    /**
     * Positions here are the case numbers in executeScript, so get_type is 0 and set_value is 3;
     * inserting or reordering names shifts every case.
     */
    private static final NameTable propertyNames = new NameTable("get_type", "set_type", "get_value", "set_value");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("type", 3);
        this.setIntProperty("value", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        LiElement element = (LiElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            return this.toScriptValue(element.getType());
        case 1:
            // Setters read args[0] without a length check, so a call with no arguments throws
            // ArrayIndexOutOfBoundsException.
            element.setType(args[0].toString());
            break;
        case 2:
            return this.toScriptValue(element.getItemValue());
        case 3:
            // The value setter takes an int through getInt, while the getter reads getItemValue.
            element.setValue(args[0].getInt());
            break;
        // Names absent from the table give an index that matches no case and end here.
        default:
            throw new ScriptException("unknown function");
        }

        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
