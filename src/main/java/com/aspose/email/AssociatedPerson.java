package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/** 
 <p>Stores information about associated person.</p>
*/
public class AssociatedPerson implements Comparable<AssociatedPerson>
{
	private AssociatedPersonCategory category;
	private String name;
	private boolean preferred;
	
	/** 
	 <p>Indicates if this associated person is preferred from other </p>
	*/
	public final boolean getPrefered()
	{
		return preferred;
	}
	
	/** 
	 <p>Indicates if this associated person is preferred from other </p>
	*/
	public final void setPrefered(boolean value)
	{
		preferred = value;
	}
	
	/** 
	 <p>Gets the predefined category of this associated person.</p>
	*/
	public final AssociatedPersonCategory getCategory()
	{
		return category;
	}
	
	/** 
	 <p>Sets the predefined category of this associated person.</p>
	*/
	public final void setCategory(AssociatedPersonCategory value)
	{
		category = value;
	}
	
	/** 
	 <p>Gets the name description of this associated person.</p>
	*/
	public final String getName()
	{
		return name;
	}
	
	/** 
	 <p>Sets the name description of this associated person.</p>
	*/
	public final void setName(String value)
	{
		name = value;
	}
	
	/** 
	 <p>Returns string representation of this associated person.</p>
	 
	 @return String representation of this associated person.
	*/
	@Override
	public String toString()
	{
		return r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{getCategory(), getName()});
	}
	
	@Override
	public int hashCode()
	{
		return this.toString().hashCode();
	}
	
	public int hashCode(AssociatedPerson obj)
	{
		if (obj == null)
			throw new AsposeArgumentNullException("Parameter can not be null");
		
		return obj.hashCode();
	}
	
	/** 
	 <p>Check the values are equal</p>
	 
	 @param obj The object to compare with the current object.
	 @return True if object is AssociatedPerson and it is equal to other.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		
		if (!com.belvovio.parser.internal.c.a.e.i.ht.b.b(obj, AssociatedPerson.class))
			return false;
		
		return equals((AssociatedPerson) obj);
	}
	
	/** 
	 <p>Checks the values are equal</p>
	 
	 @param obj The object to compare with the current object.
	 @return True if object is AssociatedPerson and it is equal to other.
	*/
	public final boolean equals(AssociatedPerson obj)
	{
		if (obj == null)
			return false;
		
		return r.e(toString(), obj.toString());
	}
	
	/** 
	 <p>Checks the values are equal.</p>
	 
	 @param x The first object.
	 @param y The second object.
	 @return True if parameters are equal, otherwise false.
	*/
	public final boolean equals(AssociatedPerson x, AssociatedPerson y)
	{
		if (x == null && y == null)
			return true;
		
		if (x == null || y == null)
			return false;
		
		if (!com.belvovio.parser.internal.c.a.e.i.ht.b.b(x, AssociatedPerson.class))
			throw new AsposeArgumentException("Parameter type is not supported");
		
		return x.equals(y);
	}
	
	/** 
	 <p>Operator ==</p>
	 
	 @param a The first object.
	 @param b The second object.
	 @return True if parameters are equal, otherwise false.
	*/
	public static boolean op_Equality(AssociatedPerson a, AssociatedPerson b)
	{
		if (a == null && b == null)
			return true;
		
		if (a == null || b == null)
			return false;
		
		return a.equals(b);
	}
	
	/** 
	 <p>Operator !=</p>
	 
	 @param a The first object.
	 @param b The second object.
	 @return True if the parameters are not equal, otherwise false.
	*/
	public static boolean op_Inequality(AssociatedPerson a, AssociatedPerson b)
	{
		return ((op_Equality(a, b)) == false);
	}
	
	@Override
	public int compareTo(AssociatedPerson obj)
	{
		if (obj == null)
			return 1;
		
		if (!com.belvovio.parser.internal.c.a.e.i.ht.b.b(obj, AssociatedPerson.class))
			throw new AsposeArgumentException("Parameter type is not supported");
		
		return r.f(toString(), obj.toString(), EncodingCatalog.getDefault());
	}
}
