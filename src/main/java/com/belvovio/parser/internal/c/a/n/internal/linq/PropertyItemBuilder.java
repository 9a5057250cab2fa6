/*
 * Builds a PropertyItem from a stored record by matching each property id to one field: 7353
 * index, 7358 color, 7531 name, 7572 binary value. Ids without a case are skipped, and a repeated
 * id overwrites the earlier value.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.shaded.core.document.internal.storage.RecordStore;

class PropertyItemBuilder {
	private final RecordStore source;
	private final PropertyState record;
	
	public PropertyItemBuilder(RecordStore source, PropertyState record) {
		this.source = source;
		this.record = record;
	}
	
	public PropertyItem build() 
	{
	    PropertyItem result = new PropertyItem(this.record.getKey());
		// There is no default branch, so unknown ids are dropped, unlike the readers that send
		// them to readCommonProperty.
		for (Property property : this.record.getPropertySet().getProperties()) 
		{
			switch (property.getId().getValue()) 
			{
				case 7353:
				    // readInt32 reads 4 data bytes as a signed int and 2 bytes as an unsigned
				    // short; any other length gives 0, and a property without fixed data throws.
				    result.setIndex(PropertyValueConverter.readInt32(property));
				    break;
				case 7358:
				    // The RGB bytes are used only when the fourth byte is 0; for example, 10, 20,
				    // 30, 0 gives rgb(10, 20, 30), and any other fourth byte keeps EMPTY.
				    result.setColor(PropertyValueConverter.readColor(property, ArgbColor.EMPTY.copy()));
				    break;
				case 7531:
				    // Decoded with the default code page, with every NUL character removed from
				    // the text.
				    result.setName(PropertyValueConverter.readDefaultString(property));
				    break;
				case 7572:
				    result.setValue(PropertyValueConverter.readBinary(property));
				    break;
			}
		}
	
	    return result;
	}
	
}
