/*
 * Collects the points of a filled Bézier shape and draws it on the visitor's canvas with the fill
 * flag set. The points are decoded from embedded data when the count and point-type attributes are
 * present, or else taken from two control points and an end point as one segment. Fields are
 * filled by applyAttribute during parsing. write puts out the attributes, the type byte and any
 * embedded data, in that order.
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

public class FillBezierRecord extends Pcl6Command {
    public static final int TYPE = 149;
    private Attribute2 controlPoint1;
    private Attribute2 controlPoint2;
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    @Override
    public void execute(CommandVisitor visitor) {
        float[] points = null;
        // Embedded data is preferred; the control-point path is reached only if the count, the
        // point type or the data is null. A present but rejected embedded block leaves points null
        // and draws nothing.
        if (numberOfPoints != null && pointType != null && getEmbeddedData() != null) {
            int pointCount = asInt(numberOfPoints);
            int pointTypeIndex = asInt(pointType);
            // embedded points take 2 or 4 bytes each
            if (pointCount > 0 && pointTypeIndex >= 0 && pointTypeIndex < ByteOrder.values().length
                    && (getEmbeddedData().length / pointCount == 2 || getEmbeddedData().length / pointCount == 4)) {
                // The guards above prevent a zero divisor and an out-of-range ByteOrder index.
                // Truncating division means 5 points with 10 or 14 bytes both give 2 and pass.
                // Here pointCount * 2 asks for 10 floats, one x and one y per point.
                points = CommandReaderBase.decodeArray(getEmbeddedData(), pointCount * 2, ByteOrder.values()[pointTypeIndex]);
            }
        } else if (controlPoint1 != null && controlPoint2 != null && endPoint != null) {
            // Six floats, x then y for each of the three points, so pcp1 (0,0), pcp2 (5,5), pe
            // (10,0) give [0,0,5,5,10,0].
            points = new float[6];
            float[] pcp1 = asFloatPair(controlPoint1);
            points[0] = pcp1[0];
            points[1] = pcp1[1];
            float[] pcp2 = asFloatPair(controlPoint2);
            points[2] = pcp2[0];
            points[3] = pcp2[1];
            float[] pe = asFloatPair(endPoint);
            points[4] = pe[0];
            points[5] = pe[1];
        }
        if (points != null) {
            // true, where DrawBezierRecord passes false for the same point layout.
            visitor.getCanvas().drawBezier(points, true);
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
        // -107 is TYPE 149 in a signed byte (149 - 256). The embedded bytes follow it.
        stream.writeByte(-107);
        if (getEmbeddedData() != null) {
            writeBytes(getEmbeddedData(), stream);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Ids not listed are ignored; a repeated id keeps the last value.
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
