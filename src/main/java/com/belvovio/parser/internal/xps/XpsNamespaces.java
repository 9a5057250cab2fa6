package com.belvovio.parser.internal.xps;

/**
 * Collects XPS namespace and relationship-type URI strings as shared constants, so every
 * comparison uses one spelling.
 */
class XpsNamespaces {

    public static final String FIXED_REPRESENTATION = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";

    /**
     * Core properties use the package relationships namespace rather than the XPS-specific one
     * used by the URIs below.
     */
    public static final String CORE_PROPERTIES = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String SIGNATURE_DEFINITIONS = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    public static final String DISCARD_CONTROL = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String DOCUMENT_STRUCTURE = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String PRINT_TICKET = "http://schemas.microsoft.com/xps/2005/06/printticket";
    public static final String REQUIRED_RESOURCE = "http://schemas.microsoft.com/xps/2005/06/required-resource";
    public static final String RESTRICTED_FONT = "http://schemas.microsoft.com/xps/2005/06/restricted-font";

    /**
     * Holds the same string as FIXED_REPRESENTATION, so either constant matches the same value.
     */
    public static final String FIXED_REPRESENTATION_URI = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    public static final String STORY_FRAGMENTS = "http://schemas.microsoft.com/xps/2005/06/storyfragments";
}
