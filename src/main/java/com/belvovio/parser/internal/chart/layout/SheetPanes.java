/*
 * Holds one pane definition and a list of selections and moves them between this parsed form and
 * two models: SheetViewData through applyToWorksheet and fromWorksheet, and WorksheetProperties
 * through applyToSheetView and fromSheetView. Pane names are strings here and byte indices in the
 * models, with toPaneIndex and toPaneName converting between them. The pane state string is looked
 * up in the same name set as the pane names. Some apply branches write into the model's existing
 * selection ranges, and others replace the range collection.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.layout.common.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.common.system.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.common.text.lookup.AttributeNameSet;

/**
 * Converts pane and selection settings in both directions between their parsed
 * form and the worksheet model.
 * 
 * A Pane specifies the state of a sheet view that is frozen or split, as well
 * as a current selection, if applicable.
 */
class SheetPanes {
    /**
     * The pane definition: split type, split sizes, top-left cell and active
     * pane.
     */
    Pane pane = null;

    /**
     * The selections, one entry per pane.
     */
    ArrayList selections = new ArrayList();

    /**
     * Indices 0 to 3 are pane names and 4 to 6 are pane states; the apply methods lower-case the
     * state before lookup, so a state written as frozenSplit is found at 6.
     */
    private static final AttributeNameSet paneTypeNames = new AttributeNameSet("bottomLeft", "bottomRight", "topLeft", "topRight", "split", "frozen", "frozensplit");

    @SuppressWarnings("fallthrough")
    static byte toPaneIndex(String paneType)
    {
        // The four pane names map to 0 to 3; any other lookup result, including the state indices,
        // falls to 3, the same index as topLeft.
        switch (paneTypeNames.indexOf(paneType)) {
        case 0:
            return 2;
        case 1:
            return 0;
        default:
        case 2:
            return 3;
        case 3:
            return 1;
        }
    }

    @SuppressWarnings("fallthrough")
    static String toPaneName(byte paneType)
    {
        // Inverse of toPaneIndex for 0 to 3, so each of the four names survives a round trip; any
        // other index becomes topLeft.
        switch (paneType) {
        default:
        case 3:
            return "topLeft";
        case 0:
            return "bottomRight";
        case 1:
            return "topRight";
        case 2:
            return "bottomLeft";
        }
    }

    void applyToWorksheet(SheetViewData ws)
    {
        // A split with no split sizes, and a freeze at A1, both leave no pane, which sends the
        // selections down the no-pane branch below.
        if (pane != null && pane.state != null) {
            // validate input:
            switch (paneTypeNames.indexOf(pane.state.toLowerCase())) {
            case 4:
                if (pane.xSplit == 0 && pane.ySplit == 0)
                    pane = null;
                break;
            case 5:
                if ("A1".equals(pane.topLeftCell)) {
                    // frozen at A1: drop the pane and keep only the top-left selections
                    pane = null;
                    if (selections != null && selections.size() > 1) {
                        // Walks backward so that removals do not shift the entries still to be
                        // checked.
                        for (int index = selections.size() - 1; index >= 0; --index) {
                            if (!"topLeft".equals(((PaneSelection)selections.get(index)).pane))
                                selections.remove(index);
                        }
                    }
                }
                break;
            }
        }

        int ySplit = 0;
        int xSplit = 0;
        PaneCollection panes = null;

        if (pane != null) {
            boolean frozen = false;
            boolean withoutSplit = false;
            // frozen sets both flags and frozensplit sets only frozen; split, an unknown state or
            // a null state leave both false.
            switch (pane.state == null ? -1 : paneTypeNames.indexOf(pane.state.toLowerCase())) {
            case 5:
                frozen = true;
                withoutSplit = true;
                break;
            case 6:
                frozen = true;
                break;
            }

            // With no top-left cell, a frozen pane creates no panes, so its selections are applied
            // as if there were no pane.
            if ((pane.topLeftCell) != null) {
                panes = ws.getPanes();
                ws.setFrozen(frozen);
                ws.setFrozenWithoutSplit(withoutSplit);

                // One-element arrays receive the row and column parsed from the cell name.
                int ia[] = {
                    0
                };
                int ja[] = {
                    0
                };
                CellsHelper.parseCellName(pane.topLeftCell, ia, ja);
                int i = ia[0];
                int j = ja[0];
                panes.setFirstRow(i);
                panes.setFirstColumn(j);
                // An axis with no split keeps its first row or column at 0 whatever the top-left
                // cell says; e.g. xSplit 0 and ySplit 3 keep the parsed row but reset the column.
                if (pane.xSplit == 0)
                    panes.setFirstColumn(0);
                if (pane.ySplit == 0)
                    panes.setFirstRow(0);
            }
            else if ((frozen == false) && (pane.xSplit > 0 || pane.ySplit > 0)) {
                panes = ws.getPanes();
                // A split with no top-left cell gets fixed first row and column values and is
                // flagged defaultTopLeft, which makes fromWorksheet omit topLeftCell.
                if (pane.xSplit > 0)
                    panes.setFirstColumn(8);
                if (pane.ySplit > 0)
                    panes.setFirstRow(15);
                panes.defaultTopLeft = true;
            }
        }

        if (panes != null) {
            panes.setXSplit((int)(pane.xSplit));
            panes.setYSplit((int)(pane.ySplit));
            panes.refresh();
            // When pane.activePane is null, the first selection, if its pane has a range,
            // overrides this active pane below.
            panes.setActivePane(toPaneIndex(pane.activePane));
            if (selections != null) {
                for (int i = 0; i < selections.size(); ++i) {
                    PaneSelection sel = (PaneSelection)selections.get(i);
                    // The mask turns the byte index into a non-negative int; selections whose pane
                    // has no range in ws.ranges are skipped.
                    SheetRange range = ws.ranges.getByPaneType(toPaneIndex(sel.pane) & 0xFF);
                    if (range != null) {
                        if (i == 0 && panes != null && pane != null && pane.activePane == null)
                            panes.setActivePane(range.getPaneType());
                        applySelection(sel, range);
                    }
                }
            }
        }
        else if (selections != null) {
            // With no panes, a new range collection replaces ws.ranges and takes only the topLeft
            // selections, or a lone selection with no pane name.
            SheetRangeCollection ranges = new SheetRangeCollection(ws);
            ws.ranges = ranges;
            boolean hadTopLeft = false;
            for (int i = 0; i < selections.size(); ++i) {
                PaneSelection sel = (PaneSelection)selections.get(i);
                if ("topLeft".equals(sel.pane) || (sel.pane == null && selections.size() == 1)) {
                    SheetRange range = new SheetRange(toPaneIndex("topLeft") & 0xFF);
                    hadTopLeft = true;
                    ranges.add(range);
                    applySelection(sel, range);
                }
            }
            // If no selection qualified, a single topLeft range with active cell 0,0 is still
            // added, so this branch always leaves at least one range.
            if (hadTopLeft == false) {
                SheetRange range = new SheetRange(toPaneIndex("topLeft") & 0xFF);
                range.setActiveCell(0, 0);
                ranges.add(range);
            }
        }
    }

    /**
     * With a non-empty sqref, the active cell comes from activeCell with its $ signs removed and
     * written back into sel, or is 0,0 when activeCell is null, and each space-separated piece
     * becomes one area, with blank pieces from repeated spaces skipped. An empty or null sqref
     * ignores activeCell and gives active cell 0,0, id 0 and one default CellArea.
     */
    private void applySelection(PaneSelection sel, SheetRange range)
    {
        range.getAreas().clear();

        int row = 0;
        int col = 0;

        String sqref = sel.sqref;
        if (sqref != null && sqref.length() > 0) {
            if (sel.activeCell != null) {
                // strip $:
                sel.activeCell = StringHelper.replace(sel.activeCell, "$", "");
                int[] rows = {
                    0
                };
                int[] cols = {
                    0
                };
                CellsHelper.parseCellName(sel.activeCell, rows, cols);
                row = rows[0];
                col = cols[0];
            }

            range.setActiveRow(row);
            range.setActiveColumn(col);
            range.setActiveCellId(sel.activeCellId);

            String[] sects = StringHelper.split(sqref, ' ');
            for (int j = 0; j < sects.length; ++j) {
                String sect = sects[j].trim();
                if (sect.length() > 0) {
                    CellArea area = (CellArea)CellArea.parse(sect, true);
                    ListHelper.add(range.getAreas(), area);
                }
            }
        }
        else {
            range.setActiveRow(0);
            range.setActiveColumn(0);
            range.setActiveCellId(0);
            CellArea area = new CellArea();
            ListHelper.add(range.getAreas(), area);
        }
    }

    /**
     * Unlike applyToWorksheet, the pane is not normalised, frozen is only ever set to true, and
     * every selection gets its own range.
     */
    void applyToSheetView(WorksheetProperties sv)
    {
        int row = 0;
        int col = 0;

        if (pane != null) {
            PaneCollection panes = sv.getPanes();
            switch (pane.state == null ? -1 : paneTypeNames.indexOf(pane.state.toLowerCase())) {
            case 5:
            case 6:
                sv.setFrozen(true);
                break;
            default:
                break;
            }

            panes.setActivePane(toPaneIndex(pane.activePane));

            if ((pane.topLeftCell) != null) {
                int[] rows = {
                    0
                };
                int[] cols = {
                    0
                };
                CellsHelper.parseCellName(pane.topLeftCell, rows, cols);
                row = rows[0];
                col = cols[0];
                panes.setFirstRow(row);
                panes.setFirstColumn(col);
            }

            panes.setXSplit((int)(pane.xSplit));
            panes.setYSplit((int)(pane.ySplit));
        }

        if (selections != null) {
            // Any non-null selection list replaces the view's ranges, so an empty list leaves the
            // view with none.
            SheetRangeCollection ranges = new SheetRangeCollection(sv.paneData);
            sv.paneData.ranges = ranges;
            for (int i = 0; i < selections.size(); ++i) {
                PaneSelection sel = (PaneSelection)selections.get(i);
                SheetRange range = new SheetRange(toPaneIndex(sel.pane) & 0xFF);
                ranges.add(range);

                String sqref = sel.sqref;
                if (sqref != null && sqref.length() > 0) {
                    // row and col are reset for each selection, and activeCell is parsed as given,
                    // without the $ stripping that applySelection does.
                    row = col = 0;
                    if (sel.activeCell != null) {
                        int[] rows = {
                            0
                        };
                        int[] cols = {
                            0
                        };
                        CellsHelper.parseCellName(sel.activeCell, rows, cols);
                        row = rows[0];
                        col = cols[0];
                    }

                    range.setActiveRow(row);
                    range.setActiveColumn(col);
                    range.setActiveCellId(sel.activeCellId);

                    String[] sects = StringHelper.split(sqref, ' ');
                    for (int j = 0; j < sects.length; ++j) {
                        String sect = sects[j].trim();
                        if (sect.length() > 0) {
                            CellArea area = (CellArea)CellArea.parse(sect, true);
                            ListHelper.add(range.getAreas(), area);
                        }
                    }
                }
                else {
                    range.setActiveRow(0);
                    range.setActiveColumn(0);
                    range.setActiveCellId(0);
                    CellArea area = new CellArea();
                    ListHelper.add(range.getAreas(), area);
                }

                // Index 3 is topLeft, so the first area of each topLeft range becomes printArea,
                // and the last such range wins.
                if (range.getPaneType() == 3)
                    sv.printArea = (CellArea)range.getAreas().get(0);
            }
        }
    }

    static SheetPanes fromWorksheet(SheetViewData ws)
    {
        SheetPanes sp = new SheetPanes();
        // A pane is written whenever the model has a panes object, even with zero splits; freeze
        // type 0 or any unknown value gives frozen, 1 gives frozenSplit and 2 gives split.
        if (ws.panes != null) {
            PaneCollection panes = ws.getPanes();
            Pane p2 = sp.pane = new Pane();
            p2.activePane = toPaneName(panes.getActivePane());

            String type = "frozen";
            switch (ws.getFreezeType()) {
            default:
            case 0:
                type = "frozen";
                break;
            case 1:
                type = "frozenSplit";
                break;
            case 2:
                type = "split";
                break;
            }
            p2.state = type;

            if (!panes.defaultTopLeft)
                p2.topLeftCell = CellsHelper.cellIndexToName(panes.getFirstRow(), panes.getFirstColumn());
            p2.xSplit = panes.getXSplit();
            p2.ySplit = panes.getYSplit();
        }

        // Selections are rebuilt only when there are ranges; otherwise the empty list made at
        // construction stays. Each range yields one selection whose sqref is built from all of its
        // areas.
        if (ws.ranges != null && ws.ranges.getCount() != 0) {
            sp.selections = new ArrayList();
            for (int i = 0; i < ws.ranges.getCount(); ++i) {
                SheetRange range = ws.ranges.get(i);
                PaneSelection sel = new PaneSelection();
                ListHelper.add(sp.selections, sel);

                sel.activeCell = CellsHelper.cellIndexToName(range.getActiveRow(), range.getActiveColumn());
                sel.activeCellId = range.getActiveCellId();
                sel.sqref = UnitUtil.toSqref(range.getAreas(), 0, range.getAreas().size());
                sel.pane = toPaneName(range.getPaneType());
            }
        }

        return sp;
    }

    static SheetPanes fromSheetView(WorksheetProperties sv)
    {
        SheetPanes sp = new SheetPanes();
        if (sv.paneData.panes != null) {
            PaneCollection panes = sv.paneData.panes;
            // Unlike fromWorksheet, a pane is written only when a split is non-zero, its state is
            // only frozen or split, and topLeftCell is always set.
            if (panes.getYSplit() != 0 || panes.getXSplit() != 0) {
                Pane p2 = sp.pane = new Pane();
                p2.activePane = toPaneName(panes.getActivePane());

                p2.state = sv.isFrozen() ? "frozen" : "split";
                p2.topLeftCell = CellsHelper.cellIndexToName(panes.getFirstRow(), panes.getFirstColumn());
                p2.xSplit = panes.getXSplit();
                p2.ySplit = panes.getYSplit();
            }
        }

        if (sv.paneData.ranges != null && sv.paneData.ranges.getCount() != 0) {
            sp.selections = new ArrayList();
            for (int i = 0; i < sv.paneData.ranges.getCount(); ++i) {
                SheetRange range = sv.paneData.ranges.get(i);
                PaneSelection sel = new PaneSelection();
                ListHelper.add(sp.selections, sel);

                sel.activeCell = CellsHelper.cellIndexToName(range.getActiveRow(), range.getActiveColumn());
                sel.activeCellId = range.getActiveCellId();
                sel.sqref = UnitUtil.toSqref(range.getAreas(), 0, range.getAreas().size());
                sel.pane = toPaneName(range.getPaneType());
            }
        }

        return sp;
    }
}
