/*
 * Holds the resolved text-frame settings for one TextFrameFormat: margins, wrap and anchoring
 * flags, column layout, rotation, spacing and alignment bytes, plus a ShapeEffectData. Values are
 * built in two steps. fromParent finds the inherited source, which is a placeholder shape's frame,
 * an overridable-text owner or the shared DEFAULT. copyFrom(src, component) then copies that
 * source field by field and overlays every value the format or its table cell sets. Unset values
 * carry markers: NaN for doubles and floats, -1 for bytes and 0 for the column count.
 * isEffectiveEqual compares each value field; isDefault is not among them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class TextAutofitInfo extends SlideComponentEffective<TextFrameFormat, TextAutofitInfo> implements ITextFrameFormatEffectiveData {
    // region Fields

    private double marginLeft;
    private double marginRight;
    private double marginTop;
    private double marginBottom;
    private byte wrapText;
    private byte anchoringType;
    private byte centerText;
    private byte textVerticalType;
    private byte autofitType;
    private int columnCount;
    private double columnSpacing;
    private byte textDirection;
    private float rotationAngle;
    private byte textOverflow;
    private ShapeEffectData textEffects;
    private float spacingBefore;
    private float spacingAfter;
    private byte indentLevel;
    private byte horizontalAlignment;
    private byte rightToLeft;
    private byte verticalOverflow;
    private byte wrapFlag;
    private byte keepFit;
    /**
     * True only on DEFAULT. copyFrom never copies it, so every copy, including a copy of DEFAULT,
     * starts with false.
     */
    private boolean isDefault;

    // Shared fallback used when nothing is inherited from a placeholder
    static final TextAutofitInfo DEFAULT = createDefault();

    // endregion
    // region Constructors

    TextAutofitInfo(TextFrameFormat slideComponent) {
        super(slideComponent);

        // Every field starts at the same unset marker that copyFrom tests on the format, so an
        // instance made without a source stays fully unset.
        this.marginLeft = Double.NaN;
        this.marginRight = Double.NaN;
        this.marginTop = Double.NaN;
        this.marginBottom = Double.NaN;
        this.wrapText = -1;
        this.anchoringType = -1;
        this.centerText = -1;
        this.textVerticalType = -1;
        this.autofitType = -1;
        this.columnCount = 0;
        this.columnSpacing = Double.NaN;
        this.textDirection = -1;
        this.rotationAngle = Float.NaN;
        this.textOverflow = -1;
        this.textEffects = new ShapeEffectData();
        this.spacingBefore = Float.NaN;
        this.spacingAfter = Float.NaN;
        this.indentLevel = -1;
        this.horizontalAlignment = -1;
        this.rightToLeft = -1;
        this.verticalOverflow = -1;
        this.wrapFlag = -1;
        this.keepFit = -1;
        this.isDefault = false;
    }

    // endregion
    // region Properties

    @Override
    public final ITextStyleEffectiveData getTextStyle() {
        // DEFAULT reports no text style; every other instance returns the effective style of its
        // component's text style data.
        return !isDefault ? getLocalData().getTextStyleData().getEffective() : null;
    }

    @Override
    public final double getMarginLeft() {
        return marginLeft;
    }

    @Override
    public final double getMarginRight() {
        return marginRight;
    }

    @Override
    public final double getMarginTop() {
        return marginTop;
    }

    @Override
    public final double getMarginBottom() {
        return marginBottom;
    }

    @Override
    public final boolean getWrapText() {
        // Only 1 reads as true, and both 0 and the unset marker -1 read as false; getCenterText,
        // isRightToLeft and isKeepFit follow the same rule.
        return wrapText == 1;
    }

    @Override
    public final byte getAnchoringType() {
        return anchoringType;
    }

    @Override
    public final boolean getCenterText() {
        return centerText == 1;
    }

    @Override
    public final byte getTextVerticalType() {
        return textVerticalType;
    }

    @Override
    public final byte getAutofitType() {
        return autofitType;
    }

    @Override
    public final int getColumnCount() {
        return columnCount;
    }

    @Override
    public final float getColumnSpacing() {
        // Stored as a double and narrowed to float here, so precision beyond float is lost.
        return (float) columnSpacing;
    }

    final ShapeEffectData getTextEffects() {
        return textEffects;
    }

    final float getSpacingBefore() {
        return spacingBefore;
    }

    final float getSpacingAfter() {
        return spacingAfter;
    }

    final byte getHorizontalAlignment() {
        return horizontalAlignment;
    }

    final boolean isRightToLeft() {
        return rightToLeft == 1;
    }

    final boolean isKeepFit() {
        return keepFit == 1;
    }

    // endregion
    // region Methods

    // Resolves the inherited effective data from whatever owns the text frame
    static TextAutofitInfo fromParent(TextFrameFormat textFrameFormatParent) {
        TextAutofitInfo autofitInfo;

        // Only a TextFrame parent can yield data, and a null parent or a parent of any other type
        // ends in an exception. A TextFrame owned by something other than a geometry shape, a cell
        // or an overridable-text holder returns null.
        IPresentationComponent parent = textFrameFormatParent.getParent_IPresentationComponent();
        if (ObjectCasts.isInstanceOf(parent, TextFrame.class)) {
            TextFrame textFrame = (TextFrame) parent;
            autofitInfo = null;
            if (ObjectCasts.isInstanceOf(textFrame.getParent_Immediate(), GeometryShape.class)) {
                // Inheritance goes through the shape's base placeholder. An AutoShape or
                // SmartArtShape placeholder with a text frame supplies its frame format's
                // effective data; a missing placeholder, another shape type or a null frame falls
                // back to DEFAULT.
                GeometryShape shape = ObjectCasts.castTo(((GeometryShape) textFrame.getParent_Immediate()).getBasePlaceholder(), GeometryShape.class);
                if (shape != null) {
                    TextFrame shapeTextFrame = null;
                    if (ObjectCasts.isInstanceOf(shape, AutoShape.class)) {
                        shapeTextFrame = ((AutoShape) shape).getTextFrame();
                    } else if (ObjectCasts.isInstanceOf(shape, SmartArtShape.class))
                        shapeTextFrame = ((SmartArtShape) shape).getTextFrameImpl();

                    autofitInfo = shapeTextFrame != null ? shapeTextFrame.frameFormat.getEffectiveData() : DEFAULT;
                } else
                    autofitInfo = DEFAULT;
            } else if (ObjectCasts.isInstanceOf(textFrame.getParent_Immediate(), Cell.class)) {
                // Table cells always inherit DEFAULT, and the cell's own anchoring is layered on
                // later in copyFrom.
                autofitInfo = DEFAULT;
            } else if (ObjectCasts.isInstanceOf(textFrame.getParent_Immediate(), IOverridableText.class)) {
                // The owner's text block format is cast to TextFrameFormat, and its effective data
                // is the inherited source.
                autofitInfo = ((TextFrameFormat) ((IOverridableText) textFrame.getParent_Immediate()).getTextFormat().getTextBlockFormat()).getEffectiveData();
            }
        } else if (ObjectCasts.isInstanceOf(parent, IFormattedTextContainer.class)) {
            Chart chart = (Chart) ((IFormattedTextContainer) parent).getChart();
            throw new NotImplementedException();
        } else if (parent == null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("textFrameFormatParent must not be null");
        } else {
            throw new NotImplementedException();
        }
        return autofitInfo;
    }

    private static TextAutofitInfo createDefault() {
        // Built with a null component and flagged isDefault, so getTextStyle returns null for it
        // and copyFrom is never run against a component.
        TextAutofitInfo defaultTextAutofitInfo = new TextAutofitInfo(null);
        defaultTextAutofitInfo.isDefault = true;
        defaultTextAutofitInfo.marginLeft = 7.2;
        defaultTextAutofitInfo.marginRight = 7.2;
        defaultTextAutofitInfo.marginTop = 3.6;
        defaultTextAutofitInfo.marginBottom = 3.6;
        defaultTextAutofitInfo.wrapText = 1;
        defaultTextAutofitInfo.anchoringType = 0;
        defaultTextAutofitInfo.centerText = 0;
        defaultTextAutofitInfo.textVerticalType = 0;
        defaultTextAutofitInfo.autofitType = 0;
        // A column count of 1 differs from the unset marker 0, so DEFAULT always supplies a count.
        defaultTextAutofitInfo.columnCount = 1;
        defaultTextAutofitInfo.columnSpacing = 0;
        defaultTextAutofitInfo.textDirection = 0;
        defaultTextAutofitInfo.rotationAngle = 0.0F;
        defaultTextAutofitInfo.textOverflow = 0;
        defaultTextAutofitInfo.textEffects.presetType = 0;
        defaultTextAutofitInfo.spacingBefore = 1.0F;
        defaultTextAutofitInfo.spacingAfter = 0.0F;
        defaultTextAutofitInfo.indentLevel = 0;
        defaultTextAutofitInfo.horizontalAlignment = 0;
        defaultTextAutofitInfo.rightToLeft = 0;
        defaultTextAutofitInfo.verticalOverflow = 0;
        defaultTextAutofitInfo.wrapFlag = 0;
        defaultTextAutofitInfo.keepFit = 0;
        return defaultTextAutofitInfo;
    }

    final void copyFrom(Copyable srcTextAutofitInfo) {
        // src must be a TextAutofitInfo, or the cast throws. textEffects keeps its own object and
        // copies from src's, and isDefault is left as it was.
        TextAutofitInfo src = (TextAutofitInfo) srcTextAutofitInfo;

        this.marginLeft = src.marginLeft;
        this.marginRight = src.marginRight;
        this.marginTop = src.marginTop;
        this.marginBottom = src.marginBottom;
        this.wrapText = src.wrapText;
        this.anchoringType = src.anchoringType;
        this.centerText = src.centerText;
        this.textVerticalType = src.textVerticalType;
        this.autofitType = src.autofitType;
        this.columnCount = src.columnCount;
        this.columnSpacing = src.columnSpacing;
        this.textDirection = src.textDirection;
        this.rotationAngle = src.rotationAngle;
        this.textOverflow = src.textOverflow;
        this.textEffects.copyFrom(src.textEffects);
        this.spacingBefore = src.spacingBefore;
        this.spacingAfter = src.spacingAfter;
        this.indentLevel = src.indentLevel;
        this.horizontalAlignment = src.horizontalAlignment;
        this.rightToLeft = src.rightToLeft;
        this.verticalOverflow = src.verticalOverflow;
        this.wrapFlag = src.wrapFlag;
        this.keepFit = src.keepFit;
    }

    // Starts from the inherited values, then applies every value set locally on the format or its table cell
    @Override
    void copyFrom(Copyable src, TextFrameFormat slideComponent) {
        this.copyFrom(src);
        // A cell is found only when the format's immediate parent is a TextFrame directly owned by
        // a Cell; otherwise cell stays null and the cell overrides are skipped.
        TextFrame textFrame = ObjectCasts.castTo(slideComponent.getParent_Immediate(), TextFrame.class);
        Cell cell = textFrame != null ? ObjectCasts.castTo(textFrame.getParent_Immediate(), Cell.class) : null;

        // Each local value replaces the inherited one unless it matches its unset marker. For
        // example, a local left margin of 10 over an inherited 7.2 gives 10, while a NaN one keeps
        // 7.2.
        if (!ObjectUtils.referenceOrEquals(slideComponent.getMarginLeft(), Double.NaN))
            this.marginLeft = slideComponent.getMarginLeft();
        if (!ObjectUtils.referenceOrEquals(slideComponent.getMarginRight(), Double.NaN))
            this.marginRight = slideComponent.getMarginRight();
        if (!ObjectUtils.referenceOrEquals(slideComponent.getMarginTop(), Double.NaN))
            this.marginTop = slideComponent.getMarginTop();
        if (!ObjectUtils.referenceOrEquals(slideComponent.getMarginBottom(), Double.NaN))
            this.marginBottom = slideComponent.getMarginBottom();
        if (slideComponent.getWrapText() != -1)
            this.wrapText = slideComponent.getWrapText();
        if (slideComponent.getAnchoringType() != -1)
            this.anchoringType = (byte) slideComponent.getAnchoringType();
        // Checked after the format's own value, so a cell anchor type other than -1 takes
        // precedence.
        if (cell != null) {
            if (cell.getTextAnchorType() != -1)
                this.anchoringType = (byte) cell.getTextAnchorType();
        }

        if (slideComponent.getCenterText() != -1)
            this.centerText = slideComponent.getCenterText();
        if (cell != null) {
            // The cell's anchor-center flag maps to 0 or 1, so inside a cell it always replaces
            // centerText, even a value set on the format.
            int num = cell.getAnchorCenter() ? 1 : 0;
            if (num != -1)
                this.centerText = (byte) num;
        }

        if (slideComponent.getTextVerticalType() != -1)
            this.textVerticalType = (byte) slideComponent.getTextVerticalType();
        if (slideComponent.getAutofitType() != -1)
            this.autofitType = (byte) slideComponent.getAutofitType();
        // The column count uses 0 rather than -1 as its unset marker.
        if (slideComponent.getColumnCount() != 0)
            this.columnCount = slideComponent.getColumnCount();
        if (!ObjectUtils.referenceOrEquals(slideComponent.getColumnSpacing(), Double.NaN))
            this.columnSpacing = slideComponent.getColumnSpacing();
        // From here on, the format getters feed fields with other names: getWrapTextFlag fills
        // textDirection, getAnchoringFlag fills textOverflow, getRotationValue fills
        // spacingBefore, and so on. Match fields by these assignments, not by name.
        if (slideComponent.getWrapTextFlag() != -1)
            this.textDirection = (byte) slideComponent.getWrapTextFlag();
        if (!ObjectUtils.referenceOrEquals(slideComponent.getRotationAngle(), Float.NaN))
            this.rotationAngle = slideComponent.getRotationAngle();
        if (slideComponent.getAnchoringFlag() != -1)
            this.textOverflow = (byte) slideComponent.getAnchoringFlag();

        // textEffects is always overwritten from the paragraph format, with no unset check.
        this.textEffects.copyFrom(slideComponent.getParagraphFormat());

        if (!ObjectUtils.referenceOrEquals(slideComponent.getRotationValue(), Float.NaN))
            this.spacingBefore = slideComponent.getRotationValue();
        if (!ObjectUtils.referenceOrEquals(slideComponent.getColumnSpacingValue(), Float.NaN))
            this.spacingAfter = slideComponent.getColumnSpacingValue();

        if (slideComponent.getCenterFlag() != -1)
            this.indentLevel = (byte) slideComponent.getCenterFlag();
        if (slideComponent.getVerticalFlag() != -1)
            this.horizontalAlignment = (byte) slideComponent.getVerticalFlag();
        if (slideComponent.getAutofitFlag() != -1)
            this.rightToLeft = (byte) slideComponent.getAutofitFlag();
        if (slideComponent.getTransformFlag() != -1)
            this.verticalOverflow = (byte) slideComponent.getTransformFlag();

        // wrapFlag is always set and never inherited: 0 when the keep-flat flag is true, otherwise
        // 1.
        this.wrapFlag = (byte) (slideComponent.getKeepFlatFlag() ? 0 : 1);
        if (slideComponent.getTextVerticalFlag() != -1)
            this.keepFit = (byte) slideComponent.getTextVerticalFlag();
    }

    @Override
    boolean isEffectiveEqual(TextAutofitInfo other) {
        // Null is never equal and the same reference always is. Otherwise doubles and floats are
        // compared with ==, so a field still at NaN makes two distinct instances unequal.
        if (other == null)
            return false;
        if (ObjectUtils.isSameReference(this, other))
            return true;
        return this.marginLeft == other.marginLeft &&
                this.marginRight == other.marginRight &&
                this.marginTop == other.marginTop &&
                this.marginBottom == other.marginBottom &&
                this.wrapText == other.wrapText &&
                this.anchoringType == other.anchoringType &&
                this.centerText == other.centerText &&
                this.textVerticalType == other.textVerticalType &&
                this.autofitType == other.autofitType &&
                this.columnCount == other.columnCount &&
                this.columnSpacing == other.columnSpacing &&
                this.textDirection == other.textDirection &&
                (double) this.rotationAngle == other.rotationAngle &&
                this.textOverflow == other.textOverflow &&
                this.textEffects.isEqualTo(other.textEffects) &&
                this.spacingBefore == other.spacingBefore &&
                this.spacingAfter == other.spacingAfter &&
                this.indentLevel == other.indentLevel &&
                this.horizontalAlignment == other.horizontalAlignment &&
                this.rightToLeft == other.rightToLeft &&
                this.verticalOverflow == other.verticalOverflow &&
                this.wrapFlag == other.wrapFlag &&
                this.keepFit == other.keepFit;
    }

    static TextAutofitInfo createCopy(TextFrameFormat textFrameFormatParent, TextAutofitInfo srcTextAutofitInfo) {
        // With a null source the result keeps every unset marker; otherwise it takes src's values,
        // and textEffects is copied into its own object.
        TextAutofitInfo autofitInfo = new TextAutofitInfo(textFrameFormatParent);
        if (srcTextAutofitInfo != null)
            autofitInfo.copyFrom(srcTextAutofitInfo);
        return autofitInfo;
    }

    // endregion
}
