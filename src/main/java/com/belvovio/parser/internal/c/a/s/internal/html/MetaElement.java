/*
 * Gives scripts read-write access to four text attributes of an HtmlMetaElement: content,
 * httpEquiv, name and scheme. defineMembers registers each with flag 3. executeScript maps the
 * accessor name to its position in propertyNames, casts the object inside thisValue to
 * HtmlMetaElement and calls the matching getter or setter. Getters return through toScriptValue,
 * and setters fall through to the shared return of undefinedValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlMetaElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class MetaElement extends ScriptEngineHost {
    private static final RuntimeType elementType = ObjectCasts.typeOf(HtmlMetaElement.class);
    /**
     * Getters sit at even indices and setters at the following odd ones, so get_scheme is 6 and
     * set_scheme is 7.
     */
    private static final NameTable propertyNames = new NameTable("get_content", "set_content", "get_httpEquiv", "set_httpEquiv", "get_name", "set_name", "get_scheme", "set_scheme");

    @Override
    public void defineMembers() {
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("content", 3);
        this.setIntProperty("httpEquiv", 3);
        this.setIntProperty("name", 3);
        this.setIntProperty("scheme", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        HtmlMetaElement element = (HtmlMetaElement)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            return this.toScriptValue(element.getContent());
        case 1:
            // Each setter stores args[0] as a string and needs at least one argument, or args[0]
            // throws ArrayIndexOutOfBoundsException.
            element.setContent(args[0].toString());
            break;
        case 2:
            return this.toScriptValue(element.getHttpEquiv());
        case 3:
            element.setHttpEquiv(args[0].toString());
            break;
        case 4:
            // The script name property is backed by getMetaName and setMetaName.
            return this.toScriptValue(element.getMetaName());
        case 5:
            element.setMetaName(args[0].toString());
            break;
        case 6:
            return this.toScriptValue(element.getScheme());
        case 7:
            element.setScheme(args[0].toString());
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
