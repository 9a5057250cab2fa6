/*
 * Holds the attributes of one SMIL animation element and writes them back out. The reading
 * constructor first resets every coded field to its default, then looks up each attribute name in
 * a fixed name table. Text attributes are stored as they are. Coded ones are turned into ints by
 * their converters, accelerate and decelerate into doubles, and autoReverse into a boolean. Any
 * child content is skipped. writeTo leaves out each attribute that is null or still equals the
 * value initialize gives it, so an attribute read with exactly its default value is not written
 * back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Animation extends OoxmlHelper
{
	/**
	 * String fields keep the raw attribute text; null means the attribute was absent, and writeTo
	 * then leaves it out.
	 */
	private String targetElement;
	private String subItem;
	private String attributeName;
	private String values;
	private String formula;
	private String to;
	private String from;
	private String by;
	/**
	 * The int fields hold codes produced by the matching converter's parse, and writeTo turns them
	 * back into text with the same converter's format.
	 */
	private int calcMode;
	private String keyTimes;
	private String keySplines;
	private String begin;
	private String end;
	private String dur;
	private String repeatDur;
	private String repeatCount;
	private int restart;
	private int restartDefault;
	private int fill;
	private int fillDefault;
	private double accelerate;
	private double decelerate;
	private boolean autoReverse;
	private int accumulate;
	private int additive;

	/**
	 * These defaults are computed once by the converters and serve two purposes: initialize
	 * assigns them, and writeTo uses them as the "leave out" test, so both places must keep using
	 * the same constants.
	 */
	public static final int CALC_MODE_DISCRETE = CalcModeConverter.parse("discrete");
	public static final int RESTART_DEFAULT = RestartConverter.parse("default");
	public static final int RESTART_DEFAULT_INHERIT = RestartDefaultConverter.parse("inherit");

	/**
	 * A name's position in this table is its case label in the constructor's switch, so inserting
	 * or reordering a name shifts every later case.
	 */
	private static final NameTable ANIMATION_ATTRIBUTE_NAMES = new NameTable(
		"smil:targetElement",
		"anim:sub-item",
		"smil:attributeName",
		"smil:values",
		"anim:formula",
		"smil:to",
		"smil:from",
		"smil:by",
		"smil:calcMode",
		"smil:keyTimes",
		"smil:keySplines",
		"smil:begin",
		"smil:end",
		"smil:dur",
		"smil:repeatDur",
		"smil:repeatCount",
		"smil:restart",
		"smil:restartDefault",
		"smil:fill",
		"smil:fillDefault",
		"smil:accelerate",
		"smil:decelerate",
		"smil:autoReverse",
		"smil:accumulate",
		"smil:additive");

	/**
	 * initialize must run before the attributes are read, so that any attribute missing from the
	 * element keeps its default instead of Java's zero value.
	 */
	public Animation(XmlReader2 reader)
	{
		initialize();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// indexOf gives the table position of a qualified name; any name outside the table
				// reaches default, and the handler returns false for it.
				switch (ANIMATION_ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0: // smil:targetElement
						targetElement = value;
						return true;

					case 1: // anim:sub-item
						subItem = value;
						return true;

					case 2: // smil:attributeName
						attributeName = value;
						return true;

					case 3: // smil:values
						values = value;
						return true;

					case 4: // anim:formula
						formula = value;
						return true;

					case 5: // smil:to
						to = value;
						return true;

					case 6: // smil:from
						from = value;
						return true;

					case 7: // smil:by
						by = value;
						return true;

					case 8: // smil:calcMode
						// The value is parsed into a code; if the text is "discrete", it equals
						// CALC_MODE_DISCRETE and will not be written back.
						calcMode = CalcModeConverter.parse(value);
						return true;

					case 9: // smil:keyTimes
						keyTimes = value;
						return true;

					case 10: // smil:keySplines
						keySplines = value;
						return true;

					case 11: // smil:begin
						begin = value;
						return true;

					case 12: // smil:end
						end = value;
						return true;

					case 13: // smil:dur
						dur = value;
						return true;

					case 14: // smil:repeatDur
						repeatDur = value;
						return true;

					case 15: // smil:repeatCount
						repeatCount = value;
						return true;

					case 16: // smil:restart
						restart = RestartConverter.parse(value);
						return true;

					case 17: // smil:restartDefault
						restartDefault = RestartDefaultConverter.parse(value);
						return true;

					case 18: // smil:fill
						// fill and fillDefault use two different converters, and writeTo formats
						// each one with the same converter that parsed it here.
						fill = FillModeConverter2.parseFillMode(value);
						return true;

					case 19: // smil:fillDefault
						fillDefault = FillModeConverter.parseFillMode(value);
						return true;

					case 20: // smil:accelerate
						// accelerate and decelerate are parsed with the helper's parseDouble, and
						// a stored 0.0 counts as absent when writing.
						accelerate = parseDouble(value);
						return true;

					case 21: // smil:decelerate
						decelerate = parseDouble(value);
						return true;

					case 22: // smil:autoReverse
						autoReverse = XmlConvert.toBoolean(value);
						return true;

					case 23: // smil:accumulate
						accumulate = AccumulateConverter.parse(value);
						return true;

					case 24: // smil:additive
						additive = AdditiveConverter.parse(value);
						return true;

					default:
						return false;
				}
			}
		});

		// Only attributes are kept; skipElement moves the reader past the element's content, so
		// any nested children are dropped.
		skipElement(reader);
	}

	public Animation()
	{
		initialize();
	}

	/**
	 * Gives the coded fields their defaults; the string fields stay null, meaning absent.
	 */
	private void initialize()
	{
		calcMode = CALC_MODE_DISCRETE;
		restart = RESTART_DEFAULT;
		restartDefault = RESTART_DEFAULT_INHERIT;
		// For fill, fillDefault, accumulate and additive, 0 stands for "not set" and matches the
		// != 0 tests in writeTo.
		fill = 0;
		fillDefault = 0;
		accelerate = 0.0;
		decelerate = 0.0;
		autoReverse = false;
		accumulate = 0;
		additive = 0;
	}

	/**
	 * Writes the start element with the caller's prefix and name, then each attribute in table
	 * order, then the end element.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		if (targetElement != null)
			writer.writeMappedAttribute("smil:targetElement", targetElement);

		if (subItem != null)
			writer.writeMappedAttribute("anim:sub-item", subItem);

		// attributeName is written with no null check, unlike every other string attribute here.
		writer.writeMappedAttribute("smil:attributeName", attributeName);

		if (values != null)
			writer.writeMappedAttribute("smil:values", values);

		if (formula != null)
			writer.writeMappedAttribute("anim:formula", formula);

		if (to != null)
			writer.writeMappedAttribute("smil:to", to);

		if (from != null)
			writer.writeMappedAttribute("smil:from", from);

		if (by != null)
			writer.writeMappedAttribute("smil:by", by);

		// Worked case: calcMode read as "discrete" parses to CALC_MODE_DISCRETE and is left out;
		// any other parsed code is formatted back to text.
		if (calcMode != CALC_MODE_DISCRETE)
			writer.writeMappedAttribute("smil:calcMode", CalcModeConverter.format(calcMode));

		if (keyTimes != null)
			writer.writeMappedAttribute("smil:keyTimes", keyTimes);

		if (keySplines != null)
			writer.writeMappedAttribute("smil:keySplines", keySplines);

		if (begin != null)
			writer.writeMappedAttribute("smil:begin", begin);

		if (end != null)
			writer.writeMappedAttribute("smil:end", end);

		if (dur != null)
			writer.writeMappedAttribute("smil:dur", dur);

		if (repeatDur != null)
			writer.writeMappedAttribute("smil:repeatDur", repeatDur);

		if (repeatCount != null)
			writer.writeMappedAttribute("smil:repeatCount", repeatCount);

		// restart and restartDefault are compared with their own constants, not 0, because their
		// defaults come from the converters.
		if (restart != RESTART_DEFAULT)
			writer.writeMappedAttribute("smil:restart", RestartConverter.format(restart));

		if (restartDefault != RESTART_DEFAULT_INHERIT)
			writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.format(restartDefault));

		if (fill != 0)
			writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(fill));

		if (fillDefault != 0)
			writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(fillDefault));

		// A value read as "0.5" is written back through XmlConvert.toString, while 0.0 is treated
		// as absent.
		if (accelerate != 0.0)
			writer.writeMappedAttribute("smil:accelerate", XmlConvert.toString(accelerate));

		if (decelerate != 0.0)
			writer.writeMappedAttribute("smil:decelerate", XmlConvert.toString(decelerate));

		// This branch runs only when autoReverse is true, so the value written is always "true";
		// false is shown by leaving the attribute out.
		if (autoReverse)
			writer.writeMappedAttribute("smil:autoReverse", autoReverse ? "true" : "false");

		if (accumulate != 0)
			writer.writeMappedAttribute("smil:accumulate", AccumulateConverter.format(accumulate));

		if (additive != 0)
			writer.writeMappedAttribute("smil:additive", AdditiveConverter.format(additive));

		writer.writeEndElement();
	}

	public final String getTargetElement()
	{
		return targetElement;
	}

	public final String getSubItem()
	{
		return subItem;
	}

	public final String getAttributeName()
	{
		return attributeName;
	}

	public final String getValues()
	{
		return values;
	}

	public final String getFormula()
	{
		return formula;
	}

	public final String getTo()
	{
		return to;
	}

	public final String getKeyTimes()
	{
		return keyTimes;
	}

	public final String getBegin()
	{
		return begin;
	}

	public final String getEnd()
	{
		return end;
	}

	public final String getDur()
	{
		return dur;
	}

	public final String getRepeatDur()
	{
		return repeatDur;
	}

	public final String getRepeatCount()
	{
		return repeatCount;
	}

	public final int getRestart()
	{
		return restart;
	}

	public final int getRestartDefault()
	{
		return restartDefault;
	}

	public final int getFill()
	{
		return fill;
	}

	public final int getFillDefault()
	{
		return fillDefault;
	}

	public final double getAccelerate()
	{
		return accelerate;
	}

	public final double getDecelerate()
	{
		return decelerate;
	}

	public final boolean isAutoReverse()
	{
		return autoReverse;
	}

	public final int getAccumulate()
	{
		return accumulate;
	}

	public final int getAdditive()
	{
		return additive;
	}
}
