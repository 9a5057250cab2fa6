/*
 * Builds a shared NameIndex of namespace URIs from a list of NamedValueList entries, and holds two
 * character-array constants for writing XML. The index is built once in the static block during
 * class initialization, which Java completes before knownNamespaces can be read.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Strings;

public class OoxmlNamespaces {

	public final static NameIndex knownNamespaces;
	/**
	 * Holds as characters the same namespace URI that the static block builds its entry with local
	 * names from.
	 */
	public static final char[] powerpoint2010Namespace = Strings.toCharArray("http://schemas.microsoft.com/office/powerpoint/2010/main");
	/**
	 * Formats the XML namespace URI into an attribute fragment that declares the xml prefix and
	 * sets xml:space to preserve; the leading space lets it follow an element name or another
	 * attribute directly.
	 */
	static final char[] xmlNamespaceDeclaration = Strings.toCharArray(Strings.format(" xmlns:xml=\"{0}\" xml:space=\"preserve\"",
			new Object[] { "http://www.w3.org/XML/1998/namespace" }));

	static {
		// Entries go into the list in this order and are handed to NameIndex unchanged; the shown
		// code does no sorting of its own.
		List<NamedValueList> xSortedList = new List<NamedValueList>();
		xSortedList.addItem(new NamedValueList("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		xSortedList.addItem(new NamedValueList("http://schemas.openxmlformats.org/presentationml/2006/main"));
		xSortedList.addItem(new NamedValueList("http://schemas.openxmlformats.org/drawingml/2006/main"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/drawing/2007/8/2/chart"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/powerpoint/2016/slidezoom"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/2006/activeX"));
		// Only this entry passes a second argument, an array of two local names; every other entry
		// passes just the URI.
		xSortedList.addItem(
				new NamedValueList("http://schemas.microsoft.com/office/powerpoint/2010/main", new String[] { "transition", "contentPart" }));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/powerpoint/2012/main"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/powerpoint/2015/09/main"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/drawing/2015/9/8/chartex"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/drawing/2015/10/21/chartex"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/drawing/2016/5/10/chartex"));
		xSortedList.addItem(new NamedValueList("http://schemas.microsoft.com/office/drawing/2010/main"));
		knownNamespaces = new NameIndex(xSortedList);
	}
}
