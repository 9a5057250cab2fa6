package com.belvovio.parser.internal.drawing5;

import java.util.Iterator;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Fill state where NaN in the float fields and -1 in fillType mean "unset". Every setter fires the
 * change notification.
 */
class FillFormatState {
    /**
     * Initializes a new instance of the {@link FillFormatState} class.
     *
     * @param frame The frame.
     */
    FillFormatState(IPictureFrame frame) {
        colorFormat = new ColorFormat((ParentContainer) frame);
        setFillType((byte)-1);
    }
    private ColorFormat colorFormat;

    private float alpha = Float.NaN;

    /**
     * The brightness.
     */
    private float brightness = Float.NaN;

    /**
     * The saturation.
     */
    private float saturation = Float.NaN;

    /**
     * The type of the fill.
     */
    private byte fillType = (byte)-1;

    /**
     * The change handler.
     */
    private ChangeListener changeHandler;

    /**
     * Gets the change notifier.
     *
     */
    final DelegateList<ChangeListener> changeNotifier = new DelegateList<ChangeListener>() {
        {
            // A single handler fans out to every registered listener in the order they were added.
            changeHandler = new ChangeListener() {
                @Override
                public void onChanged() {
                    for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                        ChangeListener tv = (ChangeListener) iterator.next();
                        tv.onChanged();
                    }
                }
            };
        }
    };

    /**
     * Gets a value indicating whether type of the fill is not set.
     */
    public final boolean isUnset() {
        return getFillType() == (byte)-1;
    }

    /**
     * Gets the type of the fill.
     */
    public final byte getFillType() {
        return this.fillType;
    }

    /**
     * Sets the type of the fill.
     */
    public final void setFillType(byte value) {
        this.fillType = value;
        notifyChanged();
    }

    /**
     * Gets the color.
     */
    public final Color2 getColor() {
        // The transform is rebuilt on each read from whichever brightness and saturation values
        // are set, so settings from earlier reads never pile up.
        this.colorFormat.getColorTransform().clear();
        if (!FloatHelper.isNaN(brightness)) {
            this.colorFormat.getColorTransform().add(16, brightness);
        }

        if (!FloatHelper.isNaN(saturation)) {
            this.colorFormat.getColorTransform().add(15, saturation);
        }
        return this.colorFormat.getColor();
    }

    /**
     * Sets the color.
     */
    public final void setColor(Color2 value) {
        this.colorFormat.setColor(value.toNative());
        notifyChanged();
    }
    /**
     * Gets the color in the hexadecimal format.
     */
    final String getHexColor() {
        // Only fill type 1 gives a colour. The ARGB value is formatted as 8 hex digits and the
        // alpha pair is dropped, so 0xFF336699 becomes "#336699".
        return getFillType() == 1
                ? StringHelper.concat(new String[]{"#", StringHelper.substring(StringHelper.format("{0:x8}", new Object[]{getColor().toArgb()}), 2, 6)})
                : "none";
    }

    /**
     * Gets the scheme color.
     */
    public final int getSchemeColor() {
        return this.colorFormat.getSchemeColor();
    }

    /**
     * Sets the scheme color.
     */
    public final void setSchemeColor(int value) {
        this.colorFormat.setSchemeColor(value);
        notifyChanged();
    }

    /**
     * Gets the alpha.
     */
    public final float getAlpha() {
        return this.alpha;
    }

    /**
     * Sets the alpha.
     */
    public final void setAlpha(float value) {
        this.alpha = value;
        notifyChanged();
    }

    /**
     * Gets the brightness.
     */
    public final float getBrightness() {
        return this.brightness;
    }

    /**
     * Sets the brightness.
     */
    public final void setBrightness(float value) {
        this.brightness = value;
        notifyChanged();
    }

    /**
     * Gets the saturation.
     */
    public final float getSaturation() {
        return this.saturation;
    }

    /**
     * Sets the saturation.
     */
    public final void setSaturation(float value) {
        this.saturation = value;
        notifyChanged();
    }

    /**
     * Does nothing while no listeners are registered. Notifications fired during construction,
     * before any listener is added, are therefore lost.
     */
    final void notifyChanged() {
        ChangeListener handler = this.changeHandler;
        if (handler != null && !changeNotifier.isEmpty()) {
            handler.onChanged();
        }
    }
}
