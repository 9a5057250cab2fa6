/*
 * Sets the horizontal and vertical scale of the composer state's transform from one of two
 * attribute forms, then marks the composer as scaled. A pageScale pair multiplies onto the current
 * scales, so repeated operators compound. Otherwise, a measure code plus a unitsPerMeasure pair
 * replaces the scales with the page resolution divided by the converted units. pageScale wins when
 * both forms are present, and write passes pageScale, measure and unitsPerMeasure to
 * writeAttribute before the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntegerAttribute;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.MeasureUnit;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPageLayout;

import java.io.DataOutput;
import java.io.IOException;

public class PageScaleOperator extends Pcl6Command {
    public static final int OPCODE = 0x77;

    private Attribute pageScale;
    private Attribute measure;
    private Attribute unitsPerMeasure;

    @Override
    public void execute(CommandVisitor visitor) {
        Pcl6Composer composer = (Pcl6Composer)visitor;
        // The page layout supplies the resolution that only the measure branch uses.
        PclPageLayout pcl5 = visitor.getPageLayout();

        if (this.pageScale != null) {
            float[] pair = asFloatPair(pageScale);
            // Multiplying rather than assigning keeps earlier scaling: current scales of 2 and 2
            // with a pair of 0.5 and 3 give 1 and 6.
            composer.getState().getTransform().setScaleX(composer.getState().getTransform().getScaleX() * pair[0]);
            composer.getState().getTransform().setScaleY(composer.getState().getTransform().getScaleY() * pair[1]);

            composer.setScaled(true);
        } else if (this.measure != null) {
            // The measure is cast to IntegerAttribute, whereas unitsPerMeasure is read through
            // asFloatPair.
            int unitCode = ((IntegerAttribute)this.measure).getValue();
            // Unit codes out of range are skipped without error, leaving the transform and the
            // scaled flag unchanged.
            if (unitCode >= 0 && unitCode < MeasureUnit.values().length) {
                MeasureUnit measureUnit = MeasureUnit.values()[unitCode];

                // A valid measure without unitsPerMeasure changes nothing.
                if (this.unitsPerMeasure != null) {
                    float[] pair = asFloatPair(this.unitsPerMeasure);
                    // Each axis gets the resolution divided by its own converted value, so the two
                    // axes can end up with different scales.
                    float scaleX = pcl5.getResolution() / PCLCalculator.convert(pair[0], measureUnit);
                    float scaleY = pcl5.getResolution() / PCLCalculator.convert(pair[1], measureUnit);

                    composer.getState().getTransform().setScaleX(scaleX);
                    composer.getState().getTransform().setScaleY(scaleY);

                    composer.setScaled(true);
                }
            }
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(pageScale, dataOutput);
        writeAttribute(measure, dataOutput);
        writeAttribute(unitsPerMeasure, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        if (attr.getId().equals(AttributeId.PageScale)) {
            this.pageScale = attr;
        }

        if (attr.getId().equals(AttributeId.Measure)) {
            this.measure = attr;
        }

        if (attr.getId().equals(AttributeId.UnitsPerMeasure)) {
            this.unitsPerMeasure = attr;
        }
    }

    public Attribute getPageScale() {
        return pageScale;
    }

    public void setPageScale(Attribute pageScale) {
        this.pageScale = pageScale;
    }

    public Attribute getMeasure() {
        return measure;
    }

    public void setMeasure(Attribute measure) {
        this.measure = measure;
    }

    public Attribute getUnitsPerMeasure() {
        return unitsPerMeasure;
    }

    public void setUnitsPerMeasure(Attribute unitsPerMeasure) {
        this.unitsPerMeasure = unitsPerMeasure;
    }
}
