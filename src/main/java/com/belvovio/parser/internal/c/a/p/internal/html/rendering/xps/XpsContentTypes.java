package com.belvovio.parser.internal.c.a.p.internal.html.rendering.xps;

/**
 * Holds only string constants. JPEG_ALT_CONTENT_TYPE has the same value as JPEG_CONTENT_TYPE, so
 * comparing a type against either gives the same result, and a map keyed by these strings holds
 * one entry for both. The core properties type uses the openxmlformats-package namespace of the
 * package format, while the XPS part types use vnd.ms- names.
 */
public class XpsContentTypes
{
    /**
     * Defines the content type of the default core properties part.
     */
    public static final String CORE_PROPERTIES_CONTENT_TYPE = "application/vnd.openxmlformats-package.core-properties+xml";

    /**
     * Defines the content type for fixed-document parts.
     */
    public static final String FIXED_DOCUMENT_CONTENT_TYPE = "application/vnd.ms-package.xps-fixeddocument+xml";

    /**
     * Defines the content type for a fixed-document sequence part.
     */
    public static final String FIXED_DOCUMENT_SEQUENCE_CONTENT_TYPE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";

    /**
     * Defines the content type for a fixed-page part.
     */
    public static final String FIXED_PAGE_CONTENT_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";

    /**
     * Defines the content type for a discard-control part.
     */
    public static final String DISCARD_CONTROL_CONTENT_TYPE = "application/vnd.ms-package.xps-discard-control+xml";

    /**
     * Defines the content type for a document-structure part.
     */
    public static final String DOCUMENT_STRUCTURE_CONTENT_TYPE = "application/vnd.ms-package.xps-documentstructure+xml";

    /**
     * Defines the content type for an Open Type font part.
     */
    public static final String OPENTYPE_CONTENT_TYPE = "application/vnd.ms-opentype";

    /**
     * Defines the content type for an ICC color profile part.
     */
    public static final String ICC_PROFILE_CONTENT_TYPE = "application/vnd.ms-color.iccprofile";

    /**
     * Defines the content type for JPEG image parts.
     */
    public static final String JPEG_CONTENT_TYPE = "image/jpeg";

    /**
     * Defines the content type for obfuscated Open Type font parts.
     */
    public static final String OBFUSCATED_OPENTYPE_CONTENT_TYPE = "application/vnd.ms-package.obfuscated-opentype";

    /**
     * Defines the content type for PNG image parts.
     */
    public static final String PNG_CONTENT_TYPE = "image/png";

    /**
     * Defines the content type for print-ticket parts.
     */
    public static final String PRINT_TICKET_CONTENT_TYPE = "application/vnd.ms-printing.printticket+xml";

    /**
     * Defines the content type for a resource-dictionary part.
     */
    public static final String RESOURCE_DICTIONARY_CONTENT_TYPE = "application/vnd.ms-package.xps-resourcedictionary+xml";

    /**
     * Defines the content type for a story-fragments part.
     */
    public static final String STORY_FRAGMENTS_CONTENT_TYPE = "application/vnd.ms-package.xps-storyfragments+xml";

    /**
     * Defines the content type for TIFF image parts.
     */
    public static final String TIFF_CONTENT_TYPE = "image/tiff";

    /**
     * An alternate JPEG image content type.
     */
    public static final String JPEG_ALT_CONTENT_TYPE = "image/jpeg";

    /**
     * Defines the content type for Photo image parts.
     */
    public static final String WDP_CONTENT_TYPE = "image/vnd.ms-photo";
}
