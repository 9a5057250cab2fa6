/*
 * Exposes the color, face and size attributes of an HtmlFontElement to scripts as read-write
 * properties. executeScript finds the accessor's index in the name table and switches on it.
 * Getters return a wrapped value directly. Setters convert args[0], write the node, and fall
 * through to the undefined value.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFontElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class FontElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlFontElement.class);
    /**
     * Indices 0–5 are the case labels below. Each getter is at an even index, and its setter
     * follows it.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_color",//0
        "set_color",//1
        "get_face",//2
        "set_face",//3
        "get_size",//4
        "set_size"//5
        );

    @Override
    public void execute() {
        this.setIntProperty("color", 3);
        this.setIntProperty("face", 3);
        this.setIntProperty("size", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The node is cast before dispatch, so a wrapped object that is not a font element throws
        // ClassCastException whatever the identifier.
        HtmlFontElement node = (HtmlFontElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_color
                String value = node.getColor();
                return this.wrapString(value);
            }
            case 1: { // set_color
                String value = args[0].toString();
                node.setColor(value);
                break;
            }
            case 2: { // get_face
                String value = node.getFace();
                return this.wrapString(value);
            }
            case 3: { // set_face
                String value = args[0].toString();
                node.setFace(value);
                break;
            }
            case 4: { // get_size
                // size is an int on this element, so it travels through wrapNumber and asInt.
                // HrElement handles its size as a string.
                int result = node.getSize();
                return this.wrapNumber(result);
            }
            case 5: { // set_size
                // Only the first argument is read. An empty argument array throws
                // ArrayIndexOutOfBoundsException before setSize is called.
                int value = args[0].asInt();
                node.setSize(value);
                break;
            }
            default:
                throw new ScriptException("unknown function");
        }
        // Reached only by the three setter cases, which return the undefined value after writing.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
