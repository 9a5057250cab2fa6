/*
 * String and character constants for XMP packets and RDF markup: the xpacket
 * processing-instruction names, their header and trailer text, the x:xmpmeta and rdf element
 * names, and the RDF namespace URI.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

/**
 * Class that contains prefixes, attributes and other constants for the XMP API.
 */
public class  XmpConstants
{
	public final static char NEWLINE = '\n';
	public final static String PACKET_NAME = "xpacket";
	/**
	 * The begin attribute holds the U+FEFF character, matching BOM, and the header ends with
	 * NEWLINE so the next markup starts on a new line.
	 */
	public final static String XPACKET_HEADER = "<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>" + NEWLINE;
	public final static String XPACKET_END_WRITABLE = "<?xpacket end=\"w\"?>";
	public final static String BEGIN = "begin";
	public final static String BOM = "\ufeff";
	public final static String ID = "id";
	public final static String END = "end";
	public final static String READ_ONLY_FLAG = "r";
    public final static String WRITABLE_FLAG = "w";
	/**
	 * Has the same text as XPACKET_END_WRITABLE.
	 */
	public final static String XPACKET_END_WRITABLE_ALT = "<?xpacket end=\"w\"?>";
	/**
	 * The read-only trailer differs from the writable one only in its flag, r instead of w,
	 * matching READ_ONLY_FLAG and WRITABLE_FLAG.
	 */
	public final static String XPACKET_END_READ_ONLY = "<?xpacket end=\"r\"?>";
	public final static String XMPMETA_TAG = "x:xmpmeta";
	public final static String ADOBE_META_NS = "adobe:ns:meta/";
	public final static  String XMPTK_TAG = "x:xmptk";
	public final static String RDF_TAG = "rdf:RDF";
	public final static String XMLNS_RDF = "xmlns:rdf";
	public final static String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	public final static String DESCRIPTION_TAG = "rdf:Description";
	/**
	 * BAG_TAG, SEQ_TAG and ALT_TAG are the container tags that XmpArrayTypeMapper returns for the
	 * three array kinds.
	 */
	public final static String BAG_TAG ="rdf:Bag";
	public final static String SEQ_TAG ="rdf:Seq";
 	public final static String ALT_TAG = "rdf:Alt";
	public final static String LI_TAG = "rdf:li";
	public final static String RESOURCE_ATTR = "rdf:resource";
	public final static String PARSE_TYPE_ATTR = "rdf:parseType";
}
