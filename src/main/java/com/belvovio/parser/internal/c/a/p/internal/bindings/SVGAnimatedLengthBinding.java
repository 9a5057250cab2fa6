/*
 * Exposes an SVGAnimatedLength to scripts under the name SVGAnimatedLength, with a writable
 * baseVal and a read-only animVal (registered with 1 and a null setter). Each holds an SVGLength
 * object rather than a primitive. The getters do not box: they cast the length to DOMObject and
 * wrap it with DOMObjectWrapper in this binding's context to get a ScriptValue. The setter takes
 * the raw object behind the script value and hands it to SVGAnimatedLength with no Convert2 step.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

public class SVGAnimatedLengthBinding extends ElementBinding2<SVGAnimatedLength> {

    public SVGAnimatedLengthBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "SVGAnimatedLength";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal",

                3,
                new ValueGetter<SVGAnimatedLength, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGAnimatedLength instance) {
                        return getBaseVal(instance);
                    }
                },
                new ValueSetter<SVGAnimatedLength, ScriptValue>() {
                    @Override
                    public void set(SVGAnimatedLength instance, ScriptValue value) {
                        setBaseVal(instance, value);
                    }
                }
        );
        registry.defineProperty("animVal",

                1,
                new ValueGetter<SVGAnimatedLength, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGAnimatedLength instance) {
                        return getAnimVal(instance);
                    }
                },
                null
        );
    }

    private ScriptValue getBaseVal(SVGAnimatedLength instance) {
        // safeCast gives the DOMObject view of the length. When it yields null, the getter returns
        // Java null instead of a wrapped ScriptValue, so callers must handle a null result.
        DOMObject object = TypeHelper.safeCast(instance.getBaseVal(), DOMObject.class);
        return object != null ? DOMObjectWrapper.wrap(
                object, getContext()).getScriptValue() : null;
    }

    private void setBaseVal(SVGAnimatedLength instance, ScriptValue value) {
        // The script value's object is cast directly to SVGLength. Anything else throws
        // ClassCastException, while a null object passes through as null.
        instance.setBaseVal((SVGLength) value.getObjectValue());
    }

    private ScriptValue getAnimVal(SVGAnimatedLength instance) {
        // Takes the same wrap-or-null path as getBaseVal, applied to the animated length.
        DOMObject object = TypeHelper.safeCast(instance.getAnimVal(), DOMObject.class);
        return object != null ? DOMObjectWrapper.wrap(
                object, getContext()).getScriptValue() : null;
    }
}
