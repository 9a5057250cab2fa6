/*
 * Renders an arc-type shape. It collects eight adjustment values, packs them with fixed vertex,
 * segment, parameter and connection-site tables into a ChartModel, and hands that model to a
 * PlotArea drawn on the canvas. Adjustments override defaults by kind, with 0x147 through 0x14E
 * mapping in order to cd1, cd2, cd3 and wd1 to wd5. The canvas state is saved before any option or
 * drawing change and restored after the text has been drawn.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.compat.system.drawing.drawing2d.GraphicsState2;

class ArcShape2 extends ShapeBase {

    /**
     * The first five points trace the corners of a 21600 by 21600 frame and come back to the
     * origin; that extent matches the size passed to ChartModel.
     */
    static final PointInt[] vertices = new PointInt[]{new PointInt(0, 0), new PointInt(21600, 0), new PointInt(21600, 21600),
        new PointInt(0, 21600), new PointInt(0, 0), new PointInt(Integer.MIN_VALUE, -2147483647),
        new PointInt(-2147483646, -2147483645), new PointInt(-2147483644, -2147483643),
        new PointInt(-2147483642, -2147483641), new PointInt(-2147483642, 0), new PointInt(-2147483642, 21600)};

    static final int[] segmentKinds = new int[]{4, 24576, 32768, 3, 43520, 32768, 1, 43520, 32803};

    static final PointInt[] halfTurnPoints = new PointInt[]{new PointInt(10800, 0), new PointInt(0, 10800),
        new PointInt(10800, 21600), new PointInt(21600, 10800), new PointInt(Integer.MIN_VALUE, -2147483647)};

    /**
     * Eight records whose second field runs from 0x147 to 0x14E, the same kinds render matches,
     * one for each entry of defaultValues in the same order.
     */
    static final DefaultRecord[] parameters = new DefaultRecord[]{new DefaultRecord(0x2000, 0x147, 0, 0),
        new DefaultRecord(0x2000, 0x148, 0, 0), new DefaultRecord(0x2000, 0x149, 0, 0), new DefaultRecord(0x2000, 0x14A, 0, 0),
        new DefaultRecord(0x2000, 0x14B, 0, 0), new DefaultRecord(0x2000, 0x14C, 0, 0), new DefaultRecord(0x2000, 0x14D, 0, 0),
        new DefaultRecord(0x2000, 0x14E, 0, 0)};

    /**
     * One site spanning the whole 21600 square.
     */
    static final ConnectionSiteDef[] rectangles = new ConnectionSiteDef[]{new ConnectionSiteDef(0, 0, 21600, 21600)};

    /**
     * Values are in the order cd1, cd2, cd3, wd1 to wd5. The literal defaults in render repeat
     * these numbers, so an adjustment list that covers only some kinds keeps the default for the
     * rest.
     */
    private int[] defaultValues = new int[]{23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

    ArcShape2(ChartSpace canvas, float slotWidth, float slotHeight, ChartOptions pictureSize) {
        super(canvas, slotWidth, slotHeight, pictureSize);
    }

    @Override
    void render() throws Exception {
        // The casts truncate toward zero, so a frame at x 10.9 is drawn from 10.
        int left = (int) shape.getX();
        int top = (int) shape.getY();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        RectangleF2 rect = new RectangleF2(left, top, width, height);
        GraphicsState2 state = this.canvas.saveState();
        this.canvas.setOption(4, true);
        Iterable<ArcInfo> avLst = shape.geometry.adjustments;
        int cd1 = 23400;
        int cd2 = 24400;
        int cd3 = 25200;
        int wd1 = 21600;
        int wd2 = 25200;
        int wd3 = 4050;
        int wd4 = 23400;
        int wd5 = 4050;
        if (shape.geometry.adjustments.size() > 0) {
            // Each kind is tested on its own, so an unknown kind changes nothing, and if a kind
            // repeats the last entry wins.
            for (ArcInfo arg : avLst) {
                if (arg.getKind() == 0x147) {
                    cd1 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x148) {
                    cd2 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x149) {
                    cd3 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x14A) {
                    wd1 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x14B) {
                    wd2 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x14C) {
                    wd3 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x14D) {
                    wd4 = AngleConverter.fromAngle(arg.getValue());
                }
                if (arg.getKind() == 0x14E) {
                    wd5 = AngleConverter.fromAngle(arg.getValue());
                }
            }
            // The array is rebuilt only when at least one adjustment exists; otherwise it is
            // passed on as it stands.
            defaultValues = new int[]{cd1, cd2, cd3, wd1, wd2, wd3, wd4, wd5};
        }
        ChartModel geometry = new ChartModel(vertices, segmentKinds, parameters, defaultValues, rectangles, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE,
                halfTurnPoints);
        // The color is forced to white before PlotArea reads it through getColor.
        if (shape.getStyle().hasData())
            shape.getStyle().setColor(Color.getWhite());
        PlotArea root = new PlotArea(0x34, left, top, width, height, shape.getSize().getWidth(), shape.getSize().getHeight(), shape.getStyle().getColor(), geometry);
        root.setFormat(shape.getFormat());
        root.render(this.canvas, this.shape, rect);
        super.renderText();
        this.canvas.restore(state);
    }

}
