/*
 * Describes one shape animation: the target shape id, effect, direction, speed, delay, start
 * scale, an optional path id and an optional sound child. Defaults are set before parsing, so
 * missing attributes keep them. writeContent always writes the shape id and omits every other
 * attribute still at its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationAnimation extends ElementBase
{
	private String shapeId;
	private int effect;
	private int direction;
	private int speed;
	/**
	 * Each constructor creates this object once; parsing and initDefaults then fill it in place
	 * through copyTo, so the field keeps the same instance.
	 */
	private TimeSpan2 delay;
	private String startScale;
	private String pathId;
	private Hyperlink2 sound;

	public static final int EFFECT_NONE = TransitionType2.parse("none");
	public static final int DIRECTION_NONE = ShapeDirection.indexOf("none");
	public static final int SPEED_MEDIUM = TransitionSpeed.parse("medium");

	/**
	 * Compared by value in writeContent, so only a delay that differs from zero is written.
	 */
	public static final TimeSpan2 DEFAULT_DELAY = TimeSpan2.ZERO.copy();

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
			"draw:shape-id",
			"presentation:effect",
			"presentation:direction",
			"presentation:speed",
			"presentation:delay",
			"presentation:start-scale",
			"presentation:path-id",
			"sound"
	);

	public PresentationAnimation(XmlReader2 reader)
	{
		super();
		delay = new TimeSpan2();
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0: shapeId = value; return true;
					case 1: effect = TransitionType2.parse(value); return true;
					case 2: direction = ShapeDirection.indexOf(value); return true;
					case 3: speed = TransitionSpeed.parse(value); return true;
					// The parsed duration is copied into the existing delay object instead of
					// being assigned to the field.
					case 4: parseDuration(value).copyTo(delay); return true;
					case 5: startScale = value; return true;
					case 6: pathId = value; return true;
					default: return false;
				}
			}
		});

		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// The sound child is matched through position 7 of the attribute table, where
				// "sound" sits after the attribute names.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 7: sound = new Hyperlink2(reader); return true;
					default: return false;
				}
			}
		});
	}

	public PresentationAnimation()
	{
		super();
		delay = new TimeSpan2();
		initDefaults();
	}

	private void initDefaults()
	{
		effect = EFFECT_NONE;
		direction = DIRECTION_NONE;
		speed = SPEED_MEDIUM;
		DEFAULT_DELAY.copyTo(delay);
		// The start scale is compared as text, so only the exact string "100%" counts as the
		// default and is left out when writing.
		startScale = "100%";
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		writer.writeMappedAttribute("draw:shape-id", shapeId);

		if (effect != EFFECT_NONE) writer.writeMappedAttribute("presentation:effect", TransitionType2.toName(effect));

		if (direction != DIRECTION_NONE) writer.writeMappedAttribute("presentation:direction", ShapeDirection.nameOf(direction));

		if (speed != SPEED_MEDIUM) writer.writeMappedAttribute("presentation:speed", TransitionSpeed.toName(speed));

		if (TimeSpan2.notEquals(delay, DEFAULT_DELAY)) writer.writeMappedAttribute("presentation:delay", ElementBase.formatDuration(delay.copy()));

		if (!"100%".equals(startScale)) writer.writeMappedAttribute("presentation:start-scale", startScale);

		if (pathId != null) writer.writeMappedAttribute("presentation:path-id", pathId);

		if (sound != null) sound.writeContent("presentation", writer, "sound");

		writer.writeEndElement();
	}
}
