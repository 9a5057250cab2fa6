/*
 * Holds a theme color scheme: a name, twelve fixed color slots (two dark, two light, six accents,
 * hyperlink and followed hyperlink) and an optional extension list, read from XML and written
 * back. Attributes and child elements are both matched against the one ELEMENT_NAMES table. Index
 * 0 serves only the name attribute and indexes 1 to 13 serve children. writeElement always emits
 * the slots in one fixed order under the "a" prefix, regardless of the order they appeared in the
 * input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorScheme extends OoxmlHelper
{
	private String name;
	private ColorChoice8 dark1;
	private ColorChoice8 light1;
	private ColorChoice8 dark2;
	private ColorChoice8 light2;
	private ColorChoice8 accent1;
	private ColorChoice8 accent2;
	private ColorChoice8 accent3;
	private ColorChoice8 accent4;
	private ColorChoice8 accent5;
	private ColorChoice8 accent6;
	private ColorChoice8 hyperlink;
	private ColorChoice8 followedHyperlink;
	/**
	 * This is the only member writeElement null-checks. It stays null unless an extLst child was
	 * read or setExtLst was called, and it is skipped on write when null.
	 */
	private ExtensionList2 extLst;


	public ColorScheme(final XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// An attribute whose name is a child tag such as dk1 gets an index above 0 and
				// falls to default, so only name is taken from attributes.
				switch (ELEMENT_NAMES.indexOf(name)) {

					case 0:
						ColorScheme.this.name = value;
						return true;

					default:
						return false;

				}

			}
		});

		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 node) {
				// A repeated child tag replaces the earlier value, so the last occurrence wins.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {

					case 1:
						dark1 = new ColorChoice8(reader);
						return true;

					case 2:
						light1 = new ColorChoice8(reader);
						return true;

					case 3:
						dark2 = new ColorChoice8(reader);
						return true;

					case 4:
						light2 = new ColorChoice8(reader);
						return true;

					case 5:
						accent1 = new ColorChoice8(reader);
						return true;

					case 6:
						accent2 = new ColorChoice8(reader);
						return true;

					case 7:
						accent3 = new ColorChoice8(reader);
						return true;

					case 8:
						accent4 = new ColorChoice8(reader);
						return true;

					case 9:
						accent5 = new ColorChoice8(reader);
						return true;

					case 10:
						accent6 = new ColorChoice8(reader);
						return true;

					case 11:
						hyperlink = new ColorChoice8(reader);
						return true;

					case 12:
						followedHyperlink = new ColorChoice8(reader);
						return true;

					case 13:
						extLst = new ExtensionList2(reader);
						return true;

					default:
						return false;
				}

			}
		});
	}

	/**
	 * Fills every color slot with an empty ColorChoice8 so writeElement can call each one without
	 * a null check. name and extLst stay null.
	 */
	public ColorScheme() {
		dark1 = new ColorChoice8();
		light1 = new ColorChoice8();
		dark2 = new ColorChoice8();
		light2 = new ColorChoice8();
		accent1 = new ColorChoice8();
		accent2 = new ColorChoice8();
		accent3 = new ColorChoice8();
		accent4 = new ColorChoice8();
		accent5 = new ColorChoice8();
		accent6 = new ColorChoice8();
		hyperlink = new ColorChoice8();
		followedHyperlink = new ColorChoice8();
	}

	private static final NameTable ELEMENT_NAMES = new NameTable(
			"name",
			"dk1",
			"lt1",
			"dk2",
			"lt2",
			"accent1",
			"accent2",
			"accent3",
			"accent4",
			"accent5",
			"accent6",
			"hlink",
			"folHlink",
			"extLst");

	/**
	 * writeElement needs all twelve color fields non-null. The reader constructor assigns only the
	 * slots present in the input, so a scheme read without, say, lt2 leaves light2 null.
	 */
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("name", this.name);
		dark1.writeElement("a", writer, "dk1");
		light1.writeElement("a", writer, "lt1");
		dark2.writeElement("a", writer, "dk2");
		light2.writeElement("a", writer, "lt2");
		accent1.writeElement("a", writer, "accent1");
		accent2.writeElement("a", writer, "accent2");
		accent3.writeElement("a", writer, "accent3");
		accent4.writeElement("a", writer, "accent4");
		accent5.writeElement("a", writer, "accent5");
		accent6.writeElement("a", writer, "accent6");
		hyperlink.writeElement("a", writer, "hlink");
		followedHyperlink.writeElement("a", writer, "folHlink");
		if (extLst != null)
			extLst.writeElement("a", writer, "extLst");

		writer.writeEndElement();
	}

	/**
	 * The argument is cast to ExtensionList2, so passing another ExtensionBase subtype throws
	 * ClassCastException. Passing null clears the list so it is not written.
	 */
	public final void setExtLst(ExtensionBase extLst) {
		this.extLst = (ExtensionList2)extLst;
	}

	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * The getters return the stored objects themselves, so changes made through them show up in
	 * the next writeElement.
	 */
	public final ColorChoice8 getDark1() {
		return dark1;
	}

	public final ColorChoice8 getLight1() {
		return light1;
	}

	public final ColorChoice8 getDark2() {
		return dark2;
	}

	public final ColorChoice8 getLight2() {
		return light2;
	}

	public final ColorChoice8 getAccent1() {
		return accent1;
	}

	public final ColorChoice8 getAccent2() {
		return accent2;
	}

	public final ColorChoice8 getAccent3() {
		return accent3;
	}

	public final ColorChoice8 getAccent4() {
		return accent4;
	}

	public final ColorChoice8 getAccent5() {
		return accent5;
	}

	public final ColorChoice8 getAccent6() {
		return accent6;
	}

	public final ColorChoice8 getHyperlink() {
		return hyperlink;
	}

	public final ColorChoice8 getFollowedHyperlink() {
		return followedHyperlink;
	}

	public final ExtensionBase getExtLst() {
		return extLst;
	}
}
