/*
 * Holds the layout settings of a text frame (margins, wrapping, anchoring, vertical type, autofit,
 * columns, rotation and related values) as a lazily backed wrapper. Each scalar getter reads a
 * TextFrameFormatImpl only when hasRealObject() is true and otherwise returns a fixed default.
 * Each scalar setter first passes that default and the new value to updateIfChanged, then writes
 * through to the backing object. The text style, paragraph, 3-D, state and shadow sub-objects are
 * built in onInitialize and reached through getters that call initialize() first. Setters that
 * call markChanged bump version and notify changeListener, and getFingerprint folds version, the
 * parent shape's flags and cachedFlags into one 32-bit value.
 */
package com.belvovio.parser.internal.drawing5;

import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo;
import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.instanceOf;
import static com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameDouble;
import static com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN;
import static com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round;

import com.belvovio.parser.internal.drawing5.internal.enumeration.BiFunctionDelegate;
import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;

public class TextFrameFormat extends PVIObject implements IChartTextBlockFormat, ITextFrameFormat {
    /**
     * Handler that onInitialize registers on the parentFormat of this format's own text style and
     * of the presentation's default text style; only its delegate id is defined here.
     */
    final ParagraphFormat.ChangedHandler parentChangeListener = new ParagraphFormat.ChangedHandler() {
        @Override
        public String getDelegateId() { return "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)"; }
    };
    /**
     * Factory passed to TextAutofitInfo.getOrCreate in getEffectiveData; it builds effective data
     * from this format and a previous instance through TextAutofitInfo.create.
     */
    static final BiFunctionDelegate<TextFrameFormat, TextAutofitInfo, TextAutofitInfo> effectiveDataFactory = new BiFunctionDelegate<TextFrameFormat, TextAutofitInfo, TextAutofitInfo>() {
        @Override
        public String getDelegateId() { return "Aspose.Slides.TextFrameFormatEffectiveData.CreateEmpty(Aspose.Slides.TextFrameFormat,Aspose.Slides.TextFrameFormatEffectiveData)"; }

        @Override
        public TextAutofitInfo create(TextFrameFormat p1, TextAutofitInfo p2) { return TextAutofitInfo.create(p1, p2); }
    };
    /**
     * Notified by markChanged after version is bumped; when null, only the counter changes.
     */
    ChangeListener changeListener;
    /**
     * Change counter raised by markChanged and added into getFingerprint, so each write through a
     * marking setter yields a new fingerprint unless the 32-bit sum wraps around to an earlier
     * value.
     */
    long version = 0L;
    /**
     * Reference margins for hasSameMargins: when this format's margins equal these values rounded
     * to one decimal, that method returns false at once.
     */
    private static final TextAutofitInfo defaultEffectiveData = TextAutofitInfo.empty;
    private TextStyle textStyle;
    private TextParagraphFormat paragraphFormat;
    private TextFrameState fillFormat;
    private FillFormat2 shadowFormat;
    private ThreeDFormat threeDFormat;
    /**
     * Cache for getEffectiveData; null makes getOrCreate start from nothing, which is what
     * invalidateEffectiveData sets up.
     */
    private TextAutofitInfo effectiveData;
    /**
     * Added into getFingerprint and read through getCachedFlags, which initializes the format
     * first.
     */
    private int cachedFlags = 0;

    /**
     * The parent given here is what onInitialize, resolveTextVerticalType and getFingerprint walk
     * up from.
     */
    TextFrameFormat(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    public TextFrameFormat() {
        super(null);
    }

    /**
     * Creates the five sub-objects, each pointing back at this format. Only when both a parent
     * component and its presentation exist does it subscribe parentChangeListener to the
     * parentFormat of the own text style and of the presentation's default text style.
     */
    @Override
    void onInitialize() {
        this.threeDFormat = new ThreeDFormat(this);
        this.textStyle = new TextStyle(this);
        this.paragraphFormat = new TextParagraphFormat(this);
        this.fillFormat = new TextFrameState(this);
        this.shadowFormat = new FillFormat2(this);
        if (this.getParent_IPresentationComponent() != null && this.getParent_IPresentationComponent().getPresentation() != null) {
            this.textStyle.parentFormat.addChangeListener(this.parentChangeListener);
            ((TextStyle)((Presentation)this.getParent_IPresentationComponent().getPresentation()).getDefaultTextStyle()).parentFormat.addChangeListener(this.parentChangeListener);
        }
    }

    /**
     * Builds the backing TextFrameFormatImpl from the immediate parent and the five sub-object
     * fields.
     */
    @Override
    Object createRealObject() {
        return new TextFrameFormatImpl(this.getParent_Immediate(), this.textStyle, this.threeDFormat, this.paragraphFormat, this.fillFormat, this.shadowFormat);
    }

    /**
     * Casts whatever getRealObject returns. The getters below check hasRealObject() before calling
     * this, and applyFormat, mergeFormat and the like call ensureInitialized first.
     */
    final TextFrameFormatImpl getNativeFormat() { return (TextFrameFormatImpl)this.getRealObject(); }

    /**
     * Returns the same TextStyle as getStyle, initializing first.
     */
    @Override
    public final ITextStyle getTextStyle() { return this.getStyle(); }

    @Override
    public final IThreeDFormat getThreeDFormat() {
        initialize();

        return this.threeDFormat;
    }

    /**
     * Without a backing object this returns the shared TextFrameFormatImpl.defaultMargins instance
     * itself, so any caller that changes fields must work on a copy, as the side setters do.
     */
    final Margins getMargins() {
        if (this.hasRealObject()) return this.getNativeFormat().getMargins();
        return TextFrameFormatImpl.defaultMargins;
    }

    /**
     * Passes a copy of the defaults and a copy of v to updateIfChanged. It stores a further copy
     * and calls markChanged only when hasRealObject() is true afterwards, and the copies keep
     * later edits to v out of what is stored.
     */
    final void setMargins(Margins v) {
        updateIfChanged(TextFrameFormatImpl.defaultMargins.copy(), v.copy());

        if (this.hasRealObject()) {
            this.getNativeFormat().setMargins(v.copy());
            this.markChanged();
        }
    }

    /**
     * Reads margins by concrete type: the two known classes return their Margins directly, and any
     * other implementation is read through its four margin getters into a new Margins.
     */
    static Margins marginsOf(ITextFrameFormat format) {
        if (instanceOf(format, TextFrameFormat.class)) return ((TextFrameFormat)castTo(format, TextFrameFormat.class)).getMargins();
        if (instanceOf(format, TextFrameFormatImpl.class)) return ((TextFrameFormatImpl)castTo(format, TextFrameFormatImpl.class)).getMargins();

        Margins result = new Margins();
        result.left = format.getMarginLeft();
        result.top = format.getMarginTop();
        result.right = format.getMarginRight();
        result.bottom = format.getMarginBottom();
        return result;
    }

    /**
     * Same four-side copy as the fallback in marginsOf, taken from effective data instead.
     */
    static Margins marginsOfEffective(ITextFrameFormatEffectiveData data) {
        Margins result = new Margins();
        result.left = data.getMarginLeft();
        result.top = data.getMarginTop();
        result.right = data.getMarginRight();
        result.bottom = data.getMarginBottom();
        return result;
    }

    @Override
    public final double getMarginLeft() { return this.getMargins().left; }

    /**
     * Copies the current margins before changing one side because getMargins may return the shared
     * defaults. For example, with no backing object, setting left to 5 leaves defaultMargins
     * untouched and hands setMargins a copy with left 5.
     */
    @Override
    public final void setMarginLeft(double value) {
        Margins margins = this.getMargins().copy();
        margins.left = value;
        this.setMargins(margins.copy());
    }

    @Override
    public final double getMarginRight() { return this.getMargins().right; }

    /**
     * The right, top and bottom setters follow the same copy, change one side, setMargins pattern
     * as setMarginLeft.
     */
    @Override
    public final void setMarginRight(double value) {
        Margins margins = this.getMargins().copy();
        margins.right = value;
        this.setMargins(margins.copy());
    }

    @Override
    public final double getMarginTop() { return this.getMargins().top; }

    @Override
    public final void setMarginTop(double value) {
        Margins margins = this.getMargins().copy();
        margins.top = value;
        this.setMargins(margins.copy());
    }

    @Override
    public final double getMarginBottom() { return this.getMargins().bottom; }

    @Override
    public final void setMarginBottom(double value) {
        Margins margins = this.getMargins().copy();
        margins.bottom = value;
        this.setMargins(margins.copy());
    }

    /**
     * Returns -1 without a backing object; -1 is also NotDefined in TextVerticalType and the other
     * byte enums of this package.
     */
    @Override
    public final byte getWrapText() {
        if (this.hasRealObject()) return this.getNativeFormat().getWrapText();
        return -1;
    }

    /**
     * Writes through without markChanged, so unlike setAnchoringType neither version nor
     * getFingerprint changes.
     */
    @Override
    public final void setWrapText(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setWrapText(value);
    }

    @Override
    public final byte getAnchoringType() {
        if (this.hasRealObject()) return this.getNativeFormat().getAnchoringType();
        return -1;
    }

    /**
     * Writes through and calls markChanged, so version rises by one and changeListener is
     * notified; with no backing object neither happens.
     */
    @Override
    public final void setAnchoringType(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) {
            this.getNativeFormat().setAnchoringType(value);
            this.markChanged();
        }
    }

    @Override
    public final byte getCenterText() {
        if (this.hasRealObject()) return this.getNativeFormat().getCenterText();
        return -1;
    }

    @Override
    public final void setCenterText(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) {
            this.getNativeFormat().setCenterText(value);
            this.markChanged();
        }
    }

    @Override
    public final byte getTextVerticalType() {
        if (this.hasRealObject()) return this.getNativeFormat().getTextVerticalType();
        return -1;
    }

    @Override
    public final void setTextVerticalType(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) {
            this.getNativeFormat().setTextVerticalType(value);
            this.markChanged();
        }
    }

    @Override
    public final byte getAutofitType() {
        if (this.hasRealObject()) return this.getNativeFormat().getAutofitType();
        return -1;
    }

    @Override
    public final void setAutofitType(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) {
            this.getNativeFormat().setAutofitType(value);
            this.markChanged();
        }
    }

    /**
     * Returns 0 without a backing object.
     */
    @Override
    public final int getColumnCount() {
        if (this.hasRealObject()) return this.getNativeFormat().getColumnCount();
        return 0;
    }

    /**
     * Negative counts are clamped before the comparison; for example, -3 becomes 0, the same value
     * as the default passed to updateIfChanged.
     */
    @Override
    public final void setColumnCount(int value) {
        if (value < 0) value = 0;

        updateIfChanged(Integer.valueOf(0), Integer.valueOf(value));

        if (this.hasRealObject()) {
            this.getNativeFormat().setColumnCount(value);
            this.markChanged();
        }
    }

    /**
     * Returns NaN without a backing object, which is why setColumnSpacing passes NaN as its
     * default.
     */
    @Override
    public final double getColumnSpacing() {
        if (this.hasRealObject()) return this.getNativeFormat().getColumnSpacing();
        return Double.NaN;
    }

    @Override
    public final void setColumnSpacing(double value) {
        // Clamps negatives to 0. NaN is not less than 0, so it passes through as NaN, the same
        // value as the default argument.
        if (value < 0) value = 0;

        updateIfChanged(Double.valueOf(java.lang.Double.NaN), Double.valueOf(value));

        if (this.hasRealObject()) {
            this.getNativeFormat().setColumnSpacing(value);
            this.markChanged();
        }
    }

    @Override
    public final float getRotationAngle() {
        if (this.hasRealObject()) return this.getNativeFormat().getRotationAngle();
        return Float.NaN;
    }

    /**
     * No clamping and no markChanged here, unlike setColumnSpacing.
     */
    @Override
    public final void setRotationAngle(float value) {
        updateIfChanged(Float.valueOf(java.lang.Float.NaN), Float.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setRotationAngle(value);
    }

    @Override
    public final byte getTransform() {
        if (this.hasRealObject()) return this.getNativeFormat().getTransform();
        return -1;
    }

    @Override
    public final void setTransform(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setTransform(value);
    }

    /**
     * Returns false without a backing object.
     */
    @Override
    public final boolean getKeepTextFlat() {
        if (this.hasRealObject()) return this.getNativeFormat().getKeepTextFlat();
        return false;
    }

    @Override
    public final void setKeepTextFlat(boolean value) {
        updateIfChanged(Boolean.valueOf(false), Boolean.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setKeepTextFlat(value);
    }

    /**
     * Goes through getEffectiveData, so the cached entry is created or refreshed on each call.
     */
    @Override
    public final ITextFrameFormatEffectiveData getEffective() { return getEffectiveData(); }

    /**
     * These sub-object getters call initialize() first so that the fields set in onInitialize
     * exist before they are returned.
     */
    final TextFrameState getFillFormat() {
        initialize();

        return this.fillFormat;
    }

    final FillFormat2 getShadowFormat() {
        initialize();

        return this.shadowFormat;
    }

    final TextStyle getStyle() {
        initialize();

        return this.textStyle;
    }

    final TextParagraphFormat getParagraphFormat() {
        initialize();

        return this.paragraphFormat;
    }

    /**
     * The package-level accessors below read and write further native properties. Each getter
     * returns -1, NaN or false without a backing object. Each setter passes that default and the
     * value to updateIfChanged, then writes through only when a backing object exists, without
     * calling markChanged. This one writes the native autofit type through setAutofitTypeInternal.
     */
    final void setWrapTextFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setAutofitTypeInternal(value);
    }

    /**
     * Reads the native horizontal overflow, which setAnchoringFlag writes.
     */
    final byte getWrapTextFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getHorizontalOverflow();
        return -1;
    }

    final void setAnchoringFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setHorizontalOverflow(value);
    }

    /**
     * Reads the native vertical overflow, which setCenterFlag writes.
     */
    final byte getAnchoringFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getVerticalOverflow();
        return -1;
    }

    final void setCenterFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setVerticalOverflow(value);
    }

    /**
     * Reads and, through setRotationValue, writes the native wrap padding.
     */
    final float getRotationValue() {
        if (this.hasRealObject()) return this.getNativeFormat().getWrapPadding();
        return Float.NaN;
    }

    final void setRotationValue(float value) {
        updateIfChanged(Float.valueOf(java.lang.Float.NaN), Float.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setWrapPadding(value);
    }

    /**
     * Reads and, through setColumnSpacingValue, writes the native crop padding.
     */
    final float getColumnSpacingValue() {
        if (this.hasRealObject()) return this.getNativeFormat().getCropPadding();
        return Float.NaN;
    }

    final void setColumnSpacingValue(float value) {
        updateIfChanged(Float.valueOf(java.lang.Float.NaN), Float.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setCropPadding(value);
    }

    /**
     * Reads the native text direction, which setVerticalFlag writes.
     */
    final byte getCenterFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getTextDirection();
        return -1;
    }

    final void setVerticalFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setTextDirection(value);
    }

    /**
     * Reads the native upright value, which setAutofitFlag writes.
     */
    final byte getVerticalFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getUpright();
        return -1;
    }

    final void setAutofitFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setUpright(value);
    }

    /**
     * Reads the native alignment, which setTransformFlag writes; getTransformFlag and
     * setTextVerticalFlag cover the horizontal alignment.
     */
    final byte getAutofitFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getAlignment();
        return -1;
    }

    final void setTransformFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setAlignment(value);
    }

    final byte getTransformFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getHorizontalAlignment();
        return -1;
    }

    final void setTextVerticalFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setHorizontalAlignment(value);
    }

    final boolean getKeepFlatFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().isWarpEnabled();
        return false;
    }

    final void setKeepFlatFlag(boolean value) {
        updateIfChanged(Boolean.valueOf(false), Boolean.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setWarpEnabled(value);
    }

    /**
     * Reads the native text orientation, which setUnderlineFlag writes.
     */
    final byte getTextVerticalFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().getTextOrientation();
        return -1;
    }

    final void setUnderlineFlag(byte value) {
        updateIfChanged(Byte.valueOf((byte)-1), Byte.valueOf(value));

        if (this.hasRealObject()) this.getNativeFormat().setTextOrientation(value);
    }

    /**
     * Reads the native multi-column layout flag; it has no setter here.
     */
    final boolean getUnderlineFlag() {
        if (this.hasRealObject()) return this.getNativeFormat().isMultiColumnLayout();
        return false;
    }

    /**
     * Returns early only when neither side has a backing object; otherwise ensureInitialized
     * creates this side's object before copyFrom runs. When this side has no backing object,
     * format is cast to PVIObject, so another implementation would throw ClassCastException.
     */
    final void applyFormat(ITextFrameFormat format) {
        if (!this.hasRealObject() && !((PVIObject)format).hasRealObject()) return;

        ensureInitialized();

        this.getNativeFormat().copyFrom(format);
    }

    /**
     * Same guard and order as applyFormat, but hands format to mergeFrom.
     */
    final void mergeFormat(ITextFrameFormat format) {
        if (!this.hasRealObject() && !((PVIObject)format).hasRealObject()) return;

        ensureInitialized();

        this.getNativeFormat().mergeFrom(format);
    }

    /**
     * A format with no backing object counts as default without creating one; otherwise the
     * backing object decides.
     */
    final boolean isDefaultFormat() {
        if (!this.hasRealObject()) return true;

        ensureInitialized();

        return this.getNativeFormat().isDefault();
    }

    /**
     * Unlike isDefaultFormat, this creates the backing object if needed and then calls its
     * incrementVersion; this.version is not touched.
     */
    final void resetFormat() {
        ensureInitialized();

        this.getNativeFormat().incrementVersion();
    }

    final int getCachedFlags() {
        initialize();

        return cachedFlags;
    }

    /**
     * When the own value is NotDefined, finds the slide through the parent component and the shape
     * through the parent TextFrame. It then asks the slide for shapes matching the shape's
     * placeholder and recurses into the first match if that match is an AutoShape with a text
     * frame. A null anywhere, or no match, falls back to the own value. For example, a NotDefined
     * placeholder whose match holds Vertical yields Vertical, and a match that is NotDefined
     * continues the walk from that match.
     */
    final byte resolveTextVerticalType() {
        if (this.getTextVerticalType() == TextVerticalType.NotDefined) {
            ISlideComponent sc = (ISlideComponent)castTo(this.getParent_IPresentationComponent(), ISlideComponent.class);
            BaseSlide slide = sc != null ? (BaseSlide)sc.getSlide() : null;

            TextFrame tf = (TextFrame)castTo(this.getParent_Immediate(), TextFrame.class);
            Shape shape = tf != null ? (Shape)castTo(tf.getParent_Immediate(), Shape.class) : null;

            if (slide != null && shape != null && shape.getPlaceholder() != null) {
                // Only the first shape found is consulted, even when several match.
                Shape[] layoutShapes = slide.findShapes(shape.getPlaceholder());
                if (layoutShapes.length > 0) {
                    AutoShape layoutShape = (AutoShape)castTo(layoutShapes[0], AutoShape.class);
                    if (layoutShape != null && layoutShape.getTextFrame() != null) {
                        return ((TextFrameFormat)layoutShape.getTextFrame().getTextFrameFormat()).resolveTextVerticalType();
                    }
                }
            }
        }

        return this.getTextVerticalType();
    }

    /**
     * Returns false at once when this format's margins equal the default effective margins rounded
     * to one decimal. Otherwise it compares with the given formats, side by side through
     * sameDouble, and returns true when any side differs. For example, own left 10 against a first
     * defined format with left 12 returns true.
     */
    final boolean hasSameMargins(ITextFrameFormat[] formats) {
        Margins margins = this.getMargins().copy();
        if (sameDouble(margins.left, round(defaultEffectiveData.getMarginLeft(), 1)) &&
                sameDouble(margins.right, round(defaultEffectiveData.getMarginRight(), 1)) &&
                sameDouble(margins.top, round(defaultEffectiveData.getMarginTop(), 1)) &&
                sameDouble(margins.bottom, round(defaultEffectiveData.getMarginBottom(), 1))) return false;

        // The first format with at least one non-NaN side decides. Formats with all four sides NaN
        // are skipped, and an empty array, or one holding only such formats, yields true.
        for (ITextFrameFormat format : formats) {
            Margins fmtMargins = marginsOf(format).copy();
            if (!isNaN(fmtMargins.left) || !isNaN(fmtMargins.right) || !isNaN(fmtMargins.top) || (!isNaN(fmtMargins.bottom))) {
                return !(sameDouble(margins.left, fmtMargins.left) &&
                        sameDouble(margins.right, fmtMargins.right) &&
                        sameDouble(margins.top, fmtMargins.top) &&
                        sameDouble(margins.bottom, fmtMargins.bottom));
            }
        }

        return true;
    }

    /**
     * Does nothing without a backing object; otherwise applies a fresh TextFrameFormatImpl.
     * Because this side has a backing object, applyFormat's && guard stops before casting that new
     * object to PVIObject.
     */
    final void resetToDefault() {
        if (!this.hasRealObject()) return;

        this.applyFormat((ITextFrameFormat)new TextFrameFormatImpl());
    }

    /**
     * The one-element array acts as an out-parameter so getOrCreate can hand back a replacement
     * cache entry, which is stored in effectiveData and refreshed. The value returned is
     * getOrCreate's own result.
     */
    final TextAutofitInfo getEffectiveData() {
        TextAutofitInfo[] autofit = new TextAutofitInfo[1];
        autofit[0] = this.effectiveData;

        TextAutofitInfo temp = TextAutofitInfo.getOrCreate(TextAutofitInfo.class, autofit, this, effectiveDataFactory);

        this.effectiveData = autofit[0];

        if (this.effectiveData != null) this.effectiveData.refresh(TextAutofitInfo.class);

        return temp;
    }

    /**
     * Drops the cache so the next getEffectiveData passes null to getOrCreate, and invalidates the
     * text style when it already exists.
     */
    final void invalidateEffectiveData() {
        this.effectiveData = null;

        if (this.textStyle != null) this.textStyle.invalidate();
    }

    /**
     * Sums version, the parent Shape's flags (0 when the parent is not a Shape) and
     * getCachedFlags, each cut to its low 32 bits, and keeps 32 bits of each partial sum. For
     * example, version 0xFFFFFFFF plus flags 2 gives 0x100000001, masked to 1, and adding
     * cachedFlags 0 leaves 1. Calling getCachedFlags also initializes the format.
     */
    final long getFingerprint() {
        long shapeFingerprint = 0L;
        if (this.getParent_IPresentationComponent() != null && instanceOf(this.getParent_IPresentationComponent(), Shape.class)) shapeFingerprint = ((Shape)this.getParent_IPresentationComponent()).flags;

        // sum computed as unsigned 32-bit values
        return ((version & 0xffffffffL) + (shapeFingerprint & 0xffffffffL) & 0xffffffffL) + (this.getCachedFlags() & 0xffffffffL) & 0xffffffffL;
    }

    /**
     * Bumps version before notifying changeListener, so a listener that reads getFingerprint sees
     * the new count.
     */
    final void markChanged() {
        this.version++;
        if (this.changeListener != null) this.changeListener.onChanged();
    }

    /**
     * Subscriber type for changeListener. onChanged takes no arguments, so a listener reads any
     * new state from the format itself.
     */
    abstract static class ChangeListener extends DelegateBase {
        public abstract void onChanged();
    }
}
