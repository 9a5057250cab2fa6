/*
 * Represents an event-listener element. It reads script, presentation and xlink attributes into
 * fields, turning enumerated values into integer codes through converter classes, and reads an
 * optional sound child. initDefaults sets the same values that writeElement compares against, so
 * an attribute equal to its default is left out of the output. eventName and action are always
 * written, and sound comes last, after every attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationEvent extends ElementBase
{
	private String eventName;
	private int action;
	private int effect;
	private int direction;
	private int speed;
	private String startScale;
	private String href;
	private int linkType;
	private int linkShow;
	private int linkActuate;
	private long verb;
	private Hyperlink2 sound;

	/**
	 * Computed once when the class loads, and shared by initDefaults and the omission checks in
	 * writeElement.
	 */
	public static final int DEFAULT_EFFECT = TransitionType2.parse("none");
	public static final int DEFAULT_DIRECTION = ShapeDirection.indexOf("none");
	public static final int DEFAULT_SPEED = TransitionSpeed.parse("medium");
	public static final int DEFAULT_TYPE = LinkTypeConverter.parse("simple");

	/**
	 * Indices 0 to 10 are attributes and index 11 is the sound child. The case labels depend on
	 * this order.
	 */
	private static final NameTable eventKeys = new NameTable("script:event-name", //0
		"presentation:action", //1
		"presentation:effect", //2
		"presentation:direction", //3
		"presentation:speed", //4
		"presentation:start-scale", //5
		"xlink:href", //6
		"xlink:type", //7
		"xlink:show", //8
		"xlink:actuate", //9
		"presentation:verb", //10
		"sound"); //11

	public PresentationEvent(final XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String localName, final String value)
			{
				switch (eventKeys.indexOf(localName))
				{
					case 0:
					{
						PresentationEvent.this.eventName = value;
						return true;
					}
					case 1:
					{
						PresentationEvent.this.action = EventActionMap.parseAction(value);
						return true;
					}
					case 2:
					{
						PresentationEvent.this.effect = TransitionType2.parse(value);
						return true;
					}
					case 3:
					{
						PresentationEvent.this.direction = ShapeDirection.indexOf(value);
						return true;
					}
					case 4:
					{
						PresentationEvent.this.speed = TransitionSpeed.parse(value);
						return true;
					}
					case 5:
					{
						PresentationEvent.this.startScale = value;
						return true;
					}
					case 6:
					{
						PresentationEvent.this.href = value;
						return true;
					}
					case 7:
					{
						PresentationEvent.this.linkType = LinkTypeConverter.parse(value);
						return true;
					}
					case 8:
					{
						PresentationEvent.this.linkShow = ShowConverter.parse(value);
						return true;
					}
					case 9:
					{
						PresentationEvent.this.linkActuate = ActuateConverter2.parse(value);
						return true;
					}
					case 10:
					{
						// The parsed value is held in a long so that values up to 4294967295 fit.
						PresentationEvent.this.verb = ElementBase.parseUnsignedInt(value);
						return true;
					}
					default:
						return false;
				}
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 child)
			{
				// Only "sound" is handled. A repeated sound replaces the earlier one.
				switch (eventKeys.indexOf(reader.getLocalName()))
				{
					case 11:
					{
						PresentationEvent.this.sound = new Hyperlink2(reader);
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public PresentationEvent()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// action starts at 0 but has no omission check, so it is written even when left at the
		// default.
		this.action = 0;
		this.effect = DEFAULT_EFFECT;
		this.direction = DEFAULT_DIRECTION;
		this.speed = DEFAULT_SPEED;
		// writeElement compares against this exact text.
		this.startScale = "100%";
		this.linkType = DEFAULT_TYPE;
		this.linkShow = 0;
		this.linkActuate = 0;
		// 4294967295, the largest unsigned 32-bit value, marks verb as unset. writeElement omits
		// verb while it holds this value.
		this.verb = Integer.MAX_VALUE * 2L + 1L;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("script:event-name", this.eventName);
		writer.writeMappedAttribute("presentation:action", EventActionMap.formatAction(this.action));
		if (this.effect != DEFAULT_EFFECT)
			writer.writeMappedAttribute("presentation:effect", TransitionType2.toName(this.effect));
		if (this.direction != DEFAULT_DIRECTION)
			writer.writeMappedAttribute("presentation:direction", ShapeDirection.nameOf(this.direction));
		if (this.speed != DEFAULT_SPEED)
			writer.writeMappedAttribute("presentation:speed", TransitionSpeed.toName(this.speed));
		// The comparison is by text, so only the exact string "100%" is omitted. A value such as
		// "100.0%" is still written.
		if (!"100%".equals(this.startScale))
			writer.writeMappedAttribute("presentation:start-scale", this.startScale);
		if (this.href != null)
			writer.writeMappedAttribute("xlink:href", this.href);
		if (this.linkType != DEFAULT_TYPE)
			writer.writeMappedAttribute("xlink:type", LinkTypeConverter.toName(this.linkType));
		if (this.linkShow != 0)
			writer.writeMappedAttribute("xlink:show", ShowConverter.toName(this.linkShow));
		if (this.linkActuate != 0)
			writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.toName(this.linkActuate));
		// verb is masked to its low 32 bits before it is compared with the marker. For example,
		// verb 3 gives 3 and is written as "3", while 4294967295 is skipped.
		if ((this.verb & Integer.MAX_VALUE * 2L + 1L) != Integer.MAX_VALUE * 2L + 1L)
			writer.writeMappedAttribute("presentation:verb", XmlConvert.formatInt64(this.verb));
		if (this.sound != null)
			this.sound.writeElement("presentation", writer, "sound");
		writer.writeEndElement();
	}
}
