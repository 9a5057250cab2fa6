/*
 * Turns a stored property record into a MetadataSection. It walks the record's properties: 7543 is
 * read as a time value, 7545 is resolved into a StringValue by reading another record through the
 * owning object reader, and all other ids go to readCommonProperty. The record key becomes the
 * section's base parent, and the record's parent key is stored separately.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;

class MetadataSectionReader extends ValueReaderBase
{
    public MetadataSectionReader(PropertyState record, ObjectReader owner, ItemKey parent)
    {
        super(record, owner, parent);
    }

    public MetadataSection buildMetadataSection()
    {
        MetadataSection result = new MetadataSection(this.getRecord().getKey());
        result.setParent(this.getRecord().getParentKey());

        for (Property property : this.getRecord().getPropertySet().getProperties())
        {
            switch (property.getId().getValue())
            {
                case 7543:
                    // readTimeValue turns 8 data bytes into a raw long Variant and 4 bytes into
                    // unsigned seconds added to UNIX_EPOCH; any other length gives a copy of
                    // Variant.EMPTY.
                    result.setValue(PropertyValueConverter.readTimeValue(property).copy());
                    break;
                case 7545:
                    {
                        // A one-element array stands in for an out parameter that tryRead fills.
                        PropertyValue[] nameValue = new PropertyValue[] { null };

                        // Each 7545 property takes the next key from the pending queue, so the
                        // queue must hold the keys in the order these properties appear.
                        boolean x = this.getObjectReader().tryRead((ItemKey)this.getPendingKeys().dequeue(), nameValue, this.getReadOptions(), 1179649L);

                        PropertyValue resolved = nameValue[0];

                        // When the read fails, the name keeps its earlier value, which is null for
                        // a new section.
                        if (x)
                        {
                            result.setName((StringValue)resolved);
                        }

                        break;
                    }
                default:
                    this.readCommonProperty(result, property);
                    break;
            }
        }

        return result;
    }

    @Override
    public PropertyValue build()
    {
        return this.buildMetadataSection();
    }
}
