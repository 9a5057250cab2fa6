/*
 * Exposes SVGPathSegMovetoRel objects to script as two coordinate properties, x and y.
 * defineMembers registers a getter and a setter for each one. Each anonymous callback forwards the
 * segment it receives to a private method on this binding. Reads box the segment's float and pass
 * it through wrapValue. Writes turn the script value into an object, convert it to float with
 * Convert.changeType, unbox it and store it. Each setter touches only its own coordinate, and
 * getParentName names SVGPathSeg as the parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;

public class PathSegMovetoRelBinding extends ElementBinding2<SVGPathSegMovetoRel> {

    public PathSegMovetoRelBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegMovetoRel";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry properties) {
        // Property x is defined with both accessors, followed by y. The callbacks hold no state
        // and reach this binding through PathSegMovetoRelBinding.this.
        properties.defineProperty("x", 3, new ValueGetter<SVGPathSegMovetoRel, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegMovetoRel SVGPathSegMovetoRel) {
                return PathSegMovetoRelBinding.this.getX(SVGPathSegMovetoRel);
            }
        }, new ValueSetter<SVGPathSegMovetoRel, ScriptValue>() {
            @Override
            public void set(SVGPathSegMovetoRel SVGPathSegMovetoRel, ScriptValue x) {
                PathSegMovetoRelBinding.this.setX(SVGPathSegMovetoRel, x);
            }
        });
        properties.defineProperty("y", 3, new ValueGetter<SVGPathSegMovetoRel, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegMovetoRel SVGPathSegMovetoRel) {
                return PathSegMovetoRelBinding.this.getY(SVGPathSegMovetoRel);
            }
        }, new ValueSetter<SVGPathSegMovetoRel, ScriptValue>() {
            @Override
            public void set(SVGPathSegMovetoRel SVGPathSegMovetoRel, ScriptValue y) {
                PathSegMovetoRelBinding.this.setY(SVGPathSegMovetoRel, y);
            }
        });
    }

    private ScriptValue getX(SVGPathSegMovetoRel SVGPathSegMovetoRel) {
        float x = SVGPathSegMovetoRel.getX();
        // The float is boxed before being wrapped, because wrapValue takes an object.
        return wrapValue(TypeHelper.box(x));
    }

    private void setX(SVGPathSegMovetoRel SVGPathSegMovetoRel, ScriptValue x) {
        // The value is converted completely before setX is called. If the conversion throws, the
        // segment's x is not modified.
        float value = TypeHelper.unbox(Convert.changeType(x.toObject(), TypeHelper.getType(float.class)), float.class);
        SVGPathSegMovetoRel.setX(value);
    }

    private ScriptValue getY(SVGPathSegMovetoRel SVGPathSegMovetoRel) {
        float y = SVGPathSegMovetoRel.getY();
        return wrapValue(TypeHelper.box(y));
    }

    private void setY(SVGPathSegMovetoRel SVGPathSegMovetoRel, ScriptValue y) {
        // This is the same conversion as setX, but only y is written.
        float value = TypeHelper.unbox(Convert.changeType(y.toObject(), TypeHelper.getType(float.class)), float.class);
        SVGPathSegMovetoRel.setY(value);
    }
}
