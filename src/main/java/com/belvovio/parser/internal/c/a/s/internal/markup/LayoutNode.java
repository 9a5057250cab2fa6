/*
 * Models a diagram layout node: an optional name attribute plus a mixed sequence of child parts.
 * These are algorithm, shape, presOf, constraint list, rule list, forEach, nested layout node,
 * choose block and extension list. Each child is wrapped in a NamedObject tagged with its element
 * name and kept in one list, which preserves the interleaving of different kinds as read.
 * writeElement walks that list, looks each tag up again in ELEMENT_NAMES to pick the cast, and
 * writes every child under the "dgm" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class LayoutNode extends OoxmlHelper
{
	private String name;
	/**
	 * Holds children of every kind together. The tag in each NamedObject decides how the value is
	 * cast and written, so tag and value type must stay paired.
	 */
	private List<NamedObject> children;

	public LayoutNode(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Index 0 is the only attribute accepted. Attributes named like child tags, such
				// as alg, reach default and return false.
				switch (ELEMENT_NAMES.indexOf(name)) {

					case 0:
						LayoutNode.this.name = value;
						return true;

					default:
						return false;

				}

			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 node) {
				// Index 0 (name) has no child case, so an element called name falls to default
				// like any unknown tag.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {

					case 1:
						Algorithm algorithm = new Algorithm(reader);
						children.addItem(new NamedObject("alg", algorithm));

						return true;

					case 2:
						DiagramShape diagramShape = new DiagramShape(reader);
						children.addItem(new NamedObject("shape", diagramShape));

						return true;

					case 3:
						AxisOptions axisOptions = new AxisOptions(reader);
						children.addItem(new NamedObject("presOf", axisOptions));

						return true;

					case 4:
						DiagramContainer diagramContainer = new DiagramContainer(reader);
						children.addItem(new NamedObject("constrLst", diagramContainer));

						return true;

					case 5:
						RuleCollection ruleCollection = new RuleCollection(reader);
						children.addItem(new NamedObject("ruleLst", ruleCollection));

						return true;

					case 6:
						LayoutNode2 layoutNode2 = new LayoutNode2(reader);
						children.addItem(new NamedObject("forEach", layoutNode2));

						return true;

					case 7:
						LayoutNode3 layoutNode3 = new LayoutNode3(reader);
						children.addItem(new NamedObject("layoutNode", layoutNode3));

						return true;

					case 8:
						ChooseBlock chooseBlock = new ChooseBlock(reader);
						children.addItem(new NamedObject("choose", chooseBlock));

						return true;

					case 9:
						ExtensionList2 extensionList2 = new ExtensionList2(reader);
						children.addItem(new NamedObject("extLst", extensionList2));

						return true;

					default:
						return false;

				}

			}
		});
	}

	public LayoutNode() {
		initDefaults();
	}
	private void initDefaults() {
		// An empty string marks the name as unset. writeElement omits the attribute in that case,
		// so a name read as an empty value is dropped as well.
		name = "";
		children = new List<NamedObject>();
	}

	private static final NameTable ELEMENT_NAMES = new NameTable(
			"name",
			"alg",
			"shape",
			"presOf",
			"constrLst",
			"ruleLst",
			"forEach",
			"layoutNode",
			"choose",
			"extLst");


	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		if (!"".equals(this.name))
			writer.writeMappedAttribute("name", this.name);

		Iterator<NamedObject> iterator = children.iterator();
		try {
			while (iterator.hasNext()) {
				NamedObject x = iterator.next();
				// The switch has no default. A NamedObject added through getChildren with a tag
				// outside indexes 1 to 9 is silently not written. A value that does not match its
				// tag, for example a "shape" entry holding something other than a DiagramShape,
				// throws ClassCastException.
				switch (ELEMENT_NAMES.indexOf(x.getName())) {
					case 1:
						((Algorithm)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 2:
						((DiagramShape)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 3:
						((AxisOptions)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 4:
						((DiagramContainer)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 5:
						((RuleCollection)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 6:
						((LayoutNode2)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 7:
						((LayoutNode3)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 8:
						((ChooseBlock)x.getValue()).writeElement("dgm", writer, x.getName());
						break;

					case 9:
						((ExtensionList2)x.getValue()).writeElement("dgm", writer, x.getName());
						break;
				}

			}
		} finally {
			// Runs even when a child write throws, and only disposes iterators that implement
			// IDisposable.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Returns the live list, so entries added here are written by writeElement when their tags
	 * match a case.
	 */
	public final List<NamedObject> getChildren() {
		return children;
	}
}
