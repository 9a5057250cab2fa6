/*
 * Parses one fontconfig XML document, using itself as the callback handler, and reports the first
 * preferred family listed for the target alias. Element starts push lowercased names onto a path
 * stack and element ends pop them, so the joined path follows the current nesting. Text under
 * /fontconfig/alias/family that equals the target sets a flag. Text under
 * /fontconfig/alias/prefer/family seen after that is recorded. Once set, the flag stays set for
 * the rest of the document, and only the first recorded family is kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontfamily;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.StringSource;
import com.belvovio.parser.internal.c.a.s.internal.xml.XmlParser;

/**
 * Parser implementation for FontConfig files. Resolves font alias for Linux.
 */
class FontConfigAliasHandler extends XmlParser implements XmlParser.XmlParserHandler
{
    /**
     * Stack of the lowercased names of the open elements, outermost first.
     */
    private List<String> path = new List<String>();

    private String targetFamily = null;
    private String resolvedFamily = null;

    private boolean inFamilyAlias = false;
    private boolean inPreferFamily = false;
    private boolean matched = false;

    FontConfigAliasHandler(String targetFamily)
    {
        this.targetFamily = targetFamily;
    }

    public void parse(String source)
    {
        // Only the path is cleared, so the alias flag and any recorded family carry over from an
        // earlier parse.
        path.clear();
        parseSource(new StringSource(source), this);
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

    private boolean isElementPath(String elementPath)
    {
        return elementPath.equals(toString());
    }

    private boolean isAliasPath()
    {
        return isElementPath("/fontconfig/alias/family");
    }

    private boolean isPreferPath()
    {
        return isElementPath("/fontconfig/alias/prefer/family");
    }

    /**
     * Joins the stack as /a/b/c. An empty stack gives the empty string.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        for (String s : path)
        {
            builder.append("/").append(s);
        }
        return builder.toString();
    }

    @Override
    public void onStart(XmlParser xmlReader)
    {
        // Do nothing
    }

    @Override
    public void onEnd(XmlParser xmlReader)
    {
        // Do nothing
    }

    @Override
    public void onElementStart(String name, XmlParser.Attributes attributes)
    {
        path.add(name.toLowerCase());
    }

    @Override
    public void onElementEnd(String name)
    {
        path.removeAt(path.size() - 1);
    }

    @Override
    public void onAttribute(String name, String value)
    {
        // Do nothing
    }

    @Override
    public void onText(String text)
    {
        // Only the text is lowercased, so a match relies on targetFamily being given in lowercase.
        if (isAliasPath() && text.toLowerCase().equals(targetFamily))
        {
            inFamilyAlias = true;
        }
        else if (isPreferPath() && inFamilyAlias)
        {
            recordFamily(text);
        }
    }

    @Override
    public void onComment(String text)
    {
        // Do nothing
    }
}
