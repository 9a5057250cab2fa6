/*
 * Binds SVGPathSegMovetoAbs objects to script values through two properties, x and y.
 * defineMembers registers each one with a getter and a setter callback, and these forward to
 * matching private methods on this binding. Each getter reads the segment's float coordinate,
 * boxes it and wraps it with wrapValue. Each setter takes the script value's object form, converts
 * it with Convert.changeType to float, unboxes it and writes it back. The two coordinates are
 * handled independently, and neither setter reads or changes the other coordinate. getParentName
 * reports SVGPathSeg.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;

public class PathSegMovetoAbsBinding extends ElementBinding2<SVGPathSegMovetoAbs> {

    public PathSegMovetoAbsBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegMovetoAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry properties) {
        // The x accessor pair is registered first, then y. Each anonymous callback calls back into
        // the outer instance via PathSegMovetoAbsBinding.this.
        properties.defineProperty("x", 3, new ValueGetter<SVGPathSegMovetoAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegMovetoAbs SVGPathSegMovetoAbs) {
                return PathSegMovetoAbsBinding.this.getX(SVGPathSegMovetoAbs);
            }
        }, new ValueSetter<SVGPathSegMovetoAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegMovetoAbs SVGPathSegMovetoAbs, ScriptValue x) {
                PathSegMovetoAbsBinding.this.setX(SVGPathSegMovetoAbs, x);
            }
        });
        properties.defineProperty("y", 3, new ValueGetter<SVGPathSegMovetoAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegMovetoAbs SVGPathSegMovetoAbs) {
                return PathSegMovetoAbsBinding.this.getY(SVGPathSegMovetoAbs);
            }
        }, new ValueSetter<SVGPathSegMovetoAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegMovetoAbs SVGPathSegMovetoAbs, ScriptValue y) {
                PathSegMovetoAbsBinding.this.setY(SVGPathSegMovetoAbs, y);
            }
        });
    }

    private ScriptValue getX(SVGPathSegMovetoAbs SVGPathSegMovetoAbs) {
        float x = SVGPathSegMovetoAbs.getX();
        // The primitive float is boxed so that wrapValue receives an object.
        return wrapValue(TypeHelper.box(x));
    }

    private void setX(SVGPathSegMovetoAbs SVGPathSegMovetoAbs, ScriptValue x) {
        // The conversion chain finishes before setX runs, so a failure in changeType or unbox
        // leaves x as it was.
        float value = TypeHelper.unbox(Convert.changeType(x.toObject(), TypeHelper.getType(float.class)), float.class);
        SVGPathSegMovetoAbs.setX(value);
    }

    private ScriptValue getY(SVGPathSegMovetoAbs SVGPathSegMovetoAbs) {
        float y = SVGPathSegMovetoAbs.getY();
        return wrapValue(TypeHelper.box(y));
    }

    private void setY(SVGPathSegMovetoAbs SVGPathSegMovetoAbs, ScriptValue y) {
        // This mirrors setX, but the result goes only to the y coordinate.
        float value = TypeHelper.unbox(Convert.changeType(y.toObject(), TypeHelper.getType(float.class)), float.class);
        SVGPathSegMovetoAbs.setY(value);
    }
}
