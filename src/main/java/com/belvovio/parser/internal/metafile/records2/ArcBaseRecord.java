/*
 * Parses a bounding rectangle and two points, and turns them into an Arc2D for subclasses to draw.
 * read takes the end point, then the start point, and then hands the rest to the rectangle reader,
 * so both points and the rectangle must be set before createArc runs. createArc turns each point
 * into an angle around the rectangle's center through angleOf, and picks the sign of the sweep
 * from the given direction.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.RectangleRecord;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

/**
 * Base class for arc-shaped records defined by a bounding rectangle and start and end points.
 */
public abstract class ArcBaseRecord extends RectangleRecord {
	Point startPoint;
	Point endPoint;

	public ArcBaseRecord() {
		// empty
	}

	protected ArcBaseRecord(Rectangle rectangle, Point startPoint, Point endPoint) {
		super(rectangle);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	@Override
	public void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// Each point is stored y first, then x, and the end point comes before the start point.
		// The rectangle therefore starts 8 bytes in.
		Point point = new Point(ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
		offset += 4;
		this.endPoint = point;
		point = new Point(ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
		offset += 4;
		this.startPoint = point;
		super.read(data, offset + 0, length);
	}

	protected final Arc2D.Float createArc(int direction, int arcType) {
		float startAngle;
		float endAngle;
		startAngle = this.angleOf(this.startPoint);
		endAngle = this.angleOf(this.endPoint);

		// Direction 2 forces a negative sweep and any other value a positive one. For example,
		// start 90 and end 0 give an extent of 270, while direction 2 with start 0 and end 90
		// moves the end to -270 for an extent of -270.
		if (direction == 2) {
			if (endAngle > startAngle) {
				endAngle -= 360.0F;
			}
		} else if (endAngle < startAngle) {
			endAngle += 360.0F;
		}

		float extent = endAngle - startAngle;
		// Start and end angles that coincide mean a full turn rather than an empty arc.
		if ((double) Math.abs(extent) < 1.0E-5D) {
			extent = 360.0F;
		}

		return new Arc2D.Float(this.rectangle, startAngle, extent, arcType);
	}

	private final float angleOf(Point point) {
		double centerX = this.rectangle.getCenterX();
		double centerY = this.rectangle.getCenterY();
		double dx = (double) point.x - centerX;
		double dy = (double) point.y - centerY;
		double distance = Math.sqrt(dx * dx + dy * dy);
		dx = dx / distance;
		dy = dy / distance;
		// atan2 is negated because y grows downward while Arc2D angles run counterclockwise on
		// screen. With center (50, 50), point (100, 50) gives 0 and point (50, 0) gives 90.
		distance = -Math.atan2(dy, dx);
		float angle = (float) (180.0D * distance / 3.141592653589793D);
		if (angle < 0.0F) {
			angle += 360.0F;
		}

		return angle;
	}
}
