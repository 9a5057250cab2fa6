/*
 * Holds a package's core document properties, a set of text fields and three timestamps, read from
 * an XmlReader2 and written as a "cp" core-properties element with Dublin Core namespaces. The
 * reading constructor chains to the empty one, so every string starts as "" and each date as a
 * copy of DateTime2.MIN_VALUE. The child handler then replaces only the properties present in the
 * input. writeTo treats "" and MIN_VALUE as unset and skips them, so a property read as empty text
 * is not written back. Date fields are mutable objects updated in place with copyTo rather than
 * reassigned.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public final class CoreProperties2 extends ElementBase {
	private String category; 
	private String contentStatus; 
	private String contentType;
	/**
	 * Each date object is allocated once and then filled in place by copyTo, from the constructor,
	 * the parser and the setters. Getters hand out this same instance, so mutating the returned
	 * object changes the stored date.
	 */
	private DateTime2 created = new DateTime2();
	private String creator;
	private String description;
	private String keywords;
	private String lastModifiedBy; 
	private DateTime2 lastPrinted = new DateTime2();
	private DateTime2 modified = new DateTime2();
	private String revision;
	private String subject;
	private String title;

	/**
	 * All three are copies of DateTime2.MIN_VALUE and serve only as starting values in the empty
	 * constructor. Because they equal MIN_VALUE, writeTo skips every date until a real value is
	 * parsed or set.
	 */
	static final DateTime2 minDate = DateTime2.MIN_VALUE.copy();
	static final DateTime2 maxDate = DateTime2.MIN_VALUE.copy();
	static final DateTime2 nullDate = DateTime2.MIN_VALUE.copy();

	/**
	 * Positions 0–15 are the case numbers of the child switch. Identifier (6), language (8) and
	 * version (15) have no field of their own.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable(
			"category", //$NON-NLS-1$
			"contentStatus", //$NON-NLS-1$
			"contentType", //$NON-NLS-1$
			"created", //$NON-NLS-1$
			"creator", //$NON-NLS-1$
			"description", //$NON-NLS-1$
			"identifier", //$NON-NLS-1$
			"keywords", //$NON-NLS-1$
			"language", //$NON-NLS-1$
			"lastModifiedBy", //$NON-NLS-1$
			"lastPrinted", //$NON-NLS-1$
			"modified", //$NON-NLS-1$
			"revision", //$NON-NLS-1$
			"subject", //$NON-NLS-1$
			"title", //$NON-NLS-1$
			// CHECKSTYLE:OFF
			"version");
	// CHECKSTYLE:ON

	public CoreProperties2(XmlReader2 reader) {
		// Runs the empty constructor first, so a property absent from the input stays "" or
		// MIN_VALUE instead of null.
		this();

		readChildren(reader, new ElementBase.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 reader2) {
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					// Takes the first text run. For a non-empty element, the loop keeps reading
					// and appends each further readString result with no separator until node type
					// 15. For example, runs "Annual " and "Report" give "Annual Report". The other
					// text cases repeat this pattern.
					category = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							category = StringHelper.concat(category, reader
									.readString());
						}
					}
					break;
				case 1:
					contentStatus = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							contentStatus = StringHelper.concat(
									contentStatus, reader.readString());
						}
					}
					break;
				case 2:
					contentType = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							contentType = StringHelper.concat(contentType, reader
									.readString());
						}
					}
					break;
				case 3:
					// Moves onto the content node, parses its value with the invariant culture and
					// style 16, and copies the result into the existing created object.
					// lastPrinted and modified follow the same steps.
					reader.read();
					DateTime2.parse(reader.getValue(),
							Cultures.getInvariantCulture(), 16).copyTo(
							created);
					break;
				case 4:
					creator = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							creator = StringHelper.concat(creator, reader.readString());
						}
					}
					break;
				case 5:
					description = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							description = StringHelper.concat(description, reader
									.readString());
						}
					}
					break;
				case 6:
					// The whole identifier element is skipped and false is returned. Language and
					// version are handled the same way.
					reader.skip();
					return false;
				case 7:
					keywords = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							keywords = StringHelper.concat(keywords, reader
									.readString());
						}
					}
					break;
				case 8:
					reader.skip();
					return false;
				case 9:
					lastModifiedBy = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							lastModifiedBy = StringHelper.concat(
									lastModifiedBy, reader.readString());
						}
					}
					break;
				case 10:
					reader.read();
					DateTime2.parse(reader.getValue(),
							Cultures.getInvariantCulture(), 16).copyTo(
							lastPrinted);
					break;
				case 11:
					reader.read();
					DateTime2.parse(reader.getValue(),
							Cultures.getInvariantCulture(), 16).copyTo(
							modified);
					break;
				case 12:
					revision = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							revision = StringHelper.concat(revision, reader
									.readString());
						}
					}
					break;
				case 13:
					subject = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							subject = StringHelper.concat(subject, reader
									.readString());
						}
					}
					break;
				case 14:
					title = reader.readString();
					if (!reader.isEmptyElement()) {
						while (reader.getNodeType() != 15) {
							reader.read();
							title = StringHelper.concat(title, reader.readString());
						}
					}
					break;
				case 15:
					reader.skip();
					return false;
				default:
					return false;
				}
				// Only the text and date cases reach this line to report the child as consumed.
				return true;
			}
		});
	}

	/**
	 * Every string is set to "" and every date to a copy of MIN_VALUE, the values writeTo reads as
	 * "not set".
	 */
	public CoreProperties2() {
		category = "";
		contentStatus = "";

		contentType = "";
		minDate.copyTo(created);
		creator = "";
		description = "";
		keywords = "";
		lastModifiedBy = "";
		
		maxDate.copyTo(lastPrinted);
		nullDate.copyTo(modified);
		revision = "";
		subject = "";
		title = "";
	}

	@Override
	public void writeTo(String namespacePrefix,
			TransitionalUriWriter uriWriter, String localName) {
		// The root element always gets the "cp" prefix and the core-properties namespace.
		// namespacePrefix is not used, and only localName comes from the caller.
		uriWriter
				.writeStartElement(
						"cp", //$NON-NLS-1$
						localName,
						"http://schemas.openxmlformats.org/package/2006/metadata/core-properties"); //$NON-NLS-1$ //$NON-NLS-2$
		// Declares the dc, dcterms, dcmitype and xsi prefixes on the root so the child elements
		// and the xsi:type attributes below can use them.
		uriWriter.writeQualifiedAttribute("xmlns", "dc", null, //$NON-NLS-1$ //$NON-NLS-2$
				"http://purl.org/dc/elements/1.1/"); //$NON-NLS-1$
		uriWriter.writeQualifiedAttribute("xmlns", "dcterms", null, //$NON-NLS-1$ //$NON-NLS-2$
				"http://purl.org/dc/terms/"); //$NON-NLS-1$
		uriWriter.writeQualifiedAttribute("xmlns", "dcmitype", null, //$NON-NLS-1$ //$NON-NLS-2$
				"http://purl.org/dc/dcmitype/"); //$NON-NLS-1$
		uriWriter.writeQualifiedAttribute("xmlns", "xsi", null, //$NON-NLS-1$ //$NON-NLS-2$
				"http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$
		// Each text property is written only when it differs from "". A null set through a setter
		// also differs from "", so it passes this check.
		if (!"".equals(title)) { //$NON-NLS-1$
			// Joins the prefix and local name into a qualified name, for example "dc:" and "title"
			// give "dc:title".
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"dc:", //$NON-NLS-1$
					"title" //$NON-NLS-1$
			}), title);
		}
		if (!"".equals(category)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"category" //$NON-NLS-1$
			}), category);
		}
		if (!"".equals(contentStatus)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"contentStatus" //$NON-NLS-1$
			}), contentStatus);
		}
		if (!"".equals(contentType)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"contentType" //$NON-NLS-1$
			}), contentType);
		}
		if (!"".equals(creator)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"dc:", //$NON-NLS-1$
					"creator" //$NON-NLS-1$
			}), creator);
		}
		if (!"".equals(description)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"dc:", //$NON-NLS-1$
					"description" //$NON-NLS-1$
			}), description);
		}
		if (!"".equals(keywords)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"keywords" //$NON-NLS-1$
			}), keywords);
		}
		if (!"".equals(lastModifiedBy)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"lastModifiedBy" //$NON-NLS-1$
			}), lastModifiedBy);
		}
		if (!"".equals(revision)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"revision" //$NON-NLS-1$
			}), revision);
		}
		// lastPrinted is a plain cp element with milliseconds in its pattern and no xsi:type,
		// unlike created and modified below.
		if (DateTime2.notEquals(lastPrinted, DateTime2.MIN_VALUE)) {
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"cp:", //$NON-NLS-1$
					"lastPrinted" //$NON-NLS-1$
			}), XmlConvert.toString(lastPrinted.copy(),
					"yyyy-MM-ddTHH:mm:ss.fff")); //$NON-NLS-1$
		}
		// created and modified become dcterms elements typed as dcterms:W3CDTF. Their pattern ends
		// in a literal Z and has no fraction of a second.
		if (DateTime2.notEquals(created, DateTime2.MIN_VALUE)) {
			uriWriter.writeStartElement("dcterms", "created", null); //$NON-NLS-1$ //$NON-NLS-2$
			uriWriter.writeQualifiedAttribute("xsi", "type", null, //$NON-NLS-1$ //$NON-NLS-2$
					"dcterms:W3CDTF"); //$NON-NLS-1$
			uriWriter.writeText(XmlConvert.toString(created.copy(),
					"yyyy-MM-ddTHH:mm:ssZ")); //$NON-NLS-1$
			uriWriter.writeEndElement();
		}
		if (DateTime2.notEquals(modified, DateTime2.MIN_VALUE)) {
			uriWriter.writeStartElement("dcterms", "modified", null); //$NON-NLS-1$ //$NON-NLS-2$
			uriWriter.writeQualifiedAttribute("xsi", "type", null, //$NON-NLS-1$ //$NON-NLS-2$
					"dcterms:W3CDTF"); //$NON-NLS-1$
			uriWriter.writeText(XmlConvert.toString(modified.copy(),
					"yyyy-MM-ddTHH:mm:ssZ")); //$NON-NLS-1$
			uriWriter.writeEndElement();
		}
		// Subject is written last, after the dates, so element order in the output is fixed by
		// this method rather than by the input.
		if (!"".equals(subject)) { //$NON-NLS-1$
			uriWriter.writeTextElement(StringHelper.concat(new String[] {
					"dc:", //$NON-NLS-1$
					"subject" //$NON-NLS-1$
			}), subject);
		}
		uriWriter.writeEndElement();
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String value) {
		category = value;
	}

	public final String getContentStatus() {
		return contentStatus;
	}

	public final void setContentStatus(String value) {
		contentStatus = value;
	}

	public final String getContentType() {
		return contentType;
	}

	public final void setContentType(String value) {
		contentType = value;
	}

	/**
	 * Returns the stored object itself rather than a copy.
	 */
	public final DateTime2 getCreated() {
		return created;
	}

	/**
	 * Copies the argument into the existing object instead of keeping a reference to the argument.
	 */
	public final void setCreated(DateTime2 value) {
		value.copyTo(created);
	}

	public final String getCreator() {
		return creator;
	}

	public final void setCreator(String value) {
		creator = value;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final String getKeywords() {
		return keywords;
	}

	public final void setKeywords(String value) {
		keywords = value;
	}

	public final DateTime2 getLastPrinted() {
		return lastPrinted;
	}

	public final void setLastPrinted(DateTime2 value) {
		value.copyTo(lastPrinted);
	}

	public final DateTime2 getModified() {
		return modified;
	}

	public final void setModified(DateTime2 value) {
		value.copyTo(modified);
	}

	public final String getRevision() {
		return revision;
	}

	public final void setRevision(String value) {
		revision = value;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String value) {
		subject = value;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public final void setLastModifiedBy(String value) {
		lastModifiedBy = value;
	}
}
