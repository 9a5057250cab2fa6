/*
 * Exposes an attribute map to scripts: a read-only length property, item lookup by index, and get,
 * set and remove by name or by two strings for the NS forms. Every method follows one path: read
 * raw values from the args array, call the matching NamedNodeMap method, and cast the returned
 * node to DOMObject with TypeHelper.cast. The node is then wrapped in a DOMObjectWrapper bound to
 * this binding's context, or null is returned when there is nothing to wrap. Arguments are not
 * checked, so a missing or wrongly typed argument surfaces as an array index or cast exception.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.collections.NamedNodeMap;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.shaded.markup.engine.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.shaded.markup.engine.internal.ms.System.Convert2;
import com.belvovio.parser.internal.shaded.markup.engine.internal.utils.TypeHelper;
import com.belvovio.parser.internal.shaded.markup.engine.internal.wrappers.DOMObjectWrapper;

public class NamedNodeMapBinding extends ElementBinding2<NamedNodeMap> {
    public NamedNodeMapBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NamedNodeMap";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // length passes a null setter, so no write path is registered for it. The methods below
        // use MethodInvoker and so return a ScriptValue, unlike the void ValueSetter form.
        registry.defineProperty("length", 1, new ValueGetter<NamedNodeMap, ScriptValue>() {
            @Override
            public ScriptValue get(NamedNodeMap that) {
                return getLength(that);
            }
        }, null);
        registry.defineMethod("item", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return item(that, args);
            }
        });
        registry.defineMethod("getNamedItem", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return getNamedItem(that, args);
            }
        });
        registry.defineMethod("getNamedItemNS", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return getNamedItemNS(that, args);
            }
        });
        registry.defineMethod("setNamedItem", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return setNamedItem(that, args);
            }
        });
        registry.defineMethod("setNamedItemNS", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return setNamedItemNS(that, args);
            }
        });
        registry.defineMethod("removeNamedItem", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return removeNamedItem(that, args);
            }
        });
        registry.defineMethod("removeNamedItemNS", new MethodInvoker<NamedNodeMap, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(NamedNodeMap that, ScriptValue[] args) {
                return removeNamedItemNS(that, args);
            }
        });
    }

    private ScriptValue getLength(NamedNodeMap that) {
        // The length is boxed as an Integer, not as the Long that ImageDataBinding uses, before
        // conversion to a script value.
        return wrap(TypeHelper.toScriptValue(Integer.valueOf(that.getLength())));
    }

    private ScriptValue getNamedItem(NamedNodeMap that, ScriptValue[] args) {
        // A null result, for example when no attribute matches the given name, is returned as a
        // plain Java null rather than a wrapper; every other lookup here shares this rule.
        DOMObject value = TypeHelper.cast(that.getNamedItem((String) args[0].getValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue getNamedItemNS(NamedNodeMap that, ScriptValue[] args) {
        // The two string arguments are passed in the order given, args[0] then args[1]; fewer than
        // two arguments throws ArrayIndexOutOfBoundsException.
        DOMObject value = TypeHelper.cast(that.getNamedItemNS((String) args[0].getValue(), (String) args[1].getValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue setNamedItem(NamedNodeMap that, ScriptValue[] args) {
        // The argument's raw value must already be an Attr instance; the node the map returns is
        // what gets wrapped, not the argument.
        DOMObject value = TypeHelper.cast(that.setNamedItem((Attr) args[0].getValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue setNamedItemNS(NamedNodeMap that, ScriptValue[] args) {
        DOMObject value = TypeHelper.cast(that.setNamedItemNS((Attr) args[0].getValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue removeNamedItem(NamedNodeMap that, ScriptValue[] args) {
        DOMObject value = TypeHelper.cast(that.removeNamedItem((String) args[0].getValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue removeNamedItemNS(NamedNodeMap that, ScriptValue[] args) {
        DOMObject value = TypeHelper.cast(that.removeNamedItemNS((String) args[0].getValue(), (String) args[1].getValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private ScriptValue item(NamedNodeMap that, ScriptValue[] args) {
        // The index goes through two conversions: Convert2.changeType turns the script value
        // toward the int type kind, then TypeHelper.convert yields an Integer that is unboxed. A
        // script value of 2 therefore reaches get_Item as int 2.
        DOMObject obj = TypeHelper.cast(that.get_Item(TypeHelper.convert(Convert2.changeType(args[0].getValue(), TypeHelper.typeKindOf(int.class)), int.class).intValue()), DOMObject.class);
        return obj != null ? DOMObjectWrapper.create(obj, getContext()).getScriptValue() : null;
    }
}
