/*
 * Bridges the HtmlAreaElement attributes accessKey, alt, coords, href, noHref, shape, tabIndex and
 * target to scripts as read-write properties. execute registers each name. executeScript maps an
 * accessor name such as set_href to its index in the name table and switches on that index. Getter
 * cases read the node and return the wrapped value at once. Setter cases convert args[0] to the
 * node's type, write it, and break out to return the undefined value.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlAreaElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class AnchorElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlAreaElement.class);
    /**
     * Each get_ name sits at an even index and its set_ partner at the next odd one. The case
     * labels below depend on these indices, so the table and the switch must change together.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_accessKey",//0
        "set_accessKey",//1
        "get_alt",//2
        "set_alt",//3
        "get_coords",//4
        "set_coords",//5
        "get_href",//6
        "set_href",//7
        "get_noHref",//8
        "set_noHref",//9
        "get_shape",//10
        "set_shape",//11
        "get_tabIndex",//12
        "set_tabIndex",//13
        "get_target",//14
        "set_target"//15
        );

    @Override
    public void execute() {
        // Each property here has both a getter and a setter and is registered with 3. The
        // getter-only properties in TableRowElement and HtmlCollectionNamedItemElement are
        // registered with 1 instead.
        this.setIntProperty("accessKey", 3);
        this.setIntProperty("alt", 3);
        this.setIntProperty("coords", 3);
        this.setIntProperty("href", 3);
        this.setIntProperty("noHref", 3);
        this.setIntProperty("shape", 3);
        this.setIntProperty("tabIndex", 3);
        this.setIntProperty("target", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The cast comes before the name lookup. Passing a non-area object fails with
        // ClassCastException, not with the "unknown function" ScriptException.
        HtmlAreaElement node = (HtmlAreaElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_accessKey
                String value = node.getAccessKey();
                return this.wrapString(value);
            }
            case 1: { // set_accessKey
                // The setters read only args[0] and do not check the count. An extra argument is
                // ignored, and a call with none throws ArrayIndexOutOfBoundsException.
                String value = args[0].toString();
                node.setAccessKey(value);
                break;
            }
            case 2: { // get_alt
                String result = node.getAlt();
                return this.wrapString(result);
            }
            case 3: { // set_alt
                String value = args[0].toString();
                node.setAlt(value);
                break;
            }
            case 4: { // get_coords
                String result = node.getCoords();
                return this.wrapString(result);
            }
            case 5: { // set_coords
                String value = args[0].toString();
                node.setCoords(value);
                break;
            }
            case 6: { // get_href
                String result = node.getHref();
                return this.wrapString(result);
            }
            case 7: { // set_href
                String value = args[0].toString();
                node.setHref(value);
                break;
            }
            case 8: { // get_noHref
                // noHref is the only boolean property here. Its setter therefore converts with
                // asBoolean instead of toString.
                boolean value = node.isNoHref();
                return this.wrapBoolean(value);
            }
            case 9: { // set_noHref
                boolean value = args[0].asBoolean();
                node.setNoHref(value);
                break;
            }
            case 10: { // get_shape
                String result = node.getShape();
                return this.wrapString(result);
            }
            case 11: { // set_shape
                String value = args[0].toString();
                node.setShape(value);
                break;
            }
            case 12: { // get_tabIndex
                // tabIndex is numeric. The getter wraps an int with wrapNumber, and the setter
                // reads args[0] with asInt.
                int result = node.getTabIndex();
                return this.wrapNumber(result);
            }
            case 13: { // set_tabIndex
                int value = args[0].asInt();
                node.setTabIndex(value);
                break;
            }
            case 14: { // get_target
                String result = node.getTarget();
                return this.wrapString(result);
            }
            case 15: { // set_target
                String value = args[0].toString();
                node.setTarget(value);
                break;
            }
            default:
                throw new ScriptException("unknown function");
        }
        // Only setter cases reach this point, since every getter case has already returned.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
