/*
 * Reads and writes path resources kept in the tag list of a TiffOptions object. getPathResources
 * takes every tag with the path-resource id from getResourceTags and joins what TiffPathTagUtils
 * decodes from each, in tag order. setPathResources copies the options' tags into a working list,
 * encodes the resources into one tag of that id, finding or adding it, and stores the whole list
 * back. The options object is the only state, and each call reads its tags again.
 */
package com.belvovio.parser.internal.c.a.i.internal.vectorpaths;

import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.parser.internal.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.internal.common.TiffPathTagUtils;
import com.belvovio.parser.internal.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.system.IDisposable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class PathResourceTags {
    /**
     * Both accessors read and replace this object's tag array; the constructor makes sure it is
     * never null.
     */
    private final TiffOptions options;

    public PathResourceTags(TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
    }

    public final List<PathResource> getPathResources() {
        List<PathResource> resources = new List<PathResource>();

        Iterator<TiffDataType> iterator = getResourceTags().iterator();
        try {
            while (iterator.hasNext()) {
                resources.addRange(TiffPathTagUtils.readPathResources(iterator.next()));
            }
        } finally {
            // The finally block disposes the iterator whenever it implements IDisposable,
            // including when decoding a tag throws.
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return resources;
    }

    public final void setPathResources(List<PathResource> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        List<TiffDataType> tags = new List<TiffDataType>(ArrayUtils.asEnumerable(options.getTags()));
        TiffPathTagUtils.writePathResources(TiffPathTagUtils.getOrAddTag(tags, 34377), resources);
        // The list is a copy built from the options' array, so a tag added by getOrAddTag only
        // reaches the options through this setTags call.
        options.setTags(tags.toArray(new TiffDataType[0]));
    }

    // 34377 is the id of the tags that hold the path resources
    private IGenericEnumerable<TiffDataType> getResourceTags() {
        return TiffPathTagUtils.filterTags(ArrayUtils.asEnumerable(options.getTags()), 34377);
    }
}
