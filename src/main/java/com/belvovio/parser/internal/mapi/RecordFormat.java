/*
 * Base for record readers: it stores an integer id and a root Descriptor set from outside, and
 * leaves reading records, computing sizes and loading pointers to subclasses. The id can be set
 * only through setId and is read back as the container index.
 */
package com.belvovio.parser.internal.mapi;

abstract class RecordFormat implements RecordContainer {
    private int id;
    private Descriptor descriptor;

    abstract RecordValue readRecord(PackedIndex packedIndex,
                                    Pointer pointer, byte[] data, NdbDoer ndbDoer);

    abstract RecordValue readRecordFrom(PackedIndex packedIndex,
                                        byte[] data, NdbDoer ndbDoer);

    abstract int computeSize(NdbDoer ndbDoer);

    abstract Pointer loadPointer(int offset, NdbDoer ndbDoer);

    @Override
    public final Descriptor getRoot() {
        return descriptor;
    }

    @Override
    public final void setRoot(Descriptor value) {
        descriptor = value;
    }

    @Override
    public final int getIndex() {
        return id;
    }

    public final void setId(int value) {
        id = value;
    }
}
