/*
 * Adds a center point and a measurement double to a dimension, and registers both under the
 * AcDbRadialDimension marker. The constructor fixes the type index and the dimension type.
 * applyFrom copies the two added members by reference after the base copy. writeSpecificData emits
 * the shared dimension data before this subclass's marker, center point, measurement and trailer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;

/**
 * Implements radial dimension.
 */
public class RadialDimension extends Dimension {
    private DoubleValue measurement;
    private Point3D centerPoint;

    public RadialDimension() {
        this.setTypeIndex(9);
        this.setDimensionType(4);
        // The center point uses codes 15/25/35. The measurement tag is code 40, created without an
        // owner or subclass argument and then attached with addProperty.
        this.centerPoint = Point3D.create(15, 25, 35);
        this.measurement = (DoubleValue) TagFactory.create(40);
        this.centerPoint.saveTo("AcDbRadialDimension", this);
        this.addProperty("AcDbRadialDimension", this.measurement);
    }

    /**
     * Gets Measurement value.
     */
    public final double getMeasurement() {
        return this.measurement.getValue();
    }

    public final void setMeasurement(double value) {
        this.measurement.setValue(value);
    }

    /**
     * Gets center point.
     */
    public final Point3D getCenterPoint() {
        return this.centerPoint;
    }

    /**
     * Reassigns the field only, with no saveTo call; writeSpecificData then writes the new point's
     * coordinates.
     */
    public final void setCenterPoint(Point3D value) {
        this.centerPoint = value;
    }


    @Override
    public void applyFrom(CopySource source) {
        super.applyFrom(source);
        RadialDimension objectSource = TypeUtils.cast(source, RadialDimension.class);
        if (objectSource != null) {
            // Shares the source's point and tag instances instead of copying their values.
            this.centerPoint = objectSource.centerPoint;
            this.measurement = objectSource.measurement;
        }
    }

    /**
     * Writes radial dimension specific data into AcDb object stream.
     */
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        // Base dimension data comes before the subclass marker, and the four codes after it go
        // through the groupCodes mapping.
        writeDimensionBase(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbRadialDimension");
        writer.writeMappedValue(this.groupCodes, stream, 15, this.getCenterPoint().getX(), "AcDbRadialDimension");
        writer.writeMappedValue(this.groupCodes, stream, 25, this.getCenterPoint().getY(), "AcDbRadialDimension");
        writer.writeMappedValue(this.groupCodes, stream, 35, this.getCenterPoint().getZ(), "AcDbRadialDimension");
        writer.writeMappedValue(this.groupCodes, stream, 40, this.getMeasurement(), "AcDbRadialDimension");
        writer.writeValue(stream, this.getTrailer());
    }
}
