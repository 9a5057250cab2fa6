/*
 * Lets scripts read and write the disabled, media and type properties of a style element.
 * defineMembers registers all three as read-write. executeScript resolves the accessor name to an
 * index in propertyNames, casts the object in thisValue to the html2 StyleElement class and runs
 * the matching case. disabled is handled as a boolean, the other two as strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class StyleElement extends ScriptEngineHost {
    /**
     * The wrapped class is named in full because it shares its simple name with this class.
     */
    private static final RuntimeType elementType = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.html2.StyleElement.class);
    /**
     * Getter and setter pairs sit at adjacent indices, so set_disabled is 1 and get_type is 4.
     */
    private static final NameTable propertyNames = new NameTable("get_disabled", "set_disabled", "get_media", "set_media", "get_type", "set_type");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("disabled", 3);
        this.setIntProperty("media", 3);
        this.setIntProperty("type", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        com.belvovio.parser.internal.c.a.s.internal.html2.StyleElement element = (com.belvovio.parser.internal.c.a.s.internal.html2.StyleElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            return this.toScriptValue(element.isDisabled());
        case 1:
            // The flag is converted with getBoolean and needs at least one argument.
            element.setDisabled(args[0].getBoolean());
            break;
        case 2:
            return this.toScriptValue(element.getMedia());
        case 3:
            // media and type are stored as the toString form of args[0].
            element.setMedia(args[0].toString());
            break;
        case 4:
            return this.toScriptValue(element.getType());
        case 5:
            element.setType(args[0].toString());
            break;
        // Any name outside the table, such as one for an unregistered property, throws a
        // ScriptException.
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
