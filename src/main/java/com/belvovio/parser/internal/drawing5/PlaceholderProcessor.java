/*
 * Holds the placeholder settings of one animated shape and writes them, once, into that shape's
 * record list. The constructor reads the size from the shape's placeholder, so the shape must
 * already have one. It also sets the container type to 0 and the sort index to -1. It then adds
 * itself to the slide data's processor list. Callers set the placeholder type and other values
 * before apply, and apply picks the record to write from the container type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.records2.IndexModeRecord;
import com.belvovio.parser.internal.records2.UnsignedByteRecord1056;
import com.belvovio.parser.internal.records2.UnsignedByteRecord3037;

class PlaceholderProcessor {
    private AnimatedShapeBase owner;
    private Placeholder placeholder;
    private int containerType;
    private int placeholderType;
    private int sortIndex;
    private int size;
    private boolean dirty;
    private AnimatedShapeBase parent;
    /**
     * Guard that makes apply run at most once per instance.
     */
    private boolean applied = false;

    PlaceholderProcessor(AnimatedShapeBase animatedShape) {
        owner = animatedShape;
        setDirty(false);
        setParent(null);

        placeholder = (Placeholder) owner.getShape().getPlaceholder();

        setContainerType(0);
        setSortIndex(-1);
        setSize(placeholder.getSize());

        // Registration comes last, so the list only ever receives a fully set up processor.
        register();
    }

    private void register() {
        owner.getSlideData().getPlaceholderProcessors().addItem(this);
    }

    final void apply() {
        if (applied)
            return;
        // The flag is set before any work, so a call that throws, such as container type 2, is not
        // tried again.
        applied = true;
        PlaceholderFilter.applyParagraphBullets(this);

        IndexModeRecord indexModeRecord = null;
        // Container type 0 reuses or creates the index-mode record and stores type, sort index and
        // size in it. Type 1 stores the placeholder type in a byte record. Type 2 throws, and any
        // other value writes nothing.
        switch (getContainerType()) {
            case 0:
                indexModeRecord = getOwner().getRecords().getIndexModeRecord();
                if (indexModeRecord == null) {
                    indexModeRecord = new IndexModeRecord();
                    getOwner().getRecords().addRecord(indexModeRecord);
                }
                indexModeRecord.setLevel(getPlaceholderType());
                indexModeRecord.setIndex(getSortIndex());
                indexModeRecord.setMode(getSize());

                // On slide type 4, placeholder type 26 is stored as 19 plus a separate record holding 26.
                if (owner.getSlideData().getSlideType() == 4) {
                    switch (getPlaceholderType()) {
                        case 26:
                            // Example: placeholder type 26 is first written as level 26, then
                            // overwritten with 19 here.
                            indexModeRecord.setLevel(19);
                            UnsignedByteRecord3037 unsignedByteRecord3037 = new UnsignedByteRecord3037();
                            unsignedByteRecord3037.setValue(26);
                            getOwner().getRecords().addRecord(unsignedByteRecord3037);
                            break;
                    }
                }
                break;

            case 1:
                UnsignedByteRecord1056 unsignedByteRecord1056 = getOwner().getRecords().getUnsignedByteRecord1056();
                if (unsignedByteRecord1056 == null) {
                    unsignedByteRecord1056 = new UnsignedByteRecord1056();
                    getOwner().getRecords().addRecord (unsignedByteRecord1056 );
                }
                unsignedByteRecord1056.setValue(getPlaceholderType());
                break;

            case 2:
                throw new NotImplementedException("No case for NewPlaceholder container type!");
        }
    }

    final AnimatedShapeBase getOwner() {
        return owner;
    }

    final Placeholder getPlaceholder2() {
        return placeholder;
    }

    final int getContainerType() {
        return containerType;
    }

    final void setContainerType(int value) {
        containerType = value;
    }

    final int getPlaceholderType() {
        return placeholderType;
    }

    final void setPlaceholderType(int value) {
        placeholderType = value;
    }

    final int getSortIndex() {
        return sortIndex;
    }

    final void setSortIndex(int value) {
        sortIndex = value;
    }

    final int getSize() {
        return size;
    }

    final void setSize(int value) {
        size = value;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    final AnimatedShapeBase getParent() {
        return parent;
    }

    final void setParent(AnimatedShapeBase value) {
        parent = value;
    }

}
