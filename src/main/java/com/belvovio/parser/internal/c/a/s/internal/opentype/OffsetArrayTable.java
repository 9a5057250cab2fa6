/*
 * Presents a loca-style offset list derived from a source table, counting only the glyphs whose
 * bit is set in the owner's lock. Offsets are rebuilt lazily: getOffsets recomputes them only
 * while the dirty flag is set. The markDirty callbacks, registered with the owner's CFF table in
 * attach, set the flag again. attach must run before getOffsets, because recomputing reads the
 * owner's lock.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class OffsetArrayTable extends LocaTable implements ChangeTrackable, Dirtyable, Notifiable {

    private FontWrapper owner;
    private Object lock3 = new Object();
    private boolean dirty = true;
    private LocaTable source2;

    private OffsetList offsets2;

    /**
     * Starts with as many zero entries as the source has offsets; the real values appear on the
     * first getOffsets.
     */
    public OffsetArrayTable(LocaTable source) {
        super(source.getTableRecord(), 0L, 0L, 0L);
        offsets2 = new OffsetList(source.getOffsets().size());
        for (int i = 0; i < source.getOffsets().size(); i++) {
            offsets2.add(0);
        }

        source2 = source;
    }

    public final void attach(FontWrapper owner) {
        this.owner = owner;
        // Joining all three listener lists routes the CFF table's change events to markDirty.
        owner.loadCffTable().changeTrackers.add(this);
        owner.loadCffTable().dirtyListeners.add(this);
        owner.loadCffTable().notifiers.add(this);
    }

    @Override
    public OffsetList getOffsets() {
        recomputeOffsets();

        return offsets2;
    }

    /**
     * Entry i receives the running total. A selected glyph then adds its source length,
     * offset[i+1] minus offset[i], kept to 32 bits. For example, source [0,10,30,45] with bits 0
     * and 2 set gives [0,10,10,25]. The flag is checked again inside the lock, so a caller that
     * waited there skips work already done.
     */
    private void recomputeOffsets() {
        if (dirty) {
            synchronized (lock3) {
                if (dirty) {
                    long offset = 0;
                    for (int i = 0; i < offsets2.size(); i++) {
                        offsets2.set(i, offset);

                        if (this.owner.getLock().isSet(i)) {
                            offsets2.set(i, offset);
                            long len = (source2.getOffsets().get(i) & 4294967295L);
                            offset = (offset + ((source2.getOffsets().get(i + 1) & 4294967295L) - len)) & 4294967295L;
                        }
                    }

                    this.dirty = false;
                }
            }
        }
    }

    /**
     * A change notice only marks the offsets stale; the actual work waits for the next getOffsets.
     */
    @Override
    public final void markDirty(Object sender) {
        this.dirty = true;
    }

    @Override
    public final void markDirty(Object sender, ValueHolder args) {
        this.dirty = true;
    }
}
