/*
 * Exposes an IXPathExpression to script with a single evaluate method, whose adapter forwards the
 * raw argument array to a private helper. The helper converts the arguments by position and runs
 * the expression on the target. It returns the result wrapped as a script object, or Java null.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class XPathExpressionBinding extends ElementBinding2<IXPathExpression> {

    public XPathExpressionBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "XPathExpression";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        registry.register("evaluate", new MethodInvoker<IXPathExpression, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IXPathExpression target, ScriptValue[] arguments) {
                return evaluate(target, arguments);
            }
        });
    }

    // Arguments: context node, result type (converted to int), existing result.
    private ScriptValue evaluate(IXPathExpression target, ScriptValue[] args) {
        // The context node must already be a Node, the result type is converted to int through
        // Convert2, and the third argument is forwarded as a raw object. All three positions must
        // be present, or indexing throws ArrayIndexOutOfBoundsException.
        DOMObject obj = TypeHelper.tryCast(target.evaluate((Node)args[0].getObject(), TypeHelper.cast(Convert2.changeType(args[1].getObject(), TypeHelper.typeKindOf(Integer.TYPE)), Integer.TYPE), args[2].getObject()), DOMObject.class);
        // A result that is not a DOMObject comes back as Java null instead of a wrapped
        // ScriptValue.
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getValue() : null;
    }
}
