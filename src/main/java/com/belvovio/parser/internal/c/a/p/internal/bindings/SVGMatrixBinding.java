/*
 * Binds an SVGMatrix host object to script code by exposing its six numeric components a to f as
 * read/write properties and seven transform operations as methods. defineMembers registers
 * anonymous getter, setter and invoker adapters, and each one delegates to a private helper in
 * this class. Getters box the float component and pass it to toScriptValue. Setters reduce the
 * script value to a primitive, convert it to float and store it. Method helpers read float or
 * matrix arguments from the parameter array by position, call the matching SVGMatrix operation,
 * and wrap the object it returns for script use with this binding's context.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;

public class SVGMatrixBinding extends DOMObjectBinding<SVGMatrix>
{
	/**
	 * The context goes to the base binding, and getContext() later supplies it whenever a method
	 * result is wrapped.
	 */
	public SVGMatrixBinding(HtmlContext context)
	{
		super(context);
	}

	@Override
	public String getTypeName()
	{
		// This is the type name the binding reports for the objects it serves.
		return "SVGMatrix";
	}

	// Exposes the matrix components as properties and the transform operations as methods.
	@Override
	protected void defineMembers(PropertyRegistry registry)
	{
		// All six component properties pass the same value 3 to defineProperty along with a getter
		// and setter pair, so a newly added component should follow the same shape.
		registry.defineProperty("a", 3, new ValueGetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public ScriptValue get(SVGMatrix document)
			{
				return getA(document);
			}
		}, new ValueSetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public void set(SVGMatrix document, ScriptValue value)
			{
				setA(document, value);
			}
		});

		registry.defineProperty("b", 3, new ValueGetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public ScriptValue get(SVGMatrix document)
			{
				return getB(document);
			}
		}, new ValueSetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public void set(SVGMatrix document, ScriptValue value)
			{
				setB(document, value);
			}
		});

		registry.defineProperty("c", 3, new ValueGetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public ScriptValue get(SVGMatrix document)
			{
				return getC(document);
			}
		}, new ValueSetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public void set(SVGMatrix document, ScriptValue value)
			{
				setC(document, value);
			}
		});

		registry.defineProperty("d", 3, new ValueGetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public ScriptValue get(SVGMatrix document)
			{
				return getD(document);
			}
		}, new ValueSetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public void set(SVGMatrix document, ScriptValue value)
			{
				setD(document, value);
			}
		});

		registry.defineProperty("e", 3, new ValueGetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public ScriptValue get(SVGMatrix document)
			{
				return getE(document);
			}
		}, new ValueSetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public void set(SVGMatrix document, ScriptValue value)
			{
				setE(document, value);
			}
		});

		registry.defineProperty("f", 3, new ValueGetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public ScriptValue get(SVGMatrix document)
			{
				return getF(document);
			}
		}, new ValueSetter<SVGMatrix, ScriptValue>()
		{
			@Override
			public void set(SVGMatrix document, ScriptValue value)
			{
				setF(document, value);
			}
		});

		// Invokers get the raw argument array unchanged, and nothing here checks how many
		// arguments arrived, so each helper indexes the array directly.
		registry.defineMethod("multiply", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return multiply(target, parameters);
			}
		});

		registry.defineMethod("translate", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return translate(target, parameters);
			}
		});

		registry.defineMethod("scale", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return scale(target, parameters);
			}
		});

		registry.defineMethod("scaleNonUniform", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return scaleNonUniform(target, parameters);
			}
		});

		registry.defineMethod("rotate", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return rotate(target, parameters);
			}
		});

		registry.defineMethod("skewX", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return skewX(target, parameters);
			}
		});

		registry.defineMethod("skewY", new MethodInvoker<SVGMatrix, ScriptValue[], ScriptValue>()
		{
			@Override
			public ScriptValue invoke(SVGMatrix target, ScriptValue[] parameters)
			{
				return skewY(target, parameters);
			}
		});
	}

	private ScriptValue getA(SVGMatrix document)
	{
		// The float is boxed to a Float, passed through TypeHelper.box and then handed to
		// toScriptValue, so script reads see the component's current value each time.
		return toScriptValue(TypeHelper.box(Float.valueOf(document.getA())));
	}

	private void setA(SVGMatrix document, ScriptValue value)
	{
		// The script value is reduced with toPrimitive before Convert.changeType targets float,
		// then unboxed, and the result is narrowed to float, so a script number such as 2 is
		// stored as 2.0f.
		document.setA(TypeHelper.unbox(Convert.changeType(value.toPrimitive(), TypeHelper.getType(float.class)), float.class).floatValue());
	}

	private ScriptValue getB(SVGMatrix document)
	{
		// Reads b with the same boxing path as a.
		return toScriptValue(TypeHelper.box(Float.valueOf(document.getB())));
	}

	private void setB(SVGMatrix document, ScriptValue value)
	{
		// Writes b with the same primitive-then-float conversion as a, and so do the setters for c
		// through f below.
		document.setB(TypeHelper.unbox(Convert.changeType(value.toPrimitive(), TypeHelper.getType(float.class)), float.class).floatValue());
	}

	private ScriptValue getC(SVGMatrix document)
	{
		return toScriptValue(TypeHelper.box(Float.valueOf(document.getC())));
	}

	private void setC(SVGMatrix document, ScriptValue value)
	{
		document.setC(TypeHelper.unbox(Convert.changeType(value.toPrimitive(), TypeHelper.getType(float.class)), float.class).floatValue());
	}

	private ScriptValue getD(SVGMatrix document)
	{
		return toScriptValue(TypeHelper.box(Float.valueOf(document.getD())));
	}

	private void setD(SVGMatrix document, ScriptValue value)
	{
		document.setD(TypeHelper.unbox(Convert.changeType(value.toPrimitive(), TypeHelper.getType(float.class)), float.class).floatValue());
	}

	private ScriptValue getE(SVGMatrix document)
	{
		return toScriptValue(TypeHelper.box(Float.valueOf(document.getE())));
	}

	private void setE(SVGMatrix document, ScriptValue value)
	{
		document.setE(TypeHelper.unbox(Convert.changeType(value.toPrimitive(), TypeHelper.getType(float.class)), float.class).floatValue());
	}

	private ScriptValue getF(SVGMatrix document)
	{
		return toScriptValue(TypeHelper.box(Float.valueOf(document.getF())));
	}

	private void setF(SVGMatrix document, ScriptValue value)
	{
		document.setF(TypeHelper.unbox(Convert.changeType(value.toPrimitive(), TypeHelper.getType(float.class)), float.class).floatValue());
	}

	private ScriptValue multiply(SVGMatrix target, ScriptValue[] parameters)
	{
		// The first argument is unwrapped to its host object and cast to SVGMatrix, so an argument
		// that is not a matrix throws ClassCastException at this cast, and a call with no
		// arguments fails on parameters[0].
		DOMObject result = TypeHelper.castAs(target.multiply((SVGMatrix) parameters[0].toHostObject()), DOMObject.class);
		// If castAs yields null, the script receives null; otherwise the resulting matrix is
		// wrapped with this binding's context so script code can keep chaining calls on it.
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}

	private ScriptValue translate(SVGMatrix target, ScriptValue[] parameters)
	{
		// Unlike the setters, the arguments go through toHostObject rather than toPrimitive before
		// float conversion; parameters[0] becomes the first translate argument and parameters[1]
		// the second, so fewer than two arguments fail on array indexing.
		DOMObject result = TypeHelper.castAs(target.translate(TypeHelper.unbox(Convert.changeType(parameters[0].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue(), TypeHelper.unbox(Convert.changeType(parameters[1].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue()), DOMObject.class);
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}

	private ScriptValue scale(SVGMatrix target, ScriptValue[] parameters)
	{
		// Takes a single float factor from parameters[0] and ignores any further arguments.
		DOMObject result = TypeHelper.castAs(target.scale(TypeHelper.unbox(Convert.changeType(parameters[0].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue()), DOMObject.class);
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}

	private ScriptValue scaleNonUniform(SVGMatrix target, ScriptValue[] parameters)
	{
		// Takes two float factors, with parameters[0] as the first and parameters[1] as the
		// second, using the same conversion chain as translate.
		DOMObject result = TypeHelper.castAs(target.scaleNonUniform(TypeHelper.unbox(Convert.changeType(parameters[0].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue(), TypeHelper.unbox(Convert.changeType(parameters[1].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue()), DOMObject.class);
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}

	private ScriptValue rotate(SVGMatrix target, ScriptValue[] parameters)
	{
		// Takes one float angle from parameters[0]; any angle unit is left to SVGMatrix.rotate,
		// since nothing is converted here.
		DOMObject result = TypeHelper.castAs(target.rotate(TypeHelper.unbox(Convert.changeType(parameters[0].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue()), DOMObject.class);
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}

	private ScriptValue skewX(SVGMatrix target, ScriptValue[] parameters)
	{
		// Converts one float argument from parameters[0] and returns the wrapped matrix, or null,
		// like the other transform helpers.
		DOMObject result = TypeHelper.castAs(target.skewX(TypeHelper.unbox(Convert.changeType(parameters[0].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue()), DOMObject.class);
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}

	private ScriptValue skewY(SVGMatrix target, ScriptValue[] parameters)
	{
		// Mirrors skewX but calls skewY; both read only parameters[0].
		DOMObject result = TypeHelper.castAs(target.skewY(TypeHelper.unbox(Convert.changeType(parameters[0].toHostObject(), TypeHelper.getType(float.class)), float.class).floatValue()), DOMObject.class);
		return result != null ? DOMObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
	}
}
