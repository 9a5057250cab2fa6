/*
 * Holds at most one frame child of a draw element and writes it back under the caller's element
 * name. While reading, the handler builds a FrameShape from the reader for each child whose local
 * name is "frame", so a later frame replaces an earlier one. The no-argument constructor starts
 * with an empty FrameShape, so it writes a frame where a parsed element without one writes none.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Wraps a single draw frame.
 */
public class DrawFrame2 extends OoxmlHelper
{
	private FrameShape frame;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"frame" // 0x00000000
		});
	
	/**
	 * If the input has no frame child, frame stays null and write emits no frame.
	 */
	public DrawFrame2(final XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (attributes.indexOf(reader.getLocalName())) {
				case 0x00000000:
					frame = new FrameShape(reader);
					return true;
				}
				return false;
			}
		});
	}
	
	public DrawFrame2()
	{
		frame = new FrameShape();
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (frame != null) {
			// The frame always uses the draw prefix and the local name frame, whatever prefix the
			// outer element has.
			frame.write("draw", writer, "frame");
		}
		writer.writeEndElement();
	}
}
