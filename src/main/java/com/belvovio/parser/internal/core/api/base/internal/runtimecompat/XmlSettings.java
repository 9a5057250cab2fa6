/*
 * Holds string keys for XML-related settings and two paths derived from them under the system.xml
 * prefix.
 */
package com.belvovio.parser.internal.core.api.base.internal.runtimecompat;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * XML-related settings holder.
 */
public class XmlSettings {
    public static final String xmlReaderKey = "xmlReader";
    public static final String xsltKey = "Xslt";
    public static final String prohibitDefaultResolverKey = "prohibitDefaultResolver";
    public static final String limitXPathComplexityKey = "limitXPathComplexity";
    public static final String enableMemberAccessKey = "enableMemberAccessForXslCompiledTransform";
    public static final String collapseWhiteSpaceKey = "CollapseWhiteSpaceIntoEmptyString";
    public static final String systemXmlPrefix = "system.xml";
    /**
     * Formatting with the invariant culture keeps the result independent of locale, giving
     * "system.xml/xmlReader".
     */
    public static String xmlReaderPath = StringUtils.format(CultureInfo2.getInvariantCulture(), "{0}/{1}", new Object[]{systemXmlPrefix, xmlReaderKey});
    /**
     * Same pattern, giving "system.xml/Xslt"; both path fields are non-final statics, so code
     * elsewhere can reassign them.
     */
    public static String xsltPath = StringUtils.format(CultureInfo2.getInvariantCulture(), "{0}/{1}", new Object[]{systemXmlPrefix, xsltKey});
}
