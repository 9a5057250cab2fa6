/*
 * Exposes four read-write text properties of an HtmlParamElement to scripts: name, type, value and
 * valueType. When a script reads or writes one, executeScript looks up the accessor's index in
 * propertyNames, casts the object in thisValue to HtmlParamElement and calls the matching element
 * method. Reads go through toScriptValue, and writes end with undefinedValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlParamElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class ParamElement extends ScriptEngineHost {
    private static final RuntimeType elementType = ObjectCasts.typeOf(HtmlParamElement.class);
    /**
     * The switch cases follow this order, getter then setter for each property, so get_valueType
     * is 6 and set_valueType is 7.
     */
    private static final NameTable propertyNames = new NameTable("get_name", "set_name", "get_type", "set_type", "get_value", "set_value", "get_valueType", "set_valueType");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("name", 3);
        this.setIntProperty("type", 3);
        this.setIntProperty("value", 3);
        this.setIntProperty("valueType", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        HtmlParamElement element = (HtmlParamElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            // The name property is read and written through getParamName and setParamName.
            return this.toScriptValue(element.getParamName());
        case 1:
            element.setParamName(args[0].toString());
            break;
        case 2:
            return this.toScriptValue(element.getType());
        case 3:
            element.setType(args[0].toString());
            break;
        case 4:
            // value is read through getParamValue but written through setValue.
            return this.toScriptValue(element.getParamValue());
        case 5:
            // Every setter converts args[0] with toString and needs at least one argument, or
            // args[0] throws ArrayIndexOutOfBoundsException.
            element.setValue(args[0].toString());
            break;
        case 6:
            return this.toScriptValue(element.getValueType());
        case 7:
            element.setValueType(args[0].toString());
            break;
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
