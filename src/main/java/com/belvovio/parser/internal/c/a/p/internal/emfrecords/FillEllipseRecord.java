/*
 * Keeps the bounding-box attribute of an ellipse record and draws a filled ellipse within it on
 * the visitor's canvas, which must be a PclGraphics for the cast in execute.
 */
package com.belvovio.parser.internal.c.a.p.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclGraphics;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class FillEllipseRecord extends Pcl6Command {
    public static final int TYPE = 153;
    private Attribute2 boundingBox;

    @Override
    public void execute(CommandVisitor visitor) {
        // No bounding box means no drawing and no error.
        if (this.getBoundingBox() != null) {
            Rectangle2D.Float ellipseBounds = getBounds(asFloatBox(boundingBox), visitor.getCanvas());
            ((PclGraphics) visitor.getCanvas()).drawEllipse(ellipseBounds, true);
        }
    }

    @Override
    public String getName() {
        return toHex(TYPE);
    }

    @Override
    public void write(DataOutput stream) throws IOException {
        writeAttribute(boundingBox, stream);
        // -103 is TYPE 153 as a signed byte (153 - 256), written after the box.
        stream.writeByte(-103);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other ids are ignored; a repeated box overwrites the earlier one.
        if (attribute.getId().equals(AttributeId.BoundingBox)) {
            boundingBox = attribute;
        }
    }

    public Attribute2 getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Attribute2 boundingBox) {
        this.boundingBox = boundingBox;
    }
}
