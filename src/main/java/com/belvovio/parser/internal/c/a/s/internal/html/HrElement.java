/*
 * Exposes the align, noShade, size and width attributes of an HtmlHRElement to scripts as
 * read-write properties. execute registers the four names. executeScript resolves an accessor such
 * as get_noShade to its table index and switches on it: getters return the wrapped node value and
 * setters write args[0] and then return the undefined value. Each value is a string except
 * noShade, which is a boolean.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHRElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HrElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlHRElement.class);
    /**
     * The even/odd pairing of get_ and set_ names must stay aligned with the case labels in
     * executeScript.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_align",//0
        "set_align",//1
        "get_noShade",//2
        "set_noShade",//3
        "get_size",//4
        "set_size",//5
        "get_width",//6
        "set_width"//7
        );

    @Override
    public void execute() {
        // All four properties have both accessors and are registered with 3.
        this.setIntProperty("align", 3);
        this.setIntProperty("noShade", 3);
        this.setIntProperty("size", 3);
        this.setIntProperty("width", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The cast happens before the switch, so an input that is not an HtmlHRElement throws
        // ClassCastException even for an unknown name.
        HtmlHRElement node = (HtmlHRElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_align
                String result = node.getAlign();
                return this.wrapString(result);
            }
            case 1: { // set_align
                String value = args[0].toString();
                node.setAlign(value);
                break;
            }
            case 2: { // get_noShade
                // The script name noShade maps to the node's isNoshade and setNoshade. The case
                // difference exists only in the Java method names.
                boolean value = node.isNoshade();
                return this.wrapBoolean(value);
            }
            case 3: { // set_noShade
                // The setter converts with asBoolean, so noShade is stored as a boolean rather
                // than as text.
                boolean value = args[0].asBoolean();
                node.setNoshade(value);
                break;
            }
            case 4: { // get_size
                // size is a string on this element, so whatever text a script assigns is stored as
                // given. FontElement instead converts its size with asInt.
                String value = node.getSize();
                return this.wrapString(value);
            }
            case 5: { // set_size
                String value = args[0].toString();
                node.setSize(value);
                break;
            }
            case 6: { // get_width
                String result = node.getWidth();
                return this.wrapString(result);
            }
            case 7: { // set_width
                String value = args[0].toString();
                node.setWidth(value);
                break;
            }
            default:
                throw new ScriptException("unknown function");
        }
        // Only setters reach this point, because every getter has already returned.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
