/*
 * Schema for the rights namespace that routes property values to the matching XMP value type. The
 * string setProperty rejects a null or empty key and looks up the lowercased key in
 * PROPERTY_TYPES. Index 0 goes through the typed overload as an XmpValue, while index 1 and
 * unknown keys go to the base class as plain strings. The typed setters wrap their arguments as
 * XmpText, XmpValue, XmpArray or LangAlternative and store them under keys from XmpRightsKeys.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmprights;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.LangAlternative;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpArray;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;
import com.belvovio.parser.internal.imaging.core.lib.internal.xmptypes.XmpText;
import com.belvovio.parser.internal.imaging.core.lib.internal.xmptypes.XmpValue;

public final class XmpRightsNamespace extends XmpSchema {

    /**
     * Positions matter: indices 0 and 1 are what the switch in setProperty tests, so reordering or
     * inserting entries changes the routing.
     */
    private static final StringIndexMap PROPERTY_TYPES = new StringIndexMap(
            "xmpRights:marked",
            "xmpRights:usageterms"
    );

    public XmpRightsNamespace() {
        super(XmpRightsPrefix.NAMESPACE_PREFIX, "http://ns.adobe.com/xap/1.0/rights/");
    }

    @Override
    public void setProperty(String key, String value) {
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Key should be provided for XMP Rights Management namespace");
        }
        switch (PROPERTY_TYPES.indexOf(StringUtils.toLower(key))) {
            case 0: // XmpRightsKeys.MARKED
                setProperty(key, new XmpValue(value));
                break;
            case 1: // XmpRightsKeys.USAGE_TERMS
            default:
                super.setProperty(key, value);
                break;
        }
    }

    public final void setCertificate(String url) {
        setProperty(XmpRightsKeys.CERTIFICATE, new XmpText(url));
    }

    public final void setMarked(boolean isMarked) {
        setProperty(XmpRightsKeys.MARKED, new XmpValue(isMarked));
    }

    public final void setOwners(String[] value) {
        XmpArray ownersArr = new XmpArray(0, value);
        setProperty(XmpRightsKeys.OWNER, ownersArr);
    }

    public final void setUsageTerms(LangAlternative value) {
        // Null usage terms are rejected here, unlike in the other setters, which wrap whatever
        // they receive.
        if (value == null) {
            throw new ArgumentNullException2("usageTerms");
        }
        setProperty(XmpRightsKeys.USAGE_TERMS, value);
    }

    public final void setWebStatement(String url) {
        setProperty(XmpRightsKeys.WEB_STATEMENT, new XmpText(url));
    }
}
