/*
 * Holds MIME media type strings as public string constants, grouped as generic XML and package
 * relationships, raster and vector image formats, whole-document formats, and a font type, so code
 * that reads or sets part content types can compare against one shared set of literal values.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc;

public class MediaTypes {

    public static final String ApplicationXml = "application/xml";
    public static final String RelationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";

    public static final String ImageTiff = "image/tiff";
    public static final String ImageBmp = "image/bmp";
    public static final String ImagePng = "image/png";
    public static final String ImageGif = "image/gif";
    public static final String ImageJpeg = "image/jpeg";
    public static final String ImageEmf = "image/x-emf";
    public static final String ImageWmf = "image/x-wmf";
    public static final String ImagePcz = "image/x-pcz";

    public static final String XpsDocument = "application/vnd.ms-xpsdocument";
    public static final String PdfDocument = "application/pdf";
    public static final String FlashDocument = "application/x-shockwave-flash";

    public static final String ObfuscatedFont = "application/vnd.openxmlformats-officedocument.obfuscatedFont";

}
