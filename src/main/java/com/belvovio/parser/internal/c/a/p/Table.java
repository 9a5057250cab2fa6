/*
 * Lays out a table of rows and cells on a page by appending PDF content operators, and measures,
 * clones and serializes that table. layoutRows drives a pass: it resolves column widths from the
 * width string or the default width, then runs layoutColumns once to widen columns for borders,
 * nested tables or content and to expand spans into placeholder cells. It then lays out rows until
 * one does not fit, draws the border and background, and may trim the row list for the next page
 * through paginateRows. The pass mutates shared state: resolvedColumnWidths, layoutDone,
 * laidOutRowCount, placeholderRowAdded and the row list itself. getWidth and getHeight measure by
 * running a full layout on a throwaway page, and the static helpers turn border and background
 * settings into stroke and fill operators.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.xml.dom.AttributeReader;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo2;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetDash;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

import java.util.Iterator;
import java.util.List;

/**
 * Table is a layout element that lays out other layout elements in rows and cells. Its position on a page can be specified with the
 * Top and Left properties.
 */
public final class Table extends BaseParagraph {
    /**
     * Default cell padding, border and text state; in this class they are only held, cloned and
     * written or read as XML.
     */
    private MarginInfo defaultCellPadding;
    private BorderInfo defaultCellBorder;
    private TextState defaultCellTextState;
    /**
     * Created on first access through getRows, so callers never receive null from the getter.
     */
    private Rows rows;
    private BorderInfo border;
    /**
     * Center changes resolveColumnWidths: the columns are scaled down to fit, or left is
     * recomputed so the table sits in the middle.
     */
    private HorizontalAlignment alignment = HorizontalAlignment.Left;
    /**
     * Zero means keep the x position the caller passes in; any other value replaces it in
     * layoutRows and narrows the width given to percentage columns.
     */
    private float left;
    /**
     * Specifies vertical position of the top edge of table
     */
    private float top;
    /**
     * Width for every column when columnWidths is null; null here reads back as "100" through the
     * getter.
     */
    private String defaultColumnWidth;
    /**
     * Space-separated width tokens parsed by parseColumnWidths; when null, every column gets the
     * default width.
     */
    private String columnWidths;
    /**
     * Specifies whether the table is broken across pages (true) or placed only on one page (false). The default is true.
     */
    private boolean broken = true;
    /**
     * Integer break mode behind getBroken/setBroken(int), kept apart from the boolean broken flag.
     * layoutRows branches on the values 0, 1, 2 and 3, and resolveColumnWidths trims widths only
     * for 0.
     */
    private int breakMode;
    /**
     * When false, layoutColumns adds each column's widest left-plus-right cell border and its
     * nested table minimum width to that column's width.
     */
    private boolean bordersIncluded;
    /**
     * Count of leading rows that layoutRows and paginateRows keep at the top of the row list when
     * the rows after them are removed.
     */
    private int repeatingRowsCount;
    private TextState repeatingRowsStyle;
    /**
     * Count of leading cells kept when paginateRows cuts the columns already laid out from an
     * over-wide row.
     */
    private int repeatingColumnsCount;
    /**
     * Column widths in points, filled by resolveColumnWidths and then changed in place by
     * layoutColumns, measureRowCells and scaleColumns.
     */
    private double[] resolvedColumnWidths;
    /**
     * Text to show in a break row when the table is broken across pages
     */
    private TextFragment breakText;
    /**
     * Gets corner style - 0 for flat corner, 1 for rounded corner
     */
    private int cornerStyle;
    /**
     * When set, layoutRows fills the area behind the laid-out rows and inserts that fill ahead of
     * the row operators.
     */
    private Color backgroundColor;
    /**
     * Defines strategy how columns have to be resized.
     */
    private int columnAdjustment;
    /**
     * Copied from the isImmediately argument on every layoutRows pass and handed back to the
     * nested layoutRows that paginateRows runs in break mode 2.
     */
    private boolean continuedFromPrevious;
    /**
     * Per-column text states, sized on the first setColumnTextState call from the token count of
     * columnWidths.
     */
    private TextState[] columnTextStates;
    /**
     * Enclosing table when tables are nested; getAbsoluteTop walks this chain.
     */
    private Table parentTable;
    /**
     * Index of the next row to lay out after a pass, or the count of rows past the repeating ones
     * when a break trims the list; paginateRows reads it to choose which rows to drop.
     */
    private int laidOutRowCount;

    final int getMaxCellCount() {
        return maxCellCount;
    }

    private void setMaxCellCount(int value) {
        maxCellCount = value;
    }

    /**
     * Largest cell count seen on any row by layoutColumns; it only grows here and serves as the
     * divisor for equal column widths when columnAdjustment is 2.
     */
    private int maxCellCount;

    final int getLaidOutRowCount() {
        return laidOutRowCount;
    }

    private void setLaidOutRowCount(int value) {
        laidOutRowCount = value;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color value) {
        backgroundColor = value;
    }

    public TextFragment getBreakText() {
        return breakText;
    }

    public void setBreakText(TextFragment value) {
        breakText = value;
    }

    public int getCornerStyle() {
        return cornerStyle;
    }

    public void setCornerStyle(int value) {
        cornerStyle = value;
    }

    double[] getResolvedColumnWidths() {
        return resolvedColumnWidths;
    }

    void setResolvedColumnWidths(double[] value) {
        resolvedColumnWidths = value;
    }

    public TextState getRepeatingRowsStyle() {
        return repeatingRowsStyle;
    }

    public void setRepeatingRowsStyle(TextState value) {
        repeatingRowsStyle = value;
    }

    int getColumnCount() {
        // Resolves widths with an unbounded width and no page, so percentages become very large,
        // and overwrites resolvedColumnWidths as a side effect before counting them.
        resolveColumnWidths(Float.MAX_VALUE, null);
        return getResolvedColumnWidths().length;
    }

    /**
     * Returns or sets number of columns at the left side of the table that are only reapeated.
     */
    public int getRepeatingColumnsCount() {
        return repeatingColumnsCount;
    }

    public void setRepeatingColumnsCount(int value) {
        repeatingColumnsCount = value;
    }

    /**
     * Returns or sets number of rows at the top side of table that are reapeated on each page.
     */
    public int getRepeatingRowsCount() {
        return repeatingRowsCount;
    }

    public void setRepeatingRowsCount(int value) {
        repeatingRowsCount = value;
    }

    /**
     * A string containing the widths of the table columns, delimited with a space character. Each column width can be specified in
     * points, in "cm", in "inch" or as a percentage of the table width, e.g. "100 25% 2cm".
     */
    public String getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(String value) {
        columnWidths = value;
    }

    /**
     * Gets or sets the behavior of table breaking down across pages.
     */
    public int getBroken() {
        // Returns the integer break mode, not the boolean broken flag that isBroken reads.
        return breakMode;
    }

    public void setBroken(int value) {
        breakMode = value;
    }

    public BorderInfo getDefaultCellBorder() {
        // / <summary>
        // / Gets or sets default borders for each table cell.
        // / </summary>
        return defaultCellBorder;
    }

    public void setDefaultCellBorder(BorderInfo value) {
        defaultCellBorder = value;
    }

    public String getDefaultColumnWidth() {
        // Stores the default so later reads and serialization see "100" rather than null.
        if (defaultColumnWidth == null)
            defaultColumnWidth = "100";

        return defaultColumnWidth;
    }

    public void setDefaultColumnWidth(String value) {
        defaultColumnWidth = value;
    }

    public Rows getRows() {
        // Lazy creation means a table with no rows still yields an empty, non-null list.
        if (rows == null)
            rows = new Rows();

        return rows;
    }

    public BorderInfo getBorder() {
        return border;
    }

    public void setBorder(BorderInfo value) {
        border = value;
    }

    public MarginInfo getDefaultCellPadding() {
        return defaultCellPadding;
    }

    public void setDefaultCellPadding(MarginInfo value) {
        defaultCellPadding = value;
    }

    public TextState getDefaultCellTextState() {
        // The getter never returns null, which is why writeProperties always writes a
        // DefaultCellTextState element.
        if (defaultCellTextState == null)
            defaultCellTextState = new TextState();

        return defaultCellTextState;
    }

    public void setDefaultCellTextState(TextState value) {
        defaultCellTextState = value;
    }

    public HorizontalAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(HorizontalAlignment value) {
        alignment = value;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float value) {
        left = value;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float value) {
        top = value;
    }

    public boolean isBroken() {
        return broken;
    }

    public void setBroken(boolean value) {
        broken = value;
    }

    /**
     * Gets or sets a value indicating whether any drawn borders are included within the table.
     */
    public boolean isBordersIncluded() {
        return bordersIncluded;
    }

    public void setBordersIncluded(boolean value) {
        bordersIncluded = value;
    }

    public int getColumnAdjustment() {
        return columnAdjustment;
    }

    public void setColumnAdjustment(int value) {
        columnAdjustment = value;
    }

    boolean isContinuedFromPrevious() {
        return continuedFromPrevious;
    }

    private void setContinuedFromPrevious(boolean value) {
        continuedFromPrevious = value;
    }

    TextState[] getColumnTextStates() {
        return columnTextStates;
    }

    private void setColumnTextStates(TextState[] value) {
        columnTextStates = value;
    }

    double getAbsoluteTop() {
        // Adds this table's top to the top of every enclosing table; for example a nested top of
        // 10 inside a parent with top 20 gives 30.
        Table current = this;
        double result = current.getTop();
        while (current.getParentTable() != null) {
            current = current.getParentTable();
            result += current.getTop();
        }

        return result;
    }

    Table getParentTable() {
        return parentTable;
    }

    /**
     * Sets parent in nesting tables placing
     */
    void setParentTable(Table value) {
        this.parentTable = value;
    }

    private double getTotalColumnWidth() {
        // Needs resolvedColumnWidths to have been resolved, since a null array throws here.
        double result = 0;
        for (int i = 0; i < this.getResolvedColumnWidths().length; i++) {
            result += this.getResolvedColumnWidths()[i];
        }

        return result;
    }

    final String getTag() {
        return tag;
    }

    final void setTag(String value) {
        tag = value;
    }

    /**
     * Structure tag that layoutRows wraps around the table's operators when it is non-empty and
     * mcid is above -1.
     */
    private String tag;

    int getMcid() {
        return mcid;
    }

    final void setMcid(int value) {
        mcid = value;
    }

    /**
     * Integer.MIN_VALUE means no marked-content id, so no BDC/EMC pair is written even when a tag
     * is present.
     */
    private int mcid = Integer.MIN_VALUE;

    /**
     * Initializes a new instance of the Table class.
     */
    public Table() {
        // The boolean overload sets isBroken; the integer break mode stays at its zero default.
        setBroken(true);
        setDefaultColumnWidth("100");
        setAlignment(HorizontalAlignment.Left);
        setTag((String) null);
        setMcid(Integer.MIN_VALUE);
    }

    static double getTopBottomBorderWidth(BorderInfo border) {
        // Sums line width times width factor for the top and bottom sides, counting a missing side
        // as 0; a top of 1 with factor 2 and a bottom of 0.5 with factor 1 give 2.5.
        double result = 0;
        if (border != null) {
            if (border.getTop() != null)
                result += border.getTop().getLineWidth() * border.getTop().getWidthFactor();
            if (border.getBottom() != null)
                result += border.getBottom().getLineWidth() * border.getBottom().getWidthFactor();
        }

        return result;
    }

    static double getLeftRightBorderWidth(BorderInfo border) {
        // Same sum for the left and right sides; layoutColumns and getMinimumWidth use it as the
        // extra width a cell border adds to its column.
        double result = 0;
        if (border != null) {
            if (border.getLeft() != null)
                result += border.getLeft().getLineWidth() * border.getLeft().getWidthFactor();
            if (border.getRight() != null)
                result += border.getRight().getLineWidth() * border.getRight().getWidthFactor();
        }

        return result;
    }

    /**
     * Invariant culture created on first use through getCachedFormat and then reused.
     */
    private static Culture cachedFormat = null;

    private static Culture getCachedFormat() {
        if (cachedFormat == null)
            cachedFormat = Culture.getInvariantCulture();

        return cachedFormat;
    }

    double getColumnWidthAt(int columnIndex) {
        // An index past the last column returns the last width; with widths [100, 50], index 3
        // gives 50.
        return columnIndex > this.getResolvedColumnWidths().length - 1 ? this.getResolvedColumnWidths()[this.getResolvedColumnWidths().length - 1] : this.getResolvedColumnWidths()[columnIndex];
    }

    /**
     * Strokes one segment with the line's color and width, and writes nothing for a null line or a
     * line width whose raw bits are zero, which matches +0.0 only. A dash array or a non-zero
     * phase is wrapped in GSave and GRestore so the dash pattern does not carry over to later
     * strokes.
     */
    static void drawLine(GenericList<Operator> operators, GraphInfo lineInfo, Point start, Point end) {
        // / <summary>
        // / Writes line to operators.
        // / </summary>
        // / <param name="operators">Pdf operators.</param>
        // / <param name="lineInfo">Line info.</param>
        // / <param name="start">Start point.</param>
        // / <param name="end">End point.</param>
        if (lineInfo == null || Double.doubleToRawLongBits(lineInfo.getLineWidth()) == 0L)
            return;

        // The same condition guards the GRestore below, so saves and restores always come in
        // pairs.
        if (lineInfo.getDashArray() != null || lineInfo.getDashPhase() != 0) {
            operators.addItem(new GSave());
            operators.addItem(new SetDash(lineInfo.getDashArray(), lineInfo.getDashPhase()));
        }

        operators.addItem(new SetRGBColorStroke(lineInfo.getColor().toPdfColor().getColorSpace().getComponents()));
        operators.addItem(new SetLineWidth(lineInfo.getLineWidth()));
        operators.addItem(new MoveTo(start.getX(), start.getY()));
        operators.addItem(new LineTo(end.getX(), end.getY()));
        operators.addItem(new Stroke());

        if (lineInfo.getDashArray() != null || lineInfo.getDashPhase() != 0)
            operators.addItem(new GRestore());
    }

    /**
     * Strokes an axis-aligned rectangle through Re, whose width and height are the end point minus
     * the start point, so the height is negative when the end lies below the start.
     */
    private static void drawRectangle(GraphInfo lineInfo, Point start, Point end, GenericList<Operator> operators) {
        // / <summary>
        // / Draws rectangle.
        // / </summary>
        // / <param name="lineInfo">Line info.</param>
        // / <param name="start">Start point.</param>
        // / <param name="end">End point.</param>
        // / <param name="operators">Pdf operators.</param>
        if (lineInfo == null || Double.doubleToRawLongBits(lineInfo.getLineWidth()) == 0L)
            return;

        operators.addItem(new SetRGBColorStroke(lineInfo.getColor().toPdfColor().getColorSpace().getComponents()));
        operators.addItem(new SetLineWidth(lineInfo.getLineWidth()));
        operators.addItem(new Re(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY()));
        operators.addItem(new Stroke());
        // A doubled line adds a second rectangle pushed outward by twice the line width on each
        // side; a width of 1 gives an indent of 2, making the outer rectangle 4 points wider.
        if (lineInfo.isDoubled()) {
            float outerIndent = (float) lineInfo.getLineWidth() * 2f;
            operators.addItem(new Re(start.getX() - outerIndent, start.getY() + outerIndent, end.getX() - start.getX() + outerIndent * 2, end.getY() - start.getY() - outerIndent * 2));
            operators.addItem(new Stroke());
        }
    }

    /**
     * Builds one closed stroked path: the straight part of each edge stops radius short of the
     * corners, and each CurveTo2 gets the corner point followed by the point radius along the next
     * edge.
     */
    public static void drawRoundedRectangle(GraphInfo info, Point topLeft, Point rightBottom, List<Operator> operators, double radius) {
        if (info == null || Double.doubleToRawLongBits(info.getLineWidth()) == 0L)
            return;

        operators.add(new SetRGBColorStroke(info.getColor().toPdfColor().getColorSpace().getComponents()));
        operators.add(new SetLineWidth(info.getLineWidth()));
        // The path starts on the top edge, goes clockwise to the right, bottom and left edges, and
        // returns to its first point. Here y grows upward, so the top edge has the larger y.
        operators.add(new MoveTo(topLeft.getX() + radius, topLeft.getY()));
        operators.add(new LineTo(rightBottom.getX() - radius, topLeft.getY()));
        operators.add(new CurveTo2(rightBottom.getX(), topLeft.getY(), rightBottom.getX(), topLeft.getY() - radius));
        operators.add(new LineTo(rightBottom.getX(), rightBottom.getY() + radius));
        operators.add(new CurveTo2(rightBottom.getX(), rightBottom.getY(), rightBottom.getX() - radius, rightBottom.getY()));
        operators.add(new LineTo(topLeft.getX() + radius, rightBottom.getY()));
        operators.add(new CurveTo2(topLeft.getX(), rightBottom.getY(), topLeft.getX(), rightBottom.getY() + radius));
        operators.add(new LineTo(topLeft.getX(), topLeft.getY() - radius));
        operators.add(new CurveTo2(topLeft.getX(), topLeft.getY(), topLeft.getX() + radius, topLeft.getY()));
        operators.add(new Stroke());
    }

    /**
     * Same rounded path as drawRoundedRectangle, appended to a GenericList through addItem;
     * drawBorder uses the other variant.
     */
    static void addRoundedRectangle(GraphInfo line, Point rectStart, Point rectEnd, GenericList<Operator> operators, double radius) {
        // / <summary>
        // / Draws rounded rectangle.
        // / </summary>
        // / <param name="line">Line info.</param>
        // / <param name="rectStart">Start point.</param>
        // / <param name="rectEnd">End point.</param>
        // / <param name="operators">Pdf operators.</param>
        // / <param name="radius">Radius.</param>
        if (line == null || Double.doubleToRawLongBits(line.getLineWidth()) == 0L)
            return;

        operators.addItem(new SetRGBColorStroke(line.getColor().toPdfColor().getColorSpace().getComponents()));
        operators.addItem(new SetLineWidth(line.getLineWidth()));
        operators.addItem(new MoveTo(rectStart.getX() + radius, rectStart.getY()));
        operators.addItem(new LineTo(rectEnd.getX() - radius, rectStart.getY()));
        operators.addItem(new CurveTo2(rectEnd.getX(), rectStart.getY(), rectEnd.getX(), rectStart.getY() - radius));
        operators.addItem(new LineTo(rectEnd.getX(), rectEnd.getY() + radius));
        operators.addItem(new CurveTo2(rectEnd.getX(), rectEnd.getY(), rectEnd.getX() - radius, rectEnd.getY()));
        operators.addItem(new LineTo(rectStart.getX() + radius, rectEnd.getY()));
        operators.addItem(new CurveTo2(rectStart.getX(), rectEnd.getY(), rectStart.getX(), rectEnd.getY() + radius));
        operators.addItem(new LineTo(rectStart.getX(), rectStart.getY() - radius));
        operators.addItem(new CurveTo2(rectStart.getX(), rectStart.getY(), rectStart.getX() + radius, rectStart.getY()));
        operators.addItem(new Stroke());
    }

    /**
     * Width a border side takes up, line width times width factor; layoutRows subtracts it for the
     * bottom side after drawing the table border.
     */
    static double getOuterLineWidth(GraphInfo lineInfo) {
        // / <summary>
        // / Gets outer line width.
        // / </summary>
        // / <param name="lineInfo">Line info.</param>
        // / <returns>Returns outer line width.</returns>
        return lineInfo == null ? 0 : lineInfo.getLineWidth() * lineInfo.getWidthFactor();
    }

    /**
     * Raw line width without the width factor; drawBorder halves it so lines are placed by their
     * centre.
     */
    static double getLineWidth2(GraphInfo lineInfo) {
        // / <summary>
        // / Gets line width.
        // / </summary>
        // / <param name="lineInfo">Line info.</param>
        // / <returns>Returns line width.</returns>
        return lineInfo == null ? 0 : lineInfo.getLineWidth();
    }

    /**
     * Adds the outer lines of sides marked doubled, each placed twice its line width outside the
     * inner line, plus short joining strokes where the neighbouring side is not doubled. A side
     * that is doubled needs non-null neighbouring sides, because their isDoubled is called without
     * a null check.
     */
    static void drawDoubledBorders(BorderInfo border, Point upperLeft, Point downRight, GenericList<Operator> operators, double leftWidth, double rightWidth, double topWidth, double bottomWidth) {
        // / <summary>
        // / Draws double borders.
        // / </summary>
        // / <param name="border">Border info.</param>
        // / <param name="upperLeft">Upper left point.</param>
        // / <param name="downRight">Down right point.</param>
        // / <param name="operators">Pdf operators.</param>
        // / <param name="leftWidth">Left width.</param>
        // / <param name="rightWidth">Right width.</param>
        // / <param name="topWidth">Top width.</param>
        // / <param name="bottomWidth">Bottom width.</param>
        double leftOuter = border.getLeft() != null && border.getLeft().isDoubled() ? getLineWidth2(border.getLeft()) * 2 : 0;
        // A top line of width 1 that is doubled gives topOuter 2, so its outer line runs at
        // upperLeft.y + 0.5 + 2.
        double rightOuter = border.getRight() != null && border.getRight().isDoubled() ? getLineWidth2(border.getRight()) * 2 : 0;
        double topOuter = border.getTop() != null && border.getTop().isDoubled() ? getLineWidth2(border.getTop()) * 2 : 0;
        double bottomOuter = border.getBottom() != null && border.getBottom().isDoubled() ? getLineWidth2(border.getBottom()) * 2 : 0;

        // The empty branch skips a side whose outer offset is zero, which holds for every side
        // that is not doubled.
        if (Double.doubleToRawLongBits(topOuter) == 0L) {
        } else { // top
            if (!border.getRight().isDoubled())
                drawLine(operators, border.getTop(), new Point(downRight.getX() + rightWidth, upperLeft.getY() + topWidth + topOuter), new Point(downRight.getX() + rightWidth, upperLeft.getY() + topWidth));
            drawLine(operators, border.getTop(), new Point(upperLeft.getX() - leftWidth * 2 - leftOuter, upperLeft.getY() + topWidth + topOuter), new Point(downRight.getX() + rightWidth * 2 + rightOuter, upperLeft.getY() + topWidth + topOuter));
            if (!border.getLeft().isDoubled())
                drawLine(operators, border.getLeft(), new Point(upperLeft.getX() - leftWidth, upperLeft.getY() + topWidth + topOuter), new Point(upperLeft.getX() - leftWidth, upperLeft.getY() + topWidth));
        }

        // Right side: the outer vertical line, with stubs joining it to a bottom or top side that
        // is not doubled.
        if (Double.doubleToRawLongBits(rightOuter) == 0L) {
        } else { // right
            if (!border.getBottom().isDoubled())
                drawLine(operators, border.getBottom(), new Point(downRight.getX() + rightWidth * 2, downRight.getY() - bottomWidth), new Point(downRight.getX() + rightWidth * 2 + rightOuter, downRight.getY() - bottomWidth));
            drawLine(operators, border.getRight(), new Point(downRight.getX() + rightOuter + rightWidth, upperLeft.getY() + topOuter), new Point(downRight.getX() + rightOuter + rightWidth, downRight.getY() - bottomOuter));
            if (!border.getTop().isDoubled())
                drawLine(operators, border.getTop(), new Point(downRight.getX() + rightWidth * 2, upperLeft.getY() + topWidth), new Point(downRight.getX() + rightOuter + rightWidth * 2, upperLeft.getY() + topWidth));
        }

        // Bottom side: the outer line runs right to left at bottomWidth + bottomOuter below the
        // lower edge.
        if (Double.doubleToRawLongBits(bottomOuter) == 0L) {
        } else { // bottom
            if (!border.getLeft().isDoubled())
                drawLine(operators, border.getLeft(), new Point(upperLeft.getX() - leftWidth, downRight.getY() - bottomWidth), new Point(upperLeft.getX() - leftWidth, downRight.getY() - bottomWidth - bottomOuter));
            drawLine(operators, border.getBottom(), new Point(downRight.getX() + rightWidth * 2 + rightOuter, downRight.getY() - bottomWidth - bottomOuter), new Point(upperLeft.getX() - leftWidth * 2 - leftOuter, downRight.getY() - bottomWidth - bottomOuter));
            if (!border.getRight().isDoubled())
                drawLine(operators, border.getRight(), new Point(downRight.getX() + rightWidth, downRight.getY()), new Point(downRight.getX() + rightWidth, downRight.getY() - bottomOuter));
        }

        // Left side: the outer vertical line from the outer bottom to the outer top.
        if (Double.doubleToRawLongBits(leftOuter) == 0L) {
        } else { // left
            drawLine(operators, border.getLeft(), new Point(upperLeft.getX() - leftWidth - leftOuter, downRight.getY() - bottomOuter), new Point(upperLeft.getX() - leftWidth - leftOuter, upperLeft.getY() + topOuter));
            if (!border.getBottom().isDoubled())
                drawLine(operators, border.getRight(), new Point(upperLeft.getX() - leftWidth * 2, downRight.getY() - bottomWidth), new Point(upperLeft.getX() - leftWidth * 2 - leftOuter, downRight.getY() - bottomWidth));
        }

    }

    /**
     * Draws a cell or table border around the box from upperLeft to downRight, doing nothing when
     * border is null.
     */
    static void drawBorder(BorderInfo border, Point upperLeft, Point downRight, GenericList<Operator> operators, int cornerStyle) {
        // / <summary>
        // / Draws border.
        // / </summary>
        // / <param name="border">Border info.</param>
        // / <param name="upperLeft">Upper left point.</param>
        // / <param name="downRight">Down right point.</param>
        // / <param name="operators">Pdf operators.</param>
        // / <param name="cornerStyle">Corner style.</param>
        if (border == null)
            return;

        // Half widths place each stroke so that its inner edge meets the box edge, since a PDF
        // stroke is centred on its path.
        double leftWidth = getLineWidth2(border.getLeft()) / 2;
        double rightWidth = getLineWidth2(border.getRight()) / 2;
        double topWidth = getLineWidth2(border.getTop()) / 2;
        double bottomWidth = getLineWidth2(border.getBottom()) / 2;

        // With corner style 1 only a rounded border is drawn, as one rounded path in the top
        // side's color and width; a border that is not rounded draws nothing here.
        if (cornerStyle == 1) {
            if (border.isRounded()) {
                drawRoundedRectangle(border.getTop(), new Point(upperLeft.getX() - leftWidth, upperLeft.getY() + topWidth), new Point(downRight.getX() + rightWidth, downRight.getY() - bottomWidth), operators, border.getRoundedBorderRadius());
            }
        } else {
            if (border.isRounded()) {
                drawRectangle(border.getTop(), new Point(upperLeft.getX() - leftWidth, upperLeft.getY() + topWidth), new Point(downRight.getX() + rightWidth, downRight.getY() - bottomWidth), operators);
            } else {
                // The top and bottom lines run a full line width past each end, so they cover the
                // corners where the side lines meet them.
                drawLine(operators, border.getTop(), new Point(upperLeft.getX() - leftWidth * 2, upperLeft.getY() + topWidth), new Point(downRight.getX() + rightWidth * 2, upperLeft.getY() + topWidth));
                drawLine(operators, border.getRight(), new Point(downRight.getX() + rightWidth, upperLeft.getY()), new Point(downRight.getX() + rightWidth, downRight.getY()));
                drawLine(operators, border.getBottom(), new Point(downRight.getX() + rightWidth * 2, downRight.getY() - bottomWidth), new Point(upperLeft.getX() - leftWidth * 2, downRight.getY() - bottomWidth));
                drawLine(operators, border.getLeft(), new Point(upperLeft.getX() - leftWidth, downRight.getY()), new Point(upperLeft.getX() - leftWidth, upperLeft.getY()));
                // Called after the four inner lines; it adds outer lines only for sides that are
                // doubled.
                drawDoubledBorders(border, upperLeft, downRight, operators, leftWidth, rightWidth, topWidth, bottomWidth);
            }
        }
    }

    /**
     * The curve form uses startPoint and cornerPoint as the CurveTo2 operands, while the straight
     * form draws lines through both points; either form then continues along the edge to endPoint.
     */
    private static void addCornerSegment(Point startPoint, Point cornerPoint, Point endPoint, boolean intoEmbededCurve, GenericList<Operator> operators) {
        if (intoEmbededCurve) {
            operators.addItem(new CurveTo2(startPoint.getX(), startPoint.getY(), cornerPoint.getX(), cornerPoint.getY()));
        } else {
            operators.addItem(new LineTo(startPoint.getX(), startPoint.getY()));
            operators.addItem(new LineTo(cornerPoint.getX(), cornerPoint.getY()));
        }

        operators.addItem(new LineTo(endPoint.getX(), endPoint.getY()));
    }

    /**
     * Fills a rectangle in the given color and does nothing for a null color. layoutRows calls it
     * with corner style 0, which gives a plain Re fill.
     */
    static void drawBackground(Point cellLLCorner, double width, double height, Color color, GenericList<Operator> operators, int cornerStyle, double cornerRadius) {
        // / <summary>
        // / Draws background.
        // / <param name="cellLLCorner">Lower left corner.</param>
        // / <param name="width">Width.</param>
        // / <param name="height">Height.</param>
        // / <param name="color">Color</param>
        // / <param name="operators">Pdf operators</param>
        // / <param name="cornerStyle">Corner style</param>
        // / <param name="cornerRadius">Corner radius</param>
        // / </summary>
        if (color == null)
            return;

        operators.addItem(new SetRGBColor(color.toPdfColor().getColorSpace().getComponents()));
        // Style 0 gives a plain rectangle; any other value builds the outline from four corner
        // segments.
        if (cornerStyle == 0) {
            operators.addItem(new Re(cellLLCorner.getX(), cellLLCorner.getY(), width, height));
        } else {
            // each bit of cornerStyle selects a rounded corner
            double rightX = cellLLCorner.getX() + width;
            double topY = cellLLCorner.getY() + height;
            operators.addItem(new MoveTo(cellLLCorner.getX(), cellLLCorner.getY() - cornerRadius));
            // Bit 1 curves the segment starting at the lower-left point, and bits 2, 4 and 8 the
            // ones at the lower-right, upper-right and upper-left; a style of 5 curves the first
            // and third.
            addCornerSegment(cellLLCorner, new Point(cellLLCorner.getX() + cornerRadius, cellLLCorner.getY()), new Point(rightX - cornerRadius, cellLLCorner.getY()), (cornerStyle & 1) == 1, operators);
            addCornerSegment(new Point(rightX, cellLLCorner.getY()), new Point(rightX, cellLLCorner.getY() - cornerRadius), new Point(rightX, topY + cornerRadius), (cornerStyle & 2) == 2, operators);
            addCornerSegment(new Point(rightX, topY), new Point(rightX - cornerRadius, topY), new Point(cellLLCorner.getX() + cornerRadius, topY), (cornerStyle & 4) == 4, operators);
            addCornerSegment(new Point(cellLLCorner.getX(), topY), new Point(cellLLCorner.getX(), topY + cornerRadius), new Point(cellLLCorner.getX(), cellLLCorner.getY() - cornerRadius), (cornerStyle & 8) == 8, operators);
        }

        operators.addItem(new Fill());
    }

    /**
     * The one-element arrays act as in/out values: the height drops by the top border's raw line
     * width and the x position moves right by the left border width.
     */
    static void adjustForTopBorder(double[] currWidth, double[] currHeight, BorderInfo border, double leftBorderWidth) {
        // / <summary>
        // / Adjusts for top border.
        // / </summary>
        // / <param name="currWidth">Width.</param>
        // / <param name="currHeight">Height.</param>
        // / <param name="border">Border info.</param>
        // / <param name="leftBorderWidth">Left border width.</param>
        if (border != null && border.getTop() != null) {
            currHeight[0] -= border.getTop().getLineWidth();
        }

        currWidth[0] += leftBorderWidth;
    }

    /**
     * Prepares the row list for the next page after a pass and, in break mode 2, lays those rows
     * out again at once. A dry run returns true without touching the rows. It returns true when
     * only repeating rows remain or when the nested layoutRows returns true.
     */
    private boolean paginateRows(double[] currWidth, double[] currHeight, double availableWidth, Page page, boolean dryRun, GenericList<Operator> operators) {
        boolean placeHolderAdd = false;
        if (dryRun)
            return true;

        // A single null row marks the end of the list; placeholderRowAdded keeps repeated calls
        // from adding a second one.
        if (!this.placeholderRowAdded) {
            this.getRows().add(null);
            this.placeholderRowAdded = true;
        }

        // When the null marker sits at laidOutRowCount, every row up to it was placed. The marker
        // is dropped, and the repeating rows are cloned and cut down so the next page shows their
        // remaining columns.
        if (this.getRows().get_Item(this.getLaidOutRowCount()) == null) {
            this.getRows().removeAt(this.getLaidOutRowCount());
            this.placeholderRowAdded = false;

            for (int i = 0; i < this.getRepeatingRowsCount(); i++) {
                this.getRows().set_Item(i, TypeHelper.cast(this.getRows().get_Item(i).deepClone(), Row.class));
                Row row = this.getRows().get_Item(i);
                // Removes the columns already laid out after the repeated ones: a row of 8 cells
                // with a max of 5 and 1 repeating column loses cells 1 to 4 and keeps cells 0, 5,
                // 6 and 7.
                if (row.getCells().getCount() > row.getMaxCellCount()) {
                    row.getCells().removeRange(this.getRepeatingColumnsCount(), row.getMaxCellCount() - this.getRepeatingColumnsCount());
                }
            }
        }

        // Laid-out rows past the header are replaced by clones before any cutting, so the shared
        // originals keep their full cells.
        for (int i = this.getRepeatingRowsCount(); i < this.getLaidOutRowCount(); i++) {
            this.getRows().set_Item(i, TypeHelper.cast(this.getRows().get_Item(i).deepClone(), Row.class));
            Row row = this.getRows().get_Item(i);
            if (row.getCells().getCount() > row.getMaxCellCount()) {
                row.getCells().removeRange(this.getRepeatingColumnsCount(), row.getMaxCellCount() - this.getRepeatingColumnsCount());
                // A trimmed clone is also appended to the end, so its leftover columns are laid
                // out after the remaining rows once the range below removes its original slot.
                this.getRows().add(row);
            }
        }

        // Delete the rest of rows and normalize repeated rows
        this.getRows().removeRange(this.getRepeatingRowsCount(), this.getLaidOutRowCount() - this.getRepeatingRowsCount());
        // Nothing but the repeating rows is left, so the pass reports done.
        if (this.getRows().getCount() == this.getRepeatingRowsCount()) {
            placeHolderAdd = true;
        }

        // Break mode 2 continues the layout at once from the current position, using the page's
        // bottom margin as the limit.
        if (!placeHolderAdd && this.getBroken() == 2) {
            placeHolderAdd = layoutRows(currWidth, currHeight, false, availableWidth, page.getPageInfo().getMargin().getBottom(), page, this.isContinuedFromPrevious(), operators);
        }

        return placeHolderAdd;
    }

    /**
     * Shrinks every column by the same ratio when the total is over availableWidth and never
     * widens; [300, 200] with 400 available becomes [240, 160].
     */
    private void scaleColumns(double availableWidth) {
        double totalWidth = this.getTotalColumnWidth();
        // / <summary>
        // / Scales column widths down to the available width.
        // / </summary>
        // / <param name="availableWidth">Available width.</param>
        if (totalWidth > 0 && availableWidth < totalWidth) {
            double scale = availableWidth / totalWidth;
            for (int i = 0; i < this.getResolvedColumnWidths().length; i++) {
                this.getResolvedColumnWidths()[i] *= scale;
            }
        }
    }

    private void measureRowCells(Row row, double[] extraBorderWidths, double availableWidth) {
        // / <summary>
        // / Measures cells in the row.
        // / </summary>
        // / <param name="row">Row.</param>
        // / <param name="extraBorderWidths">Extra border widths.</param>
        // / <param name="availableWidth">Page size.</param>
        for (int i = 0; i < row.getCells().getCount(); i++) {
            Cell c = row.getCells().get_Item(i);
            if (c.getParagraphs().getCount() > 0) {
                double overallMargins = 0;
                if (c.getMargin() != null) {
                    overallMargins = c.getMargin().getLeft() + c.getMargin().getRight();
                }

                // Uses the cell's index as its column index, so a row needs no more cells than
                // there are resolved widths.
                double columnWidth = this.getResolvedColumnWidths()[i];
                double needWidth = 0;
                if (TypeHelper.isInstance(c.getParagraphs().get_Item(0), TextFragment.class)) {
                    TextFragment f = TypeHelper.cast(c.getParagraphs().get_Item(0), TextFragment.class);
                    // Needed width is the measured text plus the left and right margins plus the
                    // column's extra border width, plus 0.01.
                    needWidth = f.getTextState().measureString(f.getText()) + overallMargins + extraBorderWidths[i] + 0.01;
                } else if (TypeHelper.isInstance(c.getParagraphs().get_Item(0), HtmlFragment.class)) {
                    FormattedFragment f = TypeHelper.cast(c.getParagraphs().get_Item(0), FormattedFragment.class);
                    double otherColumnsWidth = 0;
                    for (int j = 0; j < this.getResolvedColumnWidths().length - 1; j++) {
                        if (i != j)
                            otherColumnsWidth += this.getResolvedColumnWidths()[j];
                    }

                    // An HTML fragment is measured by its FormattedFragment against availableWidth
                    // minus the widths of the other columns before the last.
                    needWidth = f.measureWidth(availableWidth - otherColumnsWidth);
                }

                // Only single-column cells can widen a column; a spanning cell's needs are not
                // applied to any one column.
                if (needWidth > columnWidth && c.getColSpan() == 1)
                    this.getResolvedColumnWidths()[i] = needWidth;
            }

        }

        // Break mode 0 scales the widened columns back to the available width after each row.
        if (this.getBroken() == 0) {
            this.scaleColumns(availableWidth);
        }
    }

    /**
     * Gives each cell its column width and, for every real spanning cell, fills each other
     * position its span covers with a deep-cloned placeholder cell.
     */
    private void expandSpans(Row row, int rowInd) {

        for (int i = 0; i < row.getCells().getCount(); i++) {
            Cell c = row.getCells().get_Item(i);
            // Placeholders inserted into this row are visited later in the same loop and get their
            // widths here too.
            c.setWidth(this.getColumnWidthAt(i));
            if (c.getRowSpan() != 1 || c.getColSpan() != 1) {
                // Placeholders are skipped so a copied span is not expanded a second time.
                if (!c.isPlaceholder()) {
                    for (int ri = rowInd; ri < rowInd + c.getRowSpan(); ri++) {
                        for (int ci = i; ci < i + c.getColSpan(); ci++) {
                            if (ri != rowInd || ci != i) {
                                Cell ph = TypeHelper.cast(c.deepClone(), Cell.class);

                                // A row span that reaches past the last row puts the span onto the
                                // last row's cell in this column and clears its span flag.
                                if (ri > this.getRows().getCount() - 1) {
                                    this.getRows().get_Item(this.getRows().getCount() - 1).getCells().get_Item(i).setSpanFlag(false);
                                    this.getRows().get_Item(this.getRows().getCount() - 1).getCells().get_Item(i).setRowSpan(c.getRowSpan());
                                } else {
                                    Row curRow = this.getRows().get_Item(ri);
                                    if (curRow.getCells().getCount() > ci)
                                        curRow.getCells().insert(ci, ph);
                                    else
                                        curRow.getCells().add(ph);

                                    // For a 2x2 span at (0,0), placeholders go to (0,1), (1,0) and
                                    // (1,1).
                                    ph.setPlaceholder(true);
                                    // Every placeholder except the bottom-right one drops to a 1x1
                                    // span with the span flag set; the bottom-right one keeps the
                                    // origin's spans, which drawRowSpanCells looks for.
                                    if (ri != rowInd + c.getRowSpan() - 1 || ci != i + c.getColSpan() - 1) {
                                        ph.setColSpan(1);
                                        ph.setRowSpan(1);
                                        ph.setSpanFlag(true);
                                    }
                                }
                            }
                        }
                    }

                    // Marks the origin cell as spanning once its placeholders are placed.
                    c.setSpanFlag(true);
                }
            }
        }
    }

    /**
     * Turns the resolved widths into final widths and prepares rows and cells for layout. It runs
     * once until layoutDone is cleared, and does nothing while widths are unresolved.
     */
    private void layoutColumns(double availableWidth) {
        // / <summary>
        // / Layouts columns. Initializes all rows/cells and expands colspans.
        // / </summary>
        // / <param name="availableWidth">Page size.</param>
        if (this.layoutDone || this.getResolvedColumnWidths() == null)
            return;

        // measure border and nested tables widths
        double[] extraBorderWidths = new double[this.getResolvedColumnWidths().length];
        for (int i = 0; i < extraBorderWidths.length; i++) {
            extraBorderWidths[i] = 0;
            // Column adjustment 1 zeroes every width so the content measured in measureRowCells
            // alone sets each column.
            if (this.getColumnAdjustment() == 1) {
                this.getResolvedColumnWidths()[i] = 0;
            }
        }

        for (int i = 0; i < this.getRows().getCount(); i++) {
            if (i % 100 == 0) {
            }

            Row row = this.getRows().get_Item(i);
            if (row != null) {
                // Tracks the widest row, which the equal-width mode and paginateRows rely on.
                if (row.getCells().getCount() > this.getMaxCellCount()) {
                    this.setMaxCellCount(row.getCells().getCount());
                }

                row.assignTable(this);
                for (int colInd = 0; colInd < row.getCells().getCount(); colInd++) {
                    Cell c = row.getCells().get_Item(colInd);

                    // Center is treated as the cell's default, so a row's explicit vertical
                    // alignment replaces it but leaves other cell alignments alone.
                    if (row.getVerticalAlignment() != VerticalAlignment.None && c.getVerticalAlignment() == VerticalAlignment.Center) {
                        c.setVerticalAlignment(row.getVerticalAlignment());
                    }

                    // Keeps the widest left-plus-right border per column; cells past the width
                    // array are ignored.
                    if (c.getBorder() != null) {
                        double borderHorizontalWidth = getLeftRightBorderWidth(c.getBorder());
                        if (colInd < extraBorderWidths.length && extraBorderWidths[colInd] < borderHorizontalWidth)
                            extraBorderWidths[colInd] = borderHorizontalWidth;
                    }

                    // Nested table minimum widths add up rather than taking the maximum, so two
                    // nested tables in one column both count.
                    Table nestedTable = c.getNestedTable();
                    if (nestedTable != null && colInd < extraBorderWidths.length)
                        extraBorderWidths[colInd] += nestedTable.getMinimumWidth();
                }
            }
        }

        // Equal widths split the available width by the widest row's cell count, so 500 over 4
        // cells gives 125 each; this expects at least that many resolved widths.
        if (this.getColumnAdjustment() == 2) {
            double cw = availableWidth / this.getMaxCellCount();
            for (int i = 0; i < this.getMaxCellCount(); i++)
                this.getResolvedColumnWidths()[i] = cw;
        }

        // Border and nested-table room is added to the widths unless borders are included in them.
        if (!this.isBordersIncluded()) {
            for (int i = 0; i < extraBorderWidths.length; i++) {
                this.getResolvedColumnWidths()[i] += extraBorderWidths[i];
            }
        }

        // Content-based widths are measured only after the extra widths are known, because
        // measureRowCells counts them in.
        for (int i = 0; i < this.getRows().getCount(); i++) {
            Row row = this.getRows().get_Item(i);
            if (row != null) {
                if (this.getColumnAdjustment() == 1)
                    measureRowCells(row, extraBorderWidths, availableWidth);
            }
        }

        // expand spans
        for (int i = 0; i < this.getRows().getCount(); i++) {
            Row r = this.getRows().get_Item(i);
            if (r != null)
                this.expandSpans(r, i);
        }

        // Set last so spans are expanded only once, even though layoutRows calls this on every
        // pass.
        this.layoutDone = true;
    }

    /**
     * True once layoutColumns has run; getWidth and getHeight clear it after their trial layouts,
     * and resolveColumnWidths keeps the widths while it is set under column adjustment 1.
     */
    private boolean layoutDone;

    /**
     * Sums the heights of the repeating rows, which must exist and be non-null.
     */
    double getRepeatingRowsHeight() {
        double height = 0;
        for (int i = 0; i < this.getRepeatingRowsCount(); i++)
            height += this.getRows().get_Item(i).getHeight();

        return height;
    }

    /**
     * Searches rows and cells in order for the first paragraph, or text segment of a TextFragment,
     * whose id equals the given one, and returns null when none does.
     */
    Object findElement(String id) {
        for (final Row row : this.getRows()) {
            for (Cell cell : row.getCells()) {
                Iterator iterator = cell.getParagraphs().iterator();
                while (iterator.hasNext()) {
                    BaseParagraph paragraph = (BaseParagraph) iterator.next();

                    if (StringHelper.isEqual(paragraph.getId(), id)) {
                        return paragraph;
                    }

                    // Segments are checked only after the fragment's own id fails to match.
                    if (TypeHelper.isInstance(paragraph, TextFragment.class)) {
                        for (TextSegment segment : TypeHelper.cast(paragraph, TextFragment.class).getSegments()) {
                            if (StringHelper.isEqual(segment.getId(), id))
                                return segment;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Resolves widths against a fixed 1000 and sums, per column, the widest cell border plus the
     * minimum widths of nested tables; the column widths themselves are not part of the sum.
     */
    double getMinimumWidth() {
        double minWidth = 0.0;
        double[] extraBorderWidths;

        double minSize = 1000;
        // Overwrites resolvedColumnWidths, so this table's widths are left as they come out for a
        // width of 1000.
        this.resolveColumnWidths(minSize, null);

        extraBorderWidths = new double[this.getResolvedColumnWidths().length];
        for (int i = 0; i < extraBorderWidths.length; i++) {
            extraBorderWidths[i] = 0;
        }

        for (int i = 0; i < this.getRows().getCount(); i++) {
            Row row = this.getRows().get_Item(i);
            if (row != null) {
                row.assignTable(this);
                for (int colInd = 0; colInd < row.getCells().getCount(); colInd++) {
                    Cell c = row.getCells().get_Item(colInd);

                    if (c.getBorder() != null) {
                        double borderHorizontalWidth = getLeftRightBorderWidth(c.getBorder());
                        if (extraBorderWidths[colInd] < borderHorizontalWidth)
                            extraBorderWidths[colInd] = borderHorizontalWidth;
                    }

                    Table nestedTable = c.getNestedTable();
                    if (nestedTable != null)
                        extraBorderWidths[colInd] += nestedTable.getMinimumWidth();
                }
            }
        }

        // Recursion through nested tables means the deepest tables are measured first.
        for (int i = 0; i < extraBorderWidths.length; i++) {
            minWidth += extraBorderWidths[i];
        }

        return minWidth;
    }

    /**
     * Sums the widths of the first repeatingColumnsCount columns, which must already be resolved.
     */
    double getRepeatingColumnsWidth() {
        double width = 0;
        for (int i = 0; i < this.getRepeatingColumnsCount(); i++) {
            width += this.getResolvedColumnWidths()[i];
        }

        return width;
    }

    /**
     * After a row breaks, draws what fits of each spanning cell whose bottom-right placeholder
     * sits in this row, and carries the rest of its content over.
     */
    private void drawRowSpanCells(Row row, int rowIndex, Page page, GenericList<Operator> operators) {
        for (int i = 0; i < row.getCells().getCount(); i++) {
            Cell cell = row.getCells().get_Item(i);
            if (cell.getRowSpan() <= 1 || !cell.isPlaceholder())
                continue;

            // Walks up while cells are placed above, stopping at the row where the span's content
            // sits, or at row 0 when none is found.
            int originIndex = rowIndex - 1;
            while (originIndex >= 0 && this.getRows().get_Item(originIndex).getCells().get_Item(i).isPlacedAbove())
                originIndex--;

            if (originIndex == -1)
                originIndex = 0;

            // The copy takes the origin cell's rectangle so its content is laid out from the
            // span's top.
            Rectangle originCellRect = TypeHelper.cast(this.getRows().get_Item(originIndex).getCells().get_Item(i).getRectangle().clone(), Rectangle.class);
            Cell originCellCopy = TypeHelper.cast(cell.deepClone(), Cell.class);
            originCellCopy.setRectangle(originCellRect);
            // The bottom of the copy is raised to the placeholder's top, so it covers only the
            // part of the span above this row.
            originCellCopy.getRectangle().setLLY(cell.getRectangle().getURY());
            operators.addRange(originCellCopy.layoutCell(this, page, 0, false));
            // When no more than the minimum paragraph count remains, the column's paragraphs are
            // cleared in later rows up to the next row-spanning cell; otherwise the placeholder
            // takes the remaining paragraphs.
            if (originCellCopy.getParagraphs().getCount() <= originCellCopy.getMinParagraphCount())
                for (int j = i + this.getRepeatingRowsCount(); j < this.getRows().getCount(); j++) {
                    this.getRows().get_Item(j).getCells().get_Item(i).getParagraphs().clear();
                    if (this.getRows().get_Item(j).getCells().get_Item(i).getRowSpan() > 1)
                        break;
                }
            else
                cell.setParagraphs(originCellCopy.getParagraphs());
        }
    }

    /**
     * Moves the operators buffered by rows 0 to maxIndex-1 into the table's list and clears them,
     * so no row's output is written twice.
     */
    private void flushRowOperators(GenericList<Operator> operators, int maxIndex) {
        for (int i = 0; i < maxIndex; i++) {
            if (this.getRows().get_Item(i) != null) {
                operators.addRange(this.getRows().get_Item(i).getOperators());
                this.getRows().get_Item(i).getOperators().clear();
            }
        }
    }

    /**
     * Builds a row that shows the break text, from a clone of the first row with only the text in
     * its first cell, and lays it out to get its height. It returns null without break text and
     * needs a first row with a cell.
     */
    private Row buildBreakRow(double currWidth, double currHeight, boolean dryRun, double availableWidth, double availableHeight, Page page) {
        if (this.getBreakText() == null)
            return null;

        int j = 0;
        // Cloning keeps the first row's cells, borders and styles intact.
        Row row = TypeHelper.cast(this.getRows().get_Item(0).deepClone(), Row.class);
        Cell cell = row.getCells().get_Item(0);
        cell.getParagraphs().clear();
        cell.getParagraphs().add(this.getBreakText());

        // The one-element arrays carry position through layoutRow; the values copied back stay
        // local, so the caller's position does not change.
        double[] ph = new double[1];
        ph[0] = currHeight;
        double[] pw = new double[1];
        pw[0] = currWidth;
        int[] row_num = new int[1];
        row_num[0] = j;

        row.layoutRow(this, ph, pw, dryRun, availableWidth, availableHeight, page, row_num);
        currHeight = ph[0];
        currWidth = pw[0];
        j = row_num[0];
        return row;
    }

    /**
     * Lays out the rows from the given position and appends their operators. It returns true when
     * the loop ran through every row without stopping; a stop returns false unless paginateRows
     * later returns true. currWidth and currHeight are one-element in/out values that end at the
     * table's lower position.
     */
    boolean layoutRows(double[] currWidth, double[] currHeight, boolean dryRun, double availableWidth, double bottomMargin, Page page, boolean isImmediately, GenericList<Operator> operators) {
        int headerInd = 0;
        // A table with a tag and a marked-content id gets a BDC carrying the id as MCID; the
        // matching EMC closes it at the end.
        if (!StringHelper.isNullOrEmpty(this.getTag()) && this.getMcid() > -1) {
            BDC start = null;
            PdfDictionary2 props = PdfObjectFactory.createDictionaryFor(page.getEnginePage());
            props.put("MCID", new PdfReal(this.getMcid()));
            start = new BDC(this.getTag(), props);
            operators.addItem(start);
            // Insertion point just after the BDC, or 0 when there is none; the background fill
            // goes here.
            headerInd = operators.size();
        }

        this.setContinuedFromPrevious(isImmediately);

        this.resolveColumnWidths(availableWidth, page);

        // The empty branch keeps the caller's x when left is exactly +0.0.
        if (Double.doubleToRawLongBits(this.getLeft()) == 0L) {
        } // use default
        else {
            currWidth[0] = this.getLeft();
        }

        if (Double.doubleToRawLongBits(this.getTop()) == 0L) {
        } // use default
        else {
            // Top is measured from the page's top edge: on a page 842 high, a top of 100 starts
            // rows at y 742.
            currHeight[0] = page.getRect().getHeight() - this.getTop();
            // A top below the page's top margin is cleared once a real pass starts, so later pages
            // flow from the margin.
            if (!dryRun && this.getTop() > page.getPageInfo().getMargin().getTop())
                this.setTop(0);
        }

        // The horizontal margins leave less width for the columns, which layoutColumns receives.
        double extraWidth = 0;
        if (getMargin() != null) {
            currHeight[0] -= getMargin().getTop();
            currWidth[0] += getMargin().getLeft();
            extraWidth = getMargin().getLeft() + getMargin().getRight();
        }

        // Raw line width of the left border, applied to x here and taken back before a nested pass
        // in break mode 2.
        double leftBorderWidth = this.getBorder() != null && this.getBorder().getLeft() != null ? this.getBorder().getLeft().getLineWidth() : 0;
        adjustForTopBorder(currWidth, currHeight, this.getBorder(), leftBorderWidth);
        // Start point kept for resetting x after each row and as the corner where the border and
        // background begin.
        double saved_pw = currWidth[0];
        double saved_ph = currHeight[0];
        // Holds the largest Row.getLayoutHeight seen; drawBorder and drawBackground use it as the
        // table's extent to the right.
        double rowMaxWidth = 0.0;

        // Each pass counts laid-out rows from zero.
        this.setLaidOutRowCount(0);
        // Stays true unless a row stops the loop.
        boolean failed = true;
        layoutColumns(availableWidth - extraWidth);
        // Built before the rows so its height can be reserved above the bottom margin.
        Row breakRow = this.buildBreakRow(currWidth[0], currHeight[0], dryRun, availableWidth, bottomMargin, page);
        // Rows must stay above this height: the bottom margin plus the break row.
        double footerHeight = bottomMargin + (breakRow == null ? 0 : breakRow.getHeight());
        // Mode 3 on a table that must not break measures all rows first; when they do not fit, it
        // turns on breaking with mode 0 and returns false before laying out any row.
        if (!this.isBroken() && getBroken() == 3 && currHeight[0] - this.getRows().measureRows(this, page, currHeight[0], footerHeight) < footerHeight) {
            this.setBroken(true);
            this.setBroken(0);
            return false;
        }

        int i = 0;
        for (; i < this.getRows().getCount(); i++) {
            final Row row = this.getRows().get_Item(i);
            // The repeating rows style is applied again on each pass because those rows are
            // replaced by fresh clones between pages.
            if (this.getRepeatingRowsStyle() != null && i < this.getRepeatingRowsCount()) {
                for (final Cell cell : row.getCells()) {
                    cell.applyTextState(this.getRepeatingRowsStyle());
                    cell.setBackgroundColor(this.getRepeatingRowsStyle().getBackgroundColor());
                }
            }

            // layoutRow may move the row index, for example past rows it handled itself, and it is
            // read back in both branches.
            int[] row_num = new int[1];
            row_num[0] = i;
            // The loop stops at the null end marker, at a row forced onto a new page, when no room
            // is left above the footer, or when layoutRow reports that the row did not fit.
            if (row == null || row.isInNewPage() || (footerHeight >= currHeight[0]) ||
                    !row.layoutRow(this, currHeight, currWidth, dryRun, availableWidth, footerHeight, page, row_num)) {
                i = row_num[0];
                failed = false;
                if (!dryRun && row != null) {
                    // A row broken across the page boundary also draws the parts of the spanning
                    // cells that end in it.
                    if (row.isRowBroken())
                        drawRowSpanCells(row, i, page, row.getOperators());
                    if (row.getLayoutHeight() > rowMaxWidth)
                        rowMaxWidth = row.getLayoutHeight();

                    if (row.isInNewPage())
                        row.setInNewPage(false);

                    // Repeating rows are replaced by clones with their formatted fragment caches
                    // cleared, so the next page lays them out from fresh state.
                    for (int j = 0; j < this.getRepeatingRowsCount(); j++) {
                        this.getRows().set_Item(j, TypeHelper.cast(this.getRows().get_Item(j).deepClone(), Row.class));
                        for (final Cell cell : this.getRows().get_Item(j).getCells()) {
                            this.resetFormattedFragments(cell.getParagraphs());
                        }
                    }

                    // In modes 0 and 2 with breaking on, the rows placed on this page are removed,
                    // leaving the repeating rows followed by the rows still to come.
                    if ((getBroken() == 0 || getBroken() == 2) && this.isBroken()) {
                        // With 1 repeating row and a stop at row 5, delta is 4: rows 1 to 4 are
                        // flushed and removed, and row 5 moves to index 1.
                        int delta = i - this.getRepeatingRowsCount();
                        if (delta >= 1) {
                            flushRowOperators(operators, i);
                            this.getRows().removeRange(this.getRepeatingRowsCount(), delta);
                        }

                        // When no body row was placed and the stopped row is neither broken nor
                        // the last, the header's buffered output is cleared so it is not drawn
                        // alone on this page.
                        if (delta <= 0 && !row.isRowBroken() && !row.isFinalRow()) {
                            for (int j = 0; j <= this.getRepeatingRowsCount(); j++)
                                if (j < this.getRows().getCount()) {
                                    this.getRows().get_Item(j).getOperators().clear();

                                }
                        }

                        // Here laidOutRowCount holds the number of body rows removed rather than
                        // the next row index.
                        this.setLaidOutRowCount(delta);
                    }
                }
                break;
            } else {
                i = row_num[0];
            }

            // Each row starts at the table's left edge again.
            currWidth[0] = saved_pw;
            if (row.getLayoutHeight() > rowMaxWidth)
                rowMaxWidth = row.getLayoutHeight();

            // After a row fits, the next index to lay out is one past it.
            this.setLaidOutRowCount(i + 1);
        }

        // Buffered row output is written unless mode 2 stopped on a row, and the border and
        // background follow only when some row was placed or there is no header to show alone.
        if (failed || getBroken() != 2) {
            flushRowOperators(operators, this.getRows().getCount());
            if (this.getBorder() != null && (this.getLaidOutRowCount() > 0 || this.getRepeatingRowsCount() == 0)) {
                drawBorder(this.getBorder(), new Point(saved_pw, saved_ph), new Point(saved_pw + rowMaxWidth, currHeight[0]),
                        operators, this.getCornerStyle());
                // The bottom border takes up room below the rows, so the position moves past it.
                currHeight[0] -= getOuterLineWidth(this.getBorder().getBottom());
            }

            if (this.getBackgroundColor() != null && (this.getLaidOutRowCount() > 0 || this.getRepeatingRowsCount() == 0)) {
                GenericList<Operator> backgroundOperators = new GenericList<Operator>();
                drawBackground(new Point(saved_pw, saved_ph), rowMaxWidth, currHeight[0] - saved_ph,
                        this.getBackgroundColor(), backgroundOperators, 0, 0);
                // Inserting in reverse at one index keeps the fill operators in order ahead of the
                // rows, so the rows paint over the background.
                for (i = backgroundOperators.size() - 1; i >= 0; i--)
                    operators.insertItem(headerInd, backgroundOperators.get_Item(i));

            }
        }

        // Mode 1 always trims for the next page; mode 2 does so only when every row fit, since a
        // stop has already trimmed the list above.
        if (this.getBroken() == 1 || (failed && this.getBroken() == 2)) {
            // The nested layoutRows adds the left border again through adjustForTopBorder, so it
            // is taken off first.
            if (this.getBroken() == 2)
                currWidth[0] -= leftBorderWidth;

            failed = paginateRows(currWidth, currHeight, availableWidth, page, dryRun, operators);
        }

        // The break row is drawn only on a real pass where a row stopped the table, and its own
        // height is taken off the limit it is laid out against.
        if (breakRow != null && !dryRun && !failed) {
            int[] row_num = new int[1];
            row_num[0] = 0;
            i = 0;
            breakRow.getOperators().clear();
            breakRow.layoutRow(this, currHeight, currWidth, dryRun, availableWidth, footerHeight - breakRow.getHeight(),
                    page, row_num);
            i = row_num[0];
            operators.addRange(breakRow.getOperators());
        }

        // Closes the marked-content sequence opened at the start with the same condition.
        if (!StringHelper.isNullOrEmpty(this.getTag()) && this.getMcid() > -1) {
            operators.addItem(new EMC());
        }

        return failed;
    }

    /**
     * Converts one width token to points: a token containing "cm" loses its last two characters
     * and is multiplied by 28.7, an "inch" token is multiplied by 72, and anything else is read as
     * a plain number in the invariant culture, so "2cm" gives 57.4 and "1.5inch" gives 108.
     */
    public static double getColumnWidth(String stringColumnWidth) {
        // "cm" is tested first, and the unit is stripped from the end of the string wherever
        // indexOf found it.
        if (StringHelper.indexOf(stringColumnWidth, "cm") != -1)
            return Convert2.toDouble(StringHelper.substring(stringColumnWidth, 0, stringColumnWidth.length() - "cm".length()), Culture.getInvariantCulture()) * 28.7;

        if (StringHelper.indexOf(stringColumnWidth, "inch") != -1)
            return Convert2.toDouble(StringHelper.substring(stringColumnWidth, 0, stringColumnWidth.length() - "inch".length()), Culture.getInvariantCulture()) * 72.0;

        // With the invariant culture the decimal separator is a period whatever the system locale.
        return Convert2.toDouble(stringColumnWidth, Culture.getInvariantCulture());
    }

    /**
     * Splits the trimmed string on single spaces and turns each token into a width; a trailing
     * percent is taken of maxWidth. With trim on, fixed widths that pass maxWidth are cut to the
     * remainder and later entries stay 0.
     */
    static double[] parseColumnWidths(String str, double maxWidth, boolean trim) {
        double totalWidth = 0;
        String[] values = StringHelper.split(StringHelper.trim(str), ' ');
        double[] columnWidths = new double[values.length];
        double width;
        for (int i = 0; i < values.length; i++) {
            // Percentages never count toward the trim total: "100 25% 2cm" with maxWidth 120 and
            // trim gives 100, 30, then 20 for the 57.4 token.
            if (StringHelper.indexOf(values[i], CharHelper.charToString('%')) != -1) {
                values[i] = StringHelper.substring(values[i], 0, values[i].length() - 1);
                width = Convert2.toDouble(values[i], Culture.getInvariantCulture()) / 100.0 * maxWidth;
            } else {
                width = getColumnWidth(values[i]);
                // The overflowing width is stored and the method returns at once, leaving the
                // array's length equal to the token count.
                if (trim) {
                    if ((totalWidth + width) > maxWidth) {
                        width = maxWidth - totalWidth;
                        columnWidths[i] = width;
                        return columnWidths;
                    }

                    totalWidth += width;
                }
            }

            columnWidths[i] = width;
        }

        return columnWidths;
    }

    /**
     * Fills resolvedColumnWidths for the given available width, and may move left to centre the
     * table. A null page means no page margin is taken into account.
     */
    void resolveColumnWidths(double availableWidth, Page page) {
        // / <summary>
        // / Resolves column widths.
        // / </summary>
        // / <param name="availableWidth">Page size.</param>
        if (layoutDone && this.getColumnAdjustment() == 1)
            return;

        // Without a width string the column count is the largest cell count of any non-null row,
        // and each column gets the default width; with no rows the previous array is left as it
        // was.
        if (this.getColumnWidths() == null) {
            if (this.getRows().getCount() > 0) {
                int colCount = 0;
                for (final Row row : this.getRows()) {
                    if (row != null && row.getCells().getCount() > colCount)
                        colCount = row.getCells().getCount();
                }

                this.setResolvedColumnWidths(new double[colCount]);
                // The default "100" gives 100 points per column.
                double defaultWidth = getColumnWidth(this.getDefaultColumnWidth());
                for (int i = 0; i < colCount; i++)
                    this.getResolvedColumnWidths()[i] = defaultWidth;
            }
        } else {
            // A non-zero left narrows the width that percentages use, by left minus the page's
            // left margin when a page is given. Trimming applies only in break mode 0 for tables
            // that are not centred.
            this.setResolvedColumnWidths(
                    parseColumnWidths(this.getColumnWidths(), availableWidth - (
                                    Float.floatToRawIntBits(this.getLeft()) == 0 ? 0 : page == null ? this.getLeft() : this.getLeft() - page.getPageInfo().getMargin().getLeft()),
                            this.getBroken() == 0 && this.getAlignment() != HorizontalAlignment.Center));
        }

        // Centring scales an over-wide table down proportionally, or else sets left so the spare
        // width is split evenly.
        if (this.getAlignment() == HorizontalAlignment.Center) {
            double totalWidth = 0;
            for (int i = 0; i < this.getResolvedColumnWidths().length; i++)
                totalWidth += this.getResolvedColumnWidths()[i];

            // With 600 of widths and 400 available, each width becomes two thirds of its value.
            if (totalWidth > availableWidth) {
                for (int i = 0; i < this.getResolvedColumnWidths().length; i++)
                    if (totalWidth > 0)
                        this.getResolvedColumnWidths()[i] = this.getResolvedColumnWidths()[i] * availableWidth / totalWidth;
            } else {
                // Available 500, total 300, table margin 0 and page margin 36 give left = 36 + 100
                // = 136; the table's margin must be non-null here.
                this.setLeft((float) ((page == null ? 0 : page.getPageInfo().getMargin().getLeft()) +
                        this.getMargin().getLeft() + (availableWidth - totalWidth) / 2));
            }
        }
    }

    /**
     * Lays out a deep clone on a new page with unbounded width and height and returns the sum of
     * the clone's resolved widths, leaving this table's rows unchanged.
     */
    public double getWidth() {
        Document doc = new Document();
        Page p = doc.getPages().add();

        // A clone is used because a layout pass removes rows and inserts placeholder cells.
        Table fake = (Table) TypeHelper.cast (this.deepClone(), Table.class);
        p.getParagraphs().add(fake);
        // Integer.MAX_VALUE serves as the unbounded width and height for the trial layout.
        final double[] width = {Integer.MAX_VALUE};
        final double[] height = {Integer.MAX_VALUE};
        new ContentFlowLayout(p, p.getParagraphs(), new GenericList<Operator>(), width[0], height[0],
                new MarginInfo(), 0, height[0], true, true, true, false, this.getAlignment(), true,
                this.getVerticalAlignment(), 0, this).layout();
        double result = 0;
        for (int i = 0; i < fake.getResolvedColumnWidths().length; i++) {
            result += fake.getResolvedColumnWidths()[i];
        }

        // Clears this table's layout flag so the next real layout runs layoutColumns again.
        this.layoutDone = false;
        return result;
    }

    /**
     * Clears the cached flag of each formatted fragment among the paragraphs; other paragraph
     * types are left alone.
     */
    final void resetFormattedFragments(Paragraphs paragraphs) {
        Iterator iterator = paragraphs.iterator();
        while (iterator.hasNext()) {
            BaseParagraph part = (BaseParagraph) iterator.next();
            if (TypeHelper.isInstance(part, FormattedFragment.class)) {
                TypeHelper.cast(part, FormattedFragment.class).setCached(false);
            }
        }
    }

    /**
     * Measures with no parent page, so the available height is unbounded.
     */
    public double getHeight() {
        return getHeight(null);
    }

    /**
     * Lays this table out on a throwaway page and returns the distance from the top of the layout
     * to its lowest point. Afterwards it removes the placeholder cells and span flags that
     * layoutColumns added, so the table can be laid out again.
     */
    public double getHeight(Page parentPage) {
        Document doc = new Document();
        Page p = doc.getPages().add();
        // The table itself is laid out rather than a clone, which is why the cleanup below is
        // needed.
        p.getParagraphs().add(this);

        double maxSize = Integer.MAX_VALUE;
        // A parent page limits the available height to its content height, so the measure reflects
        // a table broken at that height.
        double availableSize = parentPage != null ? parentPage.getPageInfo().getContentHeight() : Integer.MAX_VALUE;

        ContentFlowLayout layout = new ContentFlowLayout(p, p.getParagraphs(), new GenericList<Operator>(), availableSize, maxSize, new MarginInfo(), 0, maxSize, true, true, true, false,
                this.getAlignment(), true, this.getVerticalAlignment(), 0, null);
        layout.layout();
        // Clearing the flag makes the next layout expand spans again, after the placeholders are
        // removed below.
        this.layoutDone = false;

        // Backward iteration keeps cell removals from shifting cells still to be visited.
        for (int i = this.getRows().getCount() - 1; i >= 0; i--) {
            Row row = this.getRows().get_Item(i);
            for (int j = row.getCells().getCount() - 1; j >= 0; j--) {
                Cell cell = row.getCells().get_Item(j);
                cell.setSpanFlag(false);
                if (cell.isPlaceholder()) {
                    row.getCells().remove(cell);
                } else
                    this.resetFormattedFragments(cell.getParagraphs());
            }
        }

        // The layout starts at maxSize and descends, so a lowest y of maxSize - 250 gives a height
        // of 250.
        return maxSize - layout.getMinBottomY();
    }

    /**
     * Assigns a text state to one column. The first call sizes the array from the token count of
     * columnWidths, which must be set, and colNumber must be below that count.
     */
    public void setColumnTextState(int colNumber, TextState textState) {
        if (this.getColumnTextStates() == null) {
            this.setColumnTextStates(new TextState[StringHelper.split(StringHelper.trim(this.getColumnWidths()), ' ').length]);
        }

        this.getColumnTextStates()[colNumber] = textState;
    }

    /**
     * True from the moment paginateRows appends the null end row until it removes it again.
     */
    private boolean placeholderRowAdded;

    /**
     * Copies rows deep and table settings, with borders, padding and margin cloned. The default
     * cell text state and repeating rows style are passed by reference, so the clone shares them.
     * Layout state such as resolved widths and layoutDone starts fresh in the clone.
     */
    @Override
    public Object deepClone() {
        Table res = new Table();
        for (int i = 0; i < this.getRows().getCount(); i++) {
            Row row = this.getRows().get_Item(i);
            res.getRows().add(TypeHelper.cast(row.deepClone(), Row.class));
        }

        // The margin must be non-null, since it is cloned without a check.
        res.setMargin(TypeHelper.cast(this.getMargin().deepClone(), MarginInfo.class));
        res.setCornerStyle(this.getCornerStyle());
        res.setColumnAdjustment(this.getColumnAdjustment());
        res.setBackgroundColor(this.getBackgroundColor());
        res.setRepeatingRowsStyle(this.getRepeatingRowsStyle());
        res.setRepeatingRowsCount(this.getRepeatingRowsCount());
        res.setColumnWidths(this.getColumnWidths());
        res.setBroken(this.getBroken());
        if (this.getDefaultCellBorder() != null)
            res.setDefaultCellBorder(TypeHelper.cast(this.getDefaultCellBorder().deepClone(), BorderInfo.class));
        res.setDefaultColumnWidth(this.getDefaultColumnWidth());
        if (this.getBorder() != null)
            res.setBorder(TypeHelper.cast(this.getBorder().deepClone(), BorderInfo.class));
        if (this.getDefaultCellPadding() != null)
            res.setDefaultCellPadding(TypeHelper.cast(this.getDefaultCellPadding().deepClone(), MarginInfo.class));
        // Passes the existing object, so the clone shares this text state.
        res.setDefaultCellTextState((TextState) this.getDefaultCellTextState());
        res.setHorizontalAlignment((HorizontalAlignment) this.getHorizontalAlignment());
        res.setLeft(this.getLeft());
        res.setTop(this.getTop());
        // Both setBroken overloads are applied, so the clone keeps the integer break mode and the
        // boolean flag.
        res.setBroken(this.isBroken());
        return res;
    }

    /**
     * Writes a Table element whose attributes appear only when they differ from their defaults,
     * then the base properties, child elements for the borders, padding and styles, and one
     * element per row.
     */
    @Override
    protected void writeProperties(HtmlWriter writer) {
        // / <summary>
        // / Writes properties to writer.
        // / </summary>
        // / <param name="writer">Writer instance.</param>
        writer.writeStartElement("Table");
        // The boolean is written only when true, and IsBroken only when false, since their
        // defaults are false and true.
        if (this.isBordersIncluded())
            writer.writeAttribute("IsBordersIncluded", BooleanConverter.convertToString(this.isBordersIncluded()));

        if (this.getCornerStyle() != 0)
            writer.writeAttribute("CornerStyle", IntParser.convertToString(this.getCornerStyle()));

        if (Color.op_Inequality(this.getBackgroundColor(), null))
            writer.writeAttribute("BackgroundColor", this.getBackgroundColor().toString());

        if (this.getRepeatingRowsCount() != 0)
            writer.writeAttribute("RepeatingRowsCount", IntParser.convertToString(this.getRepeatingRowsCount()));

        if (!StringHelper.isEqual(this.getColumnWidths(), (String) null))
            writer.writeAttribute("ColumnWidths", this.getColumnWidths());
        // The integer break mode goes under Broken, while the boolean flag goes under IsBroken.
        if (this.getBroken() != 0)
            writer.writeAttribute("Broken", IntParser.convertToString(this.getBroken()));
        if (!"100".equals(this.getDefaultColumnWidth()))
            writer.writeAttribute("DefaultColumnWidth", this.getDefaultColumnWidth());

        if (this.getAlignment() != HorizontalAlignment.Left)
            writer.writeAttribute("Alignment", this.getAlignment().toString());

        // Raw zero bits mean left is +0.0, the value read back when the attribute is absent.
        if (Double.doubleToRawLongBits(this.getLeft()) == 0L)
            ;
        else
            writer.writeAttribute("Left", FloatParser.convertToString(this.getLeft()));

        if (Float.floatToRawIntBits(this.getTop()) == 0)
            ;
        else
            writer.writeAttribute("Top", FloatParser.convertToString(this.getTop()));

        if (!this.isBroken())
            writer.writeAttribute("IsBroken", BooleanConverter.convertToString(this.isBroken()));

        if (this.getColumnAdjustment() != 0)
            writer.writeAttribute("ColumnAdjustment",
                    EnumConverter.convertToString(ColumnAdjustment.class, this.getColumnAdjustment()));

        super.writeProperties(writer);

        if (this.getBorder() != null) {
            writer.writeStartElement("Border");
            this.getBorder().writeProperties(writer);
            writer.writeEndElement();
        }

        if (this.getDefaultCellBorder() != null) {
            writer.writeStartElement("DefaultCellBorder");
            this.getDefaultCellBorder().writeProperties(writer);
            writer.writeEndElement();
        }

        if (this.getDefaultCellPadding() != null) {
            writer.writeStartElement("DefaultCellPadding");
            this.getDefaultCellPadding().writeProperties(writer);
            writer.writeEndElement();
        }

        if (this.getRepeatingRowsStyle() != null)
            this.getRepeatingRowsStyle().writeXmlElement(writer, "RepeatingRowsStyle");

        // Always true, because the getter creates a text state on demand.
        if (this.getDefaultCellTextState() != null)
            this.getDefaultCellTextState().writeXmlElement(writer, "DefaultCellTextState");

        // Rows are written last, each through its own writeProperties.
        for (Row row : this.getRows()) {
            row.writeProperties(writer);
        }

        writer.writeEndElement();
    }

    /**
     * Reads attributes by their position in propertyNames2, handing unknown names to the base
     * class, then reads child elements until the Table end node.
     */
    @Override
    protected void readProperty(AttributeReader reader) {
        // / <summary>
        // / Reads property and its value from reader.
        // / </summary>
        // / <param name="reader">Reader instance.</param>
        for (int i = 0, count = reader.getAttributeCount(); i < count; i++) {
            reader.moveToAttribute(i);
            // The case numbers are positions in propertyNames2, so reordering that list changes
            // which setter each name reaches.
            switch (propertyNames2.indexOf(reader.getAttributeName())) {
                case 0: {
                    this.setBordersIncluded(Convert2.toBoolean(reader.getValue()));
                    break;
                }
                case 1: {
                    this.setBroken(Convert2.toBoolean(reader.getValue()));
                    break;
                }
                case 2: {
                    this.setColumnAdjustment((int) EnumBase.parse(ColumnAdjustment.class, reader.getValue()));
                    break;
                }
                case 3: {
                    this.setCornerStyle(Convert2.toInt32(reader.getValue()));
                    break;
                }
                case 4: {
                    this.setBackgroundColor(Color.parse(reader.getValue()));
                    break;
                }
                case 5: {
                    this.setRepeatingRowsCount(Convert2.toInt32(reader.getValue()));
                    break;
                }
                case 6: {
                    this.setColumnWidths(reader.getValue());
                    break;
                }
                case 7: {
                    this.setDefaultColumnWidth(reader.getValue());
                    break;
                }
                case 8: {
                    this.setBroken(Convert2.toInt32(reader.getValue()));
                    break;
                }
                case 9: {
                    this.setTop(Convert2.toSingle(reader.getValue()));
                    break;
                }
                case 10: {
                    this.setLeft(Convert2.toSingle(reader.getValue()));
                    break;
                }
                default: {
                    super.readProperty(reader);
                    break;
                }
            }
        }

        // While readNext is true, hasNextElement is skipped, so the node a nested reader stopped
        // on is handled without advancing past it.
        for (boolean readNext = false; readNext || reader.hasNextElement(); ) {
            readNext = false;
            switch (reader.getNodeType()) {
                case 1: {
                    // Every inner case continues the loop, so control never falls through into the
                    // case 15 branch below.
                    switch (propertyNames2.indexOf(reader.getAttributeName())) {
                        case 11: {
                            this.setBorder(new BorderInfo());
                            this.getBorder().readProperties(reader);
                            // The nested reader has already moved the reader, so the next loop
                            // pass starts from its current node.
                            readNext = true;
                            continue;
                        }
                        case 12: {
                            this.setDefaultCellBorder(new BorderInfo());
                            this.getDefaultCellBorder().readProperties(reader);
                            readNext = true;
                            continue;
                        }
                        case 13: {
                            this.setDefaultCellPadding(new MarginInfo());
                            this.getDefaultCellPadding().readProperty(reader);
                            readNext = true;
                            continue;
                        }
                        case 14: {
                            this.setDefaultCellTextState(new TextState());
                            this.getDefaultCellTextState().readXml(reader);
                            readNext = true;
                            continue;
                        }
                        case 15: {
                            final Row row = new Row();
                            row.readProperties(reader);
                            this.getRows().add(row);
                            // A row reader that ends on an end node not named Row has consumed the
                            // table's end, so reading stops there.
                            if (reader.getNodeType() == 15 && !"Row".equals(reader.getAttributeName())) {
                                return;
                            }

                            continue;
                        }
                        case 16: {
                            this.setRepeatingRowsStyle(new TextState());
                            this.getRepeatingRowsStyle().readXml(reader);
                            readNext = true;
                            continue;
                        }
                        default: {
                            super.readProperty(reader);
                            continue;
                        }
                    }
                }
                case 15: {
                    // Node type 15 named Table ends this table's element; other nodes of that type
                    // are passed over.
                    if ("Table".equals(reader.getAttributeName())) {
                        return;
                    }
                    break;
                }
            }
        }
    }

    /**
     * The order of names sets the switch cases in readProperty: indices 0 to 10 are attributes and
     * 11 to 16 are child elements.
     */
    private static final AttributeNames propertyNames2 = new AttributeNames("IsBordersIncluded",
            "IsBroken", "ColumnAdjustment",
            "CornerStyle", "BackgroundColor",
            "RepeatingRowsCount", "ColumnWidths",
            "DefaultColumnWidth", "Broken",
            "Top", "Left",
            "Border", "DefaultCellBorder",
            "DefaultCellPadding", "DefaultCellTextState",
            "Row", "RepeatingRowsStyle");
}
