/*
 * Exposes an animated SVG angle to scripts through baseVal, which has a getter and a setter, and
 * animVal, which has only a getter. Reads cast the angle to DOMObject and wrap it with a
 * DOMObjectWrapper bound to this binding's context, returning null when there is no value. Writes
 * pass the raw argument value straight to the SVGAnimatedAngle.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.parser.internal.shaded.markup.engine.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.shaded.markup.engine.internal.utils.TypeHelper;
import com.belvovio.parser.internal.shaded.markup.engine.internal.wrappers.DOMObjectWrapper;

public class SVGAnimatedAngleBinding extends ElementBinding2<SVGAnimatedAngle> {
    public SVGAnimatedAngleBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedAngle";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineProperty("baseVal", 3, new ValueGetter<SVGAnimatedAngle, ScriptValue>() {
            @Override
            public ScriptValue get(SVGAnimatedAngle that) {
                return getBaseVal(that);
            }
        }, new ValueSetter<SVGAnimatedAngle, ScriptValue>() {
            @Override
            public void set(SVGAnimatedAngle that, ScriptValue value) {
                setBaseVal(that, value);
            }
        });
        // animVal passes a null setter, so scripts get no write path for it through this binding.
        registry.defineProperty("animVal", 1, new ValueGetter<SVGAnimatedAngle, ScriptValue>() {
            @Override
            public ScriptValue get(SVGAnimatedAngle that) {
                return getAnimVal(that);
            }
        }, null);
    }

    private ScriptValue getBaseVal(SVGAnimatedAngle that) {
        DOMObject value = TypeHelper.cast(that.getBaseVal(), DOMObject.class);
        // This binding keeps no cache, so each read calls DOMObjectWrapper.create again, unlike
        // the stored data property in ImageDataBinding.
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }

    private void setBaseVal(SVGAnimatedAngle that, ScriptValue scriptValue) {
        // The assigned script value must hold an SVGAngle object itself; a number or string value
        // is not converted and throws ClassCastException.
        that.setBaseVal((SVGAngle) scriptValue.getValue());
    }

    private ScriptValue getAnimVal(SVGAnimatedAngle that) {
        DOMObject value = TypeHelper.cast(that.getAnimVal(), DOMObject.class);
        return value != null ? DOMObjectWrapper.create(value, getContext()).getScriptValue() : null;
    }
}
