package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Object for VISUALSTYLE.
 */
public class VisualStyleObject extends BaseSettings {
    /**
     * Five handles share code 90 and three flags share code 290, so the declaration and assignment
     * order fixes which stored value each field receives.
     */
    private IntProperty faceHandle;
    private IntProperty edgeHandle;
    private IntProperty hatchHandle;
    private BoolTag flagValue;
    private StringValue styleName;
    private IntProperty shadowHandle;
    private IntProperty lightHandle;
    private BoolTag fadeValue;
    private BoolTag fringeValue;

    /**
     * Initializes a new instance of the {@link VisualStyleObject} class.
     */
    public VisualStyleObject() {
        // Type code 64 identifies this object for dispatch and must not collide with 63, 66 or 67
        // used by the other settings objects.
        this.setObjectType(64);
        // Tags are built with new instead of TagFactory, so they are not tied to this object as
        // the factory-made tags in IblBackgroundObject are.
        this.faceHandle = new IntProperty(90);
        this.edgeHandle = new IntProperty(90);
        this.hatchHandle = new IntProperty(90);
        this.flagValue = new BoolTag(290);
        this.styleName = new StringValue(1);
        this.shadowHandle = new IntProperty(90);
        this.lightHandle = new IntProperty(90);
        this.fadeValue = new BoolTag(290);
        this.fringeValue = new BoolTag(290);
    }

    /**
     * Gets the face handle.
     */
    public final IntProperty getFaceHandle() {
        return faceHandle;
    }

    /**
     * Sets the face handle.
     */
    public final void setFaceHandle(IntProperty value) {
        faceHandle = value;
    }

    /**
     * Gets the edge handle.
     */
    public final IntProperty getEdgeHandle() {
        return edgeHandle;
    }

    /**
     * Sets the edge handle.
     */
    public final void setEdgeHandle(IntProperty value) {
        edgeHandle = value;
    }

    /**
     * Gets the hatch handle.
     */
    public final IntProperty getHatchHandle() {
        return hatchHandle;
    }

    /**
     * Sets the hatch handle.
     */
    public final void setHatchHandle(IntProperty value) {
        hatchHandle = value;
    }

    /**
     * Gets the flag value.
     */
    public final BoolTag getFlagValue() {
        return flagValue;
    }

    /**
     * Sets the flag value.
     */
    public final void setFlagValue(BoolTag value) {
        flagValue = value;
    }

    /**
     * Gets the name of the style.
     */
    public final StringValue getStyleName() {
        return styleName;
    }

    /**
     * Sets the name of the style.
     */
    public final void setStyleName(StringValue value) {
        // The given reference is stored as is, so two objects sharing one tag see each other's
        // changes.
        styleName = value;
    }

    /**
     * Gets the shadow handle.
     */
    public final IntProperty getShadowHandle() {
        return shadowHandle;
    }

    /**
     * Sets the shadow handle.
     */
    public final void setShadowHandle(IntProperty value) {
        shadowHandle = value;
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
     * Gets the fade value.
     */
    public final BoolTag getFadeValue() {
        return fadeValue;
    }

    /**
     * Sets the fade value.
     */
    public final void setFadeValue(BoolTag value) {
        fadeValue = value;
    }

    /**
     * Gets the fringe value.
     */
    public final BoolTag getFringeValue() {
        return fringeValue;
    }

    /**
     * Sets the fringe value.
     */
    public final void setFringeValue(BoolTag value) {
        fringeValue = value;
    }

    /**
     * Calls the corresponding Visit method on the specified visitor.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        // Double dispatch to the VisualStyleObject overload depends on this override staying in
        // place.
        visitor.visit(this);
    }
}
