/*
 * Holds one colour stop: a colour, a colour type, a location and a midpoint, each setter notifying
 * a listener only when the value actually changes. fromDescriptor reads these fields from an
 * ArrayBlock by looking up each item's key in descriptorKeys, and createDescriptor and
 * toDescriptor write them back as an ArrayBlock with an RGB colour section, a Type object, and
 * Lctn and Mdpn integers. The only colour type handled either way is 2, written as "UsrS".
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.KeyIndex;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ChangeEventArgs;

public class SolidColorEffect implements ResourceItem {
    /**
     * Positions matter: 0 to 3 select colour, type, location and midpoint in fromDescriptor, and 4
     * is the only type name readColorType accepts.
     */
    private static final KeyIndex descriptorKeys = new KeyIndex("Clr ", "Type", "Lctn", "Mdpn", "UsrS");
    /**
     * Never reassigned; getColor returns this same instance, and changes made through it do not
     * notify.
     */
    private final Color2 color = new Color2();
    private int colorType;
    private int location;
    private int midpoint;
    Callback2 listener;

    public SolidColorEffect() {
    }

    /**
     * Does not notify, since no setter is called.
     */
    public SolidColorEffect(Color2 color, int location, int midpoint, int colorType) {
        color.CloneTo(this.color);
        this.location = location;
        this.midpoint = midpoint;
        this.colorType = colorType;
    }

    @Override
    public final Color2 getColor() {
        return color;
    }

    @Override
    public final void setColor(Color2 value) {
        // An equal colour leaves the field as it is and sends no notification.
        if (Color2.op_Equality(color, value)) return;
        value.CloneTo(color);
        notifyChanged();
    }

    public final int getColorType() {
        return colorType;
    }

    public final void setColorType(int colorType) {
        if (this.colorType == colorType) return;
        this.colorType = colorType;
        notifyChanged();
    }

    @Override
    public final int getLocation() {
        return location;
    }

    @Override
    public final void setLocation(int location) {
        if (this.location == location) return;
        this.location = location;
        notifyChanged();
    }

    @Override
    public final int getMidpoint() {
        return midpoint;
    }

    @Override
    public final void setMidpoint(int midpoint) {
        if (this.midpoint == midpoint) return;
        this.midpoint = midpoint;
        notifyChanged();
    }

    // Subscribing to this event installs the listener that receives change notifications
    public final Event<Callback2> changedEvent = new Event<Callback2>() {
        {
            // This runs while changedEvent is initialised, which happens as each SolidColorEffect
            // is constructed before its constructor body, so listener is already set when any
            // setter runs.
            listener = new ChangeListener(this);
        }
    };

    /**
     * Items with any other key are skipped. The colour goes through setColor and so can notify,
     * while type, location and midpoint are assigned directly without notification. A key whose
     * item is not of the cast type throws ClassCastException.
     */
    public static SolidColorEffect fromDescriptor(ArrayBlock block) {
        SolidColorEffect result = new SolidColorEffect();

        for (DescriptorItem item : block.getItems()) {
            String key = item.getKeyName().getName();
            switch (descriptorKeys.indexOf(key)) {
                case 0:
                    result.setColor(LayerEffectConverter.toColor((ArrayBlock) item));
                    break;
                case 1:
                    result.colorType = readColorType((ObjectBlock) item);
                    break;
                case 2:
                    result.location = ((IntResourceItem) item).getValue();
                    break;
                case 3:
                    result.midpoint = ((IntResourceItem) item).getValue();
                    break;
            }
        }

        return result;
    }

    public static int readColorType(ObjectBlock block) {
        String key = block.getType().getName();
        // Only the name at index 4 maps to type 2; every other name throws.
        if (descriptorKeys.indexOf(key) == 4)
            return 2;
        throw new ArgumentOutOfRangeException2("Unknown color type");
    }

    public static DescriptorItem createDescriptor(Color2 color, int location) {
        // Defaults to midpoint 50 and colour type 2.
        return createDescriptor(color, location, 50, 2);
    }

    public static DescriptorItem createDescriptor(Color2 color, int location, int midpoint) {
        return createDescriptor(color, location, midpoint, 2);
    }

    public static DescriptorItem createDescriptor(Color2 color, int location, int midpoint, int colorType) {
        // The Type, Lctn and Mdpn keys written here are among those fromDescriptor reads back; the
        // colour type must be 2 or colorTypeKey throws before the block is built.
        return new ArrayBlock(
                new DescriptorKey("VlLs"),
                new DescriptorKey("Clrt"),
                "\0",
                new DescriptorItem[]{
                        LayerEffectConverter.createRgbSection(
                                color.getR(),
                                color.getG(),
                                color.getB()
                        ),
                        new ObjectBlock(
                                new DescriptorKey("Type"),
                                new DescriptorKey("Type"),
                                new DescriptorKey(colorTypeKey(colorType))
                        ),
                        IntResourceItem.create(new DescriptorKey("Lctn"), location),
                        IntResourceItem.create(new DescriptorKey("Mdpn"), midpoint)
                }
        );
    }

    private static String colorTypeKey(int colorType) {
        // Inverse of readColorType: type 2 becomes "UsrS", anything else throws.
        if (colorType == 2) return "UsrS";
        throw new ArgumentOutOfRangeException2("Unknown color type");
    }

    public final DescriptorItem toDescriptor() {
        return createDescriptor(color, location, midpoint, colorType);
    }

    private void notifyChanged() {
        // The field is read once into a local so the null check and the call use the same
        // listener.
        Callback2 listener = this.listener;
        if (listener != null)
            listener.invoke(this, ChangeEventArgs.Empty);
    }
}
