/*
 * Exposes an HTMLMetaElement to script as HTMLMetaElement, child of HTMLElement, with four
 * read-write string properties: content, httpEquiv, name and scheme. registerProperties pairs each
 * property name with a getter and a setter adapter. Each adapter forwards to a private helper that
 * reads or writes the matching element field. Reads pass the element's String to toScriptValue.
 * Writes first convert the script value to String with Convert2, so every element setter receives
 * a String whatever script type was supplied.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMetaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class MetaElementPrototype extends ElementBinding2<HTMLMetaElement> {
    public MetaElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLMetaElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All four properties here pass flag 3 with both adapters, so each is writable from
        // script. The script name httpEquiv maps to getHttpEquiv and setHttpEquiv on the element.
        registry.defineProperty("content", 3, new ValueGetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMetaElement target) {
                return getContent(target);
            }
        }, new ValueSetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public void set(HTMLMetaElement target, ScriptValue value) {
                setContent(target, value);
            }
        });
        registry.defineProperty("httpEquiv", 3, new ValueGetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMetaElement target) {
                return getHttpEquiv(target);
            }
        }, new ValueSetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public void set(HTMLMetaElement target, ScriptValue value) {
                setHttpEquiv(target, value);
            }
        });
        registry.defineProperty("name", 3, new ValueGetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMetaElement target) {
                return getName(target);
            }
        }, new ValueSetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public void set(HTMLMetaElement target, ScriptValue value) {
                setName(target, value);
            }
        });
        registry.defineProperty("scheme", 3, new ValueGetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMetaElement target) {
                return getScheme(target);
            }
        }, new ValueSetter<HTMLMetaElement, ScriptValue>() {
            @Override
            public void set(HTMLMetaElement target, ScriptValue value) {
                setScheme(target, value);
            }
        });
    }

    private ScriptValue getContent(HTMLMetaElement target) {
        // The String is cast to Object before toScriptValue, the same form every string getter in
        // these bindings uses.
        return toScriptValue((java.lang.Object) target.getContent());
    }

    private void setContent(HTMLMetaElement target, ScriptValue value) {
        // changeType with the String type converts the raw script value. The cast is needed
        // because changeType's result is not typed as String.
        target.setContent((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHttpEquiv(HTMLMetaElement target) {
        return toScriptValue((java.lang.Object) target.getHttpEquiv());
    }

    private void setHttpEquiv(HTMLMetaElement target, ScriptValue value) {
        // Same conversion as setContent; the converted String replaces the element's http-equiv
        // value.
        target.setHttpEquiv((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getName(HTMLMetaElement target) {
        return toScriptValue((java.lang.Object) target.getName());
    }

    private void setName(HTMLMetaElement target, ScriptValue value) {
        target.setName((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getScheme(HTMLMetaElement target) {
        // scheme follows the same read path as content: the element's String is handed unchanged
        // to toScriptValue.
        return toScriptValue((java.lang.Object) target.getScheme());
    }

    private void setScheme(HTMLMetaElement target, ScriptValue value) {
        target.setScheme((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
