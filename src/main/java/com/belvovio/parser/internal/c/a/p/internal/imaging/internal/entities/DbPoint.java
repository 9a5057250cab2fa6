/*
 * Models a point entity whose values are kept as tagged properties under the AcDbPoint subclass
 * marker and written to a DWG object stream. The constructor sets the type index and registers the
 * inherited normal, the inherited point, an inherited extra item and a code-50 double, in that
 * order. The position accessors are thin wrappers over the inherited point. writeSpecificData
 * emits the common entity data, then the marker, position, thickness, normal and the code-50
 * value, and ends with the trailer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;

/**
 * AcDb Point.
 */
public class DbPoint extends UnicodeStringItem {
    /**
     * Double tag for group code 50, with a default of 0. getCoordinateZ and setCoordinateZ read
     * and write it, and it is the last value written before the trailer.
     */
    private final DoubleValue coordinate;

    public DbPoint() {
        this.setTypeIndex(29);
        this.getNormal().saveTo("AcDbPoint", this);
        this.getPoint().saveTo("AcDbPoint", this);
        this.addProperty("AcDbPoint", this.extraItem);
        this.coordinate = new DoubleValue(50, 1, 0d);
        this.addProperty("AcDbPoint", this.coordinate);
    }

    /**
     * Gets point position.
     *
     * @return Point position.
     */
    public final Point3D getPosition() {
        return this.getPoint();
    }

    /**
     * Sets point position.
     *
     * @param value Point position.
     */
    public final void setPosition(Point3D value) {
        this.setPoint(value);
    }

    public final double getCoordinateZ() {
        return this.coordinate.getValue();
    }

    public final void setCoordinateZ(double value) {
        this.coordinate.setValue(value);
    }

    @Override
    public int getObjectType() {
        return 27;
    }

    /**
     * Writes AcDb point specific data into AcDb object stream.
     * @param writer    Writer object.
     * @param stream    AcDb object stream.
     */
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        // Common entity fields are written before the AcDbPoint marker and this point's own codes.
        this.writeEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbPoint");
        // Position goes through writeDouble with invariant-culture group codes 10, 20 and 30, not
        // through the groupCodes mapping that the later values use.
        writer.writeDouble(stream, GroupCodeFactory.create(10, CultureInfo2.getInvariant()), this.getPosition().getX());
        writer.writeDouble(stream, GroupCodeFactory.create(20, CultureInfo2.getInvariant()), this.getPosition().getY());
        writer.writeDouble(stream, GroupCodeFactory.create(30, CultureInfo2.getInvariant()), this.getPosition().getZ());
        writer.writeMappedValue(this.groupCodes, stream, 39, this.getThickness(), "AcDbPoint");
        writer.writeMappedValue(this.groupCodes, stream, 210, this.getNormal().getX(), "AcDbPoint");
        writer.writeMappedValue(this.groupCodes, stream, 220, this.getNormal().getY(), "AcDbPoint");
        writer.writeMappedValue(this.groupCodes, stream, 230, this.getNormal().getZ(), "AcDbPoint");
        writer.writeMappedValue(this.groupCodes, stream, 50, this.getCoordinateZ(), "AcDbPoint");

        writer.writeValue(stream, this.getTrailer());
    }
}
