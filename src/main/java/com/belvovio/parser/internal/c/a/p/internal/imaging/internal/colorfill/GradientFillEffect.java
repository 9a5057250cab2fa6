/*
 * Keeps a GradientFillSettings object in step with a gradient descriptor block. setDescriptor
 * stores the block and reads the gradient properties from it. From then on, every change event
 * raised by the settings calls update, which writes the properties back into that stored block.
 * setValue instead appends gradient colors to the items of a block passed in, and fillPixels draws
 * nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.FillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.GradientFillSettings;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class GradientFillEffect extends StrokePaint {
    /**
     * Stays null until setDescriptor runs, so update relies on that call having happened first.
     */
    private ArrayBlock settings;
    private GradientFillSettings gradientFill;

    public GradientFillEffect() {
        gradientFill = new GradientFillSettings();
        // Subscribing in the constructor means any change to the settings, including the defaults,
        // rewrites the descriptor through update.
        listenToSettings();
    }

    private void listenToSettings() {
        gradientFill.listeners.add(new Callback2() {
            @Override
            public void invoke(Object sender, ChangeEventArgs e) {
                onSettingsChanged(sender, e);
            }
        });
    }

    private void onSettingsChanged(Object sender, ChangeEventArgs e) {
        update();
    }

    @Override
    public void fillPixels(final int[] vectorMask, final Rectangle2 bounds, final int imageMode, final long unused, final PsdLayer layer) {
    }

    @Override
    public FillSettings getSurface() {
        return gradientFill;
    }

    @Override
    public void setSurface(final FillSettings value) {
        // Null and every other FillSettings type are rejected before the field changes, so
        // gradientFill is always a GradientFillSettings; the new object is then subscribed so its
        // changes also call update.
        if (value == null || !(TypeUtils.isInstanceOf(value, GradientFillSettings.class))) {
            throw new ArgumentOutOfRangeException2("Fill Settings must be not null and have type GradientFillSettings");
        }

        gradientFill = (GradientFillSettings) value;
        listenToSettings();
    }

    @Override
    public void setDescriptor(final DescriptorItem item) {
        settings = (ArrayBlock) item;
        LayerEffectConverter.readGradientProperties(gradientFill, item);
    }

    @Override
    public void setValue(ArrayBlock settings) {
        // Works on the block passed in, whose name shadows the field; the items go into a list so
        // appendGradientColors can add to them, and the grown list then replaces the block's item
        // array.
        ObjectList items = new ObjectList<>(settings.getItems());
        LayerEffectConverter.appendGradientColors(gradientFill, items);

        settings.setItems((DescriptorItem[]) items.toArray(new DescriptorItem[0]));
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void update() {
        LayerEffectConverter.writeGradientProperties(gradientFill, settings);
    }
}
