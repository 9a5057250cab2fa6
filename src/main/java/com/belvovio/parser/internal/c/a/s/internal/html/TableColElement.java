/*
 * Exposes the align, ch, chOff, span, vAlign and width attributes of an HtmlTableColElement to
 * scripts as read-write properties. executeScript maps an accessor name to its index in the name
 * table and switches on it. Getters return the wrapped node value, and setters convert args[0] and
 * write it before returning the undefined value. span is an int, and the other five properties are
 * strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlTableColElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class TableColElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlTableColElement.class);
    /**
     * The six get_/set_ pairs occupy indices 0–11 in order, matching the case labels in
     * executeScript.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_align",//0
        "set_align",//1
        "get_ch",//2
        "set_ch",//3
        "get_chOff",//4
        "set_chOff",//5
        "get_span",//6
        "set_span",//7
        "get_vAlign",//8
        "set_vAlign",//9
        "get_width",//10
        "set_width"//11
        );

    @Override
    public void execute() {
        // Every property has both accessors and is registered with 3.
        this.setIntProperty("align", 3);
        this.setIntProperty("ch", 3);
        this.setIntProperty("chOff", 3);
        this.setIntProperty("span", 3);
        this.setIntProperty("vAlign", 3);
        this.setIntProperty("width", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The cast precedes dispatch, so an input of the wrong class throws ClassCastException
        // even for an unknown name.
        HtmlTableColElement node = (HtmlTableColElement) input.unwrap();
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
            case 2: { // get_ch
                // The script name ch maps to getChar and setChar on the node, and chOff below maps
                // to getCharOff and setCharOff. TableRowElement instead calls getCh and getChOff.
                String value = node.getChar();
                return this.wrapString(value);
            }
            case 3: { // set_ch
                String value = args[0].toString();
                node.setChar(value);
                break;
            }
            case 4: { // get_chOff
                String value = node.getCharOff();
                return this.wrapString(value);
            }
            case 5: { // set_chOff
                String value = args[0].toString();
                node.setCharOff(value);
                break;
            }
            case 6: { // get_span
                // span is numeric, returned with wrapNumber and set from asInt.
                int value = node.getSpan();
                return this.wrapNumber(value);
            }
            case 7: { // set_span
                int value = args[0].asInt();
                node.setSpan(value);
                break;
            }
            case 8: { // get_vAlign
                String value = node.getVAlign();
                return this.wrapString(value);
            }
            case 9: { // set_vAlign
                String value = args[0].toString();
                node.setVAlign(value);
                break;
            }
            case 10: { // get_width
                // width is a string on this element, so values such as "50%" pass through
                // unchanged. WidthAccessorElement treats width as an int.
                String result = node.getWidth();
                return this.wrapString(result);
            }
            case 11: { // set_width
                // Only the first argument is read. With no arguments,
                // ArrayIndexOutOfBoundsException is thrown before the node changes.
                String value = args[0].toString();
                node.setWidth(value);
                break;
            }
            default:
                throw new ScriptException("unknown function");
        }
        // Only setter cases reach this return, because each getter has already returned.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
