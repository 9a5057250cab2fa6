/*
 * Keeps message properties in a SortedDictionary keyed by long values and exposes them two ways:
 * through long-keyed methods and through the IGenericDictionary interface, whose boxed-Long
 * methods forward to the long versions. It also hands out new tags for named properties from a
 * locked counter. Named properties can be looked up by long id or by name. Entries are found
 * either by key or by PropertyDescriptor, the latter through a linear scan that compares each
 * value's descriptor. add and addItem overwrite an existing key instead of failing, while
 * addOrUpdate keeps the existing object and replaces only its data.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericDictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.SortedDictionary;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.KeyNotFoundException;

public class MapiPropertyCollection implements INamedPropertyTagProvider, IGenericDictionary<Long, MapiProperty>
{
    /**
     * Only generateNamedPropertyTag synchronizes on this, and only around tagCounter; the
     * dictionary methods take no lock.
     */
    private final Object lock = new Object();
    /**
     * Value ORed with 0x8000 to form the next named-property id; it is incremented once per
     * generated tag and never reset.
     */
    private long tagCounter = 0L;

    private final SortedDictionary<Long, MapiProperty> entries = new SortedDictionary<Long, MapiProperty>();
    
    public MapiPropertyCollection()
    {
    }
    
    @Override
    public final long generateNamedPropertyTag(long propertyType)
    {
        long propertyId;
        synchronized(lock)
        {
            // first half property id:  0x8000 or greater here
            propertyId = 0x00008000 | tagCounter++;
            propertyId <<= 16;
            propertyId |= propertyType;
            propertyId &= 0xFFFFFFFFL;
        }
        return propertyId;
    }

    @Override
    public final long getTagFromNamedProperty(long LId)
    {
        for(MapiProperty property : (IGenericCollection<MapiProperty>) getValues())
        {
            if(TypeHelper.isInstance(property, MapiNamedProperty.class))
            {
                MapiNamedProperty namedProperty = TypeHelper.tryCast(property, MapiNamedProperty.class);
                // The mask keeps only the low 32 bits of longId, so a negative stored value
                // compares as its unsigned form.
                if ((namedProperty.longId & 0xFFFFFFFFL) == LId)
                {
                    return namedProperty.getTag();
                }
            }
        }
        return 0x00000001L;
    }

    @Override
    public final long getTagFromNamedProperty(String name)
    {
        if (StringHelper.isNullOrEmpty(name))
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        for(MapiProperty property : (IGenericCollection<MapiProperty>) getValues())
        {
            if (TypeHelper.isInstance(property, MapiNamedProperty.class))
            {
                MapiNamedProperty namedProperty = TypeHelper.tryCast(property, MapiNamedProperty.class);
                // Entries with a null name id are skipped rather than compared.
                if (namedProperty.getNameId() != null)
                {
                    if (StringHelper.areEqual(name, namedProperty.getNameId(), (short)5))
                    {
                        return namedProperty.getTag();
                    }
                }
            }
        }
        return 0x00000001L;
    }

    /**
     * Returns serialized bytes for the entry at the fixed stream tag, with caching. If the entry
     * is already a CachedBytesProperty holding bytes, those bytes are returned. Otherwise the
     * entry's data is serialized with PropertyDataSerializer. The result is null when the entry is
     * absent or its data is null.
     */
    final byte[] getPropertyBytes()
    {
        MapiProperty streamProperty = containsKey(269025538L) ? this.get_Item(269025538L) : null;
        CachedBytesProperty propertyStream = TypeHelper.tryCast(streamProperty, CachedBytesProperty.class);
        if (propertyStream != null && propertyStream.getCachedBytes() != null)
        {
            return propertyStream.getCachedBytes();
        }
        else
        {
            if (streamProperty != null && streamProperty.getData() != null)
            {
                PropertyDataSerializer serializer = new PropertyDataSerializer();
                byte[] serializedData = serializer.serialize(streamProperty.getData());
                // Replacing the entry under the same key with a CachedBytesProperty that holds
                // both the serialized bytes and the original data makes later calls take the
                // cached path above.
                this.set_Item(269025538L, new CachedBytesProperty(serializedData, streamProperty.getData()));
                return serializedData;
            }
            return null;
        }
    }
    
    @Override
    public final IGenericCollection getKeys()
    {
        return entries.getKeys();
    }

    /**
     * Copies the keys into a new array in enumeration order; changing the array does not change
     * the collection.
     */
    final Long[] getKeyArray()
    {
        IGenericCollection keyCollection = entries.getKeys();
        Long[] keyArray = new Long[keyCollection.size()];
        keyCollection.copyToTArray(keyArray, 0);
        return keyArray;
    }

    @Override
    public final IGenericCollection getValues()
    {
        return entries.getValues();
    }

    public final IGenericCollection<Long> get_Keys()
    {
        return entries.getKeys();
    }

    public final IGenericCollection<? extends MapiProperty> get_Values()
    {
        return entries.getValues();
    }

    @Override
    public final int size()
    {
        return entries.size();
    }

    @Override
    public final boolean isReadOnly()
    {
        return entries.isReadOnly();
    }

    /**
     * Gives null for an absent key instead of throwing; a key stored with a null value also gives
     * null.
     */
    public final MapiProperty get_Item(long key)
    {
        if (!entries.containsKey(key))
        {
            return null;
        }
        return entries.get_Item(key);
    }

    /**
     * Inserts or replaces the entry at key. The key is not checked against value's own tag.
     */
    public final void set_Item(long key, MapiProperty value)
    {
        entries.set_Item(key, value);
    }

    /**
     * Linear scan returning the first value whose descriptor satisfies op_Equality with
     * descriptor, or null if none does. Every stored value must be non-null, since getDescriptor
     * is called on each one.
     */
    public final MapiProperty get_Item(PropertyDescriptor descriptor)
    {
        for(KeyValuePair<Long, MapiProperty> item : this)
        {
            if (PropertyDescriptor.op_Equality(item.getValue().getDescriptor(), descriptor))
            {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * Replaces the first matching entry and keeps its key. Unlike the getter, it throws
     * KeyNotFoundException naming the descriptor when nothing matches.
     */
    public final void set_Item(PropertyDescriptor descriptor, MapiProperty value)
    {
        for(KeyValuePair<Long, MapiProperty> item : this)
        {
            if (PropertyDescriptor.op_Equality(item.getValue().getDescriptor(), descriptor))
            {
                set_Item(item.getKey(), value);
                // Returns right after the replacement, so the enumeration does not continue over
                // the changed dictionary.
                return;
            }
        }
        throw new KeyNotFoundException(StringHelper.format("Unexpected value is discovered: {0}", new Object[]{descriptor}));
    }

    public MapiProperty getProperty(PropertyDescriptor propertyDescriptor)
    {
        for (KeyValuePair<Long, MapiProperty> item : this)
        {
            if (PropertyDescriptor.op_Equality(item.getValue().getDescriptor(), propertyDescriptor))
            {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * The descriptor goes to ArgumentGuard.checkNotNull before use, and the value is encoded with
     * toBytes first. A PidTag descriptor yields a property built from its tag and those bytes.
     * PidLid and PidName descriptors yield a MapiNamedProperty bound to this collection, which
     * receives the raw value. Any other descriptor type gives null.
     */
    private MapiProperty createProperty(PropertyDescriptor propertyDescriptor, Object propertyValue)
    {
        ArgumentGuard.checkNotNull(propertyDescriptor, "");
        byte[] propertyData = propertyDescriptor.toBytes(propertyValue);

        PidTagPropertyDescriptor pidTagPropertyDescriptor =
                TypeHelper.tryCast(propertyDescriptor, PidTagPropertyDescriptor.class);
        if (pidTagPropertyDescriptor != null)
        {
            return MapiProperty.createMapiPropertyFromBytes(pidTagPropertyDescriptor.getTag(), propertyData);
        }
        PidLidPropertyDescriptor pidLidPropertyDescriptor =
                TypeHelper.tryCast(propertyDescriptor, PidLidPropertyDescriptor.class);
        if (pidLidPropertyDescriptor != null)
        {
            return new MapiNamedProperty(this, pidLidPropertyDescriptor, propertyValue);
        }
        PidNamePropertyDescriptor pidNamePropertyDescriptor =
                TypeHelper.tryCast(propertyDescriptor, PidNamePropertyDescriptor.class);
        if (pidNamePropertyDescriptor != null)
        {
            return new MapiNamedProperty(this, pidNamePropertyDescriptor, propertyValue);
        }
        return null;
    }

    /**
     * Stores through addOrUpdate, so an existing entry with the same tag keeps its object and
     * takes only the new data.
     */
    protected void setProperty(PropertyDescriptor propertyDescriptor, Object propertyValue)
    {
        // Unknown properties are omitted in order to not let non standard props to be written
        MapiProperty property = createProperty(propertyDescriptor, propertyValue);
        if (property != null)
        {
            addOrUpdate(property);
        }
    }

    /**
     * A null property or null data throws. A new tag is added with the object itself. An existing
     * tag keeps its stored object and only receives the data through setDataCopy, so other
     * references to that object see the new data.
     */
    void addOrUpdate(MapiProperty property)
    {
        if (property == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }
        if (property.getData() == null)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        if (!containsKey(property.getTag()))
        {
            add(property.getTag(), property);
        }
        else
        {
            this.get_Item(property.getTag()).setDataCopy(property.getData());
        }
    }
    
    /**
     * Stores through set_Item, so an existing key is overwritten rather than reported; the catch
     * ignores any ArgumentException from the dictionary.
     */
    public void add(long key, MapiProperty value)
    {
        try
        {
            entries.set_Item(key, value);
        }
        catch (ArgumentException ex)
        {
        }
    }

    /**
     * Picks the key from the descriptor: a PidTag descriptor's tag, else a PidLid descriptor's
     * long id, else the property's own tag. Entries keyed by long id are stored under that id
     * rather than under their tag.
     */
    public void add(MapiProperty value)
    {
        try
        {
            if(TypeHelper.isInstance(value.getDescriptor(), PidTagPropertyDescriptor.class))
            {
                PidTagPropertyDescriptor descriptor = TypeHelper.tryCast(value.getDescriptor(), PidTagPropertyDescriptor.class);
                entries.set_Item(descriptor.getTag(), value);
            }
            else
            {
                PidLidPropertyDescriptor descriptor = TypeHelper.tryCast(value.getDescriptor(), PidLidPropertyDescriptor.class);
                entries.set_Item(descriptor != null ? descriptor.getLongId() : value.getTag(), value);
            }
        }
        catch (ArgumentException ex)
        {
        }
    }

    /**
     * Sums getDataSize over every value in an int; an empty collection gives 0.
     */
    final int getTotalSize()
    {
        int totalSize = 0;

        for(MapiProperty property : (IGenericCollection<MapiProperty>) getValues())
        {
            totalSize += property.getDataSize();
        }

        return totalSize;
    }

    /**
     * Returns a new collection holding only the named properties that mappingStorage maps to a
     * non-null result, keyed by the mapped property's tag. This collection is left unchanged. An
     * empty collection or a null storage gives an empty result.
     */
    final MapiPropertyCollection mapNamedProperties(MapiNamedPropertyMappingStorage mappingStorage)
    {
        // map properties
        MapiPropertyCollection properties = new MapiPropertyCollection();
        if ((getValues().size() == 0) || (mappingStorage == null))
        {
            return properties;
        }

        for(MapiProperty property : (IGenericCollection<MapiProperty>) getValues())
        {
            if (!property.isNamed())
            {
                continue;
            }
            // A one-element array serves as the out parameter that tryMapProperty fills.
            MapiNamedProperty[] mappedProperty = new MapiNamedProperty[] { null };
            // A property counts as mapped only when tryMapProperty returns true and also leaves a
            // non-null result; true with a null output counts as unmapped.
            boolean mapped = mappingStorage.tryMapProperty(property, mappedProperty) && (mappedProperty[0] != null);
            MapiNamedProperty unmappedProperty = mappedProperty[0];
            if (mapped)
            {
                properties.add(unmappedProperty.getTag(), unmappedProperty);
            }
        }

        return properties;
    }

    public final boolean containsKey(long key)
    {
        return entries.containsKey(key);
    }

    public final boolean remove(long key)
    {
        return entries.removeItemByKey(key);
    }

    /**
     * Removes only the first entry whose descriptor matches, returning straight after the removal
     * so the changed dictionary is not enumerated further. Gives false when nothing matches.
     */
    public final boolean remove(PropertyDescriptor descriptor)
    {
        for(KeyValuePair<Long, MapiProperty> item : this)
        {
            if (PropertyDescriptor.op_Equality(item.getValue().getDescriptor(), descriptor))
            {
                return entries.removeItemByKey(item.getKey());
            }
        }
        return false;
    }

    /**
     * value is passed straight to the dictionary as its out parameter.
     */
    public final boolean tryGetValue(long key, MapiProperty[] value)
    {
        return entries.tryGetValue(key, value);
    }

    public final void add(KeyValuePair<Long, MapiProperty> item)
    {
        add(item.getKey().longValue(), item.getValue());
    }

    @Override
    public final void clear()
    {
        entries.clear();
    }

    public final boolean contains(KeyValuePair<Long, MapiProperty> item)
    {
        return entries.containsItem(item.Clone());
    }

    public final void copyTo(KeyValuePair<Long, MapiProperty>[] array, int arrayIndex)
    {
        entries.copyToTArray(array, arrayIndex);
    }

    public final boolean remove(KeyValuePair<Long, MapiProperty> item)
    {
        return entries.removeItem(item.Clone());
    }
    
    @Override
    public final IGenericEnumerator<KeyValuePair<Long, MapiProperty>> iterator()
    {
        return entries.iterator();
    }

    // Interface methods
    @Override
    public void addItem(KeyValuePair<Long, MapiProperty> arg0)
    {
        this.add(arg0);
    }

    @Override
    public boolean containsItem(KeyValuePair<Long, MapiProperty> arg0)
    {
        return this.contains(arg0);
    }

    @Override
    public void copyToTArray(KeyValuePair<Long, MapiProperty>[] arg0, int arg1)
    {
        this.copyTo(arg0, arg1);
    }

    @Override
    public boolean removeItem(KeyValuePair<Long, MapiProperty> arg0)
    {
        return this.remove(arg0);
    }

    @Override
    public void addItem(Long arg0, MapiProperty arg1)
    {
        // The boxed-Long overloads unbox with longValue, so a null key throws
        // NullPointerException.
        this.add(arg0.longValue(), arg1);
    }

    @Override
    public boolean containsKey(Long arg0)
    {
        return this.containsKey(arg0.longValue());
    }

    @Override
    public MapiProperty get_Item(Long arg0)
    {
        return this.get_Item(arg0.longValue());
    }

    @Override
    public boolean removeItemByKey(Long arg0)
    {
        return this.remove(arg0.longValue());
    }

    @Override
    public void set_Item(Long arg0, MapiProperty arg1)
    {
        this.set_Item(arg0.longValue(), arg1);
    }

    @Override
    public boolean tryGetValue(Long arg0, Object[] arg1)
    {
        // The Object array is cast to MapiProperty[]; an array created with another element type
        // throws ClassCastException.
        return this.tryGetValue(arg0.longValue(), (MapiProperty[])arg1);
    }

    /**
     * Adds a copy of each value to targetProperties under the source property's tag, overwriting
     * equal keys there. Entries that add(MapiProperty) stored under a long id therefore go into
     * the target under their tag.
     */
    final void copyPropertiesTo(MapiPropertyCollection targetProperties)
    {
        for(MapiProperty property : (IGenericCollection<MapiProperty>) getValues())
        {
            targetProperties.add(property.getTag(), property.copy());
        }
    }
}
