package com.belvovio.parser.legacy;

public final class ListItemOptions
{
	/**
	 * Shared default with style 0 and all constructor defaults; ListFormatter uses it for plain
	 * string items.
	 */
	public static final ListItemOptions EMPTY = new ListItemOptions(0);
	
	private final int style;
	private final char bullet;
    private final int depth;
    private final String prefix;
    private final String postfix;

    public ListItemOptions(int style)
	{
        this(style, 0,'\u2022', com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty, ".");
	}
	
	public ListItemOptions(int style, int depth)
	{
        this(style, depth, '\u2022', com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty, ".");
	}

    public ListItemOptions(int style, int depth, char bullet){
        this(style,depth,bullet, com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty, ".");
    }

    /**
     * hashCode calls hashCode on the prefix and postfix, so both must be non-null for these
     * options to be hashed.
     */
    public ListItemOptions(int style, int depth, char bullet, String prefix, String postfix)
	{
		this.style = style;
        this.depth = depth;
        this.prefix = prefix;
        this.postfix = postfix;
        this.bullet = bullet;
	}
	
	public int getStyle()
	{
		return style;
	}
	
	public int getDepth()
	{
		return depth;
	}
	
	public String getPrefix()
	{
		return prefix;
	}
	
	public String getPostfix()
	{
		return postfix;
	}
	
	public char getBullet() { return bullet; }
	
public static boolean op_Equality(ListItemOptions x , ListItemOptions y){
   // Two nulls compare equal through the reference check. A null x with a non-null y gives false
   // without calling equals.
   return com.belvovio.parser.internal.common.port.ms.System.ObjectHelper.referenceEquals(x, y)
                    || !com.belvovio.parser.internal.common.port.ms.System.ObjectHelper.referenceEquals(x, null) && x.equals(y);
}

public static boolean op_Inequality(ListItemOptions x , ListItemOptions y){
   return !op_Equality(x, y);
}

public boolean equals(ListItemOptions other)
{
    return 
    !com.belvovio.parser.internal.common.port.ms.System.ObjectHelper.referenceEquals(other, null)
    && getStyle() == other.getStyle()
    && getDepth() == other.getDepth()
    && com.belvovio.parser.internal.common.port.ms.System.StringHelper.equals(getPrefix(), other.getPrefix())
    && com.belvovio.parser.internal.common.port.ms.System.StringHelper.equals(getPostfix(), other.getPostfix())
    && getBullet() == other.getBullet();
}

@Override 
public boolean equals(Object obj)
{
	// Delegates to the typed overload after Operators.as; a null result there makes that overload
	// return false.
	return equals(com.belvovio.parser.internal.common.port.ms.lang.Operators.as(obj, ListItemOptions.class));
}

@Override
public int hashCode()
{
    // XORs the hashes of the same five fields that equals compares, so equal options always
    // produce equal hashes.
    return getStyle() ^ com.belvovio.parser.internal.common.port.ms.System.Int32Helper.getHashCode(getDepth())
    ^ getPrefix().hashCode() ^ getPostfix().hashCode() ^ com.belvovio.parser.internal.common.port.ms.System.CharHelper.getHashCode(getBullet());
}
}
