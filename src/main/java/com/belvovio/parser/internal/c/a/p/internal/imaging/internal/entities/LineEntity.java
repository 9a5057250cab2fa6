package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.globalization.CultureInfo2;

/// 
/// Represents line entity.
/// 
/// Corresponds to DWG object LINE, DXF entity LINE.
/// 
public class LineEntity extends CadEntity2 implements LineItem {
    private Point3D startPoint;
    private Point3D endPoint;
    private DoubleValue thickness;
    private ShortProperty colorIndex;
    private StringValue lineType;

    /// 
    /// Initializes a new instance of the line entity.
    /// 
    public LineEntity()
    {
        // The type index is set first, before any tags are registered.
        this.setTypeIndex(49);
        this.colorIndex = (ShortProperty)TagFactory.create(62, this, "AcDbLine");
        this.lineType = (StringValue)TagFactory.create(6, this, "AcDbLine");
        // The extrusion inherited from the base class is bound under the AcDbLine marker so it is
        // written with the line data.
        this.getExtrusion().bindTo("AcDbLine", this);
        // Thickness is built directly with code 39 and a 0.0 default, then registered by hand
        // instead of going through TagFactory.
        this.thickness = new DoubleValue(39, 1, 0.0);
        this.registerProperty("AcDbLine", this.thickness);
        this.startPoint = Point3D.create(10, 20, 30);
        this.startPoint.bindTo("AcDbLine", this);
        this.endPoint = Point3D.create(11, 21, 31);
        this.endPoint.bindTo("AcDbLine", this);
        // Code 370 is registered on the entity but its result is not kept in a field.
        TagFactory.create(370, this, "AcDbLine");
    }

    /// 
    /// Initializes a new instance of the line entity from two points.
    /// 
    /// The first point.
    /// The second point.
    public LineEntity(Point3D firstPoint, Point3D secondPoint)
        {
            // Runs the default constructor first so the points exist before their coordinates are
            // copied in.
            this();
            // Both points are checked before anything is copied, so a null never leaves a half-set
            // line.
            if (firstPoint == null) {
    throw new ArgumentNullException("firstPoint");
}
if (secondPoint == null) {
    throw new ArgumentNullException("secondPoint");
}

// Coordinates are copied into the entity's own bound points; the arguments are not kept, so
// changing them later has no effect on the line.
getStartPoint().getXProperty().setValue(firstPoint.getX());
getStartPoint().getYProperty().setValue(firstPoint.getY());
getStartPoint().getZProperty().setValue(firstPoint.getZ());

getEndPoint().getXProperty().setValue(secondPoint.getX());
getEndPoint().getYProperty().setValue(secondPoint.getY());
getEndPoint().getZProperty().setValue(secondPoint.getZ());

        }

    /// 
    /// Gets the color index property.
    /// 
    /// The color index property.
    public final ShortProperty getColorIndex() {
        return colorIndex;
    }

    ///
    /// Sets the color index property.
    /// 
    /// The color index property.
    public final void setColorIndex(final ShortProperty value) {
        colorIndex = value;
    }

    /// 
    /// Gets the line type string value.
    /// 
    /// The line type string value.
    public final StringValue getLineType() {
        return lineType;
    }

    /// 
    /// Sets the line type string value.
    /// 
    /// The line type string value.
    public final void setLineType(final StringValue value) {
        lineType = value;
    }

    /// 
    /// Gets the start point of the line.
    /// 
    /// The start point.
    @Override
    public final Point3D getStartPoint() {
        return startPoint;
    }

    /// 
    /// Sets the start point of the line.
    /// 
    /// The start point.
    @Override
    public final void setStartPoint(final Point3D value) {
        startPoint = value;
    }

    /// 
    /// Gets the end point of the line.
    /// 
    /// The end point.
    @Override
    public final Point3D getEndPoint() {
        return endPoint;
    }

    /// 
    /// Sets the end point of the line.
    /// 
    /// The end point.
    @Override
    public final void setEndPoint(final Point3D value) {
        endPoint = value;
    }

    /// 
    /// Gets the thickness of the line.
    /// 
    /// The thickness of the line.
    @Override
    public final double getThickness() {
        // An unset thickness reads as 0.0, which is also what writeSpecificData writes under code
        // 39.
        return this.thickness.hasValue() ? thickness.getValue() : 0.0;
    }

    /// 
    /// Sets the thickness of the line.
    /// 
    /// The thickness of the line.
    @Override
    public final void setThickness(final double value) {
        thickness.setValue(value);
    }

    /// 
    /// The type code.
    /// 
    @Override
    public int getTypeCode() {
        // This type code (19) is a separate value from the type index of 49 set in the
        // constructor.
        return 19;
    }

    /// 
    /// Writes the entity-specific data to the specified writer.
    /// 
    /// The writer.
    /// The stream.
    @Override
    public void writeSpecificData(final DwgObjectWriter writer, final com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream stream) {
        // Common entity data first, then the "100" AcDbLine marker that the following codes belong
        // to.
        this.writeEntity(writer, stream);

        writer.writeNamedString(stream, "100", "AcDbLine");
        writer.writeValue(stream, this.getColorIndex());
        writer.writeValue(stream, this.getLineType());
        writer.writeMappedValue(codeMapper, stream, 39, this.getThickness(), "AcDbLine");
        // Point coordinates bypass the code mapper and are written with invariant-culture group
        // codes, so the decimal format does not depend on the machine's locale.
        writer.writeDouble(stream, GroupCodeFactory.create(10, CultureInfo2.getInvariantCulture()), this.getStartPoint().getX());
        writer.writeDouble(stream, GroupCodeFactory.create(20, CultureInfo2.getInvariantCulture()), this.getStartPoint().getY());
        writer.writeDouble(stream, GroupCodeFactory.create(30, CultureInfo2.getInvariantCulture()), this.getStartPoint().getZ());
        writer.writeDouble(stream, GroupCodeFactory.create(11, CultureInfo2.getInvariantCulture()), this.getEndPoint().getX());
        writer.writeDouble(stream, GroupCodeFactory.create(21, CultureInfo2.getInvariantCulture()), this.getEndPoint().getY());
        writer.writeDouble(stream, GroupCodeFactory.create(31, CultureInfo2.getInvariantCulture()), this.getEndPoint().getZ());
        // Extrusion comes after both points, as codes 210, 220 and 230.
        writer.writeMappedValue(codeMapper, stream, 210, this.getExtrusion().getX(), "AcDbLine");
        writer.writeMappedValue(codeMapper, stream, 220, this.getExtrusion().getY(), "AcDbLine");
        writer.writeMappedValue(codeMapper, stream, 230, this.getExtrusion().getZ(), "AcDbLine");

        writer.writeExtraData(stream, getExtraData());
    }
        
}
