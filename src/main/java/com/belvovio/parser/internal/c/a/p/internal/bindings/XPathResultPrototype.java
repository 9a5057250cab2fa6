/*
 * Exposes an IXPathResult to script as XPathResult, with ten numeric result-type constants, seven
 * read-only properties, and the iterateNext and snapshotItem methods. defineMembers registers the
 * constants by value and forwards each getter and method to a private helper on the target. Scalar
 * results (result type, number, string, boolean, iterator state and snapshot length) go through
 * toScriptValue, with primitives boxed first. Node results are wrapped by DOMObjectWrapper with
 * the binding's context, and script gets null when no DOMObject is available.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathResult;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class XPathResultPrototype extends ElementBinding2<IXPathResult> {
    public XPathResultPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "XPathResult";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // The constants run from 0 to 9 in declaration order, so a script that compares resultType
        // with ORDERED_NODE_SNAPSHOT_TYPE is checking for the value 7.
        registry.define("ANY_TYPE", toNumber(0.0));
        registry.define("NUMBER_TYPE", toNumber(1.0));
        registry.define("STRING_TYPE", toNumber(2.0));
        registry.define("BOOLEAN_TYPE", toNumber(3.0));
        registry.define("UNORDERED_NODE_ITERATOR_TYPE", toNumber(4.0));
        registry.define("ORDERED_NODE_ITERATOR_TYPE", toNumber(5.0));
        registry.define("UNORDERED_NODE_SNAPSHOT_TYPE", toNumber(6.0));
        registry.define("ORDERED_NODE_SNAPSHOT_TYPE", toNumber(7.0));
        registry.define("ANY_UNORDERED_NODE_TYPE", toNumber(8.0));
        registry.define("FIRST_ORDERED_NODE_TYPE", toNumber(9.0));

        // Every property below is registered with flag value 1 and a null setter, which makes all
        // seven read-only from script.
        registry.define("resultType", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getResultType(target);
            }
        }, null);

        registry.define("numberValue", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getNumberValue(target);
            }
        }, null);

        registry.define("stringValue", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getStringValue(target);
            }
        }, null);

        registry.define("booleanValue", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getBooleanValue(target);
            }
        }, null);

        // singleNodeValue is the only property that returns a node rather than a scalar, so its
        // getter wraps the result instead of calling toScriptValue.
        registry.define("singleNodeValue", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getSingleNodeValue(target);
            }
        }, null);

        registry.define("invalidIteratorState", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getInvalidIteratorState(target);
            }
        }, null);

        registry.define("snapshotLength", 1, new ValueGetter<IXPathResult, ScriptValue>() {
            @Override
            public ScriptValue get(IXPathResult target) {
                return getSnapshotLength(target);
            }
        }, null);

        // iterateNext ignores its argument array. Each call forwards to target.iterateNext, so the
        // target decides the order of the nodes and when iteration ends.
        registry.define("iterateNext", new MethodInvoker<IXPathResult, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IXPathResult target, ScriptValue[] argument) {
                return iterateNext(target, argument);
            }
        });

        registry.define("snapshotItem", new MethodInvoker<IXPathResult, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IXPathResult target, ScriptValue[] argument) {
                return snapshotItem(target, argument);
            }
        });
    }

    /**
     * Primitive results from the target are boxed before toScriptValue; the number, boolean,
     * iterator-state and snapshot-length getters below follow the same pattern.
     */
    private ScriptValue getResultType(IXPathResult target) {
        return toScriptValue(TypeHelper.box(target.getResultType()));
    }

    private ScriptValue getNumberValue(IXPathResult target) {
        return toScriptValue(TypeHelper.box(target.getNumberValue()));
    }

    /**
     * The string result needs no boxing and goes to toScriptValue as an Object.
     */
    private ScriptValue getStringValue(IXPathResult target) {
        return toScriptValue((Object) target.getStringValue());
    }

    private ScriptValue getBooleanValue(IXPathResult target) {
        return toScriptValue(TypeHelper.box(target.getBooleanValue()));
    }

    /**
     * A missing node, or a value tryCast does not accept as a DOMObject, reaches script as null
     * rather than as a wrapped object.
     */
    private ScriptValue getSingleNodeValue(IXPathResult target) {
        DOMObject value = (DOMObject) TypeHelper.tryCast(target.getSingleNodeValue(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue getInvalidIteratorState(IXPathResult target) {
        return toScriptValue(TypeHelper.box(target.getInvalidIteratorState()));
    }

    private ScriptValue getSnapshotLength(IXPathResult target) {
        return toScriptValue(TypeHelper.box(target.getSnapshotLength()));
    }

    /**
     * Uses the same wrap-or-null handling as getSingleNodeValue, so a null from the target comes
     * back to script as null.
     */
    private ScriptValue iterateNext(IXPathResult target, ScriptValue[] argument) {
        DOMObject value = (DOMObject) TypeHelper.tryCast(target.iterateNext(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).getScriptValue() : null;
    }

    /**
     * The index comes from the first argument, converted to int through Convert2 and then unboxed,
     * so a script value of 2 asks the target for snapshot item 2. A call needs at least one
     * argument.
     */
    private ScriptValue snapshotItem(IXPathResult target, ScriptValue[] argument) {
        DOMObject value = (DOMObject) TypeHelper.tryCast(target.snapshotItem(TypeHelper.castToPrimitive(Convert2.changeType(argument[0].getValue(), TypeHelper.toType(Integer.TYPE)), Integer.TYPE).intValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).getScriptValue() : null;
    }
}
