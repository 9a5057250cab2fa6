/*
 * Models one transparency stop of a gradient, with an opacity, a location and a midpoint, and
 * converts it to and from a descriptor keyed "Opct", "Lctn" and "Mdpn". Each setter stores a value
 * only when it differs from the current one, then raises the changed event through a handler taken
 * from the notifier at construction. fromDescriptor builds a stop through those setters. create
 * and toDescriptor build a new "VlLs"/"TrnS" array block whose three sub-items always come in the
 * order opacity, location, midpoint.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.ChangeNotifier;

public class TransparencyStop implements LayerItem {
    /// <summary>
    /// The event that is raised when any of the properties is changed
    /// </summary>
    public final ChangeNotifier<ChangeEventArgs> changed = new ChangeNotifier<ChangeEventArgs>();
    /**
     * Taken from changed once, in the no-argument constructor; the three-argument constructor
     * chains to it, so the handler is set before any setter can run.
     */
    private final Callback2<ChangeEventArgs> changeListener;

    private double opacity;

    /// <summary>
    /// The opacity of the stop
    /// </summary>
    @Override
    public final double getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(double value) {
        // Values closer than 0.0001 count as equal, so setting 49.99995 on a stop at 50.0 neither
        // stores the value nor notifies.
        if (MathUtils.abs(opacity - value) < 0.0001) {
            return;
        }

        opacity = value;
        notifyChanged();
    }


    private int location;

    /// <summary>
    /// The location of the stop
    /// </summary>
    @Override
    public final int getLocation() {

        return location;
    }

    @Override
    public final void setLocation(int value) {

        // An equal value returns early, so listeners hear only about real changes.
        if (location == value) {
            return;
        }

        location = value;
        notifyChanged();
    }


    private int midpoint;

    /// <summary>
    /// The midpoint of the stop
    /// </summary>
    @Override
    public final int getMidpoint() {
        return midpoint;
    }

    @Override
    public final void setMidpoint(int value) {
        if (midpoint == value) {
            return;
        }

        midpoint = value;
        notifyChanged();
    }
    
    private static final KeyIndex KEYS = new KeyIndex("Opct", "Lctn", "Mdpn");

    public TransparencyStop() {
        changeListener = changed.getHandler();
    }

    /**
     * Assigns the fields directly rather than through the setters, so building a stop this way
     * raises no change event.
     */
    public TransparencyStop(double opacity, int location, int midpoint) {
        this();
        this.opacity = opacity;
        this.location = location;
        this.midpoint = midpoint;
    }

    /// <summary>
    /// Creates new TransparencyStop from descriptor
    /// </summary>
    public static TransparencyStop fromDescriptor(ArrayBlock descriptorItem) {
        // The stop starts at zero for every field, so a sub-item holding zero hits the setters'
        // equality check and changes nothing.
        TransparencyStop stop = new TransparencyStop();

        DescriptorItem[] subItems = descriptorItem.getItems();
        DescriptorKey key;
        DescriptorItem subItem;
        String name;

        // Sub-items are matched by name, not position, so their order does not matter; if a key
        // repeats, the later value wins. A name whose index is not 0, 1 or 2 falls through the
        // switch and is ignored.
        for (int index = 0; index < subItems.length; ++index) {
            subItem = subItems[index];
            key = subItem.getKey();
            name = key.getName();

            switch (KEYS.getIndex(name)) {
                case 0: //Opct
                    // Each cast assumes the sub-item type that create writes; any other type
                    // throws ClassCastException.
                    ByteBlock opByte = (ByteBlock) subItem;
                    stop.setOpacity(opByte.getValue());
                    break;
                case 1: //Lctn
                    stop.setLocation(((IntResourceItem) subItem).getValue());
                    break;
                case 2: //Mdpn
                    stop.setMidpoint(((IntResourceItem) subItem).getValue());
                    break;
            }
        }

        return stop;
    }

    /// <summary>
    /// Creates the descriptor of a stop with the default midpoint
    /// </summary>
    public static DescriptorItem createDefault(double opacity, int location) {
        // Fills in a midpoint of 50 and returns only the descriptor, not a TransparencyStop.
        return TransparencyStop.create(opacity, location, 50);
    }

    /// <summary>
    /// Creates the descriptor of a stop from its parameters
    /// </summary>
    public static DescriptorItem create(double opacity, int location, int midpoint) {
        DescriptorKey key = new DescriptorKey("VlLs");
        DescriptorKey classID = new DescriptorKey("TrnS");
        DescriptorItem item;

        ByteBlock opItem = ByteBlock.create(new DescriptorKey("Opct"), 592474723, opacity);

        IntResourceItem locationItem = IntResourceItem.create(new DescriptorKey("Lctn"), location);
        IntResourceItem midPointItem = IntResourceItem.create(new DescriptorKey("Mdpn"), midpoint);

        DescriptorItem[] subItems = new DescriptorItem[]{(DescriptorItem) opItem, (DescriptorItem) locationItem, (DescriptorItem) midPointItem};

        item = new ArrayBlock(key, classID, "\0", subItems);

        return item;
    }

    /// <summary>
    /// Returns the descriptor representing this stop
    /// </summary>
    public final DescriptorItem toDescriptor() {
        // Builds a new descriptor from the current fields on each call, so later edits to that
        // descriptor do not flow back into this stop.
        return TransparencyStop.create(this.opacity, this.location, this.midpoint);
    }

    /// <summary>
    /// Notifies about change in the object.
    /// </summary>
    private void notifyChanged() {
        // Passes this stop as the sender and the shared empty arguments to the handler.
        if (changeListener != null) {
            changeListener.invoke(this, ChangeEventArgs.Empty);
        }
    }
}
