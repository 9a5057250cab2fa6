/*
 * Holds the children of a chart element: it reads them from an XmlReader2 into one field per child
 * kind and writes them back under the "c" prefix. The reading constructor walks the child nodes
 * once. It dispatches each element by its position in CHILD_NAMES to the matching child class's
 * reader constructor. The no-argument constructor builds an instance for callers to fill through
 * the create and set methods. Each child stays null until it is read or created, except that the
 * no-argument constructor supplies a plot area. write emits the children in one fixed order,
 * whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * CT_Chart
 */
public class ChartElement2 extends OoxmlHelper {
    /**
     * Each child field below is null when its element was absent, and the create methods refuse to
     * replace a non-null one.
     */
    private ChartTitle title;
    private BooleanValue autoTitleDeleted;
    private PivotFormats pivotFmts;
    private Camera3D view3D;
    private Outline floor;
    private Outline sideWall;
    private Outline backWall;
    private ChartPlotArea plotArea;
    private ChartLegend2 legend;
    private BooleanValue plotVisOnly;
    private ValueElement11 dispBlanksAs;
    private BooleanValue showDLblsOverMax;
    private ExtensionList extLst;

    /**
     * Positions in this table are the case labels of the dispatch switch in the reading
     * constructor, so inserting or reordering a name shifts every later case.
     */
    private static final NameTable CHILD_NAMES = new NameTable(
            /* 00 */ "title",
            /* 01 */ "autoTitleDeleted",
            /* 02 */ "pivotFmts",
            /* 03 */ "view3D",
            /* 04 */ "floor",
            /* 05 */ "sideWall",
            /* 06 */ "backWall",
            /* 07 */ "plotArea",
            /* 08 */ "legend",
            /* 09 */ "plotVisOnly",
            /* 10 */ "dispBlanksAs",
            /* 11 */ "showDLblsOverMax",
            /* 12 */ "extLst"
    );

    public ChartElement2(XmlReader2 reader) {
        // An empty element has no children, so every field is left null, plotArea included.
        if (reader.isEmptyElement()) {
            // Empty element.
            return;
        }

        // True when the reader already sits on a node that hasn't been handled yet, so the next
        // loop test must not call read() and step past it.
        boolean eatNext = false;

        String startName = reader.getLocalName();
        // With eatNext set and the reader not at end of file, the current node is processed again;
        // otherwise read() advances, and the loop ends when read() returns false.
        while (eatNext && !reader.isEof() || reader.read()) {
            // Node type 15 carrying the starting element's local name is where parsing of this
            // element stops.
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), startName))
                return;

            // Cleared before dispatch, so only the branches that leave the reader on an unhandled
            // node set it again.
            eatNext = false;
            // Only node type 1 is dispatched; every other node type is passed over by the next
            // read().
            switch (reader.getNodeType()) {
                case 1: {
                    // A name missing from CHILD_NAMES reaches the default branch.
                    switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                        case 0: {
                            title = new ChartTitle(reader);
                            break;
                        }
                        case 1: {
                            autoTitleDeleted = new BooleanValue(reader);
                            break;
                        }
                        case 2: {
                            pivotFmts = new PivotFormats(reader);
                            // Unlike the other children, reading pivotFmts is followed by reusing
                            // the current node on the next pass instead of reading past it.
                            eatNext = true;
                            break;
                        }
                        case 3: {
                            view3D = new Camera3D(reader);
                            break;
                        }
                        case 4: {
                            floor = new Outline(reader);
                            break;
                        }
                        case 5: {
                            sideWall = new Outline(reader);
                            break;
                        }
                        case 6: {
                            backWall = new Outline(reader);
                            break;
                        }
                        case 7: {
                            plotArea = new ChartPlotArea(reader);
                            break;
                        }
                        case 8: {
                            legend = new ChartLegend2(reader);
                            break;
                        }
                        case 9: {
                            plotVisOnly = new BooleanValue(reader);
                            break;
                        }
                        case 10: {
                            dispBlanksAs = new ValueElement11(reader);
                            break;
                        }
                        case 11: {
                            showDLblsOverMax = new BooleanValue(reader);
                            break;
                        }
                        case 12: {
                            extLst = new ExtensionList(reader);
                            break;
                        }
                        default: {
                            // An unrecognised child is skipped whole and not stored, so write
                            // won't emit it; eatNext makes the loop handle the node the reader is
                            // on after skip().
                            reader.skip();
                            eatNext = true;
                        }
                    }
                }
            }
        }
    }

    public ChartElement2() {
        // write calls plotArea.write with no null test, so an instance built here always has a
        // plot area to write.
        plotArea = new ChartPlotArea();
    }

    /**
     * Writes the start tag under the caller's prefix and name, then each present child under the
     * fixed "c" prefix in CHILD_NAMES order, then the end tag; plotArea must be non-null when this
     * runs.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (title != null)
            title.write("c", writer, "title");
        if (autoTitleDeleted != null)
            autoTitleDeleted.write("c", writer, "autoTitleDeleted");
        if (pivotFmts != null)
            pivotFmts.write("c", writer, "pivotFmts");
        if (view3D != null)
            view3D.write("c", writer, "view3D");
        if (floor != null)
            floor.write("c", writer, "floor");
        if (sideWall != null)
            sideWall.write("c", writer, "sideWall");
        if (backWall != null)
            backWall.write("c", writer, "backWall");
        plotArea.write("c", writer, "plotArea");
        if (legend != null)
            legend.write("c", writer, "legend");
        if (plotVisOnly != null)
            plotVisOnly.write("c", writer, "plotVisOnly");
        if (dispBlanksAs != null)
            dispBlanksAs.write("c", writer, "dispBlanksAs");
        if (showDLblsOverMax != null)
            showDLblsOverMax.write("c", writer, "showDLblsOverMax");
        if (extLst != null)
            extLst.write("c", writer, "extLst");
        writer.writeEndElement();
    }

    /**
     * Each create method here follows one rule: throw if the child already exists, otherwise store
     * a new empty child and return it for the caller to fill, so a second call never discards
     * earlier content.
     */
    public final ChartTitle createTitle() {
        if (title != null) {
            throw new Exception("Only one <title> element can be added.");
        }
        title = new ChartTitle();
        return title;
    }

    public final BooleanValue createAutoTitleDeleted() {
        if (autoTitleDeleted != null) {
            throw new Exception("Only one <autoTitleDeleted> element can be added.");
        }
        autoTitleDeleted = new BooleanValue();
        return autoTitleDeleted;
    }

    public final void setPivotFmts(NamespaceDeclarations value) {
        // The cast throws ClassCastException for any NamespaceDeclarations that isn't a
        // PivotFormats; null clears the child, and unlike the create methods there is no duplicate
        // check.
        pivotFmts = (PivotFormats) value;
    }

    public final Camera3D createView3D() {
        if (view3D != null) {
            throw new Exception("Only one <view3D> element can be added.");
        }
        view3D = new Camera3D();
        return view3D;
    }

    public final Outline createFloor() {
        if (floor != null) {
            throw new Exception("Only one <floor> element can be added.");
        }
        floor = new Outline();
        return floor;
    }

    public final Outline createSideWall() {
        if (sideWall != null) {
            throw new Exception("Only one <sideWall> element can be added.");
        }
        sideWall = new Outline();
        return sideWall;
    }

    public final Outline createBackWall() {
        if (backWall != null) {
            throw new Exception("Only one <backWall> element can be added.");
        }
        backWall = new Outline();
        return backWall;
    }

    public final ChartLegend2 createLegend() {
        if (legend != null) {
            throw new Exception("Only one <legend> element can be added.");
        }
        legend = new ChartLegend2();
        return legend;
    }

    public final BooleanValue createPlotVisOnly() {
        if (plotVisOnly != null) {
            throw new Exception("Only one <plotVisOnly> element can be added.");
        }
        plotVisOnly = new BooleanValue();
        return plotVisOnly;
    }

    public final ValueElement11 createDispBlanksAs() {
        if (dispBlanksAs != null) {
            throw new Exception("Only one <dispBlanksAs> element can be added.");
        }
        dispBlanksAs = new ValueElement11();
        return dispBlanksAs;
    }

    public final BooleanValue createShowDLblsOverMax() {
        if (showDLblsOverMax != null) {
            throw new Exception("Only one <showDLblsOverMax> element can be added.");
        }
        showDLblsOverMax = new BooleanValue();
        return showDLblsOverMax;
    }

    public final void setExtLst(ExtensionBase value) {
        // As with setPivotFmts, the argument must be an ExtensionList or null, and any existing
        // extLst is replaced.
        extLst = (ExtensionList) value;
    }

    public final ChartTitle getTitle() {
        return title;
    }

    public final BooleanValue getAutoTitleDeleted() {
        return autoTitleDeleted;
    }

    public final PivotFormats getPivotFmts() {
        return pivotFmts;
    }

    public final Camera3D getView3D() {
        return view3D;
    }

    public final Outline getFloor() {
        return floor;
    }

    public final Outline getSideWall() {
        return sideWall;
    }

    public final Outline getBackWall() {
        return backWall;
    }

    public final ChartPlotArea getPlotArea() {
        return plotArea;
    }

    public final ChartLegend2 getLegend() {
        return legend;
    }

    public final BooleanValue getPlotVisOnly() {
        return plotVisOnly;
    }

    public final ValueElement11 getDispBlanksAs() {
        return dispBlanksAs;
    }

    public final BooleanValue getShowDLblsOverMax() {
        return showDLblsOverMax;
    }

    /**
     * Returned as the wider ExtensionBase type, matching the parameter of setExtLst.
     */
    public final ExtensionBase getExtLst() {
        return extLst;
    }
}
