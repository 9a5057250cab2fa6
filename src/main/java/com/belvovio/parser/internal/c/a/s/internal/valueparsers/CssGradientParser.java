/*
 * Parses a CSS gradient function token into a FunctionValue. resolveToken strips the token text's
 * last character and builds a gradient only for the first name in the keyword table. buildGradient
 * then walks the child tokens in order: an optional direction, given as an angle or as side
 * keywords, followed by colour stops, each with an optional position. The result holds a
 * direction-kind keyword, the angle and then the stops, and at least two stops are required. The
 * nested parsers serve only their parse methods; their property metadata methods throw.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ParseException;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssIntegerType;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ColorStop;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.FunctionValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public abstract class CssGradientParser extends ResolvingParser
{
	/**
	 * Each gradient parser owns one colour parser, one stop-position parser and one angle parser,
	 * created with the instance.
	 */
	private final ColorParser colorParser = new ColorParser();
	private final StopPositionParser stopPositionParser = new StopPositionParser();
	private final AngleParser angleParser = new AngleParser();
	/**
	 * Order matters: indices 0 to 3 are function names, matched in resolveToken, and indices 4 to
	 * 7 are side keywords, matched in parseDirection.
	 */
	private static final NameTable gradientKeywords = new NameTable("linear-gradient", "radial-gradient", "repeating-linear-gradient",
			"repeating-radial-gradient", "left", "top", "bottom", "right");


	@Override
	protected Value resolveToken(ComponentValue token, CssStyleSheet stylesheet)
	{
		String functionName = StringHelper.trim(token.getValue());
		// drop the trailing '(' of the function token
		String functionName2 = StringHelper.substring(functionName, 0, functionName.length() - 1);
		// A token value "linear-gradient(" trims and loses its last character to become
		// "linear-gradient", which is index 0.
		switch (gradientKeywords.indexOf(functionName2))
		{
			case 0:
				return buildGradient(functionName2, token, stylesheet);

			default:
				// Every other name is rejected with an error built from the token type, including
				// the other three gradient names.
				throw ErrorFactory.create(token.getType());
		}
	}

	private Value buildGradient(String functionName, ComponentValue token, CssStyleSheet stylesheet)
	{
		ComponentValue child = token.getChild();
		// A function token with no child has no arguments and is rejected.
		if (child == null)
			throw toIdentifierValue(functionName);
		List<Value> arguments = new List<Value>();
		int stopCount = 0;
		Nullable2<Integer> refGradientType = new Nullable2<Integer>();
		CssFunction refAngle = null;
		// One-element arrays act as out parameters for parseDirection.
		Nullable2[] gradientTypeHolder = new Nullable2[] { refGradientType };
		CssFunction[] refAngle2 = new CssFunction[] { refAngle };
		child = parseDirection(functionName, child, stylesheet, gradientTypeHolder, refAngle2);
		refGradientType = gradientTypeHolder[0];
		CssFunction angle = refAngle2[0];
		// Both branches emit kind 4 with an angle when no two-axis corner is found, so a missing
		// direction behaves like an explicit 180-degree angle.
		if (refGradientType.getHasValue())
		{
			arguments.addItem(new KeywordValue(EnumHelper.format(CssIntegerType.class, refGradientType.getValue())));
			arguments.addItem(angle);
			// parseDirection has already stepped past the direction; this steps over one more
			// token after it.
			child = child.getNext();
		}
		else
		{
			// no direction given: fall back to a 180 degree angle
			arguments.addItem(new KeywordValue(EnumHelper.format(CssIntegerType.class, 4L)));
			arguments.addItem(new CssFunction(180f, (short)11));
		}
		// Each pass tries a colour stop and then steps one more token. A token that fails as a
		// colour leaves child unchanged, so the step skips it silently.
		while (child != null)
		{
			ColorStop[] colorStop = new ColorStop[] { null };
			child = parseColorStop(functionName, child, stylesheet, colorStop);
			if (colorStop[0] != null)
			{
				arguments.addItem(colorStop[0]);
				stopCount++;
			}
			if (child != null)
				child = child.getNext();
		}
		// A gradient with a single colour yields stopCount 1 and is rejected.
		if (stopCount < 2)
		{
			throw toIdentifierValue(functionName);
		}
		return new FunctionValue(functionName, arguments.toArray(new Value[0]));
	}

	private ComponentValue parseDirection(String fn, ComponentValue child, CssStyleSheet sheet, Nullable2<Integer>[] out, CssFunction[] out2)
	{
		// Outputs are reset first, so when neither an angle nor a side keyword is found the kind
		// stays empty and the angle stays null.
		out[0] = new Nullable2<Integer>();
		out2[0] = null;
		try
		{
			// A ParseException here only means the token is not an angle; it is swallowed and
			// child is not advanced.
			out2[0] = (CssFunction)angleParser.parse(child, sheet);
			out[0] = new Nullable2<Integer>(4);
			child = child.getNext();
		}
		catch (ParseException p)
		{
		}

		// no explicit angle: try side keywords such as "left top"
		if (out2[0] == null && child.getType() == 47)
		{
			Nullable2<Float> angle = new Nullable2<Float>();
			Nullable2<Boolean> horizontal = new Nullable2<Boolean>();
			Nullable2<Boolean> vertical = new Nullable2<Boolean>();
			// Words that are not side keywords are ignored; the token is consumed only when a side
			// keyword is found.
			for (String keyword : StringHelper.split(child.getText(), new char[]{' '}, (short)1))
			{
				// left and top set their axis to true, right and bottom set theirs to false; a
				// later word on the same axis overrides an earlier one.
				switch (gradientKeywords.indexOf(StringHelper.trim(keyword)))
				{
					case 4 : horizontal = new Nullable2<Boolean>(true); break;
					case 5 : vertical = new Nullable2<Boolean>(true); break;
					case 6 : vertical = new Nullable2<Boolean>(false); break;
					case 7 : horizontal = new Nullable2<Boolean>(false); break;
				}
			}
			if (horizontal.getHasValue() || vertical.getHasValue())
				child = child.getNext();
			// With both axes set, the kind is 0 to 3 (left top, right top, left bottom, right
			// bottom) and no angle is produced, so the angle argument stays null.
			if (horizontal.getHasValue() && vertical.getHasValue())
			{
				if (horizontal.getValue() && vertical.getValue())
				{
					out[0] = new Nullable2<Integer>(0);
				}
				else if (!horizontal.getValue() && vertical.getValue())
				{
					out[0] = new Nullable2<Integer>(1);
				}
				else if (horizontal.getValue() && !vertical.getValue())
				{
					out[0] = new Nullable2<Integer>(2);
				}
				else if (!horizontal.getValue() && !vertical.getValue())
				{
					out[0] = new Nullable2<Integer>(3);
				}
			}
			else if (horizontal.getHasValue())
			{
				// A lone horizontal keyword maps to an angle: left gives 270 and right gives 90.
				// For example, "to right" gives 90 because "to" is ignored.
				angle = new Nullable2<Float>(horizontal.getValue() ? 270.0f : 90.0f);
				out[0] = new Nullable2<Integer>(4);
			}
			else if (vertical.getHasValue())
			{
				// A lone vertical keyword maps to an angle: top gives 0 and bottom gives 180.
				angle = new Nullable2<Float>(vertical.getValue() ? 0.0f : 180.0f);
				out[0] = new Nullable2<Integer>(4);
			}
			if (angle.getHasValue())
			{
				out2[0] = new CssFunction(angle.getValue(), (short)11);
			}
		}

		return child;
	}

	/**
	 * The colour is required: on failure the original child is returned and out stays null. The
	 * position is optional: on failure child stays on that token and the stop gets a null
	 * position.
	 */
	private ComponentValue parseColorStop(String fn, ComponentValue child, CssStyleSheet styleSheet, ColorStop[] out)
	{
		out[0] = null;
		TypedValue stop = null;
		TypedValue color;
		try
		{
			color = (TypedValue)colorParser.parse(child, styleSheet);
			child = child.getNext();
		}
		catch (ParseException ex)
		{
			return child;
		}

		// the stop position is optional
		try
		{
			// A colour that is the last token leaves child null, so no position is attempted.
			if (child != null)
			{
				stop = (TypedValue)stopPositionParser.parse(child, styleSheet);
				child = child.getNext();
			}
		}
		catch (ParseException p)
		{
		}

		out[0] = ColorStop.of(color, stop);
		return child;
	}

	/**
	 * Used only for its parse method; the property metadata methods throw NotImplementedException.
	 */
	private static class ColorParser extends CssColorParser
	{
		@Override
		public String getPropertyName()
		{
			throw new NotImplementedException();
		}

		@Override
		public int getPropertyId()
		{
			throw new NotImplementedException();
		}

		@Override
		public boolean isInherited()
		{
			throw new NotImplementedException();
		}

		@Override
		public Value getInitialValue()
		{
			throw new NotImplementedException();
		}
	}

	/**
	 * Follows the same pattern, used to parse a stop position.
	 */
	private static class StopPositionParser extends NumericParser
	{
		@Override
		public String getPropertyName()
		{
			throw new NotImplementedException();
		}

		@Override
		public int getPropertyId()
		{
			throw new NotImplementedException();
		}

		@Override
		public boolean isInherited()
		{
			throw new NotImplementedException();
		}

		@Override
		public Value getInitialValue()
		{
			throw new NotImplementedException();
		}
	}

	/**
	 * Follows the same pattern, used to parse a direction angle.
	 */
	private static class AngleParser extends ValueParser
	{
		@Override
		public String getPropertyName()
		{
			throw new NotImplementedException();
		}

		@Override
		public int getPropertyId()
		{
			throw new NotImplementedException();
		}

		@Override
		public boolean isInherited()
		{
			throw new NotImplementedException();
		}

		@Override
		public Value getInitialValue()
		{
			throw new NotImplementedException();
		}
	}
}
