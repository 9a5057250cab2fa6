/*
 * Models a two-line angular dimension on top of `DimensionBase`. It keeps four points: two
 * extension-line points, an arc point and a text point. Each point is created with its own X/Y/Z
 * group codes and tagged with the subclass name. `copyFrom` extends the base copy with these
 * points. `writeDxf` emits the entity header, the subclass marker, the twelve coordinates and then
 * the entities section, in that order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class TwoLineAngularDimension extends DimensionBase {

    private Point3D textPoint;
    private Point3D extLine1Point;
    private Point3D extLine2Point;
    private Point3D dimArcPoint;

    public TwoLineAngularDimension() {
        this.setExtLine1Point(Point3D.create(13, 23, 33));
        this.setExtLine2Point(Point3D.create(14, 24, 34));
        this.setDimArcPoint(Point3D.create(15, 25, 35));
        this.setTextPoint(Point3D.create(16, 26, 36));
        // Each point is named with the subclass string and this entity, matching the name that
        // `writeDxf` passes for every coordinate.
        this.getExtLine1Point().setName("AcDb2LineAngularDimension", this);
        this.getExtLine2Point().setName("AcDb2LineAngularDimension", this);
        this.getDimArcPoint().setName("AcDb2LineAngularDimension", this);
        this.getTextPoint().setName("AcDb2LineAngularDimension", this);
        this.setTypeCode(9);
        this.setFlags(2);
    }

    public final Point3D getTextPoint() {
        return textPoint;
    }

    public final void setTextPoint(Point3D value) {
        textPoint = value;
    }

    public final Point3D getExtLine1Point() {
        return extLine1Point;
    }

    public final void setExtLine1Point(Point3D value) {
        extLine1Point = value;
    }

    public final Point3D getExtLine2Point() {
        return extLine2Point;
    }

    public final void setExtLine2Point(Point3D value) {
        extLine2Point = value;
    }

    public final Point3D getDimArcPoint() {
        return dimArcPoint;
    }

    public final void setDimArcPoint(Point3D value) {
        dimArcPoint = value;
    }

    @Override
    public void copyFrom(CopySource source) {
        super.copyFrom(source);
        // The base fields are copied first in every case; when the cast yields null (the source is
        // not a `TwoLineAngularDimension`), the four points keep their current objects.
        TwoLineAngularDimension dimension = TypeUtils.cast(source, TwoLineAngularDimension.class);
        if (dimension != null) {
            // The point references are assigned, not duplicated, so after the copy both dimensions
            // share the same `Point3D` objects and a change through one shows in the other.
            this.extLine1Point = dimension.extLine1Point;
            this.extLine2Point = dimension.extLine2Point;
            this.setDimArcPoint(dimension.getDimArcPoint());
            this.setTextPoint(dimension.getTextPoint());
        }
    }

    @Override
    public void writeDxf(DwgObjectWriter objectWriter, DwgOutputStream dwgOutputStream) {
        // The header goes before the "100" subclass marker, and the marker goes before the
        // coordinates, so the output keeps the base data ahead of this subclass's data.
        this.writeEntityHeader(objectWriter, dwgOutputStream);
        objectWriter.writeNamedString(dwgOutputStream, "100", "AcDb2LineAngularDimension");
        // The codes here are fixed: X, Y and Z use 13/23/33, 14/24/34, 15/25/35 and 16/26/36,
        // matching the constructor. A point swapped in through a setter is still written under
        // these codes, whatever codes it was created with.
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 13, this.getExtLine1Point().getX(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 23, this.getExtLine1Point().getY(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 33, this.getExtLine1Point().getZ(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 14, this.getExtLine2Point().getX(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 24, this.getExtLine2Point().getY(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 34, this.getExtLine2Point().getZ(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 15, this.getDimArcPoint().getX(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 25, this.getDimArcPoint().getY(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 35, this.getDimArcPoint().getZ(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 16, this.getTextPoint().getX(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 26, this.getTextPoint().getY(), "AcDb2LineAngularDimension");
        objectWriter.writeMappedValue(this.codeMap, dwgOutputStream, 36, this.getTextPoint().getZ(), "AcDb2LineAngularDimension");
        // The entities section comes last, after all twelve coordinate values.
        objectWriter.writeEntitiesSection(dwgOutputStream, this.getSection());
    }
}
