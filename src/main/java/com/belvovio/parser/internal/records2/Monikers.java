/*
 * Maps a moniker class identifier to a new, empty moniker object, then lets that object parse
 * itself from the stream. createMoniker tests the identifiers in a fixed order (item, point,
 * composite, generic, file) and returns on the first match. It throws NotImplementedException when
 * none matches. isKnownMoniker applies the same five comparisons, so callers can check before
 * creating.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public final class Monikers {

    public static final Guid FILE_MONIKER_ID = new Guid(new byte[]{});
    public static final Guid ITEM_MONIKER_ID = new Guid(new byte[]{});
    public static final Guid POINT_MONIKER_ID = new Guid(new byte[]{});
    public static final Guid GENERIC_MONIKER_ID = new Guid(new byte[]{});
    public static final Guid COMPOSITE_MONIKER_ID = new Guid(new byte[]{});

    public static boolean isKnownMoniker(Guid uniqueID) {
        return (Guid.areEqual(uniqueID, FILE_MONIKER_ID)
                || Guid.areEqual(uniqueID, ITEM_MONIKER_ID)
                || Guid.areEqual(uniqueID, POINT_MONIKER_ID)
                || Guid.areEqual(uniqueID, GENERIC_MONIKER_ID)
                || Guid.areEqual(uniqueID, COMPOSITE_MONIKER_ID));
    }

    public static RecordField createMoniker(Guid uniqueID) {
        if (Guid.areEqual(uniqueID, ITEM_MONIKER_ID)) return new ItemMoniker();

        else if (Guid.areEqual(uniqueID, POINT_MONIKER_ID)) return new PointMoniker();

        else if (Guid.areEqual(uniqueID, COMPOSITE_MONIKER_ID)) return new CompositeMoniker();

        else if (Guid.areEqual(uniqueID, GENERIC_MONIKER_ID)) return new GenericMoniker();

        else if (Guid.areEqual(uniqueID, FILE_MONIKER_ID)) return new FileMoniker();

        else throw new NotImplementedException("Unsupported moniker type.");
    }

    public static RecordField readMoniker(Guid uniqueID, StreamReader2 reader) {
        // Passes a copy of the identifier, then reads the moniker's fields from the reader's
        // current position; an unsupported identifier throws before anything is read.
        RecordField moniker = createMoniker(uniqueID.copy());
        moniker.readFrom(reader);
        return moniker;
    }
}
