package com.belvovio.parser.internal.c.a.p.internal.apsrender;

/**
 * The xps namespaces
 */
class XpsNamespaces {
    /**
     * The core properties namespace.
     */
    public final static String CorePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

    /**
     * The signature definitions namespace.
     */
    public final static String SignatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";

    /**
     * The discard control namespace.
     */
    public final static String DiscardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";

    /**
     * The document structure namespace.
     */
    public final static String DocumentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";

    /**
     * The print ticket namespace.
     */
    public final static String PrintTicketNamespace = "http://schemas.microsoft.com/xps/2005/06/printticket";

    /**
     * The required resource namespace.
     */
    public final static String RequiredResourceNamespace = "http://schemas.microsoft.com/xps/2005/06/required-resource";

    /**
     * The restricted font namespace.
     */
    public final static String RestrictedFontNamespace = "http://schemas.microsoft.com/xps/2005/06/restricted-font";

    /**
     * The fixed representation namespace.
     */
    public static final String FixedRepresentationNamespace = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";

    /**
     * The fixed story fragments namespace.
     */
    public static final String StoryFragmentsNamespace = "http://schemas.microsoft.com/xps/2005/06/storyfragments";
}
