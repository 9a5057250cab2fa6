/*
 * Namespace prefix shared by the rights keys and the schema constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmprights;

class XmpRightsPrefix {
    public static final String NAMESPACE_PREFIX = "xmpRights";
}
