/*
 * Holds the MIME content-type strings for the parts of an XPS package: core properties, the fixed
 * document sequence, documents and pages, fonts, color profiles, images, print tickets, resource
 * dictionaries, story fragments and related parts. The class is final and has a private
 * constructor, so it only supplies constants.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint2;

final class ContentTypes {

    public static final String CORE_PROPERTIES = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String FIXED_DOCUMENT = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String FIXED_DOCUMENT_SEQUENCE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String FIXED_PAGE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String DISCARD_CONTROL = "application/vnd.ms-package.xps-discard-control+xml";
    public static final String DOCUMENT_STRUCTURE = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String OPENTYPE_FONT = "application/vnd.ms-opentype";
    public static final String ICC_PROFILE = "application/vnd.ms-color.iccprofile";
    public static final String JPEG = "image/jpeg";
    public static final String OBFUSCATED_OPENTYPE_FONT = "application/vnd.ms-package.obfuscated-opentype";
    public static final String PNG = "image/png";
    public static final String PRINT_TICKET = "application/vnd.ms-printing.printticket+xml";
    public static final String RESOURCE_DICTIONARY = "application/vnd.ms-package.xps-resourcedictionary+xml";
    public static final String STORY_FRAGMENTS = "application/vnd.ms-package.xps-storyfragments+xml";
    public static final String TIFF = "image/tiff";
    /**
     * This holds the same string as JPEG, so a part typed with either constant carries an
     * identical content type.
     */
    public static final String JPEG_ALT = "image/jpeg";
    public static final String HD_PHOTO = "image/vnd.ms-photo";

    private ContentTypes() {
    }
}
