package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** 
 Represents email address.
*/
public class EmailAddress extends MailAddress implements Comparable<EmailAddress>
{
	/** 
	 Initializes a new instance of the EmailAddress class. 
	*/
	public EmailAddress()
	{
	}

	/** 
	 Initializes a new instance of the EmailAddress class. 
	 
	 @param address The Address property.
	*/
	public EmailAddress(String address)
	{
		super(address);
	}

	/** 
	 Initializes a new instance of the EmailAddress class. 
	 
	 @param address The Address property.
	 @param displayName The DisplayName property.
	*/
	public EmailAddress(String address, String displayName)
	{
		super(address, displayName, true);
	}

	/** 
	 Gets or sets a value indicating that email address is preferred.
	*/
	private boolean prefered;
	public final boolean getPrefered()
	{
		return prefered;
	}
	public final void setPrefered(boolean value)
	{
		prefered = value;
	}

	/** 
	 Gets or sets the category of email address.
	*/
	private EmailAddressCategory category;
	public final EmailAddressCategory getCategory()
	{
		return category;
	}
	public final void setCategory(EmailAddressCategory value)
	{
		category = value;
	}

	/** 
	 Gets or sets routing type of the recipient. The field value is defined by the provider.
	*/
	private String routingType;
	public final String getRoutingType()
	{
		return routingType;
	}
	public final void setRoutingType(String value)
	{
		routingType = value;
	}

	/** 
	 Returns string, that represents the email address.
	 
	 @return EmailAddress string
	*/
	@Override
	public String toString()
	{
		String addr = super.toString();
		return r.a(zbno.a(new byte[]{}), new Object[] { getCategory(), addr });
	}

	/** 
	 Gets hash code for object.
	 
	 @return int.
	*/
	@Override
	public int hashCode()
	{
		return getAddress() == null ? super.hashCode() : getAddress().hashCode();
	}

	/** 
	 Gets hash code for object.
	 
	 @param obj EmailAddress
	 @return HashCode
	*/
	public final int hashCode(EmailAddress obj)
	{
		if (obj == null)
			throw new AsposeArgumentNullException("Parameter can not be null");

		return obj.hashCode();
	}

	/** 
	 Determines whether the specified object is equal to the current object.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current object; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		if (!b.b(obj, EmailAddress.class))
			return false;

		return equals((EmailAddress)obj);
	}

	/** 
	 Checks if current and specified object are equal
	 
	 @param obj EmailAddress
	 @return True if objects are equal
	*/
	public final boolean equals(EmailAddress obj)
	{
		if (obj == null)
			return false;

		return r.e(toString(), obj.toString());
	}

	/** 
	 Checks if two fields are equal.
	 
	 @param x An EmailAddress.
	 @param y An EmailAddress.
	 @return true if address capabilities of x are equal to address capabilities of y; otherwise, false.
	*/
	public final boolean equals(EmailAddress x, EmailAddress y)
	{
		if (x == null && y == null)
			return true;

		if (x != null && y != null)
			return x.equals(y);

		return false;
	}

	/** 
	 Checks if two fields are equal.
	 
	 @param x An EmailAddress.
	 @param y An EmailAddress.
	 @return true if address capabilities of x are equal to address capabilities of y; otherwise, false.
	*/
	public static boolean op_Equality(EmailAddress x, EmailAddress y)
	{
		if (x == null && y == null)
			return true;

		if (x != null && y != null)
			return x.equals(y);

		return false;

	}

	/** 
	 Checks if two fields are not equal.
	 
	 @param x An EmailAddress.
	 @param y An EmailAddress.
	 @return true if address capabilities of x are not equal to address capabilities of y; otherwise, false.
	*/
	public static boolean op_Inequality(EmailAddress x, EmailAddress y)
	{
		return !op_Equality(x, y);
	}

	@Override
	public int compareTo(EmailAddress other)
	{
		if (other == null)
			return 1;

		return r.f(getAddress(), other.getAddress(), (short) 3);
	}
}
