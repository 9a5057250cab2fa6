/*
 * Owns one in-memory stream per index in the half-open range from startIndex to endIndex, a list
 * of line readers that callers fill through getEntries, and a resource context. dispose releases
 * the slots, then the readers, then the context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceContext;
import com.belvovio.parser.internal.c.a.s.internal.streams.LineReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class DisposableSlotCollection implements IDisposable {
    private final ResourceContext context;
    private final MemoryStream2[] slots;
    private final List<LineReader> entries;
    private final int startIndex;
    private final int endIndex;

    public DisposableSlotCollection(ResourceContext context, int startIndex, int endIndex) {
        // An empty or inverted range is rejected, e.g. 3..3 throws while 3..5 yields two slots.
        if (endIndex <= startIndex) {
            throw new ArgumentException();
        }
        this.context = context;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        int count = endIndex - startIndex;
        this.slots = new MemoryStream2[count];
        // The list starts empty, with capacity for one entry per slot.
        this.entries = new List<>(count);
        initSlots();
    }

    private void initSlots() {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new MemoryStream2();
        }
    }

    public final ResourceContext getContext() {
        return this.context;
    }

    public final MemoryStream2 getSlot(int index) {
        // Callers pass absolute indices, e.g. with startIndex 10 index 11 reads slots[1]; indices
        // outside the range throw ArrayIndexOutOfBoundsException.
        return this.slots[index - this.startIndex];
    }

    public final List<LineReader> getEntries() {
        return this.entries;
    }

    @Override // com.belvovio.parser.internal.c.a.s.ms.System.IDisposable
    public final void dispose() {
        for (MemoryStream2 memoryStream2 : this.slots) {
            memoryStream2.dispose();
        }
        Iterator<LineReader> it = this.entries.iterator();
        try {
            while (it.hasNext()) {
                it.next().dispose();
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // The context is disposed last, after every slot and reader.
        this.context.dispose();
    }
}
