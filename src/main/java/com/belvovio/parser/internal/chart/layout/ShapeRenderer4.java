/*
 * Draws one preset shape on a chart canvas by combining fixed static geometry tables with three
 * adjustable values into a ChartGeometry, which a ShapeRenderer2 then paints. render reads the
 * shape's bounds, turns any arc adjustments into the three values, forces a white outline when the
 * border has data, draws the geometry, then draws the shape's text through the base class. The
 * canvas state is saved at the start of render and restored as its last step. The static tables
 * are shared by every instance; the only per-instance state is sizes, which render overwrites
 * whenever the shape has arcs.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.shape.layout.ms.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.shape.layout.ms.system.drawing.drawing2d.GraphicsState2;

/**
 * Only render is overridden here; the canvas and the shape read in render are not declared in this
 * class and come through ShapePainter.
 */
class ShapeRenderer4 extends ShapePainter {
    // Points
    final static PointInt[] anglePairs = new PointInt[]
            {
                    new PointInt(10800, -2147483552),
                    new PointInt(2700, -2147483560),
                    new PointInt(10800, 21600),
                    new PointInt(18900, -2147483560)
            };

    /**
     * The single bounds entry handed to every ChartGeometry this class builds; the field is static
     * and not final, so reassigning it would change what every instance draws.
     */
    static ShapeBounds2[] segmentBounds =
            new ShapeBounds2[]{new ShapeBounds2(-2147483643, -2147483564, -2147483632, -2147483555)};

    /**
     * The three adjustment values, filled in the slot order that arc ids 327, 328 and 329 select
     * in render. They start at the same defaults render falls back to, and render replaces the
     * array only when the shape has at least one arc, so with no arcs the current contents are
     * used unchanged.
     */
    private int[] sizes = new int[]{5400, 5400, 18900};

    /**
     * Rows passed unchanged to ChartGeometry together with pointTable, typeCodes and sizes; none
     * of them is interpreted in this class. The array reference is final but its elements are not,
     * and they are shared by all instances, so editing one alters every shape this class draws.
     */
    final static ShapeProperty opcodeTable[] =
            {
                    new ShapeProperty(24576, 1103, 1061, 0),
                    new ShapeProperty(8193, 327, 1, 3),
                    new ShapeProperty(24576, 1024, 1063, 0),
                    new ShapeProperty(8193, 327, 2, 3),
                    new ShapeProperty(40960, 1030, 0, 1072),
                    new ShapeProperty(8192, 327, 0, 0),
                    new ShapeProperty(24576, 1053, 1061, 0),
                    new ShapeProperty(24576, 1053, 1102, 0),
                    new ShapeProperty(8192, 327, 2700, 0),
                    new ShapeProperty(24576, 1081, 1102, 0),
                    new ShapeProperty(40960, 1033, 0, 1082),
                    new ShapeProperty(8192, 1063, 21600, 0),
                    new ShapeProperty(57345, 1086, 1086, 1071),
                    new ShapeProperty(24576, 1042, 1088, 0),
                    new ShapeProperty(32768, 21600, 0, 1025),
                    new ShapeProperty(32768, 21600, 0, 1027),
                    new ShapeProperty(32768, 21600, 0, 327),
                    new ShapeProperty(32768, 21600, 0, 1032),
                    new ShapeProperty(24576, 1036, 1061, 0),
                    new ShapeProperty(8192, 327, 900, 0),
                    new ShapeProperty(24576, 1031, 1093, 0),
                    new ShapeProperty(8192, 327, 1800, 0),
                    new ShapeProperty(24576, 1048, 1100, 0),
                    new ShapeProperty(8192, 327, 2700, 0),
                    new ShapeProperty(24576, 1097, 1102, 0),
                    new ShapeProperty(24576, 1048, 1061, 0),
                    new ShapeProperty(32768, 21600, 0, 1043),
                    new ShapeProperty(32768, 21600, 0, 1045),
                    new ShapeProperty(32768, 21600, 0, 1047),
                    new ShapeProperty(57345, 1069, 1069, 1071),
                    new ShapeProperty(8193, 1091, 2, 3),
                    new ShapeProperty(24576, 1053, 1094, 0),
                    new ShapeProperty(8193, 1092, 1, 3),
                    new ShapeProperty(32768, 21600, 0, 1056),
                    new ShapeProperty(32768, 21600, 0, 1054),
                    new ShapeProperty(24576, 1102, 1055, 0),
                    new ShapeProperty(8192, 1102, 0, 0),
                    new ShapeProperty(32768, 21600, 0, 1062),
                    new ShapeProperty(24576, 1102, 1103, 0),
                    new ShapeProperty(24577, 1064, 1065, 1),
                    new ShapeProperty(16385, 10800, 1066, 1),
                    new ShapeProperty(8192, 1067, 0, 1),
                    new ShapeProperty(24577, 1103, 1, 5400),
                    new ShapeProperty(32768, 1, 0, 1068),
                    new ShapeProperty(8193, 1025, 1, 10800),
                    new ShapeProperty(32768, 1, 0, 1070),
                    new ShapeProperty(8193, 327, 1, 10800),
                    new ShapeProperty(32769, 1, 1, 1103),
                    new ShapeProperty(24577, 1073, 1074, 1),
                    new ShapeProperty(24577, 1075, 1066, 1),
                    new ShapeProperty(40960, 1069, 0, 1076),
                    new ShapeProperty(32768, 10800, 0, 327),
                    new ShapeProperty(32768, 1, 0, 1077),
                    new ShapeProperty(8193, 1027, 1, 10800),
                    new ShapeProperty(57345, 1079, 1079, 1071),
                    new ShapeProperty(32768, 1, 0, 1080),
                    new ShapeProperty(8193, 1032, 1, 10800),
                    new ShapeProperty(24576, 1078, 1061, 0),
                    new ShapeProperty(24577, 1083, 1084, 1),
                    new ShapeProperty(24577, 1085, 1066, 1),
                    new ShapeProperty(40960, 1079, 0, 1069),
                    new ShapeProperty(32768, 10800, 0, 1032),
                    new ShapeProperty(32768, 1, 0, 1087),
                    new ShapeProperty(1, 2700, 1, 10800),
                    new ShapeProperty(8193, 1102, 1, 2),
                    new ShapeProperty(32768, 1, 0, 1090),
                    new ShapeProperty(8193, 1054, 1, 10800),
                    new ShapeProperty(8192, 327, 5400, 0),
                    new ShapeProperty(8192, 327, 21600, 0),
                    new ShapeProperty(24577, 1073, 1, -12),
                    new ShapeProperty(24577, 1073, 1095, 1),
                    new ShapeProperty(40960, 1089, 0, 1069),
                    new ShapeProperty(8193, 1043, 1, 10800),
                    new ShapeProperty(57345, 1098, 1098, 1071),
                    new ShapeProperty(32768, 1, 0, 1099),
                    new ShapeProperty(8193, 1047, 1, 10800),
                    new ShapeProperty(24577, 1101, 1066, -12),
                    new ShapeProperty(32768, 10800, 0, 1047),
                    new ShapeProperty(32768, 21600, 0, 328),
                    new ShapeProperty(32768, 21600, 0, 329),
                    new ShapeProperty(32768, 21600, 0, 1024),
                    new ShapeProperty(32768, 21600, 0, 1026),
                    new ShapeProperty(32768, 21600, 0, 1028),
                    new ShapeProperty(32768, 21600, 0, 1030),
                    new ShapeProperty(32768, 21600, 0, 1031),
                    new ShapeProperty(32768, 21600, 0, 1033),
                    new ShapeProperty(32768, 21600, 0, 1034),
                    new ShapeProperty(32768, 21600, 0, 1035),
                    new ShapeProperty(32768, 21600, 0, 1037),
                    new ShapeProperty(32768, 21600, 0, 1044),
                    new ShapeProperty(32768, 21600, 0, 1046),
                    new ShapeProperty(32768, 21600, 0, 1048),
                    new ShapeProperty(32768, 21600, 0, 1049),
                    new ShapeProperty(32768, 21600, 0, 1053),
                    new ShapeProperty(32768, 21600, 0, 1055),
                    new ShapeProperty(32768, 21600, 0, 1059),
                    new ShapeProperty(32768, 21600, 0, 1060)
            };

    /**
     * Passed with pointTable to ChartGeometry as is; like the other static tables it is shared by
     * every instance and every call to render.
     */
    final static int[] typeCodes =
            new int[]{8193, 2, 8193, 2, 24576, 32768, 8193, 2,
                    8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193,
                    2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768};

    /**
     * Path points handed to ChartGeometry unchanged on every render; this class never reads or
     * modifies them itself.
     */
    final static PointInt[] pointTable =
            new PointInt[]
                    {
                            new PointInt(0, -2147483568),
                            new PointInt(-2147483647, -2147483567),
                            new PointInt(-2147483645, -2147483566),
                            new PointInt(-2147483643, -2147483565),
                            new PointInt(-2147483643, -2147483564),
                            new PointInt(-2147483640, -2147483563),
                            new PointInt(-2147483643, -2147483562),
                            new PointInt(-2147483647, -2147483561),
                            new PointInt(0, 0),
                            new PointInt(2700, -2147483560),
                            new PointInt(0, -2147483568),
                            new PointInt(21600, -2147483568),
                            new PointInt(-2147483634, -2147483567),
                            new PointInt(-2147483633, -2147483566),
                            new PointInt(-2147483632, -2147483565),
                            new PointInt(-2147483632, -2147483564),
                            new PointInt(-2147483631, -2147483563),
                            new PointInt(-2147483632, -2147483562),
                            new PointInt(-2147483634, -2147483561),
                            new PointInt(21600, 0),
                            new PointInt(18900, -2147483560),
                            new PointInt(21600, -2147483568),
                            new PointInt(-2147483643, -2147483564),
                            new PointInt(-2147483629, -2147483559),
                            new PointInt(-2147483627, -2147483558),
                            new PointInt(-2147483625, -2147483557),
                            new PointInt(-2147483625, -2147483556),
                            new PointInt(-2147483643, -2147483564),
                            new PointInt(-2147483632, -2147483564),
                            new PointInt(-2147483622, -2147483559),
                            new PointInt(-2147483621, -2147483558),
                            new PointInt(-2147483620, -2147483557),
                            new PointInt(-2147483620, -2147483556),
                            new PointInt(-2147483632, -2147483564),
                            new PointInt(-2147483643, -2147483555),
                            new PointInt(-2147483618, -2147483554),
                            new PointInt(-2147483616, 21600),
                            new PointInt(10800, 21600),
                            new PointInt(-2147483615, 21600),
                            new PointInt(-2147483614, -2147483554),
                            new PointInt(-2147483632, -2147483555),
                            new PointInt(-2147483632, -2147483564),
                            new PointInt(-2147483614, -2147483553),
                            new PointInt(-2147483615, -2147483552),
                            new PointInt(10800, -2147483552),
                            new PointInt(-2147483616, -2147483552),
                            new PointInt(-2147483618, -2147483553),
                            new PointInt(-2147483643, -2147483564),
                            new PointInt(-2147483643, -2147483555)
                    };

    /**
     * Passes canvas, position and options straight to ShapePainter; no geometry is built until
     * render is called.
     */
    ShapeRenderer4(Canvas canvas, float left, float top, ChartOptions chartOptions) {
        super(canvas, left, top, chartOptions);
    }

    @Override
    void render() throws Exception {
        // The float bounds are cast to int, which truncates toward zero, so a left of 12.8 becomes
        // 12 and a width of 99.9 becomes 99; these same whole numbers feed both r and
        // ShapeRenderer2.
        int left = (int) shape.getLeft();
        int top = (int) shape.getTop();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        RectangleF2 r = new RectangleF2(left, top, width, height);
        // The saved state is restored only after the text is drawn, so the flag set next stays in
        // force for both the geometry and the text and is undone before render returns.
        GraphicsState2 state = canvas.saveState();
        canvas.setFlag(4, true);
        // The locals start at the same defaults as sizes, so any case or id combination that no
        // branch below handles yields 5400, 5400, 18900.
        int a0 = 5400, a1 = 5400, a2 = 18900;
        // With no arcs the switch is skipped and sizes keeps whatever it currently holds rather
        // than being reset to defaults.
        if (shape.path.arcs.size() > 0) {
            switch (shape.path.arcs.size()) {
                case 1:

                    // A single arc is placed by its id: 327 fills the first slot, 328 the second,
                    // and every other id, not only 329, the third, while the other two slots keep
                    // their defaults. For example, one arc with id 328 gives the first and third
                    // values 5400 and 18900 and the converted value in the middle.
                    if (shape.path.arcs.get(0).getId() == 327) {
                        // Every arc value goes through AngleConverter.convertAngle before use, so
                        // sizes never holds a raw arc value.
                        a0 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                        a1 = 5400;
                        a2 = 18900;
                    } else if (shape.path.arcs.get(0).getId() == 328) {
                        a0 = 5400;
                        a1 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                        a2 = 18900;
                    } else {
                        a0 = 5400;
                        a1 = 5400;
                        a2 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                    }
                    break;
                // Two arcs must come in ascending id order; any other pair matches no branch and
                // leaves all three values at their defaults.
                case 2:

                    // Each matching pair fills the two slots named by its ids and leaves the
                    // remaining slot at its default, so 327 with 329 leaves the middle value at
                    // 5400.
                    if (shape.path.arcs.get(0).getId() == 327 && shape.path.arcs.get(1).getId() == 328) {
                        a0 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                        a1 = AngleConverter.convertAngle(shape.path.arcs.get(1).getValue());
                        a2 = 18900;
                    } else if (shape.path.arcs.get(0).getId() == 327 && shape.path.arcs.get(1).getId() == 329) {
                        a0 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                        a1 = 5400;
                        a2 = AngleConverter.convertAngle(shape.path.arcs.get(1).getValue());
                    } else if (shape.path.arcs.get(0).getId() == 328 && shape.path.arcs.get(1).getId() == 329) {
                        a0 = 5400;
                        a1 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                        a2 = AngleConverter.convertAngle(shape.path.arcs.get(1).getValue());
                    }
                    break;
                case 3:

                    // Three arcs are taken by position, not by id: whatever their ids, the first,
                    // second and third arcs in the list fill the slots in that order.
                    a0 = AngleConverter.convertAngle(shape.path.arcs.get(0).getValue());
                    a1 = AngleConverter.convertAngle(shape.path.arcs.get(1).getValue());
                    a2 = AngleConverter.convertAngle(shape.path.arcs.get(2).getValue());
                    break;
                // Four or more arcs are ignored entirely and all three slots fall back to
                // defaults, so sizes becomes 5400, 5400, 18900 even if an earlier render had
                // stored other values.
                default:
                    a0 = 5400;
                    a1 = 5400;
                    a2 = 18900;
                    break;
            }
            // A new array is assigned rather than the old one edited, so a ChartGeometry built by
            // an earlier render keeps the values it was given.
            sizes = new int[]{a0, a1, a2};
        }
        // The geometry is rebuilt on every call from the static tables and the current sizes; the
        // numeric arguments that follow segmentBounds are constants for this shape and are passed
        // as given.
        ChartGeometry geometry = new ChartGeometry(pointTable, typeCodes, opcodeTable, sizes, segmentBounds, 21600, 21600, 10800, 10800, anglePairs);
        // The color is overwritten on the shape's own border, not on a copy made here, so it stays
        // white after render returns and is the value read a few lines below for ShapeRenderer2.
        if (shape.getBorder().hasData()) {
            shape.getBorder().setColor(Color.getWhite());
        }
        // ShapeRenderer2 performs the actual drawing; it receives the truncated bounds, the
        // shape's left and top margins, the border color set above and the geometry, with 107
        // passed as given.
        ShapeRenderer2 plotArea = new ShapeRenderer2(
                107,
                left,
                top,
                width, height,
                shape.getMargins().getLeft(),
                shape.getMargins().getTop(),
                shape.getBorder().getColor(),
                geometry);
        plotArea.setStyle(shape.getStyle());
        // draw receives both the shape and r, the rectangle built from the same truncated bounds
        // given to the constructor above.
        plotArea.draw(canvas, shape, r);
        // Text is drawn after the geometry and before the canvas state is restored, so it is
        // painted over the shape and still under the flag set at the start of render.
        super.renderText();
        canvas.restoreState(state);
    }
}
