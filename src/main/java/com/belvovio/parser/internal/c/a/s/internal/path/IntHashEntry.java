package com.belvovio.parser.internal.c.a.s.internal.path;

/**
 Representation of entry in IntHashMap.
*/
public class IntHashEntry
{
	/**
	 Key value of hash slot.
	*/
	private int key;
	/**
	 Auxilliary key value of hash slot.
	*/
	private int auxKey;
	/**
	 Value of hash slot.
	*/
	private int value;
	/**
	 Next entry in the same bucket.
	*/
	private IntHashEntry next;

	/**
	 Gets key value of hash slot.
	*/
	public final int getKey()
	{
		// Stores the hash used to pick the bucket; in IntHashMap it equals the key.
		return key;
	}

	/**
	 Sets key value of hash slot.
	*/
	public final void setKey(int value)
	{
		key = value;
	}

	/**
	 Gets Auxilliary key value of hash slot.
	*/
	public final int getAuxKey()
	{
		return auxKey;
	}

	/**
	 Sets Auxilliary key value of hash slot.
	*/
	public final void setAuxKey(int value)
	{
		// Stores the original key, checked together with the hash on lookup.
		auxKey = value;
	}

	/**
	 Gets value of hash slot.
	*/
	public final int getValue()
	{
		return value;
	}

	/**
	 Sets value of hash slot.
	*/
	public final void setValue(int value)
	{
		this.value = value;
	}

	/**
	 Gets next entry in the same bucket.
	*/
	public final IntHashEntry getNext()
	{
		return next;
	}

	/**
	 Sets next entry in the same bucket.
	*/
	public final void setNext(IntHashEntry value)
	{
		// Chain link; null ends the bucket.
		next = value;
	}
}
