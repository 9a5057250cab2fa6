/*
 * Models a shape transition element with shape id, effect, direction, speed, delay, start scale
 * and path id attributes plus an optional sound child. Public static constants hold the default
 * effect, direction, speed and delay, and setDefaults and writeXml both use them. An attribute
 * equal to its default is therefore not written, and reading that output back restores the same
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeTransition2 extends ElementBase 
{ 
	private String shapeId; 
	private int effect; 
	private int direction; 
	private int speed; 
	/**
	 * Each instance owns its own TimeSpan2; values are copied into it with copyTo, so parsing a
	 * delay never overwrites the shared defaultDelay.
	 */
	private TimeSpan2 delay = new TimeSpan2();
	private String startScale; 
	private String pathId; 
	private Hyperlink2 sound; 
	
	/**
	 * Computed once when the class loads by parsing the default names, giving the codes that
	 * writeXml treats as not worth writing.
	 */
	public static final int effectNone = TransitionType2.parse("none");
	public static final int directionNone = ShapeDirection.indexOf("none");
	public static final int speedMedium = TransitionSpeed.parse("medium");
	public static final TimeSpan2 defaultDelay = TimeSpan2.ZERO.toDuration();
	
	private static final NameTable attributeNames=new NameTable(
		"draw:shape-id", 
		"presentation:effect", 
		"presentation:direction", 
		"presentation:speed", 
		"presentation:delay", 
		"presentation:start-scale", 
		"presentation:path-id", 
		"sound"); 
	
	public ShapeTransition2(final XmlReader2 reader) 
	{ 
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0: 
						ShapeTransition2.this.shapeId = value; return true;
					case 1: 
						ShapeTransition2.this.effect = TransitionType2.parse(value); return true;
					case 2: 
						ShapeTransition2.this.direction = ShapeDirection.indexOf(value); return true;
					case 3: 
						ShapeTransition2.this.speed = TransitionSpeed.parse(value); return true;
					case 4: 
						// Copies into the existing delay object rather than replacing the
						// reference, keeping it separate from defaultDelay.
						parseDuration(value).copyTo(ShapeTransition2.this.delay);
						return true;
					case 5: 
						ShapeTransition2.this.startScale = value; return true;
					case 6: 
						ShapeTransition2.this.pathId = value; return true;
					default: 
						return false;
				}
			}
		});
		
		readChildren(reader, new ElementHandler()
		{
			public boolean handle(XmlReader2 childReader)
			{
				// Only index 7 (sound) is accepted here; attribute names from the same table
				// return false if met as children.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 7: 
						sound = new Hyperlink2(reader); return true;
					default: 
						return false;
				}
			}
		});
	}
	
	public ShapeTransition2()
	{
		setDefaults();
	}
	
	private void setDefaults()
	{
		effect = effectNone;
		direction = directionNone;
		speed = speedMedium;
		ShapeTransition2.defaultDelay.copyTo(delay);
		// Example: start-scale="100%" equals this default and is dropped on write, while "50%" is
		// written back unchanged.
		startScale = "100%";
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName) { 
		writer.writeStartElement(prefix, localName, null);
		// Written with no check, unlike every other attribute, which is skipped when unset or at
		// its default.
		writer.writeMappedAttribute("draw:shape-id", shapeId);
		if (effect!=effectNone) { writer.writeMappedAttribute("presentation:effect", TransitionType2.toName(effect)); }
		if (direction!=directionNone) { writer.writeMappedAttribute("presentation:direction", ShapeDirection.nameOf(direction)); }
		if (speed!=speedMedium) { writer.writeMappedAttribute("presentation:speed", TransitionSpeed.toName(speed)); }
		// Compared by value through isNotEqual, because delay and defaultDelay are always
		// different objects.
		if (TimeSpan2.isNotEqual(delay, defaultDelay)) { writer.writeMappedAttribute("presentation:delay", formatDuration(delay.toDuration())); }
		if (!"100%".equals(startScale)) { writer.writeMappedAttribute("presentation:start-scale", startScale); }
		if (pathId!=null) { writer.writeMappedAttribute("presentation:path-id", pathId); }
		if (sound!=null) { sound.writeXml("presentation", writer, "sound"); }
		writer.writeEndElement();
	}	

}
