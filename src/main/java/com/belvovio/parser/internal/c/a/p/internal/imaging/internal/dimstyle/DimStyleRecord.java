/*
 * Holds one record's worth of typed tag objects, each tied to a numeric group code and built in
 * the constructor through TagFactory, with the record passed as owner under one shared subclass
 * name string. Most fields are final and are reached only through accessors that unbox or box the
 * tag's value as short, double or String, so a write goes into the tag object the record already
 * holds. Ten non-final fields instead hand out the tag object itself, and their setters swap the
 * reference. The code 105 tag is built first, in a field initializer, and codes 73 and 74 are
 * built detached and attached with registerTag.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;

public class DimStyleRecord extends OwnedObject {
    /**
     * Field initializers run before the constructor body, so this code 105 tag is created ahead of
     * every other tag. It is grouped under TextRun.subclassName rather than the subclass string
     * the constructor uses for all the others.
     */
    private StringValue entryTag = (StringValue) TagFactory.create(105, this, TextRun.subclassName);
    /**
     * Like entryTag, these fields are non-final because their setters replace the whole tag object
     * rather than its value.
     */
    private BoolTag entryOwner;
    private BoolTag ownerHandle;
    private StringValue textStyleRef;
    private StringValue linetypeRef;
    private StringValue arrowBlockRef;
    private IntProperty lineWeightRef;
    /**
     * From here on, most fields are final: each is assigned exactly once in the constructor, and
     * callers change only the value inside the tag, never which tag the field points to.
     */
    private final ShortProperty unitFormat;
    private final ShortProperty unitPrecision;
    private final ShortProperty tolerancePrecision;
    private final DoubleValue altScaleFactor;
    private final DoubleValue altRoundingValue;
    private final ShortProperty altToleranceFormat;
    private final ShortProperty altUnitPrecision;
    private final ShortProperty altTolerancePrecision;
    private final ShortProperty altZeroSuppression;
    private final StringValue prefixText;
    private final DoubleValue scaleFactor;
    private final ShortProperty arrowSizeFlag;
    private final ShortProperty textVerticalPosition;
    private final ShortProperty textHorizontalAlign;
    private final StringValue suffixText;
    private final StringValue altPrefixText;
    private final StringValue altSuffixText;
    private final DoubleValue toleranceOffset;
    private final ShortProperty fitFlag;
    private final ShortProperty textInsideFlag;
    private final ShortProperty textOutsideFlag;
    private final ShortProperty suppressLine1;
    private final DoubleValue arrowSize;
    private final DoubleValue textGap;
    private final ShortProperty suppressLine2;
    private final DoubleValue rotationAngle;
    private final DoubleValue scaleOffset;
    private final ShortProperty arrowSuppress;
    private final ShortProperty textDirection;
    private final DoubleValue leaderScale;
    private final ShortProperty textFillMode;
    private final StringValue textFillColor;
    private final DoubleValue dimOffsetScale;
    private final ShortProperty textMoveFlag;
    private final ShortProperty tolerancePrecisionFlag;
    private final ShortProperty toleranceVerticalAlign;
    private final ShortProperty toleranceZeroSuppress;
    private final StringValue toleranceText;
    private final DoubleValue tolerancePlusValue;
    private final ShortProperty toleranceMinusFlag;
    private final DoubleValue toleranceScale;
    private final ShortProperty fitLineFlag;
    private final ShortProperty textAlignFlag;
    private final ShortProperty arrowTerminatorFlag;
    private final ShortProperty dimensionFlagA;
    private final ShortProperty dimensionFlagB;
    private final ShortProperty dimensionFlagC;
    private final ShortProperty dimensionFlagD;
    private final DoubleValue dimensionScaleE;
    private final ShortProperty zeroSuppressFlag;
    private final ShortProperty dimensionFlagF;
    private final DoubleValue dimensionScaleG;
    /**
     * nextDimA, nextDimB and dimStyleFlag are the three non-final fields in this block, matching
     * the accessors that hand out and replace the tag object itself.
     */
    private DoubleValue nextDimA;
    private DoubleValue nextDimB;
    private ShortProperty dimStyleFlag;
    private final ShortProperty dimensionFlagH;
    private final ShortProperty dimensionFlagI;
    private final ShortProperty dimensionFlagJ;
    private final ShortProperty dimensionFlagK;
    private final ShortProperty dimensionFlagL;
    private final DoubleValue dimensionScaleM;
    private final DoubleValue dimensionScaleN;
    private final DoubleValue dimensionScaleO;
    private final StringValue dimensionTextP;
    private final DoubleValue dimensionScaleQ;
    private final ShortProperty dimensionFlagR;
    private final ShortProperty dimensionFlagS;
    private final ShortProperty dimensionFlagT;
    private final ShortProperty dimensionFlagU;
    private final ShortProperty dimensionFlagV;
    private final StringValue dimensionLabel;

    /**
     * Each cast depends on TagFactory returning the matching tag class for that code. If the
     * factory's type for a code changed, construction would fail here with a ClassCastException.
     * Moving a line changes the order in which tags are handed to the record.
     */
    public DimStyleRecord() {
        // The code 2 string and the code 70 short are created first, before the 3 to 7 strings, so
        // creation order is not numeric order.
        dimensionLabel = (StringValue) TagFactory.create(2, this, "AcDbDimStyleTableRecord");
        dimensionFlagV = (ShortProperty) TagFactory.create(70, this, "AcDbDimStyleTableRecord");
        toleranceText = (StringValue) TagFactory.create(3, this, "AcDbDimStyleTableRecord");
        prefixText = (StringValue) TagFactory.create(4, this, "AcDbDimStyleTableRecord");
        textStyleRef = (StringValue) TagFactory.create(5, this, "AcDbDimStyleTableRecord");
        linetypeRef = (StringValue) TagFactory.create(6, this, "AcDbDimStyleTableRecord");
        arrowBlockRef = (StringValue) TagFactory.create(7, this, "AcDbDimStyleTableRecord");
        // Codes 40 through 50 are created as DoubleValue in ascending order. Of these, only 49 and
        // 50 land in non-final fields.
        toleranceScale = (DoubleValue) TagFactory.create(40, this, "AcDbDimStyleTableRecord");
        scaleFactor = (DoubleValue) TagFactory.create(41, this, "AcDbDimStyleTableRecord");
        scaleOffset = (DoubleValue) TagFactory.create(42, this, "AcDbDimStyleTableRecord");
        textGap = (DoubleValue) TagFactory.create(43, this, "AcDbDimStyleTableRecord");
        rotationAngle = (DoubleValue) TagFactory.create(44, this, "AcDbDimStyleTableRecord");
        tolerancePlusValue = (DoubleValue) TagFactory.create(45, this, "AcDbDimStyleTableRecord");
        arrowSize = (DoubleValue) TagFactory.create(46, this, "AcDbDimStyleTableRecord");
        dimensionScaleM = (DoubleValue) TagFactory.create(47, this, "AcDbDimStyleTableRecord");
        dimensionScaleG = (DoubleValue) TagFactory.create(48, this, "AcDbDimStyleTableRecord");
        nextDimA = (DoubleValue) TagFactory.create(49, this, "AcDbDimStyleTableRecord");
        nextDimB = (DoubleValue) TagFactory.create(50, this, "AcDbDimStyleTableRecord");
        // Code 69, a short, is placed between code 50 and the 140 series. Its field is one of the
        // non-final ones.
        dimStyleFlag = (ShortProperty) TagFactory.create(69, this, "AcDbDimStyleTableRecord");
        // Codes 140 through 148 are doubles created in ascending order.
        dimensionScaleQ = (DoubleValue) TagFactory.create(140, this, "AcDbDimStyleTableRecord");
        toleranceOffset = (DoubleValue) TagFactory.create(141, this, "AcDbDimStyleTableRecord");
        dimensionScaleN = (DoubleValue) TagFactory.create(142, this, "AcDbDimStyleTableRecord");
        altScaleFactor = (DoubleValue) TagFactory.create(143, this, "AcDbDimStyleTableRecord");
        dimOffsetScale = (DoubleValue) TagFactory.create(144, this, "AcDbDimStyleTableRecord");
        dimensionScaleO = (DoubleValue) TagFactory.create(145, this, "AcDbDimStyleTableRecord");
        dimensionScaleE = (DoubleValue) TagFactory.create(146, this, "AcDbDimStyleTableRecord");
        leaderScale = (DoubleValue) TagFactory.create(147, this, "AcDbDimStyleTableRecord");
        altRoundingValue = (DoubleValue) TagFactory.create(148, this, "AcDbDimStyleTableRecord");
        // Codes 71 and 72 are the last shorts created through the normal owner path before the two
        // detached tags.
        dimensionFlagK = (ShortProperty) TagFactory.create(71, this, "AcDbDimStyleTableRecord");
        textMoveFlag = (ShortProperty) TagFactory.create(72, this, "AcDbDimStyleTableRecord");
        // Codes 73 and 74 are created without an owner and then added to the subclass group explicitly.
        zeroSuppressFlag = (ShortProperty) TagFactory.createDetached(73, 1);
        // The group name passed here must be the same string every create call uses, so code 73
        // joins the same group as its neighbours.
        registerTag("AcDbDimStyleTableRecord", zeroSuppressFlag);
        // Code 74 follows the same detach-then-register pattern. Its registration comes after code
        // 73's, so the two enter the record in code order.
        dimensionFlagJ = (ShortProperty) TagFactory.createDetached(74, 1);
        registerTag("AcDbDimStyleTableRecord", dimensionFlagJ);
        // Codes 75 through 79 return to the normal create path with this record as owner.
        arrowTerminatorFlag = (ShortProperty) TagFactory.create(75, this, "AcDbDimStyleTableRecord");
        dimensionFlagA = (ShortProperty) TagFactory.create(76, this, "AcDbDimStyleTableRecord");
        dimensionFlagC = (ShortProperty) TagFactory.create(77, this, "AcDbDimStyleTableRecord");
        dimensionFlagU = (ShortProperty) TagFactory.create(78, this, "AcDbDimStyleTableRecord");
        textHorizontalAlign = (ShortProperty) TagFactory.create(79, this, "AcDbDimStyleTableRecord");
        // Code 90 is the only IntProperty in the record.
        lineWeightRef = (IntProperty) TagFactory.create(90, this, "AcDbDimStyleTableRecord");
        // Codes 170 through 179 are shorts created in ascending order.
        unitPrecision = (ShortProperty) TagFactory.create(170, this, "AcDbDimStyleTableRecord");
        tolerancePrecision = (ShortProperty) TagFactory.create(171, this, "AcDbDimStyleTableRecord");
        dimensionFlagI = (ShortProperty) TagFactory.create(172, this, "AcDbDimStyleTableRecord");
        toleranceMinusFlag = (ShortProperty) TagFactory.create(173, this, "AcDbDimStyleTableRecord");
        dimensionFlagF = (ShortProperty) TagFactory.create(174, this, "AcDbDimStyleTableRecord");
        dimensionFlagB = (ShortProperty) TagFactory.create(175, this, "AcDbDimStyleTableRecord");
        fitFlag = (ShortProperty) TagFactory.create(176, this, "AcDbDimStyleTableRecord");
        textInsideFlag = (ShortProperty) TagFactory.create(177, this, "AcDbDimStyleTableRecord");
        textOutsideFlag = (ShortProperty) TagFactory.create(178, this, "AcDbDimStyleTableRecord");
        unitFormat = (ShortProperty) TagFactory.create(179, this, "AcDbDimStyleTableRecord");
        // Codes 270 through 289 are twenty consecutive shorts.
        dimensionFlagS = (ShortProperty) TagFactory.create(270, this, "AcDbDimStyleTableRecord");
        suppressLine1 = (ShortProperty) TagFactory.create(271, this, "AcDbDimStyleTableRecord");
        dimensionFlagD = (ShortProperty) TagFactory.create(272, this, "AcDbDimStyleTableRecord");
        altTolerancePrecision = (ShortProperty) TagFactory.create(273, this, "AcDbDimStyleTableRecord");
        altToleranceFormat = (ShortProperty) TagFactory.create(274, this, "AcDbDimStyleTableRecord");
        textVerticalPosition = (ShortProperty) TagFactory.create(275, this, "AcDbDimStyleTableRecord");
        textDirection = (ShortProperty) TagFactory.create(276, this, "AcDbDimStyleTableRecord");
        tolerancePrecisionFlag = (ShortProperty) TagFactory.create(277, this, "AcDbDimStyleTableRecord");
        suppressLine2 = (ShortProperty) TagFactory.create(278, this, "AcDbDimStyleTableRecord");
        dimensionFlagH = (ShortProperty) TagFactory.create(279, this, "AcDbDimStyleTableRecord");
        textFillMode = (ShortProperty) TagFactory.create(280, this, "AcDbDimStyleTableRecord");
        fitLineFlag = (ShortProperty) TagFactory.create(281, this, "AcDbDimStyleTableRecord");
        textAlignFlag = (ShortProperty) TagFactory.create(282, this, "AcDbDimStyleTableRecord");
        dimensionFlagL = (ShortProperty) TagFactory.create(283, this, "AcDbDimStyleTableRecord");
        dimensionFlagR = (ShortProperty) TagFactory.create(284, this, "AcDbDimStyleTableRecord");
        altZeroSuppression = (ShortProperty) TagFactory.create(285, this, "AcDbDimStyleTableRecord");
        altUnitPrecision = (ShortProperty) TagFactory.create(286, this, "AcDbDimStyleTableRecord");
        arrowSuppress = (ShortProperty) TagFactory.create(287, this, "AcDbDimStyleTableRecord");
        dimensionFlagT = (ShortProperty) TagFactory.create(288, this, "AcDbDimStyleTableRecord");
        arrowSizeFlag = (ShortProperty) TagFactory.create(289, this, "AcDbDimStyleTableRecord");
        // Codes 290 and 295 are the only BoolTag entries. Both are stored in non-final fields with
        // reference-swapping setters.
        ownerHandle = (BoolTag) TagFactory.create(290, this, "AcDbDimStyleTableRecord");
        entryOwner = (BoolTag) TagFactory.create(295, this, "AcDbDimStyleTableRecord");
        // Codes 340 through 344 are strings kept in final fields.
        dimensionTextP = (StringValue) TagFactory.create(340, this, "AcDbDimStyleTableRecord");
        textFillColor = (StringValue) TagFactory.create(341, this, "AcDbDimStyleTableRecord");
        suffixText = (StringValue) TagFactory.create(342, this, "AcDbDimStyleTableRecord");
        altPrefixText = (StringValue) TagFactory.create(343, this, "AcDbDimStyleTableRecord");
        altSuffixText = (StringValue) TagFactory.create(344, this, "AcDbDimStyleTableRecord");
        // Tags 345-347 are registered with this record but not kept in fields.
        TagFactory.create(345, this, "AcDbDimStyleTableRecord");
        TagFactory.create(346, this, "AcDbDimStyleTableRecord");
        TagFactory.create(347, this, "AcDbDimStyleTableRecord");
        // Codes 371 and 372 are the last tags created, so they are handed to the record after the
        // three unkept 345 to 347 tags.
        toleranceVerticalAlign = (ShortProperty) TagFactory.create(371, this, "AcDbDimStyleTableRecord");
        toleranceZeroSuppress = (ShortProperty) TagFactory.create(372, this, "AcDbDimStyleTableRecord");
    }

    /**
     * Returns the code 105 tag object itself, not its value, so callers can read or change it
     * directly.
     */
    public final StringValue getEntryTag() {
        return this.entryTag;
    }

    /**
     * Only reassigns the field. Nothing here calls TagFactory or registerTag, so the tag built at
     * construction is not re-registered or removed. The other reference setters below behave the
     * same way.
     */
    public final void setEntryTag(StringValue tag) {
        this.entryTag = tag;
    }

    /**
     * Returns the code 295 BoolTag object itself.
     */
    public final BoolTag getEntryOwner() {
        return this.entryOwner;
    }

    public final void setEntryOwner(BoolTag owner) {
        this.entryOwner = owner;
    }

    /**
     * Returns the code 290 BoolTag object itself.
     */
    public final BoolTag getOwnerHandle() {
        return this.ownerHandle;
    }

    public final void setOwnerHandle(BoolTag handle) {
        this.ownerHandle = handle;
    }

    /**
     * Returns the code 5 string tag object, not its text.
     */
    public final StringValue getTextStyleRef() {
        return this.textStyleRef;
    }

    public final void setTextStyleRef(StringValue textStyleRef) {
        this.textStyleRef = textStyleRef;
    }

    /**
     * Returns the code 6 string tag object.
     */
    public final StringValue getLinetypeRef() {
        return this.linetypeRef;
    }

    public final void setLinetypeRef(StringValue linetypeRef) {
        this.linetypeRef = linetypeRef;
    }

    /**
     * Returns the code 7 string tag object.
     */
    public final StringValue getArrowBlockRef() {
        return this.arrowBlockRef;
    }

    public final void setArrowBlockRef(StringValue arrowBlockRef) {
        this.arrowBlockRef = arrowBlockRef;
    }

    /**
     * Returns the code 90 IntProperty object, the record's only int-typed tag.
     */
    public final IntProperty getLineWeightRef() {
        return this.lineWeightRef;
    }

    public final void setLineWeightRef(IntProperty lineWeightRef) {
        this.lineWeightRef = lineWeightRef;
    }

    /**
     * Backed by code 179. Unboxes through shortValue(), so the tag must already hold a value when
     * this is read.
     */
    public final short getUnitFormat() {
        return this.unitFormat.getValue().shortValue();
    }

    /**
     * Boxes with Short.valueOf and writes into the existing tag, so the object registered with the
     * record sees the change without any re-registration.
     */
    public final void setUnitFormat(short unitFormat) {
        this.unitFormat.setValue(Short.valueOf(unitFormat));
    }

    /**
     * Backed by code 170; reads and writes the short inside the tag.
     */
    public final short getUnitPrecision() {
        return this.unitPrecision.getValue().shortValue();
    }

    public final void setUnitPrecision(short unitPrecision) {
        this.unitPrecision.setValue(Short.valueOf(unitPrecision));
    }

    /**
     * Backed by code 171.
     */
    public final short getTolerancePrecision() {
        return this.tolerancePrecision.getValue().shortValue();
    }

    public final void setTolerancePrecision(short tolerancePrecision) {
        this.tolerancePrecision.setValue(Short.valueOf(tolerancePrecision));
    }

    /**
     * Backed by code 143; unboxes through doubleValue().
     */
    public final double getAltScaleFactor() {
        return this.altScaleFactor.getValue().doubleValue();
    }

    /**
     * Boxes with Double.valueOf and stores into the same code 143 tag instance.
     */
    public final void setAltScaleFactor(double altScaleFactor) {
        this.altScaleFactor.setValue(Double.valueOf(altScaleFactor));
    }

    /**
     * Backed by code 148, the last of the 140 to 148 doubles.
     */
    public final double getAltRoundingValue() {
        return this.altRoundingValue.getValue().doubleValue();
    }

    public final void setAltRoundingValue(double altRoundingValue) {
        this.altRoundingValue.setValue(Double.valueOf(altRoundingValue));
    }

    /**
     * Backed by code 274.
     */
    public final short getAltToleranceFormat() {
        return this.altToleranceFormat.getValue().shortValue();
    }

    public final void setAltToleranceFormat(short altToleranceFormat) {
        this.altToleranceFormat.setValue(Short.valueOf(altToleranceFormat));
    }

    /**
     * Backed by code 286.
     */
    public final short getAltUnitPrecision() {
        return this.altUnitPrecision.getValue().shortValue();
    }

    public final void setAltUnitPrecision(short altUnitPrecision) {
        this.altUnitPrecision.setValue(Short.valueOf(altUnitPrecision));
    }

    /**
     * Backed by code 273.
     */
    public final short getAltTolerancePrecision() {
        return this.altTolerancePrecision.getValue().shortValue();
    }

    public final void setAltTolerancePrecision(short altTolerancePrecision) {
        this.altTolerancePrecision.setValue(Short.valueOf(altTolerancePrecision));
    }

    /**
     * Backed by code 285.
     */
    public final short getAltZeroSuppression() {
        return this.altZeroSuppression.getValue().shortValue();
    }

    public final void setAltZeroSuppression(short altZeroSuppression) {
        this.altZeroSuppression.setValue(Short.valueOf(altZeroSuppression));
    }

    /**
     * Backed by code 4. A String tag needs no unboxing, so the value is passed straight through.
     */
    public final String getPrefixText() {
        return this.prefixText.getValue();
    }

    public final void setPrefixText(String prefixText) {
        this.prefixText.setValue(prefixText);
    }

    /**
     * Backed by code 41.
     */
    public final double getScaleFactor() {
        return this.scaleFactor.getValue().doubleValue();
    }

    public final void setScaleFactor(double scaleFactor) {
        this.scaleFactor.setValue(Double.valueOf(scaleFactor));
    }

    /**
     * Backed by code 289, the last of the 270 to 289 shorts.
     */
    public final short getArrowSizeFlag() {
        return this.arrowSizeFlag.getValue().shortValue();
    }

    public final void setArrowSizeFlag(short arrowSizeFlag) {
        this.arrowSizeFlag.setValue(Short.valueOf(arrowSizeFlag));
    }

    /**
     * Backed by code 275.
     */
    public final short getTextVerticalPosition() {
        return this.textVerticalPosition.getValue().shortValue();
    }

    public final void setTextVerticalPosition(short textVerticalPosition) {
        this.textVerticalPosition.setValue(Short.valueOf(textVerticalPosition));
    }

    /**
     * Backed by code 79.
     */
    public final short getTextHorizontalAlign() {
        return this.textHorizontalAlign.getValue().shortValue();
    }

    public final void setTextHorizontalAlign(short textHorizontalAlign) {
        this.textHorizontalAlign.setValue(Short.valueOf(textHorizontalAlign));
    }

    /**
     * Backed by code 342.
     */
    public final String getSuffixText() {
        return this.suffixText.getValue();
    }

    public final void setSuffixText(String suffixText) {
        this.suffixText.setValue(suffixText);
    }

    /**
     * Backed by code 343.
     */
    public final String getAltPrefixText() {
        return this.altPrefixText.getValue();
    }

    public final void setAltPrefixText(String altPrefixText) {
        this.altPrefixText.setValue(altPrefixText);
    }

    /**
     * Backed by code 344, the last string kept in a field.
     */
    public final String getAltSuffixText() {
        return this.altSuffixText.getValue();
    }

    public final void setAltSuffixText(String altSuffixText) {
        this.altSuffixText.setValue(altSuffixText);
    }

    /**
     * Backed by code 141.
     */
    public final double getToleranceOffset() {
        return this.toleranceOffset.getValue().doubleValue();
    }

    public final void setToleranceOffset(double toleranceOffset) {
        this.toleranceOffset.setValue(Double.valueOf(toleranceOffset));
    }

    /**
     * Backed by code 176.
     */
    public final short getFitFlag() {
        return this.fitFlag.getValue().shortValue();
    }

    public final void setFitFlag(short fitFlag) {
        this.fitFlag.setValue(Short.valueOf(fitFlag));
    }

    /**
     * Backed by code 177.
     */
    public final short getTextInsideFlag() {
        return this.textInsideFlag.getValue().shortValue();
    }

    public final void setTextInsideFlag(short textInsideFlag) {
        this.textInsideFlag.setValue(Short.valueOf(textInsideFlag));
    }

    /**
     * Backed by code 178.
     */
    public final short getTextOutsideFlag() {
        return this.textOutsideFlag.getValue().shortValue();
    }

    public final void setTextOutsideFlag(short textOutsideFlag) {
        this.textOutsideFlag.setValue(Short.valueOf(textOutsideFlag));
    }

    /**
     * Backed by code 271.
     */
    public final short getSuppressLine1() {
        return this.suppressLine1.getValue().shortValue();
    }

    public final void setSuppressLine1(short suppressLine1) {
        this.suppressLine1.setValue(Short.valueOf(suppressLine1));
    }

    /**
     * Backed by code 46.
     */
    public final double getArrowSize() {
        return this.arrowSize.getValue().doubleValue();
    }

    public final void setArrowSize(double arrowSize) {
        this.arrowSize.setValue(Double.valueOf(arrowSize));
    }

    /**
     * Backed by code 43.
     */
    public final double getTextGap() {
        return this.textGap.getValue().doubleValue();
    }

    public final void setTextGap(double textGap) {
        this.textGap.setValue(Double.valueOf(textGap));
    }

    /**
     * Backed by code 278.
     */
    public final short getSuppressLine2() {
        return this.suppressLine2.getValue().shortValue();
    }

    public final void setSuppressLine2(short suppressLine2) {
        this.suppressLine2.setValue(Short.valueOf(suppressLine2));
    }

    /**
     * Backed by code 44.
     */
    public final double getRotationAngle() {
        return this.rotationAngle.getValue().doubleValue();
    }

    public final void setRotationAngle(double rotationAngle) {
        this.rotationAngle.setValue(Double.valueOf(rotationAngle));
    }

    /**
     * Backed by code 42.
     */
    public final double getScaleOffset() {
        return this.scaleOffset.getValue().doubleValue();
    }

    public final void setScaleOffset(double scaleOffset) {
        this.scaleOffset.setValue(Double.valueOf(scaleOffset));
    }

    /**
     * Backed by code 287.
     */
    public final short getArrowSuppress() {
        return this.arrowSuppress.getValue().shortValue();
    }

    public final void setArrowSuppress(short arrowSuppress) {
        this.arrowSuppress.setValue(Short.valueOf(arrowSuppress));
    }

    /**
     * Backed by code 276.
     */
    public final short getTextDirection() {
        return this.textDirection.getValue().shortValue();
    }

    public final void setTextDirection(short textDirection) {
        this.textDirection.setValue(Short.valueOf(textDirection));
    }

    /**
     * Backed by code 147.
     */
    public final double getLeaderScale() {
        return this.leaderScale.getValue().doubleValue();
    }

    public final void setLeaderScale(double leaderScale) {
        this.leaderScale.setValue(Double.valueOf(leaderScale));
    }

    /**
     * Backed by code 280.
     */
    public final short getTextFillMode() {
        return this.textFillMode.getValue().shortValue();
    }

    public final void setTextFillMode(short textFillMode) {
        this.textFillMode.setValue(Short.valueOf(textFillMode));
    }

    /**
     * Backed by code 341; the String value is passed through as is.
     */
    public final String getTextFillColor() {
        return this.textFillColor.getValue();
    }

    public final void setTextFillColor(String textFillColor) {
        this.textFillColor.setValue(textFillColor);
    }

    /**
     * Backed by code 144.
     */
    public final double getDimOffsetScale() {
        return this.dimOffsetScale.getValue().doubleValue();
    }

    public final void setDimOffsetScale(double dimOffsetScale) {
        this.dimOffsetScale.setValue(Double.valueOf(dimOffsetScale));
    }

    /**
     * Backed by code 72.
     */
    public final short getTextMoveFlag() {
        return this.textMoveFlag.getValue().shortValue();
    }

    public final void setTextMoveFlag(short textMoveFlag) {
        this.textMoveFlag.setValue(Short.valueOf(textMoveFlag));
    }

    /**
     * Backed by code 277.
     */
    public final short getTolerancePrecisionFlag() {
        return this.tolerancePrecisionFlag.getValue().shortValue();
    }

    public final void setTolerancePrecisionFlag(short tolerancePrecisionFlag) {
        this.tolerancePrecisionFlag.setValue(Short.valueOf(tolerancePrecisionFlag));
    }

    /**
     * Backed by code 371.
     */
    public final short getToleranceVerticalAlign() {
        return this.toleranceVerticalAlign.getValue().shortValue();
    }

    public final void setToleranceVerticalAlign(short toleranceVerticalAlign) {
        this.toleranceVerticalAlign.setValue(Short.valueOf(toleranceVerticalAlign));
    }

    /**
     * Backed by code 372, the last tag the constructor creates.
     */
    public final short getToleranceZeroSuppress() {
        return this.toleranceZeroSuppress.getValue().shortValue();
    }

    public final void setToleranceZeroSuppress(short toleranceZeroSuppress) {
        this.toleranceZeroSuppress.setValue(Short.valueOf(toleranceZeroSuppress));
    }

    /**
     * Backed by code 3.
     */
    public final String getToleranceText() {
        return this.toleranceText.getValue();
    }

    public final void setToleranceText(String toleranceText) {
        this.toleranceText.setValue(toleranceText);
    }

    /**
     * Backed by code 45.
     */
    public final double getTolerancePlusValue() {
        return this.tolerancePlusValue.getValue().doubleValue();
    }

    public final void setTolerancePlusValue(double tolerancePlusValue) {
        this.tolerancePlusValue.setValue(Double.valueOf(tolerancePlusValue));
    }

    /**
     * Backed by code 173.
     */
    public final short getToleranceMinusFlag() {
        return this.toleranceMinusFlag.getValue().shortValue();
    }

    public final void setToleranceMinusFlag(short toleranceMinusFlag) {
        this.toleranceMinusFlag.setValue(Short.valueOf(toleranceMinusFlag));
    }

    /**
     * Backed by code 40, the first double the constructor creates.
     */
    public final double getToleranceScale() {
        return this.toleranceScale.getValue().doubleValue();
    }

    public final void setToleranceScale(double toleranceScale) {
        this.toleranceScale.setValue(Double.valueOf(toleranceScale));
    }

    /**
     * Backed by code 281.
     */
    public final short getFitLineFlag() {
        return this.fitLineFlag.getValue().shortValue();
    }

    public final void setFitLineFlag(short fitLineFlag) {
        this.fitLineFlag.setValue(Short.valueOf(fitLineFlag));
    }

    /**
     * Backed by code 282.
     */
    public final short getTextAlignFlag() {
        return this.textAlignFlag.getValue().shortValue();
    }

    public final void setTextAlignFlag(short textAlignFlag) {
        this.textAlignFlag.setValue(Short.valueOf(textAlignFlag));
    }

    /**
     * Backed by code 75.
     */
    public final short getArrowTerminatorFlag() {
        return this.arrowTerminatorFlag.getValue().shortValue();
    }

    public final void setArrowTerminatorFlag(short arrowTerminatorFlag) {
        this.arrowTerminatorFlag.setValue(Short.valueOf(arrowTerminatorFlag));
    }

    /**
     * Backed by code 76.
     */
    public final short getDimensionFlagA() {
        return this.dimensionFlagA.getValue().shortValue();
    }

    public final void setDimensionFlagA(short dimensionFlagA) {
        this.dimensionFlagA.setValue(Short.valueOf(dimensionFlagA));
    }

    /**
     * Backed by code 175.
     */
    public final short getDimensionFlagB() {
        return this.dimensionFlagB.getValue().shortValue();
    }

    public final void setDimensionFlagB(short dimensionFlagB) {
        this.dimensionFlagB.setValue(Short.valueOf(dimensionFlagB));
    }

    /**
     * Backed by code 77.
     */
    public final short getDimensionFlagC() {
        return this.dimensionFlagC.getValue().shortValue();
    }

    public final void setDimensionFlagC(short dimensionFlagC) {
        this.dimensionFlagC.setValue(Short.valueOf(dimensionFlagC));
    }

    /**
     * Backed by code 272.
     */
    public final short getDimensionFlagD() {
        return this.dimensionFlagD.getValue().shortValue();
    }

    public final void setDimensionFlagD(short dimensionFlagD) {
        this.dimensionFlagD.setValue(Short.valueOf(dimensionFlagD));
    }

    /**
     * Backed by code 146.
     */
    public final double getDimensionScaleE() {
        return this.dimensionScaleE.getValue().doubleValue();
    }

    public final void setDimensionScaleE(double dimensionScaleE) {
        this.dimensionScaleE.setValue(Double.valueOf(dimensionScaleE));
    }

    /**
     * Backed by the detached code 73 tag. Reading and writing go through the same object that
     * registerTag attached, so changes here are seen through getZeroSuppressFlagProperty too.
     */
    public final short getZeroSuppressFlag() {
        return this.zeroSuppressFlag.getValue().shortValue();
    }

    public final void setZeroSuppressFlag(short zeroSuppressFlag) {
        this.zeroSuppressFlag.setValue(Short.valueOf(zeroSuppressFlag));
    }

    /**
     * Backed by code 174.
     */
    public final short getDimensionFlagF() {
        return this.dimensionFlagF.getValue().shortValue();
    }

    public final void setDimensionFlagF(short dimensionFlagF) {
        this.dimensionFlagF.setValue(Short.valueOf(dimensionFlagF));
    }

    /**
     * Backed by code 48.
     */
    public final double getDimensionScaleG() {
        return this.dimensionScaleG.getValue().doubleValue();
    }

    public final void setDimensionScaleG(double dimensionScaleG) {
        this.dimensionScaleG.setValue(Double.valueOf(dimensionScaleG));
    }

    /**
     * Returns the code 49 DoubleValue object; unlike the neighbouring double accessors, nothing is
     * unboxed.
     */
    public final DoubleValue getNextDimA() {
        return this.nextDimA;
    }

    /**
     * Swaps the field only, so the record's code 49 entry from construction is left as it was.
     */
    public final void setNextDimA(DoubleValue nextDimA) {
        this.nextDimA = nextDimA;
    }

    /**
     * Returns the code 50 DoubleValue object itself.
     */
    public final DoubleValue getNextDimB() {
        return this.nextDimB;
    }

    public final void setNextDimB(DoubleValue nextDimB) {
        this.nextDimB = nextDimB;
    }

    /**
     * Returns the code 69 ShortProperty object itself.
     */
    public final ShortProperty getDimStyleFlag() {
        return this.dimStyleFlag;
    }

    public final void setDimStyleFlag(ShortProperty dimStyleFlag) {
        this.dimStyleFlag = dimStyleFlag;
    }

    /**
     * Backed by code 279.
     */
    public final short getDimensionFlagH() {
        return this.dimensionFlagH.getValue().shortValue();
    }

    public final void setDimensionFlagH(short dimensionFlagH) {
        this.dimensionFlagH.setValue(Short.valueOf(dimensionFlagH));
    }

    /**
     * Backed by code 172.
     */
    public final short getDimensionFlagI() {
        return this.dimensionFlagI.getValue().shortValue();
    }

    public final void setDimensionFlagI(short dimensionFlagI) {
        this.dimensionFlagI.setValue(Short.valueOf(dimensionFlagI));
    }

    /**
     * Backed by the detached code 74 tag that the constructor attached with registerTag.
     */
    public final short getDimensionFlagJ() {
        return this.dimensionFlagJ.getValue().shortValue();
    }

    public final void setDimensionFlagJ(short dimensionFlagJ) {
        this.dimensionFlagJ.setValue(Short.valueOf(dimensionFlagJ));
    }

    /**
     * Backed by code 71.
     */
    public final short getDimensionFlagK() {
        return this.dimensionFlagK.getValue().shortValue();
    }

    public final void setDimensionFlagK(short dimensionFlagK) {
        this.dimensionFlagK.setValue(Short.valueOf(dimensionFlagK));
    }

    /**
     * Backed by code 283.
     */
    public final short getDimensionFlagL() {
        return this.dimensionFlagL.getValue().shortValue();
    }

    public final void setDimensionFlagL(short dimensionFlagL) {
        this.dimensionFlagL.setValue(Short.valueOf(dimensionFlagL));
    }

    /**
     * Backed by code 47.
     */
    public final double getDimensionScaleM() {
        return this.dimensionScaleM.getValue().doubleValue();
    }

    public final void setDimensionScaleM(double dimensionScaleM) {
        this.dimensionScaleM.setValue(Double.valueOf(dimensionScaleM));
    }

    /**
     * Backed by code 142.
     */
    public final double getDimensionScaleN() {
        return this.dimensionScaleN.getValue().doubleValue();
    }

    public final void setDimensionScaleN(double dimensionScaleN) {
        this.dimensionScaleN.setValue(Double.valueOf(dimensionScaleN));
    }

    /**
     * Backed by code 145.
     */
    public final double getDimensionScaleO() {
        return this.dimensionScaleO.getValue().doubleValue();
    }

    public final void setDimensionScaleO(double dimensionScaleO) {
        this.dimensionScaleO.setValue(Double.valueOf(dimensionScaleO));
    }

    /**
     * Backed by code 340.
     */
    public final String getDimensionTextP() {
        return this.dimensionTextP.getValue();
    }

    public final void setDimensionTextP(String dimensionTextP) {
        this.dimensionTextP.setValue(dimensionTextP);
    }

    /**
     * Backed by code 140.
     */
    public final double getDimensionScaleQ() {
        return this.dimensionScaleQ.getValue().doubleValue();
    }

    public final void setDimensionScaleQ(double dimensionScaleQ) {
        this.dimensionScaleQ.setValue(Double.valueOf(dimensionScaleQ));
    }

    /**
     * Backed by code 284.
     */
    public final short getDimensionFlagR() {
        return this.dimensionFlagR.getValue().shortValue();
    }

    public final void setDimensionFlagR(short dimensionFlagR) {
        this.dimensionFlagR.setValue(Short.valueOf(dimensionFlagR));
    }

    /**
     * Backed by code 270.
     */
    public final short getDimensionFlagS() {
        return this.dimensionFlagS.getValue().shortValue();
    }

    public final void setDimensionFlagS(short dimensionFlagS) {
        this.dimensionFlagS.setValue(Short.valueOf(dimensionFlagS));
    }

    /**
     * Backed by code 288.
     */
    public final short getDimensionFlagT() {
        return this.dimensionFlagT.getValue().shortValue();
    }

    public final void setDimensionFlagT(short dimensionFlagT) {
        this.dimensionFlagT.setValue(Short.valueOf(dimensionFlagT));
    }

    /**
     * Backed by code 78.
     */
    public final short getDimensionFlagU() {
        return this.dimensionFlagU.getValue().shortValue();
    }

    public final void setDimensionFlagU(short dimensionFlagU) {
        this.dimensionFlagU.setValue(Short.valueOf(dimensionFlagU));
    }

    /**
     * Backed by code 70, the second tag the constructor creates.
     */
    public final short getDimensionFlagV() {
        return this.dimensionFlagV.getValue().shortValue();
    }

    public final void setDimensionFlagV(short dimensionFlagV) {
        this.dimensionFlagV.setValue(Short.valueOf(dimensionFlagV));
    }

    /**
     * Backed by code 2, the first tag the constructor creates.
     */
    public final String getDimensionLabel() {
        return this.dimensionLabel.getValue();
    }

    public final void setDimensionLabel(String dimensionLabel) {
        this.dimensionLabel.setValue(dimensionLabel);
    }

    /**
     * Hands out the code 73 tag object, the same instance getZeroSuppressFlag unboxes. Writes
     * through either path affect the same tag, but the final field itself cannot be replaced.
     */
    public final ShortProperty getZeroSuppressFlagProperty() {
        return this.zeroSuppressFlag;
    }
}
