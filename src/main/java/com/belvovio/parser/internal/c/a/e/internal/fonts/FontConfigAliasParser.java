/*
 * Reads fontconfig-style XML to find the preferred family for one target family name. As elements
 * open, their names are pushed, lowercased, onto a path, and they are popped as they close; the
 * joined path decides what each text run means. A family text that equals the target inside an
 * alias sets a flag. The first prefer/family text seen while that flag is set becomes the result.
 */
package com.belvovio.parser.internal.c.a.e.internal.fonts;

import com.belvovio.parser.internal.vendor.core.drawing.internal.io.StringTextReader;
import com.belvovio.parser.internal.vendor.core.drawing.internal.xml.SimpleXmlParser;
import com.belvovio.parser.internal.vendor.core.drawing.system.collections.generic.List;

class FontConfigAliasParser extends SimpleXmlParser implements SimpleXmlParser.ContentHandler {
    /**
     * Holds the open elements, innermost last; toString joins them as "/a/b" for the path
     * comparisons.
     */
    private List<String> elementPath = new List<String>();
    private String targetFamily = null;
    private String resolvedFamily = null;
    private boolean matchedFamily = false;

    private boolean aliasSeen = false;
    private boolean preferSeen = false;

    FontConfigAliasParser(String targetFamily) {
        this.targetFamily = targetFamily;
    }

    public void parseXml(String xmlData) {
        // Only the path is reset here; an earlier result is kept, and setResolvedFamily will not
        // overwrite it.
        this.elementPath.clear();
        parse(new StringTextReader(xmlData), this);
    }

    public String getResolvedFamily() {
        return resolvedFamily;
    }

    private void setResolvedFamily(String value) {
        // The first match wins: later prefer entries are ignored, even those in other matching
        // aliases.
        if (resolvedFamily == null) {
            resolvedFamily = value;
        }
    }

    private boolean pathEquals(String path) {
        return path.equals(this.toString());
    }

    private boolean isFamilyAliasPath() {
        return pathEquals("/fontconfig/alias/family");
    }

    private boolean isPreferFamilyPath() {
        return pathEquals("/fontconfig/alias/prefer/family");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String pathElement : elementPath) {
            sb.append("/").append(pathElement);
        }

        return sb.toString();
    }

    @Override
    public void onStartParsing(SimpleXmlParser parser) {
    }

    @Override
    public void onEndParsing(SimpleXmlParser parser) {
    }

    @Override
    public void onStartElement(String elementName, SimpleXmlParser.AttributeList elementType) {
        this.elementPath.add(elementName.toLowerCase());
    }

    @Override
    public void onEndElement(String elementName) {
        // The check runs before the pop, so it fires when the alias element itself closes, not
        // when one of its children does.
        if (pathEquals("/fontconfig/alias")) {
            this.matchedFamily = false;
        }
        this.elementPath.removeAt(this.elementPath.size() - 1);
    }

    @Override
    public void onProcessingInstruction(String attributeName, String value) {
    }

    @Override
    public void onChars(String characters) {
        // The family text is compared with the target ignoring case.
        // matchedFamily is cleared when each alias closes, so only a prefer in the matching alias
        // resolves.
        if (isFamilyAliasPath() && characters.equalsIgnoreCase(this.targetFamily)) {
            this.matchedFamily = true;
        } else if (isPreferFamilyPath() && matchedFamily) {
            setResolvedFamily(characters);
        }
    }

    @Override
    public void onIgnorableWhitespace(String characters) {
    }
}
