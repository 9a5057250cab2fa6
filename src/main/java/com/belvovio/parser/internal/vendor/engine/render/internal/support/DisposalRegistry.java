/*
 * Keeps process-wide static maps that tie an image source to its TileRasterizer adapter and to the
 * disposable helpers bound to it, all guarded by one lock. Binding a value wraps the source's
 * current target and records the value if it is disposable; binding null removes the source's
 * entries. Helpers collected on release are disposed after the lock is dropped, so their dispose
 * code runs without the lock held.
 */
package com.belvovio.parser.internal.vendor.engine.render.internal.support;

import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.vendor.engine.render.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.engine.render.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.imaging.ContextHolder;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.imaging.TileRasterizer;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Records disposable helper objects associated with image sources.
 */
public class DisposalRegistry {
    private static final ObjectMap<Object, Object> registry = new ObjectMap<Object, Object>();
    /**
     * For each source, the distinct Disposable values bound to it that are waiting to be released.
     */
    private static final ObjectMap<Object, ObjectList<Object>> pendingDisposables = new ObjectMap<Object, ObjectList<Object>>();
    private static final Object lock = new Object();

    /**
     * Associates a disposable helper with an image source.
     *
     * @param source Target image source.
     * @param value  Helper to bind or {@code null} to release resources.
     */
    public static void bind(ContextHolder source, Object value) {
        // Filled inside the lock but drained outside it.
        ObjectList<ObjectList<Object>> disposables = new ObjectList<ObjectList<Object>>();
        synchronized (lock) {
            if (value == null) {
                // Takes the source's pending list out of the map, so a later release finds nothing
                // to dispose again.
                if (pendingDisposables.containsKey(source)) {
                    disposables.add(pendingDisposables.get(source));
                    pendingDisposables.remove(source);
                }
                registry.remove(source);
                source.setTarget(null);
                source.getTarget().dispose();
            } else {
                register(source, value);
            }
        }

        // Disposes each pending list entry by entry. The iterators are disposed too when they
        // implement Disposable, even if an entry's dispose throws.
        Iterator iterator = disposables.getIterator();
        try {
            while (iterator.hasNext()) {
                Iterator listIterator = ((ObjectList) iterator.next()).getIterator();
                try {
                    while (listIterator.hasNext()) {
                        ((Disposable) listIterator.next()).dispose();
                    }
                } finally {
                    // Iterators holding resources are released as well.
                    if (TypeUtils.is(listIterator, Disposable.class)) {
                        ((Disposable) listIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void register(ContextHolder source, Object value) {
        TiffImageData target = source.getTarget();
        // value must be a ClipCallback, or the cast throws before any state changes. Each call
        // wraps whatever target the source holds now, so binding twice nests one adapter inside
        // another.
        TileRasterizer adapter = new TileRasterizer(target, (ClipCallback) value);

        registry.put(source, source);
        source.setTarget(adapter);

        // Values that are not disposable are bound but never tracked for release.
        Disposable disposable = TypeUtils.tryCast(value, Disposable.class);
        if (disposable != null) {
            ObjectList<Object> objectList;
            if (pendingDisposables.containsKey(source)) {
                objectList = pendingDisposables.get(source);
            } else {
                objectList = new ObjectList<Object>();
                pendingDisposables.put(source, objectList);
            }
            // A value already pending for this source is not added again, so it is disposed only
            // once on release.
            if (!objectList.contains(disposable)) {
                objectList.add(disposable);
            }
        }
    }
}
