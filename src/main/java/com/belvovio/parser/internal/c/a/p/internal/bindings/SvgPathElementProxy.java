/*
 * Bridges script calls to the path-segment factory methods of an SVGPathElement. registerFactories
 * binds nineteen script-visible names to anonymous MethodInvoker instances, and each invoker
 * passes the target element and the raw argument array to one private helper. Each helper converts
 * the array slots it needs, by position, into float or boolean values through Convert2.changeType
 * and TypeHelper.cast. It then calls the matching element factory and casts the returned segment
 * to DOMObject. A non-null segment is wrapped with getContext() through DOMObjectWrapper and
 * returned as a ScriptValue, otherwise the script receives null; no fields are declared here.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPathElement;
import com.belvovio.parser.internal.c.a.p.internal.invocation.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Script binding that exposes the path segment factory methods of SVGPathElement.
 */
public class SvgPathElementProxy extends ElementBinding2<SVGPathElement> {
   /**
    * Passes the context to ElementBinding2; each helper below calls the inherited getContext()
    * when it wraps a created segment, so this class stores nothing of its own.
    */
   public SvgPathElementProxy(HtmlContext context) {
      super(context);
   }

   /**
    * Reports the element name as a fixed string; it is separate from the method names registered
    * in registerFactories, so changing one leaves the other as it was.
    */
   @Override
   public String getElementName() {
      return "SVGPathElement";
   }

   /**
    * Reports SVGGeometryElement as the name of the element above this one; like getElementName it
    * is a constant, so every instance gives the same answer.
    */
   @Override
   public String getSuperElementName() {
      return "SVGGeometryElement";
   }

   /**
    * Registers nineteen script method names, one for each segment kind. Scripts must call each
    * name exactly as spelled here, including the lowercase "to" in Moveto, Lineto and Curveto.
    * Registration only creates invokers; no segment is built until a script calls one of the
    * names.
    */
   @Override
   protected void registerFactories(PropertyRegistry registry) {
      // Each entry pairs a name with an anonymous MethodInvoker whose invoke receives the target
      // element and the raw argument array, and returns the helper's ScriptValue unchanged.
      registry.addMethod("createSVGPathSegClosePath", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            // The qualified SvgPathElementProxy.this reaches the enclosing binding from inside the
            // anonymous class, where a plain this would mean the invoker itself; the helper then
            // wraps its result with that binding's context.
            return SvgPathElementProxy.this.closePath(element, args);
         }
      });
      // The Moveto and Lineto entries map to helpers that each read two arguments; the Abs and Rel
      // variants share one shape and differ only in which element factory they call.
      registry.addMethod("createSVGPathSegMovetoAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.moveToAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegMovetoRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.moveToRel(element, args);
         }
      });
      registry.addMethod("createSVGPathSegLinetoAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.lineToAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegLinetoRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.lineToRel(element, args);
         }
      });
      // The cubic entries lead to helpers that read six arguments; the quadratic entries that
      // follow read four.
      registry.addMethod("createSVGPathSegCurvetoCubicAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToCubicAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegCurvetoCubicRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToCubicRel(element, args);
         }
      });
      registry.addMethod("createSVGPathSegCurvetoQuadraticAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToQuadraticAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegCurvetoQuadraticRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToQuadraticRel(element, args);
         }
      });
      // The arc entries are the only ones whose helpers convert some arguments to boolean: slots 0
      // to 4 become float and slots 5 and 6 become boolean.
      registry.addMethod("createSVGPathSegArcAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.arcAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegArcRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.arcRel(element, args);
         }
      });
      // The horizontal and vertical line entries lead to helpers that read only args[0].
      registry.addMethod("createSVGPathSegLinetoHorizontalAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.lineToHorizontalAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegLinetoHorizontalRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.lineToHorizontalRel(element, args);
         }
      });
      registry.addMethod("createSVGPathSegLinetoVerticalAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.lineToVerticalAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegLinetoVerticalRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.lineToVerticalRel(element, args);
         }
      });
      // The smooth cubic entries read four arguments and the smooth quadratic entries read two,
      // fewer than the matching non-smooth kinds.
      registry.addMethod("createSVGPathSegCurvetoCubicSmoothAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToCubicSmoothAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegCurvetoCubicSmoothRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToCubicSmoothRel(element, args);
         }
      });
      registry.addMethod("createSVGPathSegCurvetoQuadraticSmoothAbs", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToQuadraticSmoothAbs(element, args);
         }
      });
      registry.addMethod("createSVGPathSegCurvetoQuadraticSmoothRel", new MethodInvoker<SVGPathElement, ScriptValue[], ScriptValue>() {
         @Override
         public ScriptValue invoke(SVGPathElement element, ScriptValue[] args) {
            return SvgPathElementProxy.this.curveToQuadraticSmoothRel(element, args);
         }
      });
   }

   /**
    * Builds a close-path segment. This is the one helper that reads no argument, so a call with an
    * empty array still reaches the element factory.
    */
   private ScriptValue closePath(SVGPathElement element, ScriptValue[] args) {
      // The safeCast to DOMObject supplies the type the wrapper needs; the null check on the next
      // line decides between wrapping and returning null.
      DOMObject object = TypeHelper.safeCast(element.createSVGPathSegClosePath(), DOMObject.class);
      // When object is null the script gets a plain null rather than a wrapped value. Otherwise
      // DOMObjectWrapper.wrap pairs the segment with this binding's context, and toScriptValue
      // converts the wrapper for the caller.
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Reads args[0] and args[1] as floats, in that order. For a script call with 10 and 20, the
    * factory receives the conversion of 10 first and the conversion of 20 second. An array shorter
    * than two throws ArrayIndexOutOfBoundsException before the factory runs, and entries past
    * index 1 are never read.
    */
   private ScriptValue moveToAbs(SVGPathElement element, ScriptValue[] args) {
      // Each argument goes through the same three steps. getValue takes the raw script value,
      // Convert2.changeType converts it toward the float type that TypeHelper.typeOf gives, and
      // TypeHelper.cast followed by floatValue unboxes it to the primitive. A null entry in args
      // throws NullPointerException at getValue.
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegMovetoAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      // Uses the same null-or-wrap rule as closePath: only a non-null DOMObject is wrapped.
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Uses the same two-slot conversion as moveToAbs and calls the Rel factory, so the values still
    * go in as slot 0 and then slot 1.
    */
   private ScriptValue moveToRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegMovetoRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Converts two float slots from left to right. Java evaluates the arguments in order, so a
    * conversion failure in slot 0 stops the call before slot 1 is read.
    */
   private ScriptValue lineToAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegLinetoAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Mirrors lineToAbs slot for slot and calls the Rel factory; like every helper here, it indexes
    * args without first checking its length.
    */
   private ScriptValue lineToRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegLinetoRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Reads six float slots, args[0] through args[5], and passes them by position. The factory
    * receives them in array order, so reordering these expressions changes which value lands in
    * which parameter. An array shorter than six throws ArrayIndexOutOfBoundsException.
    */
   private ScriptValue curveToCubicAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoCubicAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Uses the same six-slot layout as curveToCubicAbs and ends in the Rel factory.
    */
   private ScriptValue curveToCubicRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoCubicRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Reads four float slots, args[0] to args[3], in array order. With a three-element array, slots
    * 0 to 2 are already converted when the read of args[3] throws.
    */
   private ScriptValue curveToQuadraticAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoQuadraticAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Four-slot counterpart of curveToQuadraticAbs that calls the Rel factory.
    */
   private ScriptValue curveToQuadraticRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoQuadraticRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Mixes two types: slots 0 to 4 are converted to float and slots 5 and 6 to boolean, and all
    * seven are passed by position. In a seven-value call, the first five reach the factory's float
    * parameters and the last two reach its boolean parameters.
    */
   private ScriptValue arcAbs(SVGPathElement element, ScriptValue[] args) {
      // The last two expressions target boolean.class and unbox with booleanValue; the first five
      // target float.class and unbox with floatValue.
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegArcAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue(),
            TypeHelper.cast(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue()
         ),
         DOMObject.class
      );
      // As in the other helpers, a null cast result reaches the script as null.
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Seven-slot Rel counterpart of arcAbs, with the same layout of floats followed by booleans.
    */
   private ScriptValue arcRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegArcRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[5].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue(),
            TypeHelper.cast(Convert2.changeType(args[6].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Takes only args[0], converted to float. Any further arguments are ignored, and an empty array
    * throws ArrayIndexOutOfBoundsException.
    */
   private ScriptValue lineToHorizontalAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegLinetoHorizontalAbs(TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * One-slot Rel counterpart of lineToHorizontalAbs.
    */
   private ScriptValue lineToHorizontalRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegLinetoHorizontalRel(TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Passes a single float from args[0] to the vertical Abs factory, as the horizontal helpers do.
    */
   private ScriptValue lineToVerticalAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegLinetoVerticalAbs(TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * One-slot Rel counterpart of lineToVerticalAbs.
    */
   private ScriptValue lineToVerticalRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegLinetoVerticalRel(TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Reads four float slots in array order, two fewer than curveToCubicAbs.
    */
   private ScriptValue curveToCubicSmoothAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoCubicSmoothAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Rel counterpart of curveToCubicSmoothAbs, with the same four-slot layout.
    */
   private ScriptValue curveToCubicSmoothRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoCubicSmoothRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Reads two float slots, args[0] then args[1], the same shape as moveToAbs.
    */
   private ScriptValue curveToQuadraticSmoothAbs(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoQuadraticSmoothAbs(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }

   /**
    * Two-slot Rel counterpart of curveToQuadraticSmoothAbs; its result follows the same
    * null-or-wrap rule as every other helper.
    */
   private ScriptValue curveToQuadraticSmoothRel(SVGPathElement element, ScriptValue[] args) {
      DOMObject object = TypeHelper.safeCast(
         element.createSVGPathSegCurvetoQuadraticSmoothRel(
            TypeHelper.cast(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
            TypeHelper.cast(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue()
         ),
         DOMObject.class
      );
      return object != null ? DOMObjectWrapper.wrap(object, this.getContext()).toScriptValue() : null;
   }
}
