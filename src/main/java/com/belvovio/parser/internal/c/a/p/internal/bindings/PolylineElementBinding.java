/*
 * Exposes the point lists of an SVG polyline element to scripts as two read-only properties,
 * points and animatedPoints, under the name SVGPolylineElement with SVGGeometryElement as the
 * parent name. Each getter takes the list from the element, casts it to DOMObject and wraps it
 * with this binding's HtmlContext before converting it to a script value.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class PolylineElementBinding extends ElementBinding2<SVGPolylineElement> {
    public PolylineElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPolylineElement";
    }

    @Override
    public String getParentName() {
        return "SVGGeometryElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry builder) {
        // read-only properties: no setter
        builder.add("points",
                        1,
                        new ValueGetter<SVGPolylineElement, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPolylineElement value) {
                                return encodePoints(value);
                            }
                        }, null);
        // Registered like points, with the argument 1 and a null setter, so scripts get no
        // assignment path to either list.
        builder.add("animatedPoints",
                        1,
                        new ValueGetter<SVGPolylineElement, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPolylineElement value) {
                                return encodeAnimatedPoints(value);
                            }
                        }, null);
    }

    /**
     * If TypeHelper.cast yields null, the getter returns Java null instead of wrapping; otherwise
     * DOMObjectWrapper.wrap ties the list to getContext() before toScriptValue converts it.
     */
    private ScriptValue encodePoints(SVGPolylineElement modelValue) {
        DOMObject result = TypeHelper.cast(modelValue.getPoints(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, getContext()).toScriptValue() : null;
    }

    /**
     * Same cast-and-wrap path as encodePoints, reading getAnimatedPoints instead.
     */
    private ScriptValue encodeAnimatedPoints(SVGPolylineElement modelValue) {
        DOMObject result = TypeHelper.cast(modelValue.getAnimatedPoints(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, getContext()).toScriptValue() : null;
    }
}
