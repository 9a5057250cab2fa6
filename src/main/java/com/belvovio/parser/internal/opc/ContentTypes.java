/*
 * Holds MIME content-type strings as shared constants for package parts: general XML, image, and
 * document or font types. The class only carries constants and cannot be instantiated.
 */
package com.belvovio.parser.internal.opc;

public final class ContentTypes
{
    // Misc
    public static final String xml = "application/xml";
    /**
     * This value contains "xml", so FlatPackage.save writes parts of this type as pkg:xmlData text
     * rather than as base64.
     */
    public static final String relationships = "application/vnd.openxmlformats-package.relationships+xml";

    // Images
    public static final String tiff = "image/tiff";
    public static final String bmp = "image/bmp";
    public static final String png = "image/png";
    public static final String gif = "image/gif";
    public static final String jpeg = "image/jpeg";

    public static final String emptyValue1 = "";
    public static final String emptyValue2 = "";
    public static final String emptyValue3 = "";

    public static final String xps = "application/vnd.ms-xpsdocument";
    public static final String pdf = "application/pdf";
    public static final String flash = "application/x-shockwave-flash";
    public static final String obfuscatedFont = "application/vnd.openxmlformats-officedocument.obfuscatedFont";

    private ContentTypes()
    {
    }
}
