/*
 * Represents a slide background with fill, effect and style colour formats, a style index and a
 * type, backed by a BackgroundPeer once one exists. onInitialize builds the format objects and
 * createRealObject hands them to the peer, and each public format getter calls initialize before
 * returning its object. Without a peer, getType gives -1 and getStyleIndex gives 0. getEffective
 * returns an EffectiveBackground that is created once and refreshed on every call.
 */
package com.belvovio.parser.internal.drawing5;

final public class Background extends PVIObject implements IBackground, ParentContainer {
    private BaseSlide slide;
    private FillFormat fillFormat;
    private EffectFormat effectFormat;
    private ColorFormat styleColor;
    private LineFormat2 customData = new LineFormat2();
    private CustomDataStore customDataStore = new CustomDataStore();
    private EffectiveBackground effective;

    Background(ParentContainer parentImmediate) {
        super(parentImmediate);
        // The parent must be a BaseSlide; any other ParentContainer fails this cast with
        // ClassCastException.
        this.slide = (BaseSlide) parentImmediate;
        // getCustomDataStore calls initialize, so initialization already runs during construction.
        getCustomDataStore().add(new CustomData(this));
    }

    public final byte getType() {
        if (hasRealObject()) {
            return getPeer().getType();
        }
        return -1;
    }

    public final void setType(byte value) {
        // -1 is the value reported with no peer; it goes to updateIfChanged with the new value
        // before the peer, if there is one, receives the value.
        updateIfChanged((byte) -1, value);
        if (hasRealObject()) {
            getPeer().setType(value);
        }
    }

    public final IFillFormat getFillFormat() {
        initialize();
        return fillFormat;
    }

    public final IEffectFormat getEffectFormat() {
        initialize();
        return effectFormat;
    }

    public final IColorFormat getStyleColor() {
        initialize();
        return styleColor;
    }

    public final int getStyleIndex() {
        if (hasRealObject()) {
            return getPeer().getStyleIndex();
        }
        return 0;
    }

    public final void setStyleIndex(int value) {
        updateIfChanged((int) 0, value);
        if (hasRealObject()) {
            getPeer().setStyleIndex(value);
        }
    }

    public final IBackgroundEffectiveData getEffective() {
        return getEffectiveData();
    }

    final BackgroundPeer getPeer() {
        return ((BackgroundPeer) (getRealObject()));
    }

    void onInitialize() {
        this.fillFormat = new FillFormat(this);
        this.effectFormat = new EffectFormat(this);
        this.styleColor = new ColorFormat(this);
    }

    Object createRealObject() {
        // The peer gets the same format and custom-data instances this object exposes, so edits
        // through getFillFormat and through the peer reach one object. onInitialize must run
        // before this, or the peer would receive null formats.
        return new BackgroundPeer(getParent_Immediate(), fillFormat, effectFormat, styleColor, customDataStore, customData);
    }

    final LineFormat2 getCustomData() {
        initialize();
        return customData;
    }

    final CustomDataStore getCustomDataStore() {
        initialize();
        return customDataStore;
    }

    final BaseSlide getBaseSlide() {
        return slide;
    }

    final EffectiveBackground getEffectiveData() {
        if (effective == null)
            this.effective = new EffectiveBackground(this);

        // The same object is returned on every call, refreshed first so it reflects the current
        // state.
        this.effective.refreshEffective(EffectiveBackground.class);
        return this.effective;
    }

    public final ParentContainer getParent_Immediate() {
        return this.slide;
    }

    public final BaseSlide getSlide() {
        return this.getBaseSlide();
    }

    public final Presentation getPresentation() {
        // Null when there is no slide.
        return (slide != null) ? (Presentation) slide.getPresentation() : null;
    }
}
