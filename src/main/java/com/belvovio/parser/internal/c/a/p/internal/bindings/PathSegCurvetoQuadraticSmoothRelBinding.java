/*
 * Makes the x and y coordinates of a relative smooth quadratic curve segment readable and writable
 * from scripts, binding them under the name SVGPathSegCurvetoQuadraticSmoothRel with SVGPathSeg as
 * the parent name. defineProperties pairs each name with an anonymous getter and setter that call
 * private encode and decode methods. Values leave the segment as boxed floats wrapped by
 * toScriptValue and enter it only after conversion to float.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class PathSegCurvetoQuadraticSmoothRelBinding extends ElementBinding2<SVGPathSegCurvetoQuadraticSmoothRel> {
    public PathSegCurvetoQuadraticSmoothRelBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegCurvetoQuadraticSmoothRel";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry builder) {
        // Only x and y are registered because this segment type carries no explicit control point;
        // both use the argument 3 and a setter, like the writable coordinates of the other path
        // segment bindings.
        builder.add("x",
                        3,
                        new ValueGetter<SVGPathSegCurvetoQuadraticSmoothRel, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPathSegCurvetoQuadraticSmoothRel value) {
                                return encodeX(value);
                            }
                        },
                        new ValueSetter<SVGPathSegCurvetoQuadraticSmoothRel, ScriptValue>() {
                            @Override
                            public void set(SVGPathSegCurvetoQuadraticSmoothRel target, ScriptValue modelValue) {
                                decodeX(target, modelValue);
                            }
                        });
        builder.add("y",
                        3,
                        new ValueGetter<SVGPathSegCurvetoQuadraticSmoothRel, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPathSegCurvetoQuadraticSmoothRel value) {
                                return encodeY(value);
                            }
                        },
                        new ValueSetter<SVGPathSegCurvetoQuadraticSmoothRel, ScriptValue>() {
                            @Override
                            public void set(SVGPathSegCurvetoQuadraticSmoothRel target, ScriptValue modelValue) {
                                decodeY(target, modelValue);
                            }
                        });
    }

    /**
     * The boxed float from getX goes through the inherited toScriptValue unchanged, so script code
     * sees the segment's stored relative value, not an absolute position.
     */
    private ScriptValue encodeX(SVGPathSegCurvetoQuadraticSmoothRel modelValue) {
        return toScriptValue(TypeHelper.box(modelValue.getX()));
    }

    /**
     * The incoming value is first passed to Convert2.changeType with the float type from
     * TypeHelper.typeOf, then narrowed by TypeHelper.convert; setX runs only after both steps
     * return, so a failed conversion leaves x untouched.
     */
    private void decodeX(SVGPathSegCurvetoQuadraticSmoothRel target, ScriptValue scriptValue) {
        target.setX(TypeHelper.convert(Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private ScriptValue encodeY(SVGPathSegCurvetoQuadraticSmoothRel modelValue) {
        return toScriptValue(TypeHelper.box(modelValue.getY()));
    }

    /**
     * Same two-step conversion as decodeX, written through setY.
     */
    private void decodeY(SVGPathSegCurvetoQuadraticSmoothRel target, ScriptValue scriptValue) {
        target.setY(TypeHelper.convert(Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }
}
