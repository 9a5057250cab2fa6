/*
 * Holds the two non-visual children of a graphic frame, cNvPr and cNvGraphicFramePr, which are
 * either read from child elements or created empty by the no-argument constructor. writeTo emits
 * both in a fixed order under the cdr prefix, whatever namespace the parent was given. The getters
 * expose them through GraphicBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawingNonVisualElement extends GraphicBase {
	private NonVisualDrawingProps2 nonVisualProps;
	private NonVisualGraphicFrameProperties graphicFrameProps;

	private static final NameTable ATTRIBUTE_NAMES =
		new NameTable(
	/* 0 */"cNvPr",
	/* 1 */"cNvGraphicFramePr"
);

	/**
	 * A child that is missing from the input leaves its field null, and writeTo calls both
	 * children unconditionally, so both must be present before writing.
	 */
	public DrawingNonVisualElement(final XmlReader2 reader) {
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 nestedReader) {
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 0: /* cNvPr */
						nonVisualProps = new NonVisualDrawingProps2(reader);
						break;
					case 1: /* cNvGraphicFramePr */
						graphicFrameProps = new NonVisualGraphicFrameProperties(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DrawingNonVisualElement() {
		// Both children are created here so that an element built in code can be written without
		// further setup.
		nonVisualProps = new NonVisualDrawingProps2();
		graphicFrameProps = new NonVisualGraphicFrameProperties();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		nonVisualProps.writeElement("cdr", writer, "cNvPr");
		graphicFrameProps.writeTo("cdr", writer, "cNvGraphicFramePr");
		writer.writeEndElement();
	}

	@Override
	public NonVisualDrawingProps2 getNonVisualProps() {
		return nonVisualProps;
	}

	@Override
	public NonVisualGraphicFrameProperties getGraphicFrameProps() {
		return graphicFrameProps;
	}
}
