/*
 * Exposes a ShadowRoot DOM object to scripts under the type name "ShadowRoot" and reports
 * "DocumentFragment" as its base type. registerMembers adds two getter-only properties, mode and
 * host. Each anonymous getter forwards to a private method that reads the ShadowRoot and turns the
 * result into a ScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ShadowRoot;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class ShadowRootBinding extends ElementBinding2<ShadowRoot> {
    public ShadowRootBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "ShadowRoot";
    }

    @Override
    public String getBaseTypeName() {
        return "DocumentFragment";
    }

    @Override
    protected void registerMembers(PropertyRegistry propertyRegistry) {
        // Both properties pass null as the setter, so scripts get no write path for them through
        // this registry entry.
        propertyRegistry.defineProperty("mode",
                1,
                new ValueGetter<ShadowRoot, ScriptValue>() {
                    @Override
                    public ScriptValue get(ShadowRoot target) {
                        return getMode(target);
                    }
                }, null);
        propertyRegistry.defineProperty("host",
                1,
                new ValueGetter<ShadowRoot, ScriptValue>() {
                    @Override
                    public ScriptValue get(ShadowRoot target) {
                        return getHost(target);
                    }
                }, null);
    }

    private ScriptValue getMode(ShadowRoot target) {
        // The mode value goes through TypeHelper.box so that toScriptValue receives an object
        // rather than the raw value getMode returns.
        return toScriptValue(TypeHelper.box(target.getMode()));
    }

    private ScriptValue getHost(ShadowRoot target) {
        // When asType yields null, the getter returns a Java null instead of a wrapped value.
        // Otherwise the host is wrapped against this binding's script context.
        DOMObject tmp = TypeHelper.asType(target.getHost(),
                DOMObject.class);
        return (tmp != null ? DOMObjectWrapper.wrap(tmp, getScriptContext()).asScriptValue() : null);
    }
}
