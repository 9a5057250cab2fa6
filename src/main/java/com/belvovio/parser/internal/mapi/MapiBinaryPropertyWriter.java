/*
 * Property handler that copies the buffer of the stream matching a descriptor's tag into a new
 * MapiProperty and stores that property in the container.
 */
package com.belvovio.parser.internal.mapi;

class MapiBinaryPropertyWriter extends MapiPropertyHandler
{
    private final long propertyId;

    public MapiBinaryPropertyWriter(long propertyId)
    {
        this.propertyId = propertyId;
    }

    @Override
    public void apply(MapiPropertyContainer properties, MapiPropertyDescriptor property, PropertyStreamMap propStreams)
    {
        byte[] data = propStreams.getStream(property.getTag()).getBuffer();

        // Built from the descriptor's tag, this writer's id and type code 6; the data is attached
        // before setProperty stores it.
        MapiProperty prop = new MapiProperty(property.getTag(), this.getPropertyId(), 
                                             6L, null);

        prop.setData(data);
        properties.setProperty(prop);
    }

    @Override
    public long getPropertyId()
    {
        return this.propertyId;
    }

}
