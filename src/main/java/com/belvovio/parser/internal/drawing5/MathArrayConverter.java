/*
 * Converts equation arrays between their markup form and the math model, in both directions. Array
 * properties go through MathArrayMapper and each element goes through MathConverter, using the
 * given context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.EquationArray;
import com.belvovio.parser.internal.c.a.s.internal.markup.OMathContainer;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class MathArrayConverter
{
	/**
	 * Missing properties stay null and missing elements give an empty list, so a bare equation
	 * array still yields a MathArray. Elements keep their order.
	 */
	public static MathArray toMathArray(EquationArray equationArray, MathContext context)
	{
		IArrayProperties arrayProperties = null;
		if (equationArray.getArrayProperties() != null)
			arrayProperties = MathArrayMapper.toModel(equationArray
					.getArrayProperties(), context);
		List<IMathElement> elements = new List<IMathElement>();
		if (equationArray.getElements() != null)
			for (OMathContainer mathData : equationArray.getElements())
				elements.addItem(MathConverter.toMathElement(mathData, context));
		return new MathArray(elements, arrayProperties);
	}

	/**
	 * A null model returns null. Properties are always mapped, but elements are added only when
	 * the model has arguments.
	 */
	public static EquationArray fromMathArray(MathArray mathArray, DocumentContext desc)
	{
		EquationArray equationArray = null;
		if (mathArray != null)
		{
			equationArray = new EquationArray();
			equationArray.setArrayProperties(MathArrayMapper.fromModel(
					mathArray, desc));
			if (mathArray.getArguments() != null)
			{
				Iterator iterator = mathArray.getArguments().iterator();
				try
				{
					while (iterator.hasNext())
						equationArray.addElement(MathConverter.toMathData((IMathElement) iterator.next(), desc));
				}
				finally
				{
					// Disposes the iterator only when it implements IDisposable. Being in the
					// finally block, this also runs if an element conversion throws.
					if (ObjectCasts.isInstance(iterator, IDisposable.class))
						((IDisposable) iterator).dispose();
				}
			}
		}
		return equationArray;
	}
}
