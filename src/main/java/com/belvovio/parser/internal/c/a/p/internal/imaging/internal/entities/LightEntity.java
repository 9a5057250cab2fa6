package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.TagFactory;

/// 
/// Represents a light entity.
/// 
/// Corresponds to DWG object LIGHT, DXF entity LIGHT.
/// 
public class LightEntity extends CadEntity {
    /**
     * Every tag here is created against this entity under the "AcDbLight" subclass marker, so
     * group code and subclass together decide where each value is read from and written to.
     */
    private IntProperty lightType = (IntProperty) TagFactory.create(90, this, "AcDbLight");
    private StringValue lightName = (StringValue) TagFactory.create(1, this, "AcDbLight");
    private ShortProperty attributes = (ShortProperty) TagFactory.create(70, this, "AcDbLight");
    private BoolTag enabledFlag = (BoolTag) TagFactory.create(290, this, "AcDbLight");
    /**
     * Color index and true color are held as whole property objects and written as they stand, not
     * through the code mapper like the other light fields.
     */
    private ShortProperty colorIndexValue = (ShortProperty) TagFactory.create(63, this, "AcDbLight");
    private IntProperty trueColor = (IntProperty) TagFactory.create(421, this, "AcDbLight");
    private BoolTag shadowOn = (BoolTag) TagFactory.create(291, this, "AcDbLight");
    private DoubleValue intensity = (DoubleValue) TagFactory.create(40, this, "AcDbLight");

    /**
     * Position and target are bound in the constructor, so replacing them with the setters swaps
     * only the field; the new point is not bound to this entity by the code shown.
     */
    private Point3D position;
    private Point3D targetPosition;
    private ShortProperty lightKind;
    private BoolTag attenuationEnabled;
    private DoubleValue attenuationStart;
    private DoubleValue attenuationEnd;
    private DoubleValue hotspotAngle;
    private DoubleValue falloffAngle;
    private BoolTag shadowEnabled;
    private ShortProperty shadowType;
    private IntProperty shadowMapSize;
    private ShortProperty shadowMapSoftness;

    /// 
    /// Initializes a new instance of the light class.
    /// 
    public LightEntity() {
        // Position uses group codes 10, 20 and 30 for X, Y and Z, and the target uses 11, 21 and
        // 31, the same pairs the writer emits.
        this.position = Point3D.create(10, 20, 30);
        this.position.bindTo("AcDbLight", this);

        this.targetPosition = Point3D.create(11, 21, 31);
        this.targetPosition.bindTo("AcDbLight", this);

        this.lightKind = (ShortProperty) TagFactory.create(72, this, "AcDbLight");
        this.attenuationEnabled = (BoolTag) TagFactory.create(292, this, "AcDbLight");
        this.attenuationStart = (DoubleValue) TagFactory.create(41, this, "AcDbLight");
        this.attenuationEnd = (DoubleValue) TagFactory.create(42, this, "AcDbLight");
        this.hotspotAngle = (DoubleValue) TagFactory.create(50, this, "AcDbLight");
        this.falloffAngle = (DoubleValue) TagFactory.create(51, this, "AcDbLight");
        this.shadowEnabled = (BoolTag) TagFactory.create(293, this, "AcDbLight");
        this.shadowType = (ShortProperty) TagFactory.create(73, this, "AcDbLight");
        this.shadowMapSize = (IntProperty) TagFactory.create(91, this, "AcDbLight");
        this.shadowMapSoftness = (ShortProperty) TagFactory.create(280, this, "AcDbLight");

        // The type index is set after all tags exist, so nothing in the constructor depends on it.
        this.setTypeIndex(19);
    }

    /// 
    /// Gets the color index value.
    /// 
    /// The color index digit.
    public final ShortProperty getColorIndex4() {
        // Returns the live property object, so changes made through it show up in the next write.
        return colorIndexValue;
    }

    ///
    /// Sets the color index value.
    /// 
    /// The color index value.
    public final void setColorIndex(ShortProperty value) {
        // A null here makes writeSpecificData pass null to writeValue.
        colorIndexValue = value;
    }

    /// 
    /// Gets true color value.
    /// 
    /// The color value.
    public final IntProperty getTrueColor10() {
        return trueColor;
    }

    /// 
    /// Sets true color value.
    /// 
    /// The True Color value.
    public final void setTrueColor(IntProperty value) {
        trueColor = value;
    }

    /// 
    /// Gets the light type value.
    /// 
    /// The type of the light.
    public final int getLightType() {
        // Unboxes the tag's value; the property objects are created in field initializers, so they
        // are never null unless replaced.
        return lightType.getValue();
    }

    /// 
    /// Sets the light type value.
    /// 
    /// The type of the light.
    public final void setLightType(final int value) {
        this.lightType.setValue(value);
    }

    /// 
    /// Gets the name of the light.
    /// 
    /// The name of the light.
    public final String getLightName() {
        return lightName.getValue();
    }

    /// 
    /// Sets the name of the light.
    /// 
    /// The name of the light.
    public final void setLightName(final String value) {
        lightName.setValue(value);
    }

    /// 
    /// Gets the attributes of the light.
    /// 
    /// The attributes of the light.
    public final short getAttributes() {
        return attributes.getValue();
    }

    /// 
    /// Sets the attributes of the light.
    /// 
    /// The attributes of the light.
    public final void setAttributes(final short value) {
        attributes.setValue(value);
    }

    /// 
    /// Gets a value indicating whether the light is enabled.
    /// 
    /// true if enabled; otherwise, false.
    public final boolean isEnabled() {
        return enabledFlag.getValue();
    }

    /// 
    /// Sets a value indicating whether the light is enabled.
    /// 
    /// true if enabled; otherwise, false.
    public final void setEnabled(final boolean value) {
        enabledFlag.setValue(value);
    }

    /// 
    /// Gets a value indicating whether the light shadow is enabled.
    /// 
    /// true if light shadow is enabled; otherwise, false.
    public final boolean isShadowOn() {
        return shadowOn.getValue();
    }

    /// 
    /// Sets a value indicating whether light shadow is enabled.
    /// 
    /// true if light shadow is enabled; otherwise, false.
    public final void setShadowOn(final boolean value) {
        shadowOn.setValue(value);
    }

    /// 
    /// Gets the light intensity.
    /// 
    /// The light intensity.
    public final double getIntensity() {
        return intensity.getValue();
    }

    /// 
    /// Sets the light intensity.
    /// 
    /// The light intensity.
    public final void setIntensity(final double value) {
        intensity.setValue(value);
    }

    // ---- AcDbLight ----
    public final Point3D getPosition() {
        return position;
    }

    /**
     * The entity keeps the given reference, and a null point makes writeSpecificData fail when it
     * reads X.
     */
    public final void setPosition(final Point3D value) {
        this.position = value;
    }

    public final Point3D getTargetPosition() {
        return targetPosition;
    }

    public final void setTargetPosition(final Point3D value) {
        this.targetPosition = value;
    }

    /// 
    /// Gets the type of light.
    /// 
    public final short getLightKind() {
        // Light kind is group code 72, separate from the light type held under code 90.
        return lightKind.getValue();
    }

    public final void setLightKind(final short value) {
        lightKind.setValue(value);
    }

    public final boolean isAttenuationEnabled() {
        return attenuationEnabled.getValue();
    }

    public final void setAttenuationEnabled(final boolean value) {
        attenuationEnabled.setValue(value);
    }

    public final double getAttenuationStart() {
        return attenuationStart.getValue();
    }

    public final void setAttenuationStart(final double value) {
        attenuationStart.setValue(value);
    }

    public final double getAttenuationEnd() {
        return attenuationEnd.getValue();
    }

    public final void setAttenuationEnd(final double value) {
        attenuationEnd.setValue(value);
    }

    /// 
    /// Gets the hotspot angle.
    /// 
    public final double getHotspotAngle() {
        return hotspotAngle.getValue();
    }

    public final void setHotspotAngle(final double value) {
        hotspotAngle.setValue(value);
    }

    /// 
    /// Gets the falloff angle.
    /// 
    public final double getFalloffAngle() {
        return falloffAngle.getValue();
    }

    public final void setFalloffAngle(final double value) {
        falloffAngle.setValue(value);
    }

    public final boolean isShadowEnabled() {
        return shadowEnabled.getValue();
    }

    public final void setShadowEnabled(final boolean value) {
        shadowEnabled.setValue(value);
    }

    /// 
    /// Gets the shadow type.
    /// 
    public final short getShadowType() {
        return shadowType.getValue();
    }

    public final void setShadowType(final short value) {
        shadowType.setValue(value);
    }

    public final int getShadowMapSize() {
        return shadowMapSize.getValue();
    }

    public final void setShadowMapSize(final int value) {
        shadowMapSize.setValue(value);
    }

    public final short getShadowMapSoftness() {
        return shadowMapSoftness.getValue();
    }

    public final void setShadowMapSoftness(final short value) {
        shadowMapSoftness.setValue(value);
    }

    /// 
    /// Writes the Dwg document entity-specific data to the specified writer.
    /// 
    /// The writer.
    /// The stream.
    @Override
    public void writeSpecificData(final DwgObjectWriter writer, final com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream stream) {
        // Common entity data must come first; the "100" marker then opens the AcDbLight block that
        // all following codes belong to.
        this.writeEntity(writer, stream);

        // The order of codes below is the order they land in the stream, so readers that expect it
        // depend on keeping this sequence.
        writer.writeNamedString(stream, "100", "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 90, getLightType(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 1, getLightName(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 70, getAttributes(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 290, isEnabled(), "AcDbLight");
        // Written through writeValue with the property's own group code (63 and 421), unlike the
        // mapped values around it.
        writer.writeValue(stream, getColorIndex4()); // colorIndex
        writer.writeValue(stream, getTrueColor10()); // trueColor
        writer.writeMappedValue(codeMapper, stream, 291, isShadowOn(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 40, getIntensity(), "AcDbLight");
        // Coordinates are written one axis at a time, X, Y, then Z, for position and then target.
        writer.writeMappedValue(codeMapper, stream, 10, getPosition().getX(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 20, getPosition().getY(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 30, getPosition().getZ(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 11, getTargetPosition().getX(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 21, getTargetPosition().getY(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 31, getTargetPosition().getZ(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 72, getLightKind(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 292, isAttenuationEnabled(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 41, getAttenuationStart(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 42, getAttenuationEnd(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 50, getHotspotAngle(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 51, getFalloffAngle(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 293, isShadowEnabled(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 73, getShadowType(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 91, getShadowMapSize(), "AcDbLight");
        writer.writeMappedValue(codeMapper, stream, 280, getShadowMapSoftness(), "AcDbLight");

        // Extra data always goes last, after every AcDbLight field.
        writer.writeExtraData(stream, getExtraData());
    }
}
