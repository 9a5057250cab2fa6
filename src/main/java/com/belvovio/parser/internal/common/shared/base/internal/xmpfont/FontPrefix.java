/*
 * Namespace prefix shared by the font element and its qualified property names.
 */
package com.belvovio.parser.internal.common.shared.base.internal.xmpfont;

class FontPrefix {
    public static final String PREFIX = "stFnt";
}
