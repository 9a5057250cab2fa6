/*
 * Draws a filled shape from points decoded out of the record's embedded data, or from the end
 * point alone when that data or its count or type is missing. Drawing goes through drawPolyBezier
 * with the fill flag true, the call DrawPolyBezierRecord makes with false. applyAttribute sets the
 * fields, and write emits attributes, type byte and embedded data.
 */
package com.belvovio.parser.internal.c.a.p.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.c.a.p.internal.attributes.ByteOrder;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclGraphics;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.reader.CommandReaderBase;

import java.io.DataOutput;
import java.io.IOException;

public class FillPolygonRecord extends Pcl6Command {
    public static final int TYPE = 157;
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;


    @Override
    public void execute(CommandVisitor visitor) {
        float[] points = null;
        // The end-point branch is taken only when one of these is null. All three present but
        // rejected means nothing is drawn.
        if (numberOfPoints != null && pointType != null && getEmbeddedData() != null) {
            int pointCount = asInt(numberOfPoints);
            int pointTypeIndex = asInt(pointType);
            // embedded points take 2 or 4 bytes each
            if (pointCount > 0 && pointTypeIndex >= 0 && pointTypeIndex < ByteOrder.values().length
                    && (getEmbeddedData().length / pointCount == 2 || getEmbeddedData().length / pointCount == 4)) {
                // A zero count would make the division throw, and a bad index would overflow
                // values(). For example, 6 points in 24 bytes is 4 bytes per point, and 12 floats
                // are requested.
                points = CommandReaderBase.decodeArray(getEmbeddedData(), pointCount * 2, ByteOrder.values()[pointTypeIndex]);
            }
        } else if (endPoint != null) {
            // Just one x,y pair reaches the canvas on this path.
            points = asFloatPair(endPoint);
        }
        if (points != null) {
            ((PclGraphics) visitor.getCanvas()).drawPolyBezier(points, true);
        }
    }

    @Override
    public String getName() {
        return toHex(TYPE);
    }

    @Override
    public void write(DataOutput stream) throws IOException {
        writeAttribute(endPoint, stream);
        writeAttribute(numberOfPoints, stream);
        writeAttribute(pointType, stream);
        // -99 is TYPE 157 as a signed byte (157 - 256).
        stream.writeByte(-99);
        if (getEmbeddedData() != null) {
            writeBytes(getEmbeddedData(), stream);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.NumberOfPoints)) {
            numberOfPoints = attribute;
        } else if (attribute.getId().equals(AttributeId.PointType)) {
            pointType = attribute;
        }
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
