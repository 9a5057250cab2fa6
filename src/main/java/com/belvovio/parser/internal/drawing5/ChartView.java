/*
 * Builds the layout model a chart is drawn from. ChartView wraps a Chart and puts each of its
 * series in a SeriesLayout, split into primary and secondary lists. It creates the axis, legend,
 * data table, title, wall and plot area layouts, and turns the chart's categories into a tree of
 * CategoryNode objects. The constructor does this in a fixed order: series first, then axes chosen
 * from the first series' type category, then categories. The categories are grouped into per-level
 * lists and flattened to their lowest level before padding, log scaling and the axis type checks
 * read them. Drawing happens later: createRenderer3D must run before renderChart, and the draw
 * methods paint the chart area from the chart's line, fill and effect formats.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.Color;
import com.belvovio.parser.internal.drawing5.internal.drawing.RectangleF;
import com.belvovio.parser.internal.drawing5.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;
import java.util.Objects;

/// <summary>
/// Represents any chart. To make it proper combination of instances with common
/// charts is created in constructor For example if primary axis is X axis, the
/// primary value axis is Y axis and vice versa.
/// </summary>
class ChartView {
    /**
     * Starts enabled; within this class it is read and written only through the getter and setter
     * below.
     */
    private boolean m_isLayoutEnabled = true;

    final boolean getLayoutEnabled() {
        return this.m_isLayoutEnabled;
    }

    final void setLayoutEnabled(boolean value) {
        this.m_isLayoutEnabled = value;
    }

    private LegendLayout m_legendLayout;

    private DataTableLayout m_dataTableLayout;

    private TitleLayout m_titleLayout;

    private Chart chartField;

    /**
     * Holds every series of every series group, in group order and then series order; the primary
     * and secondary lists below split these same SeriesLayout objects by getPlotOnSecondAxis.
     */
    private List<SeriesLayout> m_allSeries = new List<SeriesLayout>();

    private List<SeriesLayout> m_primarySeries = new List<SeriesLayout>();

    private List<SeriesLayout> m_secondarySeries = new List<SeriesLayout>();

    ///
    /// Plot area
    ///
    public PlotAreaLayout m_plotArea;

    /**
     * After construction this holds only the lowest-level category nodes, flattened from the tree
     * that fillCategories builds and possibly padded with empty nodes; primaryLevels keeps the
     * higher levels.
     */
    private List<CategoryNode> primaryCategories;

    /**
     * This is either filled from the chart's secondary categories or, when those are not used,
     * taken from the same tree as the primary categories. Even then it is flattened into its own
     * list object, so padding one list leaves the other unchanged.
     */
    private List<CategoryNode> secondaryCategories;

    private List<CategoryNode> groupedCategories;

    /**
     * Holds one list per grouping level above the lowest, with index 0 as the top level, or null
     * when the categories have a single level or none.
     */
    private List<CategoryNode>[] primaryLevels;

    private List<CategoryNode>[] secondaryLevels;

    private boolean autoScaled;

    private float scale;

    /**
     * Rendering target for this view; createRenderer3D checks whether it is a ScaledCanvas.
     */
    private PageRenderer m_chartOptions;

    private RenderOptions m_formatOptions;

    /**
     * The four wall contexts are created only for 3D chart types and stay null otherwise.
     */
    private ChartWallRenderContext m_sideWallLayout;

    private ChartWallRenderContext m_backWallLayout;

    private ChartWallRenderContext m_plotLayout;

    private ChartWallRenderContext m_floorLayout;

    /**
     * Creates chart.
     *
     * @param chart Chart 's instance for which new instance of ChartView is created.
     */
    ChartView(Chart chart, PageRenderer chartOptions, RenderOptions formatOptions) {
        this.chartField = chart;
        this.setChartOptions(chartOptions);
        this.setFormatOptions(formatOptions);
        // Each iterator is disposed in a finally block when it implements IDisposable, whether or
        // not its loop completes.
        Iterator groupIterator = getChart().getChartData().getSeriesGroups().iterator();
        try {
            while (groupIterator.hasNext()) {
                Iterator tempIterator_iterator = ((ChartSeriesGroup) groupIterator.next()).getSeries().iterator();
                try {
                    while (tempIterator_iterator.hasNext()) {
                        ChartSeries srs = (ChartSeries) tempIterator_iterator.next();
                        SeriesLayout series = new SeriesLayout(srs, this);
                        m_allSeries.addItem(series);
                        // Each series goes into exactly one of the two lists, and into the
                        // secondary list only when getPlotOnSecondAxis is true.
                        if (series.getSeries().getPlotOnSecondAxis() != true) {
                            m_primarySeries.addItem(series);
                        }
                        else {
                            m_secondarySeries.addItem(series);
                        }
                    }
                }
                finally {
                    if (ObjectCasts.isDisposable(tempIterator_iterator, IDisposable.class)) {
                        ((IDisposable)tempIterator_iterator).dispose();
                    }
                }
            }
        }
        finally {
            if (ObjectCasts.isDisposable(groupIterator, IDisposable.class)) {
                ((IDisposable)groupIterator).dispose();
            }
        }
        // With no series at all, construction stops here and leaves the legend, data table, title,
        // axes, category lists, plot area and walls null.
        if (getPrimarySeries().size() == 0 && getSecondarySeries().size() == 0) {
            return;
        }
        // 3D chart types always get legend, data table and title layouts, even when the chart
        // reports none of them.
        if (this.chartField.hasLegend() || ChartTypeCharacterizer.is3DChart((getChart().getType()))) {
            m_legendLayout = new LegendLayout((Legend)getChart().getLegend(), this);
        }
        if (this.chartField.hasDataTable() || ChartTypeCharacterizer.is3DChart(getChart().getType())) {
            m_dataTableLayout = new DataTableLayout((DataTable)getChart().getChartDataTable(), this);
        }
        if (this.chartField.hasTitle() || ChartTypeCharacterizer.is3DChart((getChart().getType()))) {
            m_titleLayout = new TitleLayout((ChartTitle)getChart().getChartTitle(), this, true);
        }
        // Primary
        createAxes(chart, m_primarySeries, false);
        // Secondary
        createAxes(chart, m_secondarySeries, true);
        // Axes are created for the primary list first and the secondary list second, so the second
        // call can overwrite secondary fields set by the first (see createAxes). The series axis,
        // built with 4 as its third argument, is created for every chart type.
        m_seriesAxis = new ChartAxis((Axis)chart.getAxes().getSeriesAxis(), this, 4);
        if (ChartTypeCharacterizer.is3DChart(getChart().getType())) {
            // The plot context gets no wall object, while the floor, side wall and back wall each
            // use their own renderer type built from the chart's matching wall.
            this.setPlotLayout(new ChartWallRenderContext(this, null));
            this.setFloorLayout(new ChartFloorRenderer(this, getChart().getFloor()));
            this.setSideWallLayout(new ChartWallRenderer2(this, getChart().getSideWall()));
            this.setBackWallLayout(new ChartWallRenderer(this, getChart().getBackWall()));
        }
        // Fresh lists are needed here because fillCategories only appends to the list it is given.
        this.setPrimaryCategories(new List<CategoryNode>());
        this.setSecondaryCategories(new List<CategoryNode>());
        this.setGroupedCategories(new List<CategoryNode>());
        // Create plot area and fill primary and secondary categories.
        this.m_plotArea = new PlotAreaLayout((Format)getChart().getPlotArea().getFormat(), this, getChart().getPlotArea());
        // This fills the primary list with the category tree: roots at the top, deeper levels
        // reachable only through each node's children.
        fillCategories(getChart().getChartData().getCategories(), getPrimaryCategories(), getChart());
        // When secondary categories are not used, the secondary field points at the very same tree
        // list as the primary one, so both are grouped and flattened from one tree.
        if (!getChart().getChartData().getUseSecondaryCategories()) {
            setSecondaryCategories(getPrimaryCategories());
        }
        else {
            fillCategories(getChart().getChartData().getSecondaryCategories(), getSecondaryCategories(), getChart());
        }
        // Levels must be taken before flattening, because the flattened lists no longer contain
        // the higher-level nodes.
        setPrimaryLevels(this.groupCategoryLevels(getPrimaryCategories()));
        setSecondaryLevels(this.groupCategoryLevels(getSecondaryCategories()));
        setPrimaryCategories(flattenCategories(getPrimaryCategories()));
        setSecondaryCategories(flattenCategories(getSecondaryCategories()));

        /* check & fix primary axis & values axis */
        if (this.m_primaryAxis != null && this.m_primaryAxis.getAxis() != null && this.m_primaryAxis.getAxis().getCategoryAxisType() != 1 && getPrimaryCategories().size() > 0) {
            // This runs only when the axis's category axis type is not 1 and at least one category
            // exists. Empty nodes are appended until the list is as long as the longest primary
            // series; for example, 3 categories with series of 2 and 5 points gain 2 empty nodes,
            // giving 5.
            Iterator<SeriesLayout> primIterator = getPrimarySeries().iterator();
            try {
                while (primIterator.hasNext()) {
                    SeriesLayout primSrs = primIterator.next();
                    while (primSrs.getPoints().size() > getPrimaryCategories().size()) {
                        getPrimaryCategories().addItem(new CategoryNode(null, ""));
                    }
                }
            }
            finally {
                if (ObjectCasts.isDisposable(primIterator, IDisposable.class)) {
                    ((IDisposable)primIterator).dispose();
                }
            }
        }
        //check & fix secondary axis & values axis
        if (this.m_secondaryAxis != null && this.m_secondaryAxis.getAxis() != null && this.m_secondaryAxis.getAxis().getCategoryAxisType() != 1 && getSecondaryCategories().size() > 0) {
            // Same padding for the secondary side, measured against the secondary series and the
            // secondary category list.
            Iterator<SeriesLayout> secIterator = getSecondarySeries().iterator();
            try {
                while (secIterator.hasNext()) {
                    SeriesLayout secSrs = secIterator.next();
                    while (secSrs.getPoints().size() > getSecondaryCategories().size()) {
                        getSecondaryCategories().addItem(new CategoryNode(null, ""));
                    }
                }
            }
            finally {
                if (ObjectCasts.isDisposable(secIterator, IDisposable.class)) {
                    ((IDisposable)secIterator).dispose();
                }
            }
        }
        // Skipped when the chart disables scaling. Each call gets its side's series list, that
        // list's first series (null when the list is empty), and that side's category and value
        // axes, which may be null.
        if (!getChart().isScalingDisabled()) {
            LogScaleHelper.applyLogScaleToSeries(getPrimarySeries(), getFirstPrimarySeries(), this.m_primaryAxis, this.m_primaryValueAxis);
            LogScaleHelper.applyLogScaleToSeries(getSecondarySeries(), getFirstSecondarySeries(), this.m_secondaryAxis, this.m_secondaryValueAxis);
        }
        // Runs last, so it sees the final flattened and padded category lists; null axes, and axes
        // without a backing Axis, are ignored.
        adjustCategoryAxisType(this.getPrimaryAxis());
        adjustCategoryAxisType(this.m_secondaryAxis);
        adjustCategoryAxisType(this.getPrimaryValueAxis());
        adjustCategoryAxisType(this.getSecondaryValueAxis());
    }

    /**
     * Only the first series in the collection is checked: its type category decides which Axis
     * objects back the category and value roles. The third ChartAxis argument is 0 for the primary
     * category axis, 2 for primary value, 1 for secondary category and 3 for secondary value.
     * Primary fields are written only when secondSeries is false, but several cases write the
     * secondary fields on either call.
     */
    private void createAxes(Chart chart, List<SeriesLayout> seriesCollection, boolean secondSeries) {
        // An empty list creates nothing, so the fields keep whatever an earlier call left,
        // possibly null.
        if (seriesCollection.size() == 0) {
            return;
        }
        switch (ChartTypeCharacterizer.getTypeCategory(seriesCollection.get_Item(0).getSeries().getType())) {
            // Type category 0 builds all four axes with no backing Axis, and builds the secondary
            // pair even on the primary call.
            case 0:
                if (!secondSeries) {
                    this.m_primaryAxis = new ChartAxis(null, this, 0);
                    this.m_primaryValueAxis = new ChartAxis(null, this, 2);
                }
                this.m_secondaryAxis = new ChartAxis(null, this, 1);
                this.m_secondaryValueAxis = new ChartAxis(null, this, 3);
                break;
            // Categories 1 and 4 give the category role the vertical axis and the value role the
            // horizontal one, the reverse of categories 2, 3, 5, 6 and 7. Category 1 never creates
            // secondary axes.
            case 1:
                if (!secondSeries) {
                    this.m_primaryAxis = new ChartAxis((Axis)chart.getAxes().getVerticalAxis(), this, 0);
                    this.m_primaryValueAxis = new ChartAxis((Axis)chart.getAxes().getHorizontalAxis(), this, 2);
                }
                break;
            // These four categories use the horizontal axes for categories and the vertical axes
            // for values, on both the primary and secondary sides.
            case 2:
            case 3:
            case 5:
            case 6:
                if (!secondSeries) {
                    this.m_primaryAxis = new ChartAxis((Axis)chart.getAxes().getHorizontalAxis(), this, 0);
                    this.m_primaryValueAxis = new ChartAxis((Axis)chart.getAxes().getVerticalAxis(), this, 2);
                }
                this.m_secondaryAxis = new ChartAxis((Axis)chart.getAxes().getSecondaryHorizontalAxis(), this, 1);
                this.m_secondaryValueAxis = new ChartAxis((Axis)chart.getAxes().getSecondaryVerticalAxis(), this, 3);
                break;
            case 4:
                if (!secondSeries) {
                    this.m_primaryAxis = new ChartAxis((Axis)chart.getAxes().getVerticalAxis(), this, 0);
                    this.m_primaryValueAxis = new ChartAxis((Axis)chart.getAxes().getHorizontalAxis(), this, 2);
                }
                // The secondary pair follows the same swap as the primary pair: secondary vertical
                // for categories, secondary horizontal for values.
                this.m_secondaryAxis = new ChartAxis((Axis)chart.getAxes().getSecondaryVerticalAxis(), this, 1);
                this.m_secondaryValueAxis = new ChartAxis((Axis)chart.getAxes().getSecondaryHorizontalAxis(), this, 3);
                break;
            // Category 7 creates no secondary axes, so a secondary call leaves those fields as the
            // primary call left them.
            case 7:
                if (!secondSeries) {
                    this.m_primaryAxis = new ChartAxis((Axis)chart.getAxes().getHorizontalAxis(), this, 0);
                    this.m_primaryValueAxis = new ChartAxis((Axis)chart.getAxes().getVerticalAxis(), this, 2);
                }
                break;
            // Category 8 ignores secondSeries. Every call rebuilds the primary category axis and
            // the secondary value axis, and it never sets the primary value axis or the secondary
            // category axis.
            case 8:
                this.m_primaryAxis = new ChartAxis((Axis)chart.getAxes().getHorizontalAxis(), this, 0);
                this.m_secondaryValueAxis = new ChartAxis((Axis)chart.getAxes().getSecondaryVerticalAxis(), this, 3);
                break;
            // Any other type category throws, which aborts the constructor.
            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
    }

    /**
     * Only axes whose category axis type is 1 can change. Null axes, and axes without a backing
     * Axis, return at once.
     */
    private void adjustCategoryAxisType(ChartAxis axis) {
        if (axis == null || axis.getAxis() == null) {
            return;
        }
        //check value category axes
        if (axis.getAxis() != null && axis.getAxis().getCategoryAxisType() == 1) {
            // Axis types 0 and 2 read the primary categories; every other axis type reads the
            // secondary ones.
            List<CategoryNode> categoryNodes = ((axis.getAxisType() == 0) || (axis.getAxisType() == 2)) ? getPrimaryCategories() : getSecondaryCategories();
            // The scan stops at the first value that decides the type: a Double keeps type 1, and
            // a non-empty String switches it to 0. Null, empty strings and other types are passed
            // over. For example, values "", "Jan", 3.0 give type 0 at "Jan"; if nothing decides,
            // the type stays 1.
            for (int i = 0; i < categoryNodes.size(); i++) {
                if (ObjectCasts.isInstanceOf(categoryNodes.get_Item(i).getValue(), Double.class)) {
                    return;
                }
                if (ObjectCasts.isInstanceOf(categoryNodes.get_Item(i).getValue(), String.class) && !StringHelper.isNullOrEmpty((String) categoryNodes.get_Item(i).getValue())) {
                    axis.getAxis().setCategoryAxisType(0);
                    return;
                }
            }
        }
    }

    public final List<CategoryNode> getPrimaryCategories() {
        return primaryCategories;
    }

    public final void setPrimaryCategories(List<CategoryNode> value) {
        primaryCategories = value;
    }

    public final List<CategoryNode> getSecondaryCategories() {
        return secondaryCategories;
    }

    public final void setSecondaryCategories(List<CategoryNode> value) {
        secondaryCategories = value;
    }

    public final void setGroupedCategories(List<CategoryNode> value) {
        groupedCategories = value;
    }

    final List<CategoryNode>[] getPrimaryLevels() {
        return primaryLevels;
    }

    final void setPrimaryLevels(List<CategoryNode>[] value) {
        primaryLevels = value;
    }

    final List<CategoryNode>[] getSecondaryLevels() {
        return secondaryLevels;
    }

    final void setSecondaryLevels(List<CategoryNode>[] value) {
        secondaryLevels = value;
    }

    /// <summary>
    /// Used to fill categories with with appropriate parents and children.
    /// </summary>
    static void fillCategories(IChartCategoryCollection sourceCategories, List<CategoryNode> resultCategories, Chart parentChart) {
        // A null source adds nothing, so the result list stays as given.
        if (sourceCategories == null) {
            return;
        }
        // Just add all values
        if (sourceCategories.getUseCells() && ((ChartData)parentChart.getChartData()).getDataSource().getPlotOrientation() != 2) {
            // Cell-backed categories go through their level data, unless the data source's plot
            // orientation is 2. Every other case, including orientation 2, is read through
            // grouping levels.
            fillCategoryValues((ChartCategoryCollection)sourceCategories, resultCategories);
        }
        else {
            // Read according alghoritm
            fillGroupedCategories(sourceCategories, resultCategories, parentChart);
        }
    }

    /**
     * Appends nodes to resultCollection. An empty category collection adds nothing.
     */
    private static void fillCategoryValues(ChartCategoryCollection categoryValues, List<CategoryNode> resultCollection) {
        if (categoryValues.size() == 0) {
            return;
        }
        // The level count of the first category is used for every category in the collection.
        int valueCount = ((ChartCategory)categoryValues.get_Item(0)).getLevelData().getLevelCount();
        if (valueCount == 0) {
            // With no levels there is one flat node per category. A null display value becomes an
            // empty-text node that is marked expanded.
            for (int i = 0; i < categoryValues.size(); i++) {
                if (((ChartCategory)categoryValues.get_Item(i)).getDisplayValue() == null) {
                    CategoryNode fmtvalue = new CategoryNode(null, "");
                    resultCollection.addItem(fmtvalue);
                    fmtvalue.setExpanded(true);
                }
                else {
                    resultCollection.addItem(new CategoryNode(null, ((ChartCategory)categoryValues.get_Item(i)).getDisplayValue()));
                }
            }
        }
        else {
            // Only the last level is read, and one node is made per run of equal values, with the
            // run's bounds passed as the last two arguments. For example, values A, A, B, B, C
            // skip indexes 0 and 1; index 2 emits bounds 0 and 2; index 4 emits bounds 2 and 4;
            // the trailing add emits bounds 4 and 5.
            int groupLevelIndex = valueCount - 1;
            int prevGroupIndex = 0;
            Object oldValue = ((ChartCategory)categoryValues.get_Item(0)).getLevelData().getLevelValue(groupLevelIndex);
            for (int i = 0; i < categoryValues.size(); i++) {
                Object newValue = ((ChartCategory)categoryValues.get_Item(i)).getLevelData().getLevelValue(groupLevelIndex);
                // Null and empty values, and values whose text equals the last run's text, never
                // start a run. If category 0's value is null, oldValue stays null, so the first
                // non-empty value at index i emits bounds 0 and i.
                if (newValue == null || (oldValue != null && StringHelper.areEqual(oldValue.toString(), newValue.toString())) || "".equals(newValue.toString())) {
                    continue;
                }
                CategoryNode value = new CategoryNode(categoryValues, null, groupLevelIndex - 1, prevGroupIndex, i);
                oldValue = newValue;
                resultCollection.addItem(value);
                prevGroupIndex = i;
            }
            // This is always appended, so a level whose values never change still yields one node
            // spanning 0 to size.
            resultCollection.addItem(new CategoryNode(categoryValues, null, groupLevelIndex - 1, prevGroupIndex, categoryValues.size()));
        }
    }

    /**
     * Builds the category tree: parentNodes[k] holds the node most recently created at depth k,
     * and new nodes attach under the one a depth above.
     */
    private static void fillGroupedCategories(IChartCategoryCollection sourceCategories, List<CategoryNode> resultCollection, Chart parentChart) {
        CategoryNode[] parentNodes = new CategoryNode[sourceCategories.getGroupingLevelCount()];
        for (int categoryPosition = 0; categoryPosition < sourceCategories.size(); categoryPosition++) {
            // Take values from the lowest to highest level of
            // hierarchy
            for (int groupLevelRipple = sourceCategories.getGroupingLevelCount() - 1; groupLevelRipple >= 0; groupLevelRipple--) {
                int groupLevelCurrent = sourceCategories.getGroupingLevelCount() - 1 - groupLevelRipple;
                String cellValue = null;
                Object value = null;
                // Without grouping levels, the category's own value is read again at every depth.
                if (sourceCategories.get_Item(categoryPosition).getGroupingLevels() == null) {
                    // There are no levels
                    ChartCategory category = (ChartCategory)sourceCategories.get_Item(categoryPosition);
                    value = category.getValue();
                    if (category.getUseCell()) {
                        ChartDataCell cell = (ChartDataCell)category.getAsCell();
                        cellValue = cell.getText(true);
                    }
                }
                else {
                    ChartDataCell cell = (ChartDataCell)((ChartCategory)sourceCategories.get_Item(categoryPosition)).getGroupingLevels().get_Item(groupLevelRipple);
                    if (cell == null) {
                        // A missing cell at this level adds nothing for this category at this
                        // depth.
                        continue;
                    }
                    value = cell.getValue();
                    cellValue = cell.getText(true);
                }
                // For series types 74 and 75 a value repeated on a
                // level other than the last one is skipped.
                if ((parentChart.getChartData().getSeries().get_Item(0).getType() == 74 || parentChart.getChartData().getSeries().get_Item(0).getType() == 75) && parentNodes[groupLevelCurrent] != null && Objects.equals(value, parentNodes[groupLevelCurrent].getValue()) && groupLevelCurrent != sourceCategories.getGroupingLevelCount() - 1) {
                    // The node already at this depth stays in parentNodes, so deeper values of
                    // this category attach under the earlier node with the same value.
                    continue;
                }
                // If this value is null and is not a
                // last level, then this node is skipped.
                if ((parentNodes[groupLevelCurrent] != null) && value == null && groupLevelCurrent != sourceCategories.getGroupingLevelCount() - 1) {
                    // The existing node at this depth is reused, so a null at a higher level
                    // merges the category into the previous group. At the last depth a null still
                    // produces a node.
                    continue;
                }
                CategoryNode fmtValue;
                // Depth 0 nodes are roots appended to the result; deeper nodes go only into their
                // parent's children, so resultCollection holds just the roots.
                if (groupLevelCurrent == 0) {
                    // Create new node and add attach
                    // it to source collection
                    fmtValue = new CategoryNode(null, value == null ? "" : value);
                    resultCollection.addItem(fmtValue);
                }
                else {
                    // A deeper value with no node one depth above cannot be attached, and the
                    // exception aborts the whole build.
                    if (parentNodes[groupLevelCurrent - 1] == null) {
                        throw new InvalidOperationException(StringHelper.concat(new Object[]{"Possibly the grouping level value has been used in place of category value: ", value, "."}));
                    }
                    // Create new category node and attach in to the
                    // parent
                    // category
                    fmtValue = new CategoryNode(parentNodes[groupLevelCurrent - 1], value);
                    parentNodes[groupLevelCurrent - 1].getChildren().addItem(fmtValue);
                }
                // The cell text, if any, becomes the node's text; categories without a cell get a
                // null text here.
                fmtValue.setText(cellValue);
                if (value == null) {
                    fmtValue.setExpanded(true);
                }
                // Now clear all nodes below than current.
                for (int i = groupLevelCurrent; i < sourceCategories.getGroupingLevelCount(); i++) {
                    parentNodes[i] = null;
                }
                parentNodes[groupLevelCurrent] = fmtValue;
            }
        }
    }

    private ChartRenderer3D m_renderer3D;

    final void createRenderer3D() {
        // The layout flag is false only when the chart options object is a ScaledCanvas.
        boolean layout = !(ObjectCasts.isInstanceOf(this.getChartOptions(), ScaledCanvas.class));
        float additionalScale = 1f;
        // The extra scale is 2 only when the axes are not at right angles and the chart height is
        // at most 400. For example, height 300 gives 2, height 500 gives 1, and right-angle axes
        // always give 1.
        if (!getChart().getRotation3D().getRightAngleAxes()) {
            additionalScale = (getChart().getHeight() <= 400) ? 2f : 1f;
        }
        m_renderer3D = new ChartRenderer3D(this, additionalScale, layout);
    }

    /// <summary>
    /// Renders chart on drawing surface.
    /// </summary>
    public final void renderChart() {
        // Uses the renderer made by createRenderer3D, so that call has to come first;
        // getRenderer3D instead reports a missing renderer with an exception.
        m_renderer3D.render();
    }

    final ChartRenderer3D getRenderer3D() {
        if (m_renderer3D == null) {
            throw new InvalidOperationException("3D Renderer for Charts is not initialized");
        }
        return m_renderer3D;
    }

    final LegendLayout getLegendLayout() {
        return m_legendLayout;
    }

    final DataTableLayout getDataTableLayout() {
        return m_dataTableLayout;
    }

    final TitleLayout getTitleLayout() {
        return m_titleLayout;
    }

    final Chart getChart() {
        return chartField;
    }

    final List<SeriesLayout> getAllSeries() {
        return m_allSeries;
    }

    final List<SeriesLayout> getPrimarySeries() {
        return m_primarySeries;
    }

    final List<SeriesLayout> getSecondarySeries() {
        return m_secondarySeries;
    }

    final SeriesLayout getFirstPrimarySeries() {
        // Returns null when the list is empty; the next method does the same for the secondary
        // list.
        return (m_primarySeries.size() > 0) ? m_primarySeries.get_Item(0) : null;
    }

    final SeriesLayout getFirstSecondarySeries() {
        return (m_secondarySeries.size() > 0) ? m_secondarySeries.get_Item(0) : null;
    }

    private ChartAxis m_primaryAxis;

    final ChartAxis getPrimaryAxis() {
        return m_primaryAxis;
    }

    private ChartAxis m_secondaryAxis;

    final ChartAxis getSecondaryAxis() {
        return m_secondaryAxis;
    }

    private ChartAxis m_primaryValueAxis;

    final ChartAxis getPrimaryValueAxis() {
        return m_primaryValueAxis;
    }

    private ChartAxis m_secondaryValueAxis;

    final ChartAxis getSecondaryValueAxis() {
        return m_secondaryValueAxis;
    }

    private ChartAxis m_seriesAxis;

    final ChartAxis getSeriesAxis2() {
        return m_seriesAxis;
    }

    final boolean isAutoScaled() {
        return autoScaled;
    }

    final void setAutoScaled(boolean value) {
        autoScaled = value;
    }

    /**
     * A fixed 100, the same for every chart, as is the default depth below.
     */
    public final int getDefaultScale() {
        return 100;
    }

    public final int getDefaultDepth() {
        return 100;
    }

    final float getScale() {
        return scale;
    }

    final void setScale(float value) {
        scale = value;
    }

    /**
     * Chart geometry is read from the Chart on every call rather than cached, so changes to the
     * chart show up at once.
     */
    public final float getChartWidth() {
        return getChart().getWidth();
    }

    public final float getChartHeight() {
        return getChart().getHeight();
    }

    public final float getChartX() {
        return getChart().getX();
    }

    public final float getChartY() {
        return getChart().getY();
    }

    public final PageRenderer getChartOptions() {
        return m_chartOptions;
    }

    public final void setChartOptions(PageRenderer value) {
        m_chartOptions = value;
    }

    public final RenderOptions getFormatOptions() {
        return m_formatOptions;
    }

    public final void setFormatOptions(RenderOptions value) {
        m_formatOptions = value;
    }

    /**
     * Returns the largest point count among the series, or 0 for an empty list.
     */
    static int getMaxCategoryCount(List<SeriesLayout> ssc) {
        int max = 0;
        Iterator<SeriesLayout> seriesIterator = ssc.iterator();
        try {
            while (seriesIterator.hasNext()) {
                SeriesLayout srs = seriesIterator.next();
                if (srs.getPoints().size() > max) {
                    max = srs.getPoints().size();
                }
            }
        }
        finally {
            if (ObjectCasts.isDisposable(seriesIterator, IDisposable.class)) {
                ((IDisposable)seriesIterator).dispose();
            }
        }
        return max;
    }

    /**
     * bounds[0] is edited in place, so the one-element array works as an in-out parameter. Left
     * and top are fixed first, then right and bottom by moving the rectangle without resizing it.
     * With chart x 0 and width 100, a rectangle at x -10 with width 120 first gets x 0, then its
     * right edge of 120 moves x to -20.
     */
    final void clampToChart(RectangleF[] bounds) {
        if (bounds[0].getX() < getChartX()) {
            bounds[0].setX(getChartX());
        }
        if (bounds[0].getY() < getChartY()) {
            bounds[0].setY(getChartY());
        }
        if (bounds[0].getRight() > getChartX() + getChartWidth()) {
            bounds[0].setX(getChartX() + getChartWidth() - bounds[0].getWidth());
        }
        if (bounds[0].getBottom() > getChartY() + getChartHeight()) {
            bounds[0].setY(getChartY() + getChartHeight() - bounds[0].getHeight());
        }
    }

    /**
     * Returns the categories of every level above the lowest one, or null
     * when the hierarchy has only one level.
     */
    final List<CategoryNode>[] groupCategoryLevels(List<CategoryNode> sourceCollection) {
        // For example, two quarter nodes, each with three month children, have depth 2, so the
        // result holds one list with the two quarters. An empty list, or one with depth 1, gives
        // null.
        List<CategoryNode>[] result = null;
        int countDepth = countLevels(sourceCollection);
        if (countDepth > 1) {
            result = new List[countDepth - 1];
            for (int level = 0; level < countDepth - 1; level++) {
                result[level] = new List<CategoryNode>();
                collectLevel(sourceCollection, level, 0, result[level]);
            }
        }
        return result;
    }

    /**
     * Keeps only the nodes at the deepest level found by countLevels. An empty list gives depth 0
     * and an empty result, and nodes on branches shorter than that depth are not collected.
     */
    static List<CategoryNode> flattenCategories(List<CategoryNode> collection) {
        List<CategoryNode> result = null;
        result = new List<CategoryNode>();
        int depth = countLevels(collection);
        collectLevel(collection, depth - 1, 0, result);
        return result;
    }

    /**
     * Depth is measured along the first node's first-child chain only, counting the top level as
     * 1. An empty list gives 0.
     */
    private static int countLevels(List<CategoryNode> collection) {
        if (collection.size() == 0) {
            return 0;
        }
        CategoryNode node = (CategoryNode)collection.get_Item(0);
        int depth = 1;
        while (((CategoryNode)node).getChildren().size() > 0) {
            depth++;
            node = (CategoryNode)((CategoryNode)node).getChildren().get_Item(0);
        }
        return depth;
    }

    /**
     * Depth-first recursion that visits children in list order, so collected nodes keep their
     * left-to-right order across parents.
     */
    private static void collectLevel(List<CategoryNode> source, int depthLevel, int currentLevel, List<CategoryNode> result) {
        if (depthLevel == currentLevel) {
            CategoryNode item;
            for (int i = 0; i < source.size(); i++) {
                item = source.get_Item(i);
                result.addItem(item);
            }
        }
        else {
            // Collect values in depth alghoritm.
            // Go to the bottom level
            for (int i = 0; i < source.size(); i++) {
                collectLevel(((CategoryNode)source.get_Item(i)).getChildren(), depthLevel, currentLevel + 1, result);
            }
        }
    }

    /**
     * Returns 0 when the chart ignores rotation. Bar types are clamped to 0..44 (60 gives 44, -5
     * gives 0), and other types return the raw value.
     */
    final int getClampedRotationX() {
        if (!Chart3DHelper.ignoresRotation(getChart())) {
            if (ChartTypeCharacterizer.isChartTypeBar(getChart().getType())) {
                if (getChart().getRotation3D().getRotationX() < 0) {
                    return 0;
                }
                if (getChart().getRotation3D().getRotationX() > 44) {
                    return 44;
                }
            }
            return getChart().getRotation3D().getRotationX();
        }
        return 0;
    }

    /**
     * The value is masked to its low 16 bits before any test, so it lies in 0..65535. For bar
     * types a rotation of -1 masks to 65535 and is then clamped to 44.
     */
    final int getClampedRotationY() {
        if (!Chart3DHelper.ignoresRotation(getChart())) {
            if (ChartTypeCharacterizer.isChartTypeBar(getChart().getType())) {
                if ((getChart().getRotation3D().getRotationY() & 0xFFFF) < 0) {
                    return 0;
                }
                if ((getChart().getRotation3D().getRotationY() & 0xFFFF) > 44) {
                    return 44;
                }
            }
            return (getChart().getRotation3D().getRotationY() & 0xFFFF);
        }
        return 0;
    }

    final ChartWallRenderContext getSideWallLayout() {
        return m_sideWallLayout;
    }

    final void setSideWallLayout(ChartWallRenderContext value) {
        m_sideWallLayout = value;
    }

    final ChartWallRenderContext getBackWallLayout() {
        return m_backWallLayout;
    }

    final void setBackWallLayout(ChartWallRenderContext value) {
        m_backWallLayout = value;
    }

    final ChartWallRenderContext getPlotLayout() {
        return m_plotLayout;
    }

    final void setPlotLayout(ChartWallRenderContext value) {
        m_plotLayout = value;
    }

    final ChartWallRenderContext getFloorLayout() {
        return m_floorLayout;
    }

    final void setFloorLayout(ChartWallRenderContext value) {
        m_floorLayout = value;
    }

    /**
     * With right-angle axes the bounds come from the plot layout, which the constructor creates
     * only for 3D chart types. Otherwise the result is the whole chart rectangle.
     */
    final RectangleF getPlotBounds() {
        if (getChart().getRotation3D().getRightAngleAxes()) {
            return this.getPlotLayout().getBounds();
        }
        else {
            return new RectangleF(getChart().getX(), getChart().getY(), getChart().getWidth(), getChart().getHeight());
        }
    }

    /**
     * Repaints the whole chart area, fill included, not just the border line.
     */
    final void redrawBorder() {
        drawChartArea();
    }

    /**
     * Draws only the chart's line and effect formats, passing no fill format, along the rounded
     * path when the chart has rounded corners and the plain rectangle otherwise.
     */
    final void drawChartOutline() {
        RectangleF tempRect = new RectangleF(getChart().getX(), getChart().getY(), getChart().getWidth(), getChart().getHeight());
        if (this.getChart().hasRoundedCorners()) {
            ShapeRenderer.draw(Color.EMPTY.copy(), Color.EMPTY.copy(), this, buildRoundedRectPath(), (LineFormat)getChart().getLineFormat(), null, getChart().getEffectFormat());
        }
        else {
            ShapeRenderer.draw(Color.EMPTY.copy(), Color.EMPTY.copy(), this, tempRect.toPath(), (LineFormat)getChart().getLineFormat(), null, getChart().getEffectFormat());
        }
    }

    /// <summary>
    /// Draws chart area.
    /// </summary>
    final void drawChartArea() {
        // A rounded chart is painted in one draw call along the rounded path. A rectangular chart
        // gets drawBackground and then draw on the same path and formats. The style colour is
        // recomputed for each call.
        if (this.getChart().hasRoundedCorners()) {
            ShapeRenderer.draw(Color.EMPTY.copy(), applyChartStyle().copy(), this, buildRoundedRectPath(), (LineFormat)getChart().getLineFormat(), (FillFormat)getChart().getFillFormat(), getChart().getEffectFormat());
        }
        else {
            RectangleF tempRect = new RectangleF(getChart().getX(), getChart().getY(), getChart().getWidth(), getChart().getHeight());
            ShapeRenderer.drawBackground(Color.EMPTY.copy(), applyChartStyle().copy(), this, tempRect.toPath(), (LineFormat)getChart().getLineFormat(), (FillFormat)getChart().getFillFormat(), getChart().getEffectFormat());
            ShapeRenderer.draw(Color.EMPTY.copy(), applyChartStyle().copy(), this, tempRect.toPath(), (LineFormat)getChart().getLineFormat(), (FillFormat)getChart().getFillFormat(), getChart().getEffectFormat());
        }
    }

    /**
     * Starts from an empty colour and applies the style format chosen by getStyle() + 1: 33..40
     * uses format 1, 41..48 uses format 0, and anything else leaves the colour empty. For example,
     * style 35 gives 36 and format 1.
     */
    private Color applyChartStyle() {
        Color style = Color.EMPTY.copy();
        if ((getChart().getStyle() + 1) >= 33 && (getChart().getStyle() + 1) <= 40) {
            getChart().getStyleFormat((byte)1).applyTo(style);
        }
        else if ((getChart().getStyle() + 1) >= 41 && (getChart().getStyle() + 1) <= 48) {
            getChart().getStyleFormat((byte)0).applyTo(style);
        }
        return style;
    }

    /**
     * The corner radius is fixed at 13, whatever the chart size, so each arc sits in a 26 by 26
     * square in its corner. The start angles 270, 0, 90 and 180 place the arcs at top-right,
     * bottom-right, bottom-left and top-left in turn, each sweeping 90 degrees, and closeFigure
     * joins the last point back to the first.
     */
    final GraphicsPath buildRoundedRectPath() {
        float x = getChart().getX(), y = getChart().getY();
        float w = getChart().getWidth(), h = getChart().getHeight();
        float step = 13;
        GraphicsPath gp = new GraphicsPath();
        gp.addLine(x + step, y, x + w - step * 2, y);
        gp.addArc(x + w - step * 2, y, step * 2, step * 2, 270, 90);
        gp.addLine(x + w, y + step, x + w, y + h - step * 2);
        gp.addArc(x + w - step * 2, y + h - step * 2, step * 2, step * 2, 0, 90);
        gp.addLine(x + w - step * 2, y + h, x + step, y + h);
        gp.addArc(x, y + h - step * 2, step * 2, step * 2, 90, 90);
        gp.addLine(x, y + h - step * 2, x, y + step);
        gp.addArc(x, y, step * 2, step * 2, 180, 90);
        gp.closeFigure();
        return gp;
    }
}
