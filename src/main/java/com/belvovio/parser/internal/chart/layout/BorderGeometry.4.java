package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.drawing.shared.AngleConverter;
import com.belvovio.parser.internal.render.chart.layout.drawing.shared.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.render.chart.layout.drawing.shared.geometry.transform.Matrix2;

import java.util.ArrayList;

final class BorderGeometry {
    // defaults
    static Font2 defaultFont = new Font2("Arial", 8F);

    // keys
    static String maxWidthKey = "MAXWIDTH";
    static String endLineMarker = "ENDLINE";

    /**
     * An outline counts as empty when it is null, or when its tail is empty and its head is either
     * empty or of type 2.
     */
    static boolean isEmptyBounds(Outline outline) {
        if (outline == null) return true;

		return (outline.getHead().isEmpty() || outline.getHead().type == 2) && outline.getTail().isEmpty();
    }

    /**
     * Maps 1 to 1, 0 and 8 to 2, and every other value, including 7 and 9, to 0.
     */
    public static int toSideCode(int side) {
        if (side == 1) return 1;
        else if (side == 7 || side == 9) return 0;
        else if (side == 0 || side == 8) return 2;
        return 0;
    }

    static int roundUp(double d) {
        return (int) Math.ceil(d);
    }

    static int roundDown(double d) {
        return (int) Math.floor(d);
    }

    /**
     * For example, a size 8 font gives a thickness of 2.
     */
    static float getLineThickness(Font2 font) {
        return font.getSize() / 4.0F;
    }

    /**
     * Returns the axis-aligned box around a line shape, its start and end decorations and any
     * rotation. If the line properties are empty, the box spans only the two line ends.
     */
    static RectangleF2 buildCellBorder(ShapeStyle3 shape) {
        LineProperties line = shape.getLineProperties();

        //---------- FIRST, set up the segment list.

        // The verteces: both ends of the line first.
        ArrayList verteces = new ArrayList();

        // Shape types 1 and 4 run the line from top-left to bottom-right; every other type runs
        // from bottom-left to top-right. The same split is used in buildAdjustedBorder.
        if (shape.shapeType == 1 || shape.shapeType == 4){
            ListHelper.add(verteces, new PointF2(shape.getX(), shape.getY()));
            ListHelper.add(verteces, new PointF2(shape.getBounds().getRight(), shape.getBounds().getBottom()));
        }
        else{
            ListHelper.add(verteces, new PointF2(shape.getX(), shape.getBounds().getBottom()));
            ListHelper.add(verteces, new PointF2(shape.getBounds().getRight(), shape.getY()));
        }

        PointF2[] points = new PointF2[2];

        // Create the segments;
        if (!line.isEmpty()) {
            int type = shape.shapeType;
            // Start point.
            float thickness = line.getThickness();
            float startWidth = 0;
            float startLength = 0;
            if (line.getStartType() != 0) {
                SizeF2 areaSize = computePadding(line.getStartType(),
                        line.getStartLength(), line.getStartWidth(),
                        line);
                // Thin lines (under 2) with start types 1 to 4 scale the padding by a fixed 2
                // instead of the thickness, so small decorations keep a visible size. For example,
                // padding 3 by 2 on a 1-unit line gives width 6 and length 4, not 3 and 2.
                if (thickness<2 &&
                        (line.getStartType()== 4 ||
                                line.getStartType()== 3 ||
                                line.getStartType()== 1 ||
                                line.getStartType()== 2)) {
                    startWidth = areaSize.getWidth() * 2;
                    startLength = areaSize.getHeight() * 2;
                }
                else {
                    startWidth = areaSize.getWidth() * thickness;
                    startLength = areaSize.getHeight() * thickness;
                }
            }
            // Length of the line.
            double dist = Math.sqrt((Math.pow(shape.getDeltaX(),2) +
                    Math.pow(shape.getDeltaY(),2)));
            double dx = 0, dy = 0;
            // Tip of the start arrowhead.
            double tipX = (shape.shapeType == 1 || shape.shapeType == 2) ? shape.getX() + dx: shape.getBounds().getRight() - dx;
            double tipY = (shape.shapeType == 1 || shape.shapeType == 4) ? shape.getY() + dy: shape.getBounds().getBottom() - dy;

            PointF2[] syms;
            // calculate the symetrical points

            double ulX,  ulY,  urX,  urY;
            switch (shape.shapeType) {
                case 1:
                    ulX = shape.getBounds().getLeft(); ulY = shape.getBounds().getTop();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
                case 2:
                    ulX = shape.getBounds().getLeft(); ulY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getTop();
                    break;
                case 3:
                    ulX = shape.getBounds().getRight(); ulY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getLeft(); urY = shape.getBounds().getTop();
                    break;
                case 4:
                    ulX = shape.getBounds().getRight(); ulY = shape.getBounds().getTop();
                    urX = shape.getBounds().getLeft(); urY = shape.getBounds().getBottom();
                    break;
                default:
                    ulX = shape.getBounds().getLeft(); ulY = shape.getBounds().getTop();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
            }

            // For shapes matched by isShapeType the start corner is forced to the shape origin and
            // the decoration lies along the top edge, whatever shapeType gives.
            if (isShapeType(shape)){
                ulX = shape.getX(); ulY = shape.getY();
                tipX = shape.getX(); tipY = shape.getY();
                urX = shape.getX() + startLength; urY = shape.getY();
            }

            // With no start decoration only a cap as wide as the line thickness is added, centred
            // on the start corner.
            if (line.getStartType() == 0){
                syms = getPerpendicularEndpoints(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            }
            else{
                syms = getPerpendicularEndpoints(ulX, ulY, tipX, tipY, startWidth, urX, urY, startLength);
            }
            // Add the first side to the border verteces.
            ListHelper.addAll(verteces, syms);

            // calculate the vertical line
            if (line.getStartType() == 3 ||
                    line.getStartType() == 4) {
                // Types 3 and 4 add a crossbar through the tip, half the decoration width to each
                // side along x.
                ListHelper.add(verteces, new PointF2((float) (tipX - (float) startWidth / 2), (float) tipY));
                ListHelper.add(verteces, new PointF2((float) (tipX + (float) startWidth / 2), (float) tipY));
            }

            // End point.
            float endWidth = 0;
            float endLength = 0;
            if (line.getEndType() != 0) {
                SizeF2 padding = computePadding(
                        line.getEndType(),
                        line.getEndLength(),
                        line.getEndWidth(),
                        line
                );
                // Same rule as the start side: thickness under 2 with end types 1 to 4 uses a
                // factor of 2 instead of the thickness.
                if(thickness<2 &&
                        (line.getEndType()== 4 ||
                                line.getEndType()== 3 ||
                                line.getEndType()== 1 ||
                                line.getEndType()== 2)){
                    endWidth = padding.getWidth() * 2;
                    endLength = padding.getHeight() * 2;
                }
                else{
                    endWidth = padding.getWidth()*thickness;
                    endLength = padding.getHeight()*thickness;
                }
            }
            // Length of the line.
            double dist1 = Math.sqrt((Math.pow(shape.getDeltaX(),2) +
                    Math.pow(shape.getDeltaY(),2)));
            // Tip of the end arrowhead.
            double dx1 = 0, dy1 = 0;
            tipX = (shape.shapeType == 3 || shape.shapeType == 4) ? shape.getX() + dx1: shape.getBounds().getRight() - dx1;
            tipY = (shape.shapeType == 3 || shape.shapeType == 2) ? shape.getY() + dy1: shape.getBounds().getBottom() - dy1;

            switch (shape.shapeType) {
                case 1:
                    ulX = shape.getBounds().getRight(); ulY = shape.getBounds().getBottom();
                    urX = shape.getX(); urY = shape.getY();
                    break;
                case 2:
                    ulX = shape.getBounds().getRight(); ulY = shape.getY();
                    // The end-side corner assignment mirrors the start switch: each case puts the
                    // end corner in ulX/ulY and the opposite corner in urX/urY, so the
                    // perpendicular points fan out from the far end of the line.
                    urX = shape.getX(); urY = shape.getBounds().getBottom();
                    break;
                case 3:
                    ulX = shape.getX(); ulY = shape.getY();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
                case 4:
                    ulX = shape.getX(); ulY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getRight(); urY = shape.getY();
                    break;
                default:
                    ulX = shape.getX(); ulY = shape.getY();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
            }
            if (isShapeType(shape)){
                // the first adjust value decides which side the end sits on
                long adjust = 0L;
                if (null != shape.getAdjustments()) {
                    // Only the first adjustment value is read, so the adjustments list must hold
                    // at least one entry when it is not null.
                    adjust = AngleConverter.toLong(shape.getAdjustments().values.get(0));
                }
                // An adjustment value between 99800 and 100200 inclusive puts the end on the right
                // edge, pointing down; any other value, including a missing adjustments object
                // (adjust stays 0), puts the end on the bottom edge, pointing right.
                if (99800L <= adjust && adjust <= 100200L) {
                    ulX = shape.getBounds().getRight(); ulY = shape.getY();
                    tipX = shape.getBounds().getRight(); tipY = shape.getBounds().getBottom() - endLength;
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                } else {
                    ulX = shape.getX(); ulY = shape.getBounds().getBottom();
                    tipX = shape.getBounds().getRight() - endLength; tipY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                }
            }

            if ((line.getEndType() == 3) ||
                    (line.getEndType() == 4)){
                // For end types 3 and 4 the length is zeroed after the tip was placed, so the
                // perpendicular points sit at the tip and only the width spreads them; the extra
                // points added below supply the crossbar.
                endLength = 0;
            }

            syms = getPerpendicularEndpoints(ulX, ulY, tipX, tipY, endWidth, urX, urY, endLength);
            // With no end decoration the earlier result is replaced by a plain cap as wide as the
            // line thickness, centred on the end corner.
            if (line.getEndType() == 0){
                syms = getPerpendicularEndpoints(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            }
            ListHelper.addAll(verteces, syms);

            // calculate the vertical line
            if (line.getEndType() == 3 ||
                    line.getEndType() == 4) {
                ListHelper.add(verteces, new PointF2((float) (tipX - (float) endWidth / 2), (float) tipY));
                ListHelper.add(verteces, new PointF2((float) (tipX + (float) endWidth / 2), (float) tipY));
            }
        }
        // Copy the vertex array into the point array.
        PointF2[] vertices = toPointArray(verteces);

        //--------- THEN, rotate the points.
        //    (if required)
        if (!shape.unrotated){
            // Rotation is about the bounds centre and is skipped for shapes matched by isShapeType
            // and when the shape is flagged unrotated. Rotating after all points are collected
            // keeps the bounding rectangle aligned with the drawn outline.
            if (shape.getRotation() != 0 && !isShapeType(shape)){
                //Rotate the shape.
                Matrix2 b = new Matrix2();
                PointF2 cen = new PointF2(
                        shape.getBounds().getLeft() + shape.getBounds().getWidth() / 2.0F,
                        shape.getBounds().getTop() + shape.getBounds().getHeight() / 2.0F
                );
                b.rotate(shape.getRotation(), cen);
                // apply the points' transformation
                b.transform(vertices);
            }
        }
        // The bounds of the outline points.
        RectangleF2 bounds = getBoundingRect(vertices);
        return bounds;
    }

    /**
     * Works like buildCellBorder, but measured against the given boundary instead of the shape
     * bounds, with padding taken directly from computePadding(line, start) and no rotation. The
     * result is shifted by 2 units on the left and top edges.
     */
    static RectangleF2 buildAdjustedBorder(ShapeStyle3 shape, RectangleF2 boundary) {
        LineProperties line = shape.getLineProperties();

        //---------- FIRST, set up the segment list.

        // The verteces: both ends of the line first.
        ArrayList verteces = new ArrayList();

        if (shape.shapeType == 1 || shape.shapeType == 4){
            ListHelper.add(verteces, new PointF2(boundary.getLeft(), boundary.getTop()));
            ListHelper.add(verteces, new PointF2(boundary.getRight(), boundary.getBottom()));
        }
        else{
            ListHelper.add(verteces, new PointF2(boundary.getLeft(), boundary.getBottom()));
            ListHelper.add(verteces, new PointF2(boundary.getRight(), boundary.getTop()));
        }

        PointF2[] points = new PointF2[2];

        // Create the segments;
        if (!line.isEmpty()) {
            // Start point.
            float thickness = line.getThickness();
            SizeF2 areaSize = computePadding(line,  true);
            float startWidth = areaSize.getWidth();
            float startLength = areaSize.getHeight();

            // Length of the diagonal.
            double dist = Math.sqrt((Math.pow(boundary.getWidth(),2) + Math.pow(boundary.getHeight(),2)));
            double dx = 0;
            double dy = 0;

            // Only start types 2 and 5 pull the tip inward along the diagonal by the decoration
            // length. For example, on a 30 by 40 boundary (diagonal 50) with length 10, dx is 6
            // and dy is 8.
            switch (line.getStartType()) {
                case 2:
                case 5:
                    dx = boundary.getWidth() * startLength/dist;
                    dy = boundary.getHeight() * startLength/dist;
                    break;
                default:
                    break;
            }

            double tipX = (shape.shapeType == 1 || shape.shapeType == 2) ? boundary.getLeft() + dx : boundary.getRight() - dx;
            double tipY = (shape.shapeType == 1 || shape.shapeType == 4) ? boundary.getTop() + dy : boundary.getBottom() - dy;

            PointF2[] syms;
            // calculate the symetrical points
            double ulX,  ulY,  urX,  urY;
            switch (shape.shapeType) {
                case 1:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
                case 2:
                    ulX = boundary.getLeft(); ulY = boundary.getBottom();
                    urX = boundary.getRight(); urY = boundary.getTop();
                    break;
                case 3:
                    ulX = boundary.getRight(); ulY = boundary.getBottom();
                    urX = boundary.getLeft(); urY = boundary.getTop();
                    break;
                case 4:
                    ulX = boundary.getRight(); ulY = boundary.getTop();
                    urX = boundary.getLeft(); urY = boundary.getBottom();
                    break;
                default:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
            }


            if (isShapeType(shape)){
                ulX = boundary.getLeft(); ulY = boundary.getTop();
                tipX = boundary.getLeft() + startLength; tipY = boundary.getTop();
                urX = boundary.getRight(); urY = boundary.getTop();
            }

            if (line.getStartType() == 0){
                syms = getPerpendicularEndpoints(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            } else{
                syms = getPerpendicularEndpoints(ulX, ulY, tipX, tipY, startWidth, urX, urY, startLength);
            }
            // Add the first side to the border verteces.
            ListHelper.addAll(verteces, syms);

            // calculate the vertical line
            if (line.getStartType() == 3) {
                // Types 3 and 4 add one point half a decoration length beyond the boundary corner,
                // along the diagonal direction, so the box covers the part of the marker that
                // sticks out past the line end.
                double halfLength = startLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist;
                double offsetY = boundary.getHeight() * halfLength / dist;
                double pointX = (shape.shapeType != 1 && shape.shapeType != 2) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 1 && shape.shapeType != 4) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));

            }
            else if (line.getStartType() == 4) {
                double halfLength = startLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist;
                double offsetY = boundary.getHeight() * halfLength / dist;
                double pointX = (shape.shapeType != 1 && shape.shapeType != 2) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 1 && shape.shapeType != 4) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
            }

            // End point.
            areaSize = computePadding(line, false);

            float endWidth = areaSize.getWidth();
            float endLength = areaSize.getHeight();

            // Length of the diagonal.
            double dist1 = Math.sqrt((Math.pow(boundary.getWidth(),2) + Math.pow(boundary.getHeight(),2)));
            double dx1 = 0;
            double dy1 = 0;

            // Only end types 2 and 5 pull the end tip back along the diagonal, by the same rule as
            // the start side.
            switch (line.getEndType()) {
                case 2:
                case 5:
                    dx1 = boundary.getWidth() * endLength/dist1;
                    dy1 = boundary.getHeight() * endLength/dist1;
                    break;
                default:
                    break;
            }

            tipX = (shape.shapeType == 3 || shape.shapeType == 4) ? boundary.getLeft() + dx1 : boundary.getRight() - dx1;
            tipY = (shape.shapeType == 3 || shape.shapeType == 2) ? boundary.getTop() + dy1 : boundary.getBottom() - dy1;

            switch (shape.shapeType) {
                case 1:
                    ulX = boundary.getRight(); ulY = boundary.getBottom();
                    urX = boundary.getLeft(); urY = boundary.getTop();
                    break;
                case 2:
                    ulX = boundary.getRight(); ulY = boundary.getTop();
                    urY = boundary.getBottom(); urX = boundary.getLeft();
                    break;
                case 3:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
                case 4:
                    ulX = boundary.getLeft(); ulY = boundary.getBottom();
                    urX = boundary.getRight(); urY = boundary.getTop();
                    break;
                default:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
            }
            if (isShapeType(shape)){
                // the first adjust value decides which side the end sits on
                long adjust = 0L;
                if (null != shape.getAdjustments()) {
                    adjust = AngleConverter.toLong(shape.getAdjustments().values.get(0));
                }
                if (99800L <= adjust && adjust <= 100200L) {
                    ulX = boundary.getRight(); ulY = boundary.getTop();
                    tipX = boundary.getRight(); tipY = boundary.getBottom() - endLength;
                    urX = boundary.getRight(); urY = boundary.getBottom();
                } else {
                    ulX = boundary.getLeft(); ulY = boundary.getBottom();
                    tipX = boundary.getRight() - endLength; tipY = boundary.getBottom();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                }
            }

            // The result of this call is discarded; syms is set by the branch below.
            getPerpendicularEndpoints(ulX, ulY, tipX, tipY, endWidth, urX, urY, endLength);
            if (line.getEndType() == 0){
                syms = getPerpendicularEndpoints(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            }else{

                syms = getPerpendicularEndpoints(ulX, ulY, tipX, tipY, endWidth, urX, urY, endLength);

            }

            ListHelper.addAll(verteces, syms);

            // calculate the vertical line

            if (line.getEndType() == 3) {
                double halfLength = endLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist1;
                double offsetY = boundary.getHeight() * halfLength / dist1;
                double pointX = (shape.shapeType != 3 && shape.shapeType != 4) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 3 && shape.shapeType != 2) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
            }
            else if (line.getEndType() == 4) {
                double halfLength = endLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist1;
                double offsetY = boundary.getHeight() * halfLength / dist1;
                double pointX = (shape.shapeType != 3 && shape.shapeType != 4) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 3 && shape.shapeType != 2) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
                // Types 4 and 1 also add four points around the end corner, half the length to
                // each side in x and half the width to each side in y, so a marker in any
                // orientation stays inside the box.
                ListHelper.add(verteces, new PointF2((float)(ulX - endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)(ulX + endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY - endWidth / 2.0F)));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY + endWidth / 2.0F)));
            }
            else if (line.getEndType() == 1) {
                double halfLength = endLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist1;
                double offsetY = boundary.getHeight() * halfLength / dist1;
                double pointX = (shape.shapeType != 3 && shape.shapeType != 4) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 3 && shape.shapeType != 2) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
                ListHelper.add(verteces, new PointF2((float)(ulX - endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)(ulX + endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY - endWidth / 2.0F)));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY + endWidth / 2.0F)));
            }

        }

        // Copy the vertex array into the point array.
        PointF2[] vertices = toPointArray(verteces);
        RectangleF2 newbounds = getBoundingRect(vertices);
        // Moving only the left and top edges by 2 shrinks the width and height by 2 while the
        // right and bottom edges stay where they are.
        newbounds.setLeft(newbounds.getLeft() + 2.0f);
        newbounds.setTop(newbounds.getTop() + 2.0f);

        return newbounds;
    }

}
