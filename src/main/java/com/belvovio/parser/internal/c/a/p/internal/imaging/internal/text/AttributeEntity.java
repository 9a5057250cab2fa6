/*
 * Models a block attribute entity as two groups of tagged values, one under the AcDbText subclass
 * marker and one under AcDbAttribute, and writes them out as DXF group codes. The constructor
 * builds each value holder with its group code. It registers most holders with addValue under one
 * of the two markers and keeps the rest as fields that setters may replace. Text edits go through
 * setTextValue, which can shift the insertion point using font measurements before it stores the
 * new string. writeDxf emits the base entity, the text codes, the attribute codes, extrusion,
 * version, optional MText data and application data, in that fixed order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.imaging.internal.cad.constants.DxfSectionTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MText;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.OpenTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class AttributeEntity extends TextEntityBase {
    /**
     * Several group codes have two holders, one per subclass section: 50 in defaultRotation and
     * rotation, 41 in relativeWidth and secondaryWidth, 51 in secondaryObliqueAngle and
     * obliqueAngle, 7 in textStyleName and styleName, and 280 in versionFlag and versionNumber.
     * writeDxf writes each of them in its own section.
     */
    private Point3D alignmentPoint;
    private final ShortProperty flags;
    private StringValue tag;
    private final StringValue textValue;
    private ShortProperty fieldLength;
    private DoubleValue rotation;
    private final ShortProperty versionNumber;
    private MText extensionData;
    private DoubleValue obliqueAngle;
    private final DoubleValue relativeWidth;
    private DoubleValue secondaryWidth;
    private final ShortProperty generationFlags;
    private final ShortProperty horizontalJustification;
    private final ShortProperty verticalAlignment;
    private final DoubleValue defaultRotation;
    private Point3D insertionPoint;
    private final StringValue textStyleName;
    private StringValue styleName;
    private final DoubleValue thickness;
    private ShortProperty versionFlag;
    private DoubleValue secondaryObliqueAngle;
    private final DoubleValue textHeight;

    public AttributeEntity() {
        super();
        setObjectType(6);
        // Attaches the inherited extrusion vector to the AcDbAttribute marker. This matches
        // writeDxf, which emits codes 210, 220 and 230 inside the AcDbAttribute section.
        this.getExtrusion().setOwner("AcDbAttribute", this);
        // Holders built with the three-argument constructor start with an explicit value:
        // thickness, default rotation and oblique angle 0.0, relative width 1.0, and field length,
        // generation flags and both justification codes 0.
        thickness = new DoubleValue(39, 1, 0.0);
        insertionPoint = Point3D.of(10, 20, 30);
        insertionPoint.setOwner("AcDbText", this);
        textHeight = new DoubleValue(40);
        textValue = new StringValue(1);
        // This holder and the others created with an owner and a subclass name (rotation,
        // secondaryWidth, styleName) are not passed to addValue below. writeDxf writes each of
        // them with writeValue, reading whatever holder the setter last stored.
        secondaryObliqueAngle = (DoubleValue) TagFactory.create(51,
                this, "AcDbText");
        versionFlag = (ShortProperty) TagFactory.create(280);
        tag = (StringValue) TagFactory.create(1);
        // Replaces the base class name holder with a fresh code 2 holder. It must happen before
        // the AcDbAttribute addValue call further down, which reads it back through getEntityName.
        setEntityName((StringValue) TagFactory.create(2));
        flags = (ShortProperty) TagFactory.create(70);
        fieldLength = new ShortProperty(73, 1, (short) 0);
        defaultRotation = new DoubleValue(50, 1, 0.0);
        rotation = (DoubleValue) TagFactory.create(50, this,
                "AcDbAttribute");
        relativeWidth = new DoubleValue(41, 1, 1.0);
        secondaryWidth = (DoubleValue) TagFactory.create(41, this,
                "AcDbAttribute");
        obliqueAngle = new DoubleValue(51, 1, 0.0);
        // Seeds the AcDbText style name with the default style name. getTextStyleName also falls
        // back to that name when the holder has no value.
        textStyleName = (StringValue) TagFactory.create(7, 1,
                DxfSectionTags.DefaultStyleName);
        styleName = (StringValue) TagFactory.create(7, this,
                "AcDbAttribute");
        generationFlags = new ShortProperty(71, 1, (short) 0);
        horizontalJustification = new ShortProperty(72, 1, (short) 0);
        verticalAlignment = new ShortProperty(74, 1, (short) 0);
        alignmentPoint = Point3D.of(11, 21, 31);
        alignmentPoint.setOwner("AcDbText", this);
        versionNumber = (ShortProperty) TagFactory.create(280, 1);
        // Registers AcDbText values first, then AcDbAttribute ones. Apart from the entity name,
        // these holders are final fields, so values changed through the matching setters land in
        // the very objects registered here.
        addValue("AcDbText", thickness);
        addValue("AcDbText", defaultRotation);
        addValue("AcDbText", textHeight);
        addValue("AcDbText", textValue);
        addValue("AcDbText", relativeWidth);
        addValue("AcDbText", horizontalJustification);
        addValue("AcDbText", textStyleName);
        addValue("AcDbText", generationFlags);
        addValue("AcDbAttribute", getEntityName());
        addValue("AcDbAttribute", flags);
        addValue("AcDbAttribute", fieldLength);
        addValue("AcDbAttribute", obliqueAngle);
        addValue("AcDbAttribute", verticalAlignment);
        addValue("AcDbAttribute", versionNumber);
    }

    public final DoubleValue getSecondaryObliqueAngle() {
        return this.secondaryObliqueAngle;
    }

    public final void setSecondaryObliqueAngle(DoubleValue value) {
        this.secondaryObliqueAngle = value;
    }

    /**
     * Returns 1 when bit 1 of the attribute flags is set, otherwise 0.
     */
    @Override
    public short getInvisibility() {
        // The mask keeps only the lowest flag bit, so any flags value with that bit set yields 1,
        // even a negative one. Flags 5 give 1 and flags 4 give 0; other bits never matter.
        if ((this.getFlags() & 1) > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Stores through the base class only. getInvisibility in this class reads the flags instead,
     * so making it return 1 takes setting the lowest bit via setFlags.
     */
    @Override
    public void setInvisibility(short value) {
        super.setInvisibility(value);
    }

    public final ShortProperty getFieldLength() {
        return this.fieldLength;
    }

    public final void setFieldLength(ShortProperty value) {
        this.fieldLength = value;
    }

    public final short getVersionNumber() {
        return this.versionNumber.getValue();
    }

    public final void setVersionNumber(short value) {
        this.versionNumber.setValue(value);
    }

    public final Point3D getAlignmentPoint() {
        return this.alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D value) {
        this.alignmentPoint = value;
    }

    public final StringValue getTag() {
        return this.tag;
    }

    public final void setTag(StringValue value) {
        this.tag = value;
    }

    public final short getFlags() {
        // Returns the raw bits from the code 70 holder registered under AcDbAttribute.
        return this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    public final String getTextStyleName() {
        // A holder without a value yields the default style name instead of an empty or missing
        // one.
        return this.textStyleName.hasValue() ? this.textStyleName.getValue() : DxfSectionTags.DefaultStyleName;
    }

    public final void setTextStyleName(String value) {
        this.textStyleName.setValue(value);
    }

    public final StringValue getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(StringValue value) {
        this.styleName = value;
    }

    public final DoubleValue getRotation() {
        return this.rotation;
    }

    public final void setRotation(DoubleValue value) {
        this.rotation = value;
    }

    public final double getDefaultRotation() {
        // Falls back to 0.0 when the AcDbText code 50 holder has no value.
        return this.defaultRotation.hasValue() ? this.defaultRotation.getValue() : 0.0;
    }

    public final void setDefaultRotation(double value) {
        this.defaultRotation.setValue(value);
    }

    /**
     * Gets the text value.
     */
    public final String getTextValue() {
        return this.textValue.getValue();
    }

    /**
     * Sets the text value.
     */
    public final void setTextValue(String value) {
        // The point update runs only when text is already present, and it runs before the new text
        // is stored. updatePointForText measures the current text through getTextValue as its
        // reference width. On the first assignment the insertion point is left unchanged.
        if (this.textValue.hasValue()) {
            this.updatePointForText(value);
        }
        this.textValue.setValue(value);
    }

    /**
     * Moves the insertion point along the line from the alignment point,
     * scaled by the ratio of the new text width to the current one.
     */
    private void updatePointForText(String value) {
        // Justification 0 leaves the insertion point untouched; any other value rescales it.
        if (this.getHorizontalJustification() == 0) {
            return;
        }

        // The font comes from the effective style name and the measurer uses the current text
        // height. Both should be set before a text change if the rescale is to reflect them.
        OpenTypeFont font = FontFactory.getInstance().loadFont(this.getTextStyleName(), 0, null);
        TextMeasurer2 textMeasurer2 = new TextMeasurer2((float)this.getTextHeight(), 0, font);

        float width1 = textMeasurer2.measure(this.getTextValue());
        // This is the ratio of new width to old width. For example, old text measuring 6 and new
        // text measuring 3 gives 0.5. An old width of zero makes the float division yield infinity
        // or NaN.
        float ratio = textMeasurer2.measure(value) / width1;

        // Each coordinate moves along the line from the alignment point through the old insertion
        // point, scaled by the ratio. With alignment x 10, insertion x 4 and ratio 0.5, the result
        // is 10 + 0.5 * (4 - 10) = 7.
        double x = this.alignmentPoint.getX() + ratio * (this.insertionPoint.getX() - this.alignmentPoint.getX());
        double y = this.alignmentPoint.getY() + ratio * (this.insertionPoint.getY() - this.alignmentPoint.getY());
        double z = this.alignmentPoint.getZ() + ratio * (this.insertionPoint.getZ() - this.alignmentPoint.getZ());

        // A new point object replaces the field instead of the old one being mutated. A Point3D
        // obtained earlier from getInsertionPoint therefore keeps the old coordinates.
        this.insertionPoint = new Point3D(x, y, z);
    }

    public final MText getExtensionData() {
        return this.extensionData;
    }

    public final void setExtensionData(MText value) {
        this.extensionData = value;
    }

    /**
     * Gets the text height.
     */
    public final double getTextHeight() {
        return this.textHeight.getValue();
    }

    /**
     * Sets the text height.
     */
    public final void setTextHeight(double value) {
        this.textHeight.setValue(value);
    }

    /**
     * Gets the insertion point.
     */
    public final Point3D getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * Sets the insertion point.
     */
    public final void setInsertionPoint(Point3D value) {
        this.insertionPoint = value;
    }

    /**
     * Gets the thickness.
     */
    public final double getThickness() {
        return thickness.getValue();
    }

    /**
     * Sets the thickness.
     */
    public final void setThickness(double value) {
        thickness.setValue(value);
    }


    /**
     * Gets the oblique angle.
     */
    public final DoubleValue getObliqueAngle() {
        return obliqueAngle;
    }

    /**
     * Sets the oblique angle.
     */
    public final void setObliqueAngle(DoubleValue value) {
        obliqueAngle = value;
    }

    /**
     * Gets the relative width.
     */
    public final double getRelativeWidth() {
        return relativeWidth.getValue();
    }

    /**
     * Sets the relative width.
     */
    public final void setRelativeWidth(double value) {
        relativeWidth.setValue(value);
    }

    /**
     * Gets the secondary width.
     */
    public final DoubleValue getSecondaryWidth() {
        return this.secondaryWidth;
    }

    /**
     * Sets the secondary width.
     */
    public final void setSecondaryWidth(DoubleValue value) {
        this.secondaryWidth = value;
    }

    /**
     * Gets the generation flags.
     */
    public final short getGenerationFlags() {
        return generationFlags.getValue();
    }

    /**
     * Sets the generation flags.
     */
    public final void setGenerationFlags(short value) {
        generationFlags.setValue(value);
    }

    /**
     * Gets the horizontal justification.
     */
    public final short getHorizontalJustification() {
        return horizontalJustification.getValue();
    }

    /**
     * Sets the horizontal justification.
     */
    public final void setHorizontalJustification(short value) {
        horizontalJustification.setValue(value);
    }

    /**
     * Gets the vertical alignment.
     */
    public final short getVerticalAlignment() {
        return verticalAlignment.getValue();
    }

    /**
     * Sets the vertical alignment.
     */
    public final void setVerticalAlignment(short value) {
        verticalAlignment.setValue(value);
    }

    /**
     * Gets the version flag.
     */
    public final ShortProperty getVersionFlag() {
        return this.versionFlag;
    }

    /**
     * Sets the version flag.
     */
    public final void setVersionFlag(ShortProperty value) {
        this.versionFlag = value;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeDxf(DwgObjectWriter writer, DwgOutputStream stream) {
        // Base entity data comes first, then the AcDbText marker. The sequence of calls below
        // fixes the order of group codes in the output.
        this.writeBaseEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbText");

        writer.writeMappedValue(codeMap, stream, 39,
                getThickness(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 10,
                this.insertionPoint.getX(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 20,
                this.insertionPoint.getY(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 30,
                this.insertionPoint.getZ(), "AcDbText");

        writer.writeMappedValue(codeMap, stream, 40,
                getTextHeight(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 1,
                getTextValue(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 50,
                getDefaultRotation(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 41,
                getRelativeWidth(), "AcDbText");
        // Written straight from its holder with writeValue, placed between the width and style
        // codes of the AcDbText section.
        writer.writeValue(stream, this.secondaryObliqueAngle);
        writer.writeMappedValue(codeMap, stream, 7,
                this.getTextStyleName(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 71,
                getGenerationFlags(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 72,
                getHorizontalJustification(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 11,
                this.alignmentPoint.getX(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 21,
                this.alignmentPoint.getY(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 31,
                this.alignmentPoint.getZ(), "AcDbText");

        // Everything from here up to the extension data belongs to the AcDbAttribute section.
        writer.writeNamedString(stream, "100", "AcDbAttribute");

        writer.writeValue(stream, this.versionFlag);

        // The tag string goes out under group code 2, built with the invariant culture, through
        // writeNonEmptyString.
        writer.writeNonEmptyString(stream, GroupCodeFactory.create(2, CultureInfo2.getInvariant()), tag.getValue());
        writer.writeMappedValue(codeMap, stream, 70,
                this.getFlags(), "AcDbAttribute");
        // Field length and oblique angle are read from their replaceable holders. A holder swapped
        // in through setFieldLength or setObliqueAngle is the one whose value gets written.
        writer.writeMappedValue(codeMap, stream, 73,
                this.fieldLength.getValue().shortValue(), "AcDbAttribute");
        writer.writeValue(stream, this.rotation);
        writer.writeValue(stream, this.secondaryWidth);
        writer.writeMappedValue(codeMap, stream, 51,
                this.obliqueAngle.getValue().doubleValue(), "AcDbAttribute");
        writer.writeValue(stream, this.styleName);
        writer.writeMappedValue(codeMap, stream, 74,
                this.getVerticalAlignment(), "AcDbAttribute");

        // Extrusion is written in the AcDbAttribute section, matching the owner given to it in the
        // constructor.
        writer.writeMappedValue(codeMap, stream, 210,
                this.getExtrusion().getX(), "AcDbAttribute");
        writer.writeMappedValue(codeMap, stream, 220,
                this.getExtrusion().getY(), "AcDbAttribute");
        writer.writeMappedValue(codeMap, stream, 230,
                this.getExtrusion().getZ(), "AcDbAttribute");
        writer.writeMappedValue(codeMap, stream, 280,
                this.getVersionNumber(), "AcDbAttribute");
        // MText extension data is written only when it has been set; application data always comes
        // last.
        if (this.extensionData != null) {
            this.extensionData.writeDxf(writer, stream);
        }
        writer.writeValue(stream, this.getAppData());
    }
}
