/*
 * Exposes a node filter to scripts with a single acceptNode method that passes a node in and
 * returns the filter's short result as a script value.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.dom.traversal.INodeFilter;
import com.belvovio.parser.internal.shaded.markup.engine.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.shaded.markup.engine.internal.utils.TypeHelper;

public class NodeFilterBinding extends ElementBinding2<INodeFilter> {
    public NodeFilterBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NodeFilter";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineMethod("acceptNode", new MethodInvoker<INodeFilter, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(INodeFilter that, ScriptValue[] args) {
                return acceptNode(that, args);
            }
        });
    }

    private ScriptValue acceptNode(INodeFilter that, ScriptValue[] args) {
        // The first argument's raw value must be a Node; the short result is boxed as a Short
        // before TypeHelper converts it and wrap turns it into the returned script value.
        return wrap(TypeHelper.toScriptValue(Short.valueOf(that.acceptNode((Node) args[0].getValue()))));
    }
}
