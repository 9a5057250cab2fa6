/*
 * Holds the qualified attribute keys ResourceRef reads and writes, each built at class load by
 * passing the shared prefix and a colon-led local name to StringHelper.concat.
 */
package com.belvovio.parser.internal.core.shared.base.internal.xmp;

import com.belvovio.parser.internal.core.shared.base.internal.runtime.StringHelper;

class ResourceRefKeys {
    public static final String alternatePathsKey = StringHelper.concat(new String[]{ResourceRefPrefix.prefix, ":alternatePaths"});
    /**
     * The local name is documentID with a capital ID, unlike the getDocumentId accessor.
     */
    public static final String documentIdKey = StringHelper.concat(new String[]{ResourceRefPrefix.prefix, ":documentID"});
    public static final String filePathKey = StringHelper.concat(new String[]{ResourceRefPrefix.prefix, ":filePath"});
    public static final String fromPartKey = StringHelper.concat(new String[]{ResourceRefPrefix.prefix, ":fromPart"});
}
