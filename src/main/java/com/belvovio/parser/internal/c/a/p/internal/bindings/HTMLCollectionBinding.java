/*
 * Exposes an element collection to scripts through a read-only length property and two lookup
 * methods: item by index and namedItem by name. Each method takes its key from args[0] and looks
 * it up on the collection. It then narrows the hit to DOMObject and wraps it with DomWrappers
 * using the binding's browsing context. When the lookup yields no DOMObject, the method returns
 * null.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.asObject;
import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.asType;
import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.castTo;
import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.typeOf;
import static com.belvovio.parser.internal.shaded.html.engine.internal.ms.System.ValueConverter.changeType;

import com.belvovio.parser.internal.shaded.html.engine.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.shaded.html.engine.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.shaded.html.engine.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.shaded.html.engine.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.shaded.html.engine.internal.wrappers.DomWrappers;

public class HTMLCollectionBinding extends ElementBinding2<HTMLCollection> {
    public HTMLCollectionBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLCollection";
    }

    @Override
    protected void registerProperties(PropertyRegistry propertyRegistry) {
        // length has flag 1 and a null setter, so scripts get only a getter for it; item and
        // namedItem are registered as methods that receive the raw argument array.
        propertyRegistry.registerProperty("length", 1,
            new ValueGetter<HTMLCollection, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLCollection collection) {
                    return getLength(collection);
                }
            }, null
        );
        propertyRegistry.registerMethod("item",
            new MethodInvoker<HTMLCollection, ScriptValue[], ScriptValue>() {
                @Override
                public ScriptValue invoke(HTMLCollection collection, ScriptValue[] args) {
                    return invokeItem(collection, args);
                }
            }
        );
        propertyRegistry.registerMethod("namedItem",
            new MethodInvoker<HTMLCollection, ScriptValue[], ScriptValue>() {
                @Override
                public ScriptValue invoke(HTMLCollection collection, ScriptValue[] args) {
                    return invokeNamedItem(collection, args);
                }
            }
        );
    }

    private ScriptValue getLength(HTMLCollection collection) {
        // The int count is boxed with Integer.valueOf and passed as an Object before wrapping.
        return this.wrapValue(asObject(Integer.valueOf(collection.getLength())));
    }

    private ScriptValue invokeNamedItem(HTMLCollection collection, ScriptValue[] args) {
        // The name comes from casting args[0].getValue() straight to String without changeType. A
        // non-String argument therefore throws ClassCastException, a null value is passed to
        // namedItem as null, and a call with no arguments throws ArrayIndexOutOfBoundsException.
        DOMObject domObject = asType(collection.namedItem((String)args[0].getValue()), DOMObject.class);

        return domObject != null ? DomWrappers.wrap(domObject, this.getBrowsingContext()).toScriptValue() : null;
    }

    private ScriptValue invokeItem(HTMLCollection collection, ScriptValue[] args) {
        // The index goes through changeType toward int, then castTo and intValue unbox it, so a
        // script value 2 becomes get_Item(2). An empty args array throws
        // ArrayIndexOutOfBoundsException before any lookup.
        DOMObject domObject = asType(collection.get_Item(castTo(changeType(args[0].getValue(), typeOf(int.class)), int.class).intValue()), DOMObject.class);

        return domObject != null ? DomWrappers.wrap(domObject, this.getBrowsingContext()).toScriptValue() : null;
    }
}
