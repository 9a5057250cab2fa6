/*
 * Public string constants that name the MIME content types of package parts. They cover plain XML,
 * package relationships, the TIFF, BMP, PNG, GIF and JPEG image formats, XPS documents with their
 * fixed documents, fixed pages and document sequences, PDF, Flash and a packaged OpenType font.
 * The class holds no state and no methods, so callers compare or assign these values directly.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc2;

public class ContentTypes {
    public static final String XML = "application/xml";
    public static final String RELATIONSHIPS = "application/vnd.openxmlformats-package.relationships+xml";
    public static final String TIFF = "image/tiff";
    public static final String BMP = "image/bmp";
    public static final String PNG = "image/png";
    public static final String GIF = "image/gif";
    public static final String JPEG = "image/jpeg";
    public static final String EMPTY_TYPE_1 = "";
    public static final String EMPTY_TYPE_2 = "";
    public static final String EMPTY_TYPE_3 = "";
    public static final String XPS_DOCUMENT = "application/vnd.ms-xpsdocument";
    public static final String PDF = "application/pdf";
    public static final String FLASH = "application/x-shockwave-flash";
    public static final String OBFUSCATED_FONT = "application/vnd.ms-package.obfuscated-opentype";
    public static final String XPS_FIXED_DOCUMENT = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String XPS_FIXED_PAGE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String XPS_FIXED_DOCUMENT_SEQUENCE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
}
