package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgtags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Object for DISPLAYSETTINGS.
 */
public class DisplaySettingsObject extends BaseSettings {
    private IntProperty viewHandle;
    private BoolTag gridValue;
    private BoolTag snapValue;
    private ShortProperty edgeWidth;
    private ShortProperty edgeOffset;
    private ShortProperty edgeScale;
    private DoubleValue opacity;
    private DoubleValue brightness;
    private DoubleValue contrast;
    private DoubleValue saturation;
    private BoolTag silhouetteValue;
    private StringValue styleName;

    /**
     * Initializes a new instance of the {@link DisplaySettingsObject} class.
     */
    public DisplaySettingsObject() {
        // Type code 63 identifies this object for dispatch and must stay unique among the settings
        // objects.
        this.setObjectType(63);
        // Every field is a fresh tag, so a newly constructed object never returns null from a
        // getter until a setter is given null.
        this.viewHandle = new IntProperty(90);
        this.gridValue = new BoolTag(290);
        this.snapValue = new BoolTag(290);
        // Edge width, offset and scale all use code 280, and opacity through saturation all use
        // code 40, so only their position in the sequence distinguishes them.
        this.edgeWidth = new ShortProperty(280);
        this.edgeOffset = new ShortProperty(280);
        this.edgeScale = new ShortProperty(280);
        // These four values are doubles under code 40, unlike the shorts that share code 40 in
        // RenderEnvironmentObject.
        this.opacity = new DoubleValue(40);
        this.brightness = new DoubleValue(40);
        this.contrast = new DoubleValue(40);
        this.saturation = new DoubleValue(40);
        this.silhouetteValue = new BoolTag(290);
        this.styleName = new StringValue(1);
    }

    /**
     * Gets the view handle.
     */
    public final IntProperty getViewHandle() {
        return viewHandle;
    }

    /**
     * Sets the view handle.
     */
    public final void setViewHandle(IntProperty value) {
        // The setter does not check that the new tag carries code 90, so a tag with another code
        // can be stored here.
        viewHandle = value;
    }

    /**
     * Gets the grid value.
     */
    public final BoolTag getGridValue() {
        return gridValue;
    }

    /**
     * Sets the grid value.
     */
    public final void setGridValue(BoolTag value) {
        gridValue = value;
    }

    /**
     * Gets the snap value.
     */
    public final BoolTag getSnapValue() {
        return snapValue;
    }

    /**
     * Sets the snap value.
     */
    public final void setSnapValue(BoolTag value) {
        snapValue = value;
    }

    /**
     * Gets the width of the edge.
     */
    public final ShortProperty getEdgeWidth() {
        return edgeWidth;
    }

    /**
     * Sets the width of the edge.
     */
    public final void setEdgeWidth(ShortProperty value) {
        edgeWidth = value;
    }

    /**
     * Gets the edge offset.
     */
    public final ShortProperty getEdgeOffset() {
        return edgeOffset;
    }

    /**
     * Sets the edge offset.
     */
    public final void setEdgeOffset(ShortProperty value) {
        edgeOffset = value;
    }

    /**
     * Gets the edge scale.
     */
    public final ShortProperty getEdgeScale() {
        return edgeScale;
    }

    /**
     * Sets the edge scale.
     */
    public final void setEdgeScale(ShortProperty value) {
        edgeScale = value;
    }

    /**
     * Gets the opacity.
     */
    public final DoubleValue getOpacity() {
        return opacity;
    }

    /**
     * Sets the opacity.
     */
    public final void setOpacity(DoubleValue value) {
        opacity = value;
    }

    /**
     * Gets the brightness.
     */
    public final DoubleValue getBrightness() {
        return brightness;
    }

    /**
     * Sets the brightness.
     */
    public final void setBrightness(DoubleValue value) {
        brightness = value;
    }

    /**
     * Gets the contrast.
     */
    public final DoubleValue getContrast() {
        return contrast;
    }

    /**
     * Sets the contrast.
     */
    public final void setContrast(DoubleValue value) {
        contrast = value;
    }

    /**
     * Gets the saturation.
     */
    public final DoubleValue getSaturation() {
        return saturation;
    }

    /**
     * Sets the saturation.
     */
    public final void setSaturation(DoubleValue value) {
        saturation = value;
    }

    /**
     * Gets the silhouette value.
     */
    public final BoolTag getSilhouetteValue() {
        return silhouetteValue;
    }

    /**
     * Sets the silhouette value.
     */
    public final void setSilhouetteValue(BoolTag value) {
        silhouetteValue = value;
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
        styleName = value;
    }

    /**
     * Calls the corresponding Visit method on the specified visitor.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        // The visitor overload taking DisplaySettingsObject is selected by the static type of
        // this.
        visitor.visit(this);
    }
}
