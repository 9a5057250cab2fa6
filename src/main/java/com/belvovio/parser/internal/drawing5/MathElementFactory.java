/*
 * Builds the math model's script elements (left sub-superscript, right sub-superscript, subscript
 * and superscript) from their markup counterparts. Each method converts the base through
 * MathConverter.toMathElement and each script through toMathElementWithStatus, which can report a
 * character through a one-slot array. When it does, the character is set on the matching
 * MathArgument of the new element. Markup properties, when present, are then written into the
 * element's properties by BorderBoxPrWriter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PreSubSuperscript;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathSubSuperscript;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathSuperscript;
import com.belvovio.parser.internal.c.a.s.internal.markup.SubSupElement;

class MathElementFactory
{
	public static MathLeftSubSuperscriptElement createSubSuperscript(PreSubSuperscript element, MathContext context)
	{
		Nullable2<Byte> subScriptChar = new Nullable2<Byte>();
		Nullable2<Byte> supScriptChar = new Nullable2<Byte>();
		// One-slot arrays act as out parameters: the converter may put a Nullable2 into slot 0,
		// and the holders created above serve only as its defaults.
		Nullable2[] _subScriptChar = new Nullable2[] { subScriptChar };
		Nullable2[] _supScriptChar = new Nullable2[] { supScriptChar };

		MathLeftSubSuperscriptElement result = new MathLeftSubSuperscriptElement(MathConverter.toMathElement(element.getBase(), context), MathConverter.toMathElementWithStatus(element.getSubscript(), _subScriptChar, context), MathConverter.toMathElementWithStatus(element.getSuperscript(), _supScriptChar, context));

		// Read the slots back after construction, because the converter may have replaced the
		// original holder; without this step the reported characters would be lost.
		subScriptChar = _subScriptChar[0];
		supScriptChar = _supScriptChar[0];
		// The cast relies on the converted script being a MathArgument whenever a character is
		// reported.
		if (subScriptChar.hasValue())
		{
			((MathArgument) result.getSubscript()).setCharacter(((Byte) subScriptChar.getValue()).byteValue());
		}
		if (supScriptChar.hasValue())
		{
			((MathArgument) result.getSuperscript()).setCharacter(((Byte) supScriptChar.getValue()).byteValue());
		}
		if (element != null && element.getProperties() != null)
		{
			BorderBoxPrWriter.write(result.properties, element.getProperties().getPropertiesData(), context);
		}
		return result;
	}

	public static MathRightSubSuperscriptElement createRightSubSuperscript(SubSupElement element, MathContext context)
	{
		Nullable2<Byte> subScriptChar = new Nullable2<Byte>();
		Nullable2<Byte> subSupScriptChar = new Nullable2<Byte>();

		Nullable2[] _subScriptChar = new Nullable2[] { subScriptChar };
		Nullable2[] _subSupScriptChar = new Nullable2[] { subSupScriptChar };
		MathRightSubSuperscriptElement result = new MathRightSubSuperscriptElement(MathConverter.toMathElement(element.getBaseElement(), context), MathConverter.toMathElementWithStatus(element.getSubscript(), _subScriptChar, context), MathConverter.toMathElementWithStatus(element.getSuperscript(), _subSupScriptChar, context));

		subScriptChar = _subScriptChar[0];
		subSupScriptChar = _subSupScriptChar[0];
		if (subScriptChar.hasValue())
		{
			((MathArgument) result.getSubscript()).setCharacter(((Byte) subScriptChar.getValue()).byteValue());
		}
		if (subSupScriptChar.hasValue())
		{
			((MathArgument) result.getSuperscript()).setCharacter(((Byte) subSupScriptChar.getValue()).byteValue());
		}
		if (element != null && element.getSubSupPr() != null)
		{
			// Only alignment values 0 and 1 turn on script alignment. For example, a value of 2
			// sets it false, and an absent alignment also sets it false.
			if (element.getSubSupPr().getAlignment() != null)
			{
				result.setAlignScripts((element.getSubSupPr().getAlignment().getValue() == 0) || (element.getSubSupPr().getAlignment().getValue() == 1));
			}
			else
			{
				result.setAlignScripts(false);
			}
			// Properties are written only inside the check on getSubSupPr, so without them the
			// element keeps its defaults.
			BorderBoxPrWriter.write(result.properties, element.getSubSupPr().getProperties(), context);
		}
		return result;
	}

	public static MathSubscriptElement createSubscript(MathSubSuperscript element, MathContext context)
	{
		Nullable2<Byte> subscriptChar = new Nullable2<Byte>();
		Nullable2[] _subscriptChar = new Nullable2[] { subscriptChar };
		MathSubscriptElement result = new MathSubscriptElement(MathConverter.toMathElement(element.getBase(), context), MathConverter.toMathElementWithStatus(element.getSubscript(), _subscriptChar, context));
		subscriptChar = _subscriptChar[0];
		if (subscriptChar.hasValue())
		{
			((MathArgument) result.getSubscript()).setCharacter(((Byte) subscriptChar.getValue()).byteValue());
		}
		// Missing properties leave the subscript element's defaults in place.
		if (element.getProperties() != null)
		{
			BorderBoxPrWriter.write(result.properties, element.getProperties().getPropertiesData(), context);
		}
		return result;
	}

	public static MathSuperscriptElement createSuperscript(MathSuperscript element, MathContext context)
	{
		Nullable2<Byte> superscriptChar = new Nullable2<Byte>();
		Nullable2[] _superscriptChar = new Nullable2[] { superscriptChar };
		MathSuperscriptElement result = new MathSuperscriptElement(MathConverter.toMathElement(element.getBase(), context), MathConverter.toMathElementWithStatus(element.getSuperscript(), _superscriptChar, context));
		superscriptChar = _superscriptChar[0];
		if (superscriptChar.hasValue())
		{
			((MathArgument) result.getSuperscript()).setCharacter(((Byte) superscriptChar.getValue()).byteValue());
		}
		// The superscript reads its properties through getSSupPr rather than getProperties; when
		// that is absent, nothing is written.
		if (element.getSSupPr() != null)
		{
			BorderBoxPrWriter.write(result.properties, element.getSSupPr().getPropertiesData(), context);
		}
		return result;
	}
}
