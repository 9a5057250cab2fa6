package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

class RecordMaps {
    private final BinaryHeaderReader header;
    private final Dictionary<Long, Long> primaryMap;
    private final Dictionary<Long, Long> secondaryMap;

    /**
     Initializes a new instance of the {@link RecordMaps} class.

     @param data The data.
     */
    public RecordMaps(byte[] data) {
        header = new BinaryHeaderReader(data);
        ExtendedHeaderReader extendedHeader = new ExtendedHeaderReader(data);
        primaryMap = new Dictionary<Long, Long>();
        primaryMap.addItem(extendedHeader.getField40(), extendedHeader.getField44());
        primaryMap.addItem(extendedHeader.getField48(), extendedHeader.getField52());
        primaryMap.addItem(extendedHeader.getField56(), extendedHeader.getField60());
        primaryMap.addItem(extendedHeader.getField64(), extendedHeader.getField68());
        secondaryMap = new Dictionary<Long, Long>();
        secondaryMap.addItem(extendedHeader.getField108(), extendedHeader.getField104());
        secondaryMap.addItem(extendedHeader.getField116(), extendedHeader.getField112());
    }

    /**
     Gets the header.

     @return The header.
     */
    final BinaryHeaderReader getHeader() {
        return header;
    }

    /**
     Gets the primary map.

     @return The primary map.
     */
    public final Dictionary<Long, Long> getPrimaryMap() {
        return primaryMap;
    }

    /**
     Gets the secondary map.

     @return The secondary map.
     */
    public final Dictionary<Long, Long> getSecondaryMap() {
        return secondaryMap;
    }
}
