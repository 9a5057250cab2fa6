package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * OOXML <contentPart> element.
 */
public class ContentPart extends OoxmlHelper {
	/**
	 * A bwMode of -1 means absent, and writeTo then omits the attribute.
	 */
	private byte bwMode;
	private String rId;

	private NonVisualDrawingProps nvContentPartPr;
	private Transform2D xfrm;
	private ModExtensionList extLst;

	/**
	 * Attribute names. "Element names": "nvContentPartPr", "xfrm", "extLst".
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("p14:bwMode", "r:id", "nvContentPartPr", "xfrm",
			"extLst");

	/**
	 * Parses XML as <contentPart> element.
	 * 
	 * @param reader
	 *            XML reader.
	 */
	public ContentPart(XmlReader2 reader) {
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String key, String value) {
				// Keys are matched together with their prefixes ("p14:bwMode", "r:id"), so the
				// same attribute under a different prefix is not handled.
				switch (ATTRIBUTE_NAMES.indexOf(key)) {
				case 0:
					bwMode = ColorMode.parseMode(value);
					return true;
				case 1:
					rId = value;
					return true;
				default:
					break;
				}
				return false;
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Child indexes 2-4 follow the two attribute names in ATTRIBUTE_NAMES. Reordering
				// that table shifts these cases.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 2:
					nvContentPartPr = new NonVisualDrawingProps(reader);
					break;
				case 3:
					xfrm = new Transform2D(reader);
					break;
				case 4:
					extLst = new ModExtensionList(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Creates empty <contentPart> element.
	 */
	public ContentPart() {
		resetDefaults();
	}

	/**
	 * Initializes instance.
	 */
	private void resetDefaults() {
		bwMode = -1;
	}

	/**
	 * Writes data to specified XML writer as <contentPart> element.
	 * 
	 * @param prefix
	 *            Namespace prefix.
	 * @param writer
	 *            XML writer.
	 * @param localName
	 *            Local name (element tag without namespace prefix).
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (bwMode != -1) {
			writer.writeMappedAttribute("p14:bwMode", ColorMode.formatMode(bwMode));
		}

		// r:id needs the relationships prefix bound. The namespace is declared here only when no
		// enclosing element has bound it already.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
			writer.writeQualifiedAttribute("xmlns", "r", null,
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		// r:id is written on every call, unlike bwMode, which has an absent state.
		writer.writeMappedAttribute("r:id", rId);

		if (nvContentPartPr != null) {
			// Children are written with the p14 prefix in the order nvContentPartPr, xfrm, extLst.
			nvContentPartPr.writeTo("p14", writer, "nvContentPartPr");
		}
		if (xfrm != null) {
			xfrm.writeTo("p14", writer, "xfrm");
		}
		if (extLst != null) {
			extLst.writeTo("p14", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * Creates and adds <nvContentPartPr> element.
	 * 
	 * @return New <nvContentPartPr> element.
	 */
	public final NonVisualDrawingProps addNvContentPartPr() {
		// Only one nvContentPartPr is allowed. A second call throws rather than replacing the
		// element.
		if (nvContentPartPr != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <nvContentPartPr> element can be added.");
		}
		nvContentPartPr = new NonVisualDrawingProps();
		return nvContentPartPr;
	}

	/**
	 * Creates and adds <xfrm> element.
	 * 
	 * @return New <xfrm> element.
	 */
	public final Transform2D addXfrm() {
		// Only one xfrm is allowed. A second call throws rather than replacing the element.
		if (xfrm != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <xfrm> element can be added.");
		}
		xfrm = new Transform2D();
		return xfrm;
	}

	/**
	 * Gets black and white mode for content part (<b>bwMode</b> attribute).
	 */
	public final byte getBwMode() {
		return bwMode;
	}

	/**
	 * Sets black and white mode for content part (<b>bwMode</b> attribute).
	 */
	public final void setBwMode(byte value) {
		bwMode = value;
	}

	/**
	 * Gets relationship ID (<b>r:id</b> attribute).
	 */
	public final String getRId() {
		return rId;
	}

	/**
	 * Sets relationship ID (<b>r:id</b> attribute).
	 */
	public final void parseLong(String value) {
		rId = value;
	}

	/**
	 * Gets non-visual properties NonVisualDrawingProps object (<b>nvContentPartPr</b>
	 * element).
	 */
	public final NonVisualDrawingProps getNvContentPartPr() {
		return nvContentPartPr;
	}

	/**
	 * Gets transformation Transform2D object (<b>xfrm</b> element).
	 */
	public final Transform2D getXfrm() {
		return xfrm;
	}

}
