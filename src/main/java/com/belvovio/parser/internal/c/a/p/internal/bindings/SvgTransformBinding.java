/*
 * Exposes an SVGTransform to script under the name SVGTransform. registerMembers fills a
 * PropertyRegistry with seven numeric transform-kind constants, getters for type, matrix and
 * angle, and six set methods; each entry is an anonymous adapter that forwards the target to a
 * private helper. The getters box numeric values, and they wrap the matrix through
 * DOMObjectWrapper with this binding's HtmlContext when it is a DOMObject. The setters read script
 * arguments by fixed position, convert the numeric ones to float and pass them to the matching
 * SVGTransform setter, so all state stays in the transform object.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class SvgTransformBinding extends ElementBinding2<SVGTransform> {

    public SvgTransformBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGTransform";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The seven constants take the values 0 through 6 in the order registered, from unknown to
        // skewY, following the SVG DOM numbering of transform kinds; toConstant gives script a
        // fixed value for each.
        registry.register("SVG_TRANSFORM_UNKNOWN", toConstant(TypeHelper.withSize(0, 8)));
        registry.register("SVG_TRANSFORM_MATRIX", toConstant(TypeHelper.withSize(1, 8)));
        registry.register("SVG_TRANSFORM_TRANSLATE", toConstant(TypeHelper.withSize(2, 8)));
        registry.register("SVG_TRANSFORM_SCALE", toConstant(TypeHelper.withSize(3, 8)));
        registry.register("SVG_TRANSFORM_ROTATE", toConstant(TypeHelper.withSize(4, 8)));
        registry.register("SVG_TRANSFORM_SKEWX", toConstant(TypeHelper.withSize(5, 8)));
        registry.register("SVG_TRANSFORM_SKEWY", toConstant(TypeHelper.withSize(6, 8)));
        // Each of these three properties is registered with a getter and null as the last
        // argument, and no other accessor is supplied for it.
        registry.register("type", 1, new ValueGetter<SVGTransform, ScriptValue>() {
            @Override
            public ScriptValue get(SVGTransform target) {
                return getType(target);
            }
        }, null);
        registry.register("matrix", 1, new ValueGetter<SVGTransform, ScriptValue>() {
            @Override
            public ScriptValue get(SVGTransform target) {
                return getMatrixValue(target);
            }
        }, null);
        registry.register("angle", 1, new ValueGetter<SVGTransform, ScriptValue>() {
            @Override
            public ScriptValue get(SVGTransform target) {
                return getAngleValue(target);
            }
        }, null);
        // The script methods are registered as ValueSetters over the whole argument array, so each
        // helper indexes its own arguments and nothing checks the count first.
        registry.register("setMatrix", new ValueSetter<SVGTransform, ScriptValue[]>() {
            @Override
            public void set(SVGTransform target, ScriptValue[] value) {
                applyMatrix(target, value);
            }
        });
        registry.register("setTranslate", new ValueSetter<SVGTransform, ScriptValue[]>() {
            @Override
            public void set(SVGTransform target, ScriptValue[] value) {
                applyTranslate(target, value);
            }
        });
        registry.register("setScale", new ValueSetter<SVGTransform, ScriptValue[]>() {
            @Override
            public void set(SVGTransform target, ScriptValue[] value) {
                applyScale(target, value);
            }
        });
        registry.register("setRotate", new ValueSetter<SVGTransform, ScriptValue[]>() {
            @Override
            public void set(SVGTransform target, ScriptValue[] value) {
                applyRotate(target, value);
            }
        });
        registry.register("setSkewX", new ValueSetter<SVGTransform, ScriptValue[]>() {
            @Override
            public void set(SVGTransform target, ScriptValue[] value) {
                applySkewX(target, value);
            }
        });
        registry.register("setSkewY", new ValueSetter<SVGTransform, ScriptValue[]>() {
            @Override
            public void set(SVGTransform target, ScriptValue[] value) {
                applySkewY(target, value);
            }
        });
    }

    private ScriptValue getType(SVGTransform target) {
        return toScriptValue(TypeHelper.box(target.getType()));
    }

    private ScriptValue getMatrixValue(SVGTransform target) {
        // When the matrix is not a DOMObject, tryCast yields null and the property reads as Java
        // null; otherwise the wrapper is built with this binding's context and its ScriptValue is
        // returned.
        DOMObject obj = TypeHelper.tryCast(target.getMatrix(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getValue() : null;
    }

    private ScriptValue getAngleValue(SVGTransform target) {
        return toScriptValue(TypeHelper.box(target.getAngle()));
    }

    private void applyMatrix(SVGTransform target, ScriptValue[] value) {
        // The first argument must already hold an SVGMatrix: any other object makes the cast throw
        // ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
        target.setMatrix((SVGMatrix)value[0].getObject());
    }

    // Script arguments are converted to float before being applied.
    private void applyTranslate(SVGTransform target, ScriptValue[] value) {
        // Arguments 0 and 1 are the x and y translation, in that order. Each goes through
        // Convert2.changeType to the float type kind, and TypeHelper.cast then turns the result
        // into a float.
        target.setTranslate(TypeHelper.cast(Convert2.changeType(value[0].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE), TypeHelper.cast(Convert2.changeType(value[1].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE));
    }

    private void applyScale(SVGTransform target, ScriptValue[] value) {
        // Uses the same conversion as setTranslate, with argument 0 as the x scale and argument 1
        // as the y scale, so both must be present even for a uniform scale.
        target.setScale(TypeHelper.cast(Convert2.changeType(value[0].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE), TypeHelper.cast(Convert2.changeType(value[1].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE));
    }

    private void applyRotate(SVGTransform target, ScriptValue[] value) {
        // Three arguments are required, following the SVG DOM setRotate order: the angle first,
        // then the x and y of the rotation centre.
        target.setRotate(TypeHelper.cast(Convert2.changeType(value[0].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE), TypeHelper.cast(Convert2.changeType(value[1].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE), TypeHelper.cast(Convert2.changeType(value[2].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE));
    }

    private void applySkewX(SVGTransform target, ScriptValue[] value) {
        // Only argument 0, the skew angle, is read, and any extra arguments are ignored.
        target.setSkewX(TypeHelper.cast(Convert2.changeType(value[0].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE));
    }

    private void applySkewY(SVGTransform target, ScriptValue[] value) {
        // Mirrors setSkewX, but for the y axis, and also reads only argument 0.
        target.setSkewY(TypeHelper.cast(Convert2.changeType(value[0].getObject(), TypeHelper.typeKindOf(Float.TYPE)), Float.TYPE));
    }
}
