/*
 * Exposes an IXPathNamespace to script as XPathNamespace. It provides a numeric constant,
 * XPATH_NAMESPACE_NODE, with the value 13, and a read-only ownerElement property. The getter
 * returns the owning element wrapped through DOMObjectWrapper in the binding's context, the same
 * way the other node-returning members in these bindings do.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNamespace;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class XPathNamespacePrototype extends ElementBinding2<IXPathNamespace> {
    public XPathNamespacePrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "XPathNamespace";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.define("XPATH_NAMESPACE_NODE", toNumber(13.0));
        // Passing null as the setter leaves ownerElement without a write path from script.
        registry.define("ownerElement", 1, new ValueGetter<IXPathNamespace, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathNamespace target) {
                return getOwnerElement(target);
            }
        }, null);
    }

    /**
     * When the target has no owner element, or returns something tryCast does not accept as a
     * DOMObject, script receives null instead of a wrapper.
     */
    private ScriptValue getOwnerElement(IXPathNamespace target) {
        DOMObject value = (DOMObject) TypeHelper.tryCast(target.getOwnerElement(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).getScriptValue() : null;
    }
}
