package com.belvovio.parser.internal.rendering2;

public final class DocumentSecurity 
{
	/**
	 * The DocumentSecurity NONE value indicates that document is not write-protected in any way.
	 */
	public static final int NONE = 0;
	
	/**
	 * The DocumentSecurity PASSWORD_PROTECTED value indicates that document is password protected.
	 */
	public static final int PASSWORD_PROTECTED = 1;
	
	/**
	 * The DocumentSecurity READ_ONLY_RECOMMENDED value indicates that document is recommended
	 * to be opened in read-only mode.
	 */
	public static final int READ_ONLY_RECOMMENDED = 2;
	
	/**
	 * The DocumentSecurity READ_ONLY_ENFORCED value indicates that document is enforced
	 * to be in read-only mode when opened.
	 */
	public static final int READ_ONLY_ENFORCED = 4;
	
	/**
	 * The DocumentSecurity READ_ONLY_EXCEPT_ANNOTATIONS value indicates that document is enforced
	 * to be in read-only mode when opened, except editing annotations is allowed.
	 */
	public static final int READ_ONLY_EXCEPT_ANNOTATIONS = 8;
	
	/**
	 * Count of the named values in getValues, not a bit mask or the highest value.
	 */
	public static final int length = 5;
	
	private DocumentSecurity() 
	{
		// hide constructor for static methods class
	}
	
	/**
	 * Gets name of the specified DocumentSecurity value.
	 *
	 * @param documentSecurity A DocumentSecurity value.
	 * @return String representation of value.
	 */
	public static String getName(int documentSecurity) 
	{
		switch (documentSecurity) 
		{
		case DocumentSecurity.NONE:
			return "NONE";
		case DocumentSecurity.PASSWORD_PROTECTED:
			return "PASSWORD_PROTECTED";
		case DocumentSecurity.READ_ONLY_RECOMMENDED:
			return "READ_ONLY_RECOMMENDED";
		case DocumentSecurity.READ_ONLY_ENFORCED:
			return "READ_ONLY_ENFORCED";
		case DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS:
			return "READ_ONLY_EXCEPT_ANNOTATIONS";
		// Only single values match; a combined mask such as 3 falls through to this text.
		default:
			return "Unknown DocumentSecurity value.";
		}
	}
	
	/**
	 * Returns names of supported DocumentSecurity values.
	 * 
	 * @param documentSecurity
	 *            A DocumentSecurity value.
	 * 
	 * @return names of supported DocumentSecurity values.
	 */
	public static java.util.Set<String> getNames(int documentSecurity) 
	{
		java.util.Set<String> result = new java.util.HashSet<String>();
		
		// NONE is 0, so this test always passes and "NONE" is in every result, even alongside
		// other flags.
		if ((documentSecurity & DocumentSecurity.NONE) == DocumentSecurity.NONE) 
		{
			result.add(DocumentSecurity.getName(DocumentSecurity.NONE));
		}
		
		if ((documentSecurity & DocumentSecurity.PASSWORD_PROTECTED) == DocumentSecurity.PASSWORD_PROTECTED) 
		{
			result.add(DocumentSecurity.getName(DocumentSecurity.PASSWORD_PROTECTED));
		}
		
		if ((documentSecurity & DocumentSecurity.READ_ONLY_RECOMMENDED) == DocumentSecurity.READ_ONLY_RECOMMENDED) 
		{
			result.add(DocumentSecurity.getName(DocumentSecurity.READ_ONLY_RECOMMENDED));
		}
		
		if ((documentSecurity & DocumentSecurity.READ_ONLY_ENFORCED) == DocumentSecurity.READ_ONLY_ENFORCED) 
		{
			result.add(DocumentSecurity.getName(DocumentSecurity.READ_ONLY_ENFORCED));
		}
		
		if ((documentSecurity & DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS) == DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS) 
		{
			result.add(DocumentSecurity.getName(DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS));
		}
		
		return result;
	}
	
	/**
	 * Gets string representation of the specified DocumentSecurity value.
	 *
	 * @param documentSecurity A DocumentSecurity value.
	 * @return String representation of value.
	 */
	public static String toString(int documentSecurity) 
	{
		switch (documentSecurity) 
		{
		case DocumentSecurity.NONE:
			return "None";
		case DocumentSecurity.PASSWORD_PROTECTED:
			return "PasswordProtected";
		case DocumentSecurity.READ_ONLY_RECOMMENDED:
			return "ReadOnlyRecommended";
		case DocumentSecurity.READ_ONLY_ENFORCED:
			return "ReadOnlyEnforced";
		case DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS:
			return "ReadOnlyExceptAnnotations";
		default:
			// Combined masks such as 5 reach here and become "PasswordProtected,
			// ReadOnlyEnforced".
			return toStringSet(documentSecurity);
		}
	}
	
	/**
	 * Returns string representation of supported DocumentSecurity values.
	 * 
	 * @param documentSecurity
	 *            A DocumentSecurity value.
	 * 
	 * @return string representation of supported DocumentSecurity values.
	 */
	public static String toStringSet(int documentSecurity) 
	{
		// A mask with no known bits set gives an empty string, not "None".
		String result = "";
		String separator = "";
		
		for (int iValue : DocumentSecurity.getValues()) 
		{
			// Zero is skipped because 0 & x == 0 for every x, so it would always match.
			if (iValue != 0 && (iValue & documentSecurity) == iValue) 
			{
				result += separator + DocumentSecurity.toString(iValue);
				separator = ", ";
			}
		}
		
		return result;
	}
	
	/**
	 * Converts name to corresponding DocumentSecurity value.
	 *
	 * @param documentSecurityName String representation of a value name.
	 * @return DocumentSecurity value.
	 */
	public static int fromName(String documentSecurityName) 
	{
		if ("NONE".equals(documentSecurityName))
		{
			return DocumentSecurity.NONE;
		}
		
		if ("PASSWORD_PROTECTED".equals(documentSecurityName)) 
		{
			return DocumentSecurity.PASSWORD_PROTECTED;
		}
		
		if ("READ_ONLY_RECOMMENDED".equals(documentSecurityName)) 
		{
			return DocumentSecurity.READ_ONLY_RECOMMENDED;
		}
		
		if ("READ_ONLY_ENFORCED".equals(documentSecurityName)) 
		{
			return DocumentSecurity.READ_ONLY_ENFORCED;
		}
		
		if ("READ_ONLY_EXCEPT_ANNOTATIONS".equals(documentSecurityName)) 
		{
			return DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS;
		}
		
		// Names are matched exactly and case-sensitively; null or any other text throws.
		throw new IllegalArgumentException("Unknown DocumentSecurity name.");
	}
	
	/**
	 * Returns set of DocumentSecurity values from set of names.
	 * 
	 * @param documentSecurityNames
	 *            A set of names of DocumentSecurity values.
	 * 
	 * @return set of DocumentSecurity values from set of names.
	 */
	public static int fromNames(java.util.Set<String> documentSecurityNames) 
	{
		int result = 0;
		
		// An empty set gives 0, which is NONE; an unknown name throws part-way through.
		for (String iName : documentSecurityNames) 
		{
			result = result | DocumentSecurity.fromName(iName);
		}
		
		return result;
	}
	
	/**
	 * A new array is built on each call, so callers may change it freely.
	 */
	public static int[] getValues() 
	{
		return new int[] {
				DocumentSecurity.NONE,
				DocumentSecurity.PASSWORD_PROTECTED,
				DocumentSecurity.READ_ONLY_RECOMMENDED,
				DocumentSecurity.READ_ONLY_ENFORCED,
				DocumentSecurity.READ_ONLY_EXCEPT_ANNOTATIONS
		};
	}
}
