/*
 * Lets scripts read and write the attributes of an HtmlIFrameElement and read its content
 * document. defineMembers registers ten read-write properties and one read-only one. executeScript
 * finds the accessor name's index in propertyNames, casts the object in thisValue to
 * HtmlIFrameElement and runs the matching getter or setter. Getters return their value through
 * toScriptValue, while contentDocument is wrapped with the DomDocument type instead. Setters
 * return undefinedValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomDocument;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlIFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class IFrameElement extends ScriptEngineHost {
    private static final RuntimeType elementType = ObjectCasts.typeOf(HtmlIFrameElement.class);
    /**
     * Each property takes two adjacent slots, the getter at an even index and the setter at the
     * next odd one, so set_width is 19. get_contentDocument has no setter and sits alone at 20.
     */
    private static final NameTable propertyNames = new NameTable("get_align", "set_align", "get_frameBorder", "set_frameBorder", "get_height", "set_height", "get_longDesc", "set_longDesc", "get_marginHeight", "set_marginHeight", "get_marginWidth", "set_marginWidth", "get_name", "set_name", "get_scrolling", "set_scrolling", "get_src", "set_src", "get_width", "set_width", "get_contentDocument");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("align", 3);
        this.setIntProperty("frameBorder", 3);
        this.setIntProperty("height", 3);
        this.setIntProperty("longDesc", 3);
        this.setIntProperty("marginHeight", 3);
        this.setIntProperty("marginWidth", 3);
        this.setIntProperty("name", 3);
        this.setIntProperty("scrolling", 3);
        this.setIntProperty("src", 3);
        this.setIntProperty("width", 3);
        this.setIntProperty("contentDocument", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        HtmlIFrameElement element = (HtmlIFrameElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            return this.toScriptValue(element.getAlign());
        case 1:
            // Every setter converts args[0] with toString, even size-like values such as height,
            // width and the margins, and none checks that args is non-empty.
            element.setAlign(args[0].toString());
            break;
        case 2:
            return this.toScriptValue(element.getFrameBorder());
        case 3:
            element.setFrameBorder(args[0].toString());
            break;
        case 4:
            return this.toScriptValue(element.getHeight());
        case 5:
            element.setHeight(args[0].toString());
            break;
        case 6:
            return this.toScriptValue(element.getLongDesc());
        case 7:
            element.setLongDesc(args[0].toString());
            break;
        case 8:
            return this.toScriptValue(element.getMarginHeight());
        case 9:
            element.setMarginHeight(args[0].toString());
            break;
        case 10:
            return this.toScriptValue(element.getMarginWidth());
        case 11:
            element.setMarginWidth(args[0].toString());
            break;
        case 12:
            // The script property name maps to getFrameName and setFrameName on the element.
            return this.toScriptValue(element.getFrameName());
        case 13:
            element.setFrameName(args[0].toString());
            break;
        case 14:
            return this.toScriptValue(element.getScrolling());
        case 15:
            element.setScrolling(args[0].toString());
            break;
        case 16:
            return this.toScriptValue(element.getSrc());
        case 17:
            element.setSrc(args[0].toString());
            break;
        case 18:
            return this.toScriptValue(element.getWidth());
        case 19:
            element.setWidth(args[0].toString());
            break;
        case 20:
            // contentDocument is registered with flag 1, so it has only this getter case and no
            // set_contentDocument entry.
            return this.wrapTyped(element.getContentDocument(), ObjectCasts.typeOf(DomDocument.class));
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
