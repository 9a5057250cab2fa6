/*
 * Draws an unfilled poly-Bézier from points decoded out of the record's embedded data or, failing
 * that, from a lone end point. The number-of-points and point-type attributes steer the decoding.
 * applyAttribute sets them during parsing, and write emits the attributes, the type byte and then
 * the embedded data. execute casts the canvas to PclGraphics before drawing.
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

public class DrawPolyBezierRecord extends Pcl6Command {
    public static final int TYPE = 155;
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;


    @Override
    public void execute(CommandVisitor visitor) {
        float[] points = null;
        // The end-point fallback runs only when one of these three is null. If all three are
        // present but fail the checks, nothing is drawn.
        if (numberOfPoints != null && pointType != null && getEmbeddedData() != null) {
            int numberOfPoints = asInt(this.getNumberOfPoints());
            int pointTypeIndex = asInt(this.getPointType());
            // embedded points take 2 or 4 bytes each
            if (numberOfPoints > 0 && pointTypeIndex >= 0 && pointTypeIndex < ByteOrder.values().length
                    && (this.getEmbeddedData().length / numberOfPoints == 2 || this.getEmbeddedData().length / numberOfPoints == 4)) {
                // The count check avoids division by zero and the index check keeps the values()
                // lookup valid. For example, 4 points over 8 bytes gives 2 bytes per point, and 8
                // floats are requested.
                points = CommandReaderBase.decodeArray(this.getEmbeddedData(), numberOfPoints * 2, ByteOrder.values()[pointTypeIndex]);
            }
        } else if (getEndPoint() != null) {
            // This path yields a two-element array, a single x,y pair.
            points = asFloatPair(getEndPoint());
        }

        if (points != null) {
            ((PclGraphics) visitor.getCanvas()).drawPolyBezier(points, false);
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
        // -101 is TYPE 155 as a signed byte (155 - 256).
        stream.writeByte(-101);
        if (this.getEmbeddedData() != null) {
            writeBytes(getEmbeddedData(), stream);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Last attribute with a given id wins; others are dropped.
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
