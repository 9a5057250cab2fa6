/*
 * Exposes an options collection to script as HTMLOptionsCollection, with a read-only length
 * property and two methods, item and namedItem. Each method is an adapter that forwards the target
 * and the raw argument array to a private helper. The helpers look up an entry and wrap a found
 * DOMObject with this binding's context. They return Java null when the result does not narrow to
 * DOMObject. Unlike the other bindings here, getParentName is not overridden, so the parent name
 * comes from ElementBinding2.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.IHTMLOptionsCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.services.CssService;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class OptionsCollectionPrototype extends ElementBinding2<IHTMLOptionsCollection> {
    public OptionsCollectionPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLOptionsCollection";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // length passes flag 1 and a null setter, so script can read it but no write adapter
        // exists.
        registry.defineProperty("length", 1, new ValueGetter<IHTMLOptionsCollection, ScriptValue>() {
            @Override
            public ScriptValue get(IHTMLOptionsCollection target) {
                return getLength(target);
            }
        }, null);
        registry.defineMethod("item", new MethodInvoker<IHTMLOptionsCollection, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IHTMLOptionsCollection collection, ScriptValue[] args) {
                return item(collection, args);
            }
        });
        registry.defineMethod("namedItem", new MethodInvoker<IHTMLOptionsCollection, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IHTMLOptionsCollection collection, ScriptValue[] args) {
                return namedItem(collection, args);
            }
        });
    }

    private ScriptValue getLength(IHTMLOptionsCollection target) {
        return toScriptValue(TypeHelper.box(target.getLength()));
    }

    private ScriptValue namedItem(IHTMLOptionsCollection target, ScriptValue[] args) {
        // Only the first argument is read; it is unwrapped and cast to String to serve as the
        // lookup name, and any further arguments are ignored.
        DOMObject value = TypeHelper.as(target.namedItem((String) args[0].unwrap()), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).asScriptValue() : null;
    }

    private ScriptValue item(IHTMLOptionsCollection target, ScriptValue[] args) {
        // The first argument is converted to int through Convert2 and unbox before get_Item is
        // called, so a script value of 2 looks up the entry at index 2.
        DOMObject value = TypeHelper.as(target.get_Item(TypeHelper.unbox(Convert2.changeType(args[0].unwrap(), TypeHelper.typeOf(int.class)), int.class).intValue()), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).asScriptValue() : null;
    }

    @Override
    protected void initialize(ScriptValue options) {
        // The base initialize runs first, and only then is the CSS service's handler attached, so
        // the handler is added to options after the inherited setup.
        super.initialize(options);
        options.attach(getContext().getService(CssService.class).getHandler());
    }
}
