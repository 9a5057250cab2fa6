package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 *  This class represents E-Mail address with its category, routing type and preferred flag.
*/	 
public class EmailAddress extends MailAddress implements Comparable<EmailAddress>
{
	public EmailAddress()
	{
	}

	public EmailAddress(String address)
	{
		super(address);
	}


	public EmailAddress(String address, String displayName)
	{
		super(address, displayName, true);
	}

	/**
	 *  Gets a value indicating whether this instance is preferred. 
	*/	 
	public final boolean getPrefered()
	{
		return prefered;
	}
	public final void setPrefered(boolean value)
	{
		prefered = value;
	}

	/**
	 *  Gets the category.
	*/	 
	public final EmailAddressCategory getCategory()
	{
		return category;
	}
	public final void setCategory(EmailAddressCategory value)
	{
		category = value;
	}

	/**
	 *  Gets the type of the routing.
	*/	 
	public final String getRoutingType()
	{
		return routingType;
	}
	public final void setRoutingType(String value)
	{
		routingType = value;
	}

	/**
	 *  Returns the text built from the category and the mail address. 
	*/	 
	@Override
	public String toString()
	{
		String mailAddress = super.toString();
		return StringHelper.format(StringDecoder.decode(new byte[] {  }), new Object[] { getCategory(), mailAddress });
	}

	/**
	 *  Returns the hash code of the address.
	*/	 
	@Override
	public int hashCode()
	{
		if (getAddress() == null)
			return super.hashCode();
		return getAddress().hashCode();
	}

	/**
	 *  Gets hash code of the given address.
	*/	 
	public final int hashCode(EmailAddress email)
	{
		if (email == null)
		{
			AsposeArgumentNullException exp = new AsposeArgumentNullException("Parameter can not be null");
			throw exp;
		}
		return email.hashCode();
	}

	/**
	 *  Compares current objects to another objects and return are they equal or not.
	*/	 
	@Override
	public boolean equals(Object obj)
	{
		return obj == null
			? false
			: TypeHelper.isInstance(obj, EmailAddress.class)
				? equals((EmailAddress)obj)
				: false;
	}

	/**
	 *  Compares with another email address; returns true if their string representations are equal. 
	*/	 
	public final boolean equals(EmailAddress email)
	{
		return email == null ? false : StringHelper.equals(this.toString(), email.toString());
	}

	/**
	 *  Compares two email addresses; returns true if both are null or their string representations are equal. 
	*/	 
	public final boolean equals(EmailAddress email1, EmailAddress email2)
	{
		if (email1 == null && email2 == null)
			return true;
		else if (email1 != null && email2 != null)
			return email1.equals(email2);
		return false;
	}

	/**
	 *  Compares two email addresses; returns true if both are null or their string representations are equal. 
	*/	 
	public static boolean op_Equality(EmailAddress email1, EmailAddress email2)
	{
		if (email1 == null && email2 == null)
			return true;
		else if (email1 != null && email2 != null)
			return email1.equals(email2);
		return false;
	}

	/**
	 *  Returns the negation of {@link #op_Equality}.
	*/	 
	public static boolean op_Inequality(EmailAddress email1, EmailAddress email2)
	{
		return !(EmailAddress.op_Equality(email1, email2));
	}

	@Override
	public int compareTo(EmailAddress email)
	{
		if (email == null)
			return 1;
		return StringHelper.compare(this.getAddress(), email.getAddress(), (short)3);
	}

	private boolean prefered;
	private EmailAddressCategory category;
	private String routingType;
}
