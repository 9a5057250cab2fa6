/*
 * Lets script read six attributes of an SVG image element: x, y, width, height,
 * preserveAspectRatio and href. registerProperties attaches a getter to each name and passes null
 * for the setter. Each getter fetches the element's value and accepts it only when
 * TypeHelper.tryCast gives a DOMObject. It returns that object wrapped by DOMObjectWrapper in this
 * binding's HtmlContext, or null otherwise. The binding gives SVGGraphicsElement as its parent
 * type name.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGImageElement;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class SVGImageElementBinding extends ElementBinding2<SVGImageElement> {
    public SVGImageElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGImageElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGGraphicsElement";
    }

    /**
     * Every property uses flag value 1, as in the gradient binding. None has a setter, so this
     * class registers no handler for assignments to these six names.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.defineProperty("x", 1,
                new ValueGetter<SVGImageElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGImageElement thisObj) {
                        return getX(thisObj);
                    }
                }, null);
        registry.defineProperty("y", 1,
                new ValueGetter<SVGImageElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGImageElement thisObj) {
                        return getY(thisObj);
                    }
                }, null);
        registry.defineProperty("width", 1,
                new ValueGetter<SVGImageElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGImageElement thisObj) {
                        return getWidth(thisObj);
                    }
                }, null);
        registry.defineProperty("height", 1,
                new ValueGetter<SVGImageElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGImageElement thisObj) {
                        return getHeight(thisObj);
                    }
                }, null);
        registry.defineProperty("preserveAspectRatio", 1,
                new ValueGetter<SVGImageElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGImageElement thisObj) {
                        return getPreserveAspectRatio(thisObj);
                    }
                }, null);
        registry.defineProperty("href", 1,
                new ValueGetter<SVGImageElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(SVGImageElement thisObj) {
                        return getHref(thisObj);
                    }
                }, null);
    }

    /**
     * x, y, width and height all take the same tryCast-and-wrap path. Any value for which tryCast
     * gives null comes back as a null ScriptValue rather than as an error.
     */
    private ScriptValue getX(SVGImageElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getX(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    private ScriptValue getY(SVGImageElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getY(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    private ScriptValue getWidth(SVGImageElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getWidth(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    private ScriptValue getHeight(SVGImageElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getHeight(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    /**
     * preserveAspectRatio is handled exactly like the lengths. A result that tryCast does not
     * accept as a DOMObject becomes null; it is not converted into some other form.
     */
    private ScriptValue getPreserveAspectRatio(SVGImageElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getPreserveAspectRatio(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }

    /**
     * href follows the same path as the other getters. It reaches script only when getHref returns
     * something tryCast accepts as a DOMObject, and anything else reaches script as null.
     */
    private ScriptValue getHref(SVGImageElement obj) {
        DOMObject value = TypeHelper.tryCast(obj.getHref(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).toScriptValue() : null;
    }
}
