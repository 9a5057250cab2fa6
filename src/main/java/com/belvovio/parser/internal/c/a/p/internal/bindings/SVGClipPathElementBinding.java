/*
 * Exposes an SVGClipPathElement to scripts under the name SVGClipPathElement and gives SVGElement
 * as its parent name. It registers two read-only properties, clipPathUnits and transform. Each
 * getter casts the element's result to DOMObject and wraps it with DOMObjectWrapper in this
 * binding's context, returning null when the cast gives null.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

public class SVGClipPathElementBinding extends ElementBinding2<SVGClipPathElement> {

    public SVGClipPathElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "SVGClipPathElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Both properties pass 1 with a null setter, so neither has a write path in this binding.
        registry.defineProperty("clipPathUnits",

                1,
                new ValueGetter<SVGClipPathElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGClipPathElement instance) {
                        return getClipPathUnits(instance);
                    }
                },
                null
        );
        registry.defineProperty("transform",

                1,
                new ValueGetter<SVGClipPathElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGClipPathElement instance) {
                        return getTransform(instance);
                    }
                },
                null
        );
    }

    private ScriptValue getClipPathUnits(SVGClipPathElement instance) {
        // clipPathUnits is returned as a wrapped DOM object, not a number. If safeCast yields
        // null, the getter returns Java null.
        DOMObject object = TypeHelper.safeCast(instance.getClipPathUnits(), DOMObject.class);
        return object != null ? DOMObjectWrapper.wrap(
                object, getContext()).getScriptValue() : null;
    }

    private ScriptValue getTransform(SVGClipPathElement instance) {
        // transform follows the same cast, wrap-or-null path as clipPathUnits.
        DOMObject object = TypeHelper.safeCast(instance.getTransform(), DOMObject.class);
        return object != null ? DOMObjectWrapper.wrap(
                object, getContext()).getScriptValue() : null;
    }
}
