/*
 * Moves shape effect formatting between an effect-format object and the shape's char-props record
 * table. applyEffectFormat reads: it only acts when record 575 is a DocumentFlagsAtom marked
 * compressed, then lets each per-effect serializer load from the table and picks one shadow
 * source. applyStyleEffects and applyDirectEffects write, and the hasEffectFormatting check makes
 * them exclusive: the first uses the theme's effect style when the shape has no formatting of its
 * own, the second uses the shape's own effect format. Both set the atom's flags, write shadows
 * only when effects are present, then write the remaining five effects and finally add record 512
 * when any of records 521 to 524 exists.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.records2.DocumentFlagsAtom;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;

class EffectFormatApplier
{
    static void applyEffectFormat(IEffectFormat effectFormat, SlideShapeWrapper shape) {
        ShapeContainer3 slideData = shape.getSlideData();
        RecordTable charProps = slideData.getCharProps();
        // When there are no char props, a new ObjectTable is searched instead, so the record
        // lookup below needs no null check.
        ObjectTable objectTable = charProps != null ? charProps.getTable() : new ObjectTable();

        DocumentFlagsAtom documentFlags = TypeChecks.castTo(objectTable.getRecord(575), DocumentFlagsAtom.class);
        // Without the atom, or with it not compressed, the method returns before touching
        // effectFormat.
        if (documentFlags == null || !documentFlags.isCompressed())
            return;

        BlurEffectWriter.writeBlurNoop(effectFormat.getBlurEffect(), charProps, shape);
        FillOverlaySerializer.writeFillOverlay(effectFormat.getFillOverlayEffect(), charProps, shape);
        GlowEffectSerializer.loadGlow(effectFormat.getGlowEffect(), charProps, shape);
        InnerShadowSerializer.skipInnerShadow(effectFormat.getInnerShadowEffect(), charProps, shape);
        ReflectionEffectSerializer.loadReflection(effectFormat.getReflectionEffect(), charProps, shape);
        SoftEdgeSerializer.loadSoftEdge(effectFormat.getSoftEdgeEffect(), charProps, shape);

        // Exactly one shadow source is chosen: the effects are cleared when flag2 is off and the
        // format reports no effects, otherwise a preset shadow wins over the outer shadow.
        if (documentFlags.isCompressed() && !documentFlags.isFlag2() && effectFormat.isNoEffects()) {
            ((EffectFormat) effectFormat).clearEffects();
        } else if (PresetShadowHelper.hasPresetShadow(charProps)) {
            PresetShadowHelper.applyShadowEffect(effectFormat, slideData);
        } else {
            OuterShadowConverter.loadOuterShadow(effectFormat, shape);
        }
    }

    static void applyStyleEffects(AnimatedShapeBase shape) {
        // Shapes with their own formatting are handled by applyDirectEffects instead.
        if (shape.hasEffectFormatting())
            return;

        GeometryShape pptShape = TypeChecks.castTo(shape.getShape(), GeometryShape.class);
        if (pptShape == null)
            return;

        SlideContext ctx = shape.getContainer().getSlideContext();

        IShapeStyle shapeStyle = pptShape.getShapeStyle();
        if (shapeStyle == null)
            return;

        EffectiveTheme theme = (EffectiveTheme) ctx.getSlide().createThemeEffective();
        EffectFormatData effect = null;

        // The mask reads the index as unsigned, so 0 means no style, while a negative int such as
        // -1 becomes 4294967295 and still triggers a lookup.
        if ((shapeStyle.getEffectStyleIndex() & 0xffffffffL) > 0)
            effect = theme.getEffectFormatByIndex(shapeStyle.getEffectStyleIndex());

        if (effect == null)
            return;

        ObjectTable objectTable = shape.getSlideData().getCharProps().getTable();
        DocumentFlagsAtom atom = TypeChecks.castTo(objectTable.getRecord(575), DocumentFlagsAtom.class);
        // An existing atom is updated in place; a new one is added to the table before any writer
        // runs.
        if (atom == null)
            objectTable.addRecord(atom = new DocumentFlagsAtom());

        // With no effects, flag10000 and flag2 are cleared and no shadow data is written;
        // flag20000 is set in both branches.
        if (effect.isNoEffects()) {
            atom.setFlag20000(true);
            atom.setFlag10000(false);
            atom.setFlag2(false);
        } else {
            atom.setFlag20000(true);
            atom.setFlag10000(true);
            atom.setFlag2(true);

            InnerShadowSerializer.writeInnerShadowEffectiveData(effect.getInnerShadowEffect(), shape);
            OuterShadowConverter.saveEffectiveOuterShadow(effect.getOuterShadowEffect(), shape);
            PresetShadowHelper.applyEffectiveData(effect.getPresetShadowEffect(), shape);
        }

        // These five effects are written whether or not the style has effects.
        BlurEffectWriter.writeBlurEffective(effect.getBlurEffect(), shape);
        FillOverlaySerializer.writeFillOverlay(effect.getFillOverlayEffect(), shape);
        GlowEffectSerializer.writeGlow(effect.getGlowEffect(), shape);
        ReflectionEffectSerializer.writeReflection(effect.getReflectionEffect(), shape);
        SoftEdgeSerializer.writeSoftEdge(effect.getSoftEdgeEffect(), shape);

        // This runs after all writers so it sees any of records 521 to 524 they added.
        if (objectTable.hasRecord(521) || objectTable.hasRecord(524) || objectTable.hasRecord(522) || objectTable.hasRecord(523))
            objectTable.addRecord(new ValueRecord(512, 2L));
    }

    static void applyDirectEffects(AnimatedShapeBase shape) {
        if (!shape.hasEffectFormatting())
            return;

        IEffectFormat effect = shape.getEffectFormat();
        ObjectTable objectTable = shape.getSlideData().getCharProps().getTable();
        // A new atom is always built here rather than reusing one already in the table.
        DocumentFlagsAtom atom = new DocumentFlagsAtom();

        // Both conditions are needed to take the no-effects branch; an effect format that is not
        // effective takes the shadow branch even when it reports no effects.
        if (((EffectFormat) effect).isEffective() && effect.isNoEffects()) {
            atom.setFlag20000(true);
            atom.setFlag10000(false);
            atom.setFlag2(false);
        } else {
            atom.setFlag20000(true);
            atom.setFlag10000(true);
            atom.setFlag2(true);

            InnerShadowSerializer.writeInnerShadow(effect.getInnerShadowEffect(), shape);
            OuterShadowConverter.saveOuterShadow(effect.getOuterShadowEffect(), shape);
            PresetShadowHelper.applyPresetShadow(effect.getPresetShadowEffect(), shape);
        }

        // The atom is added after the shadow writers have run and before the remaining effect
        // writers.
        objectTable.addRecord(atom);

        BlurEffectWriter.writeBlur(effect.getBlurEffect(), shape);
        FillOverlaySerializer.writeFillOverlay(effect.getFillOverlayEffect(), shape);
        GlowEffectSerializer.writeGlow(effect.getGlowEffect(), shape);
        ReflectionEffectSerializer.writeReflection(effect.getReflectionEffect(), shape);
        SoftEdgeSerializer.writeSoftEdge(effect.getSoftEdgeEffect(), shape);

        if (objectTable.hasRecord(521) || objectTable.hasRecord(524) || objectTable.hasRecord(522) || objectTable.hasRecord(523))
            objectTable.addRecord(new ValueRecord(512, 2L));
    }
}
