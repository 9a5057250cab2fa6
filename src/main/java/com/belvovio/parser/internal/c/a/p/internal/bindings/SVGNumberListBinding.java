/*
 * Exposes an SVG number list to scripts as class SVGNumberList. registerMembers maps two
 * getter-only count properties, one action and six functions onto private helpers. Each helper
 * converts the script arguments, calls the list, and wraps any DOM object the list returns. Unlike
 * the other bindings here, it does not override getParentClassName, so the base class's answer
 * applies. Arguments arrive as a ScriptValue array and are read by fixed position, so each helper
 * assumes the caller passed enough of them; a short array fails with an index error before the
 * list is touched.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class SVGNumberListBinding extends ElementBinding2<SVGNumberList> {
    public SVGNumberListBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGNumberList";
    }

    // Exposes the list's read-only properties and its methods to scripts.
    @Override
    protected void registerMembers(PropertyRegistry npc) {
        npc.defineProperty("length", 1, new ValueGetter<SVGNumberList, ScriptValue>() {
            @Override
            public ScriptValue get(SVGNumberList obj) {
                return getLength(obj);
            }
        }, null);
        npc.defineProperty("numberOfItems", 1, new ValueGetter<SVGNumberList, ScriptValue>() {
            @Override
            public ScriptValue get(SVGNumberList obj) {
                return getNumberOfItems(obj);
            }
        }, null);
        // clear is registered through defineAction with a ValueSetter rather than through
        // defineFunction. It therefore receives the argument array but hands no return value back
        // to the script.
        npc.defineAction("clear", new ValueSetter<SVGNumberList, ScriptValue[]>() {
            @Override
            public void set(SVGNumberList obj, ScriptValue[] values) {
                clear(obj, values);
            }
        });
        npc.defineFunction("initialize", new MethodInvoker<SVGNumberList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGNumberList obj, ScriptValue[] values) {
                return initialize(obj, values);
            }
        });
        npc.defineFunction("getItem", new MethodInvoker<SVGNumberList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGNumberList obj, ScriptValue[] values) {
                return getItem(obj, values);
            }
        });
        npc.defineFunction("insertItemBefore", new MethodInvoker<SVGNumberList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGNumberList obj, ScriptValue[] values) {
                return insertItemBefore(obj, values);
            }
        });
        npc.defineFunction("replaceItem", new MethodInvoker<SVGNumberList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGNumberList obj, ScriptValue[] values) {
                return replaceItem(obj, values);
            }
        });
        npc.defineFunction("removeItem", new MethodInvoker<SVGNumberList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGNumberList obj, ScriptValue[] values) {
                return removeItem(obj, values);
            }
        });
        npc.defineFunction("appendItem", new MethodInvoker<SVGNumberList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGNumberList obj, ScriptValue[] values) {
                return appendItem(obj, values);
            }
        });
    }

    /**
     * length and numberOfItems call separate list methods, each boxing the result for
     * toScriptValue. The binding does not derive one from the other.
     */
    private ScriptValue getLength(SVGNumberList obj) {
        return toScriptValue(TypeHelper.box(obj.getLength()));
    }

    private ScriptValue getNumberOfItems(SVGNumberList obj) {
        return toScriptValue(TypeHelper.box(obj.getNumberOfItems()));
    }

    /**
     * The argument array is ignored, so any arguments the script passes are dropped.
     */
    private void clear(SVGNumberList obj, ScriptValue[] values) {
        obj.clear();
    }

    /**
     * The first argument is unwrapped and cast directly to SVGNumber. A non-SVGNumber value throws
     * ClassCastException, while a null from unwrap passes the cast unchanged and goes on to the
     * list.
     */
    private ScriptValue initialize(SVGNumberList obj, ScriptValue[] values) {
        SVGNumber newItem = (SVGNumber) values[0].unwrap();
        DOMObject tmp = TypeHelper.castAs(obj.initialize(newItem), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }

    /**
     * The index goes through Convert2.changeType to a boxed long and then TypeHelper.unbox before
     * the list sees it. No bounds check happens here, so out-of-range indexes are left to
     * SVGNumberList.getItem.
     */
    private ScriptValue getItem(SVGNumberList obj, ScriptValue[] values) {
        long index = TypeHelper.unbox(Convert2.changeType(values[0].unwrap(),
                TypeHelper.typeOf(long.class)), long.class);
        DOMObject tmp = TypeHelper.castAs(obj.getItem(index), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }

    /**
     * The argument order follows the script call: values[0] is the new item and values[1] is the
     * index. Swapping them would send the index into the SVGNumber cast.
     */
    private ScriptValue insertItemBefore(SVGNumberList obj, ScriptValue[] values) {
        SVGNumber newItem = (SVGNumber) values[0].unwrap();
        long index = TypeHelper.unbox(Convert2.changeType(values[1].unwrap(),
                TypeHelper.typeOf(long.class)), long.class);
        DOMObject tmp = TypeHelper.castAs(obj.insertItemBefore(newItem, index), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }

    /**
     * Uses the same layout as insertItemBefore, with the item first and the index second. The
     * script receives whatever replaceItem returns, wrapped, or null if castAs gives null.
     */
    private ScriptValue replaceItem(SVGNumberList obj, ScriptValue[] values) {
        SVGNumber newItem = (SVGNumber) values[0].unwrap();
        long index = TypeHelper.unbox(Convert2.changeType(values[1].unwrap(),
                TypeHelper.typeOf(long.class)), long.class);
        DOMObject tmp = TypeHelper.castAs(obj.replaceItem(newItem, index), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }

    /**
     * Takes only an index. The removed item is wrapped for the script when castAs turns the list's
     * result into a DOMObject; otherwise the script gets null.
     */
    private ScriptValue removeItem(SVGNumberList obj, ScriptValue[] values) {
        long index = TypeHelper.unbox(Convert2.changeType(values[0].unwrap(),
                TypeHelper.typeOf(long.class)), long.class);
        DOMObject tmp = TypeHelper.castAs(obj.removeItem(index), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }

    /**
     * Appends without an index. As in initialize, a first argument that is not an SVGNumber fails
     * at the cast before appendItem is called.
     */
    private ScriptValue appendItem(SVGNumberList obj, ScriptValue[] values) {
        SVGNumber newItem = (SVGNumber) values[0].unwrap();
        DOMObject tmp = TypeHelper.castAs(obj.appendItem(newItem), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }
}
