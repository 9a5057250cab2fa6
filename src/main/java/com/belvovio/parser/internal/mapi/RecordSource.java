/*
 * Contract for a record source with a count, length, index and settable root. It attaches to an
 * NdbDoer, reads bytes through one, and loads pointers from a packed index into a list.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;

interface RecordSource {
    int getCount();

    int getLength();

    Descriptor getRoot();

    void setRoot(Descriptor value);

    int getIndex();

    void attach(NdbDoer doer);

    byte[] readBytes(NdbDoer doer);

    void loadRecords(PackedIndex packedIndex, NdbDoer doer, IGenericList<Pointer> items);
}
