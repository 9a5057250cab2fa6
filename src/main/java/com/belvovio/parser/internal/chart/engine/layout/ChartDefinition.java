/*
 * Holds one chart's settings and owned parts, and lays the chart out and draws it onto a Canvas.
 * Both constructors go through setup, which builds the plot area at 480 by 288, five LabelStyle
 * objects, and the legend, title, series, label and table objects, each owned by this instance.
 * Many accessors come in pairs over one field: a package one returns the concrete type and an
 * @Override one returns the interface type. Drawing through aq or ap rebuilds canvas, runs a
 * one-time preparation by ExtendedChartLayout or PointIndexFactory unless prepared is true, then
 * draws on the Canvas given to a(Canvas). dispose releases the owned parts once, guarded by the
 * disposed flag.
 */
package com.belvovio.parser.internal.chart.engine.layout;

import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.PivotTableRegistry;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.model.graphics.GraphicsPath2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.model.graphics.GraphicsState2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.model.graphics.Matrix2;

import java.util.Iterator;
import java.util.List;

class ChartDefinition implements IChartDefinition
{
    /**
     * Canvas that aq, ap and the private drawing helpers paint on; it is never created here, so
     * a(Canvas) must be called before drawing or the first renderContext.h() call fails.
     */
    private Canvas renderContext;
    private LabelStyle categoryAxis;
    private LabelStyle valueAxis;
    private LabelStyle secondaryAxis;
    private LabelStyle secondaryValueAxis;
    private ChartLegend legend;
    /**
     * Type code read by ad, aF, aG and initCanvas; i(int) stores any value without checks, and
     * setup starts it at 14.
     */
    private int chartType;
    private SeriesCollection series;
    private BarRenderer plotArea;
    private BarRenderer secondaryArea;
    private ChartTitle chartTitle;
    private boolean legendVisible;
    private boolean labelsVisible;
    private boolean gridVisible;
    private ChartRenderContext dataLabels;
    private LabelStyle seriesAxis;
    /**
     * Bar width, overlap and series gap only change through setters c, d and e, which enforce
     * 20..2000, 0..500 and 0..500.
     */
    private int barWidth;
    private int overlap;
    private int seriesGap;
    private int margin;
    private int labelOffset;
    private int scale;
    private AxisLabels categoryLabels;
    private AxisLabels valueLabels;
    private AxisLabels seriesLabels;
    private ChartDataTable dataTable;
    private boolean autoTitle;
    private boolean smoothing;
    private boolean autoFit;
    private boolean invertIfNegative;
    private SubChartCollection subCharts;
    private String title;
    private int scaleMode;
    private RenderContext2 colorPalette;
    private int sortOrder;
    private int index;
    private ChartFormat chartFormat;
    /**
     * Default returned by ac until a(String) replaces it.
     */
    private String seriesName = "Other";
    private LegendEntries legendEntries;
    private int seriesIndex = 0;
    private int categoryIndex = 0;
    private int pointIndex = 0;
    private RectangleF2 bounds;
    private float rotation = 0f;
    boolean needsRefresh = false;
    ChartCanvas canvas = null;
    SeriesCollection overlays;
    ChartData chartData = null;
    Color[] palette = null;
    private boolean visible = true;
    boolean layoutDirty = false;
    LabelStyle floorAxis;
    double scaleX;
    double scaleY;
    /**
     * Rectangle stored by a(int, int, int, int) and rescaled by al; nothing here checks it against
     * the chart extent.
     */
    int plotLeft;
    int plotTop;
    int plotWidth;
    int plotHeight;
    /**
     * True only while ap runs the type-specific b step; av reports it.
     */
    private boolean rendering = false;
    Bounds emptyBounds = Bounds.a();
    /**
     * When true, ap and aq skip the one-time a(this) preparation; nothing in this class sets it.
     */
    boolean prepared = false;
    private boolean updating = false;
    private ImageOrPrintOptions imageOptions = new ImageOrPrintOptions();
    private boolean printing = false;
    private boolean locked = false;
    /**
     * ax and ay use customWidth and customHeight only after o(int) or p(int) has set the matching
     * flag; the flags are never cleared here.
     */
    private int customWidth = 0;
    private int customHeight = 0;
    boolean customWidthSet = false;
    boolean customHeightSet = false;
    private int zOrder = 0;
    private boolean enabled = true;
    private boolean hidden = false;
    private Chart sourceChart;
    private boolean autoLayout = false;
    private boolean disposed = false;
    /**
     * scaleFactorX and scaleFactorY start at 1 and change only through b(float) and c(float).
     */
    private float scaleFactorX = 1f;
    private float scaleFactorY = 1f;
    private char separator = ',';

    public ChartDefinition(Font2 font, Color color)
    {
        setup(font, color);
    }

    public ChartDefinition()
    {
        setup(null, Color.getEmpty());
    }

    /**
     * Shared constructor body; the no-argument constructor passes a null font, which reaches
     * plotArea.b unchanged, and an empty color.
     */
    private void setup(Font2 font, Color color)
    {
        scaleMode = 2;
        colorPalette = new RenderContext2(this);
        plotArea = new BarRenderer(this, this, 0, 0);
        plotArea.c(480);
        plotArea.d(288);
        plotArea.H().k().b(1d);
        plotArea.f();
        plotArea.b(font);
        // An empty color leaves the plot area's color alone; only a non-empty one goes to
        // plotArea.a.
        if (!color.isEmpty())
        {
            plotArea.a(color);
        }
        categoryAxis = new LabelStyle(this, 0);
        valueAxis = new LabelStyle(this, 2);
        // valueAxis, secondaryValueAxis and seriesAxis get d(false) right after creation, while
        // categoryAxis and secondaryAxis keep their constructed state.
        valueAxis.d(false);
        secondaryAxis = new LabelStyle(this, 1);
        secondaryValueAxis = new LabelStyle(this, 3);
        secondaryValueAxis.d(false);
        seriesAxis = new LabelStyle(this, 4);
        seriesAxis.d(false);
        chartTitle = new ChartTitle(this);
        legendVisible = false;
        labelsVisible = true;
        gridVisible = true;
        dataLabels = new ChartRenderContext(this, this, 10);
        series = new SeriesCollection(this);
        secondaryArea = new BarRenderer(this, this, 1, 1);
        legend = new ChartLegend(this, this, 8, 10);
        // Starting values: type 14, bar width 100, overlap and series gap 150, scale 100, margin
        // 15, label offset 20; the width, overlap and gap defaults lie inside the ranges the
        // setters enforce.
        chartType = 14;
        barWidth = 100;
        overlap = 150;
        seriesGap = 150;
        scale = 100;
        margin = 15;
        labelOffset = 20;
        categoryLabels = new AxisLabels(this);
        valueLabels = new AxisLabels(this);
        seriesLabels = new AxisLabels(this);
        dataTable = new ChartDataTable(this);
        legendEntries = new LegendEntries(this);
        autoTitle = false;
        smoothing = true;
        autoFit = true;
        invertIfNegative = false;
        subCharts = new SubChartCollection();
        chartFormat = new ChartFormat();
    }

    /**
     * Returns plotArea.i() but substitutes 1 for zero, so al never divides by zero; negative
     * values pass through unchanged.
     */
    int c() throws Exception
    {
        if (plotArea.i() == 0)
        {
            return 1;
        }
        
        return plotArea.i();
    }

    int d() throws Exception
    {
        if (plotArea.j() == 0)
        {
            return 1;
        }
        
        return plotArea.j();
    }

    /**
     * a() and b() serve as the chart's extent in al, V, ao, ax, az and the clamping methods; both
     * never return zero.
     */
    @Override
    public int a() throws Exception
    {
        return c();
    }

    @Override
    public int b() throws Exception
    {
        return d();
    }

    /**
     * e() and g() (sortOrder and index) feed the Matrix2 that a parent's renderSubCharts applies
     * before drawing this chart.
     */
    public int e()
    {
        return sortOrder;
    }

    @Override
    public void a(int value)
    {
        sortOrder = value;
    }

    public int g()
    {
        return index;
    }

    @Override
    public void b(int value)
    {
        index = value;
    }

    /**
     * The package accessor i() returns the concrete LabelStyle for code in this package, while f()
     * exposes the same object through ILabelStyle; the later pairs follow the same pattern.
     */
    LabelStyle i()
    {
        return categoryAxis;
    }

    @Override
    public ILabelStyle f()
    {
        return categoryAxis;
    }

    LabelStyle k()
    {
        return valueAxis;
    }

    @Override
    public ILabelStyle h()
    {
        return valueAxis;
    }

    BarRenderer m()
    {
        return plotArea;
    }

    @Override
    public IBarRenderer j()
    {
        return plotArea;
    }

    ChartTitle n()
    {
        return chartTitle;
    }

    @Override
    public IChartTitle l()
    {
        return chartTitle;
    }

    public int o()
    {
        return barWidth;
    }

    /**
     * A value outside 20..2000 is dropped without error; for example c(10) leaves barWidth at its
     * previous value, 100 after setup.
     */
    @Override
    public void c(int value)
    {
        if ((value >= 20) && (value <= 2000))
        {
            barWidth = value;
        }
    }

    public int p()
    {
        return overlap;
    }

    /**
     * Range 0..500 inclusive; out-of-range values are ignored, with no error and no change.
     */
    @Override
    public void d(int value)
    {
        if ((value >= 0) && (value <= 500))
        {
            overlap = value;
        }
    }

    public int q()
    {
        return seriesGap;
    }

    /**
     * Unlike d, an accepted value also goes to every element of series through ChartPoint.e; a
     * rejected value changes neither the field nor the series.
     */
    @Override
    public void e(int value)
    {
        if ((value >= 0) && (value <= 500))
        {
            seriesGap = value;

            // Each element is cast to ChartPoint, so the series collection is expected to hold
            // only ChartPoint items.
            Iterator iterator = series.iterator();
            while (iterator.hasNext())
            {
                ((ChartPoint) iterator.next()).e(value);
            }
        }
    }

    public int r()
    {
        return margin;
    }

    /**
     * margin, scale and labelOffset setters accept any int, with no range check.
     */
    @Override
    public void f(int value)
    {
        margin = value;
    }

    public int s()
    {
        return scale;
    }

    @Override
    public void g(int value)
    {
        scale = value;
    }

    public boolean u()
    {
        return autoFit;
    }

    @Override
    public void a(boolean value)
    {
        autoFit = value;
    }

    @Override
    public void b(boolean value)
    {
        smoothing = value;
    }

    ChartDataTable v()
    {
        return dataTable;
    }

    @Override
    public IChartDataTable t()
    {
        return dataTable;
    }

    public boolean w()
    {
        return legendVisible;
    }

    @Override
    public void c(boolean value)
    {
        legendVisible = value;
    }

    public boolean x()
    {
        return labelsVisible;
    }

    @Override
    public void d(boolean value)
    {
        labelsVisible = value;
    }

    public boolean z()
    {
        return gridVisible;
    }

    @Override
    public void e(boolean value)
    {
        gridVisible = value;
    }

    ChartRenderContext B()
    {
        return dataLabels;
    }

    @Override
    public IChartRenderContext y()
    {
        return dataLabels;
    }

    SeriesCollection D()
    {
        return series;
    }

    @Override
    public ISeriesCollection A()
    {
        return series;
    }

    BarRenderer E()
    {
        return secondaryArea;
    }

    @Override
    public IBarRenderer C()
    {
        return secondaryArea;
    }

    public boolean G()
    {
        return invertIfNegative;
    }

    @Override
    public void f(boolean value)
    {
        invertIfNegative = value;
    }

    public int I()
    {
        return labelOffset;
    }

    @Override
    public void h(int value)
    {
        labelOffset = value;
    }

    LabelStyle K()
    {
        return secondaryAxis;
    }

    @Override
    public ILabelStyle F()
    {
        return secondaryAxis;
    }

    LabelStyle N()
    {
        return secondaryValueAxis;
    }

    @Override
    public ILabelStyle H()
    {
        return secondaryValueAxis;
    }

    LabelStyle S()
    {
        return seriesAxis;
    }

    @Override
    public ILabelStyle J()
    {
        return seriesAxis;
    }

    ChartLegend T()
    {
        return legend;
    }

    @Override
    public IChartLegend L()
    {
        return legend;
    }

    @Override
    public int M()
    {
        return chartType;
    }

    @Override
    public void i(int value)
    {
        chartType = value;
    }

    AxisLabels W()
    {
        return categoryLabels;
    }

    @Override
    public IAxisLabels O()
    {
        return categoryLabels;
    }

    AxisLabels X()
    {
        return valueLabels;
    }

    @Override
    public IAxisLabels Q()
    {
        return valueLabels;
    }

    AxisLabels Z()
    {
        return seriesLabels;
    }

    @Override
    public IAxisLabels P()
    {
        return seriesLabels;
    }

    @Override
    public boolean U()
    {
        return autoTitle;
    }

    @Override
    public void h(boolean value)
    {
        autoTitle = value;
    }

    public String aa()
    {
        return title;
    }

    @Override
    public void b(String value)
    {
        title = value;
    }

    @Override
    public ISubChartCollection Y()
    {
        return subCharts;
    }

    @Override
    public int R()
    {
        return scaleMode;
    }

    @Override
    public void j(int value)
    {
        scaleMode = value;
    }

    RenderContext2 ab()
    {
        return colorPalette;
    }

    /**
     * Hands the slice (startIndex, count) and the property list to the object returned by
     * colorPalette.a(); nothing here checks the arguments.
     */
    @Override
    public void a(Color[] colors, int startIndex, int count, List properties)
    {
        colorPalette.a().a(colors, startIndex, count, properties);
    }

    public String ac()
    {
        return seriesName;
    }

    @Override
    public void a(String value)
    {
        seriesName = value;
    }

    // Chart types laid out by ExtendedChartLayout instead of PointIndexFactory.
    boolean ad()
    {
        // Codes 69 to 72 are also in aG's list, so those four types count in both groups.
        switch (M())
        {
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 43:
            case 45:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    LegendEntries ae()
    {
        return legendEntries;
    }

    public Font2 af()
    {
        return plotArea.d();
    }

    Color ag()
    {
        return plotArea.f();
    }

    int ah()
    {
        return seriesIndex;
    }

    void k(int value)
    {
        seriesIndex = value;
    }

    int ai()
    {
        return categoryIndex;
    }

    void l(int value)
    {
        categoryIndex = value;
    }

    int aj()
    {
        return pointIndex;
    }

    void m(int value)
    {
        pointIndex = value;
    }

    void a(RectangleF2 value)
    {
        bounds = value;
    }

    float ak()
    {
        return rotation;
    }

    void a(float value)
    {
        rotation = value;
    }

    /**
     * Rescales the plot rectangle to 4000 units per full extent, rounding by adding 0.5 before
     * truncating; with a() = 480, plotLeft 120 gives 120*4000/480 + 0.5 = 1000.5, stored as 1000,
     * and plotWidth 240 gives 2000.
     */
    Bounds al() throws Exception
    {
        a();
        return new Bounds((int)(((plotLeft * 4000f) / (float) a()) + 0.5), (int)(((plotTop * 4000f) / (float) b()) + 0.5), (int)(((plotWidth * 4000f) / (float) a()) + 0.5), (int)(((plotHeight * 4000f) / (float) b()) + 0.5));
    }

    void a(int left, int top, int width, int height)
    {
        plotLeft = left;
        plotTop = top;
        plotWidth = width;
        plotHeight = height;
    }

    public boolean am()
    {
        return visible;
    }

    @Override
    public void i(boolean value)
    {
        visible = value;
    }

    /**
     * When m().H().g() is true, the extent grows by an amount taken from m().H().m(): any value
     * strictly between 0 and 1 counts as 1, and others go through MathUtil.a; an extent of 480 by
     * 288 with 0.5 gives 481 by 289.
     */
    @Override
    public LayoutBounds V() throws Exception
    {
        m().H().r();
        if (m().H().g())
        {
            double d = m().H().m();
            int extra = d > 0d && d < 1d ? 1 : MathUtil.a(d);
            return new LayoutBounds(a() + extra, b() + extra);
        }
        return new LayoutBounds(a(), b());
    }

    /**
     * The offset is (int)m().H().m() / 2 in integer math, so 3.7 becomes 3 / 2 = 1; width and
     * height are c() and d() without any reduction for that offset.
     */
    Bounds ao() throws Exception
    {
        m().H().r();
        int margin = (int)m().H().m() / 2;
        return new Bounds(margin, margin, c(), d());
    }

    /**
     * Copies the Bounds into a RectangleF2, clamps it through the one-element array, then writes
     * each float back via MathUtil.c, so the caller's bounds[0] is updated in place.
     */
    void a(Bounds[] bounds) throws Exception
    {
        RectangleF2 rect = new RectangleF2(bounds[0].c(), bounds[0].d(), bounds[0].e(), bounds[0].f());
        RectangleF2[] rectRef = new RectangleF2[] { rect };

        a(rectRef);

        RectangleF2 target = rectRef[0];
        bounds[0].a(MathUtil.c((double) target.f()));
        bounds[0].b(MathUtil.c((double) target.g()));
        bounds[0].c(MathUtil.c((double) target.h()));
        bounds[0].d(MathUtil.c((double) target.i()));
    }

    /**
     * Shifts the rectangle without resizing it: a negative f() or g() becomes 0, and when l()
     * exceeds a() (or m() exceeds b()) the origin is set to a() minus h() (or b() minus i()). With
     * a() 480, f() 450 and h() 60, l() 510 is past 480, so f() becomes 420; if h() is larger than
     * a(), the origin ends up negative.
     */
    void a(RectangleF2[] bounds) throws Exception
    {
        if (bounds[0].f() < 0f)
        {
            bounds[0].a(0f);
        }
        if (bounds[0].g() < 0f)
        {
            bounds[0].b(0f);
        }
        if (bounds[0].l() > a())
        {
            bounds[0].a(a() - bounds[0].h());
        }
        if (bounds[0].m() > b())
        {
            bounds[0].b(b() - bounds[0].i());
        }
    }

    /**
     * True when the rectangle misses the 0..a() by 0..b() area: m() or l() at or below 0, or f()
     * or g() at or beyond the extent; false only when none of these holds.
     */
    boolean b(RectangleF2 bounds) throws Exception
    {
        boolean nonPositive = (bounds.m() <= 0f) || (bounds.l() <= 0f);
        if (!nonPositive)
        {
            nonPositive = (bounds.f() >= a()) || (bounds.g() >= b());
            if (!nonPositive)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public ChartFormat an()
    {
        return chartFormat;
    }

    @Override
    public void a(ChartFormat value)
    {
        chartFormat = value;
    }

    /**
     * A lighter pass than aq: after canvas rebuild and optional preparation it only runs the
     * type-specific b step, without axes, legend entries, sub-charts or title.
     */
    public void ap() throws Exception
    {
        // Runs on every call, so canvas always reflects the current ao() and chartType.
        initCanvas();
        if (!prepared)
        {
            if (ad())
            {
                ExtendedChartLayout.a(this);
            }
            else
            {
                PointIndexFactory.a(this);
            }
        }

        m().H().r();
        m().G().p();

        // rendering is cleared on the line after the b step, not in a finally block, so an
        // exception from that step leaves av() returning true.
        rendering = true;
        if (ad())
        {
            ExtendedChartLayout.b(this);
        }
        else
        {
            PointIndexFactory.b(this);
        }
        rendering = false;
    }

    boolean av()
    {
        return rendering;
    }

    @Override
    public Canvas ar()
    {
        return renderContext;
    }

    @Override
    public void a(Canvas value)
    {
        renderContext = value;
    }

    @Override
    public ImageOrPrintOptions as()
    {
        return imageOptions;
    }

    @Override
    public void a(ImageOrPrintOptions value)
    {
        imageOptions = value;
    }

    @Override
    public boolean at()
    {
        return printing;
    }

    @Override
    public void j(boolean value)
    {
        printing = value;
    }

    @Override
    public void k(boolean value)
    {
        updating = value;
    }

    /**
     * The custom width wins once o(int) has been called; otherwise the chart extent a() is used.
     */
    public int ax() throws Exception
    {
        if (customWidthSet)
        {
            return customWidth;
        }
        return a();
    }

    @Override
    public void o(int value) throws Exception
    {
        customWidth = value;
        customWidthSet = true;
    }

    public int ay() throws Exception
    {
        if (customHeightSet)
        {
            return customHeight;
        }
        return b();
    }

    @Override
    public void p(int value) throws Exception
    {
        customHeight = value;
        customHeightSet = true;
    }

    /**
     * Extent minus custom width, 0 when none is set; a() 480 after o(400) gives 80.
     */
    int az() throws Exception
    {
        return a() - ax();
    }

    int aA() throws Exception
    {
        return b() - ay();
    }

    /**
     * Extent over custom width, 1 without one; 480 over 400 gives 1.2, and after o(0) the float
     * division yields infinity, not an exception.
     */
    float aB() throws Exception
    {
        if (customWidthSet)
        {
            return (float) a() / (float) ax();
        }
        return 1f;
    }

    public int aC()
    {
        return zOrder;
    }

    @Override
    public void q(int value)
    {
        zOrder = value;
    }

    @Override
    public void l(boolean value)
    {
        locked = value;
    }

    @Override
    public boolean au()
    {
        return enabled;
    }

    @Override
    public void m(boolean value)
    {
        enabled = value;
    }

    @Override
    public boolean aw()
    {
        return autoLayout;
    }

    @Override
    public void n(boolean value)
    {
        autoLayout = value;
    }

    public boolean aD()
    {
        return hidden;
    }

    @Override
    public void o(boolean value)
    {
        hidden = value;
    }

    public Chart aE()
    {
        return sourceChart;
    }

    @Override
    public void a(Chart value)
    {
        sourceChart = value;
    }

    /**
     * Seven codes, 73 through 79, none of which are in ad's list.
     */
    boolean aF()
    {
        switch (chartType)
        {
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
                return true;
            default:
                return false;
        }
    }

    /**
     * The four codes 69 to 72, which ad also includes.
     */
    boolean aG()
    {
        switch (chartType)
        {
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * Full draw onto ar(), in this order: canvas rebuilt, optional preparation, reset of hidden
     * parts, category axis, type-specific b step, value axis, legend entries, sub-charts, then the
     * title with alpha 150, so the title paints over everything else.
     */
    @Override
    public void aq() throws Exception
    {
        initCanvas();

        if (!prepared)
        {
            if (ad())
            {
                ExtendedChartLayout.a(this);
            }
            else
            {
                PointIndexFactory.a(this);
            }
        }

        // resetComponents returns at once unless aD() is true.
        resetComponents();

        layoutCategoryAxis();
        if (ad())
        {
            ExtendedChartLayout.b(this);
        }
        else
        {
            PointIndexFactory.b(this);
        }

        layoutValueAxis();
        // Legend entries draw on the same Canvas held in renderContext.
        ae().a(ar());
        renderSubCharts();
        drawTitle(150);
    }

    /**
     * Builds the area from V() and the m() and g() of m().H() through MathUtil.a; when z()
     * (gridVisible) is true the rectangle goes to m().G().a, otherwise a rounded outline of radius
     * 13 is built on it and handed to G.
     */
    private void layoutCategoryAxis() throws Exception
    {
        m().H().r();
        m().G().p();

        RectangleF2 labelIds = MathUtil.a(this, V(), (float) m().H().m(), m().H().g());
        if (z())
        {
            m().G().a(labelIds);
        }
        else
        {
            fillRoundedRect(labelIds.f(), labelIds.g(), labelIds.h(), labelIds.i(), 13f);
        }
    }

    /**
     * Mirrors layoutCategoryAxis but targets m().H() both for the rectangle and for the radius-13
     * rounded path.
     */
    private void layoutValueAxis() throws Exception
    {
        m().H().r();
        m().G().p();

        RectangleF2 labelIds = MathUtil.a(this, V(), (float) m().H().m(), m().H().g());
        if (z())
        {
            m().H().a(labelIds);
        }
        else
        {
            drawRoundedRect(labelIds.f(), labelIds.g(), labelIds.h(), labelIds.i(), 13f);
        }
    }

    /**
     * Saves the canvas state with h(), calls a(4, true), builds a path from four b segments and
     * four a calls whose start angles step 270, 0, 90, 180 with a 90 sweep, passes it to
     * m().G().a, then hands the state back to a(state). Each corner box is 2*radius square, 26 by
     * 26 for radius 13.
     */
    private void fillRoundedRect(float x, float y, float width, float height, float radius) throws Exception
    {
        GraphicsState2 state = renderContext.h();
        renderContext.a(4, true);

        GraphicsPath2 path = new GraphicsPath2();
        // Straight pieces end where each corner box begins, at x + width - 2*radius or y + height
        // - 2*radius, so the path continues into the next a call.
        path.b(x + radius, y, x + width - radius * 2f, y);
        path.a(x + width - radius * 2f, y, radius * 2f, radius * 2f, 270f, 90f);
        path.b(x + width, y + radius, x + width, y + height - radius * 2f);
        path.a(x + width - radius * 2f, y + height - radius * 2f, radius * 2f, radius * 2f, 0f, 90f);
        path.b(x + width - radius * 2f, y + height, x + radius, y + height);
        path.a(x, y + height - radius * 2f, radius * 2f, radius * 2f, 90f, 90f);
        path.b(x, y + height - radius * 2f, x, y + radius);
        path.a(x, y, radius * 2f, radius * 2f, 180f, 90f);
        path.k();

        m().G().a(path);

        renderContext.a(state);
    }

    /**
     * Same path construction as fillRoundedRect, but the finished path goes to m().H().a instead
     * of m().G().a.
     */
    private void drawRoundedRect(float x, float y, float width, float height, float radius)
    {
        GraphicsState2 state = renderContext.h();
        renderContext.a(4, true);

        GraphicsPath2 path = new GraphicsPath2();
        path.b(x + radius, y, x + width - radius * 2f, y);
        path.a(x + width - radius * 2f, y, radius * 2f, radius * 2f, 270f, 90f);
        path.b(x + width, y + radius, x + width, y + height - radius * 2f);
        path.a(x + width - radius * 2f, y + height - radius * 2f, radius * 2f, radius * 2f, 0f, 90f);
        path.b(x + width - radius * 2f, y + height, x + radius, y + height);
        path.a(x, y + height - radius * 2f, radius * 2f, radius * 2f, 90f, 90f);
        path.b(x, y + height - radius * 2f, x, y + radius);
        path.a(x, y, radius * 2f, radius * 2f, 180f, 90f);
        path.k();

        m().H().a(path);

        renderContext.a(state);
    }

    /**
     * Skips null or empty titles, then searches font sizes from 10: a measured width under 55% of
     * ao()'s e() raises the size, above 80% lowers it. The loop stops when a size fits, when size
     * reaches 1, or once the size has moved in both directions, so it cannot swing forever; with
     * e() = 480 the target band is 264 to 384.
     */
    private void drawTitle(int alpha) throws Exception
    {
        String title = aa();
        if (title == null || "".equals(title))
        {
            return;
        }

        Bounds titleBounds = ao();
        int size = 10;
        String fontName = "Arail";

        Font2 font = null;
        boolean scaledDown = false;
        boolean scaledUp = false;

        // Red fill at the alpha passed in; the finally block releases it whether or not drawing
        // succeeds.
        SolidBrush2 background = new SolidBrush2(Color.fromArgb(alpha, 255, 0, 0));
        try
        {

            // Adjust the font size until the text spans 55% to 80% of the available width.
            SizeF2 measure;
            do
            {
                if (font != null)
                {
                    // The previous attempt's font is released through n() before a new one is
                    // created.
                    font.n();
                }
                font = MathUtil.a(fontName, size, 0);
                measure = renderContext.a(title, font);

                if (measure.b() < (titleBounds.e() * 0.55))
                {
                    size++;
                    scaledDown = true;
                }
                else if (measure.b() > (titleBounds.e() * 0.8))
                {
                    size--;
                    scaledUp = true;
                }
                else
                {
                    break;
                }
            }
            while (size > 1 && (!scaledDown || !scaledUp));

            // Centres the measured text: x = g() + (e() - width) / 2 and y = h() + (f() - height)
            // / 2, with float division.
            float x = titleBounds.g() + ((titleBounds.e() - measure.b()) / 2);
            float y = titleBounds.h() + ((titleBounds.f() - measure.c()) / 2);
            RectangleF2 textArea = new RectangleF2(x, y, measure.b(), measure.c());

            GraphicsState2 state = null;
            boolean reset = false;
            // Only when m().G().i() is true and renderContext.m() is not 4 is the state saved and
            // b(4, false) applied for the text draw, then restored.
            if (m().G().i() && renderContext.m() != 4)
            {
                state = renderContext.h();
                reset = true;
                renderContext.b(4, false);
            }

            renderContext.a(title, font, background, textArea);

            if (reset)
            {
                renderContext.a(state);
            }

            // The last font is released only on the normal path; an exception before this point
            // skips it, unlike the brush.
            if (font != null)
            {
                font.n();
            }
        }
        finally
        {
            if (background != null)
            {
                background.f();
            }
        }
    }

    /**
     * For each sub-chart: save state, apply a Matrix2 built with b(sub-chart e(), g()), point the
     * sub-chart at this Canvas, run its aq, then restore, so each sub-chart's transform stays
     * within its own turn and its own sub-charts draw the same way.
     */
    private void renderSubCharts() throws Exception
    {
        for (int index = 0; index < Y().getCount(); ++index)
        {
            ChartDefinition subChart = subCharts.b(index);

            GraphicsState2 state = ar().h();

            Matrix2 transform = new Matrix2();
            transform.b(subChart.e(), subChart.g());
            ar().a(transform);

            subChart.a(ar());
            subChart.aq();

            ar().a(state);
        }
    }

    /**
     * Runs only when aD() (hidden) is true; it calls q, D, Z, y and n on the legend, both
     * BarRenderers, four axes, data labels, title and series, and for ad() types also on the label
     * groups, data table and seriesAxis.
     */
    private void resetComponents() throws Exception
    {
        if (!aD())
        {
            return;
        }

        T().q();
        m().D();
        E().D();
        categoryAxis.Z();
        secondaryAxis.Z();
        valueAxis.Z();
        secondaryValueAxis.Z();
        B().y();
        n().n();
        D().q();
        if (ad())
        {
            Z().d().k();
            Z().c().i();
            v().c().k();
            v().a().i();
            X().d().k();
            X().c().i();
            S().Z();
        }
    }


    /**
     * Creates a new ChartCanvas on each call from the current ao() and chartType, replacing the
     * previous one.
     */
    private void initCanvas() throws Exception
    {
        canvas = new ChartCanvas(ao(), chartType);
    }

    /**
     * Only marks the chart disposed; disposeResources(false) leaves the owned parts untouched.
     */
    @Override
    protected void finalize() throws Exception
    {
        disposeResources(false);
    }

    /**
     * Releases owned parts first, then passes this instance to PivotTableRegistry.a.
     */
    @Override
    public void dispose()
    {
        disposeResources(true);
        PivotTableRegistry.a(this);
    }

    /**
     * Runs once: the first call sets disposed and later calls do nothing. With disposing true it
     * calls dispose on each non-null owned part, each non-null series element and each non-null
     * sub-chart, which repeats this step for that sub-chart's own parts.
     */
    protected void disposeResources(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                if (legend != null)
                {
                    legend.dispose();
                }

                if (secondaryArea != null)
                {
                    secondaryArea.dispose();
                }

                if (plotArea != null)
                {
                    plotArea.dispose();
                }

                if (dataLabels != null)
                {
                    dataLabels.dispose();
                }

                if (chartTitle != null)
                {
                    chartTitle.dispose();
                }

                if (categoryLabels != null)
                {
                    categoryLabels.dispose();
                }

                if (valueLabels != null)
                {
                    valueLabels.dispose();
                }

                if (seriesLabels != null)
                {
                    seriesLabels.dispose();
                }

                if (dataTable != null)
                {
                    dataTable.dispose();
                }

                if (categoryAxis != null)
                {
                    categoryAxis.dispose();
                }

                if (valueAxis != null)
                {
                    valueAxis.dispose();
                }

                if (secondaryAxis != null)
                {
                    secondaryAxis.dispose();
                }

                if (secondaryValueAxis != null)
                {
                    secondaryValueAxis.dispose();
                }

                if (seriesAxis != null)
                {
                    seriesAxis.dispose();
                }

                if (series != null)
                {
                    // Series elements come from series.c(index) and are null-checked one at a
                    // time, so empty slots are skipped.
                    for (int index = 0; index < series.getCount(); ++index)
                    {
                        ChartPoint shape = series.c(index);
                        if (shape != null)
                        {
                            shape.dispose();
                        }
                    }
                }

                if (subCharts != null)
                {
                    for (int index = 0; index < subCharts.getCount(); ++index)
                    {
                        ChartDefinition subChart = subCharts.b(index);
                        if (subChart != null)
                        {
                            subChart.dispose();
                        }
                    }
                }
            }

            disposed = true;
        }
    }

    public float aH()
    {
        return scaleFactorX;
    }

    @Override
    public void b(float value)
    {
        scaleFactorX = value;
    }

    @Override
    public void c(float value)
    {
        scaleFactorY = value;
    }

    /**
     * Starts as a comma until a(char) changes it.
     */
    public char aI()
    {
        return separator;
    }

    @Override
    public void a(char value)
    {
        separator = value;
    }
}
