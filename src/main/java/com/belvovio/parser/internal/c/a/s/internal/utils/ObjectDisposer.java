/*
 * Links adjust-value entries to fill operations built from a brush, and tracks for each entry the
 * disposable brushes handed to it so they can be disposed when the entry is detached. Two static
 * maps guarded by syncRoot hold the state: entries marks attached entries and disposables holds
 * each entry's list. Attaching a non-null object builds and sets a new fill operation; attaching
 * null removes the entry from both maps and clears its fill operation, then disposes the collected
 * objects after the lock is released.
 */
package com.belvovio.parser.internal.c.a.s.internal.utils;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.brushes.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams2.AdjustValueEntry;
import com.belvovio.parser.internal.streams2.FillOperation;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class ObjectDisposer {
    private static final Dictionary<Object, Object> entries = new Dictionary<>();
    private static final Dictionary<Object, List<Object>> disposables = new Dictionary<>();
    private static final Object syncRoot = new Object();

    // a null object detaches the entry and disposes everything collected for it
    public static void attach(AdjustValueEntry adjustValueEntry, Object obj) {
        // list2 holds at most one item, the entry's own disposable list, taken out under the lock
        // so disposal can run after it.
        List<Object> list2 = new List<>();
        synchronized (syncRoot) {
            if (obj == null) {
                if (disposables.containsKey(adjustValueEntry)) {
                    list2.addItem((List<Object>) disposables.get_Item(adjustValueEntry));
                    disposables.removeItemByKey(adjustValueEntry);
                }
                entries.removeItemByKey(adjustValueEntry);
                adjustValueEntry.setFillOperation(null);
            } else {
                attachFill(adjustValueEntry, obj);
            }
        }
        // Disposal runs outside syncRoot, so other threads can attach while dispose calls run;
        // each item is cast to IDisposable because only such objects were added.
        Iterator it2 = list2.iterator();
        try {
            while (it2.hasNext()) {
                List list3 = (List) it2.next();
                Iterator it3 = list3.iterator();
                try {
                    while (it3.hasNext()) {
                        ((IDisposable) it3.next()).dispose();
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it3, IDisposable.class)) {
                        ((IDisposable) it3).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                ((IDisposable) it2).dispose();
            }
        }
    }

    private static void attachFill(AdjustValueEntry adjustValueEntry, Object obj) {
        RasterImage2 rasterImage = adjustValueEntry.getImage();
        // The cast throws before any map changes if obj is not a BrushStyle.
        FillOperation fillOperation = new FillOperation(rasterImage, (BrushStyle) obj);
        entries.set_Item(adjustValueEntry, adjustValueEntry);
        adjustValueEntry.setFillOperation(fillOperation);
        IDisposable disposable = ObjectCasts.castTo(obj, IDisposable.class);
        if (disposable != null) {
            List<Object> list;
            if (disposables.containsKey(adjustValueEntry)) {
                list = disposables.get_Item(adjustValueEntry);
            } else {
                list = new List<>();
                disposables.set_Item(adjustValueEntry, list);
            }
            // Attaching the same disposable twice keeps one copy; a new brush replaces the fill
            // operation, but earlier brushes stay listed until detach.
            if (!list.containsItem(disposable)) {
                list.addItem(disposable);
            }
        }
    }
}
