/*
 * Property keys for the rights namespace, each formed by joining the shared prefix with a colon
 * and a local name, and used by the typed setters of XmpRightsNamespace.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmprights;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class XmpRightsKeys {
    /**
     * Each key is built once, when the class initializes.
     */
    public static final String CERTIFICATE = StringUtils.concat(new String[]{XmpRightsPrefix.NAMESPACE_PREFIX, ":certificate"});
    public static final String MARKED = StringUtils.concat(new String[]{XmpRightsPrefix.NAMESPACE_PREFIX, ":marked"});
    public static final String OWNER = StringUtils.concat(new String[]{XmpRightsPrefix.NAMESPACE_PREFIX, ":owner"});
    public static final String USAGE_TERMS = StringUtils.concat(new String[]{XmpRightsPrefix.NAMESPACE_PREFIX, ":usageterms"});
    public static final String WEB_STATEMENT = StringUtils.concat(new String[]{XmpRightsPrefix.NAMESPACE_PREFIX, ":webstatement"});
}
