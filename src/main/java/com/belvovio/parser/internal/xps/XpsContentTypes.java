/*
 * Maps short part names such as FixedPage or Font to their XPS and package MIME content types. The
 * map is one static dictionary, filled once when the class loads. Callers look up a type by name
 * through getContentType, and the same strings are also public constants for direct use.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IDictionary;

class XpsContentTypes {
    /**
     * Filled only by the static block below; nothing in this class adds or removes entries
     * afterwards.
     */
    private static final IDictionary<String, String> contentTypes = new Dictionary<String, String>();

    static {
            // The constants used here are declared further down, but they are compile-time
            // constant strings. Java gives those their values before any static block runs, so no
            // entry is stored with a null value.
            contentTypes.addItem("CoreProperties", XpsContentTypes.corePropertiesType);
            contentTypes.addItem("FixedDocument", XpsContentTypes.fixedDocumentType);
            contentTypes.addItem("FixedDocumentSequence", XpsContentTypes.fixedDocumentSequenceType);
            contentTypes.addItem("FixedPage", XpsContentTypes.fixedPageType);
            contentTypes.addItem("DiscardControl", XpsContentTypes.discardControlType);
            contentTypes.addItem("DocumentStructure", XpsContentTypes.documentStructureType);
            contentTypes.addItem("Font", XpsContentTypes.fontType);
            contentTypes.addItem("IccProfile", XpsContentTypes.iccProfileType);
            contentTypes.addItem("JpegImage", XpsContentTypes.jpegImageType);
            contentTypes.addItem("ObfuscatedFont", XpsContentTypes.obfuscatedFontType);
            contentTypes.addItem("PngImage", XpsContentTypes.pngImageType);
            contentTypes.addItem("PrintTicket", XpsContentTypes.printTicketType);
            // The key here is RemoteResourceDictionary while the constant is
            // resourceDictionaryType; the two names differ.
            contentTypes.addItem("RemoteResourceDictionary", XpsContentTypes.resourceDictionaryType);
            contentTypes.addItem("StoryFragments", XpsContentTypes.storyFragmentsType);
            contentTypes.addItem("TiffImage", XpsContentTypes.tiffImageType);
            // The thumbnail type is the same image/jpeg string as JpegImage, so two keys share one
            // value.
            contentTypes.addItem("ThumbnailPart", XpsContentTypes.thumbnailType);
            contentTypes.addItem("WdpImage", XpsContentTypes.wdpImageType);
    }

    public static final String corePropertiesType = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String fixedDocumentType = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String fixedDocumentSequenceType = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String fixedPageType = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String discardControlType = "application/vnd.ms-package.xps-discard-control+xml";
    public static final String documentStructureType = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String fontType = "application/vnd.ms-opentype";
    public static final String iccProfileType = "application/vnd.ms-color.iccprofile";
    public static final String jpegImageType = "image/jpeg";
    public static final String obfuscatedFontType = "application/vnd.ms-package.obfuscated-opentype";
    public static final String pngImageType = "image/png";
    public static final String printTicketType = "application/vnd.ms-printing.printticket+xml";
    public static final String resourceDictionaryType = "application/vnd.ms-package.xps-resourcedictionary+xml";
    public static final String storyFragmentsType = "application/vnd.ms-package.xps-storyfragments+xml";
    public static final String tiffImageType = "image/tiff";
    public static final String thumbnailType = "image/jpeg";
    public static final String wdpImageType = "image/vnd.ms-photo";
        
    /**
     * Returns the type for an exact key from the static block; what an unknown or null key yields
     * depends on Dictionary.get_Item.
     */
    static String getContentType(String attributeName)
    {
        return contentTypes.get_Item(attributeName);
    }
}
