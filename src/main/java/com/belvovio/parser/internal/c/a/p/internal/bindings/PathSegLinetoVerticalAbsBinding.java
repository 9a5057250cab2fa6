/*
 * Binds SVGPathSegLinetoVerticalAbs objects to script values through a single property, y.
 * defineMembers registers a getter and a setter callback, and each one forwards to the private
 * getY or setY. getY reads the segment's primitive float, boxes it and hands it to wrapValue. setY
 * converts the incoming script value back to a primitive float before storing it. The binding
 * reports its own type name and SVGPathSeg as its parent name.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;

public class PathSegLinetoVerticalAbsBinding extends ElementBinding2<SVGPathSegLinetoVerticalAbs> {
    public PathSegLinetoVerticalAbsBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegLinetoVerticalAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineMembers(PropertyRegistry properties) {
        // The getter and setter for y are registered in one call, and each anonymous callback
        // reaches the outer instance's private methods through
        // PathSegLinetoVerticalAbsBinding.this.
        properties.defineProperty("y", 3, new ValueGetter<SVGPathSegLinetoVerticalAbs, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPathSegLinetoVerticalAbs SVGPathSegLinetoVerticalAbs) {
                return PathSegLinetoVerticalAbsBinding.this.getY(SVGPathSegLinetoVerticalAbs);
            }
        }, new ValueSetter<SVGPathSegLinetoVerticalAbs, ScriptValue>() {
            @Override
            public void set(SVGPathSegLinetoVerticalAbs SVGPathSegLinetoVerticalAbs, ScriptValue y) {
                PathSegLinetoVerticalAbsBinding.this.setY(SVGPathSegLinetoVerticalAbs, y);
            }
        });
    }

    private ScriptValue getY(SVGPathSegLinetoVerticalAbs SVGPathSegLinetoVerticalAbs) {
        // The float is boxed here because wrapValue is given an object rather than a primitive.
        float y = SVGPathSegLinetoVerticalAbs.getY();
        return wrapValue(TypeHelper.box(y));
    }

    private void setY(SVGPathSegLinetoVerticalAbs SVGPathSegLinetoVerticalAbs, ScriptValue y) {
        // Float.TYPE is the same Class object as the float.class used in the sibling bindings, so
        // the conversion is identical. If changeType or unbox throws, setY is never reached and
        // the segment keeps its previous y.
        float value = TypeHelper.unbox(Convert.changeType(y.toObject(), TypeHelper.getType(Float.TYPE)), Float.TYPE);
        SVGPathSegLinetoVerticalAbs.setY(value);
    }
}
