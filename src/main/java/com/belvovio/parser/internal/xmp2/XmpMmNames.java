/*
 * Holds the qualified names of the xmpMM properties, each built from the prefix and the local
 * name.
 */
package com.belvovio.parser.internal.xmp2;

import com.belvovio.parser.internal.lib.core.shared.ms.System.StringHelper;

public class XmpMmNames
{
	/**
	 * For example, DOCUMENT_ID becomes "xmpMM:DocumentID".
	 */
	public static final String DERIVED_FROM = StringHelper.concat(new String[] { "xmpMM", ":DerivedFrom" });
	
	public static final String DOCUMENT_ID = StringHelper.concat(new String[] { "xmpMM", ":DocumentID" });
		
	public static final String INSTANCE_ID = StringHelper.concat(new String[] { "xmpMM", ":InstanceID" });
		
	public static final String ORIGINAL_DOCUMENT_ID = StringHelper.concat(new String[] { "xmpMM", ":OriginalDocumentID" });
		
	/**
	 * XmpMmSchema uses DOCUMENT_ID, INSTANCE_ID and ORIGINAL_DOCUMENT_ID as property keys in its
	 * setters.
	 */
	public static final String RENDITION_CLASS = StringHelper.concat(new String[] { "xmpMM", ":RenditionClass" });
	public static final String RENDITION_PARAMS = StringHelper.concat(new String[] { "xmpMM", ":RenditionParams" });
}
