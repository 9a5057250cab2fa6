/*
 * Keeps the bounding-box attribute of an ellipse record and, on execute, draws the ellipse outline
 * fitted to that box on the visitor's canvas. The canvas must be a PclGraphics for the cast to
 * succeed.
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

public class DrawEllipseRecord extends Pcl6Command {
    public static final int TYPE = 152;
    private Attribute2 boundingBox;

    @Override
    public void execute(CommandVisitor visitor) {
        // With no bounding box the record is silently skipped.
        if (this.getBoundingBox() != null) {
            Rectangle2D.Float ellipseBounds = getBounds(asFloatBox(boundingBox), visitor.getCanvas());
            ((PclGraphics) visitor.getCanvas()).drawEllipse(ellipseBounds, false);
        }
    }

    @Override
    public String getName() {
        return toHex(TYPE);
    }

    @Override
    public void write(DataOutput stream) throws IOException {
        writeAttribute(boundingBox, stream);
        // -104 is TYPE 152 in a signed byte (152 - 256), written after the box attribute.
        stream.writeByte(-104);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Any other id is ignored; a second bounding box replaces the first.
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
