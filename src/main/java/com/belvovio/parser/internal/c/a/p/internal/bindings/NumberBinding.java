/*
 * Gives script one read-write property, value, on an SVGNumber. A read sends the float through
 * TypeHelper.toObject and toScriptValue. A write converts the script's raw value to float with
 * Convert2.changeType and TypeHelper.cast before calling setValue. Unlike the other bindings here,
 * this one does not override getParentTypeName.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class NumberBinding extends ElementBinding2<SVGNumber> {
    public NumberBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGNumber";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.defineProperty("value", 3,
                new ValueGetter<SVGNumber, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGNumber thisObj) { return getValue(thisObj); }
                },
                new ValueSetter<SVGNumber, ScriptValue>() {
                    @Override
                    public void set(SVGNumber thisObj, ScriptValue value) { setValue(thisObj, value); }
                });
    }

    private ScriptValue getValue(SVGNumber obj) {
        return toScriptValue(TypeHelper.toObject(obj.getValue()));
    }

    /**
     * Conversion or cast errors are not caught here. They reach whoever invoked the setter, and
     * the number keeps its old value.
     */
    private void setValue(SVGNumber obj, ScriptValue value) {
        obj.setValue(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }
}
