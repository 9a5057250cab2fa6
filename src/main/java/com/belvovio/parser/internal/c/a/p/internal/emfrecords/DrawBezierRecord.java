/*
 * Builds the point list of an unfilled Bézier curve and draws it on the visitor's canvas. Points
 * come either from the record's embedded data, decoded using the point-count and point-type
 * attributes, or from the two control points and the end point, which give one six-float segment.
 * applyAttribute fills the fields during parsing. write emits the attributes, then the type byte,
 * then any embedded data.
 */
package com.belvovio.parser.internal.c.a.p.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.c.a.p.internal.attributes.ByteOrder;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.reader.CommandReaderBase;

import java.io.DataOutput;
import java.io.IOException;

public class DrawBezierRecord extends Pcl6Command {
    public static final int TYPE = 147;
    private Attribute2 controlPoint1;
    private Attribute2 controlPoint2;
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    @Override
    public void execute(CommandVisitor visitor) {
        float[] points = null;
        // The embedded form takes precedence whenever its three inputs are present. The
        // control-point form runs only when at least one of them is null, so a record whose
        // embedded data fails the checks below draws nothing, even if control points are set.
        if (this.getNumberOfPoints() != null && this.getPointType() != null && this.getEmbeddedData() != null) {
            int numberOfPoints = asInt(this.getNumberOfPoints());
            int pointTypeIndex = asInt(this.getPointType());
            // embedded points take 2 or 4 bytes each
            if (numberOfPoints > 0 && pointTypeIndex >= 0 && pointTypeIndex < ByteOrder.values().length
                    && (this.getEmbeddedData().length / numberOfPoints == 2 || this.getEmbeddedData().length / numberOfPoints == 4)) {
                // numberOfPoints > 0 keeps the division from throwing, and the index check keeps
                // ByteOrder.values()[pointTypeIndex] in range. The division truncates, so 3 points
                // with 12 or 13 bytes both give 4 and pass. decodeArray is then asked for 6
                // values, an x and y per point.
                points = CommandReaderBase.decodeArray(this.getEmbeddedData(), numberOfPoints * 2, ByteOrder.values()[pointTypeIndex]);
            }
        } else if (getControlPoint1() != null && getControlPoint2() != null && getEndPoint() != null) {
            // Order is control point 1, control point 2, end point; pairs (1,2), (3,4), (5,6) give
            // [1,2,3,4,5,6]. Only the first two floats of each pair are read.
            points = new float[6];
            float[] p1 = asFloatPair(getControlPoint1());
            points[0] = p1[0];
            points[1] = p1[1];
            float[] p2 = asFloatPair(getControlPoint2());
            points[2] = p2[0];
            points[3] = p2[1];
            float[] p3 = asFloatPair(getEndPoint());
            points[4] = p3[0];
            points[5] = p3[1];
        }


        if (points != null) {
            // false here; FillBezierRecord makes the same call with true.
            visitor.getCanvas().drawBezier(points, false);
        }
    }

    @Override
    public String getName() {
        return toHex(TYPE);
    }

    @Override
    public void write(DataOutput stream) throws IOException {
        writeAttribute(controlPoint1, stream);
        writeAttribute(controlPoint2, stream);
        writeAttribute(endPoint, stream);
        writeAttribute(numberOfPoints, stream);
        writeAttribute(pointType, stream);
        // -109 is TYPE 147 as a signed byte (147 - 256). Embedded data is written after the type
        // byte, not with the attributes.
        stream.writeByte(-109);
        if (this.getEmbeddedData() != null) {
            writeBytes(getEmbeddedData(), stream);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Unmatched ids are ignored and a repeated id overwrites the earlier one.
        if (attribute.getId().equals(AttributeId.ControlPoint1)) {
            controlPoint1 = attribute;
        } else if (attribute.getId().equals(AttributeId.ControlPoint2)) {
            controlPoint2 = attribute;
        } else if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.NumberOfPoints)) {
            numberOfPoints = attribute;
        } else if (attribute.getId().equals(AttributeId.PointType)) {
            pointType = attribute;
        }
    }

    public Attribute2 getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(Attribute2 controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public Attribute2 getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(Attribute2 controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public Attribute2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Attribute2 endPoint) {
        this.endPoint = endPoint;
    }

    public Attribute2 getNumberOfPoints() {
        return numberOfPoints;
    }

    public void setNumberOfPoints(Attribute2 numberOfPoints) {
        this.numberOfPoints = numberOfPoints;
    }

    public Attribute2 getPointType() {
        return pointType;
    }

    public void setPointType(Attribute2 pointType) {
        this.pointType = pointType;
    }
}
