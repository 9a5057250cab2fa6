/*
 * Builds the clipping outline of a four-pointed, mirror-symmetric shape inside a given rectangle.
 * createClip reads the adjustment list of the inherited shape field and turns it into eight
 * offsets, four vertical ones scaled by bounds height and four horizontal ones scaled by bounds
 * width. It then places 32 vertices from those offsets around the bounds and returns them as a
 * newly created path. Each offset is a fraction of its side in 1/21600 steps, so one adjustment
 * value moves a feature by the same share horizontally and vertically. The shown code stores
 * nothing on the object between calls.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.path.GraphicsPath2;

/**
 * A ShapeBase subclass whose only added behaviour is createClip.
 */
class AdjustableFramePath extends ShapeBase {
    /**
     * Arguments pass unchanged to ShapeBase, and this class declares no fields of its own.
     */
    AdjustableFramePath(ChartSpace chartSpace, float x, float y, ChartOptions options) {
        super(chartSpace, x, y, options);
    }

    // Adjustments 327..330 override the four default offsets (in 1/21600 units of the bounds).
    @Override
    GraphicsPath2 createClip(RectangleF2 bounds) {
        // A new path is created on every call, so nothing built by an earlier call is reused or
        // changed.
        GraphicsPath2 oGraphicsPath = new GraphicsPath2();
        // The eight offsets form four pairs that share one adjustment: dh1/dw1 (type 327), dh2/dw2
        // (328), dh3/dw3 (329) and dh4/dw4 (330). Each dh is scaled by height and each dw by
        // width. They start at 0.0 and keep that value if no branch below assigns them.
        float dh1 = 0.0F;
        float dw1 = 0.0F;
        float dh2 = 0.0F;
        float dw2 = 0.0F;
        float dh3 = 0.0F;
        float dw3 = 0.0F;
        float dh4 = 0.0F;
        float dw4 = 0.0F;
        // Exactly 32 slots, and every index from 0 to 31 is filled below before addPoints reads
        // the array, so no null entry reaches it.
        PointF2[] oPointList = new PointF2[32];
        // Branches on how many adjustments exist, then on their type codes in list order. The
        // default label comes first, but as in any Java switch it is taken only when no case
        // matches. That means an empty list or one with five or more entries, and both use the
        // built-in values and ignore any entries present.
        switch (shape.adjustments.items.size()) {
            default:
                // Built-in values. 0.24851851 is 5368/21600 written out, so dh1 and dw1 use the
                // same fraction. For a 216 by 108 box this gives dw1 = 216*5368/21600 = 53.68, dh1
                // = 108*0.24851851 ≈ 26.84, dw3 = 27.16 and dh4 = 47.34.
                dh1 = bounds.height() * 0.24851851F;
                dw1 = bounds.width() * 5368 / 21600F;
                dh2 = bounds.height() * 8048 / 21600F;
                dw2 = bounds.width() * 8048 / 21600F;
                dh3 = bounds.height() * 2716 / 21600F;
                dw3 = bounds.width() * 2716 / 21600F;
                dh4 = bounds.height() * 9468 / 21600F;
                dw4 = bounds.width() * 9468 / 21600F;
                break;
            case 1:
                // With one entry, its type code picks the pair it replaces, and the other three
                // pairs keep their built-in values. The value goes through AngleConverter.convert
                // before being divided by 21600. A converted value of 10800 therefore puts that
                // offset at half the side.
                if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 328) {
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 329) {
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else {
                    // Any type other than 327, 328 or 329 lands here and is applied to dh4/dw4, so
                    // with a single entry every code is used by some pair.
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                }
                break;
            case 2:
                // With two entries, each of the six ascending pairs of codes has its own branch,
                // with entry 0 feeding the lower-numbered pair and entry 1 the higher. A pair in
                // descending order, a repeated code or a code outside 327..330 matches none of
                // them. In that case all eight offsets stay at 0.0, and the vertices fall on the
                // box's corners, edges and centre lines.
                if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 328) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 329) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 330) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 328 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 329) {
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 328 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 330) {
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 329 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 330) {
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                }
                break;
            case 3:

                // With three entries, the four ascending triples of codes are handled, and the
                // pair whose code is absent keeps its built-in value. As with two entries, any
                // order or combination not listed leaves all eight offsets at 0.0.
                if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 328 && ((AdjustValue) shape.adjustments.items.get(2)).type() == 329) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                    dh4 = bounds.height() * 9468 / 21600F;
                    dw4 = bounds.width() * 9468 / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 329 && ((AdjustValue) shape.adjustments.items.get(2)).type() == 330) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * 8048 / 21600F;
                    dw2 = bounds.width() * 8048 / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 328 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 329 && ((AdjustValue) shape.adjustments.items.get(2)).type() == 330) {
                    dh1 = bounds.height() * 0.24851851F;
                    dw1 = bounds.width() * 5368 / 21600F;
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F;
                    dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                } else if (((AdjustValue) shape.adjustments.items.get(0)).type() == 327 && ((AdjustValue) shape.adjustments.items.get(1)).type() == 328 && ((AdjustValue) shape.adjustments.items.get(2)).type() == 330) {
                    dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                    dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                    dh3 = bounds.height() * 2716 / 21600F;
                    dw3 = bounds.width() * 2716 / 21600F;
                    dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                    dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                }
                break;
            case 4:
                // With four entries, type codes are not checked at all. Entries 0 to 3 feed pairs
                // 1 to 4 purely by position, so a list in any other order assigns its values by
                // index regardless of their codes.
                dh1 = bounds.height() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                dw1 = bounds.width() * (AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(0)).value()) / 21600F);
                dh2 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                dw2 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(1)).value()) / 21600F;
                dh3 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                dw3 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(2)).value()) / 21600F;
                dh4 = bounds.height() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(3)).value()) / 21600F;
                dw4 = bounds.width() * AngleConverter.convert(((AdjustValue) shape.adjustments.items.get(3)).value()) / 21600F;
                break;
        }

        // Vertices run around the box from this tip at the middle of the left edge (0), through
        // the tip on the bounds.y() edge (8), the right-edge tip (16) and the far-edge tip (24).
        // Each quarter of eight points mirrors its neighbour, so moving one point normally needs
        // the matching change in the other three quarters.
        oPointList[0] = new PointF2(bounds.x(), bounds.y() + bounds.height() / 2);
        // Points 1 and 2 are the corners beside the left tip, dw3 in from the left edge at depths
        // dh2 and dh4. In a 21600 square with built-in values they are (2716, 8048) and (2716,
        // 9468).
        oPointList[1] = new PointF2(bounds.x() + dw3, bounds.y() + dh2);
        oPointList[2] = new PointF2(bounds.x() + dw3, bounds.y() + dh4);
        // (width - 2*dw1)/2 equals width/2 - dw1, so this x lies dw1 left of the vertical centre
        // line, 5432 in the default square. The mirrored form width - (width - 2*dw1)/2, used by
        // points 12, 13, 19 and 20, lies dw1 right of it.
        oPointList[3] = new PointF2(bounds.x() + (bounds.width() - (dw1 * 2)) / 2, bounds.y() + dh4);
        // Likewise (height - 2*dh1)/2 is dh1 short of the horizontal centre line, 5432 in the
        // default square. Points 20, 21, 27 and 28 use height minus that value to sit dh1 past the
        // centre on the other side.
        oPointList[4] = new PointF2(bounds.x() + (bounds.width() - (dw1 * 2)) / 2, bounds.y() + (bounds.height() - (dh1 * 2)) / 2);
        oPointList[5] = new PointF2(bounds.x() + dw4, bounds.y() + (bounds.height() - (dh1 * 2)) / 2);
        oPointList[6] = new PointF2(bounds.x() + dw4, bounds.y() + dh3);
        oPointList[7] = new PointF2(bounds.x() + dw2, bounds.y() + dh3);
        // Tip at the middle of the bounds.y() edge. Points 7 and 9 beside it sit dw2 in from each
        // side at depth dh3, for example at x 8048 and 13552 in the default square.
        oPointList[8] = new PointF2(bounds.x() + bounds.width() / 2, bounds.y());
        oPointList[9] = new PointF2(bounds.x() + bounds.width() - dw2, bounds.y() + dh3);
        oPointList[10] = new PointF2(bounds.x() + bounds.width() - dw4, bounds.y() + dh3);
        oPointList[11] = new PointF2(bounds.x() + bounds.width() - dw4, bounds.y() + (bounds.height() - (dh1 * 2)) / 2);
        oPointList[12] = new PointF2(bounds.x() + (bounds.width() - (bounds.width() - (dw1 * 2)) / 2), bounds.y() + (bounds.height() - (dh1 * 2)) / 2);
        oPointList[13] = new PointF2(bounds.x() + (bounds.width() - (bounds.width() - (dw1 * 2)) / 2), bounds.y() + dh4);
        oPointList[14] = new PointF2(bounds.x() + bounds.width() - dw3, bounds.y() + dh4);
        oPointList[15] = new PointF2(bounds.x() + bounds.width() - dw3, bounds.y() + dh2);
        // Right tip, mirroring point 0. Point 15 above it uses dh2 measured from the top edge,
        // while point 17 below it uses height - dh2, so each vertical offset is measured from
        // whichever edge is nearer.
        oPointList[16] = new PointF2(bounds.x() + bounds.width(), bounds.y() + bounds.height() / 2);
        oPointList[17] = new PointF2(bounds.x() + bounds.width() - dw3, bounds.y() + bounds.height() - dh2);
        oPointList[18] = new PointF2(bounds.x() + bounds.width() - dw3, bounds.y() + bounds.height() - dh4);
        oPointList[19] = new PointF2(bounds.x() + bounds.width() - (bounds.width() - (dw1 * 2)) / 2, bounds.y() + bounds.height() - dh4);
        oPointList[20] = new PointF2(bounds.x() + (bounds.width() - (bounds.width() - (dw1 * 2)) / 2), bounds.y() + bounds.height() - (bounds.height() - (dh1 * 2)) / 2);
        oPointList[21] = new PointF2(bounds.x() + (bounds.width() - dw4), bounds.y() + bounds.height() - (bounds.height() - (dh1 * 2)) / 2);
        oPointList[22] = new PointF2(bounds.x() + bounds.width() - dw4, bounds.y() + bounds.height() - dh3);
        oPointList[23] = new PointF2(bounds.x() + bounds.width() - dw2, bounds.y() + bounds.height() - dh3);
        // Far-edge tip, mirroring point 8. Points 23 and 25 sit at height - dh3, which is dh3 back
        // from that edge.
        oPointList[24] = new PointF2(bounds.x() + bounds.width() / 2, bounds.y() + bounds.height());
        oPointList[25] = new PointF2(bounds.x() + dw2, bounds.y() + bounds.height() - dh3);
        oPointList[26] = new PointF2(bounds.x() + dw4, bounds.y() + bounds.height() - dh3);
        oPointList[27] = new PointF2(bounds.x() + dw4, bounds.y() + bounds.height() - (bounds.height() - (dh1 * 2)) / 2);
        oPointList[28] = new PointF2(bounds.x() + (bounds.width() - (dw1 * 2)) / 2, bounds.y() + bounds.height() - (bounds.height() - (dh1 * 2)) / 2);
        oPointList[29] = new PointF2(bounds.x() + (bounds.width() - (dw1 * 2)) / 2, bounds.y() + bounds.height() - dh4);
        oPointList[30] = new PointF2(bounds.x() + dw3, bounds.y() + bounds.height() - dh4);
        // Last vertex, mirroring point 1 across the horizontal centre line. No duplicate of point
        // 0 is appended here to close the loop.
        oPointList[31] = new PointF2(bounds.x() + dw3, bounds.y() + bounds.height() - dh2);

        // All 32 points go over in one call in index order, so the order of the array defines
        // which vertices are joined by edges.
        oGraphicsPath.addPoints(oPointList);
        return oGraphicsPath;
    }
}
