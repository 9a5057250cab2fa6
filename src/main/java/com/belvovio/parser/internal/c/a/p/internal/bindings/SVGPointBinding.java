/*
 * Binds SVGPoint objects to script, with read-write x and y properties and a matrixTransform
 * method. defineMembers registers getter and setter callbacks for both coordinates, plus a method
 * invoker. All of them forward to private methods on this binding. The coordinate accessors box or
 * convert floats in the same way as the path-segment bindings. matrixTransform unwraps its first
 * argument as an SVGMatrix and calls the point's own matrixTransform. It then wraps any DOMObject
 * result through DOMObjectWrapper using this binding's context. Unlike the path-segment bindings,
 * this class does not override getParentName.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.callbacks.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class SVGPointBinding extends ElementBinding2<SVGPoint> {
    public SVGPointBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "SVGPoint";
    }

    @Override
    protected void defineMembers(PropertyRegistry properties) {

        // In these callbacks the parameter named random is the target point, and count is the
        // incoming script value.
        properties.defineProperty("x", 3, new ValueGetter<SVGPoint, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPoint random) {
                return SVGPointBinding.this.getX(random);
            }
        }, new ValueSetter<SVGPoint, ScriptValue>() {
            @Override
            public void set(SVGPoint random, ScriptValue count) {
                SVGPointBinding.this.setX(random, count);
            }
        });
        properties.defineProperty("y", 3, new ValueGetter<SVGPoint, ScriptValue>() {
            @Override
            public ScriptValue get(SVGPoint random) {
                return SVGPointBinding.this.getY(random);
            }
        }, new ValueSetter<SVGPoint, ScriptValue>() {
            @Override
            public void set(SVGPoint random, ScriptValue count) {
                SVGPointBinding.this.setY(random, count);
            }
        });

        // The invoker receives the raw argument array unchanged, so argument checking is left to
        // the private matrixTransform below.
        properties.defineMethod("matrixTransform", new MethodInvoker<SVGPoint, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(SVGPoint obj, ScriptValue[] args) {
                return SVGPointBinding.this.matrixTransform(obj, args);
            }
        });
    }

    private ScriptValue getX(SVGPoint svgPoint) {
        float x = svgPoint.getX();
        // The primitive float is boxed because wrapValue is given an object.
        return wrapValue(TypeHelper.box(x));
    }

    private void setX(SVGPoint svgPoint, ScriptValue x) {
        // The conversion finishes before setX runs, so a failing changeType or unbox leaves the
        // point's x unchanged.
        float value = TypeHelper.unbox(Convert.changeType(x.toObject(), TypeHelper.getType(float.class)), float.class);
        svgPoint.setX(value);
    }

    private ScriptValue getY(SVGPoint svgPoint) {
        // The local is named x but holds the y coordinate read from the point.
        float x = svgPoint.getY();
        return wrapValue(TypeHelper.box(x));
    }

    private void setY(SVGPoint svgPoint, ScriptValue x) {
        // The parameter named x carries the value for y, and only y is assigned.
        float value = TypeHelper.unbox(Convert.changeType(x.toObject(), TypeHelper.getType(float.class)), float.class);
        svgPoint.setY(value);
    }

    private ScriptValue matrixTransform(SVGPoint svgPoint, ScriptValue[] args) {
        // At least one argument is required, because with an empty array, args[0] throws
        // ArrayIndexOutOfBoundsException. The first argument's host object must be an SVGMatrix or
        // null, or the cast throws ClassCastException. The result of the point's matrixTransform
        // is then cast to DOMObject via TypeHelper.castTo.
        DOMObject domObject = TypeHelper.castTo(svgPoint.matrixTransform((SVGMatrix)args[0].getHostObject()), DOMObject.class);
        // A null cast result gives a null script value. Otherwise the DOMObject is wrapped with
        // this binding's context and returned as a ScriptValue.
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).asScriptValue() : null;
    }
}
