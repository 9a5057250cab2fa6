/*
 * Exposes ICSSRuleList objects to scripts as "CSSRuleList", with a read-only length property and
 * an item method that returns the rule at an index as a wrapped DOM object. Unlike the other
 * bindings in this group, it also overrides initialize. There it attaches state taken from the
 * context's CssService to each new script instance, after base initialization has run.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRuleList;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.services.CssService;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DomObjectWrapper;

public class CSSRuleListBinding extends ElementBinding2<ICSSRuleList> {
    public CSSRuleListBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "CSSRuleList";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // length is registered with flag 1 and a null setter, so script code can read it but this
        // binding gives no setter.
        registry.defineProperty("length", 1,
                new ValueGetter<ICSSRuleList, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSSRuleList obj) {
                        return getLengthValue(obj);
                    }
                },
                null);
        registry.defineMethod("item",
                new MethodInvoker<ICSSRuleList, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(ICSSRuleList obj, ScriptValue[] args) {
                        return getItemValue(obj, args);
                    }
                });
    }

    private ScriptValue getLengthValue(ICSSRuleList obj) {
        // The int length is boxed through TypeHelper before it becomes a script value.
        return toScriptValue(TypeHelper.box(Integer.valueOf(obj.getLength())));
    }

    private ScriptValue getItemValue(ICSSRuleList obj, ScriptValue[] args) {
        DOMObject result;
        // args[0] is required and converted to an int index. No range check happens here, so an
        // out-of-range index is handled entirely by get_Item.
        result = TypeHelper.safeCast(obj.get_Item(
                TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue()),
                DOMObject.class);
        // A null or non-DOMObject item yields a null return rather than a wrapper.
        return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
    }

    /**
     * Runs for each script instance of this class. It calls the base initialization first, so the
     * base setup is complete before the CSS state is attached.
     */
    @Override
    protected void initialize(ScriptValue instance) {
        super.initialize(instance);
        // hand the instance the state kept by the CSS service
        instance.setState(getContext().getService(CssService.class).getState());
    }
}
