package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

@Deprecated
public final class DisplayNameOrdering extends j
{
    /**
     * The display name should be stored in format "prefix first middle last suffix".
     */
    public static final int PrefixFirstMiddleLastSuffix = 0;
    /**
     * The display name should be stored in format "prefix first middle last".
     */
    public static final int PrefixFirstMiddleLast = 1;
    /**
     * The display name should be stored in format "first middle last suffix".
     */
    public static final int FirstMiddleLastSuffix = 2;
    /**
     * The display name should be stored in format "first middle last".
     */
    public static final int FirstMiddleLast = 3;
    /**
     * The display name should be stored in format "prefix first last suffix".
     */
    public static final int PrefixFirstLastSuffix = 4;
    /**
     * The display name should be stored in format "prefix first last".
     */
    public static final int PrefixFirstLast = 5;
    /**
     * The display name should be stored in format "first last suffix".
     */
    public static final int FirstLastSuffix = 6;
    /**
     * The display name should be stored in format "first last".
     */
    public static final int FirstLast = 7;
    /**
     * The display name should be stored in format "prefix last, first middle suffix".
     */
    public static final int PrefixLastFirstMiddleSuffix = 8;
    /**
     * The display name should be stored in format "prefix last, first middle".
     */
    public static final int PrefixLastFirstMiddle = 9;
    /**
     * The display name should be stored in format "last, first middle suffix".
     */
    public static final int LastFirstMiddleSuffix = 10;
    /**
     * The display name should be stored in format "last, first middle".
     */
    public static final int LastFirstMiddle = 11;
    /**
     * The display name should be stored in format "prefix last, first suffix".
     */
    public static final int PrefixLastFirstSuffix = 12;
    /**
     * The display name should be stored in format "prefix last, first".
     */
    public static final int PrefixLastFirst = 13;
    /**
     * The display name should be stored in format "last, first suffix".
     */
    public static final int LastFirstSuffix = 14;
    /**
     * The display name should be stored in format "last, first".
     */
    public static final int LastFirst = 15;
    /**
     * The display name should be stored in format "first".
     */
    public static final int FirstName = 16;
    /**
     * The display name should be stored in format "last".
     */
    public static final int LastName = 17;
    
    private DisplayNameOrdering()
    {
    }

    static
    {
    	register(new com.belvovio.parser.internal.c.a.e.s.j.e(DisplayNameOrdering.class, Integer.class)
    	{
			{
				addConstant(  bdz.a(new byte[] {}) , 0L);
				addConstant(  bdz.a(new byte[] {}) , 1L);
				addConstant(  bdz.a(new byte[] {}) , 2L);
				addConstant(  bdz.a(new byte[] {}) , 3L);
				addConstant(  bdz.a(new byte[] {}) , 4L);
				addConstant(  bdz.a(new byte[] {}) , 5L);
				addConstant(  bdz.a(new byte[] {}) , 6L);
				addConstant(  bdz.a(new byte[] {}) , 7L);
				addConstant(  bdz.a(new byte[] {}) , 8L);
				addConstant(  bdz.a(new byte[] {}) , 9L);
				addConstant(  bdz.a(new byte[] {}) , 10L);
				addConstant(  bdz.a(new byte[] {}) , 11L);
				addConstant(  bdz.a(new byte[] {}) , 12L);
				addConstant(  bdz.a(new byte[] {}) , 13L);
				addConstant(  bdz.a(new byte[] {}) , 14L);
				addConstant(  bdz.a(new byte[] {}) , 15L);
				addConstant(  bdz.a(new byte[] {}) , 16L);
				addConstant(  bdz.a(new byte[] {}) , 17L);
			}
		});
    }
}
