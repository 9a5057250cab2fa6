/*
 * Collects the namespace URIs for VML, two Office URN vocabularies, package relationships and the
 * WordprocessingML main vocabulary, each named after its usual prefix.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

/**
 * Open XML document namespaces
 */
public class OpenXmlNamespaces {

	public static final String V = "urn:schemas-microsoft-com:vml";
	public static final String O = "urn:schemas-microsoft-com:office:office";
	public static final String W10 = "urn:schemas-microsoft-com:office:word";
	public static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	public static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
}
