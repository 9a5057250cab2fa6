/*
 * Keeps MapiProperty objects under long keys in the properties field and exposes them through
 * long-keyed accessors, Long-keyed interface overloads and descriptor-based lookups. Descriptor
 * lookups, replacement and removal scan every entry and compare descriptors with op_Equality, so
 * the first match in iteration order wins. Named properties get new tags from a counter guarded by
 * lockObject, and tag lookups by long id or name scan the values for MapiNamedProperty instances.
 * setProperty builds a property from a descriptor and content, then storeProperty either adds it
 * or pushes its bytes into the entry already stored under the same tag.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.k;
import com.belvovio.parser.internal.c.a.e.s.exceptions.G;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.util.Iterator;

public class MapiPropertyCollection implements INamedPropertyTagProvider, c<Long, MapiProperty>
{

    /**
     * Only generateNamedPropertyTag synchronizes on this lock; reads and writes of the properties
     * field take no lock.
     */
    private final Object lockObject;
    private final k<Long, MapiProperty> properties;
    /**
     * Starts at 0 and goes up by one for each generated tag; nothing resets it.
     */
    private long nextNamedPropertyId;

    public MapiPropertyCollection()
    {
        lockObject = new Object();
        nextNamedPropertyId = 0L;
        properties = new k<Long, MapiProperty>();
    }

    @Override
    public final long generateNamedPropertyTag(long dataType)
    {
        synchronized (lockObject)
        {
            // Bit 0x8000 is set in the upper 16 bits and dataType fills the low bits; with the
            // counter at 0 and dataType 0x001F the result is (0x8000 << 16) | 0x1F = 0x8000001F,
            // and the next call gives 0x8001001F. The 32-bit mask drops any counter bits shifted
            // past bit 31, and dataType is expected to fit in 16 bits.
            return ((0x8000L | nextNamedPropertyId++) << 16 | dataType) & 0xffffffffL;
        }
    }

    @Override
    public final long getTagFromNamedProperty(long LId)
    {
        // Only MapiNamedProperty entries are checked, and longId is masked to unsigned 32 bits
        // before comparison, so a longId of -1 matches an LId of 0xFFFFFFFF.
        for (MapiProperty property : (b<MapiProperty>) getValues()) {

            if (com.belvovio.parser.internal.c.a.e.i.ht.b.b(property, MapiNamedProperty.class))
            {
                MapiNamedProperty namedProperty = com.belvovio.parser.internal.c.a.e.i.ht.b.a(property, MapiNamedProperty.class);
                if ((namedProperty.longId & 0xffffffffL) == LId)
                    return namedProperty.getTag();
            }
        }

        // 1 is the result when no named property matches; the name-based overload uses the same
        // value.
        return 1L;
    }

    @Override
    public final long getTagFromNamedProperty(String name)
    {
        if (r.a(name))
            throw new d(StringDecoder.decode(new byte[] {}));
        for (MapiProperty property : (b<MapiProperty>) getValues()) {
            if (com.belvovio.parser.internal.c.a.e.i.ht.b.b(property, MapiNamedProperty.class))
            {
                MapiNamedProperty namedProperty = com.belvovio.parser.internal.c.a.e.i.ht.b.a(property, MapiNamedProperty.class);
                // Named properties without a name id are skipped by the null check, so only
                // name-based entries can match.
                if (namedProperty.getNameId() != null && r.h(name, namedProperty.getNameId(), (short)5))
                    return namedProperty.getTag();
            }
        }

        return 1L;
    }

    // Decodes property 0x10090102 once and keeps the decoded bytes next to its raw data.
    final byte[] getCachedPropertyBytes()
    {
        Object property = containsKey(269025538L) ? ((Object) (get_Item(269025538L))) : null;
        // An entry that was already replaced by a DecodedBinaryProperty returns its stored bytes,
        // so decoding runs at most once until the entry is overwritten.
        DecodedBinaryProperty decodedProperty = com.belvovio.parser.internal.c.a.e.i.ht.b.a(property, DecodedBinaryProperty.class);
        if (decodedProperty != null && decodedProperty.getDecodedData() != null)
            return decodedProperty.getDecodedData();
        if (property != null && ((MapiProperty) (property)).getData() != null)
        {
            byte decodedBytes[] = (new BinaryDataDecoder()).decode(((MapiProperty) (property)).getData());
            // The stored entry is swapped for a wrapper that holds both the decoded and raw bytes,
            // which lets the next call take the early return; a missing entry or null data yields
            // null.
            property = new DecodedBinaryProperty(decodedBytes, ((MapiProperty) (property)).getData());
            set_Item(269025538L, ((MapiProperty) (property)));
            return decodedBytes;
        } else
        {
            return null;
        }
    }

    @Override
    public final b getKeys()
    {
        return properties.bBC();
    }

    final Long[] toKeyArray()
    {
        b collection = properties.bBC();
        // The array is sized from the key count and then filled, giving a snapshot that later
        // changes to the collection do not touch.
        Long keys[] = new Long[collection.size()];
        collection.copyToTArray(keys, 0);
        return keys;
    }

    @Override
    public final b getValues()
    {
        return properties.bBD();
    }

    public final b<Long> get_Keys()
    {
        return properties.bBC();
    }

    public final b<? extends MapiProperty> get_Values()
    {
        return properties.bBD();
    }

    @Override
    public final int size()
    {
        return properties.size();
    }

    @Override
    public final boolean isReadOnly()
    {
        return properties.isReadOnly();
    }

    public final MapiProperty get_Item(long key)
    {
        // An absent key gives null here rather than a call into the store, so callers test for
        // null; the check and the read are two separate lookups.
        if (!properties.containsKey(key))
            return null;
        else
            return properties.get_Item(key);
    }

    public final void set_Item(long key, MapiProperty value)
    {
        properties.set_Item(key, value);
    }

    public final MapiProperty get_Item(PropertyDescriptor propertyDescriptor)
    {
        for (h entry : this) {

            // Linear scan over every entry; the first entry whose descriptor equals the argument
            // is returned, otherwise null.
            if (propertyDescriptor.op_Equality(((MapiProperty)entry.getValue()).getDescriptor(), propertyDescriptor))
                return ((MapiProperty) (entry.getValue()));
        }
        return null;
    }

    public final void set_Item(PropertyDescriptor propertyDescriptor, MapiProperty value)
    {
        for (h kvp : this) {

            // Only an existing entry can be replaced, under its existing key; if no descriptor
            // matches, G is thrown, so this setter never adds.
            if (propertyDescriptor.op_Equality(((MapiProperty)kvp.getValue()).getDescriptor(), propertyDescriptor))
            {
                set_Item(((Long)(kvp.getKey())).longValue(), value);
                return;
            }
        }

        throw new G(r.a("Unexpected value is discovered: {0}", new Object[] {
            propertyDescriptor
        }));
    }

    public MapiProperty getProperty(PropertyDescriptor propertyDescriptor)
    {
        // Same scan and null result as get_Item(PropertyDescriptor), but this method is not final
        // and can be overridden.
        for (h kvp1 : this) {
            if (propertyDescriptor.op_Equality(((MapiProperty) kvp1.getValue()).getDescriptor(), propertyDescriptor)) {
                return (MapiProperty) kvp1.getValue();
            }
        }
        return null;
    }

    private MapiProperty createProperty(PropertyDescriptor descriptor, Object content)
    {
        ArgumentGuard.checkNotNull(descriptor, "");
        // Content is turned into bytes first; those bytes are used only for the tag-based case,
        // while the named cases receive the original content.
        byte bytes[] = descriptor.toBytes(content);
        PidTagPropertyDescriptor pidTagDescriptor = (PidTagPropertyDescriptor)com.belvovio.parser.internal.c.a.e.i.ht.b.a(descriptor, PidTagPropertyDescriptor.class);
        if (pidTagDescriptor != null)
            return MapiProperty.createMapiPropertyFromBytes(pidTagDescriptor.getTag(), bytes);
        PidLidPropertyDescriptor pidLidDescriptor = (PidLidPropertyDescriptor)com.belvovio.parser.internal.c.a.e.i.ht.b.a(descriptor, PidLidPropertyDescriptor.class);
        // Named properties are bound to this collection, which as an INamedPropertyTagProvider can
        // hand out their tags; descriptor kinds other than the three checked give null.
        if (pidLidDescriptor != null)
            return new MapiNamedProperty(this, pidLidDescriptor, content);
        PidNamePropertyDescriptor pidNameDescriptor = (PidNamePropertyDescriptor)com.belvovio.parser.internal.c.a.e.i.ht.b.a(descriptor, PidNamePropertyDescriptor.class);
        if (pidNameDescriptor != null)
            return new MapiNamedProperty(this, pidNameDescriptor, content);
        else
            return null;
    }

    protected void setProperty(PropertyDescriptor descriptor, Object content)
    {
        MapiProperty mp = createProperty(descriptor, content);
        // An unsupported descriptor kind produces null and the call does nothing, with no
        // exception.
        if (mp != null)
            storeProperty(mp);
    }

    void storeProperty(MapiProperty pd)
    {
        if (pd == null)
            throw new e(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        if (pd.getData() == null)
            throw new d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        // For a tag already present, the stored object is kept and only its data changes, so
        // references to it see the new bytes.
        if (!containsKey(pd.getTag()))
            add(pd.getTag(), pd);
        else
            get_Item(pd.getTag()).updateData(pd.getData());
    }

    public void add(long key, MapiProperty value)
    {
        try
        {
            // Writes through set_Item and returns quietly if d is thrown, so a failed insert is
            // not reported to the caller.
            properties.set_Item( key, value);
        }
        catch (d ignored)
        {
            return;
        }
    }

    public void add(MapiProperty item)
    {
        try
        {
            if (com.belvovio.parser.internal.c.a.e.i.ht.b.b(item.getDescriptor(), PidTagPropertyDescriptor.class))
            {
                PidTagPropertyDescriptor tagDescriptor = com.belvovio.parser.internal.c.a.e.i.ht.b.a(item.getDescriptor(), PidTagPropertyDescriptor.class);
                properties.set_Item( tagDescriptor.getTag(), item);
            } else
            {
                PidLidPropertyDescriptor lidDescriptor = com.belvovio.parser.internal.c.a.e.i.ht.b.a(item.getDescriptor(), PidLidPropertyDescriptor.class);
                // Entries with a PidLid descriptor are keyed by their long id rather than their
                // tag, so containsKey(item.getTag()) may not find them.
                properties.set_Item( lidDescriptor != null ? lidDescriptor.getLongId() : item.getTag(), item);
            }
        }
        catch (d ignored)
        {
            return;
        }
    }

    final int getTotalByteSize()
    {
        int i = 0;
        MapiProperty property;
        // The loop's update clause adds each property's byte size after the body fetches it; an
        // empty collection gives 0.
        for (Iterator iterator = getValues().iterator(); iterator.hasNext(); i += property.getByteSize())
            property = (MapiProperty)iterator.next();

        return i;
    }

    final MapiPropertyCollection mapNamedProperties(MapiNamedPropertyMappingStorage mapiNamedPropertyMappingStorage)
    {
        MapiPropertyCollection collection = new MapiPropertyCollection();
        // An empty source or a null mapping storage both give an empty new collection rather than
        // null.
        if (getValues().size() == 0 || mapiNamedPropertyMappingStorage == null)
            return collection;
        for (MapiProperty property : (b<MapiProperty>) getValues()) {
            if (property.isNamed())
            {
                // The one-element array serves as the out-parameter for tryGetMappedProperty.
                MapiNamedProperty mappedHolder[]={null};
                  boolean  gotValue = mapiNamedPropertyMappingStorage.tryGetMappedProperty(property, mappedHolder) && mappedHolder[0] != null;
                  MapiNamedProperty mappedProperty =mappedHolder[0];
                // Only named properties with a successful, non-null mapping are copied, keyed by
                // the mapped tag; unnamed properties are left out.
                if (gotValue)
                    collection.add(mappedProperty.getTag(), mappedProperty);
            }
        }

        return collection;
    }

    public final boolean containsKey(long key)
    {
        return properties.containsKey(key);
    }

    public final boolean remove(long key)
    {
        return properties.removeItemByKey(key);
    }

    public final boolean remove(PropertyDescriptor propertyDescriptor)
    {
        for (h entry : this) {
            // Removes only the first entry whose descriptor matches, and returns false when none
            // does.
            if (propertyDescriptor.op_Equality(((MapiProperty)entry.getValue()).getDescriptor(), propertyDescriptor))
                return ((k) properties).removeItemByKey(entry.getKey());
        }
        return false;
    }

    public final boolean tryGetValue(long key, MapiProperty value[])
    {
        return properties.tryGetValue(key, value);
    }

    public final void add(h<Long, MapiProperty> item)
    {
        add(((Long)item.getKey()).longValue(), (MapiProperty)item.getValue());
    }

    @Override
    public final void clear()
    {
        properties.clear();
    }

    public final boolean contains(h<Long, MapiProperty> item)
    {
        return properties.containsItem( item.bBv());
    }

    public final void copyTo(h<Long, MapiProperty> array[], int arrayIndex)
    {
        properties.copyToTArray(array, arrayIndex);
    }

    public final boolean remove(h<Long, MapiProperty> item)
    {
        return properties.removeItem( item.bBv());
    }

    @Override
    public final com.belvovio.parser.internal.c.a.e.s.collections.generic.e<h<Long,MapiProperty>> iterator()
    {
        return properties.iterator();
    }

    @Override
    public void addItem(h<Long, MapiProperty> item)
    {
        add(item);
    }

    @Override
    public boolean containsItem(h<Long, MapiProperty> item)
    {
        return contains(item);
    }

    @Override
    public void copyToTArray(h<Long, MapiProperty>[] array, int arrayIndex)
    {
        copyTo(array, arrayIndex);
    }

    @Override
    public boolean removeItem(h<Long, MapiProperty> item)
    {
        return remove(item);
    }

    @Override
    public void addItem(Long key, MapiProperty value)
    {
        add(key.longValue(), value);
    }

    @Override
    public boolean containsKey(Long key)
    {
        return containsKey(key.longValue());
    }

    @Override
    public MapiProperty get_Item(Long key)
    {
        return get_Item(key.longValue());
    }

    public boolean removeItemByKey(Long key)
    {
        return remove(key.longValue());
    }

    @Override
    public void set_Item(Long key, MapiProperty value)
    {
        set_Item(key.longValue(), value);
    }

    @Override
    public boolean tryGetValue(Long key, Object value[])
    {
        // The cast succeeds only if the caller passed an array whose runtime type is
        // MapiProperty[]; a plain Object[] throws ClassCastException.
        return tryGetValue(key.longValue(), (MapiProperty[]) value);
    }

    final void copyPropertiesTo(MapiPropertyCollection targetProperties)
    {
        MapiProperty property;
        // Each value is copied with copy() and added to the target under its tag, not under the
        // key it had here, so entries keyed by long id are stored by tag in the target.
        for (Iterator iterator = getValues().iterator(); iterator.hasNext(); targetProperties.add(property.getTag(), property.copy()))
            property = (MapiProperty)iterator.next();

    }

    public boolean removeItemByKey(Object obj)
    {
        // Any key that is not a Long throws ClassCastException before a lookup takes place.
        return removeItemByKey((Long)obj);
    }


}
