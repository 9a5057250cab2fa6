/*
 * Reads and writes an element with a byte track attribute and an unsigned 32-bit time attribute.
 * The reading constructor parses both attributes and skips the element body, and the setters let
 * callers build one in code. write emits track in every case, including 0, but emits time only
 * when its low 32 bits are non-zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TrackTimeElement extends ElementBase
{
	public TrackTimeElement(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		reset();
		
		// Read attributes
		readAttributes(reader,
			new ElementBase. AttributeHandler()
		{
			@Override
			public boolean handle(String key, String value)
			{
				switch (attributeKeys.indexOf(key))
				{
					case 0: // track
					{
						// XmlConvert.parseByte fills track; without the attribute, track keeps the
						// field default of 0, and write still emits it.
						track = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseByte(value);
						return true;
					}
					
					case 1: // time
					{
						// time is held in a long so unsigned values up to 4294967295 fit.
						time = parseUnsignedInt(value);
						return true;
					}
				}
				return false;
			}
		});
		
		// Skip element
		skipElement(reader);
	}
	
	public TrackTimeElement()
	{
		reset();
	}
	
	private byte track;
	private long  time;
	
	private void reset()
	{
		time  = 0; // 0 (0x00000000/0x00000000)
	}
	
	@Override
	public void write(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// track
		writer.writeMappedAttribute("track", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(track));
		
		// time
		if ((time & 0xFFFFFFFFL) != 0)
		{
			// Only the low 32 bits are tested; for example, setTime(0x100000000L) counts as 0 and
			// the attribute is left out.
			writer.writeMappedAttribute("time", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(time));
		}
		
		writer.writeEndElement();
	}
	
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeKeys = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("track", "time");
	
	public final byte getTrack()
	{
		return track;
	}
	
	public final void setTrack(byte value)
	{
		track = value;
	}
	
	public final long getTime()
	{
		return time;
	}
	
	public final void setTime(long value)
	{
		time = value;
	}
	
}
