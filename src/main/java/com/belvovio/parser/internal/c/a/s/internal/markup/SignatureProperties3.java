/*
 * Reads and writes a signature properties element made of an optional xmlns attribute and up to
 * sixteen simple text children, each stored as a String. The reading constructor takes the xmlns
 * attribute through readAttributes. readChildren then passes each child to a handler that picks a
 * field by the child's index in elementNames and gathers the element's text into that field.
 * writeElement emits the start tag, the namespace attribute, each non-null text field as its own
 * child element in a fixed order, and the end tag. Callers can fill or clear fields through the
 * setters, and a field left null is not written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.bundled.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.bundled.office.core.ms.System.Xml.XmlReader2;

/**
 * Signature properties
 */
public class SignatureProperties3 extends OoxmlHelper {

	/**
	 * No field initialisation runs first: every field starts null and stays null unless its
	 * attribute or child is found.
	 */
	public SignatureProperties3(final XmlReader2 reader) {
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Only index 0, the xmlns name, is handled as an attribute. Child names at indexes
				// 1 to 16 that reach this handler return false, like any unknown name.
				switch (elementNames.indexOf(name)) {
					case 0:
						namespace = value;
						break;
					default:
						return false;
				}
				return true;
			}
		});
		// node type 15 marks the end element
		this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Each case below follows the same pattern. A child whose name is not in the
				// table, or is xmlns at index 0, returns false.
				switch (elementNames.indexOf(reader.getLocalName())) {
					case 1:
						// Starts with the first readString result. For a non-empty element, the
						// loop then advances with read and appends each further readString result
						// until the reader sits on an end element. For example, a first chunk ab
						// followed by cd leaves setupId as abcd.
						setupId = reader.readString();
						// A self-closing SetupID element skips the loop, so the field keeps only
						// the first readString result.
						if (!reader.isEmptyElement()) {
							// The loop stops only on node type 15, so it depends on the reader
							// reaching an end element after the text.
							while (reader.getNodeType() != 15) {
								reader.read();
								// StringHelper.concat joins the running value with the next chunk,
								// so text split across several nodes ends up as one string.
								setupId = StringHelper.concat(setupId, reader.readString());
							}
						}
						break;
					case 2:
						// Gathered the same way as SetupID. A repeated SignatureText child
						// replaces the earlier value rather than adding to it.
						signatureText = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureText = StringHelper.concat(signatureText, reader.readString());
							}
						}
						break;
					case 3:
						signatureImage = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureImage = StringHelper.concat(signatureImage, reader.readString());
							}
						}
						break;
					case 4:
						signatureComments = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureComments = StringHelper.concat(signatureComments, reader.readString());
							}
						}
						break;
					case 5:
						// Version, monitor, resolution and colour depth children are kept as raw
						// text, with no numeric parsing.
						windowsVersion = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								windowsVersion = StringHelper.concat(windowsVersion, reader.readString());
							}
						}
						break;
					case 6:
						officeVersion = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								officeVersion = StringHelper.concat(officeVersion, reader.readString());
							}
						}
						break;
					case 7:
						applicationVersion = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								applicationVersion = StringHelper.concat(applicationVersion, reader.readString());
							}
						}
						break;
					case 8:
						monitors = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								monitors = StringHelper.concat(monitors, reader.readString());
							}
						}
						break;
					case 9:
						horizontalResolution = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								horizontalResolution = StringHelper.concat(horizontalResolution, reader.readString());
							}
						}
						break;
					case 10:
						verticalResolution = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								verticalResolution = StringHelper.concat(verticalResolution, reader.readString());
							}
						}
						break;
					case 11:
						colorDepth = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								colorDepth = StringHelper.concat(colorDepth, reader.readString());
							}
						}
						break;
					case 12:
						// Provider id, url and details are likewise kept as plain strings, exactly
						// as gathered.
						signatureProviderId = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureProviderId = StringHelper.concat(signatureProviderId, reader.readString());
							}
						}
						break;
					case 13:
						signatureProviderUrl = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureProviderUrl = StringHelper.concat(signatureProviderUrl, reader.readString());
							}
						}
						break;
					case 14:
						signatureProviderDetails = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureProviderDetails = StringHelper.concat(signatureProviderDetails, reader.readString());
							}
						}
						break;
					case 15:
						signatureType = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								signatureType = StringHelper.concat(signatureType, reader.readString());
							}
						}
						break;
					case 16:
						// This is the last case in the table, and any index beyond 16 falls to
						// default.
						manifestHashAlgorithm = reader.readString();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								manifestHashAlgorithm = StringHelper.concat(manifestHashAlgorithm, reader.readString());
							}
						}
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Leaves every field null, so writing a fresh instance gives an empty element until the
	 * setters fill it.
	 */
	public SignatureProperties3() {
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// The namespace is written as an ordinary attribute named xmlns, carrying whatever value
		// was read or set.
		if (this.namespace != null) {
			writer.writeAttribute("xmlns", this.namespace);
		}
		// Children are written in table order, not in the order they were read, and each one uses
		// an empty prefix.
		if (this.setupId != null) {
			this.writeTextValue("", writer, "SetupID", this.setupId, false);
		}
		if (this.signatureText != null) {
			this.writeTextValue("", writer, "SignatureText", this.signatureText, false);
		}
		if (this.signatureImage != null) {
			this.writeTextValue("", writer, "SignatureImage", this.signatureImage, false);
		}
		if (this.signatureComments != null) {
			this.writeTextValue("", writer, "SignatureComments", this.signatureComments, false);
		}
		if (this.windowsVersion != null) {
			this.writeTextValue("", writer, "WindowsVersion", this.windowsVersion, false);
		}
		if (this.officeVersion != null) {
			this.writeTextValue("", writer, "OfficeVersion", this.officeVersion, false);
		}
		if (this.applicationVersion != null) {
			this.writeTextValue("", writer, "ApplicationVersion", this.applicationVersion, false);
		}
		if (this.monitors != null) {
			this.writeTextValue("", writer, "Monitors", this.monitors, false);
		}
		if (this.horizontalResolution != null) {
			this.writeTextValue("", writer, "HorizontalResolution", this.horizontalResolution, false);
		}
		if (this.verticalResolution != null) {
			this.writeTextValue("", writer, "VerticalResolution", this.verticalResolution, false);
		}
		if (this.colorDepth != null) {
			this.writeTextValue("", writer, "ColorDepth", this.colorDepth, false);
		}
		if (this.signatureProviderId != null) {
			this.writeTextValue("", writer, "SignatureProviderId", this.signatureProviderId, false);
		}
		if (this.signatureProviderUrl != null) {
			this.writeTextValue("", writer, "SignatureProviderUrl", this.signatureProviderUrl, false);
		}
		if (this.signatureProviderDetails != null) {
			this.writeTextValue("", writer, "SignatureProviderDetails", this.signatureProviderDetails, false);
		}
		if (this.signatureType != null) {
			this.writeTextValue("", writer, "SignatureType", this.signatureType, false);
		}
		if (this.manifestHashAlgorithm != null) {
			this.writeTextValue("", writer, "ManifestHashAlgorithm", this.manifestHashAlgorithm, false);
		}
		writer.writeEndElement();
	}
	/**
	 * Setting null removes the xmlns attribute from the written output.
	 */
	public final void setNamespace(String value) {
		this.namespace = value;
	}
	/**
	 * Passing null to any text setter drops that child from the output. An empty string is not
	 * null, so it still reaches writeTextValue.
	 */
	public final void setSetupId(String value) {
		this.setupId = value;
	}
	public final void setSignatureText(String value) {
		this.signatureText = value;
	}
	public final void setSignatureImage(String value) {
		this.signatureImage = value;
	}
	/**
	 * This is the only getter; the other fields can be set but are read back only through
	 * writeElement.
	 */
	public final String getSignatureComments() {
		return this.signatureComments;
	}
	public final void setSignatureComments(String value) {
		this.signatureComments = value;
	}
	public final void setWindowsVersion(String value) {
		this.windowsVersion = value;
	}
	public final void setOfficeVersion(String value) {
		this.officeVersion = value;
	}
	public final void setApplicationVersion(String value) {
		this.applicationVersion = value;
	}
	public final void setMonitors(String value) {
		this.monitors = value;
	}
	public final void setHorizontalResolution(String value) {
		this.horizontalResolution = value;
	}
	public final void setVerticalResolution(String value) {
		this.verticalResolution = value;
	}
	public final void setColorDepth(String value) {
		this.colorDepth = value;
	}
	public final void setSignatureProviderId(String value) {
		this.signatureProviderId = value;
	}
	public final void setSignatureProviderUrl(String value) {
		this.signatureProviderUrl = value;
	}
	public final void setSignatureProviderDetails(String value) {
		this.signatureProviderDetails = value;
	}
	public final void setSignatureType(String value) {
		this.signatureType = value;
	}
	public final void setManifestHashAlgorithm(String value) {
		this.manifestHashAlgorithm = value;
	}

	/**
	 * Every field is null by default, and null means absent on write.
	 */
	private String namespace;
	private String setupId;
	private String signatureText;
	private String signatureImage;
	private String signatureComments;
	private String windowsVersion;
	private String officeVersion;
	private String applicationVersion;
	private String monitors;
	private String horizontalResolution;
	private String verticalResolution;
	private String colorDepth;
	private String signatureProviderId;
	private String signatureProviderUrl;
	private String signatureProviderDetails;
	private String signatureType;
	private String manifestHashAlgorithm;

	/**
	 * Index 0 is the attribute name and indexes 1 to 16 are child element names. These positions
	 * must match the case numbers in both handlers.
	 */
	private static final NameTable elementNames = new NameTable("xmlns",
   "SetupID",
   "SignatureText",
   "SignatureImage",
   "SignatureComments",
   "WindowsVersion",
   "OfficeVersion",
   "ApplicationVersion",
   "Monitors",
   "HorizontalResolution",
   "VerticalResolution",
   "ColorDepth",
   "SignatureProviderId",
   "SignatureProviderUrl",
   "SignatureProviderDetails",
   "SignatureType",
   "ManifestHashAlgorithm");
}
