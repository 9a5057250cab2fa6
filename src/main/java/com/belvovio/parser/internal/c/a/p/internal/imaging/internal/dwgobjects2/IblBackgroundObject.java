package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Object for IBL Background.
 */
public class IblBackgroundObject extends BaseSettings {
    /**
     * Each field is a tag object keyed by a DXF group code rather than a plain value, so a setter
     * swaps the whole tag and any tag handed out earlier by a getter stays detached from this
     * object.
     */
    private IntProperty backgroundHandle;
    private BoolTag lightingValue;
    private StringValue backgroundName;
    private DoubleValue intensity;
    private BoolTag rotationValue;
    private BoolTag textureValue;

    /**
     * Initializes a new instance of the {@link IblBackgroundObject} class.
     */
    public IblBackgroundObject() {
        // Type code 66 identifies this object to code that dispatches on setObjectType values; it
        // must stay distinct from the 63, 64 and 67 used by the sibling settings objects.
        this.setObjectType(66);

        // Tags made through TagFactory are registered against this object under the subclass
        // marker AcDbIBLBackground, while those built with new are not, so the two kinds are not
        // interchangeable when changing a field.
        this.backgroundHandle = (IntProperty) TagFactory.create(90, this, "AcDbIBLBackground");
        // Lighting and rotation share group code 290, so a reader can tell them apart only by the
        // order in which they are filled, not by the code.
        this.lightingValue = new BoolTag(290);
        this.backgroundName = (StringValue) TagFactory.create(1, this, "AcDbIBLBackground");
        this.intensity = (DoubleValue) TagFactory.create(40, this, "AcDbIBLBackground");
        this.rotationValue = new BoolTag(290);
        // Code 340 is created by the factory and cast to BoolTag; if the factory returns another
        // tag type for 340 the constructor fails with a ClassCastException.
        this.textureValue = (BoolTag) TagFactory.create(340, this, "AcDbIBLBackground");
    }

    /**
     * Gets the background handle.
     */
    public final IntProperty getBackgroundHandle() {
        return backgroundHandle;
    }

    /**
     * Sets the background handle.
     */
    public final void setBackgroundHandle(IntProperty value) {
        backgroundHandle = value;
    }

    /**
     * Gets the lighting value.
     */
    public final BoolTag getLightingValue() {
        return lightingValue;
    }

    /**
     * Sets the lighting value.
     */
    public final void setLightingValue(BoolTag value) {
        lightingValue = value;
    }

    /**
     * Gets the name of the background.
     */
    public final StringValue getBackgroundName() {
        return backgroundName;
    }

    /**
     * Sets the name of the background.
     */
    public final void setBackgroundName(StringValue value) {
        backgroundName = value;
    }

    /**
     * Gets the intensity.
     */
    public final DoubleValue getIntensity() {
        return intensity;
    }

    /**
     * Sets the intensity.
     */
    public final void setIntensity(DoubleValue value) {
        intensity = value;
    }

    /**
     * Gets the rotation value.
     */
    public final BoolTag getRotationValue() {
        return rotationValue;
    }

    /**
     * Sets the rotation value.
     */
    public final void setRotationValue(BoolTag value) {
        rotationValue = value;
    }

    /**
     * Gets the texture value.
     */
    public final BoolTag getTextureValue() {
        return textureValue;
    }

    /**
     * Sets the texture value.
     */
    public final void setTextureValue(BoolTag value) {
        textureValue = value;
    }

    /**
     * Calls the corresponding Visit method on the specified visitor.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        // Double dispatch selects the visitor overload for this exact class, so a subclass must
        // override accept to get its own visit call.
        visitor.visit(this);
    }
}
