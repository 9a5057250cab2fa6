package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.io.TextSink;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.XmlException;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamWriter;

/**
 * Represents a writer that provides a fast, non-cached, forward-only way of
 * generating streams that contain XML data.
 */
public abstract class XmlWriter implements IDisposable {
	/**
	 * This class assigns this field only in wrap, on the validating writer it creates there. wrap
	 * treats a null from getSettings as a writer built outside these factory methods.
	 */
	private XmlWriterSettings settings;

	protected XmlWriter() {
	}

	/**
	 * Gets the settings for this instance.
	 * 
	 * @return The settings for this instance.
	 */
	public XmlWriterSettings getSettings() {
		return settings;
	}

	/**
	 * Gets the current prefix for this instance.
	 * 
	 * @return The current prefix for this instance; the base writer returns
	 *         null.
	 */
	public String getPrefix() {
		return null;
	}

	/**
	 * Gets the current depth of the writer.
	 * 
	 * @return The current depth; the base writer returns 0.
	 */
	public int getDepth() {
		return 0;
	}

	public abstract void close();

	/**
	 * Uses no settings, so the stream is written with TextEncoding.getDefault() and createFor
	 * supplies fresh default settings.
	 */
	public static XmlWriter create(Stream output) {
		return XmlWriter.createWithSettings(output, null);
	}

	/**
	 * A null settings object selects the default encoding here and is replaced by new defaults in
	 * createFor.
	 */
	public static XmlWriter createWithSettings(Stream output, XmlWriterSettings settings) {
		TextEncoding encoding;
		if (settings != null)
			encoding = settings.getEncoding();
		else
			encoding = TextEncoding.getDefault();

		return XmlWriter.createFor(new StreamWriter(output, encoding), settings);
	}

	public static XmlWriter createFor(TextSink writer, XmlWriterSettings settings) {
		if (settings == null)
			settings = new XmlWriterSettings();

		// omitXmlDeclaration doubles as the fragment flag, so omitting the declaration also makes
		// the text writer work in fragment mode.
		return createBuffered(writer, settings, settings.getOmitXmlDeclaration());
	}

	/**
	 * The caller's settings are never modified, because they are copied first. The result is
	 * either baseWriter itself or a validating writer wrapped around it.
	 */
	public static XmlWriter wrap(XmlWriter baseWriter, XmlWriterSettings settings) {
		XmlWriterSettings newSettings;

		if (settings == null)
			newSettings = new XmlWriterSettings();
		else
			newSettings = settings.copy();

		XmlWriterSettings baseSettings = baseWriter.getSettings();
		if (baseSettings == null) {
			// If someone sub-classed XmlWriter, then create a wrapping
			// XmlValidatingWriter
			newSettings.setConformanceLevel(2);
			baseWriter = new XmlValidatingWriter(baseWriter);
			baseWriter.settings = newSettings;
		} else {
			// Pick the conformance level the wrapping writer should use,
			// based on the levels of the base writer and the new settings
			int conformanceLevel = baseSettings.getConformanceLevel();

			// With base level 0, the new level is taken as is. With base level 1 or 2, a new level
			// of 0 keeps the base level. Any other base level is kept unchanged.
			switch (baseSettings.getConformanceLevel()) {
			case 0:
				conformanceLevel = newSettings.getConformanceLevel();
				break;

			case 1:
			case 2:
				if (newSettings.getConformanceLevel() != 0)
					conformanceLevel = newSettings.getConformanceLevel();

				break;
			}

			// All other settings should be or'd
			newSettings.mergeWith(baseSettings);

			// If the conformance level of the wrapping writer is different,
			// then create it
			if (baseSettings.getConformanceLevel() != conformanceLevel) {
				baseWriter = new XmlValidatingWriter(baseWriter, false);
				baseWriter.settings = newSettings;
			}
		}

		// When the levels match, the same instance that was passed in is returned, not a new
		// wrapper.
		return baseWriter;
	}

	private static XmlWriter createBuffered(TextSink writer, XmlWriterSettings settings, boolean fragment) {
		if (settings == null)
			settings = new XmlWriterSettings();

		return wrap(new TextXmlWriter(writer, settings, fragment), settings);
	}

	protected void disposeResources(boolean disposing) {
		close();
	}

	@Override
	public void dispose() {
		// disposeResources ignores its flag and always closes the writer.
		disposeResources(false);
	}

	public abstract void flush();

	private void writeAttribute(XmlReader2 reader, boolean defattr) {
		// With defattr false, attributes that the reader marks as default are skipped entirely,
		// including their start and end.
		if (defattr || (!reader.isDefault())) {
			writeStartAttribute(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceURI());

			// Entity references inside the attribute value are written
			// separately from its text
			while (reader.readAttributeValue()) {
				// Only the node types 3 and 5 inside an attribute value are written. Every other
				// piece of the value is dropped.
				switch (reader.getNodeType()) {
				case 3:
					writeText(reader.getValue());
					break;

				case 5:
					writeEntityRef(reader.getName());
					break;

				default:
					// Ignore
					break;
				}
			}

			writeEndAttribute();
		}
	}

	/**
	 * Writes out the attribute with the specified local name and value.
	 * 
	 * @param localName
	 *            The local name of the attribute.
	 * @param value
	 *            The value of the attribute.
	 */
	public void writeAttributeString(String localName, String value) {
		// Written with an empty prefix and a null namespace URI.
		writeAttributeString("", localName, null, value);
	}

	/**
	 * Writes out the attribute with the specified prefix, local name,
	 * namespace URI, and value.
	 * 
	 * @param prefix
	 *            The prefix of the attribute.
	 * @param localName
	 *            The local name of the attribute.
	 * @param ns
	 *            The namespace URI of the attribute.
	 * @param value
	 *            The value of the attribute.
	 */
	public void writeAttributeString(String prefix, String localName, String ns, String value) {
		writeStartAttribute(prefix, localName, ns);

		// A null or empty value still produces the attribute, just with no text between its start
		// and end.
		if (value != null && (value.length() > 0))
			writeText(value);

		writeEndAttribute();
	}

	public abstract void writeCData(String text);

	/**
	 * When overridden in a derived class, writes out a comment <!--...-->
	 * containing the specified text.
	 * 
	 * @param text
	 *            Text to place inside the comment.
	 */
	public abstract void writeComment(String text);

	public abstract void writeDocType(String name, String pubid, String sysid, String subset);

	/**
	 * Writes an element that contains a text value with the specified local
	 * name, namespace URI, and value.
	 * 
	 * @param localName
	 *            The local name of the element.
	 * @param ns
	 *            The namespace URI of the element.
	 * @param value
	 *            The text value of the element.
	 */
	public void writeElementString(String localName, String ns, String value) {
		writeStartElement(localName, ns);

		// A null or empty value still writes the start and end of the element.
		if (value != null && (value.length() > 0))
			writeText(value);

		writeEndElement();
	}

	/**
	 * When overridden in a derived class, closes the attribute started by
	 * writeStartAttribute.
	 */
	public abstract void writeEndAttribute();

	public abstract void writeStartDocument();

	/**
	 * When overridden in a derived class, closes one element.
	 */
	public abstract void writeEndElement();

	/**
	 * When overridden in a derived class, writes out an entity reference as
	 * &name;.
	 * 
	 * @param name
	 *            Name of the entity reference.
	 */
	public abstract void writeEntityRef(String name);

	/**
	 * When overridden in a derived class, closes one element with a full end
	 * tag.
	 */
	public abstract void writeFullEndElement();

	/**
	 * Raw data is not written verbatim by this class. It goes through writeRawValue and then
	 * writeText.
	 */
	public void writeRaw(String data) {
		writeRawValue(data);
	}

	void writeRawValue(String value) {
		// getSettings() must be non-null here, or a NullPointerException is thrown. Only levels 1
		// and 2 run XmlConvert.verifyText.
		switch (getSettings().getConformanceLevel()) {
		case 1:
		case 2:
			XmlConvert.verifyText(value);
			break;
		}

		writeText(value);
	}

	/**
	 * Copies everything from the reader to this writer. If defattr is true,
	 * then default attributes from the DTD are copied. If defattr is false,
	 * then default attributes are only copied if specified explicitly in
	 * the document.
	 * 
	 * @param reader
	 *            XmlReader from which to copy contents.
	 * @param defattr
	 *            True to copy any default attributes which were defined in
	 *            the DTD.
	 */
	public void writeNode(XmlReader2 reader, boolean defattr) {
		if (reader == null)
			throw new ArgumentException();

		// Read state 0 means the reader has not started. The first node is read, and then
		// top-level nodes are written until EOF. Each recursive call advances the reader itself.
		if (reader.getReadState() == 0) {
			reader.read();

			do {
				writeNode(reader, defattr);
			} while (!reader.isEOF());
		} else {
			switch (reader.getNodeType()) {
			case 2:
				// Returns before the final read, so the reader is left on this node.
				return;

			case 1:
				writeStartElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceURI());

				// Write the attributes of the element
				if (reader.hasAttributes()) {
					// Attributes are visited by index. moveToElement must run before
					// isEmptyElement and getDepth, because both refer to the element.
					for (int i = 0; i < reader.getAttributeCount(); i++) {
						reader.moveToAttribute(i);
						writeAttribute(reader, defattr);
					}
					reader.moveToElement();
				}

				// An element read as empty closes with writeEndElement. An element with content
				// closes with writeFullEndElement, even when it has no children.
				if (reader.isEmptyElement()) {
					writeEndElement();
				} else {
					// Shift to children, and write child nodes until we hit the
					// end element
					int fd = reader.getDepth();
					reader.read();
					if (reader.getNodeType() != 15) {
						do {
							writeNode(reader, defattr);
						} while (fd < reader.getDepth());
					}
					writeFullEndElement();
				}
				break;

			case 3:
				writeText(reader.getValue());
				break;

			case 13:
			case 14:
				writeWhitespace(reader.getValue());
				break;

			case 4:
				writeCData(reader.getValue());
				break;

			case 5:
				writeEntityRef(reader.getName());
				break;

			case 17:
			case 7:
				writeProcessingInstruction(reader.getName(), reader.getValue());
				break;

			case 10:
				// The public and system ids come from the "PUBLIC" and "SYSTEM" attributes. The
				// internal subset comes from the node value.
				writeDocType(reader.getName(), reader.getAttribute("PUBLIC"), reader.getAttribute("SYSTEM"),
						reader.getValue());
				break;

			case 8:
				writeComment(reader.getValue());
				break;

			case 15:
				// An end node reached on its own, outside the element branch above, is written as
				// a full end tag.
				writeFullEndElement();
				break;

			// These node types write nothing but are still skipped by the read below.
			case 0:
			case 16:
				break;

			default:
				throw new XmlException(StringHelper.concat(new String[] { "Unexpected node ", reader.getName(),
						" of type ", Enum.getName(XmlNodeType.class, reader.getNodeType()) }));
			}

			// Every handled node is passed exactly once. The loops in this method rely on this to
			// make progress.
			reader.read();
		}
	}

	public abstract void writeProcessingInstruction(String name, String text);

	public abstract void writeNmToken(String name);

	/**
	 * When overridden in a derived class, writes the start of an attribute
	 * with the specified prefix, local name, and namespace URI.
	 * 
	 * @param prefix
	 *            The namespace prefix of the attribute.
	 * @param localName
	 *            The local name of the attribute.
	 * @param ns
	 *            The namespace URI for the attribute.
	 */
	public abstract void writeStartAttribute(String prefix, String localName, String ns);

	/**
	 * Writes a start tag with the specified local name.
	 * 
	 * @param localName
	 *            The local name of the element.
	 */
	public void writeStartElement(String localName) {
		writeStartElement(null, localName, null);
	}

	/**
	 * Writes a start tag with the specified local name and namespace URI.
	 * 
	 * @param localName
	 *            The local name of the element.
	 * @param ns
	 *            The namespace URI of the element.
	 */
	public void writeStartElement(String localName, String ns) {
		writeStartElement(null, localName, ns);
	}

	/**
	 * When overridden in a derived class, writes a start tag with the
	 * specified prefix, local name, and namespace URI.
	 * 
	 * @param prefix
	 *            The namespace prefix of the element.
	 * @param localName
	 *            The local name of the element.
	 * @param ns
	 *            The namespace URI of the element.
	 */
	public abstract void writeStartElement(String prefix, String localName, String ns);

	/**
	 * When overridden in a derived class, writes text content.
	 * 
	 * @param text
	 *            Text to write.
	 */
	public abstract void writeText(String text);

	/**
	 * Writes out the specified white space.
	 * 
	 * @param ws
	 *            The string of white space characters.
	 */
	public abstract void writeWhitespace(String ws);

	/**
	 * Writes the given text content.
	 * 
	 * @param text
	 *            The text to write.
	 */
	public void writeStringText(String text) {
		writeText(text);
	}
}
