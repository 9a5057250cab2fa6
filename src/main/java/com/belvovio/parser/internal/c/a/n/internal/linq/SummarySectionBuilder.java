/*
 * Builds a SummarySection from a stored record and its record store. The header always comes from
 * the store's context; the record's properties then set the color (7358), the modified flag (7710)
 * and, on 7414, the items. Each item is built by loading a child record from the store and passing
 * it to PropertyItemBuilder; other ids are ignored.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.shaded.core.document.internal.storage.RecordStore;

class SummarySectionBuilder {
	private final RecordStore source;
	private final PropertyState record;
	
	public SummarySectionBuilder(RecordStore source, PropertyState record) {
		this.source = source;
		this.record = record;
	}
	
	public SummarySection build() 
	{
	    SummarySection result = new SummarySection(this.record.getKey());
	    // Set before the property loop, whether or not the record has any properties.
	    result.setHeader(this.source.getContext());
		for (Property property : this.record.getPropertySet().getProperties()) 
		{
			switch (property.getId().getValue()) 
			{
				case 7358:
				    result.setColor(PropertyValueConverter.readColor(property, ArgbColor.EMPTY.copy()));
				    break;
				case 7414:
				    // The 7414 property only triggers this step and its own data is not read;
				    // every child key is loaded, so a second 7414 would add all the children
				    // again.
				    for (ItemKey item : this.record.getChildKeys()) 
				    {
				        // ItemKey.EMPTY is passed as the second argument to every child lookup.
				        PropertyState itemRecord = this.source.getRecord(item, ItemKey.EMPTY);
						PropertyItemBuilder builder = new PropertyItemBuilder(this.source, itemRecord);
						result.getItems().addItem(builder.build());
					}
				    break;
				case 7710:
				    // readBoolean returns property.getBool() directly, with none of the fixed-data
				    // checks the other readers make.
				    result.setModified(PropertyValueConverter.readBoolean(property));
				    break;
			}
		}
	
	    return result;
	}
	
}
