package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** 
 Represents email address category.
*/
public class EmailAddressCategory
{
	/** 
	 Home email address.
	*/
	public final static String HOME_VALUE = zbno.a(new byte[]{});
	/** 
	 Work email address.
	*/
	public final static String WORK_VALUE = zbno.a(new byte[]{});
	/** 
	 Custom email address.
	*/
	public final static String CUSTOM_VALUE = zbno.a(new byte[]{});
	/** 
	 Email 1 address.
	*/
	public final static String EMAIL_1_VALUE = zbno.a(new byte[]{});
	/** 
	 Email 2 address.
	*/
	public final static String EMAIL_2_VALUE = zbno.a(new byte[]{});
	/** 
	 Email 3 address.
	*/
	public final static String EMAIL_3_VALUE = zbno.a(new byte[]{});

	private final String value;
	private final String description;
	private final int hash;
	private final String text;
	
	private static final EmailAddressCategory home;
	private static final EmailAddressCategory work;
	private static final EmailAddressCategory custom;
	private static final EmailAddressCategory email1;
	private static final EmailAddressCategory email2;
	private static final EmailAddressCategory email3;
	
	static
	{
		home = new EmailAddressCategory(HOME_VALUE, r.a);
		work = new EmailAddressCategory(WORK_VALUE, r.a);
		custom = new EmailAddressCategory(CUSTOM_VALUE, r.a);
		
		email1 = new EmailAddressCategory(EMAIL_1_VALUE, r.a);
		email2 = new EmailAddressCategory(EMAIL_2_VALUE, r.a);
		email3 = new EmailAddressCategory(EMAIL_3_VALUE, r.a);		
	}

	/** 
	 Home email address category
	*/
	public static EmailAddressCategory getHome()
	{
		return home;
	}
	
	/** 
	 Work email address category
	*/
	public static EmailAddressCategory getWork()
	{
		return work;
	}
	
	/** 
	 Custom email address category
	*/
	public static EmailAddressCategory getCustom()
	{
		return custom;
	}
	
	/** 
	 Email 1 email address category
	*/
	public static EmailAddressCategory getEmail1()
	{
		return email1;
	}
	
	/** 
	 Email 2 email address category
	*/
	public static EmailAddressCategory getEmail2()
	{
		return email2;
	}
	
	/** 
	 Email 3 email address category
	*/
	public static EmailAddressCategory getEmail3()
	{
		return email3;
	}
	
	/** 
	 Initializes a new instance of the EmailAddressCategory class.
	 
	 @param description The category description.
	*/
	public EmailAddressCategory(String description)
	{
		this(CUSTOM_VALUE, description);
	}
	
	
	/** 
	 Initializes a new instance of the EmailAddressCategory class.
	 
	 @param value The category value.
	 @param description The category description.
	*/
	EmailAddressCategory(String value, String description)
	{
		this.value = value;
		this.description = description;
		
		if (!CUSTOM_VALUE.equals(value))
			text = value;
		else
		{
			text = r.a(description) ? value :
				r.a(zbno.a(new byte[]{}), new Object[] { CUSTOM_VALUE, description });
		}

		hash = this.text.hashCode();
	}

	/** 
	 Gets the category value.
	*/
	public final String getValue()
	{
		return value;
	}

	/** 
	 Gets the category description.
	*/
	public final String getDescription()
	{
		return description;
	}
	
	/** 
	 Provides text representation of an object.
	 
	 @return Returns text.
	*/
	@Override
	public String toString()
	{
		return text;
	}
	
	/** 
	 Provides hash value for an object.
	 
	 @return Returns hash value.
	*/
	@Override
	public int hashCode()
	{
		return hash;
	}

	/** 
	 Compares two instances of an object.
	 
	 @param obj The object to compare with.
	 @return Return equality of this and another object.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		
		if (!b.b(obj, EmailAddressCategory.class))
			return false;
		
		return r.e(toString(), obj.toString());
	}

	/** 
	 Compares two instances of an object.
	 
	 @param that The object to compare with.
	 @return Return equality of this and another object.
	*/
	public boolean equals(EmailAddressCategory that)
	{
		if (that == null)
			return false;
		
		return r.e(toString(), that.toString());
	}
	
	public static boolean op_Equality(EmailAddressCategory addressCategory1, EmailAddressCategory addressCategory2)
	{
		if (addressCategory1 == null && addressCategory2 == null)
			return true;

		if (addressCategory1 != null && addressCategory2 != null)
			return addressCategory1.equals(addressCategory2);

		return false;
	}

	public static boolean op_Inequality(EmailAddressCategory addressCategory1, EmailAddressCategory addressCategory2)
	{
		return !op_Equality(addressCategory1, addressCategory2);
	}
}
