/*
 * Reads an optional ln child and at most one effects child, effectLst or effectDag, and writes
 * them back under the a prefix, line first.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Holds an optional line element and either an effect list or an effect container.
*/
public class LineProperties extends OoxmlHelper {
	
	private LineProperties2 line;
	
	/*
	Effects	effectLst (Effect Container)
	
	Effect Container	effectDag (Effect Container)
	*/
	private NamedObject effects;
	
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("ln", "effectLst", "effectDag");
	
	public LineProperties(XmlReader2 reader) {
		readChildren(reader, new ElementHandler() {
			public boolean handle(XmlReader2 element) {
				// Both effect kinds share one field; if both appear, the one read last wins, and
				// its element name is kept with it in the NamedObject.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 0:
						line = new LineProperties2(reader);
						break;
					case 1:
						effects = new NamedObject("effectLst",new EffectList(reader));
						break;
					case 2:
						effects = new NamedObject("effectDag", new EffectContainer(reader));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public LineProperties() {
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer,
			String localName) {
		writer.writeStartElement(namespaceURI, localName, null);
		
		if (this.line != null) {
			this.line.writeElement("a", writer, "ln");
		}
		if (this.effects != null) {
			// The stored name is looked up again to pick the cast: position 1 means EffectList,
			// position 2 means EffectContainer, and any other name writes nothing.
			switch (ATTRIBUTE_NAMES.indexOf(this.effects.getName())) {
				case 1:
					((EffectList)this.effects.getValue()).writeElement("a", writer, this.effects.getName());
					break;
				case 2:
					((EffectContainer)this.effects.getValue()).writeElement("a", writer, this.effects.getName());
					break;
			}
		}
	
		writer.writeEndElement();
	}
	
	/**
	 * Creates the ln child once and returns it for filling in; a second call throws the package's
	 * Exception.
	 */
	public final LineProperties2 addLine() {
		if (this.line != null) {
			throw(new Exception("Only one <ln> element can be added."));
		}
		else {
			this.line = new LineProperties2();
		}
		return this.line;
	}
	
	public final LineProperties2 getLine() {
		return line;
	}
}
