/*
 * Exposes an HtmlIsIndexElement to scripts with a read-only form property and a read-write prompt
 * property. executeScript turns the accessor name into an index through propertyNames and runs the
 * matching case on the element held by thisValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFormElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlIsIndexElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class IsIndexElement extends ScriptEngineHost {
    private static final RuntimeType elementType = ObjectCasts.typeOf(HtmlIsIndexElement.class);
    /**
     * form has only a getter, so the table lists three names: get_form at 0, and the prompt getter
     * and setter at 1 and 2.
     */
    private static final NameTable propertyNames = new NameTable("get_form", "get_prompt", "set_prompt");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("form", 1);
        this.setIntProperty("prompt", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        HtmlIsIndexElement element = (HtmlIsIndexElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            // The owning form is returned through wrapTyped with the HtmlFormElement type rather
            // than converted by toScriptValue.
            return this.wrapTyped(element.getForm(), ObjectCasts.typeOf(HtmlFormElement.class));
        case 1:
            return this.toScriptValue(element.getPrompt());
        case 2:
            // The setter needs at least one argument and stores its toString form. It returns
            // undefinedValue directly instead of breaking out of the switch.
            element.setPrompt(args[0].toString());
            return this.undefinedValue();
        default:
            throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
