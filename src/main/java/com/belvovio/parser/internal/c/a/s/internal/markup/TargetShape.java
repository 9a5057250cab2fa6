/*
 * Holds a spid attribute and at most one target child, chosen from five element kinds and kept as
 * a NamedObject that pairs the element name with its parsed object. One name table serves both the
 * attribute at index 0 and the child names at indexes 1 to 5, and the same indexes drive reading,
 * writing and createTarget. writeTo casts the target back to the class that matches its name and
 * writes it under the "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TargetShape extends OoxmlHelper {
	private String spid;
	private NamedObject target;

	public TargetShape(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Only index 0 ("spid") is handled here, so any attribute whose name matches a
				// child name falls to the default case.
				switch (elementNames.indexOf(name)) {
				case 0: // spid
					spid = value;
					return true;
				default:
					return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 childReader) {
				// Each matching child replaces target, so when several appear the last one read is
				// kept.
				switch (elementNames.indexOf(reader.getName())) {
				case 1:
					target = new NamedObject("bg", new AllSlides(reader));
					return true;
				case 2:
					target = new NamedObject("subSp", new ShapeId(reader));
					return true;
				case 3:
					target = new NamedObject("oleChartEl", new ListLevelElement(reader));
					return true;
				case 4:
					target = new NamedObject("txEl", new RangeElement(reader));
					return true;
				case 5:
					target = new NamedObject("graphicEl", new GraphicElement(reader));
					return true;
				default:
					return false;
				}
			}
		});
	}

	private static final NameTable elementNames = new NameTable("spid", "bg", "subSp", "oleChartEl", "txEl",
			"graphicEl");

	public TargetShape() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		writer.writeMappedAttribute("spid", spid);
		if (target != null) {
			// The stored name selects the cast, so the name and value in a NamedObject must match
			// the pairs created above; a name outside indexes 1 to 5 writes no child.
			switch (elementNames.indexOf(target.getName())) {
			case 1:
				((AllSlides) target.getValue()).writeTo("p", writer, target.getName());
				break;
			case 2:
				((ShapeId) target.getValue()).writeTo("p", writer, target.getName());
				break;
			case 3:
				((ListLevelElement) target.getValue()).writeTo("p", writer, target.getName());
				break;
			case 4:
				((RangeElement) target.getValue()).writeTo("p", writer, target.getName());
				break;
			case 5:
				((GraphicElement) target.getValue()).writeTo("p", writer, target.getName());
				break;
			default:
				break;
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Builds an empty target of the named kind for a caller to fill, and may be used only once per
	 * instance.
	 */
	public final NamedObject createTarget(String name) {
		// Throws instead of replacing an existing target, so a target set by the reader or by
		// setTarget blocks this call.
		if (this.target != null)
			throw new Exception("TargetShape already is initialized.");
		switch (elementNames.indexOf(name)) {
		case 1:
			this.target = new NamedObject("bg", new AllSlides());
			break;
		case 2:
			this.target = new NamedObject("subSp", new ShapeId());
			break;
		case 3:
			this.target = new NamedObject("oleChartEl", new ListLevelElement());
			break;
		case 4:
			this.target = new NamedObject("txEl", new RangeElement());
			break;
		case 5:
			this.target = new NamedObject("graphicEl", new GraphicElement());
			break;
		default:
			// Reached for any unknown name and also for "spid", which sits at index 0 in the
			// table.
			throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
		}
		return this.target;
	}

	public final String getSpid() {
		return spid;
	}

	public final void setSpid(String value) {
		spid = value;
	}

	public final NamedObject getTarget() {
		return target;
	}

	/**
	 * Unlike createTarget, this replaces any current target without a check, including with null.
	 */
	public final void setTarget(NamedObject value) {
		target = value;
	}
}
