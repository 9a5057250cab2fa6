/*
 * Exposes the four float coordinates of a smooth absolute cubic curve segment (x, y, x2, y2) to
 * scripts, binding them under the name SVGPathSegCurvetoCubicSmoothAbs with SVGPathSeg as the
 * parent name. defineProperties registers each coordinate under its name with an anonymous getter
 * and setter that forward to a private encode or decode method. Getters read a float from the
 * segment and pass its boxed form through the inherited toScriptValue. Setters convert the
 * incoming script value to float before calling the matching setter on the segment.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * The type parameter fixes the model class that every getter and setter below receives; the
 * constructor only hands the HtmlContext on to ElementBinding2.
 */
public class PathSegCurvetoCubicSmoothAbsBinding extends ElementBinding2<SVGPathSegCurvetoCubicSmoothAbs> {
    public PathSegCurvetoCubicSmoothAbsBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegCurvetoCubicSmoothAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry builder) {
        // Each writable coordinate is added with the same numeric argument 3 and both a getter and
        // a setter, while the read-only polyline properties pass 1 and a null setter, so a new
        // writable coordinate should follow this pattern.
        builder.add("x",
                        3,
                        new ValueGetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPathSegCurvetoCubicSmoothAbs value) {
                                return encodeX(value);
                            }
                        },
                        new ValueSetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public void set(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue modelValue) {
                                decodeX(target, modelValue);
                            }
                        });
        builder.add("y",
                        3,
                        new ValueGetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPathSegCurvetoCubicSmoothAbs value) {
                                return encodeY(value);
                            }
                        },
                        new ValueSetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public void set(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue modelValue) {
                                decodeY(target, modelValue);
                            }
                        });
        // x2 and y2 use the same forwarding as x and y; only the segment accessor differs, so
        // pairing a property name with the wrong accessor here would silently expose the wrong
        // coordinate.
        builder.add("x2",
                        3,
                        new ValueGetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPathSegCurvetoCubicSmoothAbs value) {
                                return encodeX2(value);
                            }
                        },
                        new ValueSetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public void set(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue modelValue) {
                                decodeX2(target, modelValue);
                            }
                        });
        builder.add("y2",
                        3,
                        new ValueGetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public ScriptValue get(SVGPathSegCurvetoCubicSmoothAbs value) {
                                return encodeY2(value);
                            }
                        },
                        new ValueSetter<SVGPathSegCurvetoCubicSmoothAbs, ScriptValue>() {
                            @Override
                            public void set(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue modelValue) {
                                decodeY2(target, modelValue);
                            }
                        });
    }

    /**
     * Reads the float through getX, boxes it with TypeHelper.box and lets the inherited
     * toScriptValue produce the script-side value.
     */
    private ScriptValue encodeX(SVGPathSegCurvetoCubicSmoothAbs modelValue) {
        return toScriptValue(TypeHelper.box(modelValue.getX()));
    }

    /**
     * Conversion runs in two steps: Convert2.changeType turns the raw script value toward the
     * float type given by TypeHelper.typeOf, then TypeHelper.convert yields the float passed to
     * setX. Because Java evaluates the argument before the call, a conversion that throws leaves
     * the segment's x unchanged.
     */
    private void decodeX(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue scriptValue) {
        target.setX(TypeHelper.convert(Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private ScriptValue encodeY(SVGPathSegCurvetoCubicSmoothAbs modelValue) {
        return toScriptValue(TypeHelper.box(modelValue.getY()));
    }

    private void decodeY(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue scriptValue) {
        target.setY(TypeHelper.convert(Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    /**
     * Same read, box and wrap steps as encodeX, applied to getX2.
     */
    private ScriptValue encodeX2(SVGPathSegCurvetoCubicSmoothAbs modelValue) {
        return toScriptValue(TypeHelper.box(modelValue.getX2()));
    }

    private void decodeX2(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue scriptValue) {
        target.setX2(TypeHelper.convert(Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private ScriptValue encodeY2(SVGPathSegCurvetoCubicSmoothAbs modelValue) {
        return toScriptValue(TypeHelper.box(modelValue.getY2()));
    }

    /**
     * decodeY2 repeats the conversion in decodeX, so any change to the float conversion has to be
     * made in all four decode methods to keep the coordinates consistent.
     */
    private void decodeY2(SVGPathSegCurvetoCubicSmoothAbs target, ScriptValue scriptValue) {
        target.setY2(TypeHelper.convert(Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }
}
