/*
 * Holds the XMP, RDF and Dublin Core prefixes, namespaces and tag names used when reading and
 * writing metadata, with three null-tolerant string tests.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

class XmpConstants {
    // tags
    public static final String ABOUT = "about";
    public static final String COLON = ":";

    public static final String DC_PREFIX = "dc";
    public static final String DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";
    /**
     * Composed constants are concatenated at compile time, giving "dc:creator", "dc:subject",
     * "dc:description" and "dc:title".
     */
    public static final String DC_CREATOR = DC_PREFIX + COLON + "creator";
    public static final String DC_SUBJECT = DC_PREFIX + COLON + "subject";
    public static final String DESCRIPTION = "description";
    public static final String DC_DESCRIPTION = DC_PREFIX + COLON + DESCRIPTION;
    public static final String DESCRIPTION_NODE = "Description";
    public static final String DC_TITLE = DC_PREFIX + COLON + "title";

    public static final String LANG = "lang";
    public static final String LI = "li";
    public static final String RDF = "RDF";
    public static final String RDF_PREFIX = "rdf";
    public static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String XML_PREFIX = "xml";
    public static final String XML_NAME = "XML";
    public static final String XMLNS = "xmlns";

    public static final String XMP_PREFIX = "xmp";
    public static final String XMPMETA = "xmpmeta";
    public static final String XMP_PACKET_TOKEN = "W5M0MpCehiHzreSzNTczkc9d";
    public static final String XPACKET = "xpacket";
    public static final String XMP_CREATE_DATE = "xmp:CreateDate";
    public static final String XMP_CREATOR_TOOL = "xmp:CreatorTool";
    public static final String XMP_MODIFY_DATE = "xmp:ModifyDate";
    public static final String XAP_NAMESPACE = "http://ns.adobe.com/xap/1.0/";
    public static final String XAP_IMG_NAMESPACE = "http://ns.adobe.com/xap/1.0/g/img/";
    public static final String XMPMM_INSTANCE_ID = "xmpMM:InstanceID";
    public static final String THUMBNAILS = "Thumbnails";
    public static final String IMAGE = "image";
    public static final String XMPMM_PREFIX = "xmpMM";

    /**
     * Null and zero length are treated alike, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(String value) {
        if (value == null)
            return true;
        if (value.length() == 0)
            return true;
        return false;
    }

    public static boolean containsText(String source, String text) {
        // Empty text yields false, unlike String.contains, which finds "" in any string.
        // containsText("dc:title", ":") is true, while containsText(null, ":") and
        // containsText("dc:title", "") are false.
        if (isNullOrEmpty(text))
            return false;
        if (isNullOrEmpty(source))
            return false;
        // 4: ordinal comparison
        return StringHelper.indexOf(source, text, (short) 4) >= 0;
    }

    public static boolean containsChar(String source, char chr) {
        // A null or empty source yields false before any search, so no character is ever found in
        // it.
        if (isNullOrEmpty(source))
            return false;
        return StringHelper.indexOfChar(source, chr) >= 0;
    }
}
