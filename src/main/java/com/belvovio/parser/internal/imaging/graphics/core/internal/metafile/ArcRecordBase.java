/*
 * Adds a start point and an end point to a bounding-rectangle record and turns them into a Java2D
 * arc. read and write handle the end point first, then the start point, then pass the rest to the
 * rectangle record, and getSize adds those 8 bytes. createArc converts each point into an angle
 * around the centre of the bounds and picks the sweep direction from the fill mode.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.formats.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.formats.common.internal.records.RectangleRecord;

/**
 * Base class for arcs
 */
public abstract class ArcRecordBase extends RectangleRecord {
    /**
     * Both stay null after the no-argument constructor until read assigns them, and createArc
     * needs them set.
     */
    Point startPoint;
    Point endPoint;

    /**
     * Instantiates a new ArcRecordBase
     */
    public ArcRecordBase() {
    }

    /**
     * Instantiates a new ArcRecordBase
     *
     * @param arcRect    Arc rectangle
     * @param startPoint Arc start point
     * @param endPoint   Arc end point
     */
    protected ArcRecordBase(Rectangle arcRect, Point startPoint, Point endPoint) {
        super(arcRect);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void read(byte[] dataBuffer, int startPos, int recordSize) throws DataFormatException2, IOException {
        int curPos = (startPos + 2);
        int val16 = ByteConverter2.readShort(dataBuffer, startPos); //Point end.y
        int val17 = ByteConverter2.readShort(dataBuffer, curPos); //Point end.x
        this.endPoint = new Point(val17, val16);
        startPos += 4;
        curPos = startPos + 2;
        val16 = ByteConverter2.readShort(dataBuffer, startPos); //Point start.y
        val17 = ByteConverter2.readShort(dataBuffer, curPos); //Point start.x
		this.startPoint = new Point(val17, val16);
        startPos += 4;
        super.read(dataBuffer, startPos, recordSize);
    }

    @Override
    public int getSize() {
        return super.getSize() + 8;
    }

    @Override
    public int write(byte[] dataBuffer, int startPos) {
        // Mirrors read: end point, then start point, then the rectangle, whose write supplies the
        // returned position.
        ByteConverter2.writePoint(dataBuffer, startPos, this.endPoint);
        startPos += 4;
        ByteConverter2.writePoint(dataBuffer, startPos, this.startPoint);
        startPos += 4;
        return super.write(dataBuffer, startPos);
    }

    /**
     * Creates arc object.
     *
     * @param polyFillMode Polygon fill mode.
     * @param arcType      Type of arc.
     * @return Arc object.
     */
    protected final Arc2D.Float createArc(int polyFillMode, int arcType) {
        float startAngle = this.angleOf(this.startPoint);
        float endAngle = this.angleOf(this.endPoint);
        // Mode 2 sweeps towards smaller angles, any other mode towards larger ones
        if (polyFillMode == 2)
        {
            if (endAngle > startAngle)
                endAngle -= 360;
        } else if (endAngle < startAngle)
            endAngle += 360;
        // Example: start 350 and end 10 with a mode other than 2 give end 370 and extent 20; with
        // mode 2, start 10 and end 350 give end -10 and extent -20.
        float extentAngle = endAngle - startAngle;
        // Equal angles would give an empty arc, so they become a full 360-degree sweep.
        if (Math.abs(extentAngle) < 1e-5)
            extentAngle = 360;
        return new Arc2D.Float(this.bounds, startAngle, extentAngle, arcType);
    }

    private final float angleOf(Point point) {
        double centerX = this.bounds.getCenterX();
        double centerY = this.bounds.getCenterY();

        double vX = point.x - centerX;
        double vY = point.y - centerY;
        double magV = Math.sqrt(vX * vX + vY * vY);
        // Negating atan2 turns the downward y axis into counterclockwise angles: with the centre
        // at the origin, point (0, -10) gives 90 and (0, 10) gives -90, which the next step lifts
        // to 270.
        float angle = (float) (-Math.atan2(vY / magV, vX / magV) * 180 / Math.PI);
        if (angle < 0)
            angle += 360;
        return angle;
    }
}
