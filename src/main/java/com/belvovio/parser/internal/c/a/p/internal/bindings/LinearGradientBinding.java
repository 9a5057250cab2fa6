/*
 * Makes the four endpoint coordinates of an SVG linear gradient element (x1, y1, x2, y2) readable
 * from script. Each getter takes the object the element returns and keeps it only when
 * TypeHelper.tryCast yields a DOMObject. It then wraps that object with DOMObjectWrapper in this
 * binding's context and turns the wrapper into a ScriptValue; otherwise it returns null. The
 * binding gives SVGGradientElement as its parent type name.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class LinearGradientBinding extends ElementBinding2<SVGLinearGradientElement> {
    public LinearGradientBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGLinearGradientElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGGradientElement";
    }

    /**
     * Each property is registered with flag value 1 and with null where a setter would go. This
     * class therefore supplies no handler for script assignments to x1, y1, x2 or y2.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.defineProperty("x1", 1,
                new ValueGetter<SVGLinearGradientElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGLinearGradientElement thisObj) {
                        return getX1(thisObj);
                    }
                }, null);
        registry.defineProperty("y1", 1,
                new ValueGetter<SVGLinearGradientElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGLinearGradientElement thisObj) {
                        return getY1(thisObj);
                    }
                }, null);
        registry.defineProperty("x2", 1,
                new ValueGetter<SVGLinearGradientElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGLinearGradientElement thisObj) {
                        return getX2(thisObj);
                    }
                }, null);
        registry.defineProperty("y2", 1,
                new ValueGetter<SVGLinearGradientElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGLinearGradientElement thisObj) {
                        return getY2(thisObj);
                    }
                }, null);
    }

    /**
     * When tryCast gives null, the method returns null rather than throwing, so script sees no
     * value for x1. The wrapper is built with getContext(), which ties it to the HtmlContext this
     * binding was constructed with.
     */
    private ScriptValue getX1(SVGLinearGradientElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getX1(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    private ScriptValue getY1(SVGLinearGradientElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getY1(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    private ScriptValue getX2(SVGLinearGradientElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getX2(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    /**
     * All four getters share this tryCast, wrap and convert shape. A change to how one coordinate
     * is exposed must be repeated in the other three to keep them consistent.
     */
    private ScriptValue getY2(SVGLinearGradientElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getY2(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }
}
