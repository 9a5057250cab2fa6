/*
 * Holds the records gathered from a stream together with byte data and records keyed by integer
 * id; the getters hand out the live collections, so callers fill them directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusreader;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusHeader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.EmfPlusRecord2;

public final class ResourceCollector {
    private final List<RecordBase> objects;
    private final Dictionary<Integer, byte[]> streamDataById;
    private final Dictionary<Integer, EmfPlusRecord2> resourcesById;

    public ResourceCollector() {
        this.objects = new List<RecordBase>();
        this.resourcesById = new Dictionary<Integer, EmfPlusRecord2>();
        this.streamDataById = new Dictionary<Integer, byte[]>();
    }

    /**
     * Treats the first collected record as the page header: returns it cast to EmfPlusHeader2, or
     * null while the list is empty.
     */
    public final EmfPlusHeader2 getPage() {
        if (objects != null && objects.size() > 0)
            return ObjectCasts.castTo(objects.get_Item(0), EmfPlusHeader2.class);

        return null;
    }

    public final List<RecordBase> getObjects() {
        return objects;
    }

    public final Dictionary<Integer, byte[]> getStreamData() {
        return streamDataById;
    }
}
