/*
 * Builds the five stVer element names by joining XmpVersionPrefix.PREFIX with a colon-led property
 * name, so "stVer" and ":modifyDate" give "stVer:modifyDate". XmpVersionInfo uses these as tag
 * names, matching the prefix its constructor registers.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Defines all XMP Version keys.
 */
class XmpVersionKeys {
    public static final String COMMENTS = StringUtils.concat(new String[]{XmpVersionPrefix.PREFIX, ":comments"});
    public static final String EVENT = StringUtils.concat(new String[]{XmpVersionPrefix.PREFIX, ":event"});
    public static final String MODIFIER = StringUtils.concat(new String[]{XmpVersionPrefix.PREFIX, ":modifier"});
    public static final String MODIFY_DATE = StringUtils.concat(new String[]{XmpVersionPrefix.PREFIX, ":modifyDate"});
    public static final String VERSION = StringUtils.concat(new String[]{XmpVersionPrefix.PREFIX, ":version"});
}
