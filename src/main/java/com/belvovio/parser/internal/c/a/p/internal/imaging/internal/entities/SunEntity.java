/*
 * Holds the settings of a sun entity as tags registered under "AcDbSun", each wrapped by a typed
 * getter and setter. These cover visibility, ambient color, intensity, shadows, date and time
 * values and a version. writeSpecificData writes the base entity data, the "AcDbSun" marker, the
 * eleven values in a fixed group-code order, and then the extended data. The getters read the same
 * tags the writer reads, so a setter's value is what gets written.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class SunEntity extends CadEntity {

    private ShortProperty ambientColor;
    private BoolTag dateFlag;
    private DoubleValue intensity;
    private IntProperty julianDay;
    private ShortProperty shadowType;
    private ShortProperty shadowFlag;
    private ShortProperty unknownFlag;
    private BoolTag shadowOn;
    private BoolTag visible;
    private IntProperty timeOfDay;
    /**
     * The version tag is made in the field initializer, so it exists before the constructor body
     * runs and is registered there with the rest.
     */
    private IntProperty version = (IntProperty) TagFactory.create(90);

    public SunEntity() {
        // Tags are made from group codes alone: 290, 291 and 292 are cast to boolean tags, 63, 70,
        // 71 and 280 to short tags, 91 and 92 to int tags, and 40 to a double tag. Each cast must
        // match what the factory returns for that code, or a ClassCastException follows.
        this.visible = (BoolTag) TagFactory.create(290);
        this.ambientColor = (ShortProperty) TagFactory.create(63);
        this.intensity = (DoubleValue) TagFactory.create(40);
        this.shadowOn = (BoolTag) TagFactory.create(291);
        this.julianDay = (IntProperty) TagFactory.create(91);
        this.timeOfDay = (IntProperty) TagFactory.create(92);
        this.dateFlag = (BoolTag) TagFactory.create(292);
        this.unknownFlag = (ShortProperty) TagFactory.create(70);
        this.shadowType = (ShortProperty) TagFactory.create(71);
        this.shadowFlag = (ShortProperty) TagFactory.create(280);
        // writeSpecificData writes each value by explicit code in its own order, not in the order
        // of these registrations.
        addProperty("AcDbSun", this.ambientColor);
        addProperty("AcDbSun", this.dateFlag);
        addProperty("AcDbSun", this.intensity);
        addProperty("AcDbSun", this.julianDay);
        addProperty("AcDbSun", this.shadowType);
        addProperty("AcDbSun", this.shadowFlag);
        addProperty("AcDbSun", this.unknownFlag);
        addProperty("AcDbSun", this.shadowOn);
        addProperty("AcDbSun", this.visible);
        addProperty("AcDbSun", this.timeOfDay);
        addProperty("AcDbSun", this.version);
        setTypeIndex(0x26);
    }

    public final short getAmbientColor() {
        // Getters unbox the stored tag value and setters box and store into the same tag, so no
        // copy of a value exists outside its tag.
        return this.ambientColor.getValue().shortValue();
    }

    public final void setAmbientColor(short value) {
        this.ambientColor.setValue(Short.valueOf(value));
    }

    public final boolean getDateFlag() {
        return this.dateFlag.getValue().booleanValue();
    }

    public final void setDateFlag(boolean value) {
        this.dateFlag.setValue(Boolean.valueOf(value));
    }

    public final double getIntensity() {
        return this.intensity.getValue().doubleValue();
    }

    public final void setIntensity(double value) {
        this.intensity.setValue(Double.valueOf(value));
    }

    public final int getJulianDay() {
        return this.julianDay.getValue().intValue();
    }

    public final void setJulianDay(int value) {
        this.julianDay.setValue(Integer.valueOf(value));
    }

    public final short getShadowType() {
        return this.shadowType.getValue().shortValue();
    }

    public final void setShadowType(short value) {
        this.shadowType.setValue(Short.valueOf(value));
    }

    public final short getShadowFlag() {
        return this.shadowFlag.getValue().shortValue();
    }

    public final void setShadowFlag(short value) {
        this.shadowFlag.setValue(Short.valueOf(value));
    }

    public final short getUnknownFlag() {
        return this.unknownFlag.getValue().shortValue();
    }

    public final void setUnknownFlag(short value) {
        this.unknownFlag.setValue(Short.valueOf(value));
    }

    public final boolean getShadowOn() {
        return this.shadowOn.getValue().booleanValue();
    }

    public final void setShadowOn(boolean value) {
        this.shadowOn.setValue(Boolean.valueOf(value));
    }

    public final boolean getVisible() {
        return this.visible.getValue().booleanValue();
    }

    public final void setVisible(boolean value) {
        this.visible.setValue(Boolean.valueOf(value));
    }

    public final int getTimeOfDay() {
        return this.timeOfDay.getValue().intValue();
    }

    public final void setTimeOfDay(int value) {
        this.timeOfDay.setValue(Integer.valueOf(value));
    }

    public final int getVersion() {
        return this.version.getValue().intValue();
    }

    public final void setVersion(int value) {
        this.version.setValue(Integer.valueOf(value));
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        // Base entity data goes first, then marker 100 with "AcDbSun", then each value through
        // codeMapper under that marker.
        writeEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbSun");
        // Version (90) leads the sun values, followed by visibility (290); any change to this
        // order changes the written record.
        writer.writeMappedValue(this.codeMapper, stream, 90, getVersion(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 290, getVisible(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 63, getAmbientColor(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 40, getIntensity(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 291, getShadowOn(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 91, getJulianDay(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 92, getTimeOfDay(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 292, getDateFlag(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 70, getUnknownFlag(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 71, getShadowType(), "AcDbSun");
        writer.writeMappedValue(this.codeMapper, stream, 280, getShadowFlag(), "AcDbSun");
        // Extended data closes the record, after every sun value.
        writer.writeValue(stream, getExtendedData());
    }
}
