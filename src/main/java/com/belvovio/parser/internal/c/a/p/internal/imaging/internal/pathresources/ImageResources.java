/*
 * Reads and replaces the resource entries stored inside a JPEG encoder's data items. getResources
 * filters the encoder's data items by tag 0x8649 and expands each match into TiffTagEntry objects
 * through ResourceHelper. setResources copies the data items into a list, lets ResourceHelper swap
 * the matching items' resources for the given ones, and stores the list back as the encoder's
 * array. Both methods read options on each call, so they see its current data items.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathresources;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resourcehelpers.ResourceHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.resources.TiffTagEntry;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;

import java.util.Iterator;

public class ImageResources {

    /**
     * The encoder whose data items are read and rewritten; it is set once and can never be null,
     * since the constructor rejects null.
     */
    private final JpegEncoder options;

    public ImageResources(JpegEncoder options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
    }

    /**
     * Entries from all matching data items are concatenated in the order the items appear; with no
     * matching item the result is an empty list.
     */
    public final ObjectList<TiffTagEntry> getResources() {
        ObjectList<TiffTagEntry> resources = new ObjectList<TiffTagEntry>();
        Iterator iterator = loadResources().iterator();
        try {
            while (iterator.hasNext()) {
                resources.addRange(ResourceHelper.toResources((TiffDataType2) iterator.next()));
            }
        } finally {
            // The iterator is disposed, when it implements Disposable, even if a conversion
            // throws.
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return resources;
    }

    public final void setResources(ObjectList<TiffTagEntry> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        // The data items are copied into a list so they can be searched and edited; the array
        // stored afterwards is built from this same list.
        ObjectList<TiffDataType2> tagged = new ObjectList<TiffDataType2>(ArrayHelper2.asList(options.getDataItems()));
        ResourceHelper.replaceResources(ResourceHelper.findByTag(tagged, 0x8649), resources);
        options.setDataItems((TiffDataType2[]) tagged.toArray(new TiffDataType2[0]));
    }

    // Data items carrying tag 0x8649 hold the resources.
    private ResettableIterable<TiffDataType2> loadResources() {
        return ResourceHelper.findByTag(ArrayHelper2.asList(options.getDataItems()), 0x8649);
    }
}
