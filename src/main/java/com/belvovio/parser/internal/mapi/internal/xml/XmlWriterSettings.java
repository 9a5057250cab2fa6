/*
 * Holds the options for an XmlWriter, starting from the defaults set by reset. copy returns a
 * field-by-field clone. mergeWith folds another instance into this one, so a wrapping writer keeps
 * flags the base writer already set.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;

/**
 * Specifies a set of features to support on an XmlWriter that is created by
 * the XmlWriter factory methods.
 */
public final class XmlWriterSettings implements Cloneable {
	private boolean indent;
	private boolean omitXmlDeclaration;
	/**
	 * reset starts this at 2, and mergeWith only overwrites it while it is 0.
	 */
	private int conformanceLevel;
	private TextEncoding encoding;
	private boolean newLineOnAttributes;
	private String indentChars;
	private String newLineChars;
	private boolean closeOutput;
	private int indentSize;
	private boolean checkCharacters;
	private int maxIndentLevel;
	private int depth;

	public XmlWriterSettings() {
		reset();
	}

	public XmlWriterSettings copy() {
		return (XmlWriterSettings) cloneObject();
	}

	/**
	 * The boolean flags are ORed, so a flag set on either side stays set: false here and true in
	 * writerSettings gives true. The conformance level is copied only when this one is 0, so a
	 * level of 2 from reset is kept over the other level.
	 */
	void mergeWith(XmlWriterSettings writerSettings) {
		setOmitXmlDeclaration(getOmitXmlDeclaration() | writerSettings.getOmitXmlDeclaration());
		setCheckCharacters(getCheckCharacters() | writerSettings.getCheckCharacters());
		if (getConformanceLevel() == 0)
			setConformanceLevel(writerSettings.getConformanceLevel());
	}

	public void reset() {
		indent = true;
		omitXmlDeclaration = false;
		conformanceLevel = 2;
		encoding = TextEncoding.getDefault();
		newLineOnAttributes = false;
		indentChars = "  ";
		newLineChars = ContactLabels.NEW_LINE;
		closeOutput = false;
		indentSize = 2;
		checkCharacters = false;
		maxIndentLevel = 3;
	}

	public boolean getIndent() {
		return indent;
	}

	public boolean getOmitXmlDeclaration() {
		return omitXmlDeclaration;
	}

	public void setOmitXmlDeclaration(boolean value) {
		omitXmlDeclaration = value;
	}

	public int getConformanceLevel() {
		return conformanceLevel;
	}

	public void setConformanceLevel(int value) {
		conformanceLevel = value;
	}

	public TextEncoding getEncoding() {
		return encoding;
	}

	public void setEncoding(TextEncoding value) {
		encoding = value;
	}

	public boolean getNewLineOnAttributes() {
		return newLineOnAttributes;
	}

	public void setNewLineOnAttributes(boolean value) {
		newLineOnAttributes = value;
	}

	public String getIndentChars() {
		return indentChars;
	}

	public String getNewLineChars() {
		return newLineChars;
	}

	public boolean getCloseOutput() {
		return closeOutput;
	}

	public int getIndentSize() {
		return indentSize;
	}

	public boolean getCheckCharacters() {
		return checkCharacters;
	}

	public void setCheckCharacters(boolean value) {
		checkCharacters = value;
	}

	int getDepth() {
		return depth;
	}

	/**
	 * Object.clone copies the fields one by one, so the copy shares the same TextEncoding
	 * reference. Because the class implements Cloneable, the exception branch is not expected; if
	 * it runs, the exception is rethrown unchecked.
	 */
	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
