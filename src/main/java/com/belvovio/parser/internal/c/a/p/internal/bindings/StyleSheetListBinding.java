/*
 * Exposes an IStyleSheetList to script as a length property and an item method. When a script
 * value is initialized for it, the script object of the context's CssService is attached to that
 * value. item converts its index argument to int, asks the list for that entry, and wraps a
 * DOMObject result for script.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IStyleSheetList;
import com.belvovio.parser.internal.c.a.p.internal.html.services.CssService;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class StyleSheetListBinding extends ElementBinding2<IStyleSheetList> {
    public StyleSheetListBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "StyleSheetList";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        // Registered with no setter, so only reads of length are handled here.
        propertyRegistry.defineProperty("length", 1, new ValueGetter<IStyleSheetList, ScriptValue>() {
            @Override
            public ScriptValue get(IStyleSheetList target) {
                return getLength(target);
            }
        }, null);

        propertyRegistry.defineMethod("item", new MethodInvoker<IStyleSheetList, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IStyleSheetList target, ScriptValue[] parameters) {
                return item(target, parameters);
            }
        });
    }

    private ScriptValue getLength(IStyleSheetList target) {
        return toScriptValue(TypeHelper.box(target.getLength()));
    }

    private ScriptValue item(IStyleSheetList target, ScriptValue[] arguments) {
        // The index goes through Convert2.changeType to int before get_Item is called, so a script
        // value that is not already an int is converted first.
        DOMObject obj = TypeHelper.castAs(target.get_Item(TypeHelper.unbox(Convert2.changeType(arguments[0].getValue(), TypeHelper.typeOf(int.class)), int.class)), DOMObject.class);
        // When castAs gives null, item returns Java null rather than a wrapper.
        if (obj != null) {
            return DOMObjectWrapper.wrap(obj, getContext()).getScriptValue();
        }
        return null;
    }

    @Override
    protected void initialize(ScriptValue scriptValue) {
        // The base initialization runs first, and then the CssService script object is attached to
        // the same script value.
        super.initialize(scriptValue);
        scriptValue.attach(getContext().getService(CssService.class).getScriptObject());
    }
}
