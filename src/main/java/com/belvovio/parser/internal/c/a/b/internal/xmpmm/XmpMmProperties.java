/*
 * Holds the qualified xmpMM property names, each built by passing the shared prefix and a
 * colon-led local name to StringUtils.concat. XmpMmSchema uses them as keys, and the first four
 * pair the same parts as the literals in its knownProperties map.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmpmm;

import com.belvovio.parser.internal.barcode.core.StringUtils;

public class XmpMmProperties {
    public static final String derivedFrom = StringUtils.concat(new String[]{XmpMmPrefix.prefix, ":DerivedFrom"});
    public static final String documentId = StringUtils.concat(new String[]{XmpMmPrefix.prefix, ":DocumentID"});
    public static final String instanceId = StringUtils.concat(new String[]{XmpMmPrefix.prefix, ":InstanceID"});
    public static final String originalDocumentId = StringUtils.concat(new String[]{XmpMmPrefix.prefix, ":OriginalDocumentID"});
    public static final String renditionClass = StringUtils.concat(new String[]{XmpMmPrefix.prefix, ":RenditionClass"});
    public static final String renditionParams = StringUtils.concat(new String[]{XmpMmPrefix.prefix, ":RenditionParams"});
}
