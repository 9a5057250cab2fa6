/*
 * Exposes an SVGAnimatedBoolean to scripts under the name SVGAnimatedBoolean, with a writable
 * baseVal and a read-only animVal. defineProperties registers both through anonymous getter and
 * setter classes that forward to the private methods below. Both getters box the boolean result
 * and pass it to toScriptValue. The baseVal setter converts the script's primitive value to
 * boolean before storing it.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class SVGAnimatedBooleanBinding extends ElementBinding2<SVGAnimatedBoolean> {

    public SVGAnimatedBooleanBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "SVGAnimatedBoolean";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal",

                3,
                new ValueGetter<SVGAnimatedBoolean, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean instance) {
                        return getBaseVal(instance);
                    }
                },
                new ValueSetter<SVGAnimatedBoolean, ScriptValue>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean instance, ScriptValue value) {
                        setBaseVal(instance, value);
                    }
                }
        );
        // animVal passes 1 with a null setter, unlike baseVal's 3 with a setter, so scripts get no
        // write path for it here.
        registry.defineProperty("animVal",

                1,
                new ValueGetter<SVGAnimatedBoolean, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean instance) {
                        return getAnimVal(instance);
                    }
                },
                null
        );
    }

    private ScriptValue getBaseVal(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean instance) {
        return toScriptValue(TypeHelper.box(instance.getBaseVal()));
    }

    private void setBaseVal(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean instance, ScriptValue value) {
        // The script value goes through Convert2.changeType to a boolean-typed object, and unboxAs
        // then extracts the primitive. What a number or string turns into is decided inside
        // Convert2, not in this method.
        instance.setBaseVal(TypeHelper.unboxAs(
                Convert2.changeType(
                        value.getPrimitiveValue(),
                        TypeHelper.getType(boolean.class)),
                boolean.class));
    }

    private ScriptValue getAnimVal(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean instance) {
        // animVal is read the same way as baseVal, boxed and passed to toScriptValue; this binding
        // never writes it.
        return toScriptValue(TypeHelper.box(instance.getAnimVal()));
    }
}
