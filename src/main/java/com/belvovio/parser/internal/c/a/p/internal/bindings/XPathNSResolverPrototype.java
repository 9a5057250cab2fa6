/*
 * Exposes an IXPathNSResolver to script as XPathNSResolver with a single method,
 * lookupNamespaceURI. The method forwards a prefix string to the resolver and returns its answer
 * through toScriptValue. Unlike the element prototypes, it does not override the parent type name.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;

public class XPathNSResolverPrototype extends ElementBinding2<IXPathNSResolver> {
    public XPathNSResolverPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "XPathNSResolver";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.define("lookupNamespaceURI", new MethodInvoker<IXPathNSResolver, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IXPathNSResolver target, ScriptValue[] argument) {
                return lookupNamespaceURI(target, argument);
            }
        });
    }

    /**
     * The first argument is cast directly to String, so a call needs at least one argument holding
     * a string value.
     */
    private ScriptValue lookupNamespaceURI(IXPathNSResolver target, ScriptValue[] argument) {
        return toScriptValue((Object) target.lookupNamespaceURI((String) argument[0].getValue()));
    }
}
