/*
 * Maps chart axis markup elements to the axes held by an axes manager when a chart is loaded, and
 * writes axis elements, number formats and crossing settings when one is saved. On load,
 * loadPlotAreaAxes counts the manager's non-null axes and uses each element's position value or
 * element class to decide which element feeds which axis, through AxisBinder.loadAxis. On save,
 * applyChartAxes works out a role string per axis from the series types, writes the axes in the
 * order from getOrderedAxes through writeAxisFormatting, and then patches crossing values by
 * pairing axes with plot-area elements by position. loadAxisElements and loadAxisScalings do the
 * same mapping for a second markup form, whose axes are told apart by their scaling content,
 * through AxisSerializer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.SerializationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartAxis2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartAxis4;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartAxisElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartPlotArea;
import com.belvovio.parser.internal.c.a.s.internal.markup.CrossesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GapWidth;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumericValue2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PlotArea;
import com.belvovio.parser.internal.drawing5.internal.charts.SeriesAxisElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds only static methods and no fields, so calls share no state beyond the objects passed in.
 */
class ChartAxisHelper {
    /**
     * The branch is chosen by how many of the manager's five axes exist, not by how many elements
     * the plot area holds; counts other than 2, 3 or 4 load nothing, and the throw for a null plot
     * area happens only after the count is taken.
     */
    public static void loadPlotAreaAxes(IAxesManager manager, ChartPlotArea plotArea, ChartLoadContext context) {
        // Each present axis adds one, e.g. horizontal and vertical only gives 2, and all five
        // gives 5.
        int axisCount = (manager.getHorizontalAxis() != null ? 1 : 0) + (manager.getVerticalAxis() != null ? 1 : 0) + (manager.getSecondaryHorizontalAxis() != null ? 1 : 0) + (manager.getSecondaryVerticalAxis() != null ? 1 : 0) + (manager.getSeriesAxis() != null ? 1 : 0);
        if (plotArea == null) {
            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("plotAreaElementData must not be null.");
        } else if (axisCount == 2) {
            ChartAxisElement horizontalElement = null;
            ChartAxisElement verticalElement = null;
            // Only the first element is tested: if it is a category axis it becomes horizontal and
            // the second becomes vertical, otherwise the two swap; at least two elements must be
            // present.
            if (isCategoryAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(0)).getElement())) {
                horizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(0)).getElement();
                verticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(1)).getElement();
            } else {
                verticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(0)).getElement();
                horizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(1)).getElement();
            }

            // A third element is used only when it is a series axis element; it is handed to the
            // manager before createSeriesAxis, and it is loaded only if a series axis exists
            // afterwards.
            if (plotArea.getAxes().size() > 2 && ObjectCasts.isInstanceOf(((NamedObject) plotArea.getAxes().get_Item(2)).getElement(), SeriesAxisElement.class)) {
                ((AxesManager) manager).setSeriesAxisElement((SeriesAxisElement) ((NamedObject) plotArea.getAxes().get_Item(2)).getElement());
                ((AxesManager) manager).createSeriesAxis();
                ChartAxisElement seriesElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(2)).getElement();
                if (manager.getSeriesAxis() != null) {
                    AxisBinder.loadAxis(manager.getSeriesAxis(), seriesElement, context);
                }
            }

            // The two primary axes are loaded after any series axis.
            if (horizontalElement != null && verticalElement != null) {
                AxisBinder.loadAxis(manager.getHorizontalAxis(), horizontalElement, context);
                AxisBinder.loadAxis(manager.getVerticalAxis(), verticalElement, context);
            }
        } else {
            // Each of the three loops looks only at the first three elements and keeps the first
            // match, so if two elements share a kind the later one is ignored.
            if (axisCount == 3) {
                ChartAxisElement categoryElement = null;
                ChartAxisElement valueElement = null;
                ChartAxisElement seriesElement = null;

                int index;
                for (index = 0; index < 3; ++index) {
                    if (isCategoryAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement())) {
                        categoryElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        break;
                    }
                }

                for (index = 0; index < 3; ++index) {
                    if (isValueAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement())) {
                        valueElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        break;
                    }
                }

                for (index = 0; index < 3; ++index) {
                    if (ObjectCasts.isInstanceOf(((NamedObject) plotArea.getAxes().get_Item(index)).getElement(), SeriesAxisElement.class)) {
                        seriesElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        break;
                    }
                }

                // If any kind is missing, nothing at all is loaded; when the manager has no series
                // axis the element is only stored, not loaded.
                if (categoryElement != null && valueElement != null && seriesElement != null) {
                    AxisBinder.loadAxis(manager.getHorizontalAxis(), categoryElement, context);
                    AxisBinder.loadAxis(manager.getVerticalAxis(), valueElement, context);
                    if (manager.getSeriesAxis() != null) {
                        AxisBinder.loadAxis(manager.getSeriesAxis(), seriesElement, context);
                        return;
                    }

                    ((AxesManager) manager).setSeriesAxisElement((SeriesAxisElement) seriesElement);
                    return;
                }

                return;
            }

            // Four manager axes means primary and secondary horizontal and vertical; when two
            // category or two value elements are adjacent at the start, the second one becomes
            // primary and the first one becomes secondary.
            if (axisCount == 4) {
                ChartAxisElement secondaryHorizontalElement = null;
                ChartAxisElement secondaryVerticalElement = null;
                ChartAxisElement horizontalElement = null;
                ChartAxisElement verticalElement = null;

                int index;
                // Only the first two elements are checked for a category axis; e.g. kinds [cat,
                // cat, val, val] give horizontal = element 1 and secondary horizontal = element 0.
                for (index = 0; index < 2; ++index) {
                    if (isCategoryAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement())) {
                        if (index == 0 && isCategoryAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement())) {
                            horizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement();
                            secondaryHorizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        } else {
                            horizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        }
                        break;
                    }
                }

                // Unlike the category loop this one scans all four elements; e.g. [cat, val, cat,
                // val] stops at element 1, and because the index is not 0 it becomes the vertical
                // element with no secondary chosen yet.
                for (index = 0; index < 4; ++index) {
                    if (isValueAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement())) {
                        if (index == 0 && isValueAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement())) {
                            verticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement();
                            secondaryVerticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        } else {
                            verticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                        }
                        break;
                    }
                }

                // Holds the largest axis id seen among the three elements, so that incrementing it
                // later gives ids that no element uses yet.
                int maxAxisId = 0;
                if (plotArea.getAxes().size() == 3) {
                    // Only three elements: the missing secondary axis reuses the matching primary element.
                    maxAxisId = MathHelper.max(horizontalElement.getAxisId().getValue(), verticalElement.getAxisId().getValue());
                    // The third element's kind decides which secondary is real; e.g. ids 10 (cat),
                    // 20 (val) and a third cat with id 30 give maxAxisId 30 and make the secondary
                    // vertical share the primary vertical element.
                    ChartAxisElement thirdElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(2)).getElement();
                    if (isCategoryAxis(thirdElement)) {
                        secondaryHorizontalElement = thirdElement;
                        secondaryVerticalElement = verticalElement;
                        maxAxisId = MathHelper.max(maxAxisId, secondaryHorizontalElement.getAxisId().getValue());
                    } else if (isValueAxis(thirdElement)) {
                        secondaryVerticalElement = thirdElement;
                        secondaryHorizontalElement = horizontalElement;
                        maxAxisId = MathHelper.max(maxAxisId, thirdElement.getAxisId().getValue());
                    }
                } else {
                    // With four elements only indexes 2 and 3 are searched for the secondaries; if
                    // both are category, element 3 replaces the primary horizontal and element 2
                    // becomes the secondary, otherwise the first category found is the secondary.
                    for (index = 2; index < 4; ++index) {
                        if (isCategoryAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement())) {
                            if (index == 2 && isCategoryAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement())) {
                                horizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement();
                                secondaryHorizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                            } else {
                                secondaryHorizontalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                            }
                            break;
                        }
                    }

                    // Same rule as the category loop above, for value axes at indexes 2 and 3.
                    for (index = 2; index < 4; ++index) {
                        if (isValueAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement())) {
                            if (index == 2 && isValueAxis((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement())) {
                                verticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index + 1)).getElement();
                                secondaryVerticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                            } else {
                                secondaryVerticalElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(index)).getElement();
                            }
                            break;
                        }
                    }
                }

                // All four elements must have been resolved; otherwise no axis is loaded.
                if (horizontalElement != null && verticalElement != null && secondaryHorizontalElement != null && secondaryVerticalElement != null) {
                    AxisBinder.loadAxis(manager.getHorizontalAxis(), horizontalElement, context);
                    AxisBinder.loadAxis(manager.getVerticalAxis(), verticalElement, context);
                    AxisBinder.loadAxis(manager.getSecondaryHorizontalAxis(), secondaryHorizontalElement, context);
                    AxisBinder.loadAxis(manager.getSecondaryVerticalAxis(), secondaryVerticalElement, context);
                    // With three elements two manager axes were loaded from the same element and
                    // so carry the same id; that duplicate is hidden and the ids are renumbered
                    // below.
                    if (plotArea.getAxes().size() == 3) {
                        // Equal ids mean the secondary horizontal came from the primary horizontal
                        // element, so that one is hidden; otherwise the secondary vertical is the
                        // shared one and is hidden.
                        if (((Axis) manager.getHorizontalAxis()).getAxisData().getId() == ((Axis) manager.getSecondaryHorizontalAxis()).getAxisData().getId()) {
                            manager.getSecondaryHorizontalAxis().setVisible(false);
                        } else {
                            manager.getSecondaryVerticalAxis().setVisible(false);
                        }

                        // Pre-increment gives each pair a fresh id in turn, e.g. with maxAxisId 30
                        // the secondary horizontal gets 31 and the primary horizontal gets 32.
                        pairSecondaryAxes((Axis) manager.getSecondaryHorizontalAxis(), (Axis) manager.getSecondaryVerticalAxis(), plotArea, ++maxAxisId);
                        pairSecondaryAxes((Axis) manager.getHorizontalAxis(), (Axis) manager.getVerticalAxis(), plotArea, ++maxAxisId);
                    }

                }
            }
        }
    }

    /**
     * Registers a crossing for the axis against the cross axis's current id, then gives the axis
     * the new id and points the two axes at each other.
     */
    private static void pairSecondaryAxes(Axis axis, Axis crossAxis, ChartPlotArea plotArea, int axisId) {
        // Runs before the id changes, so the crossing is added while the axis still has its loaded
        // id.
        AxisBinder.addCrossingAxis(axis, crossAxis.getAxisData().getId(), plotArea);
        axis.getAxisData().setId(axisId);
        axis.getAxisData().setCrossAxisId(crossAxis.getAxisData().getId());
        // Must follow the id change so the cross axis points at the new id rather than the old
        // one.
        crossAxis.getAxisData().setCrossAxisId(axis.getAxisData().getId());
    }

    /**
     * Position values 0 and 3 count as category; values other than 0 to 3 make both this check and
     * isValueAxis false.
     */
    private static boolean isCategoryAxis(ChartAxisElement element) {
        return element.getAxisPosition().getValue() == 0 || element.getAxisPosition().getValue() == 3;
    }

    /**
     * Position values 1 and 2 count as value.
     */
    private static boolean isValueAxis(ChartAxisElement element) {
        return element.getAxisPosition().getValue() == 1 || element.getAxisPosition().getValue() == 2;
    }

    /**
     * Returns ids of the axis elements past the first two; any list size other than 3 or 4 gives
     * an empty list.
     */
    static List<Integer> getAxisIds(ChartLoadContext context) {
        List ids = new List();
        ChartPlotArea plotArea = context.getPlotAreaData();
        if (plotArea.getAxes().size() == 3) {
            // With three elements, an id is added only when the third element is a ChartAxis4; a
            // series axis element or any other kind adds nothing.
            if (ObjectCasts.isInstanceOf(((NamedObject) plotArea.getAxes().get_Item(2)).getElement(), ChartAxis4.class)) {
                ids.addItem(((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(2)).getElement()).getAxisId().getValue());
            } else if (!ObjectCasts.isInstanceOf(((NamedObject) plotArea.getAxes().get_Item(2)).getElement(), SeriesAxisElement.class)) {
                // no id is collected for other axis kinds
            }
        } else if (plotArea.getAxes().size() == 4) {
            ChartAxisElement secondCategoryElement = null;
            ChartAxisElement secondValueElement = null;
            // The counters only mark that the first catAx or valAx was seen; the first of each
            // kind is skipped and any later one is stored, so the last extra one wins.
            int categoryCount = 0;
            int valueCount = 0;
            Iterator iterator = plotArea.getAxes().iterator();

            // The finally block disposes the iterator whether or not the loop throws, and only
            // when it is disposable.
            try {
                while (iterator.hasNext()) {
                    NamedObject axisObject = (NamedObject) iterator.next();
                    // Elements are matched by their markup name here rather than by position
                    // value.
                    if ("catAx".equals(axisObject.getName())) {
                        if (categoryCount == 0) {
                            ++categoryCount;
                        } else {
                            secondCategoryElement = (ChartAxisElement) axisObject.getElement();
                        }
                    } else if ("valAx".equals(axisObject.getName())) {
                        if (valueCount == 0) {
                            ++valueCount;
                        } else {
                            secondValueElement = (ChartAxisElement) axisObject.getElement();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // The value id is added before the category id; e.g. names [catAx, valAx, catAx,
            // valAx] yield [id of element 3, id of element 2].
            if (secondCategoryElement != null && secondValueElement != null) {
                ids.addItem(secondValueElement.getAxisId().getValue());
                ids.addItem(secondCategoryElement.getAxisId().getValue());
            } else {
                // Without a second catAx and valAx the ids are taken from elements 2 and 3 in list
                // order, and these must be axis elements.
                ids.addItem(((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(2)).getElement()).getAxisId().getValue());
                ids.addItem(((ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(3)).getElement()).getAxisId().getValue());
            }
        } else if (plotArea.getAxes().size() > 4) {
            // more than four axis elements are not collected
        }

        return ids;
    }

    /**
     * Derives a role per axis from the series types, picks the first primary and first secondary
     * series as the source of number formats, writes every present axis, and then writes crossing
     * settings into the plot-area elements.
     */
    public static void applyChartAxes(IChart chart, ChartPlotArea plotArea, DocumentContext context) {
        IChartData chartData = chart.getChartData();
        IAxesManager axes = chart.getAxes();
        String horizontalRole = null;
        String verticalRole = null;
        String secondaryHorizontalRole = null;
        String secondaryVerticalRole = null;
        String seriesRole = null;
        IChartSeries primarySeries = null;
        IChartSeries secondarySeries = null;
        // Series not on the second axis set the primary roles and the rest set the secondary
        // roles; the series role is shared by both, and a clash between roles throws.
        if (chartData.getSeries().size() > 0) {
            Iterator iterator = chartData.getSeries().iterator();

            try {
                while (iterator.hasNext()) {
                    IChartSeries series = (IChartSeries) iterator.next();
                    // Each entry holds the horizontal, vertical and series roles in that order.
                    String[] roles = getAxisRoles(series.getType());
                    if (!series.getPlotOnSecondAxis()) {
                        if (horizontalRole == null) {
                            horizontalRole = roles[0];
                        } else if ("xVal".equals(horizontalRole) && "cat".equals(roles[0])) {
                            horizontalRole = roles[0];
                        } else if (!isRoleCompatible(horizontalRole, roles[0])) {
                            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                        }

                        if (verticalRole == null) {
                            verticalRole = roles[1];
                        } else if (!isRoleCompatible(verticalRole, roles[1])) {
                            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                        }

                        if (primarySeries == null) {
                            primarySeries = series;
                        }
                    } else {
                        if (secondaryHorizontalRole == null) {
                            secondaryHorizontalRole = roles[0];
                        } else if ("xVal".equals(secondaryHorizontalRole) && "cat".equals(roles[0])) {
                            secondaryHorizontalRole = roles[0];
                        } else if (!isRoleCompatible(secondaryHorizontalRole, roles[0])) {
                            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                        }

                        if (secondaryVerticalRole == null) {
                            secondaryVerticalRole = roles[1];
                        } else if (!isRoleCompatible(secondaryVerticalRole, roles[1])) {
                            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                        }

                        if (secondarySeries == null) {
                            secondarySeries = series;
                        }
                    }

                    // Checked for every series, so a series role from a primary series must also
                    // agree with those from secondary series.
                    if (seriesRole == null) {
                        seriesRole = roles[2];
                    } else if (!isRoleCompatible(seriesRole, roles[2])) {
                        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            // With no series the roles come from the chart type; the secondary roles and both
            // series references stay null.
            String[] roles = getAxisRoles(chart.getType());
            horizontalRole = roles[0];
            verticalRole = roles[1];
            seriesRole = roles[2];
        }

        // Only present axes get an entry; a null role value is allowed and makes
        // writeAxisFormatting skip that axis.
        Dictionary axisRoles = new Dictionary();
        if (axes.getHorizontalAxis() != null) {
            axisRoles.addItem(axes.getHorizontalAxis(), horizontalRole);
        }

        if (axes.getVerticalAxis() != null) {
            axisRoles.addItem(axes.getVerticalAxis(), verticalRole);
        }

        if (axes.getSecondaryHorizontalAxis() != null) {
            axisRoles.addItem(axes.getSecondaryHorizontalAxis(), secondaryHorizontalRole);
        }

        if (axes.getSecondaryVerticalAxis() != null) {
            axisRoles.addItem(axes.getSecondaryVerticalAxis(), secondaryVerticalRole);
        }

        if (axes.getSeriesAxis() != null) {
            axisRoles.addItem(axes.getSeriesAxis(), seriesRole);
        }

        // The series axis gets no entry, so its lookup yields null and no number format is taken
        // from a series for it.
        Dictionary axisSeries = new Dictionary();
        if (axes.getHorizontalAxis() != null) {
            axisSeries.addItem(axes.getHorizontalAxis(), primarySeries);
        }

        if (axes.getVerticalAxis() != null) {
            axisSeries.addItem(axes.getVerticalAxis(), primarySeries);
        }

        if (axes.getSecondaryHorizontalAxis() != null) {
            axisSeries.addItem(axes.getSecondaryHorizontalAxis(), secondarySeries);
        }

        if (axes.getSecondaryVerticalAxis() != null) {
            axisSeries.addItem(axes.getSecondaryVerticalAxis(), secondarySeries);
        }

        // Entries of the returned array may be null for axes the manager lacks; both loops skip
        // them.
        IAxis[] orderedAxes = getOrderedAxes(chartData.getSeriesGroups(), axes);

        for (int index = 0; index < orderedAxes.length; ++index) {
            IAxis axis = orderedAxes[index];
            if (axis != null) {
                // Each axis is written in the chosen order before any crossing setting is applied.
                writeAxisFormatting((Axis) axis, axisRoles, axisSeries, chart, plotArea, context);
            }
        }

        int elementIndex = 0;

        // Pairs the k-th non-null axis with the k-th plot-area element by position, so the
        // elements must be in the same order as the axes written above.
        for (int index = 0; index < orderedAxes.length; ++index) {
            IAxis axis = orderedAxes[index];
            if (axis != null) {
                // Stops when there are fewer elements than non-null axes, for example when an axis
                // with no role wrote none.
                if (plotArea.getAxes().size() == elementIndex) {
                    break;
                }

                ChartAxisElement axisElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(elementIndex)).getElement();
                ++elementIndex;

                // The crossing settings are written to the element of the axis that this one crosses.
                for (int candidateIndex = 0; candidateIndex < plotArea.getAxes().size(); ++candidateIndex) {
                    ChartAxisElement crossedElement = (ChartAxisElement) ((NamedObject) plotArea.getAxes().get_Item(candidateIndex)).getElement();
                    // An element is the crossed one when its own id equals this element's cross
                    // axis id; every matching element is updated.
                    if (crossedElement.getAxisId().getValue() == axisElement.getCrossAxisId().getValue()) {
                        // Cross type 2 writes the numeric value from getCrossAt into crossesAt;
                        // other cross types write the type itself into crosses, and only when the
                        // crossed element is not marked deleted.
                        if (axis.getCrossType() == 2) {
                            // An existing child node is reused; otherwise one is obtained through
                            // parseLong with the name shown.
                            NumericValue2 crossesAt = crossedElement.getChildNode() == null ? (NumericValue2) crossedElement.parseLong("crossesAt").getElement() : (NumericValue2) crossedElement.getChildNode().getElement();
                            crossesAt.setValue(axis.getCrossAt());
                        } else if (!crossedElement.getDelete().getValue()) {
                            CrossesElement crosses = crossedElement.getChildNode() == null ? (CrossesElement) crossedElement.parseLong("crosses").getElement() : (CrossesElement) crossedElement.getChildNode().getElement();
                            crosses.setValue(axis.getCrossType());
                        }
                    }
                }
            }
        }

    }

    /**
     * A null second role always fits; equal roles fit; any two of xVal, yVal and val fit; and cat
     * accepts xVal but xVal does not accept cat, e.g. (val, yVal) is true while (cat, val) and
     * (xVal, cat) are false.
     */
    private static boolean isRoleCompatible(String role, String otherRole) {
        if (otherRole == null) {
            return true;
        } else if (StringHelper.areEqual(role, otherRole)) {
            return true;
        } else if (("xVal".equals(role) || "yVal".equals(role) || "val".equals(role)) && ("xVal".equals(otherRole) || "yVal".equals(otherRole) || "val".equals(otherRole))) {
            return true;
        } else {
            return ("cat".equals(role) && "xVal".equals(otherRole));
        }
    }

    /**
     * An axis with no role writes nothing; otherwise the role picks the element kind, the number
     * format may be refreshed from the first cell of the source data, and the axis is then saved
     * into that element.
     */
    private static void writeAxisFormatting(Axis axis, Dictionary<IAxis, String> axisRoles, Dictionary<IAxis, IChartSeries> axisSeries, IChart chart, ChartPlotArea plotArea, DocumentContext context) {
        // The one-element array serves as the out value of tryGetValue and stays null when the
        // axis has no entry.
        String[] roleHolder = new String[]{null};
        axisRoles.tryGetValue(axis, roleHolder);
        String role = roleHolder[0];

        IChartSeries[] seriesHolder = new IChartSeries[]{null};
        axisSeries.tryGetValue(axis, seriesHolder);
        IChartSeries series = seriesHolder[0];

        // Number formats are read from cells only when the data source type is 2.
        boolean useCellFormats = ((ChartData) chart.getChartData()).getDataSourceInfo().getSourceType() == 2;

        if (role != null) {
            ChartAxisElement axisElement;

            if ("cat".equals(role)) {
                // Category axis type 1 gets a dateAx element and any other type a catAx element.
                if (axis.getCategoryAxisType() == 1) {
                    axisElement = (ChartAxisElement) plotArea.parseLong("dateAx").getElement();
                } else {
                    axisElement = (ChartAxisElement) plotArea.parseLong("catAx").getElement();
                }

                if (axis.isNumberFormatLinkedToSource()) {
                    // Secondary categories are used only when the representative series is on the
                    // secondary axis and the chart data is set to use secondary categories.
                    IChartCategoryCollection categories = series != null && series.getPlotOnSecondAxis() && chart.getChartData().getUseSecondaryCategories() ? chart.getChartData().getSecondaryCategories() : chart.getChartData().getCategories();
                    IChartDataCell cell = null;
                    // Only the first category is read, and only when there is at least one
                    // category held as cells; with no cell the current format is kept.
                    if (categories.size() > 0 && categories.getUseCells() && useCellFormats) {
                        cell = categories.get_Item(0).getAsCell();
                    }
                    if (cell != null) {
                        axis.setNumberFormat(((ChartDataCell) cell).resolveNumberFormat(false));
                    }
                }

            } else if ("val".equals(role)) {
                axisElement = (ChartAxisElement) plotArea.parseLong("valAx").getElement();
                // The format comes from the value of the first data point and is only refreshed
                // when the values' data source type is 0 and the series has at least one point.
                if (useCellFormats && axis.isNumberFormatLinkedToSource()
                        && series != null
                        && series.getDataPoints().getDataSourceTypeForValues() == 0
                        && series.getDataPoints().size() > 0) {

                    ChartDataCell cell = ObjectCasts.castTo(series.getDataPoints().get_Item(0).getValue().getAsCell(), ChartDataCell.class);
                    // A missing cell or a text value sets General; any other value takes the
                    // cell's own resolved format.
                    if (cell == null || ObjectCasts.isInstanceOf(cell.getValue(), String.class)) {
                        axis.setNumberFormat("General");
                    } else {
                        axis.setNumberFormat(cell.resolveNumberFormat(false));
                    }
                }

            } else if ("xVal".equals(role)) {
                // xVal and yVal roles also write valAx elements, and differ only in which data
                // point value feeds the format.
                axisElement = (ChartAxisElement) plotArea.parseLong("valAx").getElement();
                if (useCellFormats && axis.isNumberFormatLinkedToSource()
                        && series != null
                        && series.getDataPoints().getDataSourceTypeForXValues() == 0
                        && series.getDataPoints().size() > 0) {

                    ChartDataCell cell = ObjectCasts.castTo(series.getDataPoints().get_Item(0).getXValue().getAsCell(), ChartDataCell.class);
                    if (cell == null || ObjectCasts.isInstanceOf(cell.getValue(), String.class)) {
                        axis.setNumberFormat("General");
                    } else {
                        axis.setNumberFormat(cell.resolveNumberFormat(false));
                    }
                }

            } else if ("yVal".equals(role)) {
                axisElement = (ChartAxisElement) plotArea.parseLong("valAx").getElement();
                if (useCellFormats && axis.isNumberFormatLinkedToSource()
                        && series != null
                        && series.getDataPoints().getDataSourceTypeForYValues() == 0
                        && series.getDataPoints().size() > 0) {

                    ChartDataCell cell = ObjectCasts.castTo(series.getDataPoints().get_Item(0).getYValue().getAsCell(), ChartDataCell.class);
                    if (cell == null || ObjectCasts.isInstanceOf(cell.getValue(), String.class)) {
                        axis.setNumberFormat("General");
                    } else {
                        axis.setNumberFormat(cell.resolveNumberFormat(false));
                    }
                }

            } else if ("ser".equals(role)) {
                // Series axes get no number format update.
                axisElement = (ChartAxisElement) plotArea.parseLong("serAx").getElement();

            } else {
                // Any role other than cat, val, xVal, yVal or ser throws.
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
            }

            // Runs after the format update so the saved element carries the refreshed number
            // format.
            AxisBinder.saveAxis(axis, axisElement, context);
        }
    }

    // Returns the roles of the horizontal, vertical and series axes for a chart type.
    private static String[] getAxisRoles(int type) {
        // A null entry means the chart type has no axis in that slot; such nulls never fail
        // isRoleCompatible, and any type not listed throws.
        switch (type) {
            case 0:
            case 1:
            case 2:
                return new String[]{"cat", "val", null};
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return new String[]{"cat", "val", "ser"};
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return new String[]{"cat", "val", null};
            case 25:
                return new String[]{"cat", "val", "ser"};
            case 26:
            case 29:
                // These types give no role in any slot, so their axes get no element written.
                return new String[]{null, null, null};
            case 27:
            case 30:
                return new String[]{null, null, null};
            case 28:
            case 31:
                return new String[]{null, null, null};
            case 32:
            case 34:
            case 35:
                // These types swap the roles, so the horizontal axis takes val and the vertical
                // axis takes cat.
                return new String[]{"val", "cat", null};
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return new String[]{"val", "cat", "ser"};
            case 47:
            case 48:
            case 49:
                return new String[]{"cat", "val", null};
            case 50:
            case 51:
            case 52:
                return new String[]{"cat", "val", "ser"};
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                // Horizontal and vertical are both value axes here, told apart as xVal and yVal.
                return new String[]{"xVal", "yVal", null};
            case 58:
            case 59:
            case 60:
            case 61:
                return new String[]{"cat", "val", null};
            case 62:
            case 63:
                return new String[]{"cat", "val", "ser"};
            case 64:
            case 65:
                return new String[]{"cat", "val", "ser"};
            case 66:
            case 67:
                return new String[]{null, null, null};
            case 68:
            case 69:
                return new String[]{"xVal", "yVal", null};
            case 70:
            case 71:
            case 72:
                return new String[]{"cat", "val", null};
            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
    }

    /**
     * If any series group has one of the listed types, the vertical axis comes first and the
     * secondary horizontal comes before the secondary vertical; otherwise the horizontal comes
     * first and the secondary vertical comes before the secondary horizontal, with the series axis
     * always last.
     */
    private static IAxis[] getOrderedAxes(IChartSeriesGroupCollection groups, IAxesManager manager) {
        boolean verticalFirst = false;
        Iterator iterator = groups.iterator();

        try {
            while (iterator.hasNext()) {
                IChartSeriesGroup group = (IChartSeriesGroup) iterator.next();
                switch (group.getType()) {
                    case 7:
                    case 8:
                    case 9:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                        // The switch has no break, but this is its last case; the check below ends
                        // the loop at the first matching group.
                        verticalFirst = true;
                }

                if (verticalFirst) {
                    break;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (!verticalFirst) {
            return new IAxis[]{manager.getHorizontalAxis(), manager.getVerticalAxis(), manager.getSecondaryVerticalAxis(), manager.getSecondaryHorizontalAxis(), manager.getSeriesAxis()};
        } else {
            return new IAxis[]{manager.getVerticalAxis(), manager.getHorizontalAxis(), manager.getSecondaryHorizontalAxis(), manager.getSecondaryVerticalAxis(), manager.getSeriesAxis()};
        }
    }

    /**
     * Loads the other markup form, in which each axis is told apart by its scaling content:
     * GapWidth goes to the horizontal axis and ValueScale to a vertical one, except in the first
     * branch.
     */
    public static void loadAxisElements(IAxesManager manager, PlotArea plotArea, ChartLoadContext context) {
        int type = ObjectCasts.castTo(manager, AxesManager.class).getChart().getType();
        // For this kind of chart, other than type 73, only the first GapWidth axis is loaded, and
        // it goes into the vertical axis.
        if (type != 73 && ChartTypeCharacterizer.characterize(type) == 1) {
            for (int index = 0; index < plotArea.getAxes().length; ++index) {
                if (ObjectCasts.isInstanceOf(plotArea.getAxes()[index].getScaling().getContent(), GapWidth.class)) {
                    AxisSerializer.applyAxisData(manager.getVerticalAxis(), plotArea.getAxes()[index], context);
                    return;
                }
            }
        } else if (plotArea.getAxes().length == 2) {
            // With two axes, any scaling content that is neither ValueScale nor GapWidth throws
            // SerializationException.
            for (int index = 0; index < plotArea.getAxes().length; ++index) {
                if (ObjectCasts.isInstanceOf(plotArea.getAxes()[index].getScaling().getContent(), ValueScale.class)) {
                    AxisSerializer.applyAxisData(manager.getVerticalAxis(), plotArea.getAxes()[index], context);
                } else {
                    if (!ObjectCasts.isInstanceOf(plotArea.getAxes()[index].getScaling().getContent(), GapWidth.class)) {
                        throw new SerializationException("Invalid element type");
                    }

                    AxisSerializer.applyAxisData(manager.getHorizontalAxis(), plotArea.getAxes()[index], context);
                }
            }
        } else if (plotArea.getAxes().length == 3) {
            // The first ValueScale axis fills the vertical axis and any later one fills the
            // secondary vertical axis, e.g. [GapWidth, ValueScale, ValueScale] gives horizontal,
            // vertical and secondary vertical; other axis counts load nothing.
            boolean primaryVerticalLoaded = false;

            for (int index = 0; index < plotArea.getAxes().length; ++index) {
                if (ObjectCasts.isInstanceOf(plotArea.getAxes()[index].getScaling().getContent(), ValueScale.class)) {
                    if (primaryVerticalLoaded) {
                        AxisSerializer.applyAxisData(manager.getSecondaryVerticalAxis(), plotArea.getAxes()[index], context);
                    } else {
                        AxisSerializer.applyAxisData(manager.getVerticalAxis(), plotArea.getAxes()[index], context);
                        primaryVerticalLoaded = true;
                    }
                } else {
                    if (!ObjectCasts.isInstanceOf(plotArea.getAxes()[index].getScaling().getContent(), GapWidth.class)) {
                        throw new SerializationException("Invalid element type");
                    }

                    AxisSerializer.applyAxisData(manager.getHorizontalAxis(), plotArea.getAxes()[index], context);
                }
            }
        }

    }

    /**
     * Adds axes to the plot area and saves axis data into them, choosing the layout by the type of
     * the first series, so at least one series must exist; other series types add no axes.
     */
    public static void loadAxisScalings(IChart chart, PlotArea plotArea, DocumentContext context) {
        // Post-increment hands 0, 1 and then 2 to successive axes, in the order they are added.
        long axisIndex = 0L;
        switch (chart.getChartData().getSeries().get_Item(0).getType()) {
            case 76:
            case 77:
                // Category scaling is added first and value scaling second, plus a third value
                // axis only when a secondary vertical axis exists.
                ChartAxis2 categoryAxis = plotArea.addAxis();
                categoryAxis.parseLong("catScaling");
                AxisSerializer.saveAxisData(chart.getAxes().getHorizontalAxis(), categoryAxis, context, axisIndex++);
                ChartAxis2 valueAxis = plotArea.addAxis();
                valueAxis.parseLong("valScaling");
                AxisSerializer.saveAxisData(chart.getAxes().getVerticalAxis(), valueAxis, context, axisIndex++);
                if (chart.getAxes().getSecondaryVerticalAxis() != null) {
                    ChartAxis2 secondaryValueAxis = plotArea.addAxis();
                    secondaryValueAxis.parseLong("valScaling");
                    AxisSerializer.saveAxisData(chart.getAxes().getSecondaryVerticalAxis(), secondaryValueAxis, context, axisIndex++);
                }
                break;
            case 78:
            case 79:
                // For these types the value axis is added before the category axis, so the
                // vertical axis gets index 0 and the horizontal axis index 1.
                ChartAxis2 firstValueAxis = plotArea.addAxis();
                firstValueAxis.parseLong("valScaling");
                AxisSerializer.saveAxisData(chart.getAxes().getVerticalAxis(), firstValueAxis, context, axisIndex++);
                ChartAxis2 secondCategoryAxis = plotArea.addAxis();
                secondCategoryAxis.parseLong("catScaling");
                AxisSerializer.saveAxisData(chart.getAxes().getHorizontalAxis(), secondCategoryAxis, context, axisIndex++);
                break;
            case 80:
                // A single catScaling axis is filled from the vertical axis and given index 1
                // directly, not from the counter.
                ChartAxis2 singleAxis = plotArea.addAxis();
                singleAxis.parseLong("catScaling");
                AxisSerializer.saveAxisData(chart.getAxes().getVerticalAxis(), singleAxis, context, 1L);
        }

    }
}
