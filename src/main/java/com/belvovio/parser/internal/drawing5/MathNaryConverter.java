/*
 * Converts n-ary math operators between the markup node and the math object model, in both
 * directions. toOperator builds the operand, subscript and superscript through MathConverter, then
 * overwrites characters that the conversion reported back through one-element arrays. toModel
 * appends the three parts to a new markup node and writes properties only for a non-default
 * operator.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.NaryOperator;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable;

class MathNaryConverter
{
	public static MathNaryOperator toOperator(NaryOperator nary, XmlWriterOptions context)
	{
		MathNaryProperties properties = null;
		if (nary.getNaryPr() != null)
		{
			properties = NaryPropertiesConverter.convert(nary.getNaryPr(), context);
		}
		
		Nullable<Byte> subValue = new Nullable<Byte>();
		Nullable<Byte> supValue = new Nullable<Byte>();

		// One-element arrays act as out parameters: toMathElementWithStatus may put a Nullable
		// holding a byte into the slot, and the slot is read back after the constructor call.
		Nullable<Byte>[] subValueOut = new Nullable[]{ subValue };
		Nullable<Byte>[] supValueOut = new Nullable[]{ supValue };

		MathNaryOperator result = new MathNaryOperator(
			MathConverter.toMathElement(nary.getOperand(), context),
			MathConverter.toMathElementWithStatus(nary.getSub(), subValueOut, context),
			MathConverter.toMathElementWithStatus(nary.getSup(), supValueOut, context),
			properties);

		subValue = subValueOut[0];
		supValue = supValueOut[0];
		
		// A reported byte is applied only when the matching script exists, and that script must
		// then be a MathText or the cast throws.
		if (subValue.getHasValue() && result.getSubscript() != null)
		{
			((MathText)result.getSubscript()).setCharacter(subValue.getValue());
		}

		if (supValue.getHasValue() && result.getSuperscript() != null)
		{
			((MathText)result.getSuperscript()).setCharacter(supValue.getValue());
		}

		return result;
	}

	public static NaryOperator toModel(MathNaryOperator naryOperator, WriterContext context)
	{
		NaryOperator result = new NaryOperator();
		MathConverter.appendMathElement(result.getOperand(), naryOperator.getBase(), context);
		MathConverter.appendMathElement(result.getSub(), naryOperator.getSubscript(), context);
		MathConverter.appendMathElement(result.getSup(), naryOperator.getSuperscript(), context);

		// A default operator leaves naryPr unset, so no properties element is written for it.
		if (!naryOperator.isDefault())
		{
			result.setNaryPr(NaryPropertiesConverter.convertToModel(naryOperator, context));
		}

		return result;
	}
}
