/*
 * Represents one SMIL animation element: string timing and target attributes plus enumerated and
 * numeric ones, read from attributes and written back. Enumerated values are held as integer codes
 * from their converters. The restart pair defaults to the codes for "default" and "inherit"; the
 * fill, accumulate and additive codes default to 0. writeXml always writes attributeName, and
 * writes every other attribute only when it is non-null or differs from its default, so fields
 * left at their defaults produce no output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SmilAnimation2 extends ElementBase
{
	public SmilAnimation2(XmlReader2 reader) {
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) {
				// Case numbers follow the order of names in attributeNames, so inserting a name
				// there shifts every later case.
				switch (attributeNames.indexOf(name)) {
				case 0:
					SmilAnimation2.this.targetElement = value;
					return true;
				case 1:
					SmilAnimation2.this.subItem = value;
					return true;
				case 2:
					SmilAnimation2.this.attributeName = value;
					return true;
				case 3:
					SmilAnimation2.this.to = value;
					return true;
				case 4:
					SmilAnimation2.this.begin = value;
					return true;
				case 5:
					SmilAnimation2.this.end = value;
					return true;
				case 6:
					SmilAnimation2.this.dur = value;
					return true;
				case 7:
					SmilAnimation2.this.repeatDur = value;
					return true;
				case 8:
					SmilAnimation2.this.repeatCount = value;
					return true;
				case 9:
					// Parsed through RestartConverter, so the stored int can be compared with
					// defaultRestart in writeXml.
					SmilAnimation2.this.restart = RestartConverter.parseRestart(value);
					return true;
				case 10:
					SmilAnimation2.this.restartDefault = RestartDefaultConverter.parseRestartDefault(value);
					return true;
				case 11:
					// fill and fillDefault go through different converters, FillModeConverter2 and
					// FillModeConverter, and each is formatted back with the same converter it was
					// parsed with.
					SmilAnimation2.this.fill = FillModeConverter2.parseFillMode(value);
					return true;
				case 12:
					SmilAnimation2.this.fillDefault = FillModeConverter.parseFillMode(value);
					return true;
				case 13:
					// For example, smil:accelerate="0.5" is stored as 0.5 and written back through
					// XmlConvert, while 0 is treated as unset and omitted.
					SmilAnimation2.this.accelerate = ElementBase.parseDouble(value);
					return true;
				case 14:
					SmilAnimation2.this.decelerate = ElementBase.parseDouble(value);
					return true;
				case 15:
					SmilAnimation2.this.autoReverse = XmlConvert.toBoolean(value);
					return true;
				case 16:
					SmilAnimation2.this.accumulate = AccumulateConverter.parseAccumulate(value);
					return true;
				case 17:
					SmilAnimation2.this.additive = AdditiveConverter.parseAdditive(value);
					return true;
				}
				return false;
			}
		});
		// Only attributes are kept; any child content is skipped.
		skipElement(reader);
	}

	public SmilAnimation2() {
		resetDefaults();
	}

	/**
	 * Shared by both constructors so that a parsed element starts from the same state as a new
	 * one; attributes absent from the input keep these values.
	 */
	private void resetDefaults() {
		restart = defaultRestart;
		restartDefault = inheritRestartDefault;
		// Code 0 counts as unset: writeXml skips fill, fillDefault, accumulate and additive
		// whenever they are 0.
		fill = fillDefault = 0;
		accelerate = decelerate = 0.0D;
		autoReverse = false;
		accumulate = additive = 0;
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		if (targetElement != null) {
			writer.writeMappedAttribute("smil:targetElement", targetElement);
		}
		if (subItem != null) {
			writer.writeMappedAttribute("anim:sub-item", subItem);
		}
		// attributeName is written even when no such attribute was read, unlike the optional
		// strings around it.
		writer.writeMappedAttribute("smil:attributeName", attributeName);
		if (to != null) {
			writer.writeMappedAttribute("smil:to", to);
		}
		if (begin != null) {
			writer.writeMappedAttribute("smil:begin", begin);
		}
		if (end != null) {
			writer.writeMappedAttribute("smil:end", end);
		}
		if (dur != null) {
			writer.writeMappedAttribute("smil:dur", dur);
		}
		if (repeatDur != null) {
			writer.writeMappedAttribute("smil:repeatDur", repeatDur);
		}
		if (repeatCount != null) {
			writer.writeMappedAttribute("smil:repeatCount", repeatCount);
		}
		if (restart != defaultRestart) {
			writer.writeMappedAttribute("smil:restart", RestartConverter.formatRestart(restart));
		}
		if (restartDefault != inheritRestartDefault) {
			writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.formatRestartDefault(restartDefault));
		}
		if (fill != 0) {
			writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(fill));
		}
		if (fillDefault != 0) {
			writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(fillDefault));
		}
		if (accelerate != 0.0D) {
			writer.writeMappedAttribute("smil:accelerate", XmlConvert.toStringDouble(accelerate));
		}
		if (decelerate != 0.0D) {
			writer.writeMappedAttribute("smil:decelerate", XmlConvert.toStringDouble(decelerate));
		}
		// autoReverse is written only when true, and then as "true".
		if (autoReverse) {
			writer.writeMappedAttribute("smil:autoReverse", autoReverse ? "true" : "false");
		}
		if (accumulate != 0) {
			writer.writeMappedAttribute("smil:accumulate", AccumulateConverter.formatAccumulate(accumulate));
		}
		if (additive != 0) {
			writer.writeMappedAttribute("smil:additive", AdditiveConverter.formatAdditive(additive));
		}
		writer.writeEndElement();
	}

	/**
	 * The string attributes are stored verbatim without validation, and null means absent.
	 */
	private String targetElement;
	public final String getTargetElement()
	{
		return targetElement;
	}

	private String subItem;
	public final String getSubItem()
	{
		return subItem;
	}

	private String attributeName;
	public final String getAttributeName()
	{
		return attributeName;
	}

	private String to;
	public final String getTo()
	{
		return to;
	}

	private String begin;
	public final String getBegin()
	{
		return begin;
	}

	private String end;
	public final String getEnd()
	{
		return end;
	}

	private String dur;
	public final String getDur()
	{
		return dur;
	}

	private String repeatDur;
	public final String getRepeatDur()
	{
		return repeatDur;
	}

	private String repeatCount;
	public final String getRepeatCount()
	{
		return repeatCount;
	}

	private int restart;
	public final int getRestart()
	{
		return restart;
	}

	private int restartDefault;
	public final int getRestartDefault()
	{
		return restartDefault;
	}

	private int fill;
	public final int getFill()
	{
		return fill;
	}

	private int fillDefault;
	public final int getFillDefault()
	{
		return fillDefault;
	}

	private double accelerate;
	public final double getAccelerate()
	{
		return accelerate;
	}

	private double decelerate;
	public final double getDecelerate()
	{
		return decelerate;
	}

	private boolean autoReverse;
	public final boolean isAutoReverse()
	{
		return autoReverse;
	}

	private int accumulate;
	public final int getAccumulate()
	{
		return accumulate;
	}

	private int additive;
	public final int getAdditive()
	{
		return additive;
	}

	/**
	 * Computed from the converters once, so writeXml's default checks use the same codes the
	 * parser produces.
	 */
	public static final int defaultRestart = RestartConverter.parseRestart("default");
	public static final int inheritRestartDefault = RestartDefaultConverter.parseRestartDefault("inherit");
	/**
	 * Names carry their smil: or anim: prefix, so matching depends on the reader reporting
	 * qualified names.
	 */
	private static final NameTable attributeNames = new NameTable(new String[] { "smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:to", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "smil:accumulate", "smil:additive" });
}
