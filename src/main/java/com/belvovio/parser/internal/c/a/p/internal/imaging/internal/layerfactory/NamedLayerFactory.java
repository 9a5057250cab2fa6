/*
 * Creates PsdLayer instances with a caller-given name and bounds. The resource array is a version
 * IntItem followed by ItemFactory's eight standard items; initializeLayer then copies the
 * rectangle into the layer edges and header size, applies the same flags, opacity and visibility
 * values as LayerFactory, and allocates four channels sized to the pixel count. initializeLayer is
 * public, so it can also reset an existing layer, replacing its channels.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.IntItem;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class NamedLayerFactory {

    private NamedLayerFactory() {
    }

    public static PsdLayer createNamedLayer(int padding, String layerName, Rectangle2 bounds) {
        return createLayerWithOptions(padding, layerName, bounds, false);
    }

    /**
     * defaultV5 only selects the leading version block; resources are set before initializeLayer,
     * which changes edges, header size, header fields and channels but not the resources.
     */
    public static PsdLayer createLayerWithOptions(int padding, String layerName, Rectangle2 bounds, boolean defaultV5) {
        ResourceBlock[] blocks = buildLayerItems(padding, defaultV5);
        PsdLayer layer = new PsdLayer();
        layer.setResources(blocks);
        initializeLayer(layer, layerName, bounds);
        return layer;
    }

    /**
     * A null bounds throws NullPointerException on getTop before the layer is changed.
     */
    public static void initializeLayer(PsdLayer layer, String layerName, Rectangle2 bounds) {
        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getHeader().setWidth(bounds.getWidth());
        layer.getHeader().setHeight(bounds.getHeight());
        layer.setFlagsByte((byte) 8);
        layer.setRawLayerName(layerName);
        layer.setOpacity((byte) 255);
        layer.setVisible(true);

        // Width times height is int arithmetic: a 10 by 20 rectangle gives 200, so eight 200-byte
        // arrays are allocated. A negative width or height, or a product that wraps to a negative
        // value, makes array creation throw NegativeArraySizeException after edges, header, name
        // and flags have already been set.
        int numberOfPixels = bounds.getWidth() * bounds.getHeight();
        layer.setChannels(
                new ChannelData[]{
                        new ChannelData((short) -1, new byte[numberOfPixels], new byte[numberOfPixels]),
                        new ChannelData((short) 0, new byte[numberOfPixels], new byte[numberOfPixels]),
                        new ChannelData((short) 1, new byte[numberOfPixels], new byte[numberOfPixels]),
                        new ChannelData((short) 2, new byte[numberOfPixels], new byte[numberOfPixels]),
                });
    }

    /**
     * defaultV5 false gives IntItem(3) and true gives IntItem(2); the result is nine blocks with
     * no named-item block, so the layer name lives only in the raw layer name.
     */
    private static ResourceBlock[] buildLayerItems(int padding, boolean defaultV5) {
        IntItem layerVersion;
        if (!defaultV5) {
            layerVersion = ItemFactory.createIntItem(3);
        } else {
            layerVersion = ItemFactory.createIntItem(2);
        }

        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addItem(layerVersion);
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        return blocks.toArray(new ResourceBlock[0]);
    }
}
