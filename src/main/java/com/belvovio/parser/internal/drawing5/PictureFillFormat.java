/*
 * Exposes picture-fill settings over a lazily created PictureFill held by PVIObject. Until that
 * real object exists, getters return defaults: 96 dpi, fill mode 0 and zero margins. Setters call
 * setValue with the default and the new value, and forward to the PictureFill and notify listeners
 * only once it exists. onInitialize creates the Picture and FillFormatData and subscribes to both,
 * so their changes are rebroadcast through notifyChanged. createRealObject passes those same two
 * objects into the PictureFill it builds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;

public class PictureFillFormat extends PVIObject implements IPictureFillFormat {
    private PictureFillChangeListener changeListener;
    /**
     * Same pattern as in Picture: the initializer sets changeListener to a dispatcher that calls
     * each non-null listener in items.
     */
    final DelegateList<PictureFillChangeListener> listeners = new DelegateList<PictureFillChangeListener>() {{
        changeListener = new PictureFillChangeListener() {
            @Override
            public void invoke() {
                for (PictureFillChangeListener listener : items) {
                    if (listener != null)
                        listener.invoke();
                }
            }
        };
    }};
    private Picture picture;
    private FillFormatData formatData;
    /**
     * Defaults to true and is only stored and read here, through isEnabled and setEnabled.
     */
    private boolean enabled = true;

    PictureFillFormat(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    @Override
    void onInitialize() {
        // The picture gets this object as its parent, so Picture.ensureInitialized calls back into
        // this object's ensureInitialized.
        picture = new Picture(this);
        formatData = new FillFormatData(this);
        // Both subscriptions use the same delegate id string, but they are added to two different
        // lists.
        picture.listeners.addUnique(new PictureChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PictureFillFormat.OnPictureFillFormatChanged()";
            }

            @Override
            public void invoke() {
                notifyChanged();
            }
        });
        formatData.notifier.addUnique(new PictureFillChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PictureFillFormat.OnPictureFillFormatChanged()";
            }

            @Override
            public void invoke() {
                notifyChanged();
            }
        });
    }

    @Override
    Object createRealObject() {
        // The real object shares the picture and formatData instances created in onInitialize, not
        // copies of them.
        return new PictureFill(this.getParent_Immediate(), picture, formatData);
    }

    final PictureFill getPictureFill() {
        return (PictureFill) this.getRealObject();
    }

    @Override
    public final int getDpi() {
        return hasRealObject()
            ? getPictureFill().getDpi()
            : 96;
    }

    @Override
    public final void setDpi(int value) {
        // The default 96 goes to setValue with the new value, but listeners are notified only when
        // a real object exists.
        setValue(Integer.valueOf(96), Integer.valueOf(value));
        if (this.hasRealObject()) {
            getPictureFill().setDpi(value);
            notifyChanged();
        }
    }

    @Override
    public final int getPictureFillMode() {
        return hasRealObject()
            ? getPictureFill().getPictureFillMode()
            : 0;
    }

    @Override
    public final void setPictureFillMode(int value) {
        // The default fill mode passed to setValue here is 0.
        setValue(Integer.valueOf(0), Integer.valueOf(value));
        if (this.hasRealObject()) {
            getPictureFill().setPictureFillMode(value);
            notifyChanged();
        }
    }

    @Override
    public final ISlidesPicture getPicture() {
        // Initializing first makes sure picture has been created before it is returned.
        initialize();
        return picture;
    }

    @Override
    public final float getCropLeft() {
        return getCropMargins().left;
    }

    @Override
    public final void setCropLeft(float value) {
        // Reads the current margins, changes one side and stores a copy, so the other sides are
        // kept. For example, setCropLeft(10) on zero margins gives left 10 and 0 on the other
        // sides.
        CropMargins margins = getCropMargins().copy();
        margins.left = value;
        setCropMargins(margins.copy());
    }

    @Override
    public final float getCropTop() {
        return getCropMargins().top;
    }

    @Override
    public final void setCropTop(float value) {
        CropMargins margins = getCropMargins().copy();
        margins.top = value;
        setCropMargins(margins.copy());
    }

    @Override
    public final float getCropRight() {
        return getCropMargins().right;
    }

    @Override
    public final void setCropRight(float value) {
        CropMargins margins = getCropMargins().copy();
        margins.right = value;
        setCropMargins(margins.copy());
    }

    @Override
    public final float getCropBottom() {
        return getCropMargins().bottom;
    }

    @Override
    public final void setCropBottom(float value) {
        CropMargins margins = getCropMargins().copy();
        margins.bottom = value;
        setCropMargins(margins.copy());
    }

    final CropMargins getCropMargins() {
        return this.hasRealObject()
            ? getPictureFill().getCrop()
            : CropMargins.ZERO;
    }

    final void setCropMargins(CropMargins value) {
        // The value is copied once for setValue and again for setCrop, so neither keeps the
        // caller's object.
        setValue(CropMargins.ZERO.copy(), value.copy());
        if (this.hasRealObject()) {
            getPictureFill().setCrop(value.copy());
            notifyChanged();
        }
    }

    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public final float getStretchOffsetLeft() {
        return getStretchOffsetMargins().left;
    }

    @Override
    public final void setStretchOffsetLeft(float value) {
        // Stretch offsets reuse CropMargins and follow the same read, change and store pattern as
        // the crop setters.
        CropMargins margins = getStretchOffsetMargins().copy();
        margins.left = value;
        setStretchOffsetMargins(margins.copy());
    }

    @Override
    public final float getStretchOffsetTop() {
        return getStretchOffsetMargins().top;
    }

    @Override
    public final void setStretchOffsetTop(float value) {
        CropMargins margins = getStretchOffsetMargins().copy();
        margins.top = value;
        setStretchOffsetMargins(margins.copy());
    }

    @Override
    public final float getStretchOffsetRight() {
        return getStretchOffsetMargins().right;
    }

    @Override
    public final void setStretchOffsetRight(float value) {
        CropMargins margins = getStretchOffsetMargins().copy();
        margins.right = value;
        setStretchOffsetMargins(margins.copy());
    }

    @Override
    public final float getStretchOffsetBottom() {
        return getStretchOffsetMargins().bottom;
    }

    @Override
    public final void setStretchOffsetBottom(float value) {
        CropMargins margins = getStretchOffsetMargins().copy();
        margins.bottom = value;
        setStretchOffsetMargins(margins.copy());
    }

    final CropMargins getStretchOffsetMargins() {
        return this.hasRealObject()
            ? getPictureFill().getStretchOffset()
            : CropMargins.ZERO.copy();
    }

    final void setStretchOffsetMargins(CropMargins value) {
        setValue(CropMargins.ZERO.copy(), value.copy());
        if (this.hasRealObject()) {
            getPictureFill().setStretchOffset(value.copy());
            notifyChanged();
        }
    }

    final FillFormatData getFormatData() {
        // Initializing first makes sure formatData is non-null.
        initialize();
        return formatData;
    }

    final RectangleF2 getBounds(int width, int height) {
        // Initializes, then asks the PictureFill for the bounds of the given width and height.
        ensureInitialized();
        return getPictureFill().getBounds(width, height);
    }

    final void reset() {
        // Does nothing when no real object exists, so a reset does not create one.
        if (!this.hasRealObject())
            return;
        ensureInitialized();
        getPictureFill().reset();
    }

    final void copyFrom(IPictureFillFormat value) {
        // The argument is cast to PVIObject, so it must be one. The copy is skipped only when
        // neither side has a real object.
        if (!this.hasRealObject() && !((PVIObject) value).hasRealObject())
            return;
        ensureInitialized();
        getPictureFill().copyFrom(value);
    }

    final void copyFromEffective(IPictureFillFormatEffectiveData value) {
        // Always initializes before copying, even when neither side had data.
        ensureInitialized();
        getPictureFill().copyFromEffective(value);
    }

    final void notifyChanged() {
        // As in Picture, the dispatcher runs only when at least one listener is registered.
        PictureFillChangeListener listener = this.changeListener;
        if (listener != null && !this.listeners.isEmpty())
            listener.invoke();
    }
}
