/*
 * Lets scripts use a canvas 2D drawing context through one binding object. registerProperties maps
 * each script-visible property name to a getter and optional setter, and each method name to a
 * callback. Each callback forwards to a private helper. The helper converts ScriptValue arguments
 * to Java types, calls the matching CanvasContext2D member and turns any result back into a
 * ScriptValue. Numbers go through Convert2.changeType then TypeHelper.castTo, and object results
 * are wrapped with DOMObjectWrapper against getEngine(). Overloaded members dispatch on argument
 * count and sometimes on the runtime type of the first argument, and unsupported counts throw
 * NotSupportedException2.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLCanvasElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.CanvasContext2D;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.CanvasFillRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.IImageData;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.Path2D;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptArray;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericEnumerable;

import java.util.Iterator;

/// <summary>
/// Binder for class CanvasRenderingContext2D.
/// </summary>
public class CanvasRenderingContext2DBinding extends ElementBinding2<CanvasContext2D> {
    /// <summary>
    /// Initializes a new instance of the <see cref="CanvasRenderingContext2DBinding"/> class.
    /// </summary>
    /// <param name="context">The context.</param>
    public CanvasRenderingContext2DBinding(HtmlContext context) {
        // Hands the context to ElementBinding2. This class declares no fields, so every helper
        // below works only on the CanvasContext2D passed into each callback and on what the base
        // class provides.
        super(context);
    }


    /// <summary>
    /// Gets the DOM type name.
    /// </summary>
    /// <value>The DOM type name.</value>
    @Override
    public String getTypeName() {
        // Returns the script-visible name, which differs from the Java type CanvasContext2D that
        // this binding is parameterised with.
        return "CanvasRenderingContext2D";
    }


    /// <summary>
    /// Registers the properties and methods.
    /// </summary>
    /// <param name="registry">The registry.</param>
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // canvas is the only property registered with a null setter and the numeric argument 1.
        // Every read/write property below passes 3 together with a setter callback.
        registry.registerProperty("canvas", 1, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                // Delegates to getCanvas, which wraps the owning canvas element as a script object
                // or yields null.
                return getCanvas(obj);
            }
        }, null);
        // Each read/write property pairs an anonymous getter and setter that only forward to
        // private helpers. All type conversion lives in those helpers, so changing a property's
        // type means editing the helper, not this registration.
        registry.registerProperty("globalAlpha", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getGlobalAlpha(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                // setGlobalAlpha converts the incoming raw value to a primitive double before
                // storing it.
                setGlobalAlpha(obj, value);
            }
        });
        // globalCompositeOperation is string-valued: the getter returns the context's string and
        // the setter converts the script value to String.
        registry.registerProperty("globalCompositeOperation", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getGlobalCompositeOperation(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setGlobalCompositeOperation(obj, value);
            }
        });
        // strokeStyle and fillStyle are the only properties whose setters pass the unwrapped value
        // through without any conversion.
        registry.registerProperty("strokeStyle", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getStrokeStyle(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                // The value reaches CanvasContext2D.setStrokeStyle exactly as getValue returns it.
                setStrokeStyle(obj, value);
            }
        });
        // Same shape as strokeStyle: the getter converts the context's style object to a
        // ScriptValue and the setter passes the value unchanged.
        registry.registerProperty("fillStyle", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getFillStyle(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setFillStyle(obj, value);
            }
        });
        // The shadow offsets, shadowBlur, lineWidth, miterLimit and lineDashOffset all share the
        // double pattern: the getter boxes a double and the setter converts with changeType then
        // castTo.
        registry.registerProperty("shadowOffsetX", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getShadowOffsetX(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setShadowOffsetX(obj, value);
            }
        });
        registry.registerProperty("shadowOffsetY", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getShadowOffsetY(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setShadowOffsetY(obj, value);
            }
        });
        registry.registerProperty("shadowBlur", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getShadowBlur(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setShadowBlur(obj, value);
            }
        });
        // shadowColor is handled as a plain string on both sides, like lineCap, lineJoin, font,
        // textAlign and textBaseline below.
        registry.registerProperty("shadowColor", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getShadowColor(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setShadowColor(obj, value);
            }
        });
        registry.registerProperty("lineWidth", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getLineWidth(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setLineWidth(obj, value);
            }
        });
        // lineCap and lineJoin accept any string the conversion yields. No check against a list of
        // names is made in this binding.
        registry.registerProperty("lineCap", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getLineCap(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setLineCap(obj, value);
            }
        });
        registry.registerProperty("lineJoin", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getLineJoin(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setLineJoin(obj, value);
            }
        });
        registry.registerProperty("miterLimit", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getMiterLimit(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setMiterLimit(obj, value);
            }
        });
        registry.registerProperty("lineDashOffset", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getLineDashOffset(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setLineDashOffset(obj, value);
            }
        });
        // font is stored as the converted string and read back through the same getter pattern as
        // the other string properties.
        registry.registerProperty("font", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getFont(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setFont(obj, value);
            }
        });
        registry.registerProperty("textAlign", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getTextAlign(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setTextAlign(obj, value);
            }
        });
        registry.registerProperty("textBaseline", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getTextBaseline(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setTextBaseline(obj, value);
            }
        });
        // imageSmoothingEnabled is the only boolean property. Its setter converts to boolean
        // rather than double.
        registry.registerProperty("imageSmoothingEnabled", 3, new ValueGetter<CanvasContext2D, ScriptValue>() {
            @Override
            public ScriptValue get(CanvasContext2D obj) {
                return getImageSmoothingEnabled(obj);
            }
        }, new ValueSetter<CanvasContext2D, ScriptValue>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue value) {
                setImageSmoothingEnabled(obj, value);
            }
        });
        // Canvas methods with no result are registered with a ValueSetter whose set receives the
        // whole argument array. Nothing from these callbacks is returned to the script caller.
        registry.registerMethod("save", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeSave(obj, args);
            }
        });
        registry.registerMethod("restore", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeRestore(obj, args);
            }
        });
        // scale, rotate and translate each read a fixed number of leading arguments and never
        // check the array length first.
        registry.registerMethod("scale", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeScale(obj, args);
            }
        });
        registry.registerMethod("rotate", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeRotate(obj, args);
            }
        });
        registry.registerMethod("translate", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeTranslate(obj, args);
            }
        });
        // transform and setTransform both read exactly six numbers. No overload taking a single
        // matrix-like object is handled here.
        registry.registerMethod("transform", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeTransform(obj, args);
            }
        });
        registry.registerMethod("setTransform", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeSetTransform(obj, args);
            }
        });
        registry.registerMethod("resetTransform", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeResetTransform(obj, args);
            }
        });
        // Methods that produce an object are registered with a MethodInvoker instead, so the
        // ScriptValue built by the helper is returned to the script.
        registry.registerMethod("createLinearGradient", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeCreateLinearGradient(obj, args);
            }
        });
        registry.registerMethod("createRadialGradient", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeCreateRadialGradient(obj, args);
            }
        });
        // createPattern accepts only two arguments and dispatches on whether the first is an image
        // or a canvas element.
        registry.registerMethod("createPattern", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeCreatePattern(obj, args);
            }
        });
        registry.registerMethod("clearRect", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeClearRect(obj, args);
            }
        });
        registry.registerMethod("fillRect", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeFillRect(obj, args);
            }
        });
        registry.registerMethod("strokeRect", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeStrokeRect(obj, args);
            }
        });
        registry.registerMethod("beginPath", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeBeginPath(obj, args);
            }
        });
        // fill, stroke, clip, isPointInPath, drawImage, createImageData, putImageData, arc and
        // ellipse choose an overload by argument count inside their helpers.
        registry.registerMethod("fill", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeFill(obj, args);
            }
        });
        registry.registerMethod("stroke", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeStroke(obj, args);
            }
        });
        registry.registerMethod("drawFocusIfNeeded", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeDrawFocusIfNeeded(obj, args);
            }
        });
        registry.registerMethod("clip", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeClip(obj, args);
            }
        });
        // isPointInPath needs a fill-rule argument in both accepted forms, while isPointInStroke
        // reads only a point.
        registry.registerMethod("isPointInPath", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeIsPointInPath(obj, args);
            }
        });
        registry.registerMethod("isPointInStroke", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeIsPointInStroke(obj, args);
            }
        });
        registry.registerMethod("fillText", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeFillText(obj, args);
            }
        });
        registry.registerMethod("strokeText", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeStrokeText(obj, args);
            }
        });
        // measureText returns a wrapped DOM object for the metrics, or null when asType yields
        // nothing.
        registry.registerMethod("measureText", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeMeasureText(obj, args);
            }
        });
        // drawImage accepts 3, 5 or 9 arguments, with an image or canvas element as the first.
        registry.registerMethod("drawImage", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeDrawImage(obj, args);
            }
        });
        registry.registerMethod("removeHitRegion", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeRemoveHitRegion(obj, args);
            }
        });
        registry.registerMethod("clearHitRegions", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeClearHitRegions(obj, args);
            }
        });
        // createImageData builds its result either from an existing image data object or from two
        // numbers.
        registry.registerMethod("createImageData", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeCreateImageData(obj, args);
            }
        });
        registry.registerMethod("getImageData", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeGetImageData(obj, args);
            }
        });
        registry.registerMethod("putImageData", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokePutImageData(obj, args);
            }
        });
        // setLineDash copies a script array element by element into a double array before calling
        // the context.
        registry.registerMethod("setLineDash", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeSetLineDash(obj, args);
            }
        });
        // getLineDash hands the context's result straight to toScriptValue without building a
        // script array here.
        registry.registerMethod("getLineDash", new MethodInvoker<CanvasContext2D, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(CanvasContext2D obj, ScriptValue[] args) {
                return invokeGetLineDash(obj, args);
            }
        });
        registry.registerMethod("closePath", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeClosePath(obj, args);
            }
        });
        registry.registerMethod("moveTo", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeMoveTo(obj, args);
            }
        });
        registry.registerMethod("lineTo", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeLineTo(obj, args);
            }
        });
        registry.registerMethod("quadraticCurveTo", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeQuadraticCurveTo(obj, args);
            }
        });
        registry.registerMethod("bezierCurveTo", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeBezierCurveTo(obj, args);
            }
        });
        registry.registerMethod("arcTo", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeArcTo(obj, args);
            }
        });
        registry.registerMethod("rect", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeRect(obj, args);
            }
        });
        // arc and ellipse optionally take a trailing boolean, converted as boolean rather than
        // double.
        registry.registerMethod("arc", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeArc(obj, args);
            }
        });
        registry.registerMethod("ellipse", new ValueSetter<CanvasContext2D, ScriptValue[]>() {
            @Override
            public void set(CanvasContext2D obj, ScriptValue[] args) {
                invokeEllipse(obj, args);
            }
        });
    }


    /**
     * Fetches the owning canvas and wraps it for the script engine. When getCanvas returns null,
     * or asType does not yield a DOMObject, the script receives null instead of a wrapper.
     */
    private ScriptValue getCanvas(CanvasContext2D obj) {
        DOMObject element = TypeHelper.asType(obj.getCanvas(), DOMObject.class);
        // DOMObjectWrapper.wrap is given getEngine() from the base class. The script sees the
        // ScriptValue of that wrapper, not the Java element.
        return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
    }


    /**
     * Boxes the primitive double so toScriptValue receives an object.
     */
    private ScriptValue getGlobalAlpha(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getGlobalAlpha()));
    }


    /**
     * Reads getRawValue, unlike the method helpers below, which read getValue. changeType produces
     * an object of the target type and castTo turns it into the primitive double that the context
     * setter takes.
     */
    private void setGlobalAlpha(CanvasContext2D obj, ScriptValue value) {
        obj.setGlobalAlpha(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * The string result is passed to toScriptValue as an Object.
     */
    private ScriptValue getGlobalCompositeOperation(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getGlobalCompositeOperation());
    }


    /**
     * The value is converted to String with changeType and then cast. A conversion failure
     * surfaces as whatever exception changeType throws, before the context is touched.
     */
    private void setGlobalCompositeOperation(CanvasContext2D obj, ScriptValue value) {
        obj.setGlobalCompositeOperation((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    /**
     * Returns the context's current stroke style as a ScriptValue, whether it holds a string or an
     * object.
     */
    private ScriptValue getStrokeStyle(CanvasContext2D obj) {
        return toScriptValue(obj.getStrokeStyle());
    }


    /**
     * No conversion is applied, so any value type the script assigns reaches setStrokeStyle
     * unchanged, and that method alone decides how to interpret it.
     */
    private void setStrokeStyle(CanvasContext2D obj, ScriptValue value) {
        obj.setStrokeStyle(value.getValue());
    }


    private ScriptValue getFillStyle(CanvasContext2D obj) {
        return toScriptValue(obj.getFillStyle());
    }


    /**
     * Mirrors setStrokeStyle: the unwrapped value goes to setFillStyle with no type check.
     */
    private void setFillStyle(CanvasContext2D obj, ScriptValue value) {
        obj.setFillStyle(value.getValue());
    }


    private ScriptValue getShadowOffsetX(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getShadowOffsetX()));
    }


    /**
     * Same double conversion as setGlobalAlpha, applied to the horizontal shadow offset.
     */
    private void setShadowOffsetX(CanvasContext2D obj, ScriptValue value) {
        obj.setShadowOffsetX(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private ScriptValue getShadowOffsetY(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getShadowOffsetY()));
    }


    private void setShadowOffsetY(CanvasContext2D obj, ScriptValue value) {
        obj.setShadowOffsetY(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private ScriptValue getShadowBlur(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getShadowBlur()));
    }


    /**
     * shadowBlur is converted the same way. Negative values are not rejected here.
     */
    private void setShadowBlur(CanvasContext2D obj, ScriptValue value) {
        obj.setShadowBlur(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private ScriptValue getShadowColor(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getShadowColor());
    }


    private void setShadowColor(CanvasContext2D obj, ScriptValue value) {
        // The colour is stored as the converted string with no parsing in this binding.
        obj.setShadowColor((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    private ScriptValue getLineWidth(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getLineWidth()));
    }


    private void setLineWidth(CanvasContext2D obj, ScriptValue value) {
        // lineWidth goes through the same double conversion, and zero or negative widths are
        // passed on as given.
        obj.setLineWidth(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private ScriptValue getLineCap(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getLineCap());
    }


    private void setLineCap(CanvasContext2D obj, ScriptValue value) {
        obj.setLineCap((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    private ScriptValue getLineJoin(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getLineJoin());
    }


    private void setLineJoin(CanvasContext2D obj, ScriptValue value) {
        obj.setLineJoin((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    private ScriptValue getMiterLimit(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getMiterLimit()));
    }


    private void setMiterLimit(CanvasContext2D obj, ScriptValue value) {
        // miterLimit follows the same double pattern with no range check here.
        obj.setMiterLimit(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private ScriptValue getLineDashOffset(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getLineDashOffset()));
    }


    private void setLineDashOffset(CanvasContext2D obj, ScriptValue value) {
        // lineDashOffset is a plain double and is independent of the dash array set through
        // setLineDash.
        obj.setLineDashOffset(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private ScriptValue getFont(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getFont());
    }


    private void setFont(CanvasContext2D obj, ScriptValue value) {
        // The font string is forwarded as converted. Parsing it into a font is left to
        // CanvasContext2D.
        obj.setFont((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    private ScriptValue getTextAlign(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getTextAlign());
    }


    private void setTextAlign(CanvasContext2D obj, ScriptValue value) {
        obj.setTextAlign((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    private ScriptValue getTextBaseline(CanvasContext2D obj) {
        return toScriptValue((Object) obj.getTextBaseline());
    }


    private void setTextBaseline(CanvasContext2D obj, ScriptValue value) {
        obj.setTextBaseline((String)(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class))));
    }


    private ScriptValue getImageSmoothingEnabled(CanvasContext2D obj) {
        return toScriptValue(TypeHelper.box(obj.getImageSmoothingEnabled()));
    }


    private void setImageSmoothingEnabled(CanvasContext2D obj, ScriptValue value) {
        // Converted with changeType to boolean and unboxed with castTo, the only setter here that
        // targets boolean.
        obj.setImageSmoothingEnabled(TypeHelper.castTo(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }


    /**
     * Any arguments are ignored, so save(1, 2) behaves like save().
     */
    private void invokeSave(CanvasContext2D obj, ScriptValue[] args) {
        obj.save();
    }


    /**
     * Like save, ignores its arguments and calls the parameterless context method.
     */
    private void invokeRestore(CanvasContext2D obj, ScriptValue[] args) {
        obj.restore();
    }


    /**
     * Reads args[0] and args[1] with no length check. Fewer than two arguments throws
     * ArrayIndexOutOfBoundsException, and extra ones are ignored. For example, scale(2, 0.5)
     * passes 2 and 0.5, converted to double, in that order.
     */
    private void invokeScale(CanvasContext2D obj, ScriptValue[] args) {
        obj.scale(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * Reads only args[0], converted to double. A call with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private void invokeRotate(CanvasContext2D obj, ScriptValue[] args) {
        obj.rotate(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * Two numbers in argument order, with the same length rule as scale.
     */
    private void invokeTranslate(CanvasContext2D obj, ScriptValue[] args) {
        obj.translate(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * Six numbers passed in order args[0] through args[5]. Fewer than six throws
     * ArrayIndexOutOfBoundsException.
     */
    private void invokeTransform(CanvasContext2D obj, ScriptValue[] args) {
        obj.transform(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * Identical argument handling to transform; only the context method called differs.
     */
    private void invokeSetTransform(CanvasContext2D obj, ScriptValue[] args) {
        obj.setTransform(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * Ignores any arguments and calls the parameterless context method.
     */
    private void invokeResetTransform(CanvasContext2D obj, ScriptValue[] args) {
        obj.resetTransform();
    }


    /**
     * Four numbers are converted and passed in order. The returned gradient is wrapped only when
     * asType yields a DOMObject, otherwise the script gets null.
     */
    private ScriptValue invokeCreateLinearGradient(CanvasContext2D obj, ScriptValue[] args) {
        DOMObject element = TypeHelper.asType(obj.createLinearGradient(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class)), DOMObject.class);
        return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
    }


    /**
     * Six numbers are converted in order, and the result is wrapped the same way as the linear
     * gradient.
     */
    private ScriptValue invokeCreateRadialGradient(CanvasContext2D obj, ScriptValue[] args) {
        DOMObject element = TypeHelper.asType(obj.createRadialGradient(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class)), DOMObject.class);
        return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
    }


    private ScriptValue invokeCreatePattern(CanvasContext2D obj, ScriptValue[] args) {
        // Only the two-argument form is accepted. Any other count, including a single image
        // argument, reaches the default branch and throws.
        switch (args.length) {
            case 2:
                // An image element is tested before a canvas element. The second argument is cast
                // directly to String with no conversion, so a non-string repetition value throws
                // ClassCastException.
                if (TypeHelper.isType(args[0].getValue(), HTMLImageElement.class)) {
                    DOMObject element = TypeHelper.asType(obj.createPattern((HTMLImageElement)(args[0].getValue()), (String)(args[1].getValue())), DOMObject.class);
                    return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
                }
                else if (TypeHelper.isType(args[0].getValue(), HTMLCanvasElement.class)) {
                    DOMObject element = TypeHelper.asType(obj.createPattern((HTMLCanvasElement)(args[0].getValue()), (String)(args[1].getValue())), DOMObject.class);
                    return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
                }
                else
                    throw new NotSupportedException2("Method CreatePattern is not implemented for such type of the first parameter");
            // The argument count is boxed and supplied as the value for the {0} placeholder in the
            // message.
            default:
                throw new NotSupportedException2(StringHelper.format("Method CreatePattern with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    /**
     * Four numbers in argument order. The same four-number pattern is used by fillRect and
     * strokeRect below.
     */
    private void invokeClearRect(CanvasContext2D obj, ScriptValue[] args) {
        obj.clearRect(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeFillRect(CanvasContext2D obj, ScriptValue[] args) {
        obj.fillRect(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeStrokeRect(CanvasContext2D obj, ScriptValue[] args) {
        obj.strokeRect(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    /**
     * Ignores arguments and starts a new path on the context.
     */
    private void invokeBeginPath(CanvasContext2D obj, ScriptValue[] args) {
        obj.beginPath();
    }


    private void invokeFill(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // With no arguments, the parameterless fill is called.
            case 0:
                obj.fill();
                break;
            case 1:
                // A String, Integer or Double is treated as a fill rule. It is turned into text
                // with toString and parsed with EnumBase.parse passing true, unlike clip and
                // isPointInPath, which call the two-argument parse after upper-casing the first
                // letter. The parsed value is cast to int for the context.
                if (TypeHelper.isType(args[0].getValue(), String.class) || TypeHelper.isType(args[0].getValue(), Integer.class) || TypeHelper.isType(args[0].getValue(), Double.class)) {
                    String value = args[0].getValue().toString();
                    obj.fill((int)(EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class), value, true)));
                }
                else if (TypeHelper.isType(args[0].getValue(), Path2D.class)) {
                    obj.fill((Path2D)(args[0].getValue()));
                }
                break;
            case 2:
            {
                // Two arguments must be a Path2D followed by a rule. The first is cast without a
                // type check, so another type throws ClassCastException.
                Path2D path = ((Path2D)(args[0].getValue()));
                String value = args[1].getValue().toString();
                obj.fill(path, (int)(EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class), value, true)));
            }
            break;
            default:
                // Three or more arguments are not handled and throw with the count in the message.
                throw new NotSupportedException2(StringHelper.format("Method Fill with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    /**
     * Accepts zero arguments or one Path2D. The single argument is cast unchecked, so a rule
     * string here throws ClassCastException rather than being parsed.
     */
    private void invokeStroke(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            case 0:
                obj.stroke();
                break;
            case 1:
                obj.stroke((Path2D)(args[0].getValue()));
                break;
            default:
                throw new NotSupportedException2(StringHelper.format("Method Stroke with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    /**
     * Only the one-argument form is handled. The argument is cast to Element without a type check.
     */
    private void invokeDrawFocusIfNeeded(CanvasContext2D obj, ScriptValue[] args) {
        obj.drawFocusIfNeeded((Element)(args[0].getValue()));
    }


    private void invokeClip(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // With no arguments, the parameterless clip is called.
            case 0:
                obj.clip();
                break;
            case 1:
            {
                // The rule text must be non-empty: charAt(0) on an empty string throws
                // StringIndexOutOfBoundsException. Only the first character is upper-cased and the
                // rest is kept, so "evenodd" becomes "Evenodd" and "nonZero" becomes "NonZero"
                // before parsing.
                String value = args[0].getValue().toString();
                obj.clip((int)(EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class), StringHelper.concat(new String[]{StringHelper.fromChar(CharHelper.toUpper(value.charAt(0))), StringHelper.substring(value, 1)}))));
            }
            break;
            case 2:
            {
                // Two arguments put the Path2D first and the rule second. The rule is upper-cased
                // the same way as in the one-argument branch.
                Path2D path = (Path2D)(args[0].getValue());
                String value = args[1].getValue().toString();
                obj.clip(path, (int)(EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class), StringHelper.concat(new String[]{StringHelper.fromChar(CharHelper.toUpper(value.charAt(0))), StringHelper.substring(value, 1)}))));
            }
            break;
            default:
                throw new NotSupportedException2(StringHelper.format("Method Clip with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    private ScriptValue invokeIsPointInPath(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // Three arguments are x, y and a rule. There is no two-argument form, so
            // isPointInPath(x, y) falls to the default branch and throws.
            case 3:
            {
                double x = TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class);
                double y = TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class);
                // The rule comes from toString on the third value, so a null value throws
                // NullPointerException. It is then first-letter upper-cased and parsed like clip's
                // rule.
                String rule = args[2].getValue().toString();
                // The boolean answer is boxed before toScriptValue turns it into a script value.
                return toScriptValue(TypeHelper.box(obj.isPointInPath(x, y, (int)(EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class), StringHelper.concat(new String[]{StringHelper.fromChar(CharHelper.toUpper(rule.charAt(0))), StringHelper.substring(rule, 1)}))))));
            }
            case 4:
            {
                // Four arguments put the Path2D first and shift x, y and the rule up by one index.
                Path2D path = (Path2D)(args[0].getValue());
                double x = TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class);
                double y = TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class);
                String rule = args[3].getValue().toString();
                return toScriptValue(TypeHelper.box(obj.isPointInPath(path, x, y, (int)(EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class), StringHelper.concat(new String[]{StringHelper.fromChar(CharHelper.toUpper(rule.charAt(0))), StringHelper.substring(rule, 1)}))))));
            }
            default:
                throw new NotSupportedException2(StringHelper.format("Method IsPointInPath with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    /**
     * No arity dispatch is done. args[0] and args[1] are always converted as numbers, and the
     * boxed boolean result is returned.
     */
    private ScriptValue invokeIsPointInStroke(CanvasContext2D obj, ScriptValue[] args) {
        return toScriptValue(TypeHelper.box(obj.isPointInStroke(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class))));
    }


    private void invokeFillText(CanvasContext2D obj, ScriptValue[] args) {
        // The text is cast, not converted, so any non-String value throws ClassCastException.
        String text = (String)(args[0].getValue());
        double x = TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class);
        double y = TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class);
        // maxWidth stays null unless a fourth argument exists. For example, fillText("a", 1, 2)
        // sends null, while fillText("a", 1, 2, 50) sends 50 converted to a Double.
        Double maxWidth = null;
        if (args.length > 3) {
            // The conversion result is kept boxed as Double, so the null and present cases share
            // one variable.
            maxWidth = (Double)(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)));
        }
        obj.fillText(text, x, y, maxWidth);
    }


    private void invokeStrokeText(CanvasContext2D obj, ScriptValue[] args) {
        // Same argument handling as fillText: a cast text, two converted coordinates and an
        // optional fourth argument as maxWidth.
        String text = (String)(args[0].getValue());
        double x = TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class);
        double y = TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class);
        Double maxWidth = null;
        if (args.length > 3) {
            maxWidth = (Double)(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)));
        }
        obj.strokeText(text, x, y, maxWidth);
    }


    private ScriptValue invokeMeasureText(CanvasContext2D obj, ScriptValue[] args) {
        // The single argument is cast to String unchecked. The metrics object is wrapped, or null
        // is returned when asType yields nothing.
        DOMObject element = TypeHelper.asType(obj.measureText((String)(args[0].getValue())), DOMObject.class);
        return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
    }


    private void invokeDrawImage(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // Three arguments are a source element followed by two numbers.
            case 3:
                // An image element is checked before a canvas element. A source of any other type
                // matches neither branch, and nothing is drawn for that call.
                if (TypeHelper.isType(args[0].getValue(), HTMLImageElement.class)) {
                    obj.drawImage((HTMLImageElement)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class));
                }
                else if (TypeHelper.isType(args[0].getValue(), HTMLCanvasElement.class)) {
                    obj.drawImage((HTMLCanvasElement)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class));
                }
                break;
            // Five arguments are a source followed by four numbers, converted in order args[1]
            // through args[4].
            case 5:
                if (TypeHelper.isType(args[0].getValue(), HTMLImageElement.class)) {
                    obj.drawImage((HTMLImageElement)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class));
                }
                else if (TypeHelper.isType(args[0].getValue(), HTMLCanvasElement.class)) {
                    obj.drawImage((HTMLCanvasElement)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class));
                }
                break;
            // Nine arguments are a source followed by eight numbers, passed in order args[1]
            // through args[8].
            case 9:
                if (TypeHelper.isType(args[0].getValue(), HTMLImageElement.class)) {
                    obj.drawImage((HTMLImageElement)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[7].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[8].getValue(), TypeHelper.typeOf(double.class)), double.class));
                }
                else if (TypeHelper.isType(args[0].getValue(), HTMLCanvasElement.class)) {
                    obj.drawImage((HTMLCanvasElement)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[7].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[8].getValue(), TypeHelper.typeOf(double.class)), double.class));
                }
                break;
            default:
                // Any count other than 3, 5 or 9 throws, for example drawImage(img, 0) with two
                // arguments.
                throw new NotSupportedException2(StringHelper.format("Method DrawImage with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    private void invokeRemoveHitRegion(CanvasContext2D obj, ScriptValue[] args) {
        // The single argument is cast to String unchecked and forwarded.
        obj.removeHitRegion((String)(args[0].getValue()));
    }


    private void invokeClearHitRegions(CanvasContext2D obj, ScriptValue[] args) {
        // Ignores its arguments and calls the parameterless context method.
        obj.clearHitRegions();
    }


    private ScriptValue invokeCreateImageData(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // One argument is taken as an existing image data object and cast to IImageData
            // without a type check.
            case 1:
            {
                DOMObject element = TypeHelper.asType(obj.createImageData((IImageData)(args[0].getValue())), DOMObject.class);
                return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
            }
            case 2:
            {
                // Two arguments are converted to doubles and passed in order. The new image data
                // is wrapped for the script.
                DOMObject element = TypeHelper.asType(obj.createImageData(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class)), DOMObject.class);
                return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
            }
            default:
                throw new NotSupportedException2(StringHelper.format("Method CreateImageData with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    private ScriptValue invokeGetImageData(CanvasContext2D obj, ScriptValue[] args) {
        // Four numbers are converted in order, and the returned image data is wrapped or yields
        // null.
        DOMObject element = TypeHelper.asType(obj.getImageData(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class)), DOMObject.class);
        return element != null ? DOMObjectWrapper.wrap(element, getEngine()).getScriptValue() : null;
    }


    private void invokePutImageData(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // Three arguments are an image data object and two numbers.
            case 3:
                obj.putImageData((IImageData)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class));
                break;
            // Seven arguments add four more numbers after the first three, all passed in order.
            case 7:
                obj.putImageData((IImageData)(args[0].getValue()), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(double.class)), double.class));
                break;
            default:
                throw new NotSupportedException2(StringHelper.format("Method PutImageData with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    private void invokeSetLineDash(CanvasContext2D obj, ScriptValue[] args) {
        // The argument itself is cast to ScriptArray, not its unwrapped value. A non-array
        // argument throws ClassCastException, and a missing one throws
        // ArrayIndexOutOfBoundsException.
        ScriptArray scriptArray = ((ScriptArray)(args[0]));
        // An empty array passes an empty pattern to setLineDash, which restores solid lines.
        if (scriptArray.length() == 0) {
            obj.setLineDash(new double[0]);
            return;
        }

        // The array is sized from length() before iterating, so length() must match the number of
        // items the iterator yields. Extra items would overflow the array, and fewer would leave
        // trailing zeros.
        double[] segments = new double[scriptArray.length()];
        IGenericEnumerable items = scriptArray.getItems();
        int index = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ScriptValue item = (ScriptValue) iterator.next();
                // Each item is converted to double in iteration order, so [5, 10] gives segments
                // {5.0, 10.0}. A non-numeric item stops the loop with whatever changeType throws.
                segments[index++] = TypeHelper.castTo(Convert2.changeType(item.getValue(), TypeHelper.typeOf(double.class)), double.class);
            }
        } finally {
            // Runs even when a conversion throws midway, and disposes the iterator only when it is
            // Disposable.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The fully built array is handed over in one call, so a failed conversion never leaves a
        // partial pattern on the context.
        obj.setLineDash(segments);
    }


    private ScriptValue invokeGetLineDash(CanvasContext2D obj, ScriptValue[] args) {
        // The context's result is passed straight to toScriptValue, and arguments are ignored.
        return toScriptValue(obj.getLineDash());
    }


    private void invokeClosePath(CanvasContext2D obj, ScriptValue[] args) {
        // Ignores arguments and closes the current subpath on the context.
        obj.closePath();
    }


    private void invokeMoveTo(CanvasContext2D obj, ScriptValue[] args) {
        // moveTo and lineTo below each read exactly two numbers with no length check.
        obj.moveTo(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeLineTo(CanvasContext2D obj, ScriptValue[] args) {
        obj.lineTo(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeQuadraticCurveTo(CanvasContext2D obj, ScriptValue[] args) {
        // Four numbers in argument order. Fewer than four throws ArrayIndexOutOfBoundsException.
        obj.quadraticCurveTo(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeBezierCurveTo(CanvasContext2D obj, ScriptValue[] args) {
        // Six numbers in argument order, with the same length rule.
        obj.bezierCurveTo(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeArcTo(CanvasContext2D obj, ScriptValue[] args) {
        // Five numbers in argument order. Negative values are passed on unchanged.
        obj.arcTo(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeRect(CanvasContext2D obj, ScriptValue[] args) {
        // Four numbers in argument order, appended to the current path rather than drawn directly.
        obj.rect(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class));
    }


    private void invokeArc(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // Five arguments call the overload without a trailing flag.
            case 5:
                obj.arc(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class));
                break;
            case 6:
                // The sixth argument is converted to boolean, not double. For example, arc(0, 0,
                // 10, 0, 3.14, true) passes true as the last parameter.
                obj.arc(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
                break;
            default:
                // Counts other than 5 or 6 throw. Four numbers alone are not accepted.
                throw new NotSupportedException2(StringHelper.format("Method Arc with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }


    private void invokeEllipse(CanvasContext2D obj, ScriptValue[] args) {
        switch (args.length) {
            // Seven numbers call the overload without a trailing flag.
            case 7:
                obj.ellipse(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(double.class)), double.class));
                break;
            case 8:
                // The eighth argument is converted to boolean, matching arc's sixth. The first
                // seven stay doubles.
                obj.ellipse(TypeHelper.castTo(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(double.class)), double.class), TypeHelper.castTo(Convert2.changeType(args[7].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
                break;
            default:
                // Counts other than 7 or 8 throw, with the count in the message.
                throw new NotSupportedException2(StringHelper.format("Method Ellipse with {0} parameters is not implemented", new Object[]{TypeHelper.box(args.length)}));
        }
    }
}
