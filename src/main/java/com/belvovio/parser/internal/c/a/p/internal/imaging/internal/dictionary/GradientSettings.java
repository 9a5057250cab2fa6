/*
 * Holds the settings of a gradient fill and serializes them as a descriptor block. Setters store
 * values and raise the modified flag, and getLength uses that flag to decide whether to rebuild
 * its cached size. Both getLength and readFrom call buildDescriptorItems, so the size reported and
 * the bytes written come from the same item list. readFrom writes the inherited header, then a
 * fixed prefix, the item count and each item, and then back-patches the block length. Optional
 * items (reverse, dither, scale, offset) appear only when they differ from their defaults, and
 * effects added through addEffect always come last.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.LayerGroupDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.OffsetHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.ColorStopFactory;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.TransparencyStopFactory;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Defines gradient fill settings adjustment data item.
 */
public class GradientSettings extends BaseAdjustment
{
    /**
     * Extra descriptor items added through addEffect. They are emitted after every built-in item,
     * in the order they were added, and nothing in this class removes them.
     */
    private final ObjectList<DescriptorItem> effects = new ObjectList<DescriptorItem>();
    private final Color2 color = new Color2();
    private double angle;
    private int style;
    private ResourceItem[] colorStops;
    private LayerItem[] transparencyStops;
    private String name;
    private double interval;
    private int scale;
    private boolean reverse;
    private boolean dither;
    private boolean aligned;
    private OffsetHelper offset;
    /**
     * Marks cachedSize as stale. It starts true so the first getLength call computes the size.
     * Every setter here except setColor raises it, and setScale raises it only when the value is
     * accepted.
     */
    private boolean modified;
    /**
     * Padded size from the last rebuild in getLength. It is only valid while modified is false.
     */
    private int cachedSize;

    /**
     * Default scale value.
     */
    public static final int DefaultScale = 100;

    /**
     * Resource key.
     */
    public static final int DescriptorVersion = 0x4764466C;

    /**
     * Default interval value.
     */
    private static final int DefaultInterval = 4096;

    /**
     * The default midpoint.
     */
    private static final int DefaultMidpoint = 50;

    /**
     * The offset tolerance value.
     */
    private static final double TOLERANCE = 1e-4;

    /**
     * Initializes a new instance of the GradientSettings class.
     */
    public GradientSettings()
    {
        super();
        this.modified = true;
        this.interval = DefaultInterval;
        this.scale = DefaultScale;
        // The default name ends with an explicit "\0" character, and buildDescriptorItems passes
        // the string to the decoder exactly as stored.
        this.name = "Gradient\0";
        this.offset = new OffsetHelper();
        // The default stops run from white to black and from opaque to transparent, over locations
        // 0 to 4096, which matches the default interval.
        this.colorStops = createDefaultColorStops();
        this.transparencyStops = createDefaultTransparencyStops();
    }

    /**
     * Gets the color.
     */
    public final Color2 getColor()
    {
        return this.color.Clone();
    }

    /**
     * Sets the color.
     */
    public final void setColor(Color2 value)
    {
        value.CloneTo(this.color);
    }

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getId()
    {
        return DescriptorVersion;
    }

    @Override
    public int getLength()
    {
        // The cache is invalidated only by setters that set modified. Offset values changed
        // directly through the OffsetHelper returned by getOffset leave the old size in place.
        if (this.modified)
        {
            ObjectList<DescriptorItem> items = this.buildDescriptorItems();
            // The fixed 4 + 6 + 8 + 4 = 22 bytes stand for the prefix that readFrom writes ahead
            // of the items: the int 16, the one-character string, the "null" key and the item
            // count. If that prefix changes, this sum has to change too.
            int size = 4 + 6 + 8 + 4;
            for (DescriptorItem item: items)
            {
                size += item.getLength();
            }

            // padSize is applied once to the total, not to each item. The result is cached until
            // the next setter call.
            this.cachedSize = ResourceUtils.padSize(size);
            this.modified = false;
        }

        return this.cachedSize;
    }

    @Override
    public int getFlags()
    {
        return 6;
    }

    /**
     * Gets the angle.
     */
    public final double getAngle()
    {
        return this.angle;
    }

    /**
     * Sets the angle.
     * Defined angle must be in range from -180, 180 degree.
     */
    public final void setAngle(double value)
    {
        // Both bounds are inclusive, so -180 and 180 are accepted while 180.5 throws. The check
        // runs before the assignment, so a rejected value leaves the angle and the cache
        // untouched.
        if (value < -180 || value > 180)
        {
            throw new ArgumentOutOfRangeException2("Angle must be in range from -180 to 180");
        }

        this.angle = value;
        this.modified = true;
    }

    /**
     * X-offset for gradient.
     */
    public final double getOffsetX()
    {
        return this.offset.getOffsetX();
    }

    public final void setOffsetX(double value)
    {
        // Writes into whichever OffsetHelper is held at the moment, so after setOffset these
        // setters act on the new object.
        this.offset.setOffsetX(value);
        this.modified = true;
    }

    /**
     * Y-offset for gradient.
     */
    public final double getOffsetY()
    {
        return this.offset.getOffsetY();
    }

    public final void setOffsetY(double value)
    {
        this.offset.setOffsetY(value);
        this.modified = true;
    }

    /**
     * Gradient style.
     */
    public final int getStyle()
    {
        return this.style;
    }

    /**
     * No range check is done here. The int is only turned into a key through
     * LayerEffectConverter.gradientStyleKey when the items are built.
     */
    public final void setStyle(int value)
    {
        this.style = value;
        this.modified = true;
    }

    /**
     * Gets color stops.
     */
    public final ResourceItem[] getColorStops()
    {
        // Returns the held array itself, so changes made to its elements do not raise modified or
        // refresh the cached length.
        return this.colorStops;
    }

    public final void setColorStops(ResourceItem[] value)
    {
        this.colorStops = value;
        this.modified = true;
    }

    /**
     * Gets transparency stops.
     */
    public final LayerItem[] getTransparencyStops()
    {
        return this.transparencyStops;
    }

    public final void setTransparencyStops(LayerItem[] value)
    {
        this.transparencyStops = value;
        this.modified = true;
    }

    /**
     * Gradient name.
     */
    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
        this.modified = true;
    }

    /**
     * Gradient interval. Default value is 4096
     */
    public final double getInterval()
    {
        return this.interval;
    }

    public final void setInterval(double value)
    {
        // Zero and negative values are rejected, and any positive value such as 0.5 is accepted.
        if (value <= 0)
        {
            throw new ArgumentOutOfRangeException2("Gradient interval can not be less than 0. Default value is " + DefaultInterval);
        }

        this.interval = value;
        this.modified = true;
    }

    /**
     * Defines gradient scale. Default value is 100.
     * Defined value must be in range from 1 to 1000.
     */
    public final int getScale()
    {
        return this.scale;
    }

    public final void setScale(int value)
    {
        // Accepts 1 to 1000 inclusive. A value of 0 or 1001 throws and keeps the previous scale.
        if (value >= 1 && value <= 1000)
        {
            this.scale = value;
            this.modified = true;
        }
        else
        {
            throw new ArgumentOutOfRangeException2("Scale must be in range from 1 to 1000.");
        }
    }

    /**
     * Defines reverse apply gradient.
     */
    public final boolean isReverse()
    {
        return this.reverse;
    }

    public final void setReverse(boolean value)
    {
        this.reverse = value;
        this.modified = true;
    }

    /**
     * Defines gradient dithering.
     */
    public final boolean isDither()
    {
        return this.dither;
    }

    public final void setDither(boolean value)
    {
        this.dither = value;
        this.modified = true;
    }

    public final boolean isAligned()
    {
        return this.aligned;
    }

    public final void setAligned(boolean value)
    {
        this.aligned = value;
        this.modified = true;
    }

    /**
     * Gets the gradient offset.
     */
    public final OffsetHelper getOffset()
    {
        return this.offset;
    }

    public final void setOffset(OffsetHelper value)
    {
        // null is accepted here. buildDescriptorItems checks for null and then leaves out the
        // offset item.
        this.offset = value;
        this.modified = true;
    }

    @Override
    public void readFrom(DwgOutputStream stream, int config)
    {
        // The inherited header is written first, and posBefore is taken after it, so the
        // back-patched length covers only the descriptor part that follows.
        this.write(stream);

        long posBefore = stream.getPosition();
        stream.write(ByteConverter2.toBytes((int) 16));
        BinaryStreamHelper.writeUtf16String(stream, "\0");
        new DescriptorKey("null").write(stream);

        // The list is built fresh from the current fields, using the same method as getLength, so
        // the count written below matches the items that follow it.
        ObjectList<DescriptorItem> items = this.buildDescriptorItems();

        int size = items.size();
        stream.write(ByteConverter2.toBytes(size));
        for (int i = 0; i < size; i++)
        {
            DescriptorItem item = items.get_Item(i);
            item.write(stream);
        }

        // Fills in the block length from posBefore to the current position once all items are out.
        ResourceUtils.writeBlockLength(stream, posBefore);
    }

    /**
     * Adds the effect.
     */
    public final void addEffect(DescriptorItem effect)
    {
        // Raises modified because each effect adds its length to the serialized size.
        this.effects.addItem(effect);
        this.modified = true;
    }

    public static ResourceItem[] createDefaultColorStops()
    {
        // Each call returns a new array: white at location 0 and black at 4096, each with midpoint
        // 50.
        return new ResourceItem[]
                   {
                           ColorStopFactory.create(Color2.getWhite(), 0, DefaultMidpoint),
                           ColorStopFactory.create(Color2.getBlack(), DefaultInterval, DefaultMidpoint)
                   };
    }

    public static LayerItem[] createDefaultTransparencyStops()
    {
        // Opacity 100 at location 0 falls to opacity 0 at location 4096, with midpoint 50 on both
        // stops.
        return new LayerItem[]
                   {
                           TransparencyStopFactory.create(100.0, 0, DefaultMidpoint),
                           TransparencyStopFactory.create(0.0, DefaultInterval, DefaultMidpoint)
                   };
    }

    private ObjectList<DescriptorItem> buildDescriptorItems()
    {
        // The decoder is given the current stop arrays, name and interval on every build, under
        // the key "CstS", and turns them into one item through toItem.
        LayerGroupDecoder decoder = new LayerGroupDecoder();
        decoder.setColorStops(this.colorStops);
        decoder.setTransparencyStops(this.transparencyStops);
        decoder.setName(this.name);
        decoder.setKey("CstS");
        decoder.setInterval(this.interval);

        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();

        // Rvrs and Dthr are written only when true, whereas Algn below is written for both true
        // and false.
        if (this.reverse)
        {
            items.addItem(BooleanDescriptorItem.create(new DescriptorKey("Rvrs"), this.reverse));
        }

        if (this.dither)
        {
            items.addItem(BooleanDescriptorItem.create(new DescriptorKey("Dthr"), this.dither));
        }

        // The order is fixed. For example, with reverse true, dither false, scale 150 and a zero
        // offset, the list is Rvrs, Type, Algn, the gradient item, Angl, then Scl holding 150.0.
        items.addRange(new DescriptorItem[]
                           {
                                   new ObjectBlock(new DescriptorKey("Type"), new DescriptorKey("GrdT"),
                                                   LayerEffectConverter.gradientStyleKey(this.style)),
                                   BooleanDescriptorItem.create(new DescriptorKey("Algn"), this.aligned),
                                   decoder.toItem(),
                                   ByteBlock.create(new DescriptorKey("Angl"), 591490663, this.angle)
                           });

        // Scale is left out at its default of 100 and is otherwise stored as a double, so 250
        // becomes 250.0.
        if (this.scale != DefaultScale)
        {
            ByteBlock scaleItem = new ByteBlock(new DescriptorKey("Scl "));
            scaleItem.setValue((double) this.scale);
            items.addItem(scaleItem);
        }

        // The offset is written only when X or Y exceeds the 1e-4 tolerance, so an offset
        // with both axes at zero is dropped.
        if (this.offset != null
                && (MathUtils.abs(this.offset.getOffsetX()) > TOLERANCE
                || MathUtils.abs(this.offset.getOffsetY()) > TOLERANCE))
        {
            items.addItem(this.offset.toSettings());
        }

        // Effects go after the built-in items, so they never shift the position of those items.
        for (DescriptorItem effect : this.effects)
        {
            items.addItem(effect);
        }

        return items;
    }
}
