/*
 * Represents a customer event category as an immutable value whose text form, hash and equality
 * all come from one displayText computed at construction. Three shared instances cover the
 * birthday, anniversary and custom categories, and the public constructor makes further custom
 * categories that carry a description. op_Equality and op_Inequality add a null-aware comparison
 * on top of equals.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

public class EventCategory
{
    public final static String CUSTOM_VALUE = ByteStringDecoder.decode(new byte[]{});
    public final static String BIRTHDAY_VALUE = ByteStringDecoder.decode(new byte[]{});
    public final static String ANNIVERSARY_VALUE = ByteStringDecoder.decode(new byte[]{});
    
    /**
     * These instances must stay below the three value constants: the constructor reads
     * CUSTOM_VALUE, which would still be null here if the constants came later, and calling equals
     * on it would throw.
     */
    private final static EventCategory BIRTHDAY_CATEGORY = new EventCategory(BIRTHDAY_VALUE, r.a);
    private final static EventCategory ANNIVERSARY_CATEGORY = new EventCategory(ANNIVERSARY_VALUE, r.a);
    private final static EventCategory CUSTOM_CATEGORY = new EventCategory(CUSTOM_VALUE, r.a);
    
    public static EventCategory getBirthday()
    {
    	return BIRTHDAY_CATEGORY;
    }
    
    public static EventCategory getAnniversary()
    {
    	return ANNIVERSARY_CATEGORY;
    }
    
    public static EventCategory getCustom()
    {
    	return CUSTOM_CATEGORY;
    }
    
    private final String value;
    public final String getValue() { return value; }

    private final String description;
    public final String getDescription() { return description; }

    private final int hash;
    private final String displayText;

    EventCategory(String value, String description)
    {
    	this.value = value;
    	this.description = description;
    	
    	// Only a custom category whose description fails the r.a test gets a composed text built
    	// from CUSTOM_VALUE and the description; every other case shows the bare value.
    	if (!CUSTOM_VALUE.equals(getValue()))
    	{
    		this.displayText = getValue();
    	}
    	else if (r.a(getDescription()))
    	{
    		this.displayText = getValue();
    	}
    	else
    	{
    		this.displayText = r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{CUSTOM_VALUE, this.description});
    	}
    	
    	// Cached so that hashCode follows the same text that equals compares; the description
    	// counts only through displayText.
    	this.hash = this.displayText.hashCode();
    }
    
    public EventCategory(String description) {
    	this(CUSTOM_VALUE, description);
	}
    
    @Override
    public String toString()
    {
    	return this.displayText;
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    @Override    
	public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        EventCategory category = b.a(obj, EventCategory.class);
        return category != null && this.equals(category);
    }

    public static boolean op_Equality(
    		EventCategory lhs,
    		EventCategory rhs)
    {
        if (lhs == null && rhs == null) return true;
        if (lhs == null || rhs == null) return false;
        
        return lhs.equals(rhs);
    }

    public static boolean op_Inequality(
    		EventCategory lhs,
    		EventCategory rhs)
    {
        return !EventCategory.op_Equality(lhs, rhs);
    }

	public boolean equals(EventCategory other)
    {
        return other != null && r.e(this.toString(), other.toString());
    }
}
