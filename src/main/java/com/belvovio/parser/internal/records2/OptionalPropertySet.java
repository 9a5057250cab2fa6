package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

/**
 * Property set in which every optional value is present only when its presence bit is set; the
 * getters return an empty or sentinel value otherwise.
 */
public class OptionalPropertySet extends SpellingProperties implements IGenericCloneable, Cloneable
{
	/** 
	 Sets the SpellInfo
	 
	 @param value The SpellInfo.
	*/
	public final void setFirstValue(SpellInfo value)
	{
		spellInfo = value;
		// Setting null clears presence bit 1 but keeps nothing else.
		setFlag(1, value != null);
	}

	/** 
	 Gets the first Nullable Integer Value
	 
	 @return The Nullable Integer.
	*/
	public final Nullable2<Integer> getFirstValue()
	{
		// Presence bit 2 guards the language value.
		if (hasFlag(2))
		{
			return new Nullable2<Integer>(language);
		}
		return new Nullable2<>();
	}

	/** 
	 Sets the Nullable Integer Value.
	 
	 @param value The value.
	*/
	public final void setIntValue(Nullable2<Integer> value)
	{
		if (value.hasValue())
		{
			language = value.getValue();
		}
		// An empty value clears bit 2 but leaves the old stored value in place, and the getter
		// then hides it.
		setFlag(2, value.hasValue());
	}

	/** 
	 Gets the Nullable Integer Value.
	 
	 @return An integer.
	*/
	public final Nullable2<Integer> getIntValue()
	{
		if (hasFlag(4))
		{
			return new Nullable2<Integer>(altLanguage);
		}
		return new Nullable2<>();
	}

	/** 
	 Sets the Nullable Integer Value.
	 
	 @param value The value.
	*/
	public final void setSecondIntValue(Nullable2<Integer> value)
	{
		if (value.hasValue())
		{
			altLanguage = value.getValue();
		}
		// Presence bit 4 guards the alternate language value.
		setFlag(4, value.hasValue());
	}

	/** 
	 Gets the byte Value.
	 
	 @return The byte.
	*/
	public final byte getByteValue()
	{
		if (hasFlag(64))
		{
			return (byte)(noProofing ? 1 : 0);
		}
		// 0xff, which is -1 as a byte, means not set; 1 and 0 mean true and false.
		return (byte) 0xff;
	}

	/** 
	 Sets the byte Value.
	 
	 @param value The value.
	*/
	public final void setByteValue(byte value)
	{
		// -1 means not set and clears the bit; 0 and 1 set it with false and true.
		if (value != -1)
		{
			noProofing = value == 1;
		}
		setFlag(64, value != -1);
	}

	/** 
	 Gets the second byte Value.
	 
	 @return The byte.
	*/
	public final byte getSecondByteValue()
	{
		if (hasFlag(32))
		{
			return (byte)(hasSpellingError ? 1 : 0);
		}
		return (byte)0xff;
	}

	/** 
	 Gets the long array.
	 
	 @return The array, or null if it is not set.
	*/
	public final long[] getLongArray()
	{
		if (hasFlag(512))
		{
			// The internal array itself is returned, so callers that change it change this object.
			return smartTags;
		}

		return null;
	}

	/** 
	 Returns a <see cref="T:System.String"/> that represents the current <see cref="T:System.Object"/>.
	 
	 @return A <see cref="T:System.String"/> that represents the current <see cref="T:System.Object"/>.
	*/
	@Override
	public String toString()
	{
		TextBuilder2 sb = new TextBuilder2();
		sb.appendLine("TextSIException");
		sb.append(super.toString());
		return sb.toString();
	}

	/** 
	 Creates a new object that is a copy of the current instance.
	 
	 @return A new object that is a copy of this instance.
	*/
	public final OptionalPropertySet deepClone()
	{
		return (OptionalPropertySet) cloneObject();
	}

	/** 
	 Creates a new object that is a copy of the current instance.
	 
	 @return A new object that is a copy of this instance.
	*/
	protected Object cloneObject()
	{
		try {
			// super.clone copies fields shallowly; only spellInfo is deep-copied, so smartTags
			// stays shared with the clone.
			OptionalPropertySet clone = (OptionalPropertySet) super.clone();

			// copy object reference fields
			if (spellInfo != null)
			{
				clone.spellInfo = spellInfo.deepClone();
			}

			return clone;
		} catch (CloneNotSupportedException e) {
			// this should not be the case as this class implemnts Cloneable
			throw new IllegalStateException(e);
		}
	}

	/** 
	 Creates a new object that is a copy of the current instance.
	 
	 @return A new object that is a copy of this instance.
	*/
	@Override
	public Object cloneT()
	{
		return deepClone();
	}
}
