/*
 * Holds the fill, line, effect, shadow, glow, reflection and soft-edge formatting of a group shape
 * together with the shape it belongs to. It only stores what callers set: nothing is computed,
 * validated or defaulted, so each value stays null until its setter is called. The formatting
 * objects are kept by reference, so changes made to them elsewhere show up here as well.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.effects.EffectData;
import com.belvovio.parser.internal.c.a.s.internal.formatting.FillData;
import com.belvovio.parser.internal.c.a.s.internal.formatting.GlowData;
import com.belvovio.parser.internal.c.a.s.internal.formatting.LineData;
import com.belvovio.parser.internal.c.a.s.internal.formatting.ReflectionData;
import com.belvovio.parser.internal.c.a.s.internal.formatting.ShadowData;
import com.belvovio.parser.internal.c.a.s.internal.formatting.SoftEdgeData;

class GroupShapeProperties extends RenderBase {
    private FillData fillFormat;
    private LineData lineFormat;
    private EffectData effectFormat;
    private ShadowData shadowFormat;
    private GlowData glowFormat;
    private ReflectionData reflectionFormat;
    /**
     * The group shape these properties describe; it is not linked to the formatting fields in any
     * way, so callers must set both to keep them consistent.
     */
    private IGroupShape groupShape;
    private SoftEdgeData softEdgeFormat;

    public FillData getFillFormat() {
        return fillFormat;
    }

    /**
     * Each setter stores the given reference as is; passing null clears the value.
     */
    public void setFillFormat(FillData fillFormat) {
        this.fillFormat = fillFormat;
    }

    public LineData getLineFormat() {
        return lineFormat;
    }

    public void setLineFormat(LineData lineFormat) {
        this.lineFormat = lineFormat;
    }

    public EffectData getEffectFormat() {
        return effectFormat;
    }

    public void setEffectFormat(EffectData effectFormat) {
        this.effectFormat = effectFormat;
    }

    public ShadowData getShadowFormat() {
        return shadowFormat;
    }

    public void setShadowFormat(ShadowData shadowFormat) {
        this.shadowFormat = shadowFormat;
    }

    public GlowData getGlowFormat() {
        return glowFormat;
    }

    public void setGlowFormat(GlowData glowFormat) {
        this.glowFormat = glowFormat;
    }

    public ReflectionData getReflectionFormat() {
        return reflectionFormat;
    }

    public void setReflectionFormat(ReflectionData reflectionFormat) {
        this.reflectionFormat = reflectionFormat;
    }

    public IGroupShape getGroupShape() {
        return groupShape;
    }

    public void setGroupShape(IGroupShape groupShape) {
        this.groupShape = groupShape;
    }

    public SoftEdgeData getSoftEdgeFormat() {
        return softEdgeFormat;
    }

    public void setSoftEdgeFormat(SoftEdgeData softEdgeFormat) {
        this.softEdgeFormat = softEdgeFormat;
    }
}
