package com.aspose.email;

import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.ArrayHelper;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.ClassId;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.Converter;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.NumberFormatter;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.StringHelper;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.diagnostics.DebugLog;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.text.TextEncoding;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.types.TypeHelper;
import com.belvovio.parser.internal.shaded.platform.runtime.system.BinaryWriter;
import com.belvovio.parser.internal.shaded.platform.runtime.system.Guid;
import com.belvovio.parser.internal.shaded.platform.runtime.system.collections.generic.GenericEnumerable;
import com.belvovio.parser.internal.shaded.platform.runtime.system.collections.generic.GenericList;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.io.MemoryStream;

import java.util.UUID;

/**
 *
 The named property mapping stream stores all information about named properties.
 
 A named property is a property uniquely identified by the combination of a well-known 32-bit unsigned integer
 and a 16-byte Globally Unique IDentifier (GUID).
*/
public final class MapiNamedPropertyMappingStorage extends MapiPropertyContainer {
    private static final ClassId firstReservedGuid = new ClassId(zbno.a(new byte[]{}));
    
    static final ClassId secondReservedGuid = new ClassId(zbno.a(new byte[]{}));
    
    /**
     Creates an instance  of {@link MapiNamedPropertyMappingStorage} class.
    */
    public MapiNamedPropertyMappingStorage() {
        getProperties().add(0x00020102L, new MapiProperty(0x00020102L, new byte[]{}));
        getProperties().add(0x00030102L, new MapiProperty(0x00030102L, new byte[]{}));
        getProperties().add(0x00040102L, new MapiProperty(0x00040102L, new byte[]{}));
    }
    
    /**
     Creates a named property mapping stream from a given list of named properties,
     a list of property entries, and a list of property GUIDs.
     
     @param namedProperties A list of named properties.
     @param guidCollection A list of property GUIDs.
     @param entryData A list of entry data.
     @param stringData A string list.
    */
    MapiNamedPropertyMappingStorage(MapiPropertyCollection namedProperties, GenericList<ClassId> guidCollection, byte[]
                                    entryData, byte[] stringData) {
        byte[] guidStreamData = new byte[guidCollection.size() * 16];
        for (int i = 0; i < guidCollection.size(); i++) {
            ArrayHelper.copy(Guid.wrap(guidCollection.get_Item(i).toByteArray()), 0, Guid.wrap(guidStreamData), i * 16, 16);
        }
        getProperties().add(0x00020102L, new MapiProperty(0x00020102L, guidStreamData));
        getProperties().add(0x00030102L, new MapiProperty(0x00030102L, entryData));
        getProperties().add(0x00040102L,
                            stringData == null ? new MapiProperty(0x00040102L, new byte[]{}) : new MapiProperty(0x00040102L, stringData));
        for (MapiProperty property : (GenericEnumerable<MapiProperty>) namedProperties.getValues()) {
            MapiNamedProperty namedProperty = (MapiNamedProperty) property;
            if (getProperties().containsKey(namedProperty.getHashStreamTag())) {
                byte[] concatenatedIds = getProperties().get_Item(namedProperty.getHashStreamTag()).getData();
                getProperties().get_Item(namedProperty.getHashStreamTag()).setDataCopy(EntryIdCodec
                                                                                .concat(concatenatedIds, namedProperty.getHashStreamEntry()));
            } else {
                getProperties().add(namedProperty.getHashStreamTag(), new MapiProperty(namedProperty.getHashStreamTag(), namedProperty.getHashStreamEntry()));
            }
        }
    }
    
    /**
     Gets the name of the container.
     
     @return The name.
    */
    public String getName() {
        return zbno.a(new byte[]{});
    }
    
    /**
     Returns the contents of the property container as a property bag.
     
     @return A PropertyBag.
    */
    public Object getContent() {
        return toPropertyBag();
    }
    
    /**
     Returns the contents of the property container as a PropertyBag.
    */
    private PropertyBag toPropertyBag() {
        PropertyBag storage = new PropertyBag();
        for (MapiProperty prop : (GenericEnumerable<MapiProperty>) getProperties().getValues()) {
            storage.add(
                    StringHelper.format(
                                    zbno.a(new byte[]{}),
                                    new Object[]{TypeHelper.box(prop.getTag())}),
                    new MemoryStream(prop.getData()));
        }
        return storage;
    }
    
    /**
     Converts a property to a named property.
     
     @param amapiProperty A property.
     @param namedProperty The named property.
     @return true if the property is successfully resolved; otherwise, false.
    */
    @Override
    boolean resolveNamedProperty(MapiProperty amapiProperty, MapiNamedProperty[] namedProperty) {
        Validation.notNull(amapiProperty, zbno.a(new byte[]{}));
        if (!amapiProperty.isNamed()) {
            namedProperty[0] = null;
            return false;
        }
        try {
            int dataIndex = (int) ((amapiProperty.getTag() >> 16) - 0x8000L) * 8;
            byte[] entrytData = getProperties().get_Item(0x00030102L).getData();
            if (dataIndex >= entrytData.length) {
                namedProperty[0] = null;
                return false;
            }
            namedProperty[0] = new MapiNamedProperty();
            namedProperty[0].readFrom(entrytData, dataIndex);
            ClassId guid = new ClassId();
            if (namedProperty[0].guidIndex == 1) {
                guid = new ClassId(zbno.a(new byte[]{}));
            } else if (namedProperty[0].guidIndex == 2) {
                guid = new ClassId(zbno.a(new byte[]{}));
            } else if (namedProperty[0].guidIndex >= 3) {
                byte[] guidData = new byte[16];
                Guid.copyRange(Guid.wrap(getProperties().get_Item(0x00020102L).getData()),
                       (namedProperty[0].guidIndex - 3) * 16, Guid.wrap(guidData), 0, guidData.length);
                guid = new ClassId(guidData);
            }
            String name;
            if (namedProperty[0].getKind() == 1) {
                byte[] nameData = getProperties().get_Item(0x00040102L).getData();
                int size = (int) BinaryWriter.readInt32(nameData, (int) namedProperty[0].nameId);
                name = TextEncoding.getInstance()
                                   .getString(nameData, (int) namedProperty[0].nameId + 4, size);
            } else {
                name = NumberFormatter.format(namedProperty[0].nameId, "");
            }
            namedProperty[0].assign(guid.copy(), name, amapiProperty);
            return true;
        } catch (RuntimeException ex) {
            DebugLog.write(ex.getMessage());
            namedProperty[0] = null;
            return false;
        }
    }
    
    /**
     Returns the ID of the next available property.
     
     @param propertyType A property type.
     @return The ID of the next available property.
    */
    public long getNextAvailablePropertyId(int propertyType) {
        int index = (getProperties().size() != 0)
                    ? getProperties().get_Item(0x00030102L).getData().length / 8
                    : 0;
        long nextId = ((0x8000L | index) << 16) | (propertyType & 0xFFFFFFFFL);
        return nextId & 0xFFFFFFFFL;
    }
    
    /**
     Adds a named property mapping to the storage.
     
     @param property The property.
     @param propetyId A numeric property ID.
     @param namespaceGuid A namespace GUID.
    */
    public void addNamedPropertyMapping(MapiProperty property, long propetyId, UUID namespaceGuid) {
        addNamedPropertyMappingById(property, propetyId, ClassId.fromUuid(namespaceGuid));
    }
    
    /**
     Adds a named property mapping to the storage.
     
     @param property The property.
     @param propname A numeric property ID.
     @param guid A namespace GUID.
    */
    void addNamedPropertyMappingById(MapiProperty property, long propname, ClassId guid) {
        addNamedPropertyMappingInternal(property, Long.valueOf(propname), guid.copy());
    }
    
    /**
     Adds a named property mapping to the storage.
     
     @param property The property.
     @param propetyId A string property ID.
     @param namespaceGuid A namespace GUID.
    */
    public void addNamedPropertyMapping(MapiProperty property, String propetyId, UUID namespaceGuid) {
        addNamedPropertyMappingByName(property, propetyId, ClassId.fromUuid(namespaceGuid));
    }
    
    /**
     Adds a named property mapping to the storage.
     
     @param property The property.
     @param propname A string property ID.
     @param guid A namespace GUID.
    */
    void addNamedPropertyMappingByName(MapiProperty property, String propname, ClassId guid) {
        if (propname == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }
        addNamedPropertyMappingInternal(property, (Object) propname, guid.copy());
    }
    
    /**
     Adds a named property mapping to the storage.
     
     @param property The property.
     @param propname A numeric or string property ID.
     @param guid A namespace GUID.
    */
    private void addNamedPropertyMappingInternal(MapiProperty property, Object propname, ClassId guid) {
        if (property == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }
        if (!property.isNamed()) {
            throw new EmptyPathException(zbno.a(new byte[]{}));
        }
        boolean identifierIsNumeric = TypeHelper.asType(propname, String.class) == null;
        long propertyType = (long) ((property.getIdentifier() - 0x8000));
        int firstSubArrayIndex;
        byte[] concatenatedIds = new byte[8];
        if (guid.compareTo(firstReservedGuid.copy()) == 0) {
            firstSubArrayIndex = 1;
        } else if (guid.compareTo(secondReservedGuid.copy()) == 0) {
            firstSubArrayIndex = 2;
        } else {
            firstSubArrayIndex = findGuidIndex(guid.copy());
            if (firstSubArrayIndex == -1) {
                firstSubArrayIndex = appendGuid(guid.copy());
            }
            firstSubArrayIndex += 3;
        }
        long name;
        if (identifierIsNumeric) {
            Guid.copyRange(Guid.wrap(BinaryWriter.longToBytes(((Long) propname).longValue())),
                   0, Guid.wrap(concatenatedIds), 0, 4);
        } else {
            name = appendName((String) propname);
            Guid.copyRange(Guid.wrap(BinaryWriter.longToBytes(name)),
                   0, Guid.wrap(concatenatedIds), 0, 4);
        }
        int size = (getProperties().get_Item(0x00030102L).getData() != null)
                   ? getProperties().get_Item(0x00030102L).getData().length
                   : 0;
        Guid.copyRange(Guid.wrap(BinaryWriter.intToBytes(firstSubArrayIndex << 1 | ((identifierIsNumeric) ? 0 : 1))),
               0, Guid.wrap(concatenatedIds), 4, 2);
        Guid.copyRange(Guid.wrap(BinaryWriter.longToBytes(propertyType)),
               0, Guid.wrap(concatenatedIds), 6, 2);
        byte[] entryStreamData = new byte[size + 8];
        if (getProperties().get_Item(0x00030102L).getData() != null) {
            Guid.copyRange(Guid.wrap(getProperties().get_Item(0x00030102L).getData()),
                   0, Guid.wrap(entryStreamData), 0, size);
        }
        Guid.copyRange(Guid.wrap(concatenatedIds),
               0, Guid.wrap(entryStreamData), size, 8);
        getProperties().get_Item(0x00030102L).setDataCopy(entryStreamData);
        long propertyHash;
        byte[] peid;
        if (identifierIsNumeric) {
            propertyHash = ((long) (Converter.toUInt16(Long.valueOf((long) 0x1000 +
                    ((((Long) propname).longValue() ^ (long) (firstSubArrayIndex << 1)) % 0x1f))) & 0xFFFF)) << 16 | 0x102L;
            peid = concatenatedIds;
        } else {
            name = EntryIdCodec.checksum(TextEncoding.getInstance()
                                              .getBytes((String) propname));
            propertyHash = ((long) (Converter.toUInt16(Long.valueOf((long) 0x1000 +
                    (((name & 0xFFFFFFFFL) ^ (long) ((firstSubArrayIndex << 1) | (int) 1)) % 0x1f))) & 0xFFFF)) << 16 | 0x102L;
            peid = new byte[8];
            Guid.copyRange(Guid.wrap(BinaryWriter.unsignedToBytes(name)),
                   0, Guid.wrap(peid), 0, 4);
            Guid.copyRange(Guid.wrap(concatenatedIds),
                   4, Guid.wrap(peid), 4, 4);
        }
        if (getProperties().containsKey(propertyHash)) {
            byte[] concatenatedIds2 = getProperties().get_Item(propertyHash).getData();
            getProperties().get_Item(propertyHash).setDataCopy(EntryIdCodec.concat(concatenatedIds2, peid));
        } else {
            getProperties().add(propertyHash, new MapiProperty(propertyHash, peid));
        }
    }
    
    /**
     Appends a GUID to the GUID stream.
     
     @param guid The GUID.
     @return The index of the appended GUID.
    */
    private int appendGuid(ClassId guid) {
        byte[] guidData = guid.toByteArray();
        int size = (getProperties().get_Item(0x00020102L).getData() != null)
                   ? getProperties().get_Item(0x00020102L).getData().length
                   : 0;
        byte[] guidStreamData = new byte[size + guidData.length];
        if (getProperties().get_Item(0x00020102L).getData() != null) {
            Guid.copy(Guid.wrap(getProperties().get_Item(0x00020102L).getData()),
                   Guid.wrap(guidStreamData), getProperties().get_Item(0x00020102L).getData().length);
        }
        Guid.copyRange(Guid.wrap(guidData),
               0, Guid.wrap(guidStreamData), size, guidData.length);
        getProperties()
               .get_Item(0x00020102L)
               .setDataCopy(guidStreamData);
        return size >> 4;
    }
    
    private long appendName(String name) {
        byte[] binaryNameData = TextEncoding.getInstance().getBytes(name);
        byte[] padding = new byte[4 - binaryNameData.length % 4];
        int size = (getProperties().get_Item(0x00040102L).getData() != null) ? getProperties().get_Item(0x00040102L).getData().length : 0;
        byte[] propData = new byte[4 + binaryNameData.length + padding.length + size];
        if (getProperties().get_Item(0x00040102L).getData() != null) {
            Guid.copy(Guid.wrap(getProperties().get_Item(0x00040102L).getData()),
                   Guid.wrap(propData), getProperties().get_Item(0x00040102L).getData().length);
        }
        Guid.copyRange(Guid.wrap(BinaryWriter.intToBytes(binaryNameData.length)),
               0, Guid.wrap(propData), size, 4);
        Guid.copyRange(Guid.wrap(binaryNameData),
               0, Guid.wrap(propData), size + 4, binaryNameData.length);
        if (padding.length != 0) {
            Guid.copyRange(Guid.wrap(padding),
                   0, Guid.wrap(propData), size + 4 + binaryNameData.length, padding.length);
        }
        getProperties()
               .get_Item(0x00040102L)
               .setDataCopy(propData);
        return size;
    }
    
    /**
     Finds the index of the specified GUID.
     
     @param guid The GUID.
     @return The index of the specified GUID or -1 if this GUID doesn&#39;t exist.
    */
    private int findGuidIndex(ClassId guid) {
        MapiProperty property = getProperties().get_Item(0x00020102L);
        if (property.getData() == null || property.getData().length == 0) {
            return -1;
        }
        int guidLength = 16;
        Assertions.isTrue(property.getData().length % guidLength == 0, zbno.a(new byte[]{}));
        byte[] guidData = guid.toByteArray();
        for (int i = 0; i < property.getData().length; i += guidLength) {
            int j;
            for (j = 0; j < guidLength; j++) {
                if (property.getData()[i + j] != guidData[j]) {
                    break;
                }
            }
            if (j == guidLength) {
                return i / guidLength;
            }
        }
        return -1;
    }
    
    final MapiNamedPropertyMappingStorage copyStorage() {
        MapiNamedPropertyMappingStorage storage = new MapiNamedPropertyMappingStorage();
        getProperties().copyPropertiesTo(storage.getProperties());
        storage.cachedCodePage = cachedCodePage;
        return storage;
    }
}
