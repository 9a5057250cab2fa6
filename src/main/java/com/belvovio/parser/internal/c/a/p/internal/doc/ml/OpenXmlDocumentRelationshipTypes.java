/*
 * Holds the relationship-type URIs of an Open XML package as string constants, one for each kind
 * of part a relationship can point at: main document, properties, styles, numbering, fonts, notes,
 * comments, settings and images. Under the Open Packaging Conventions a relationship states its
 * target's role through its Type attribute, so these strings are compared or written exactly as
 * they stand and must keep every character.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

/**
 * Open XML document relationship types
 */
public class OpenXmlDocumentRelationshipTypes {	
	/**
	 * Sits under the package-level relationships root, not the officeDocument root that most
	 * constants here use.
	 */
	public static final String CoreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	public static final String Document = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
	public static final String App = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
	/**
	 * Unlike every other constant here, this URI is not under the openxmlformats schema root.
	 */
	public static final String Customizations = "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
	public static final String Styles = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
	public static final String Numbering = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";
	public static final String FontTable = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable";
	public static final String Font = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";
	public static final String Footnotes = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
	public static final String Endnotes = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
	public static final String Comments = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
	public static final String Settings = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";
	public static final String WebSettings = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings";
	public static final String Image = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
}
