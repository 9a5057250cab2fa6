package com.belvovio.parser.internal.rendering2;

public final class DocumentSplitCriteria 
{
	public static final int NONE = 0;
	
	public static final int PAGE_BREAK = 1;
	
	public static final int COLUMN_BREAK = 2;
	
	public static final int SECTION_BREAK = 4;
	
	public static final int HEADING_PARAGRAPH = 8;
	
	/**
	 * Count of the named values in getValues, not a bit mask or the highest value.
	 */
	public static final int length = 5;
	
	private DocumentSplitCriteria() 
	{
		// hide constructor for static methods class
	}
	
	/**
	 * Gets name of the specified DocumentSplitCriteria value.
	 *
	 * @param documentSplitCriteria A DocumentSplitCriteria value.
	 * @return String representation of value.
	 */
	public static String getName(int documentSplitCriteria) 
	{
		switch (documentSplitCriteria) 
		{
		case DocumentSplitCriteria.NONE:
			return "NONE";
		case DocumentSplitCriteria.PAGE_BREAK:
			return "PAGE_BREAK";
		case DocumentSplitCriteria.COLUMN_BREAK:
			return "COLUMN_BREAK";
		case DocumentSplitCriteria.SECTION_BREAK:
			return "SECTION_BREAK";
		case DocumentSplitCriteria.HEADING_PARAGRAPH:
			return "HEADING_PARAGRAPH";
		default:
			return "Unknown DocumentSplitCriteria value.";
		}
	}
	
	/**
	 * Returns names of supported DocumentSplitCriteria values.
	 * 
	 * @param documentSplitCriteria
	 *            A DocumentSplitCriteria value.
	 * 
	 * @return names of supported DocumentSplitCriteria values.
	 */
	public static java.util.Set<String> getNames(int documentSplitCriteria) 
	{
		java.util.Set<String> result = new java.util.HashSet<String>();
		
		// NONE is 0, so this test always passes and "NONE" is in every result.
		if ((documentSplitCriteria & DocumentSplitCriteria.NONE) == DocumentSplitCriteria.NONE) 
		{
			result.add(DocumentSplitCriteria.getName(DocumentSplitCriteria.NONE));
		}
		
		if ((documentSplitCriteria & DocumentSplitCriteria.PAGE_BREAK) == DocumentSplitCriteria.PAGE_BREAK) 
		{
			result.add(DocumentSplitCriteria.getName(DocumentSplitCriteria.PAGE_BREAK));
		}
		
		if ((documentSplitCriteria & DocumentSplitCriteria.COLUMN_BREAK) == DocumentSplitCriteria.COLUMN_BREAK) 
		{
			result.add(DocumentSplitCriteria.getName(DocumentSplitCriteria.COLUMN_BREAK));
		}
		
		if ((documentSplitCriteria & DocumentSplitCriteria.SECTION_BREAK) == DocumentSplitCriteria.SECTION_BREAK) 
		{
			result.add(DocumentSplitCriteria.getName(DocumentSplitCriteria.SECTION_BREAK));
		}
		
		if ((documentSplitCriteria & DocumentSplitCriteria.HEADING_PARAGRAPH) == DocumentSplitCriteria.HEADING_PARAGRAPH) 
		{
			result.add(DocumentSplitCriteria.getName(DocumentSplitCriteria.HEADING_PARAGRAPH));
		}
		
		return result;
	}
	
	/**
	 * Gets string representation of the specified DocumentSplitCriteria value.
	 *
	 * @param documentSplitCriteria A DocumentSplitCriteria value.
	 * @return String representation of value.
	 */
	public static String toString(int documentSplitCriteria) 
	{
		switch (documentSplitCriteria) 
		{
		case DocumentSplitCriteria.NONE:
			return "None";
		case DocumentSplitCriteria.PAGE_BREAK:
			return "PageBreak";
		case DocumentSplitCriteria.COLUMN_BREAK:
			return "ColumnBreak";
		case DocumentSplitCriteria.SECTION_BREAK:
			return "SectionBreak";
		case DocumentSplitCriteria.HEADING_PARAGRAPH:
			return "HeadingParagraph";
		default:
			// Combined masks such as 3 become "PageBreak, ColumnBreak" here.
			return toStringSet(documentSplitCriteria);
		}
	}
	
	/**
	 * Returns string representation of supported DocumentSplitCriteria values.
	 * 
	 * @param documentSplitCriteria
	 *            A DocumentSplitCriteria value.
	 * 
	 * @return string representation of supported DocumentSplitCriteria values.
	 */
	public static String toStringSet(int documentSplitCriteria) 
	{
		String result = "";
		String separator = "";
		
		for (int iValue : DocumentSplitCriteria.getValues()) 
		{
			// Zero is skipped because it matches any mask; no set bits give an empty string.
			if (iValue != 0 && (iValue & documentSplitCriteria) == iValue) 
			{
				result += separator + DocumentSplitCriteria.toString(iValue);
				separator = ", ";
			}
		}
		
		return result;
	}
	
	/**
	 * Converts name to corresponding DocumentSplitCriteria value.
	 *
	 * @param documentSplitCriteriaName String representation of a value name.
	 * @return DocumentSplitCriteria value.
	 */
	public static int fromName(String documentSplitCriteriaName) 
	{
		if ("NONE".equals(documentSplitCriteriaName)) 
		{
			return DocumentSplitCriteria.NONE;
		}
		
		if ("PAGE_BREAK".equals(documentSplitCriteriaName)) 
		{
			return DocumentSplitCriteria.PAGE_BREAK;
		}
		
		if ("COLUMN_BREAK".equals(documentSplitCriteriaName)) 
		{
			return DocumentSplitCriteria.COLUMN_BREAK;
		}
		
		if ("SECTION_BREAK".equals(documentSplitCriteriaName)) 
		{
			return DocumentSplitCriteria.SECTION_BREAK;
		}
		
		if ("HEADING_PARAGRAPH".equals(documentSplitCriteriaName)) 
		{
			return DocumentSplitCriteria.HEADING_PARAGRAPH;
		}
		
		// Matching is exact and case-sensitive; null also lands here.
		throw new IllegalArgumentException("Unknown DocumentSplitCriteria name.");
	}
	
	/**
	 * Returns set of DocumentSplitCriteria values from set of names.
	 * 
	 * @param documentSplitCriteriaNames
	 *            A set of names of DocumentSplitCriteria values.
	 * 
	 * @return set of DocumentSplitCriteria values from set of names.
	 */
	public static int fromNames(java.util.Set<String> documentSplitCriteriaNames) 
	{
		int result = 0;
		
		for (String iName : documentSplitCriteriaNames) 
		{
			// An empty set gives NONE; flags are ORed, so a duplicate has no further effect.
			result = result | DocumentSplitCriteria.fromName(iName);
		}
		
		return result;
	}
	
	public static int[] getValues() 
	{
		return new int[] {
				DocumentSplitCriteria.NONE,
				DocumentSplitCriteria.PAGE_BREAK,
				DocumentSplitCriteria.COLUMN_BREAK,
				DocumentSplitCriteria.SECTION_BREAK,
				DocumentSplitCriteria.HEADING_PARAGRAPH
		};
	}
}
