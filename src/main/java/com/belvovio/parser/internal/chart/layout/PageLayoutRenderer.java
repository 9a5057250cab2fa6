/*
 * Draws one shape by building a ChartGeometry from fixed point, segment-flag, formula and bounds
 * tables, plus a two-entry adjust array, and passing it to ShapeRenderer2 on the shared canvas.
 * render reads the shape's position and size, saves the canvas state, works out the adjust pair
 * from the shape's adjustments, builds the geometry, gives an empty fill a white colour, draws,
 * lets the base class draw the text and then restores the state. pageSize is per-instance state
 * that render replaces whenever the shape carries any adjustments, so a later render without
 * adjustments reuses the last pair.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shapes.drawing.graphics.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.graphics.geometry.state.GraphicsState2;

class PageLayoutRenderer extends ShapeBase
{
    /**
     * Path points in the 21600 by 21600 space that render declares to ChartGeometry. The table is
     * static and shared by every instance, and it is handed over unchanged together with
     * segmentFlags. The trailing entries at the bottom of the int range are part of the table and
     * must keep their place.
     */
    static final PointInt[] anchorPoints = new PointInt[] {
		new PointInt(1930, 7160),
		new PointInt(1530, 4490),
		new PointInt(3400, 1970),
		new PointInt(5270, 1970),
		new PointInt(5860, 1950),
		new PointInt(6470, 2210),
		new PointInt(6970, 2600),
		new PointInt(7450, 1390),
		new PointInt(8340, 650),
		new PointInt(9340, 650),
		new PointInt(10004, 690),
		new PointInt(10710, 1050),
		new PointInt(11210, 1700),
		new PointInt(11570, 630),
		new PointInt(12330, 0),
		new PointInt(13150, 0),
		new PointInt(13840, 0),
		new PointInt(14470, 460),
		new PointInt(14870, 1160),
		new PointInt(15330, 440),
		new PointInt(16020, 0),
		new PointInt(16740, 0),
		new PointInt(17910, 0),
		new PointInt(18900, 1130),
		new PointInt(19110, 2710),
		new PointInt(20240, 3150),
		new PointInt(21060, 4580),
		new PointInt(21060, 6220),
		new PointInt(21060, 6720),
		new PointInt(21000, 7200),
		new PointInt(20830, 7660),
		new PointInt(21310, 8460),
		new PointInt(21600, 9450),
		new PointInt(21600, 10460),
		new PointInt(21600, 12750),
		new PointInt(20310, 14680),
		new PointInt(18650, 15010),
		new PointInt(18650, 17200),
		new PointInt(17370, 18920),
		new PointInt(15770, 18920),
		new PointInt(15220, 18920),
		new PointInt(14700, 18710),
		new PointInt(14240, 18310),
		new PointInt(13820, 20240),
		new PointInt(12490, 21600),
		new PointInt(11000, 21600),
		new PointInt(9890, 21600),
		new PointInt(8840, 20790),
		new PointInt(8210, 19510),
		new PointInt(7620, 20000),
		new PointInt(7930, 20290),
		new PointInt(6240, 20290),
		new PointInt(4850, 20290),
		new PointInt(3570, 19280),
		new PointInt(2900, 17640),
		new PointInt(1300, 17600),
		new PointInt(480, 16300),
		new PointInt(480, 14660),
		new PointInt(480, 13900),
		new PointInt(690, 13210),
		new PointInt(1070, 12640),
		new PointInt(380, 12160),
		new PointInt(0, 11210),
		new PointInt(0, 10120),
		new PointInt(0, 8590),
		new PointInt(840, 7330),
		new PointInt(1930, 7160),
		new PointInt(1930, 7160),
		new PointInt(1950, 7410),
		new PointInt(2040, 7690),
		new PointInt(2090, 7920),
		new PointInt(6970, 2600),
		new PointInt(7200, 2790),
		new PointInt(7480, 3050),
		new PointInt(7670, 3310),
		new PointInt(11210, 1700),
		new PointInt(11130, 1910),
		new PointInt(11080, 2160),
		new PointInt(11030, 2400),
		new PointInt(14870, 1160),
		new PointInt(14720, 1400),
		new PointInt(14640, 1720),
		new PointInt(14540, 2010),
		new PointInt(19110, 2710),
		new PointInt(19130, 2890),
		new PointInt(19230, 3290),
		new PointInt(19190, 3380),
		new PointInt(20830, 7660),
		new PointInt(20660, 8170),
		new PointInt(20430, 8620),
		new PointInt(20110, 8990),
		new PointInt(18660, 15010),
		new PointInt(18740, 14200),
		new PointInt(18280, 12200),
		new PointInt(17000, 11450),
		new PointInt(14240, 18310),
		new PointInt(14320, 17980),
		new PointInt(14350, 17680),
		new PointInt(14370, 17360),
		new PointInt(8220, 19510),
		new PointInt(8060, 19250),
		new PointInt(7960, 18950),
		new PointInt(7860, 18640),
		new PointInt(2900, 17640),
		new PointInt(3090, 17600),
		new PointInt(3280, 17540),
		new PointInt(3460, 17450),
		new PointInt(1070, 12640),
		new PointInt(1400, 12900),
		new PointInt(1780, 13130),
		new PointInt(2330, 13040),
		new PointInt(Integer.MIN_VALUE, -2147483647),
		new PointInt(-2147483646, -2147483645),
		new PointInt(-2147483644, -2147483643),
		new PointInt(-2147483642, -2147483641),
		new PointInt(-2147483640, -2147483639),
		new PointInt(-2147483638, -2147483637)
    };

    /**
     * Passed to ChartGeometry next to anchorPoints without change: one leading value, one pair
     * starting 24576, twenty-one identical pairs, then three triples.
     */
    static final int[] segmentFlags = new int[] {
		8214,
		24576, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		8193, 32768,
		46338, 24576, 32768,
		46338, 24576, 32768,
		46338, 24576, 32768
    };

    /**
     * Last ChartGeometry argument; three of the points lie on an edge of the 21600 square and the
     * first lies just inside its top edge.
     */
    static final PointInt[] altAnchorPoints = new PointInt[] {new PointInt(10800, 1220),
		new PointInt(50, 10800),
		new PointInt(10800, 21600),
		new PointInt(21600, 10800),
		new PointInt(-2147483624, -2147483623)
    };

    /**
     * Twenty-six formula entries for ChartGeometry; 327 and 328 appear here as operands, the same
     * ids render looks for among the shape's adjustments.
     */
    static final ShapeProperty[] shapeSpecs = new ShapeProperty[] {
		new ShapeProperty(16384, 9000, 1036, 0),
		new ShapeProperty(16384, 9000, 1037, 0),
		new ShapeProperty(16384, 12600, 1036, 0),
		new ShapeProperty(16384, 12600, 1037, 0),
		new ShapeProperty(16384, 9600, 1038, 0),
		new ShapeProperty(16384, 9600, 1039, 0),
		new ShapeProperty(16384, 12000, 1038, 0),
		new ShapeProperty(16384, 12000, 1039, 0),
		new ShapeProperty(8192, 327, 0, 600),
		new ShapeProperty(8192, 328, 0, 600),
		new ShapeProperty(8192, 327, 600, 0),
		new ShapeProperty(8192, 328, 600, 0),
		new ShapeProperty(57355, 1040, 1046, 1047),
		new ShapeProperty(57356, 1040, 1046, 1047),
		new ShapeProperty(57355, 1041, 1046, 1047),
		new ShapeProperty(57356, 1041, 1046, 1047),
		new ShapeProperty(8192, 1043, 12600, 0),
		new ShapeProperty(8192, 1042, 15600, 0),
		new ShapeProperty(8193, 1043, 2, 0),
		new ShapeProperty(8193, 1044, 1, 3),
		new ShapeProperty(8192, 1045, 0, 17400),
		new ShapeProperty(24704, 1046, 1047, 0),
		new ShapeProperty(8192, 327, 0, 10800),
		new ShapeProperty(8192, 328, 0, 10800),
		new ShapeProperty(8192, 327, 0, 0),
		new ShapeProperty(8192, 328, 0, 0)
    };

    /**
     * Starts as the same default pair that render falls back to; render assigns a new array here
     * whenever adjustments are present.
     */
    private int[] pageSize = new int[] { 1350, 25920 };

    /**
     * A single rectangle from (3000, 3320) to (17110, 17330), in the same 21600 space as the point
     * tables.
     */
    static final ShapeBounds2[] pageBounds = new ShapeBounds2[] {
            new ShapeBounds2(new PointInt(3000, 3320),
			    new PointInt(17110, 17330))
    };

    /**
     * Only forwards to ShapeBase; all drawing work waits until render.
     */
    PageLayoutRenderer(Canvas canvas, float x, float y, ShapeStyle2 shape)
    {
        super(canvas, x, y, shape);
    }

    @Override
    void render() throws Exception
    {
        // The int casts drop any fraction (10.7 becomes 10), so bounds and ShapeRenderer2 both
        // receive whole-number values.
        int x = (int)this.shape.getX();
        int y = (int)this.shape.getY();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();

        RectangleF2 bounds = new RectangleF2(x, y, width, height);

        // Saved before setMode so that the restoreState call at the end also undoes the mode
        // change.
        GraphicsState2 savedState = this.canvas.saveState();

        this.canvas.setMode(4, true);

        // Both keep the default pair when no branch below matches, and that pair is written to
        // pageSize.
        int widthPixels = 1350;
        int heightPixels = 25920;

        // Adjust values 327/328 override the defaults (1350, 25920); any other combination falls back to them
        if (this.shape.adjustments.values.size() > 0)
        {
            // The ids are matched by position. Example: one adjustment with id 328 and value v
            // gives (1350, toInt(v)); two adjustments 327 then 329 give (toInt(first), 25920); 328
            // followed by 327 matches no branch and keeps the defaults.
            switch (this.shape.adjustments.values.size())
            {
                case 1:
                {
                    // A single adjustment with an id other than 327 or 328 leaves both defaults in
                    // place, and they are still written to pageSize below.
                    if (this.shape.adjustments.values.get(0).getId() == 327)
                    {
                        widthPixels = AngleConverter.toInt(this.shape.adjustments.values.get(0).getValue());
                        heightPixels = 25920;
                    }
                    else if (this.shape.adjustments.values.get(0).getId() == 328)
                    {
                        widthPixels = 1350;
                        heightPixels = AngleConverter.toInt(this.shape.adjustments.values.get(0).getValue());
                    }

                    break;
                }

                case 2:
                {
                    if (this.shape.adjustments.values.get(0).getId() == 327 && this.shape.adjustments.values.get(1).getId() == 328)
                    {
                        widthPixels = AngleConverter.toInt(this.shape.adjustments.values.get(0).getValue());
                        heightPixels = AngleConverter.toInt(this.shape.adjustments.values.get(1).getValue());
                    }
                    else if (this.shape.adjustments.values.get(0).getId() == 327 && this.shape.adjustments.values.get(1).getId() == 329)
                    {
                        widthPixels = AngleConverter.toInt(this.shape.adjustments.values.get(0).getValue());
                        heightPixels = 25920;
                    }
                    else if (this.shape.adjustments.values.get(0).getId() == 328 && this.shape.adjustments.values.get(1).getId() == 329)
                    {
                        widthPixels = 1350;
                        heightPixels = AngleConverter.toInt(this.shape.adjustments.values.get(0).getValue());
                    }
   
                    break;
                }

                // Three or more adjustments always reset to the defaults, whatever their ids.
                default:
                {
                    widthPixels = 1350;
                    heightPixels = 25920;

                    break;
                }
            }

            // Reached only when at least one adjustment exists; with none, pageSize keeps whatever
            // an earlier render or the field initializer left.
            this.pageSize = new int[] {widthPixels, heightPixels};
        }

        // The 21600 extents match the coordinate range of anchorPoints, altAnchorPoints and
        // pageBounds, so the geometry scales from that square onto the shape's width and height.
        ChartGeometry geometry = new ChartGeometry(
            anchorPoints, segmentFlags, shapeSpecs, this.pageSize, pageBounds, 21600, 21600, 
            Integer.MIN_VALUE, Integer.MIN_VALUE, altAnchorPoints);

        // This writes white into the shape's own fill, so the change stays on the shape after this
        // render returns.
        if (this.shape.getFill().isEmpty())
            this.shape.getFill().setColor(Color.getWhite());

        // The fill colour is read only after the default above, so a shape that had an empty fill
        // is drawn with white.
        ShapeRenderer2 shapeRenderer = new ShapeRenderer2(106, x, y, width, height,
            this.shape.getStroke().getColor(), this.shape.getStroke().getWidth(), this.shape.getFill().getColor(), 
            geometry);

        // Copied before draw so the renderer sees the shape's properties when it draws.
        shapeRenderer.setProperties(this.shape.getProperties());

        shapeRenderer.draw(this.canvas, this.shape, bounds);

        // Text is drawn after the shape so it lies on top, and it is drawn while the mode set
        // above is still active.
        super.renderText();

        // Puts back the state saved at the start, so later drawing on the shared canvas does not
        // inherit this shape's mode.
        this.canvas.restoreState(savedState);
    }
}
