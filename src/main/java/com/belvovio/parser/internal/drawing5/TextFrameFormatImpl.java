/*
 * Holds the formatting settings of a text frame and reports a combined version number that changes
 * whenever they or any owned sub-object change. Byte settings use -1 as the unset marker,
 * floating-point settings use NaN, and the column count uses 0. copyFrom overwrites every setting
 * from a TextFrameFormat or another instance of this class. mergeFrom overwrites only the settings
 * the source has set. A lazily computed multi-column flag is cached, and it is reset whenever the
 * vertical type, the column count, a copy or a merge could change it. equals compares settings
 * through different getter pairings depending on the other object's class.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.formats.presentation.drawing.ms.System.DoubleHelper;
import com.belvovio.parser.internal.formats.presentation.drawing.ms.System.FloatHelper;
import com.belvovio.parser.internal.formats.presentation.drawing.ms.System.Nullable2;
import com.belvovio.parser.internal.formats.presentation.drawing.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

final class TextFrameFormatImpl implements IChartTextBlockFormat, ITextFrameFormat, Versioned {

    /**
     * Own Margins instance. Setters copy values into it instead of replacing it, so a reference
     * returned by getMargins keeps tracking later changes.
     */
    private Margins margins = new Margins();
    /**
     * -1 means unset, as with every byte setting below. mergeFrom skips source values of -1, and
     * isDefault checks for it.
     */
    private byte wrapText;

    private byte anchoringType;

    private byte centerText;

    private byte textVerticalType;

    private byte autofitType;

    /**
     * 0 means unset. mergeFrom ignores a source count of 0, and isMultiColumnLayout treats
     * anything up to 1 as a single column.
     */
    private int columnCount;
    /**
     * NaN means unset, as with rotationAngle, wrapPadding and cropPadding below.
     */
    private double columnSpacing;

    private byte horizontalOverflow;

    private float rotationAngle;

    private byte verticalOverflow;

    private float wrapPadding;

    private float cropPadding;

    private byte textDirection;

    private byte upright;

    private byte alignment;

    private byte horizontalAlignment;

    /**
     * false by default. mergeFrom can switch this to true but never back to false, because it only
     * copies a true source value.
     */
    private boolean warpEnabled;

    private byte textOrientation;

    /**
     * An empty value means the layout flag still has to be computed. A held value is reused until
     * a setter that affects it clears the cache.
     */
    private Nullable2<Boolean> multiColumnCache = new Nullable2<Boolean>();

    /**
     * The 3-D, style, paragraph and fill sub-objects are each created with this instance as owner,
     * or supplied by the caller. Each one's version is added into getVersion.
     */
    private final ThreeDFormat threeDFormat;
    private final TextFrameState effectFormat;
    private final FillFormat2 fillFormat;

    private final TextStyle textStyle;

    private final TextParagraphFormat transform;

    /**
     * The immediate container. It stays null when the no-argument constructor is used.
     */
    private ParentContainer parent;
    /**
     * Lazily found ancestor component, filled in on the first call to
     * getParent_IPresentationComponent.
     */
    private IPresentationComponent parentComponent;

    /**
     * Counts changes to this object's own fields. Only its low 32 bits take part in getVersion.
     */
    private long version;

    /**
     * Adopts the caller's sub-objects as they are and starts every own setting as unset. The
     * multi-column cache is left empty, so it is computed on first use.
     */
    TextFrameFormatImpl(ParentContainer parent, TextStyle textStyle, ThreeDFormat threeDFormat, TextParagraphFormat transform, TextFrameState effectFormat, FillFormat2 fillFormat) {
        this.parent = parent;
        this.textStyle = textStyle;
        this.transform = transform;
        this.effectFormat = effectFormat;
        this.fillFormat = fillFormat;
        (defaultMargins).copyTo(this.margins);
        this.wrapText = -1;
        this.anchoringType = -1;
        this.centerText = -1;
        this.textVerticalType = -1;
        this.autofitType = -1;
        this.columnCount = 0;
        this.columnSpacing = Double.NaN;
        this.horizontalOverflow = -1;
        this.rotationAngle = Float.NaN;
        this.verticalOverflow = -1;
        this.wrapPadding = Float.NaN;
        this.cropPadding = Float.NaN;
        this.textDirection = -1;
        this.upright = -1;
        this.alignment = -1;
        this.horizontalAlignment = -1;
        this.warpEnabled = false;
        this.textOrientation = -1;
        this.threeDFormat = threeDFormat;
    }

    /**
     * Standalone form with no parent. It creates its own sub-objects, passing this as owner. The
     * cache is pre-filled with false, so isMultiColumnLayout reports false until
     * setTextVerticalType, setColumnCount, copyFrom or mergeFrom clears it.
     */
    TextFrameFormatImpl() {
        this.margins = new Margins(Double.NaN);
        this.wrapText = -1;
        this.anchoringType = -1;
        this.centerText = -1;
        this.textVerticalType = -1;
        this.autofitType = -1;
        this.columnCount = 0;
        this.columnSpacing = Double.NaN;
        this.horizontalOverflow = -1;
        this.rotationAngle = Float.NaN;
        this.verticalOverflow = -1;
        this.wrapPadding = Float.NaN;
        this.cropPadding = Float.NaN;
        this.textDirection = -1;
        this.upright = -1;
        this.alignment = -1;
        this.horizontalAlignment = -1;
        this.warpEnabled = false;
        this.textOrientation = -1;
        this.multiColumnCache = new Nullable2<Boolean>(false);
        this.textStyle = new TextStyle(this);
        this.transform = new TextParagraphFormat(this);
        this.threeDFormat = new ThreeDFormat(this);
        this.effectFormat = new TextFrameState(this);
        this.fillFormat = new FillFormat2(this);
    }

    /**
     * Gets a value indicating whether the {@link ITextFrameFormat#getKeepTextFlat()} property is enabled.
     *
     * @return true if {@link ITextFrameFormat#getKeepTextFlat()} is enabled.
     */
    @Override
    public final boolean getKeepTextFlat() {
        // The flag lives in the 3-D format's flat state, not in this object, and this method does
        // not touch this object's version counter.
        return this.threeDFormat.getFlatState().getKeepFlat();
    }

    /**
     * Sets a value indicating whether the {@link ITextFrameFormat#getKeepTextFlat()} property is enabled.
     *
     * @param value true if {@link ITextFrameFormat#getKeepTextFlat()} is enabled.
     */
    @Override
    public final void setKeepTextFlat(boolean value) {
        this.threeDFormat.getFlatState().setKeepFlat(value);
    }


    /**
     * Represents text style.
     */
    @Override
    public final ITextStyle getTextStyle() {
        return getStyleObject();
    }

    /**
     * Represents the 3-D format of the text frame.
     */
    @Override
    public final IThreeDFormat getThreeDFormat() {
        return this.threeDFormat;
    }

    /**
     * Returns the live instance. Writing its fields directly does not bump the version, unlike
     * setMargins.
     */
    public final Margins getMargins() {
        return this.margins;
    }

    /**
     * Copies the values into the existing instance and counts one change.
     */
    public final void setMargins(Margins value) {
        (value).copyTo(this.margins);
        incrementVersion();
    }

    @Override
    public final double getMarginLeft() {
        return this.margins.left;
    }

    @Override
    public final void setMarginLeft(double value) {
        // Works on a copy so only one side changes. For example, setMarginLeft(5) on margins (NaN,
        // 2, 3, 4) yields (5, 2, 3, 4), and the version rises by 1 through setMargins.
        Margins original = (this.margins).copy();
        original.left = value;
        setMargins((original).copy());
    }

    @Override
    public final double getMarginRight() {
        return this.margins.right;
    }

    @Override
    public final void setMarginRight(double value) {
        Margins original = (this.margins).copy();
        original.right = value;
        setMargins((original).copy());
    }

    @Override
    public final double getMarginTop() {
        return this.margins.top;
    }

    @Override
    public final void setMarginTop(double value) {
        Margins original = (this.margins).copy();
        original.top = value;
        setMargins((original).copy());
    }

    @Override
    public final double getMarginBottom() {
        return this.margins.bottom;
    }

    @Override
    public final void setMarginBottom(double value) {
        Margins original = (this.margins).copy();
        original.bottom = value;
        setMargins((original).copy());
    }

    /**
     * Determines whether to wrap text to the next line when it reaches the end of the text container.
     */
    @Override
    public final byte getWrapText() {
        return this.wrapText;
    }

    @Override
    public final void setWrapText(byte value) {
        // Like the other setters here, it stores the value without range checks and bumps the
        // version by one.
        this.wrapText = value;
        incrementVersion();
    }

    /**
     * Represents anchoring type.
     */
    @Override
    public final byte getAnchoringType() {
        return this.anchoringType;
    }

    /**
     * Represents anchoring type.
     */
    @Override
    public final void setAnchoringType(byte value) {
        this.anchoringType = value;
        incrementVersion();
    }

    /**
     * Represents text transform.
     */
    @Override
    public final byte getTransform() {
        // The transform is stored in the paragraph-format object. The setter bumps this object's
        // counter as well as whatever that object records.
        return (this.transform).getTransformValue();
    }

    /**
     * Represents text transform.
     */
    @Override
    public final void setTransform(byte value) {
        (this.transform).setTransformValue(value);
        incrementVersion();
    }

    /**
     * Determines whether text in a text box is horizontally centered.
     */
    @Override
    public final byte getCenterText() {
        return this.centerText;
    }

    /**
     * Determines whether text in a text box is horizontally centered.
     *
     * @param value the center text setting.
     */
    @Override
    public final void setCenterText(byte value) {
        this.centerText = value;
        incrementVersion();
    }

    /**
     * Determines the vertical type of the text.
     */
    @Override
    public final byte getTextVerticalType() {
        return this.textVerticalType;
    }

    /**
     * Determines the vertical type of the text.
     */
    @Override
    public final void setTextVerticalType(byte value) {
        this.textVerticalType = value;
        incrementVersion();
        // The cached layout flag depends on the vertical type, so it is cleared here and
        // recomputed on the next isMultiColumnLayout call.
        multiColumnCache = new Nullable2<Boolean>();
    }

    /**
     * Determines how text in a text box is automatically fitted.
     */
    @Override
    public final byte getAutofitType() {
        return this.autofitType;
    }

    /**
     * Determines how text in a text box is automatically fitted.
     */
    @Override
    public final void setAutofitType(byte value) {
        this.autofitType = value;
        incrementVersion();
    }

    /**
     * Number of columns of the text. Return value: column count.
     */
    @Override
    public final int getColumnCount() {
        return this.columnCount;
    }

    /**
     * Number of columns of the text. Return value: column count.
     */
    @Override
    public final void setColumnCount(int value) {
        this.columnCount = value;
        incrementVersion();
        // Clears the cached layout flag because it depends on the column count.
        multiColumnCache = new Nullable2<Boolean>();
    }

    /**
     * Returns value that specifies spacing between text columns.
     */
    @Override
    public final double getColumnSpacing() {
        return this.columnSpacing;
    }

    /**
     * Sets value that specifies spacing between text columns.
     *
     * @param value value that specifies spacing between text columns.
     */
    @Override
    public final void setColumnSpacing(double value) {
        this.columnSpacing = value;
        incrementVersion();
    }

    /**
     * Gets the angle to rotate the text in a text box.
     */
    @Override
    public final float getRotationAngle() {
        return this.rotationAngle;
    }

    /**
     * Sets the angle to rotate the text in a text box.
     */
    @Override
    public final void setRotationAngle(float value) {
        this.rotationAngle = value;
        incrementVersion();
    }

    /**
     * Not supported by this implementation; always throws {@link InvalidOperationException}.
     */
    @Override
    public final ITextFrameFormatEffectiveData getEffective() {
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    /**
     * Gets the effect format.
     */
    final TextFrameState getEffectFormat() {
        return this.effectFormat;
    }

    /**
     * Gets the fill format.
     */
    final FillFormat2 getFillFormat() {
        return this.fillFormat;
    }

    final TextStyle getStyleObject() {
        return this.textStyle;
    }

    /**
     * Has the same effect as setAutofitType, for package-internal callers.
     */
    final void setAutofitTypeInternal(byte value) {
        this.autofitType = value;
        incrementVersion();
    }

    /**
     * Package-private settings with no interface accessor. copyFrom, mergeFrom and equals read
     * them here when the other object is also a TextFrameFormatImpl.
     */
    final byte getHorizontalOverflow() {
        return this.horizontalOverflow;
    }

    final void setHorizontalOverflow(byte value) {
        this.horizontalOverflow = value;
        incrementVersion();
    }


    final byte getVerticalOverflow() {
        return this.verticalOverflow;
    }

    final void setVerticalOverflow(byte value) {
        this.verticalOverflow = value;
        incrementVersion();
    }

    final TextParagraphFormat getTransformObject() {
        return this.transform;
    }

    final float getWrapPadding() {
        return this.wrapPadding;
    }

    final void setWrapPadding(float value) {
        this.wrapPadding = value;
        incrementVersion();
    }

    final float getCropPadding() {
        return this.cropPadding;
    }

    final void setCropPadding(float value) {
        this.cropPadding = value;
        incrementVersion();
    }

    final byte getTextDirection() {
        return this.textDirection;
    }

    final void setTextDirection(byte value) {
        this.textDirection = value;
        incrementVersion();
    }

    final byte getUpright() {
        return this.upright;
    }

    final void setUpright(byte value) {
        this.upright = value;
        incrementVersion();
    }

    final byte getAlignment() {
        return this.alignment;
    }

    final void setAlignment(byte value) {
        this.alignment = value;
        incrementVersion();
    }

    final byte getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    final void setHorizontalAlignment(byte value) {
        this.horizontalAlignment = value;
        incrementVersion();
    }

    final boolean isWarpEnabled() {
        return this.warpEnabled;
    }

    final void setWarpEnabled(boolean value) {
        this.warpEnabled = value;
        incrementVersion();
    }

    final byte getTextOrientation() {
        return this.textOrientation;
    }

    final void setTextOrientation(byte value) {
        this.textOrientation = value;
        incrementVersion();
    }

    // Cached: true when the text is vertical or has more than one column.
    final boolean isMultiColumnLayout() {
        // Computed only when the cache is empty. It is seeded with false, then OR-ed with the
        // vertical-type test, then with the column test. For example, vertical type -1 and
        // columnCount 2 gives false||false and then false||true, so true. The unset value -1 and 0
        // both count as not vertical.
        if (!multiColumnCache.getHasValue()) {
            multiColumnCache = new Nullable2<Boolean>(false);
            (multiColumnCache.getHasValue() ? new Nullable2<Boolean>(multiColumnCache.getValueAs(boolean.class).booleanValue() || getTextVerticalType() > 0) : new Nullable2<Boolean>()).copyTo(multiColumnCache);
            (multiColumnCache.getHasValue() ? new Nullable2<Boolean>(multiColumnCache.getValueAs(boolean.class).booleanValue() || getColumnCount() > 1) : new Nullable2<Boolean>()).copyTo(multiColumnCache);
        }

        // Unboxes the cached Boolean. The branch above guarantees it holds a value.
        return multiColumnCache.getValue();
    }

    /**
     * Replaces every setting with the source's values, including unset markers, and bumps the
     * version once. A source that is neither TextFrameFormat nor TextFrameFormatImpl fails the
     * casts with ClassCastException. The multi-column cache is reset here.
     */
    final void copyFrom(ITextFrameFormat format) {
        // The 3-D format and text style are copied before the scalar fields. The style cast
        // requires the source style to be a TextStyle.
        this.threeDFormat.copyFrom(format.getThreeDFormat());
        (this.textStyle).copyFrom((TextStyle)format.getTextStyle());
        // marginsOf supplies the source's four sides, copied into this object's own instance so no
        // Margins object is shared.
        TextFrameFormat.marginsOf(format).copyTo(this.margins);
        this.wrapText = format.getWrapText();
        this.anchoringType = format.getAnchoringType();
        this.centerText = format.getCenterText();
        this.textVerticalType = format.getTextVerticalType();
        this.autofitType = format.getAutofitType();
        this.rotationAngle = format.getRotationAngle();
        (this.transform).copyFrom(ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getParagraphFormat() : ((TextFrameFormatImpl)format).getTransformObject());
        this.columnCount = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getColumnCount() : ((TextFrameFormatImpl)format).getColumnCount();
        this.columnSpacing = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getColumnSpacing() : ((TextFrameFormatImpl)format).getColumnSpacing();
        this.horizontalOverflow = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getWrapTextFlag() : ((TextFrameFormatImpl)format).getHorizontalOverflow();
        this.wrapPadding = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getRotationValue() : ((TextFrameFormatImpl)format).getWrapPadding();
        this.cropPadding = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getColumnSpacingValue() : ((TextFrameFormatImpl)format).getCropPadding();
        this.textDirection = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getCenterFlag() : ((TextFrameFormatImpl)format).getTextDirection();
        this.verticalOverflow = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getAnchoringFlag() : ((TextFrameFormatImpl)format).getVerticalOverflow();
        this.upright = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getVerticalFlag() : ((TextFrameFormatImpl)format).getUpright();
        this.alignment = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getAutofitFlag() : ((TextFrameFormatImpl)format).getAlignment();
        this.horizontalAlignment = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getTransformFlag() : ((TextFrameFormatImpl)format).getHorizontalAlignment();
        this.warpEnabled = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getKeepFlatFlag() : ((TextFrameFormatImpl)format).isWarpEnabled();
        this.textOrientation = ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getTextVerticalFlag() : ((TextFrameFormatImpl)format).getTextOrientation();
        (getFillFormat()).copyFrom(ObjectCasts.isInstanceOf(format, TextFrameFormat.class) ? ((TextFrameFormat)format).getShadowFormat() : ((TextFrameFormatImpl)format).getFillFormat());
        // The vertical type and column count were just overwritten, so the cached layout flag is
        // cleared.
        multiColumnCache = new Nullable2<Boolean>();
        // The version rises by one for the whole copy, because the fields above are written
        // directly rather than through setters.
        this.incrementVersion();
    }

    /**
     * Applies only the settings the source has set. The 3-D format is still copied
     * unconditionally, and the text style is merged rather than copied.
     */
    final void mergeFrom(ITextFrameFormat format) {
        this.threeDFormat.copyFrom(format.getThreeDFormat());
        (this.textStyle).mergeFrom((TextStyle)format.getTextStyle());
        // Each margin side is written straight into the own Margins instance unless sameDouble
        // matches the source's value to NaN, the unset marker.
        if (!MiscUtils.sameDouble(format.getMarginLeft(), Double.NaN)) {
            this.margins.left = format.getMarginLeft();
        }

        if (!MiscUtils.sameDouble(format.getMarginRight(), Double.NaN)) {
            this.margins.right = format.getMarginRight();
        }

        if (!MiscUtils.sameDouble(format.getMarginTop(), Double.NaN)) {
            this.margins.top = format.getMarginTop();
        }

        if (!MiscUtils.sameDouble(format.getMarginBottom(), Double.NaN)) {
            this.margins.bottom = format.getMarginBottom();
        }

        if (format.getWrapText() != -1) {
            this.wrapText = format.getWrapText();
        }

        if (format.getAnchoringType() != -1) {
            this.anchoringType = format.getAnchoringType();
        }

        if (format.getCenterText() != -1) {
            this.centerText = format.getCenterText();
        }

        if (format.getTextVerticalType() != -1) {
            this.textVerticalType = format.getTextVerticalType();
        }

        if (format.getAutofitType() != -1) {
            this.autofitType = format.getAutofitType();
        }

        if (!MiscUtils.sameFloat(format.getRotationAngle(), Float.NaN)) {
            this.rotationAngle = format.getRotationAngle();
        }

        // From this point the source is cast to TextFrameFormat, so that is a precondition. A
        // source of any other class fails with ClassCastException. The transform is copied only
        // when its transform value is not -1.
        if (((TextFrameFormat)format).getParagraphFormat().getTransformValue() != -1) {
            (this.transform).copyFrom(((TextFrameFormat)format).getParagraphFormat());
        }

        // A source count of 0 is treated as unset and keeps the current count.
        if (((TextFrameFormat)format).getColumnCount() != 0) {
            this.columnCount = ((TextFrameFormat)format).getColumnCount();
        }

        if (!MiscUtils.sameDouble(((TextFrameFormat)format).getColumnSpacing(), Double.NaN)) {
            this.columnSpacing = ((TextFrameFormat)format).getColumnSpacing();
        }

        if (((TextFrameFormat)format).getWrapTextFlag() != -1) {
            this.horizontalOverflow = ((TextFrameFormat)format).getWrapTextFlag();
        }

        if (!MiscUtils.sameFloat(((TextFrameFormat)format).getRotationValue(), Float.NaN)) {
            this.wrapPadding = ((TextFrameFormat)format).getRotationValue();
        }

        if (!MiscUtils.sameFloat(((TextFrameFormat)format).getColumnSpacingValue(), Float.NaN)) {
            this.cropPadding = ((TextFrameFormat)format).getColumnSpacingValue();
        }

        if (((TextFrameFormat)format).getCenterFlag() != -1) {
            this.textDirection = ((TextFrameFormat)format).getCenterFlag();
        }

        if (((TextFrameFormat)format).getAnchoringFlag() != -1) {
            this.verticalOverflow = ((TextFrameFormat)format).getAnchoringFlag();
        }

        if (((TextFrameFormat)format).getVerticalFlag() != -1) {
            this.upright = ((TextFrameFormat)format).getVerticalFlag();
        }

        if (((TextFrameFormat)format).getAutofitFlag() != -1) {
            this.alignment = ((TextFrameFormat)format).getAutofitFlag();
        }

        if (((TextFrameFormat)format).getTransformFlag() != -1) {
            this.horizontalAlignment = ((TextFrameFormat)format).getTransformFlag();
        }

        // Only a true source value is applied. A false source leaves the current flag unchanged.
        if (((TextFrameFormat)format).getKeepFlatFlag()) {
            this.warpEnabled = ((TextFrameFormat)format).getKeepFlatFlag();
        }

        if (((TextFrameFormat)format).getTextVerticalFlag() != -1) {
            this.textOrientation = ((TextFrameFormat)format).getTextVerticalFlag();
        }

        // The fill is copied only when the source's shadow format wraps a non-null value.
        if (((TextFrameFormat)format).getShadowFormat().getValue() != null) {
            (getFillFormat()).copyFrom(((TextFrameFormat)format).getShadowFormat().getValue());
        }

        // The vertical type or column count may have changed above, so the cached layout flag is
        // cleared.
        multiColumnCache = new Nullable2<Boolean>();

        // This is the merge's only version bump, because margins and fields were written directly.
        this.incrementVersion();
    }

    /**
     * True only when every checked byte is -1, the rotation and all four margins are NaN, and the
     * fill format reports default. The column count and spacing, wrap and crop padding, alignment,
     * warp flag, style and transform are not consulted.
     */
    final boolean isDefault() {
        return this.anchoringType == -1 && this.centerText == -1 && this.textVerticalType == -1 && FloatHelper.isNaN(this.rotationAngle) && this.verticalOverflow == -1 && this.textDirection == -1 && this.upright == -1 && this.horizontalAlignment == -1 && this.textOrientation == -1 && this.wrapText == -1 && this.autofitType == -1 && DoubleHelper.isNaN(this.margins.top) && DoubleHelper.isNaN(this.margins.right) && DoubleHelper.isNaN(this.margins.bottom) && DoubleHelper.isNaN(this.margins.left) && (getFillFormat()).isDefault();
    }

    @Override
    public final long getVersion() {
        // Adds the five counters as unsigned 32-bit values, masking after each addition, so the
        // result always lies between 0 and 2^32-1. For example, own 3, style 2, transform 0, fill
        // 1 and 3-D 4 give 10. Own 0xFFFFFFFF plus style 2 wraps to 1 before the rest are added.
        return ((((this.version & 0xffffffffL) + (this.textStyle.getVersion() & 0xffffffffL) & 0xffffffffL) + (this.transform.getVersion() & 0xffffffffL) & 0xffffffffL) + (this.fillFormat.getVersion() & 0xffffffffL) & 0xffffffffL) + (this.threeDFormat.getVersion() & 0xffffffffL) & 0xffffffffL;
    }

    final void incrementVersion() {
        // The long keeps counting past 2^32, but getVersion only uses the low 32 bits, so that is
        // where wraparound shows.
        ++this.version;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // Looks up the nearest IPresentationComponent ancestor through a one-element array used as
        // an out parameter. A non-null result is kept for later calls. A null result is looked up
        // again next time.
        if (parentComponent == null) {
            final IPresentationComponent[] parent = new IPresentationComponent[] { parentComponent };
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, parent);
            parentComponent = parent[0];
        }

        return parentComponent;
    }

    @Override
    public boolean equals(Object obj) {
        // Anything castTo does not turn into an ITextFrameFormat makes the result false.
        ITextFrameFormat format = ObjectCasts.castTo(obj, ITextFrameFormat.class);

        if (format == null) {
            return false;
        }

        // Against another instance of this class, the effect-format items and the 3-D formats are
        // compared by reference. The byte and float settings are compared through sameFloat, with
        // bytes widened to float, and the style and transform objects through sameObject.
        if (ObjectCasts.isInstanceOf(format, TextFrameFormatImpl.class)) {
            if (Nullable2.areNotEqual(getEffectFormat().getSelectedIndexes(), ((TextFrameFormatImpl)format).getEffectFormat().getSelectedIndexes()) || this.threeDFormat != ((TextFrameFormatImpl)format).getThreeDFormat() || getEffectFormat().getItems() != ((TextFrameFormatImpl)format).getEffectFormat().getItems() || !MiscUtils.sameFloat(this.getVerticalOverflow(), ((TextFrameFormatImpl)format).getVerticalOverflow()) || !MiscUtils.sameFloat(this.getUpright(), ((TextFrameFormatImpl)format).getUpright()) || !MiscUtils.sameFloat(this.getWrapPadding(), ((TextFrameFormatImpl)format).getWrapPadding()) || !MiscUtils.sameFloat(this.getCropPadding(), ((TextFrameFormatImpl)format).getCropPadding()) || !MiscUtils.sameFloat(this.getTextDirection(), ((TextFrameFormatImpl)format).getTextDirection()) || !MiscUtils.sameFloat(this.getAlignment(), ((TextFrameFormatImpl)format).getAlignment()) || !MiscUtils.sameFloat(this.getHorizontalAlignment(), ((TextFrameFormatImpl)format).getHorizontalAlignment()) || !MiscUtils.sameObject(this.isWarpEnabled(), ((TextFrameFormatImpl)format).isWarpEnabled()) || !MiscUtils.sameFloat(this.getTextOrientation(), ((TextFrameFormatImpl)format).getTextOrientation()) || !MiscUtils.sameObject(this.getStyleObject(), ((TextFrameFormatImpl)format).getStyleObject()) || !MiscUtils.sameObject(this.getTransformObject(), ((TextFrameFormatImpl)format).getTransformObject())) {
                return false;
            }

        }
        else if (ObjectCasts.isInstanceOf(format, TextFrameFormat.class)) {
            // Against a TextFrameFormat, the other side's fill format is compared with this side's
            // effect format, and the remaining getters pair up as in copyFrom.
            if (Nullable2.areNotEqual(getEffectFormat().getSelectedIndexes(), ((TextFrameFormat)format).getFillFormat().getSelectedIndexes()) || this.threeDFormat != ((TextFrameFormat)format).getThreeDFormat() || getEffectFormat().getItems() != ((TextFrameFormat)format).getFillFormat().getItems() || !MiscUtils.sameFloat(this.getVerticalOverflow(), ((TextFrameFormat)format).getAnchoringFlag()) || !MiscUtils.sameFloat(this.getUpright(), ((TextFrameFormat)format).getVerticalFlag()) || !MiscUtils.sameFloat(this.getWrapPadding(), ((TextFrameFormat)format).getRotationValue()) || !MiscUtils.sameFloat(this.getCropPadding(), ((TextFrameFormat)format).getColumnSpacingValue()) || !MiscUtils.sameFloat(this.getTextDirection(), ((TextFrameFormat)format).getCenterFlag()) || !MiscUtils.sameFloat(this.getAlignment(), ((TextFrameFormat)format).getAutofitFlag()) || !MiscUtils.sameFloat(this.getHorizontalAlignment(), ((TextFrameFormat)format).getTransformFlag()) || !MiscUtils.sameObject(this.isWarpEnabled(), ((TextFrameFormat)format).getKeepFlatFlag()) || !MiscUtils.sameFloat(this.getTextOrientation(), ((TextFrameFormat)format).getTextVerticalFlag()) || !MiscUtils.sameObject(this.getStyleObject(), ((TextFrameFormat)format).getStyle()) || !MiscUtils.sameObject(this.getTransformObject(), ((TextFrameFormat)format).getParagraphFormat())) {
                return false;
            }

        }

        // The shared interface settings are checked for every kind of ITextFrameFormat. Another
        // implementation class skips both branches above and is judged only by this test. The
        // column count is compared as a float.
        if (MiscUtils.sameDouble(this.getMarginLeft(), format.getMarginLeft()) && MiscUtils.sameDouble(this.getMarginTop(), format.getMarginTop()) && MiscUtils.sameDouble(this.getMarginRight(), format.getMarginRight()) && MiscUtils.sameDouble(this.getMarginBottom(), format.getMarginBottom()) && MiscUtils.sameFloat(this.getWrapText(), format.getWrapText()) && MiscUtils.sameFloat(this.getAnchoringType(), format.getAnchoringType()) && MiscUtils.sameFloat(this.getCenterText(), format.getCenterText()) && MiscUtils.sameFloat(this.getTextVerticalType(), format.getTextVerticalType()) && MiscUtils.sameFloat(this.getAutofitType(), format.getAutofitType()) && MiscUtils.sameFloat(this.getColumnCount(), format.getColumnCount()) && MiscUtils.sameDouble(this.getColumnSpacing(), format.getColumnSpacing()) && MiscUtils.sameFloat(this.getRotationAngle(), format.getRotationAngle())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses Object's identity-based hash, and none of the settings take part in it.
        return super.hashCode();
    }

    /**
     * All four sides are NaN, meaning unset. The constructor copies from it rather than keeping a
     * reference, so instances never share this object.
     */
    static final Margins defaultMargins = new Margins(Double.NaN);
}
