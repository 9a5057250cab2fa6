/*
 * Exposes an animated SVG length list to scripts with a read-write baseVal and a read-only
 * animVal, both holding SVGLengthList objects. Reads cast the list to DOMObject and wrap it with a
 * DOMObjectWrapper tied to this binding's context, or return null if the list is null. The setter
 * hands the raw argument value straight to the SVGAnimatedLengthList.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.parser.internal.shaded.markup.engine.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.shaded.markup.engine.internal.utils.TypeHelper;
import com.belvovio.parser.internal.shaded.markup.engine.internal.wrappers.DOMObjectWrapper;

public class SVGAnimatedLengthListBinding extends ElementBinding2<SVGAnimatedLengthList> {
    public SVGAnimatedLengthListBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedLengthList";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // baseVal registers both a getter and a setter, while animVal below registers a getter
        // with a null setter.
        registry.defineProperty("baseVal", 3, new ValueGetter<SVGAnimatedLengthList, ScriptValue>() {
            @Override
            public ScriptValue get(SVGAnimatedLengthList that) {
                return getBaseVal(that);
            }
        }, new ValueSetter<SVGAnimatedLengthList, ScriptValue>() {
            @Override
            public void set(SVGAnimatedLengthList that, ScriptValue value) {
                setBaseVal(that, value);
            }
        });
        registry.defineProperty("animVal", 1, new ValueGetter<SVGAnimatedLengthList, ScriptValue>() {
            @Override
            public ScriptValue get(SVGAnimatedLengthList that) {
                return getAnimVal(that);
            }
        }, null);
    }

    private ScriptValue getBaseVal(SVGAnimatedLengthList that) {
        DOMObject value = TypeHelper.cast(that.getBaseVal(), DOMObject.class);
        // A null list is returned as a plain Java null rather than being wrapped.
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private void setBaseVal(SVGAnimatedLengthList that, ScriptValue scriptValue) {
        // The value must already be an SVGLengthList; an array or string from script is not
        // converted and throws ClassCastException.
        that.setBaseVal((SVGLengthList) scriptValue.getValue());
    }

    private ScriptValue getAnimVal(SVGAnimatedLengthList that) {
        DOMObject value = TypeHelper.cast(that.getAnimVal(), DOMObject.class);
        // Follows the same null rule as getBaseVal, and the list is wrapped again on every read
        // because this binding caches nothing.
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }
}
