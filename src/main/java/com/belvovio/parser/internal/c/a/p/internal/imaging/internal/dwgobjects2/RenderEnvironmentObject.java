package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Object for RENDERENVIRONMENT.
 */
public class RenderEnvironmentObject extends BaseSettings {
    /**
     * Many fields share a group code (90 for handles, 1 for names, 290 for flags, 70 and 40 for
     * shorts), so field order is the only thing that maps repeated codes to fields when the object
     * is read or written.
     */
    private IntProperty sunHandle;
    private StringValue sunName;
    private BoolTag shadowValue;
    private BoolTag ambientValue;
    private BoolTag diffuseValue;
    private BoolTag specularValue;
    private StringValue horizonName;
    private StringValue groundName;
    private IntProperty skyHandle;
    private BoolTag fogValue;
    private IntProperty cameraHandle;
    private ShortProperty timeValue;
    private IntProperty environmentHandle;
    private IntProperty lightHandle;
    private ShortProperty sunAngle;
    private ShortProperty skyAngle;
    private ShortProperty fogDensity;
    private ShortProperty fogRange;

    /**
     * Initializes a new instance of the {@link RenderEnvironmentObject} class.
     */
    public RenderEnvironmentObject() {
        // Type code 67 marks this object for dispatch and must differ from the codes of the other
        // settings objects in this package.
        this.setObjectType(67);
        // All tags here are built directly rather than through TagFactory, so none is registered
        // against an owner or subclass marker; a new field should follow the same pattern unless
        // it needs that link.
        this.sunHandle = new IntProperty(90);
        this.sunName = new StringValue(1);
        this.shadowValue = new BoolTag(290);
        this.ambientValue = new BoolTag(290);
        this.diffuseValue = new BoolTag(290);
        this.specularValue = new BoolTag(290);
        this.horizonName = new StringValue(1);
        this.groundName = new StringValue(1);
        this.skyHandle = new IntProperty(90);
        this.fogValue = new BoolTag(290);
        this.cameraHandle = new IntProperty(90);
        // The time value and both angles share code 70, so reordering these assignments or the
        // matching read sequence would swap their contents.
        this.timeValue = new ShortProperty(70);
        this.environmentHandle = new IntProperty(90);
        this.lightHandle = new IntProperty(90);
        this.sunAngle = new ShortProperty(70);
        this.skyAngle = new ShortProperty(70);
        // Fog density and fog range are ShortProperty yet use code 40, which elsewhere in this
        // package carries DoubleValue; a value read for them must fit a short.
        this.fogDensity = new ShortProperty(40);
        this.fogRange = new ShortProperty(40);
    }

    /**
     * Gets the sun handle.
     */
    public final IntProperty getSunHandle() {
        return sunHandle;
    }

    /**
     * Sets the sun handle.
     */
    public final void setSunHandle(IntProperty value) {
        // Setters store the given reference without checks; passing null leaves the field null and
        // later callers of the getter must handle it.
        sunHandle = value;
    }

    /**
     * Gets the name of the sun.
     */
    public final StringValue getSunName() {
        return sunName;
    }

    /**
     * Sets the name of the sun.
     */
    public final void setSunName(StringValue value) {
        sunName = value;
    }

    /**
     * Gets the shadow value.
     */
    public final BoolTag getShadowValue() {
        return shadowValue;
    }

    /**
     * Sets the shadow value.
     */
    public final void setShadowValue(BoolTag value) {
        shadowValue = value;
    }

    /**
     * Gets the ambient value.
     */
    public final BoolTag getAmbientValue() {
        return ambientValue;
    }

    /**
     * Sets the ambient value.
     */
    public final void setAmbientValue(BoolTag value) {
        ambientValue = value;
    }

    /**
     * Gets the diffuse value.
     */
    public final BoolTag getDiffuseValue() {
        return diffuseValue;
    }

    /**
     * Sets the diffuse value.
     */
    public final void setDiffuseValue(BoolTag value) {
        diffuseValue = value;
    }

    /**
     * Gets the specular value.
     */
    public final BoolTag getSpecularValue() {
        return specularValue;
    }

    /**
     * Sets the specular value.
     */
    public final void setSpecularValue(BoolTag value) {
        specularValue = value;
    }

    /**
     * Gets the name of the horizon.
     */
    public final StringValue getHorizonName() {
        return horizonName;
    }

    /**
     * Sets the name of the horizon.
     */
    public final void setHorizonName(StringValue value) {
        horizonName = value;
    }

    /**
     * Gets the name of the ground.
     */
    public final StringValue getGroundName() {
        return groundName;
    }

    /**
     * Sets the name of the ground.
     */
    public final void setGroundName(StringValue value) {
        groundName = value;
    }

    /**
     * Gets the sky handle.
     */
    public final IntProperty getSkyHandle() {
        return skyHandle;
    }

    /**
     * Sets the sky handle.
     */
    public final void setSkyHandle(IntProperty value) {
        skyHandle = value;
    }

    /**
     * Gets the fog value.
     */
    public final BoolTag getFogValue() {
        return fogValue;
    }

    /**
     * Sets the fog value.
     */
    public final void setFogValue(BoolTag value) {
        fogValue = value;
    }

    /**
     * Gets the camera handle.
     */
    public final IntProperty getCameraHandle() {
        return cameraHandle;
    }

    /**
     * Sets the camera handle.
     */
    public final void setCameraHandle(IntProperty value) {
        cameraHandle = value;
    }

    /**
     * Gets the time value.
     */
    public final ShortProperty getTimeValue() {
        return timeValue;
    }

    /**
     * Sets the time value.
     */
    public final void setTimeValue(ShortProperty value) {
        timeValue = value;
    }

    /**
     * Gets the environment handle.
     */
    public final IntProperty getEnvironmentHandle() {
        return environmentHandle;
    }

    /**
     * Sets the environment handle.
     */
    public final void setEnvironmentHandle(IntProperty value) {
        environmentHandle = value;
    }

    /**
     * Gets the light handle.
     */
    public final IntProperty getLightHandle() {
        return lightHandle;
    }

    /**
     * Sets the light handle.
     */
    public final void setLightHandle(IntProperty value) {
        lightHandle = value;
    }

    /**
     * Gets the sun angle.
     */
    public final ShortProperty getSunAngle() {
        return sunAngle;
    }

    /**
     * Sets the sun angle.
     */
    public final void setSunAngle(ShortProperty value) {
        sunAngle = value;
    }

    /**
     * Gets the sky angle.
     */
    public final ShortProperty getSkyAngle() {
        return skyAngle;
    }

    /**
     * Sets the sky angle.
     */
    public final void setSkyAngle(ShortProperty value) {
        skyAngle = value;
    }

    /**
     * Gets the fog density.
     */
    public final ShortProperty getFogDensity() {
        return fogDensity;
    }

    /**
     * Sets the fog density.
     */
    public final void setFogDensity(ShortProperty value) {
        fogDensity = value;
    }

    /**
     * Gets the fog range.
     */
    public final ShortProperty getFogRange() {
        return fogRange;
    }

    /**
     * Sets the fog range.
     */
    public final void setFogRange(ShortProperty value) {
        fogRange = value;
    }

    /**
     * Calls the corresponding Visit method on the specified visitor.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        // The visitor overload taking RenderEnvironmentObject is chosen at compile time from the
        // static type of this.
        visitor.visit(this);
    }
}
