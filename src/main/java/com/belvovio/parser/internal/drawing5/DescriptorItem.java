/*
 * Holds the values a DateParser supplies for one item: an attribute-to-index map, a processing
 * context, an owning resolver wrapper, a name, the slide's shapes, the presentation's images, and
 * an index paired with an anchored point. Fields are set only in the constructor, and the getters
 * return them as stored. In of(), the parser's getResolver() value fills the context slot and its
 * getContext() value fills the owner slot, following the constructor's argument order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.drawing5.internal.processing.ProcessingContext;

class DescriptorItem {
    private final Dictionary<ElementAttributes, Integer> indexMap;
    private final ProcessingContext context;
    private final EntityResolverWrapper owner;
    private final String name;
    private final IShapeCollection shapes;
    private final IImageCollection images;
    /**
     * The empty pair from the initializer is always replaced in the constructor.
     */
    private KeyValuePair<Integer, AnchoredPoint> indexedEntry = new KeyValuePair<Integer, AnchoredPoint>();

    public DescriptorItem(Dictionary<ElementAttributes, Integer> indexMap,
            ProcessingContext context,
            EntityResolverWrapper owner,
            String name,
            IShapeCollection shapes,
            IImageCollection images,
            int index,
            AnchoredPoint options) {
        this.indexMap = indexMap;
        this.context = context;
        this.owner = owner;
        this.name = name;
        this.shapes = shapes;
        this.images = images;
        // Index and options are kept together as one key-value pair, read back through
        // getIndexedEntry.
        indexedEntry = new KeyValuePair<Integer, AnchoredPoint>(index, options);
    }

    public final Dictionary<ElementAttributes, Integer> getIndexMap() {
        return indexMap;
    }

    public final ProcessingContext getContext() {
        return context;
    }

    public final EntityResolverWrapper getOwner() {
        return owner;
    }

    public final String getName() {
        return name;
    }

    public final IShapeCollection getShapes2() {
        return shapes;
    }

    public final IImageCollection getImages2() {
        return images;
    }

    public final KeyValuePair<Integer, AnchoredPoint> getIndexedEntry() {
        return indexedEntry;
    }

    /**
     * Reads each parser value once. The parser's slide and presentation must be non-null, because
     * their collections are fetched right away.
     */
    public static DescriptorItem of(DateParser dateParser) {
        return new DescriptorItem(
                dateParser.getShapeFlags(),
                dateParser.getResolver(),
                dateParser.getContext(),
                dateParser.getName(),
                dateParser.getSlide().getShapes(),
                dateParser.getPresentation().getImages(),
                dateParser.getIndex(),
                dateParser.getOptions());
    }

}
