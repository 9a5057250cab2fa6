/*
 * Exposes SVGPathSegLinetoVerticalRel objects to script through one property, y. defineMembers
 * registers anonymous getter and setter callbacks that delegate to the private getY and setY.
 * Reads box the segment's float and pass it through wrapValue. Writes unwrap the script value with
 * toObject, convert it to float, unbox it and store it on the segment. The getName and
 * getParentName overrides report this type's name and SVGPathSeg as its parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;

public class PathSegLinetoVerticalRelBinding extends ElementBinding2<SVGPathSegLinetoVerticalRel> {

    public PathSegLinetoVerticalRelBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegLinetoVerticalRel";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry properties) {
        // Both accessors for y are supplied together. The callbacks keep no state and receive the
        // target segment on each call.
        properties.defineProperty("y", 3, new ValueGetter<SVGPathSegLinetoVerticalRel, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegLinetoVerticalRel SVGPathSegLinetoVerticalRel) {
                return PathSegLinetoVerticalRelBinding.this.getY(SVGPathSegLinetoVerticalRel);
            }
        }, new ValueSetter<SVGPathSegLinetoVerticalRel, ScriptValue>() {
            @Override
            public void set(SVGPathSegLinetoVerticalRel SVGPathSegLinetoVerticalRel, ScriptValue y) {
                PathSegLinetoVerticalRelBinding.this.setY(SVGPathSegLinetoVerticalRel, y);
            }
        });
    }

    private ScriptValue getY(SVGPathSegLinetoVerticalRel SVGPathSegLinetoVerticalRel) {
        // The segment's primitive float is boxed before wrapping, since wrapValue takes an object.
        float y = SVGPathSegLinetoVerticalRel.getY();
        return wrapValue(TypeHelper.box(y));
    }

    private void setY(SVGPathSegLinetoVerticalRel SVGPathSegLinetoVerticalRel, ScriptValue y) {
        // The conversion runs in full before setY is called. If changeType or unbox fails, the
        // exception leaves the segment's y unchanged.
        float value = TypeHelper.unbox(Convert.changeType(y.toObject(), TypeHelper.getType(float.class)), float.class);
        SVGPathSegLinetoVerticalRel.setY(value);
    }
}
