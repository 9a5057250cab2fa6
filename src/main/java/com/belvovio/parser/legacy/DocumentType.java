/*
 * Defines nine integer document-type codes, 0 through 8, and registers the same names and values
 * with EnumBase in a static block; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.parser.legacy;

/**
 * Document type 
 */
public final class DocumentType extends com.belvovio.parser.internal.common.runtime.ms.System.EnumBase
{
	public static final int WordProcessing = 0;
	public static final int Spreadsheet = 1;
	public static final int Presentation = 2;
	public static final int Email = 3;
	public static final int Pdf = 4;
	public static final int Markup = 5;
	public static final int Ebook = 6;
	public static final int Note = 7;
	public static final int Archive = 8;
	
	static 
	{
		// Each constant added here must match a public int field above in both name and value.
		com.belvovio.parser.internal.common.runtime.ms.System.EnumBase.register(new com.belvovio.parser.internal.common.runtime.ms.System.EnumBase.SimpleEnum(DocumentType.class, java.lang.Integer.class) {{
				addConstant("WordProcessing", 0L);
				addConstant("Spreadsheet", 1L);
				addConstant("Presentation", 2L);
				addConstant("Email", 3L);
				addConstant("Pdf", 4L);
				addConstant("Markup", 5L);
				addConstant("Ebook", 6L);
				addConstant("Note", 7L);
				addConstant("Archive", 8L);
		}});
	}

	private DocumentType()
	{
		super();
	}
}
