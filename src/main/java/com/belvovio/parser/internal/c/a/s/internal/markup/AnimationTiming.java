/*
 * Holds one animation or transition timing element. The reader constructor copies each recognised
 * attribute into a field, turning enumerated values into int codes through converter classes, and
 * writeTo writes the element back with the same attribute names. initDefaults sets the values that
 * writeTo compares against, so an attribute equal to its default is left out of the output, except
 * smil:type and smil:fadeColor. Adding an attribute means adding a name to attributeNames, a
 * matching case, a field and a write step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class AnimationTiming extends ElementBase
{
	/**
	 * Free-text attributes are kept as raw strings and written back only when non-null, so null
	 * means the attribute was absent.
	 */
	private String targetElement;
	private String subItem;
	private int accumulate;
	private int additive;
	private String values;
	private String formula;
	private String to;
	private String from;
	private String by;
	private int calcMode;

	private String type;
	private String subtype;
	private int direction;
	private int fadeColor;
	private int mode;
	private String begin;
	private String end;
	private String dur;
	private String repeatDur;
	private String repeatCount;
	private int restart;
	private int restartDefault;
	private int fill;
	private int fillDefault;
	/**
	 * For accelerate and decelerate, 0.0 is both the start value and the value writeTo skips.
	 */
	private double accelerate;
	private double decelerate;
	/**
	 * Written only when true, so a parsed false and a missing attribute produce the same output.
	 */
	private boolean autoReverse;

	/**
	 * Defaults are set before the attributes are read, so any attribute missing from the element
	 * keeps its default code.
	 */
	public AnimationTiming(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// The case number is the name's position in attributeNames; for example, smil:dur
				// is at index 17. Names not in the table reach the default branch and return
				// false. A repeated attribute overwrites the earlier value.
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						AnimationTiming.this.targetElement = value;
						return true;
					}

					case 1:
					{
						AnimationTiming.this.subItem = value;
						return true;
					}

					case 2:
					{
						AnimationTiming.this.accumulate = AccumulateConverter.parse(value);
						return true;
					}

					case 3:
					{
						AnimationTiming.this.additive = AdditiveConverter.parse(value);
						return true;
					}

					case 4:
					{
						AnimationTiming.this.values = value;
						return true;
					}

					case 5:
					{
						AnimationTiming.this.formula = value;
						return true;
					}

					case 6:
					{
						AnimationTiming.this.to = value;
						return true;
					}

					case 7:
					{
						AnimationTiming.this.from = value;
						return true;
					}

					case 8:
					{
						AnimationTiming.this.by = value;
						return true;
					}

					case 9:
					{
						AnimationTiming.this.calcMode = CalcModeConverter.parse(value);
						return true;
					}

					case 10:
					{
						AnimationTiming.this.type = value;
						return true;
					}

					case 11:
					{
						AnimationTiming.this.subtype = value;
						return true;
					}

					case 12:
					{
						AnimationTiming.this.direction = DirectionConverter.parse(value);
						return true;
					}

					case 13:
					{
						AnimationTiming.this.fadeColor = FadeColorConverter.parse(value);
						return true;
					}

					case 14:
					{
						AnimationTiming.this.mode = ModeConverter.parse(value);
						return true;
					}

					case 15:
					{
						AnimationTiming.this.begin = value;
						return true;
					}

					case 16:
					{
						AnimationTiming.this.end = value;
						return true;
					}

					case 17:
					{
						AnimationTiming.this.dur = value;
						return true;
					}

					case 18:
					{
						AnimationTiming.this.repeatDur = value;
						return true;
					}

					case 19:
					{
						AnimationTiming.this.repeatCount = value;
						return true;
					}

					case 20:
					{
						AnimationTiming.this.restart = RestartConverter.parse(value);
						return true;
					}

					case 21:
					{
						AnimationTiming.this.restartDefault = RestartDefaultConverter.parse(value);
						return true;
					}

					case 22:
					{
						// smil:fill and smil:fillDefault are parsed by two different converter
						// classes. writeTo formats each one with the class that parsed it.
						AnimationTiming.this.fill = FillModeConverter2.parseFillMode(value);
						return true;
					}

					case 23:
					{
						AnimationTiming.this.fillDefault = FillModeConverter.parseFillMode(value);
						return true;
					}

					case 24:
					{
						// Parsed with ElementBase.parseDouble but formatted in writeTo with
						// XmlConvert.formatDouble.
						AnimationTiming.this.accelerate = ElementBase.parseDouble(value);
						return true;
					}

					case 25:
					{
						AnimationTiming.this.decelerate = ElementBase.parseDouble(value);
						return true;
					}

					case 26:
					{
						AnimationTiming.this.autoReverse = XmlConvert.parseBoolean(value);
						return true;
					}

					default:
					{
						return false;
					}
				}
			}
		});

		// Only attributes are kept; once they are read, skipElement passes over the rest of the
		// element.
		skipElement(reader);
	}

	/**
	 * Holds only the defaults. The fields are private and this class has no setters, so they keep
	 * those values.
	 */
	public AnimationTiming()
	{
		initDefaults();
	}

	/**
	 * Each default here is matched by a test in writeTo. Changing one without the other makes a
	 * default value appear in, or vanish from, the output. Accumulate, additive, fill and
	 * fillDefault start at zero, and writeTo skips zero for them.
	 */
	private void initDefaults()
	{
		accumulate = 0;
		additive = 0;
		calcMode = calcModeDiscrete;
		direction = directionForward;
		fadeColor = 0;
		mode = modeIn;
		restart = restartDefaultValue;
		restartDefault = restartInherit;
		fill = 0;
		fillDefault = 0;
		accelerate = 0.0;
		decelerate = 0.0;
		autoReverse = false;
	}

	/**
	 * Attributes are written in a fixed order that follows attributeNames, not the input order.
	 * Each optional attribute is skipped when it is null or equals its default.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (targetElement != null)
		{
			writer.writeMappedAttribute("smil:targetElement", targetElement);
		}
		
		if (subItem != null)
		{
			writer.writeMappedAttribute("anim:sub-item", subItem);
		}
		
		if (accumulate != 0)
		{
			writer.writeMappedAttribute("smil:accumulate", AccumulateConverter.format(accumulate));
		}
		
		if (additive != 0)
		{
			writer.writeMappedAttribute("smil:additive", AdditiveConverter.format(additive));
		}
		
		if (values != null)
		{
			writer.writeMappedAttribute("smil:values", values);
		}
		
		if (formula != null)
		{
			writer.writeMappedAttribute("anim:formula", formula);
		}
		
		if (to != null)
		{
			writer.writeMappedAttribute("smil:to", to);
		}
		
		if (from != null)
		{
			writer.writeMappedAttribute("smil:from", from);
		}
		
		if (by != null)
		{
			writer.writeMappedAttribute("smil:by", by);
		}
		
		// Worked case: smil:calcMode="discrete" parses to calcModeDiscrete, so this test fails and
		// the attribute is dropped on output.
		if (calcMode != calcModeDiscrete)
		{
			writer.writeMappedAttribute("smil:calcMode", CalcModeConverter.format(calcMode));
		}
		
		// always written
		writer.writeMappedAttribute("smil:type", type);
		
		if (subtype != null)
		{
			writer.writeMappedAttribute("smil:subtype", subtype);
		}
		
		if (direction != directionForward)
		{
			writer.writeMappedAttribute("smil:direction", DirectionConverter.format(direction));
		}
		
		// always written
		{
			writer.writeMappedAttribute("smil:fadeColor", FadeColorConverter.format(fadeColor));
		}
		
		if (mode != modeIn)
		{
			writer.writeMappedAttribute("smil:mode", ModeConverter.format(mode));
		}
		
		if (begin != null)
		{
			writer.writeMappedAttribute("smil:begin", begin);
		}
		
		if (end != null)
		{
			writer.writeMappedAttribute("smil:end", end);
		}
		
		if (dur != null)
		{
			writer.writeMappedAttribute("smil:dur", dur);
		}
		
		if (repeatDur != null)
		{
			writer.writeMappedAttribute("smil:repeatDur", repeatDur);
		}
		
		if (repeatCount != null)
		{
			writer.writeMappedAttribute("smil:repeatCount", repeatCount);
		}
		
		// restart and restartDefault are compared with their own constants, not zero, because
		// their defaults are converter codes for default and inherit.
		if (restart != restartDefaultValue)
		{
			writer.writeMappedAttribute("smil:restart", RestartConverter.format(restart));
		}
		
		if (restartDefault != restartInherit)
		{
			writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.format(restartDefault));
		}
		
		if (fill != 0)
		{
			writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(fill));
		}
		
		if (fillDefault != 0)
		{
			writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(fillDefault));
		}
		
		if (accelerate != 0.0)
		{
			writer.writeMappedAttribute("smil:accelerate", XmlConvert.formatDouble(accelerate));
		}
		
		if (decelerate != 0.0)
		{
			writer.writeMappedAttribute("smil:decelerate", XmlConvert.formatDouble(decelerate));
		}
		
		if (autoReverse)
		{
			// Inside this branch autoReverse is true, so the string written is always "true".
			writer.writeMappedAttribute("smil:autoReverse", autoReverse ? "true" : "false");
		}
		writer.writeEndElement();
	}
	
	/**
	 * Read-only accessors. values, formula, to, from, by, calcMode, direction, fadeColor, begin
	 * and end have no getter and are used only by writeTo.
	 */
	public final String getTargetElement()
	{
		return targetElement;
	}
	
	public final String getSubItem()
	{
		return subItem;
	}
	
	public final int getAccumulate()
	{
		return accumulate;
	}
	
	public final int getAdditive()
	{
		return additive;
	}
	
	public final String getType()
	{
		return type;
	}
	
	public final String getSubtype()
	{
		return subtype;
	}
	
	public final int getMode()
	{
		return mode;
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
	
	public final boolean getAutoReverse()
	{
		return autoReverse;
	}

	/**
	 * A name's position is its case number in the constructor's handler, so inserting a name
	 * shifts every later case.
	 */
	private static final NameTable attributeNames = new NameTable("smil:targetElement", "anim:sub-item", "smil:accumulate", "smil:additive", 
		"smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "smil:calcMode", "smil:type", "smil:subtype", "smil:direction", 
		"smil:fadeColor", "smil:mode", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", 
		"smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse");

	/**
	 * Computed once at class load by parsing each default keyword with its converter. initDefaults
	 * and writeTo both use these constants, so the stored default and the skipped value agree.
	 */
	public static final int calcModeDiscrete = CalcModeConverter.parse("discrete");

	public static final int directionForward = DirectionConverter.parse("forward");

	public static final int modeIn = ModeConverter.parse("in");

	public static final int restartDefaultValue = RestartConverter.parse("default");

	public static final int restartInherit = RestartDefaultConverter.parse("inherit");
}
