/*
 * Builds four qualified tag names by joining the prefix with a colon-suffixed local name, for
 * example xmpGImg plus ":width" gives "xmpGImg:width"; XmpGraphicImage uses them as tag names.
 */
package com.belvovio.parser.internal.xmp;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class XmpImageKeys {
    public static final String FORMAT_KEY = StringUtils.concat(new String[]{XmpImageConstants.PREFIX, ":format"});
    public static final String WIDTH_KEY = StringUtils.concat(new String[]{XmpImageConstants.PREFIX, ":width"});
    public static final String HEIGHT_KEY = StringUtils.concat(new String[]{XmpImageConstants.PREFIX, ":height"});
    public static final String IMAGE_KEY = StringUtils.concat(new String[]{XmpImageConstants.PREFIX, ":image"});
}
