/*
 * Describes an e-mail address category as a value, an optional description and a display text
 * worked out from them. The text decides toString, hashCode and every equality check, so two
 * distinct instances with the same text are equal. Six shared instances cover the predefined
 * categories, and the public constructor builds a custom category that carries a description.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 *  Represents the category of an {@link EmailAddress}
*/	 
public class EmailAddressCategory
{
	/**
	 * These strings must stay declared above the static instances below, because class
	 * initialization runs in source order and the instances read them in their constructors.
	 */
	public static final String HOME_VALUE  = StringDecoder.decode(new byte[] {  });
	public static final String WORK_VALUE  = StringDecoder.decode(new byte[] {  });
	public static final String CUSTOM_VALUE  = StringDecoder.decode(new byte[] {  });
	public static final String EMAIL_1_VALUE  = StringDecoder.decode(new byte[] {  });
	public static final String EMAIL_2_VALUE  = StringDecoder.decode(new byte[] {  });
	public static final String EMAIL_3_VALUE  = StringDecoder.decode(new byte[] {  });

	public static EmailAddressCategory getHome()
	{
		return home;
	}
	private static final EmailAddressCategory home = new EmailAddressCategory(HOME_VALUE, StringHelper.EMPTY);

	
	public static EmailAddressCategory getWork()
	{
		return work;
	}
	private static final EmailAddressCategory work = new EmailAddressCategory(WORK_VALUE, StringHelper.EMPTY);

	/**
	 *  Represents custom E-Mail address category.
	*/	 
	public static EmailAddressCategory getCustom()
	{
		return custom;
	}
	private static final EmailAddressCategory custom = new EmailAddressCategory(CUSTOM_VALUE, StringHelper.EMPTY);

	
	public static EmailAddressCategory getEmail1()
	{
		return email1;
	}
	private static final EmailAddressCategory email1 = new EmailAddressCategory(EMAIL_1_VALUE, StringHelper.EMPTY);

	
	public static EmailAddressCategory getEmail2()
	{
		return email2;
	}
	private static final EmailAddressCategory email2 = new EmailAddressCategory(EMAIL_2_VALUE, StringHelper.EMPTY);

	
	public static EmailAddressCategory getEmail3()
	{
		return email3;
	}
	private static final EmailAddressCategory email3 = new EmailAddressCategory(EMAIL_3_VALUE, StringHelper.EMPTY);

	public EmailAddressCategory(String value)
	{
		// The argument becomes the description, and the value is fixed to CUSTOM_VALUE, so every
		// category built this way is a custom one.
		this(EmailAddressCategory.CUSTOM_VALUE, value);
	}
	EmailAddressCategory(String value, String description)
	{
		this.value = value;
		this.description = description;

		// A non-custom value, or a custom value with no description, uses the value itself as the
		// text; only a custom value that has a description gets text formatted from CUSTOM_VALUE
		// and that description. A null value fails the first test, so text becomes null and the
		// hash line throws NullPointerException.
		if (EmailAddressCategory.CUSTOM_VALUE.equals(value) == false)
		{
			text = value;
		}
		else if (StringHelper.isNullOrEmpty(description))
		{
			text = value;
		}
		else
		{
			text = StringHelper.format(StringDecoder.decode(new byte[] {  }), new Object[] { CUSTOM_VALUE, description });
		}

		// All fields are final, so the hash of the text is computed once here and matches the
		// text-based equals.
		hash = text.hashCode();
	}

	/**
	 *  Gets the value. 
	*/	 
	public final String getValue()
	{
		return value;
	}

	/**
	 *  Gets the description. 
	*/	 
	public final String getDescription()
	{
		return description;
	}

	/**
	 *  Returns the text of the category. 
	*/	 
	@Override
	public String toString()
	{
		return text;
	}

	/**
	 *  Returns the hash code of the category text.
	*/	 
	@Override
	public int hashCode()
	{
		return hash;
	}

	/**
	 *  Compares current objects to another objects and return are they equal or not.
	*/	 
	@Override
	public boolean equals(Object obj)
	{
		// Any instance whose text matches is equal, whatever its value and description; for
		// example, two custom categories with the same description compare equal.
		return (obj == null) ? false : TypeHelper.isInstance(obj, EmailAddressCategory.class) ? StringHelper.equals(this.toString(), obj.toString()) : false;
	}

	public boolean equals(EmailAddressCategory category)
	{
		return category == null ? false : StringHelper.equals(this.toString(), category.toString());
	}

	public static boolean op_Equality(EmailAddressCategory category1, EmailAddressCategory category2)
	{
		if (category1 == null && category2 == null)
			return true;
		else if (category1 != null && category2 != null)
			return category1.equals(category2);
		return false;
	}

	public static boolean op_Inequality(EmailAddressCategory category1, EmailAddressCategory category2)
	{
		return !EmailAddressCategory.op_Equality(category1, category2);
	}

	private final String value;
	private final String description;
	private final int hash;
	private final String text;
}
