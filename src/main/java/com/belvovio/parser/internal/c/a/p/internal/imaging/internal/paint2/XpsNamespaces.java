/*
 * Holds the relationship-type and namespace URIs used in an XPS package, covering core properties,
 * signature definitions, discard control, document structure, print tickets, required resources,
 * restricted fonts, fixed representation and story fragments; like ContentTypes it cannot be
 * instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint2;

final class XpsNamespaces {
    /**
     * This is the only entry under the package relationships schema; the others share one XPS
     * schema base.
     */
    public static final String CORE_PROPERTIES_RELATIONSHIP = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String SIGNATURE_DEFINITIONS = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    public static final String DISCARD_CONTROL = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String DOCUMENT_STRUCTURE = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String PRINT_TICKET = "http://schemas.microsoft.com/xps/2005/06/printticket";
    public static final String REQUIRED_RESOURCE = "http://schemas.microsoft.com/xps/2005/06/required-resource";
    public static final String RESTRICTED_FONT = "http://schemas.microsoft.com/xps/2005/06/restricted-font";
    public static final String FIXED_REPRESENTATION = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    public static final String STORY_FRAGMENTS = "http://schemas.microsoft.com/xps/2005/06/storyfragments";

    private XpsNamespaces() {
    }
}
