/*
 * Reads a fontconfig XML document and finds the first family named under prefer in the alias whose
 * family text equals the target name. XmlParser drives openElement and closeElement, which push
 * and pop lowercased tag names, so toString yields the current path such as
 * "/fontconfig/alias/family". handleText compares that path with the two constants: a matching
 * family sets inTargetFamily, after which prefer/family text is offered to recordFamily, which
 * keeps only the first value.
 */
package com.belvovio.parser.internal.ext.engine.core.internal.fontdefaults;

import com.belvovio.parser.internal.ext.engine.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.ext.engine.core.internal.io.StringReader2;
import com.belvovio.parser.internal.ext.engine.core.internal.xml.XmlParser;

import java.util.Iterator;

class FontconfigAliasParser extends XmlParser implements XmlParser.ContentHandler
{
	private ObjectList<String> elementPath = new ObjectList<String>();
	private final static String FAMILY_PATH = "/fontconfig/alias/family";
	private final static String PREFER_FAMILY_PATH = "/fontconfig/alias/prefer/family";

	private String targetFamily = null;
	private String resolvedFamily = null;
	private boolean inTargetFamily = false;
	private boolean inPreferFamily = false;
	private boolean matchFound = false;

	/**
	 * The target is compared with lowercased text, so only a lowercase name can match.
	 */
	FontconfigAliasParser(String targetFamilyName)
	{
		targetFamily = targetFamilyName;
	}

	/**
	 * Only the path stack is cleared; a family found by an earlier call stays, since recordFamily
	 * never overwrites it.
	 */
	public void parse(String fileContent)
	{
		elementPath.clear();
		parse(new StringReader2(fileContent), this);
	}
	public String getResolvedFamily()
	{
		return resolvedFamily;
	}

	private void recordFamily(String family)
	{
		if (resolvedFamily == null)
		{
			resolvedFamily = family;
		}
	}

	private boolean isCurrentPath(String path)
	{
		return path.equals(toString());
	}
	private boolean isFamilyPath()
	{
		return isCurrentPath(FAMILY_PATH);
	}
	private boolean isPreferFamilyPath()
	{
		return isCurrentPath(PREFER_FAMILY_PATH);
	}

	/**
	 * Joins the stack as a path, e.g. [fontconfig, alias, prefer, family] gives
	 * "/fontconfig/alias/prefer/family"; an empty stack gives "".
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		Iterator i = elementPath.createIterator();
		while (i.hasNext())
		{
			String name = (String)i.next();
			sb.append("/").append(name);
		}
		return sb.toString();
	}

	public void startParsing(XmlParser parser)
	{
	}

	public void endParsing(XmlParser parser)
	{
	}

    public void openElement(String tag, XmlParser.AttributeList attrs)
	{
		// Lowercasing makes the path match ignore the case of tag names.
		elementPath.add(tag.toLowerCase());
	}

	public void closeElement(String tag)
	{
		// Pops the innermost name, relying on the parser to report closes that match the opens.
		elementPath.removeAt(elementPath.size() - 1);
	}

	public void handleProcessingInstruction(String name, String value)
	{
	}

	/**
	 * Family text is lowercased for the comparison, while prefer text is recorded as written.
	 */
	public void handleText(String text)
	{
		if (isFamilyPath() && text.toLowerCase().equals(targetFamily))
		{
			inTargetFamily = true;
		}
		else if (isPreferFamilyPath() && inTargetFamily)
		{
			recordFamily(text);
		}
	}
    public void handleWhitespace(String s)
	{
	}
}
