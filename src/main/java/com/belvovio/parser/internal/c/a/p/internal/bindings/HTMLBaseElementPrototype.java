/*
 * Exposes the href and target string attributes of an HTMLBaseElement to script as readable and
 * writable properties, registered under the type name HTMLBaseElement with HTMLElement as its
 * parent type. defineMembers wires each property name to an anonymous getter and setter that
 * forward to private helpers. Getters pass the element's current string to the inherited
 * toScriptValue, and setters convert the incoming script value to String before storing it on the
 * element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBaseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HTMLBaseElementPrototype extends ElementBinding2<HTMLBaseElement> {
    public HTMLBaseElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLBaseElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    /**
     * Both properties get a non-null setter, which makes them writable, unlike the read-only XPath
     * properties that pass 1 and null.
     */
    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.define("href", 3, new ValueGetter<HTMLBaseElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLBaseElement target) {
                return getHref(target);
            }
        }, new ValueSetter<HTMLBaseElement, ScriptValue>() {
            @Override
            public void set(HTMLBaseElement target, ScriptValue value) {
                setHref(target, value);
            }
        });
        registry.define("target", 3, new ValueGetter<HTMLBaseElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLBaseElement target) {
                return getTarget(target);
            }
        }, new ValueSetter<HTMLBaseElement, ScriptValue>() {
            @Override
            public void set(HTMLBaseElement target, ScriptValue value) {
                setTarget(target, value);
            }
        });
    }

    /**
     * Reads href through the element's accessor on every access, so script always sees the
     * element's current value rather than a copy taken at registration.
     */
    private ScriptValue getHref(HTMLBaseElement target) {
        return toScriptValue((Object) target.getHref());
    }

    /**
     * Uses getRawValue, not getValue, and lets Convert2.changeType turn it into a String; the cast
     * only narrows the converted result for the element's setter.
     */
    private void setHref(HTMLBaseElement target, ScriptValue value) {
        target.setHref((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getTarget(HTMLBaseElement target) {
        return toScriptValue((Object) target.getTarget());
    }

    /**
     * Same conversion path as setHref: the raw value is converted to String by Convert2.changeType
     * and stored through the element's setter.
     */
    private void setTarget(HTMLBaseElement target, ScriptValue value) {
        target.setTarget((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }
}
