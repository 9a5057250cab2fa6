/*
 * Binds the SVG mpath element to the script engine under the class name SVGMPathElement, with
 * SVGElement as its parent class name. The binding registers a single property, href, with a
 * getter and a null setter, and each read of that property calls getHref on the element that is
 * current at the time.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class SVGMPathElementBinding extends ElementBinding2<SVGMPathElement> {
    public SVGMPathElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGMPathElement";
    }

    @Override
    public String getParentClassName() {
        return "SVGElement";
    }

    // Exposes the read-only href property to scripts.
    @Override
    protected void registerMembers(PropertyRegistry npc) {
        npc.defineProperty("href", 1, new ValueGetter<SVGMPathElement, ScriptValue>() {
            @Override
            public ScriptValue get(SVGMPathElement obj) {
                return getHref(obj);
            }
        }, null);
    }

    /**
     * Reads the element's href and passes it through TypeHelper.castAs to DOMObject. When that
     * produces an object, it is wrapped with this binding's engine and returned as a script value.
     * When castAs yields null, the getter returns Java null instead of a wrapper.
     */
    private ScriptValue getHref(SVGMPathElement obj) {
        DOMObject tmp = TypeHelper.castAs(obj.getHref(), DOMObject.class);
        return tmp != null ? DOMObjectWrapper.wrap(tmp, getEngine()).asScriptValue() : null;
    }
}
