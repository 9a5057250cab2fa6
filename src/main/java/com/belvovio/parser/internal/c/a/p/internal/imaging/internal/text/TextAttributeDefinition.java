/*
 * Models an attribute definition entity: text geometry and style under the AcDbText marker, plus
 * prompt, tag, flags and alignment codes under AcDbAttributeDefinition, written out as DXF group
 * codes. The constructor creates one holder per group code. Some holders are registered through
 * addValue, and others are attached through TagFactory with an owner and a marker name. Most
 * accessors read and write the holders in place, while the point fields, prompt and read-only flag
 * can be swapped whole. writeDxf emits base entity data, the AcDbText block, the
 * AcDbAttributeDefinition block, optional MText and application data in fixed order, and deepClone
 * returns a copy made through clone.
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
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class TextAttributeDefinition extends TextEntityBase implements DeepCloneable, Cloneable {
    private final ShortProperty versionNumber;
    private final StringValue textValue;
    private final ShortProperty fieldLength;
    private Point3D insertionPoint;
    private final ShortProperty flags;
    private final ShortProperty generationFlags;
    private final ShortProperty horizontalJustification;
    private final StringValue tag;
    private final DoubleValue thickness;
    private StringValue prompt;
    private final DoubleValue rotation;
    private final DoubleValue relativeWidth;
    private Point3D alignmentPoint;
    private final StringValue textStyleName;
    private final DoubleValue textHeight;
    private final DoubleValue obliqueAngle;
    private final ShortProperty verticalAlignment;
    /**
     * Not created in the constructor, so it stays null until setSecondaryPoint assigns it.
     */
    private Point3D secondaryPoint;
    /**
     * Null until set; writeDxf skips it in that case.
     */
    private MText extensionData;
    /**
     * Shares group code 280 with versionNumber. writeDxf writes this holder first in the
     * AcDbAttributeDefinition section and versionNumber last.
     */
    private ShortProperty readOnlyFlag;

    public TextAttributeDefinition() {
        setObjectType(5);
        // The AcDbText holders are attached through TagFactory with this entity and the marker
        // name. textValue is instead built directly and registered with addValue.
        thickness = (DoubleValue) TagFactory.create(39, this, "AcDbText");
        insertionPoint = Point3D.of(10, 20, 30);
        insertionPoint.setOwner("AcDbText", this);
        textHeight = (DoubleValue) TagFactory.create(40,
                this, "AcDbText");
        textValue = new StringValue(1);
        addValue("AcDbText", textValue);
        rotation = (DoubleValue) TagFactory.create(50, this,
                "AcDbText");
        relativeWidth = (DoubleValue) TagFactory.create(41, this,
                "AcDbText");
        obliqueAngle = (DoubleValue) TagFactory.create(51, this,
                "AcDbText");
        textStyleName = (StringValue) TagFactory.create(7, this,
                "AcDbText");
        addValue("AcDbAttribute", textStyleName);
        generationFlags = (ShortProperty)TagFactory.create(71,
                this, "AcDbText");
        horizontalJustification = (ShortProperty)TagFactory.create(72,
                this, "AcDbText");
        alignmentPoint = Point3D.of(11, 21, 31);
        alignmentPoint.setOwner("AcDbText", this);
        // Extrusion belongs to the AcDbText marker here. writeDxf accordingly emits codes 210 to
        // 230 before the AcDbAttributeDefinition marker, whereas AttributeEntity places them in
        // its attribute section.
        getExtrusion().setOwner("AcDbText", this);
        // Not registered with addValue; writeDxf writes it with writeValue.
        readOnlyFlag = new ShortProperty(280);
        // Prompt, tag, flags, field length and vertical alignment are each created with only a
        // group code and registered under AcDbAttributeDefinition, in that order.
        prompt = new StringValue(3);
        addValue("AcDbAttributeDefinition", prompt);
        tag = new StringValue(2);
        addValue("AcDbAttributeDefinition", tag);
        flags = new ShortProperty(70);
        addValue("AcDbAttributeDefinition", flags);
        fieldLength = new ShortProperty(73);
        addValue("AcDbAttributeDefinition", fieldLength);
        verticalAlignment = new ShortProperty(74);
        addValue("AcDbAttributeDefinition", verticalAlignment);
        versionNumber = (ShortProperty)TagFactory.create(280, this,
                "AcDbAttributeDefinition");
    }

    public final MText getExtensionData() {
        return this.extensionData;
    }

    public final void setExtensionData(MText value) {
        this.extensionData = value;
    }

    public final ShortProperty getReadOnlyFlag() {
        return this.readOnlyFlag;
    }

    public final void setReadOnlyFlag(ShortProperty value) {
        this.readOnlyFlag = value;
    }

    public final short getVersionNumber() {
        return (short)this.versionNumber.getValue();
    }

    public final void setVersionNumber(short value) {
        this.versionNumber.setValue(value);
    }

    public final String getTextValue() {
        return this.textValue.getValue();
    }

    public final void setTextValue(String value) {
        this.textValue.setValue(value);
    }

    public final short getFieldLength() {
        return (short)this.fieldLength.getValue();
    }

    public final void setFieldLength(short value) {
        this.fieldLength.setValue(value);
    }

    public final Point3D getInsertionPoint() {
        return this.insertionPoint;
    }

    public final void setInsertionPoint(Point3D value) {
        this.insertionPoint = value;
    }

    public final short getFlags() {
        return (short)this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    public final short getGenerationFlags() {
        return (short)this.generationFlags.getValue();
    }

    public final void setGenerationFlags(short value) {
        this.generationFlags.setValue(value);
    }

    public final short getHorizontalJustification() {
        return (short)this.horizontalJustification.getValue();
    }

    public final void setHorizontalJustification(short value) {
        this.horizontalJustification.setValue(value);
    }

    public final String getTag() {
        return this.tag.getValue();
    }

    public final void setTag(String value) {
        this.tag.setValue(value);
    }

    public final double getObliqueAngle() {
        return this.obliqueAngle.getValue();
    }

    public final void setObliqueAngle(double value) {
        this.obliqueAngle.setValue(value);
    }

    public final StringValue getPrompt() {
        return this.prompt;
    }

    public final void setPrompt(StringValue value) {
        this.prompt = value;
    }

    public final double getRotation() {
        return this.rotation.getValue();
    }

    public final void setRotation(double value) {
        this.rotation.setValue(value);
    }

    public final double getRelativeWidth() {
        return this.relativeWidth.getValue();
    }

    public final void setRelativeWidth(double value) {
        this.relativeWidth.setValue(value);
    }

    public final Point3D getAlignmentPoint() {
        return this.alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D value) {
        this.alignmentPoint = value;
    }

    public final String getTextStyleName() {
        // A holder without a value yields the default style name.
        return this.textStyleName.hasValue() ? this.textStyleName.getValue() : DxfSectionTags.DefaultStyleName;
    }

    public final void setTextStyleName(String value) {
        this.textStyleName.setValue(value);
    }

    public final double getTextHeight() {
        return this.textHeight.getValue();
    }

    public final void setTextHeight(double value) {
        this.textHeight.setValue(value);
    }

    public final double getThickness() {
        return this.thickness.getValue();
    }

    public final void setThickness(double value) {
        this.thickness.setValue(value);
    }

    public final short getVerticalAlignment() {
        return (short)this.verticalAlignment.getValue();
    }

    public final void setVerticalAlignment(short value) {
        this.verticalAlignment.setValue(value);
    }

    public final Point3D getSecondaryPoint() {
        return this.secondaryPoint;
    }

    public final void setSecondaryPoint(Point3D value) {
        this.secondaryPoint = value;
    }

    @Override
    public final Object deepClone() {
        return this.cloneInternal();
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeDxf(DwgObjectWriter writer, DwgOutputStream stream) {
        this.writeBaseEntity(writer, stream);
        // One invariant-culture instance serves every explicitly built group code below.
        CultureInfo2 ci = CultureInfo2.getInvariant();
        writer.writeNamedString(stream, "100", "AcDbText");
        writer.writeMappedValue(codeMap, stream, 39,
                this.getThickness(), "AcDbText");
        // Insertion point and height are written with explicitly built group codes through
        // writeDouble. The neighbouring values go through writeMappedValue with codeMap and the
        // AcDbText marker.
        writer.writeDouble(stream, GroupCodeFactory.create(10, ci), this.insertionPoint.getX());
        writer.writeDouble(stream, GroupCodeFactory.create(20, ci), this.insertionPoint.getY());
        writer.writeDouble(stream, GroupCodeFactory.create(30, ci), this.insertionPoint.getZ());
        writer.writeDouble(stream, GroupCodeFactory.create(40, ci), this.getTextHeight());
        writer.writeNonEmptyString(stream, GroupCodeFactory.create(1, ci), this.getTextValue());
        writer.writeMappedValue(codeMap, stream, 50,
                this.getRotation(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 41,
                this.getRelativeWidth(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 51,
                this.getObliqueAngle(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 7,
                this.getTextStyleName(), "AcDbText");
        writer.writeMappedValue(codeMap, stream,
                71, this.getGenerationFlags(),
                "AcDbText");
        writer.writeMappedValue(codeMap, stream,
                72,
                this.getHorizontalJustification(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 11,
                this.alignmentPoint.getX(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 21,
                this.alignmentPoint.getY(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 31,
                this.alignmentPoint.getZ(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 210,
                this.getExtrusion().getX(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 220,
                this.getExtrusion().getY(), "AcDbText");
        writer.writeMappedValue(codeMap, stream, 230,
                this.getExtrusion().getZ(), "AcDbText");
        // Codes written after this marker, up to 280, form the AcDbAttributeDefinition section.
        writer.writeNamedString(stream, "100", "AcDbAttributeDefinition");
        writer.writeValue(stream, this.readOnlyFlag);
        // Reads the current prompt holder, which setPrompt may have replaced.
        writer.writeNonEmptyString(stream, GroupCodeFactory.create(3, ci), this.prompt.getValue());
        writer.writeNonEmptyString(stream, GroupCodeFactory.create(2, ci), this.getTag());
        // Flags are written with writeShort and an explicit code 70 instead of through codeMap.
        writer.writeShort(stream, GroupCodeFactory.create(70, ci), this.getFlags());
        writer.writeMappedValue(codeMap, stream, 73,
                this.getFieldLength(), "AcDbAttributeDefinition");
        writer.writeMappedValue(codeMap, stream,
                74, this.getVerticalAlignment(),
                "AcDbAttributeDefinition");
        writer.writeMappedValue(codeMap, stream, 280,
                this.getVersionNumber(), "AcDbAttributeDefinition");
        // Optional MText data is written only when set, and application data always follows it.
        if (this.extensionData != null) {
            this.extensionData.writeDxf(writer, stream);
        }
        writer.writeValue(stream, this.getAppData());
    }

    /**
     * Lets callers avoid CloneNotSupportedException. Because this class implements Cloneable, the
     * catch is reached only if a clone further up the chain throws it.
     */
    protected Object cloneInternal() {
        try {
            return this.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delegates to the superclass, and no field declared here is copied or replaced. The final
     * holders cannot be reassigned on the copy. So when the chain ends in Object.clone, the copy
     * shares every holder and point with the original, and setters that write into a holder, such
     * as setTextValue, affect both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
