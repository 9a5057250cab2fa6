/*
 * Builds the qualified XMP property names by joining the prefix from XmpNamespace to a local name.
 * XmpMetadata uses these names as property keys and as its knownKeys lookup list.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp3;

import com.belvovio.parser.internal.imaging.core.common.internal.system.StringUtils;

public class XmpPropertyNames
{
	/**
	 * concat runs once during class initialization, so each constant is a fixed string such as
	 * xmp:createdate.
	 */
	public static final String CREATE_DATE = StringUtils.concat(XmpNamespace.PREFIX, ":createdate");
	public static final String CREATOR_TOOL = StringUtils.concat(XmpNamespace.PREFIX, ":creatortool");
	public static final String IDENTIFIER = StringUtils.concat(XmpNamespace.PREFIX, ":identifier");
	public static final String LABEL = StringUtils.concat(XmpNamespace.PREFIX, ":label");
	public static final String METADATA_DATE = StringUtils.concat(XmpNamespace.PREFIX, ":metadatadate");
	public static final String MODIFY_DATE = StringUtils.concat(XmpNamespace.PREFIX, ":modifyDate");
	public static final String RATING = StringUtils.concat(XmpNamespace.PREFIX, ":rating");
}
