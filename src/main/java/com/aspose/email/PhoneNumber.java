package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** 
 Contain the number of a phone with category.
*/
public class PhoneNumber implements Comparable<PhoneNumber>
{
	/** 
	 Gets a value indicating whether this is the preferred number.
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
	 Gets a value of  PhoneNumberCategory type for the contact phone number category
	 Refer the values of PhoneNumberCategory enum to know about the category type.
	*/
	private PhoneNumberCategory category;
	public final PhoneNumberCategory getCategory()
	{
		return category;
	}
	public final void setCategory(PhoneNumberCategory value)
	{
		category = value;
	}

	/** 
	 Gets a value of string type for the contact phone number.
	*/
	private String number;
	public final String getNumber()
	{
		return number;
	}
	public final void setNumber(String value)
	{
		number = value;
	}

	@Override
	public String toString()
	{
		return r.a(StringDecoder.decode(new byte[]{}), new Object[]{this.getCategory(), this.getNumber()});
	}

	@Override
	public int hashCode()
	{
		return this.getNumber() == null ? 0 : this.getNumber().hashCode();
	}

	/** 
	 Returns the hash code of the given phone number.
	*/
	public int hashCode(PhoneNumber obj)
	{
		if (obj == null)
		{
			throw new AsposeArgumentNullException("Parameter can not be null");
		}
		if (!b.b(obj, PhoneNumber.class))
		{
			throw new AsposeArgumentException("Parameter type is not supported");
		}
		return obj.hashCode();
	}

	/** 
	 Compares the string forms of two phone numbers.
	*/
	public final boolean equals(PhoneNumber obj)
	{
		if (obj == null)
		{
			return false;
		}
		return r.e(this.toString(), obj.toString());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (!b.b(obj, PhoneNumber.class))
		{
			return false;
		}
		return equals((PhoneNumber)obj);
	}

	/** 
	 Compares two phone numbers for equality.
	*/
	public final boolean equals(PhoneNumber x, PhoneNumber y)
	{
		if (x == null && y == null)
		{
			return true;
		}
		if (x == null || y == null)
		{
			return false;
		}
		if (!b.b(x, PhoneNumber.class))
		{
			throw new AsposeArgumentException("Parameter type is not supported");
		}
		return x.equals(y);
	}

	public static boolean op_Equality(PhoneNumber a, PhoneNumber b)
	{
		if (a == null && b == null)
		{
			return true;
		}
		if (a == null || b == null)
		{
			return false;
		}
		return a.equals(b);
	}

	public static boolean op_Inequality(PhoneNumber a, PhoneNumber b)
	{
		return !op_Equality(a, b);
	}

	/** 
	 Compares phone numbers by their number.
	*/
	@Override
	public final int compareTo(PhoneNumber obj)
	{
		if (obj == null)
		{
			return 1;
		}
		return r.f(this.getNumber(), obj.getNumber(), (short)3);
	}
}
