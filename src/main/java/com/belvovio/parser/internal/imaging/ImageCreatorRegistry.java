/*
 * Keeps a process-wide list of FilterWithSource descriptors and looks them up by image options.
 * Registration, removal, the format union and lookups all synchronize on one static lock object.
 * findCreator scans from the newest entry back, so a descriptor registered later wins over an
 * earlier one that accepts the same options. findCreatorOptions returns that descriptor's source,
 * or null when none accepts.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.FilterWithSource;
import com.belvovio.parser.internal.callbacks.TileFilter;
import com.belvovio.parser.internal.core.graphics.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.nnf.PowerOfTwo;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.core.graphics.base.internal.util.TypeUtils;

import java.util.Iterator;

public class ImageCreatorRegistry {
    private final static ObjectList<FilterWithSource> creators = new ObjectList<FilterWithSource>();

    /**
     * Formats are bit masks: each descriptor's mask is ORed into the result, so an empty registry
     * yields 0.
     */
    public static long getSupportedFormats() {
        long result = 0;
        synchronized (lock) {
            Iterator iterator = creators.getListEnumerator();
            try {
                while (iterator.hasNext()) {
                    result |= ((FilterWithSource) iterator.next()).getFormats();
                }
            } finally {
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    private static Object lock = new Object();

    public static FilterWithSource[] getCreators() {
        return creators.toArray(new FilterWithSource[0]);
    }

    /**
     * Adds the descriptor without checking how many format bits its mask carries.
     */
    public static void register(FilterWithSource creatorDescriptor) {
        synchronized (lock) {
            creators.add(creatorDescriptor);
        }
    }

    public static FilterWithSource findCreator(ImageOptionsBase2 imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }

        synchronized (lock) {
            // Scanning from the end makes the most recently registered matching descriptor the one
            // returned.
            for (int i = creators.size() - 1; i >= 0; i--) {
                FilterWithSource desc = creators.get(i);
                if (desc.accepts(imageOptions)) {
                    return desc;
                }
            }
            return null;
        }
    }

    /**
     * Returns null both when no descriptor accepts the options and when the matching descriptor's
     * source is null.
     */
    public static TileFilter findCreatorOptions(ImageOptionsBase2 imageOptions) {
        TileFilter result = null;
        FilterWithSource cd = findCreator(imageOptions);
        if (cd != null) {
            result = cd.getSource();
        }
        return result;
    }

    public static void registerSingleFormat(FilterWithSource creatorDescriptor) {
        if (creatorDescriptor == null) {
            throw new ArgumentNullException2("creatorDescriptor");
        }
        // Exactly one format bit must be set: a mask of 4 passes, while 6, which has two bits, is
        // rejected.
        if (!PowerOfTwo.isPowerOfTwo(creatorDescriptor.getFormats())) {
            throw new ArgumentException2("Creator should support only single file format.", "creatorDescriptor");
        }

        synchronized (lock) {
            creators.add(creatorDescriptor);
        }
    }

    /**
     * A null descriptor is rejected before the lock is taken.
     */
    public static void unregister(FilterWithSource creatorDescriptor) {
        if (creatorDescriptor == null) {
            throw new ArgumentNullException2("creatorDescriptor");
        }

        synchronized (lock) {
            creators.remove(creatorDescriptor);
        }
    }
}
