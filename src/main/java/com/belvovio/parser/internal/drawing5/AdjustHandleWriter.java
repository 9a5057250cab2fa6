/*
 * Rebuilds one drawing path from a GeometryPathSegments record: writeGeometry adds a new
 * PathGeometry to the collection, walks the segment's command bytes in order and, for each one,
 * creates the named command and fills its points from the segment's flat coordinate array. Every
 * coordinate value is passed through SegmentMode.resolveReference together with the guide and
 * adjust lists before it is stored, and writePoint does this for one x/y pair. After all commands
 * are written, the path's width, height, fill and stroke are set, and the segment's visible flag
 * is passed to setExtrusionOk.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathGeometry;
import com.belvovio.parser.internal.c.a.s.internal.markup.Point2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointPair;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointTripleElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetArc;
import com.belvovio.parser.internal.c.a.s.internal.markup.PtList;

class AdjustHandleWriter {
    /// Converts GeometryPathSegments into a path
    static void writeGeometry(com.belvovio.parser.internal.drawing5.GeometryPathSegments segment, PathCollection paths, com.belvovio.parser.internal.drawing5.FormatRule[] guideLst, com.belvovio.parser.internal.drawing5.AdjustValueEntry[] adjLst) {
        PathGeometry p = paths.addPath();
        // Read cursor into getCoordinates(); each command consumes its values in order, two per
        // point and four for case 3, so the array must hold at least as many values as the
        // commands use. For commands 1 then 4 with six coordinates, case 1 takes indexes 0-1, case
        // 4 takes 2-3 and then 4-5, and position ends at 6.
        int position = 0;

        for (byte b : segment.getCommandTypes()) {
            NamedObject cmd;
            // The byte is masked to an unsigned value for the name lookup, and the command is
            // created on the path before the switch, so a byte that matches none of the cases
            // still adds a command but reads no coordinates.
            cmd = p.parseLong(com.belvovio.parser.internal.drawing5.GeometryPathSegments.commandNames.nameOf(b & 0xff));

            switch (b) {
                case 1:
                    writePoint(((PointCollection) cmd.getElement()).getPoints(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    break;
                case 2:
                    writePoint(((PtList) cmd.getElement()).getPt(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    break;
                case 3:
                    PresetArc arcTo = (PresetArc) cmd.getElement();
                    // Four consecutive values, each resolved on its own, fill the element in the
                    // order parseLong, setHR, setStAng, setSwAng.
                    arcTo.parseLong(SegmentMode.resolveReference(segment.getCoordinates()[position++], guideLst, adjLst));
                    arcTo.setHR(SegmentMode.resolveReference(segment.getCoordinates()[position++], guideLst, adjLst));
                    arcTo.setStAng(SegmentMode.resolveReference(segment.getCoordinates()[position++], guideLst, adjLst));
                    arcTo.setSwAng(SegmentMode.resolveReference(segment.getCoordinates()[position++], guideLst, adjLst));
                    break;
                case 4:
                    PointPair cubicBezTo = (PointPair) cmd.getElement();
                    writePoint(cubicBezTo.getFirstItem(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    writePoint(cubicBezTo.getSecondItem(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    break;
                case 5:
                    PointTripleElement quadBezTo = (PointTripleElement) cmd.getElement();
                    writePoint(quadBezTo.getFirstPoint(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    writePoint(quadBezTo.getSecondPoint(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    writePoint(quadBezTo.getThirdPoint(), segment.getCoordinates()[position], segment.getCoordinates()[position + 1], guideLst, adjLst);
                    position += 2;
                    break;
                default:
                    break;
            }
        }

        // Width and height are divided by 12700 as doubles, so a width of 254000 becomes 20.0.
        p.setWidth(segment.getWidth()/12700.0);
        p.setHeight(segment.getHeight()/12700.0);
        p.setFill(segment.getFill());
        p.setStroke(segment.getStroke());
        p.setExtrusionOk(segment.isVisible());
    }

    private static void writePoint(Point2 point2, long x, long y, com.belvovio.parser.internal.drawing5.FormatRule[] guideLst, com.belvovio.parser.internal.drawing5.AdjustValueEntry[] adjLst) {
        point2.parseLong(SegmentMode.resolveReference(x, guideLst, adjLst));
        point2.setY(SegmentMode.resolveReference(y, guideLst, adjLst));
    }
}
