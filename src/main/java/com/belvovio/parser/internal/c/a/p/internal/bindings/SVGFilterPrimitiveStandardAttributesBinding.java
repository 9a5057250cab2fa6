/*
 * Exposes the five standard filter-primitive attributes (x, y, width, height, result) of an
 * ISVGFilterPrimitiveStandardAttributes object to scripts as named properties. registerProperties
 * gives the registry one anonymous ValueGetter per name, and each getter forwards to a private
 * convert method. No setter is supplied, so null fills that slot in all five registrations. Every
 * convert method takes the same path: read the attribute, try to cast it to DOMObject, and on
 * success wrap it with this binding's HtmlContext and turn the wrapper into a ScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * The type argument means every getter below receives an ISVGFilterPrimitiveStandardAttributes as
 * its input.
 */
public class SVGFilterPrimitiveStandardAttributesBinding extends ElementBinding2<ISVGFilterPrimitiveStandardAttributes> {
    public SVGFilterPrimitiveStandardAttributesBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFilterPrimitiveStandardAttributes";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {

        // All five registrations pass the property name, the same flag 1, the getter and null for
        // the setter, so the binding offers a read path but no write path for these attributes.
        registry.register("x", 1, new ValueGetter<ISVGFilterPrimitiveStandardAttributes, ScriptValue>() {
            @Override
            public ScriptValue get(ISVGFilterPrimitiveStandardAttributes input) {
                return convertX(input);
            }
        }, null);
        registry.register("y", 1, new ValueGetter<ISVGFilterPrimitiveStandardAttributes, ScriptValue>() {
            @Override
            public ScriptValue get(ISVGFilterPrimitiveStandardAttributes input) {
                return convertY(input);
            }
        }, null);
        registry.register("width", 1, new ValueGetter<ISVGFilterPrimitiveStandardAttributes, ScriptValue>() {
            @Override
            public ScriptValue get(ISVGFilterPrimitiveStandardAttributes input) {
                return convertWidth(input);
            }
        }, null);
        registry.register("height", 1, new ValueGetter<ISVGFilterPrimitiveStandardAttributes, ScriptValue>() {
            @Override
            public ScriptValue get(ISVGFilterPrimitiveStandardAttributes input) {
                return convertHeight(input);
            }
        }, null);
        registry.register("result", 1, new ValueGetter<ISVGFilterPrimitiveStandardAttributes, ScriptValue>() {
            @Override
            public ScriptValue get(ISVGFilterPrimitiveStandardAttributes input) {
                return convertResult(input);
            }
        }, null);
    }

    /**
     * The wrapping branch runs only when castTo yields a non-null DOMObject; otherwise this
     * returns Java null, so whatever reads the x property must cope with a null ScriptValue.
     */
    private ScriptValue convertX(ISVGFilterPrimitiveStandardAttributes input) {
        Object value = input.getX();
        DOMObject domObject = TypeHelper.castTo(value, DOMObject.class);
        if (domObject != null) {
            // Wrapping uses getContext(), so the resulting ScriptValue is bound to the HtmlContext
            // given to the constructor.
            return DOMObjectWrapper.wrap(domObject, getContext()).toScriptValue();
        }
        return null;
    }

    private ScriptValue convertY(ISVGFilterPrimitiveStandardAttributes input) {
        Object value = input.getY();
        DOMObject domObject = TypeHelper.castTo(value, DOMObject.class);
        if (domObject != null) {
            return DOMObjectWrapper.wrap(domObject, getContext()).toScriptValue();
        }
        return null;
    }

    private ScriptValue convertWidth(ISVGFilterPrimitiveStandardAttributes input) {
        Object value = input.getWidth();
        DOMObject domObject = TypeHelper.castTo(value, DOMObject.class);
        if (domObject != null) {
            return DOMObjectWrapper.wrap(domObject, getContext()).toScriptValue();
        }
        return null;
    }

    private ScriptValue convertHeight(ISVGFilterPrimitiveStandardAttributes input) {
        Object value = input.getHeight();
        DOMObject domObject = TypeHelper.castTo(value, DOMObject.class);
        if (domObject != null) {
            return DOMObjectWrapper.wrap(domObject, getContext()).toScriptValue();
        }
        return null;
    }

    private ScriptValue convertResult(ISVGFilterPrimitiveStandardAttributes input) {
        // result goes through the same DOMObject cast as the four lengths, so a result value that
        // is not a DOMObject reads as null rather than being converted some other way.
        Object value = input.getResult();
        DOMObject domObject = TypeHelper.castTo(value, DOMObject.class);
        if (domObject != null) {
            return DOMObjectWrapper.wrap(domObject, getContext()).toScriptValue();
        }
        return null;
    }
}
