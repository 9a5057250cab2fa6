/*
 * Exposes an SVG root element to scripts by registering named properties and methods on a
 * PropertyRegistry, each backed by a small anonymous adapter that forwards to a private helper in
 * this class. Getters read from the SVGSVGElement and convert the result for the script side.
 * Object results are cast to DOMObject and wrapped through DOMObjectWrapper with the binding's
 * context. Primitive results are boxed and passed through TypeConversions.wrap and toScriptValue.
 * Incoming script values go the other way, through Convert2.changeType and TypeConversions.unbox,
 * before the element's setter or method is called. No state is kept here beyond what the
 * superclass holds.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeConversions;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registration.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Typed to SVGSVGElement, so every registered adapter receives that element type directly and
 * needs no cast on its receiver.
 */
public class SVGSVGElementBinding extends ElementBinding2<SVGSVGElement> {

    /**
     * Keeps no fields of its own; the helpers below fetch a context through the inherited
     * getContext() when they wrap results.
     */
    public SVGSVGElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * The returned string is the script-visible interface name for everything defined in
     * defineMembers.
     */
    @Override
    public String getInterfaceName() {
        return "SVGSVGElement";
    }

    /**
     * Names the parent interface by plain string, so a rename of that interface is not checked by
     * the compiler and must be mirrored here by hand.
     */
    @Override
    public String getParentName() {
        return "SVGGraphicsElement";
    }

    /**
     * Each property, action and function name is registered once; the string is the name scripts
     * use, and each adapter does nothing but delegate to the matching private helper below. Seven
     * of the nine properties are read-only and only currentScale and zoomAndPan accept writes.
     * Adding a member means adding both a registration here and a helper further down.
     */
    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // Flag 1 registers a property without setter, 3 one with getter and setter.
        registry.register("x", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    // The adapter passes the element straight through, so any null result or
                    // exception comes from getX unchanged.
                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getX(obj);
                    }
                },
                null);
        registry.register("y", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getY(obj);
                    }
                },
                null);
        registry.register("width", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getWidth(obj);
                    }
                },
                null);
        registry.register("height", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getHeight(obj);
                    }
                },
                null);
        // The only float property with a setter: the getter and setter pair must stay consistent,
        // since a script that writes currentScale and reads it back goes through setCurrentScale
        // and then getCurrentScale.
        registry.register("currentScale", 3,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getCurrentScale(obj);
                    }
                },
                new ValueSetter<SVGSVGElement, ScriptValue>() {

                    // Receives one ScriptValue rather than an argument array, because property
                    // writes carry a single value.
                    @Override
                    public void set(SVGSVGElement obj, ScriptValue value) {
                        setCurrentScale(obj, value);
                    }
                });
        registry.register("currentTranslate", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getCurrentTranslate(obj);
                    }
                },
                null);
        registry.register("viewBox", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getViewBox(obj);
                    }
                },
                null);
        registry.register("preserveAspectRatio", 1,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getPreserveAspectRatio(obj);
                    }
                },
                null);
        // An int-valued property that can be written, so both directions go through the int
        // conversions in getZoomAndPan and setZoomAndPan.
        registry.register("zoomAndPan", 3,
                new ValueGetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public ScriptValue get(SVGSVGElement obj) {
                        return getZoomAndPan(obj);
                    }
                },
                new ValueSetter<SVGSVGElement, ScriptValue>() {

                    @Override
                    public void set(SVGSVGElement obj, ScriptValue value) {
                        setZoomAndPan(obj, value);
                    }
                });
        // Methods that return nothing are registered with registerAction and a ValueSetter over
        // the whole argument array. Methods that return a value use registerFunction and a
        // MethodInvoker.
        registry.registerAction("pauseAnimations",
                new ValueSetter<SVGSVGElement, ScriptValue[]>() {

                    @Override
                    public void set(SVGSVGElement obj, ScriptValue[] value) {
                        pauseAnimations(obj, value);
                    }
                });
        registry.registerAction("unpauseAnimations",
                new ValueSetter<SVGSVGElement, ScriptValue[]>() {

                    @Override
                    public void set(SVGSVGElement obj, ScriptValue[] value) {
                        unpauseAnimations(obj, value);
                    }
                });
        // Registered as a function rather than an action because it returns a boolean to the
        // script.
        registry.registerFunction("animationsPaused",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return animationsPaused(obj, value);
                    }
                });
        registry.registerFunction("getCurrentTime",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return getCurrentTime(obj, value);
                    }
                });
        // Registered as an action because it returns nothing, even though it reads its first
        // argument.
        registry.registerAction("setCurrentTime",
                new ValueSetter<SVGSVGElement, ScriptValue[]>() {

                    @Override
                    public void set(SVGSVGElement obj, ScriptValue[] value) {
                        setCurrentTime(obj, value);
                    }
                });
        registry.registerFunction("createSVGNumber",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGNumber(obj, value);
                    }
                });
        registry.registerFunction("createSVGLength",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGLength(obj, value);
                    }
                });
        registry.registerFunction("createSVGAngle",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGAngle(obj, value);
                    }
                });
        registry.registerFunction("createSVGPoint",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGPoint(obj, value);
                    }
                });
        registry.registerFunction("createSVGMatrix",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGMatrix(obj, value);
                    }
                });
        registry.registerFunction("createSVGRect",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGRect(obj, value);
                    }
                });
        registry.registerFunction("createSVGTransform",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGTransform(obj, value);
                    }
                });
        // Unlike the other create methods, this one takes an argument, which the helper reads from
        // the first slot of the array.
        registry.registerFunction("createSVGTransformFromMatrix",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createSVGTransformFromMatrix(obj, value);
                    }
                });
        // Both getElementById and createEvent take a single string argument read from the array
        // passed here.
        registry.registerFunction("getElementById",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return getElementById(obj, value);
                    }
                });
        registry.registerFunction("createEvent",
                new MethodInvoker<SVGSVGElement, ScriptValue[], ScriptValue>() {

                    @Override
                    public ScriptValue invoke(SVGSVGElement obj, ScriptValue[] value) {
                        return createEvent(obj, value);
                    }
                });
    }

    //------------------------------Property: x------------------------------

    private ScriptValue getX(SVGSVGElement obj) {
        // TypeConversions.cast may yield null, as the check on the next line shows. A null result
        // makes the getter return Java null rather than a wrapper object, and every other
        // DOMObject-returning helper in this class follows the same two steps.
        DOMObject result = TypeConversions.cast(obj.getX(), DOMObject.class);
        // The wrapper is obtained with this binding's context, so results from one context are not
        // wrapped for another.
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: y------------------------------

    private ScriptValue getY(SVGSVGElement obj) {
        DOMObject result = TypeConversions.cast(obj.getY(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: width------------------------------

    private ScriptValue getWidth(SVGSVGElement obj) {
        DOMObject result = TypeConversions.cast(obj.getWidth(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: height------------------------------

    private ScriptValue getHeight(SVGSVGElement obj) {
        DOMObject result = TypeConversions.cast(obj.getHeight(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: currentScale------------------------------

    private ScriptValue getCurrentScale(SVGSVGElement obj) {
        // The primitive float is boxed with Float.valueOf before wrapping; a scale of 1.5f, for
        // example, reaches TypeConversions.wrap as a Float 1.5 and then becomes a script value.
        return toScriptValue(TypeConversions.wrap(Float.valueOf(obj.getCurrentScale())));
    }

    private void setCurrentScale(SVGSVGElement obj, ScriptValue value) {
        // The raw value is first converted toward the float type, then unboxed as a Float, and
        // floatValue() gives the primitive the element expects; a script value of 2 should arrive
        // as 2.0f. A null ScriptValue would throw on getValue() before any conversion.
        obj.setCurrentScale(TypeConversions.unbox(Convert2.changeType(value.getValue(), TypeConversions.typeOf(float.class)), float.class).floatValue());
    }

    //------------------------------Property: currentTranslate------------------------------

    private ScriptValue getCurrentTranslate(SVGSVGElement obj) {
        DOMObject result = TypeConversions.cast(obj.getCurrentTranslate(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: viewBox------------------------------

    private ScriptValue getViewBox(SVGSVGElement obj) {
        DOMObject result = TypeConversions.cast(obj.getViewBox(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: preserveAspectRatio------------------------------

    private ScriptValue getPreserveAspectRatio(SVGSVGElement obj) {
        DOMObject result = TypeConversions.cast(obj.getPreserveAspectRatio(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Property: zoomAndPan------------------------------

    private ScriptValue getZoomAndPan(SVGSVGElement obj) {
        // Same boxing path as currentScale, but through Integer, so the script sees the element's
        // int value wrapped unchanged.
        return toScriptValue(TypeConversions.wrap(Integer.valueOf(obj.getZoomAndPan())));
    }

    private void setZoomAndPan(SVGSVGElement obj, ScriptValue value) {
        // Mirrors setCurrentScale with int instead of float: the value is converted toward int,
        // unboxed as an Integer and read with intValue(), so a script value of 2 reaches
        // setZoomAndPan as 2.
        obj.setZoomAndPan(TypeConversions.unbox(Convert2.changeType(value.getValue(), TypeConversions.typeOf(int.class)), int.class).intValue());
    }

    //------------------------------Method: pauseAnimations------------------------------

    private void pauseAnimations(SVGSVGElement obj, ScriptValue[] args) {
        // The argument array is accepted only to match the action signature; any arguments a
        // script passes are ignored.
        obj.pauseAnimations();
    }

    //------------------------------Method: unpauseAnimations------------------------------

    private void unpauseAnimations(SVGSVGElement obj, ScriptValue[] args) {
        obj.unpauseAnimations();
    }

    //------------------------------Method: animationsPaused------------------------------

    private ScriptValue animationsPaused(SVGSVGElement obj, ScriptValue[] args) {
        // Boxed with Boolean.valueOf so the paused state goes through the same wrap and
        // toScriptValue path as the numeric results.
        return toScriptValue(TypeConversions.wrap(Boolean.valueOf(obj.animationsPaused())));
    }

    //------------------------------Method: getCurrentTime------------------------------

    private ScriptValue getCurrentTime(SVGSVGElement obj, ScriptValue[] args) {
        // The float time is returned the same way as currentScale, and the args array is not read.
        return toScriptValue(TypeConversions.wrap(Float.valueOf(obj.getCurrentTime())));
    }

    //------------------------------Method: setCurrentTime------------------------------

    private void setCurrentTime(SVGSVGElement obj, ScriptValue[] args) {
        // Reads args[0] through getArgument(), not getValue() as the property setters do, and then
        // applies the same float conversion. An empty array throws ArrayIndexOutOfBoundsException
        // before the element is touched, so callers must pass at least one argument.
        obj.setCurrentTime(TypeConversions.unbox(Convert2.changeType(args[0].getArgument(), TypeConversions.typeOf(float.class)), float.class).floatValue());
    }

    //------------------------------Method: createSVGNumber------------------------------

    private ScriptValue createSVGNumber(SVGSVGElement obj, ScriptValue[] args) {
        // The factory takes no input, so args is unused; the created object is cast and wrapped
        // like a property result, and a null from the cast yields null.
        DOMObject result = TypeConversions.cast(obj.createSVGNumber(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGLength------------------------------

    private ScriptValue createSVGLength(SVGSVGElement obj, ScriptValue[] args) {
        DOMObject result = TypeConversions.cast(obj.createSVGLength(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGAngle------------------------------

    private ScriptValue createSVGAngle(SVGSVGElement obj, ScriptValue[] args) {
        DOMObject result = TypeConversions.cast(obj.createSVGAngle(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGPoint------------------------------

    private ScriptValue createSVGPoint(SVGSVGElement obj, ScriptValue[] args) {
        DOMObject result = TypeConversions.cast(obj.createSVGPoint(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGMatrix------------------------------

    private ScriptValue createSVGMatrix(SVGSVGElement obj, ScriptValue[] args) {
        DOMObject result = TypeConversions.cast(obj.createSVGMatrix(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGRect------------------------------

    private ScriptValue createSVGRect(SVGSVGElement obj, ScriptValue[] args) {
        DOMObject result = TypeConversions.cast(obj.createSVGRect(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGTransform------------------------------

    private ScriptValue createSVGTransform(SVGSVGElement obj, ScriptValue[] args) {
        DOMObject result = TypeConversions.cast(obj.createSVGTransform(), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createSVGTransformFromMatrix------------------------------

    private ScriptValue createSVGTransformFromMatrix(SVGSVGElement obj, ScriptValue[] args) {
        // The first argument is cast straight to SVGMatrix with a Java cast. Any other type throws
        // ClassCastException, a null argument passes the cast, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        DOMObject result = TypeConversions.cast(obj.createSVGTransformFromMatrix((SVGMatrix) args[0].getArgument()), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: getElementById------------------------------

    private ScriptValue getElementById(SVGSVGElement obj, ScriptValue[] args) {
        // The id is taken from args[0] with a plain String cast, with no conversion, so a
        // non-string argument throws ClassCastException. When the cast of the lookup result yields
        // null, for example when no element is found, the script receives null.
        DOMObject result = TypeConversions.cast(obj.getElementById(((java.lang.String) args[0].getArgument())), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

    //------------------------------Method: createEvent------------------------------

    private ScriptValue createEvent(SVGSVGElement obj, ScriptValue[] args) {
        // The event type string comes from args[0] with the same plain String cast and the same
        // one-argument precondition as getElementById. The created event is wrapped like every
        // other DOMObject result.
        DOMObject result = TypeConversions.cast(obj.createEvent(((java.lang.String) args[0].getArgument())), DOMObject.class);
        return result != null ? DOMObjectWrapper.getOrCreate(result, getContext()).asScriptValue() : null;
    }

}
