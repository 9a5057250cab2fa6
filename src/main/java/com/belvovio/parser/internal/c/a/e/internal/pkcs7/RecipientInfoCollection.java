/*
 * Keeps RecipientInfo entries in an ArrayList, and CmsSignerBuilder.decode() appends one per
 * key-transport recipient. Size, synchronization and copy calls go straight to the list.
 * iterator() returns a RecipientInfoEnumerator, whose cast to RecipientInfo holds because add()
 * accepts only that type.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.system.Array;
import com.belvovio.parser.internal.core.port.dotnet.system.collections.ArrayList;
import com.belvovio.parser.internal.core.port.dotnet.system.collections.ICollection;

public final class RecipientInfoCollection implements ICollection
{
	private ArrayList items = new ArrayList();
	
	public int size()
	{
		return this.items.size();
	}

    public boolean isSynchronized()
    {
        return this.items.isSynchronized();
    }
	
	public Object getSyncRoot()
	{
		return this.items.getSyncRoot();
	}
	
	public int add(RecipientInfo value)
	{
		return this.items.addItem(value);
	}

    public void copyTo(Array array, int index)
    {
        this.items.copyTo(array, index);
    }

    public RecipientInfoEnumerator iterator()
	{
		return new RecipientInfoEnumerator(this.items);
	}
}
