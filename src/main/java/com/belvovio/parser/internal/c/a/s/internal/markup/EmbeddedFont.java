/*
 * Models an embedded font entry: font data plus up to four relationship references, one per style
 * variant (regular, bold, italic, bold italic). Reading fills whichever children appear. The empty
 * constructor creates only the font data, and callers then add variants with the add methods, each
 * allowed once. writeTo emits the font first and then each present variant in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EmbeddedFont extends ElementBase {

	/**
	 * Created by the empty constructor; when reading, it is set only if a font child is present.
	 */
	private FontDataSource font;
	private RelationshipIdReference regular;
	private RelationshipIdReference bold;
	private RelationshipIdReference italic;
	private RelationshipIdReference boldItalic;

	private static final NameTable FONT_NAMES = new NameTable(new String[] { "font", "regular", "bold", "italic",
			"boldItalic" });

	public EmbeddedFont(XmlReader2 reader) {
		readChildren(reader, new ElementBase.ElementHandler() {
			
			@Override
			public boolean handle(XmlReader2 childReader) {
				// A repeated child of the same name replaces the earlier reference.
				switch (FONT_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					font = new FontDataSource(reader);
					return true;
				case 1:
					regular = new RelationshipIdReference(reader);
					return true;
				case 2:
					bold = new RelationshipIdReference(reader);
					return true;
				case 3:
					italic = new RelationshipIdReference(reader);
					return true;
				case 4:
					boldItalic = new RelationshipIdReference(reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public EmbeddedFont() {
		font = new FontDataSource();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Children use the p prefix and a fixed order, font then regular, bold, italic and
		// boldItalic, whatever order they were read in.
		writer.writeStartElement(prefix, name, null);
		font.writeTo("p", writer, "font");
		// Absent variants are simply omitted from the output.
		if (regular != null) {
			regular.writeTo("p", writer, "regular");
		}
		if (bold != null) {
			bold.writeTo("p", writer, "bold");
		}
		if (italic != null) {
			italic.writeTo("p", writer, "italic");
		}
		if (boldItalic != null) {
			boldItalic.writeTo("p", writer, "boldItalic");
		}
		writer.writeEndElement();
	}

	public final RelationshipIdReference addRegular() {
		// Each variant slot accepts one add; a second throws and leaves the existing reference
		// untouched.
		if (regular != null) {
			throw new Exception("Only one <regular> element can be added.");
		}
		regular = new RelationshipIdReference();
		return regular;
	}

	public final RelationshipIdReference addBold() {
		if (bold != null) {
			throw new Exception("Only one <bold> element can be added.");
		}
		bold = new RelationshipIdReference();
		return bold;
	}

	public final RelationshipIdReference addItalic() {
		if (italic != null) {
			throw new Exception("Only one <italic> element can be added.");
		}
		italic = new RelationshipIdReference();
		return italic;
	}

	public final RelationshipIdReference addBoldItalic() {
		if (boldItalic != null) {
			throw new Exception("Only one <boldItalic> element can be added.");
		}
		boldItalic = new RelationshipIdReference();
		return boldItalic;
	}

	public final FontDataSource getFont() {
		return font;
	}

	public final RelationshipIdReference getRegular() {
		return regular;
	}

	public final RelationshipIdReference getBold() {
		return bold;
	}

	public final RelationshipIdReference getItalic() {
		return italic;
	}

	public final RelationshipIdReference getBoldItalic() {
		return boldItalic;
	}
}
