/*
 * Container record of type 4010 whose payload is a run of PropertyEntry items that read, write and
 * size themselves. read splits the header length into entries, write and getSize walk the entries
 * in order, and mergeEntries folds neighbouring matching entries together.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class StyleArrayRecord extends ContainerBase {
    /**
     * Starts with one blank entry, which is kept when read finds a zero header length.
     */
    private PropertyEntry[] entries = new PropertyEntry[]{new PropertyEntry()};

	public final PropertyEntry[] getEntries() {
		return this.entries;
	}
	
	public final void setEntries(PropertyEntry[] value) {
		this.entries = value;
	}
    public StyleArrayRecord(ObjectContainer parent) {
        super(parent);
        getHeader().setType(4010);
    }

	@Override
	protected void read(StreamReader2 reader){
		int available = getHeader().getLength();
		List<PropertyEntry> propertyEntries = new List<PropertyEntry>();
		while(available > 0)
		{
			PropertyEntry entry = new PropertyEntry();
			entry.readFrom(reader);

			available -= entry.getSize();
			propertyEntries.addItem(entry);
		}
		if(propertyEntries.size() > 0)
			entries = (PropertyEntry[]) propertyEntries.toArray(new PropertyEntry[0]);
	}
	
	@Override
	public void write(StreamWriter2 writer)
	{
		for(int i = 0; i < entries.length; i++)
		{
			entries[i].writeTo(writer);
		}
	}
	@Override
	public int getSize(){
		int size = 0;
		for (int i = 0; i < entries.length; i++) size += entries[i].getSize();
		return size;
	}
	/**
	 * True when there are no entries or when no entry has any properties.
	 */
	public final boolean isEmpty() {
		if(entries == null) return true;
		if(entries.length < 1) return true;
		
		for(int i = 0; i < entries.length; i++)
		{
			if(!entries[i].getProperties().isEmpty()) return false;
		}
		return true;
	}
	
	/**
	 * Only neighbours merge: keys 3, 5, 2, where only the first two entries match, become keys 8,
	 * 2. The first entry of each run is changed in place rather than copied.
	 */
	public final void mergeEntries() {
		if(entries == null || entries.length < 2) return;
		
		List<PropertyEntry> newEntries = new List<PropertyEntry>();
		PropertyEntry current = entries[0];
		newEntries.addItem(current);
		
		for(int i = 1; i < entries.length; i++)
		{
			if(entries[i].isSameAs(current))
			{
				// Keys are added as unsigned 32-bit values and wrap around past 0xFFFFFFFF.
				current.setKey((current.getKey() & 0x00000000FFFFFFFFL) + (entries[i].getKey() & 0x00000000FFFFFFFFL) & 0x00000000FFFFFFFFL);
			}
			else
			{
				current = entries[i];
				newEntries.addItem(current);
			}
		}
		
		entries = (PropertyEntry[]) newEntries.toArray(new PropertyEntry[0]);
	}
}
