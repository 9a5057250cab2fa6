/*
 * Exposes an SVGAnimatedString to scripts under the name SVGAnimatedString, with a writable
 * baseVal and a read-only animVal that both hold strings. Registration goes through anonymous
 * getter and setter classes that call the private methods below. Reads pass the String straight to
 * toScriptValue as an Object. Writes convert the script's primitive value with Convert2.changeType
 * and cast the result to String.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class SVGAnimatedStringBinding extends ElementBinding2<SVGAnimatedString> {

    public SVGAnimatedStringBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "SVGAnimatedString";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal",

                3,
                new ValueGetter<SVGAnimatedString, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString instance) {
                        return getBaseVal(instance);
                    }
                },
                new ValueSetter<SVGAnimatedString, ScriptValue>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString instance, ScriptValue value) {
                        setBaseVal(instance, value);
                    }
                }
        );
        // animVal is registered with 1 and no setter, while baseVal above pairs 3 with a setter.
        registry.defineProperty("animVal",

                1,
                new ValueGetter<SVGAnimatedString, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString instance) {
                        return getAnimVal(instance);
                    }
                },
                null
        );
    }

    private ScriptValue getBaseVal(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString instance) {
        // The String is cast to Object for toScriptValue. No boxing is needed because it is
        // already a reference type.
        return toScriptValue((Object) instance.getBaseVal());
    }

    private void setBaseVal(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString instance, ScriptValue value) {
        // changeType targets String, and its result is cast directly. Unlike the boolean and float
        // properties, no unboxAs step follows.
        instance.setBaseVal((String) Convert2.changeType(
                value.getPrimitiveValue(),
                TypeHelper.getType(String.class)));
    }

    private ScriptValue getAnimVal(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString instance) {
        // animVal is read through the same Object-cast path as baseVal.
        return toScriptValue((Object) instance.getAnimVal());
    }
}
