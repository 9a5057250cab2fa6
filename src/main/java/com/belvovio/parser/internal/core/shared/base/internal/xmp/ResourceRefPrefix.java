/*
 * Holds the stRef namespace prefix shared by ResourceRef and its attribute keys.
 */
package com.belvovio.parser.internal.core.shared.base.internal.xmp;

final class ResourceRefPrefix {
    public static final String prefix = "stRef";
}
