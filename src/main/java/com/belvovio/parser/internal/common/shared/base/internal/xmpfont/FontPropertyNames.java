/*
 * Qualified XMP property names for the font element. Each name joins the shared prefix with a
 * colon and a local name, as in stFnt:fontName. FontElement.getName uses these strings as both the
 * opening and the closing tag names of each serialised property line.
 */
package com.belvovio.parser.internal.common.shared.base.internal.xmpfont;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class FontPropertyNames {
    public static final String CHILD_FONT_FILES = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":childFontFiles"});
    public static final String COMPOSITE = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":composite"});
    public static final String FONT_FACE = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":fontFace"});
    public static final String FONT_FAMILY = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":fontFamily"});
    public static final String FONT_FILE_NAME = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":fontFileName"});
    public static final String FONT_NAME = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":fontName"});
    public static final String FONT_TYPE = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":fontType"});
    public static final String VERSION_STRING = StringUtils.concat(new String[]{FontPrefix.PREFIX, ":versionString"});
}
