/*
 * Holds relationship-type URI constants for package metadata, digital signatures and thumbnails,
 * for use within this package only.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsrender;

class OpenXmlRelationshipTypes {
    public static final String CORE_PROPERTIES_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/meta data/core-properties";

    public static final String SIGNATURE_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/digit al-signature/signature";
    public static final String SIGNATURE_CERTIFICATE_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/digit al-signature/certificate";
    public static final String SIGNATURE_ORIGIN_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/digit al-signature/origin";

    public static final String THUMBNAIL_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/meta data/thumbnail";
}
