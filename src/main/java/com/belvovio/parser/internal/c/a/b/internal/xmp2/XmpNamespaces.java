/*
 * URI constants for the XMP namespaces in common use: XML, RDF, Dublin Core, the xap base, rights
 * and media-management schemas, PDF, Photoshop, graphics and image, and several structure-type
 * namespaces.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

/**
 * Class with commonly used XMP namespaces.
 */
public class  XmpNamespaces
{
	public final static String XML_NS = "http://www.w3.org/XML/1998/namespace";
    /**
     * Refers to XmpConstants.RDF_NS, so both constants hold the same URI.
     */
    public final static String RDF_NS = XmpConstants.RDF_NS;
    public final static String DC_NS = "http://purl.org/dc/elements/1.1/";
    public final static String XAP_NS = "http://ns.adobe.com/xap/1.0/";
    public final static String XAP_RIGHTS_NS = "http://ns.adobe.com/xap/1.0/rights/";
    public final static String XAP_MM_NS = "http://ns.adobe.com/xap/1.0/mm/";
    public final static String DYNAMIC_MEDIA_NS = "http://ns.adobe.com/xmp/1.0/DynamicMedia/";
	public final static String PDF_NS = "http://ns.adobe.com/pdf/1.3/";
	public final static String PHOTOSHOP_NS = "http://ns.adobe.com/photoshop/1.0/";
    public final static  String XAP_GRAPHICS_NS = "http://ns.adobe.com/xap/1.0/g/";
    public final static String XAP_IMG_NS = "http://ns.adobe.com/xap/1.0/g/img/";
    public final static String FONT_TYPE_NS = "http://ns.adobe.com/xap/1.0/sType/Font#";
    public final static String DIMENSIONS_TYPE_NS = "http://ns.adobe.com/xap/1.0/sType/Dimensions#";
    public final static String RESOURCE_REF_TYPE_NS = "http://ns.adobe.com/xap/1.0/sType/ResourceRef#";
    public final static String RESOURCE_EVENT_TYPE_NS = "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#";
    public final static String VERSION_TYPE_NS = "http://ns.adobe.com/xap/1.0/sType/Version#";
}
