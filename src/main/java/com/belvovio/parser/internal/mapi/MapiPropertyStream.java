/*
 * Abstract container for stream-backed objects. getProperties hands out a fresh collection in
 * which each property's data is replaced by the bytes from getPropertyLengthBytes. Those bytes are
 * an inline value for fixed-size types and a size descriptor for variable-size ones. Subclasses
 * supply the body through _getContent, which getContent returns as Object.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

public abstract class MapiPropertyStream extends MapiPropertyContainer {
    public final String getName() {
        return StringDecoder.decode(new byte[]{});
    }

    /**
     * Each call builds a new collection from copies, so adding or removing entries in the result
     * does not change the stored properties.
     */
    @Override
    public MapiPropertyCollection getProperties() {
        MapiPropertyCollection collection = new MapiPropertyCollection();
        for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues()) {
            MapiProperty propCopy = property.copy();
            propCopy.setDataCopy(getPropertyLengthBytes(property));
            collection.add(propCopy.getTag(), propCopy);
        }
        return collection;
    }

    public final Object getContent() {
        return _getContent();
    }

    protected abstract MemoryStream _getContent();

    /**
     * Writes the low 32 bits, least significant byte first, and drops the rest; for example,
     * 0x01020304 gives 04 03 02 01.
     */
    static byte[] toLittleEndianBytes(long value) {
        byte[] data = new byte[4];
        data[0] = (byte) (value & 0xFF);
        value >>= 8;
        data[1] = (byte) (value & 0xFF);
        value >>= 8;
        data[2] = (byte) (value & 0xFF);
        data[3] = (byte) ((value >> 8) & 0xFF);

        return data;
    }

    /**
     * A null property or null data gives null, as does any type not listed below. Example: a
     * 5-byte PT_STRING8 yields a size of 6, and a 10-byte PT_UNICODE yields a size of 12.
     */
    static byte[] getPropertyLengthBytes(MapiProperty property) {
        if (property == null || property.getData() == null) {
            return null;
        }

        // For this tag, 8 bytes starting with 0xFF are kept, and anything else, such as 4 bytes,
        // becomes the 8-byte form of 4294967295.
        if (property.getTag() == 922812429L) { // PR_ATTACH_DATA_OBJ
            // keep an 8-byte value starting with 0xFF, otherwise write a fixed placeholder
            return (property.getData().length == 8 && (property.getData()[0] & 0xFF) == 0xFF)
                    ? property.getData()
                    : BitConverter.getBytesInt64(4294967295L);
        }

        switch (property.getDataType()) {
            case MapiPropertyType.PT_UNICODE:
                return MapiUtils.getSizeBytes((property.getData().length + 2), 0L);
            case MapiPropertyType.PT_MV_STRING8:
            case MapiPropertyType.PT_MV_UNICODE:
                // Multi-valued strings are sized by entry count at four bytes per entry, not by
                // data length; 3 entries give 12.
                return MapiUtils.getSizeBytes((property.getMVEntries().size() * 4), 50391559L);
            case MapiPropertyType.PT_MV_BINARY:
                // Multi-valued binary uses eight bytes per entry, so 3 entries give 24.
                return MapiUtils.getSizeBytes((property.getMVEntries().size() * 8), 50391559L);
            case MapiPropertyType.PT_OBJECT:
            case MapiPropertyType.PT_SVREID:
            case MapiPropertyType.PT_CLSID:
            case MapiPropertyType.PT_BINARY:
            case MapiPropertyType.PT_MV_SHORT:
            case MapiPropertyType.PT_MV_LONG:
            case MapiPropertyType.PT_MV_FLOAT:
            case MapiPropertyType.PT_MV_DOUBLE:
            case MapiPropertyType.PT_MV_CURRENCY:
            case MapiPropertyType.PT_MV_APPTIME:
            case MapiPropertyType.PT_MV_BOOLEAN:
            case MapiPropertyType.PT_MV_LONGLONG:
            case MapiPropertyType.PT_MV_SYSTIME:
            case MapiPropertyType.PT_MV_CLSID:
                // The remaining variable-size types use their data length as the size.
                return MapiUtils.getSizeBytes((property.getData().length), 50391559L);


                // value as inline data:
            case MapiPropertyType.PT_UNSPECIFIED:
            case MapiPropertyType.PT_NULL:
            case MapiPropertyType.PT_SHORT:
            case MapiPropertyType.PT_LONG:
            case MapiPropertyType.PT_FLOAT:
            case MapiPropertyType.PT_DOUBLE:
            case MapiPropertyType.PT_LONGLONG:
            case MapiPropertyType.PT_ERROR:
            case MapiPropertyType.PT_BOOLEAN:
            case MapiPropertyType.PT_SYSTIME:
            case MapiPropertyType.PT_SRESTRICTION:
            case MapiPropertyType.PT_ACTIONS:
                // Fixed-size types return their own data unchanged.
                return property.getData();

                // var length types, size as inline data:
            case MapiPropertyType.PT_STRING8:
                return MapiUtils.getSizeBytes((property.getData().length + 1), 0L);
            default:
                return null;
        }
    }
}
