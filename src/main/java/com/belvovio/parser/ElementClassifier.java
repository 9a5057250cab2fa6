package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;

/**
 * 
 * Provides FB2 element classification helpers
 * 
 */
class ElementClassifier
{
	/**
	 * 
	 * A static dictionary contains FB2 element classification rules
	 * 
	 */
	private static final Dictionary<String, Integer> elementKinds = buildElementKinds();

	/**
	 * 
	 * Determines whether the element is a container
	 * 
	 * @param name Element name
	 * 
	 * @return Returns true if is container element
	 * 
	 */
	public static boolean isContainerElement(String name)
	{
		// The key is checked first so no lookup is made for names outside the table; kind 0 marks
		// containers.
		return elementKinds.containsKey(name) && elementKinds.get_Item(name) == 0;
	}

	/**
	 * 
	 * Determines whether the element is a text line
	 * 
	 * @param name Element name
	 * 
	 * @return Returns true if is line element
	 * 
	 */
	public static boolean isLineElement(String name)
	{
		return elementKinds.containsKey(name) && elementKinds.get_Item(name) == 1;
	}

	/**
	 * 
	 * Determines whether the element is a table cell
	 * 
	 * @param name Element name
	 * 
	 * @return Returns true if is cell element
	 * 
	 */
	public static boolean isCellElement(String name)
	{
		// td and th are not in the kinds table, so they are neither containers nor line elements.
		return "td".equals(name) || "th".equals(name);
	}

	/**
	 * 
	 * Builds a static dictionary contains FB2 element classification rules
	 * 
	 * @return Returns created static dictionary
	 * 
	 */
	private static Dictionary<String, Integer> buildElementKinds()
	{
		// Kind 0 names become section tokens, kind 1 names are read as one paragraph each; stanza
		// is kind 1, so its verses share one paragraph split by breaks.
		Dictionary<String, Integer> elementKinds = new Dictionary<String, Integer>();
		elementKinds.set_Item("body", 0);
		elementKinds.set_Item("section", 0);
		elementKinds.set_Item("poem", 0);
		elementKinds.set_Item("epigraph", 0);
		elementKinds.set_Item("cite", 0);
		elementKinds.set_Item("title", 0);
		elementKinds.set_Item("subtitle", 0);
		elementKinds.set_Item("annotation", 0);
		elementKinds.set_Item("stanza", 1);
		elementKinds.set_Item("text-author", 1);
		elementKinds.set_Item("p", 1);
		return elementKinds;
	}
}
