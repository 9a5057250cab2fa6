/*
 * Exposes twelve HtmlImageElement attributes to scripts as read-write properties. executeScript
 * resolves the accessor name to its index in the name table and switches on it. Getters wrap the
 * node's value, and setters convert args[0] and write it before returning the undefined value. The
 * types differ per property: name, align, alt, border, longDesc, src and useMap are strings,
 * hspace and vspace are ints, height and width are floats, and isMap is a boolean.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlImageElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class ImageElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlImageElement.class);
    /**
     * There are 24 entries, and each property takes an even index for its getter and the next odd
     * one for its setter. Case labels 0–23 depend on this exact order.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_name",//0
        "set_name",//1
        "get_align",//2
        "set_align",//3
        "get_alt",//4
        "set_alt",//5
        "get_border",//6
        "set_border",//7
        "get_height",//8
        "set_height",//9
        "get_hspace",//10
        "set_hspace",//11
        "get_isMap",//12
        "set_isMap",//13
        "get_longDesc",//14
        "set_longDesc",//15
        "get_src",//16
        "set_src",//17
        "get_useMap",//18
        "set_useMap",//19
        "get_vspace",//20
        "set_vspace",//21
        "get_width",//22
        "set_width"//23
        );

    @Override
    public void execute() {
        // Each of the twelve properties has both accessors and is registered with 3.
        this.setIntProperty("name", 3);
        this.setIntProperty("align", 3);
        this.setIntProperty("alt", 3);
        this.setIntProperty("border", 3);
        this.setIntProperty("height", 3);
        this.setIntProperty("hspace", 3);
        this.setIntProperty("isMap", 3);
        this.setIntProperty("longDesc", 3);
        this.setIntProperty("src", 3);
        this.setIntProperty("useMap", 3);
        this.setIntProperty("vspace", 3);
        this.setIntProperty("width", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The node is cast before dispatch, so an input of another type fails with
        // ClassCastException even for an unknown name.
        HtmlImageElement node = (HtmlImageElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_name
                String value = node.getName();
                return this.wrapString(value);
            }
            case 1: { // set_name
                String value = args[0].toString();
                node.setName(value);
                break;
            }
            case 2: { // get_align
                String retval = node.getAlign();
                return this.wrapString(retval);
            }
            case 3: { // set_align
                String value = args[0].toString();
                node.setAlign(value);
                break;
            }
            case 4: { // get_alt
                String value = node.getAlt();
                return this.wrapString(value);
            }
            case 5: { // set_alt
                String value = args[0].toString();
                node.setAlt(value);
                break;
            }
            case 6: { // get_border
                // border is handled as a string here, so a numeric assignment arrives as its
                // toString text.
                String value = node.getBorder();
                return this.wrapString(value);
            }
            case 7: { // set_border
                String value = args[0].toString();
                node.setBorder(value);
                break;
            }
            case 8: { // get_height
                // height is a float on the node, and wrapNumber receives it without conversion.
                float value = node.getHeight();
                return this.wrapNumber(value);
            }
            case 9: { // set_height
                // The argument is read with asInt and widened to float, so the stored height is
                // always a whole number. For example, 120 becomes 120.0f. An int above 16,777,216,
                // such as 16,777,217, rounds to the nearest float, 16,777,216.
                float value = (float) args[0].asInt();
                node.setHeight(value);
                break;
            }
            case 10: { // get_hspace
                // hspace and vspace are plain ints, read with asInt and returned through
                // wrapNumber.
                int value = node.getHspace();
                return this.wrapNumber(value);
            }
            case 11: { // set_hspace
                int value = args[0].asInt();
                node.setHspace(value);
                break;
            }
            case 12: { // get_isMap
                // The script name isMap maps to isIsmap and setIsmap on the node. longDesc and
                // useMap below map to getLongdesc and getUsemap in the same way.
                boolean value = node.isIsmap();
                return this.wrapBoolean(value);
            }
            case 13: { // set_isMap
                boolean value = args[0].asBoolean();
                node.setIsmap(value);
                break;
            }
            case 14: { // get_longDesc
                String value = node.getLongdesc();
                return this.wrapString(value);
            }
            case 15: { // set_longDesc
                String value = args[0].toString();
                node.setLongdesc(value);
                break;
            }
            case 16: { // get_src
                String value = node.getSrc();
                return this.wrapString(value);
            }
            case 17: { // set_src
                String value = args[0].toString();
                node.setSrc(value);
                break;
            }
            case 18: { // get_useMap
                String value = node.getUsemap();
                return this.wrapString(value);
            }
            case 19: { // set_useMap
                String value = args[0].toString();
                node.setUsemap(value);
                break;
            }
            case 20: { // get_vspace
                int value = node.getVspace();
                return this.wrapNumber(value);
            }
            case 21: { // set_vspace
                int value = args[0].asInt();
                node.setVspace(value);
                break;
            }
            case 22: { // get_width
                float value = node.getWidth();
                return this.wrapNumber(value);
            }
            case 23: { // set_width
                // width follows the same int-to-float widening as height, so fractional widths
                // cannot be set through this path.
                float value = (float) args[0].asInt();
                node.setWidth(value);
                break;
            }
            default:
                throw new ScriptException("unknown function");
        }
        // Only setter cases reach this return, because all twelve getters return inside their
        // case.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
