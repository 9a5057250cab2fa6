/*
 * Holds the three geometry attributes of an arc record, filled by applyAttribute while parsing or
 * by the setters. On execute it draws an unfilled arc on the visitor's canvas. write serializes
 * the attributes followed by the record's type byte. Nothing is drawn until all three attributes
 * are set.
 */
package com.belvovio.parser.internal.c.a.p.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclGraphics;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class DrawArcRecord extends Pcl6Command {
    public static final int TYPE = 150;
    private Attribute2 boundingBox;
    private Attribute2 startPoint;
    private Attribute2 endPoint;


    @Override
    public void execute(CommandVisitor visitor) {
        // A record missing any of the three draws nothing and raises no error.
        if (boundingBox != null && startPoint != null && endPoint != null) {
            // The canvas must be a PclGraphics, or the cast in the draw call throws
            // ClassCastException. The box goes through getBounds with that same canvas before
            // drawing.
            Rectangle2D.Float ellipseBounds = getBounds(asFloatBox(boundingBox), visitor.getCanvas());
            float[] sp = asFloatPair(startPoint);
            float[] ep = asFloatPair(endPoint);
            ((PclGraphics) visitor.getCanvas()).drawArc(ellipseBounds, new Point2D.Float(sp[0], sp[1]), new Point2D.Float(ep[0], ep[1]), false);
        }
    }

    @Override
    public String getName() {
        return toHex(TYPE);
    }

    @Override
    public void write(DataOutput stream) throws IOException {
        writeAttribute(boundingBox, stream);
        writeAttribute(startPoint, stream);
        writeAttribute(endPoint, stream);
        // The type byte follows the attributes; -106 is TYPE 150 stored in a signed byte (150 -
        // 256).
        stream.writeByte(-106);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other ids are ignored, and a repeated id replaces the earlier value, so the last one
        // read wins.
        if (attribute.getId().equals(AttributeId.BoundingBox)) {
            boundingBox = attribute;
        } else if (attribute.getId().equals(AttributeId.StartPoint)) {
            startPoint = attribute;
        } else if (attribute.getId().equals(AttributeId.EndPoint)) {
            endPoint = attribute;
        }
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Attribute2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Attribute2 startPoint) {
        this.startPoint = startPoint;
    }

    public Attribute2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Attribute2 endPoint) {
        this.endPoint = endPoint;
    }
}
