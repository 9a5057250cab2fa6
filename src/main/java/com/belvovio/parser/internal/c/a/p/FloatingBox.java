/*
 * Models a box of paragraphs that is laid out in one or more columns on a page, drawn with a
 * background, an optional image and a border, and read from or written to markup. layoutBox is the
 * rendering entry point: it may move the cursor to absolute Left/Top coordinates, then calls
 * layoutColumns to flow the paragraphs into each column. When a later column overflows, it
 * restores deep-clone snapshots of the paragraphs and the page footer and lays out again, with
 * layoutFooterPages as a further retry. The layout methods share the paragraphs field, which
 * layoutColumns can clear, so snapshots must be taken before a pass. writeTo and readFrom map
 * properties to attributes named in propertyNames and map children to nested elements.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.xml.AttributeReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;

import java.util.Iterator;

public class FloatingBox extends BaseParagraph {
    private ColumnInfo columnInfo;
    private double width;
    private double height;
    /**
     * Set only by setWidth and setHeight. widthSet stops layoutBox from replacing the column
     * widths with the available width, and heightSet makes the column layouts stop at the fixed
     * height instead of the lower limit.
     */
    private boolean widthSet;
    private boolean heightSet;
    private boolean needRepeating;
    private Paragraphs paragraphs = new Paragraphs();
    private BorderInfo border;
    private MarginInfo padding = new MarginInfo();
    private double left;
    private double top;
    private Color backgroundColor;
    private com.belvovio.parser.internal.c.a.p.Image backgroundImage;
    /**
     * Order matters: readFrom switches on the index of a name in this list, so BackgroundColor is
     * 0 and IsNeedRepeating is 7, and reordering entries changes how attributes are parsed.
     */
    private static final AttributeNames propertyNames = new AttributeNames("BackgroundColor", "Left", "Top", "Width", "Height", "Border", "Margin", "IsNeedRepeating");

    /**
     * Repeating is on by default, which is why writeTo writes IsNeedRepeating only when it is
     * false.
     */
    public FloatingBox(float width, float height) {
        setNeedRepeating(true);
        setColumnInfo(new ColumnInfo());
        setWidth(width);
        setHeight(height);
    }

    public FloatingBox() {
        setNeedRepeating(true);
        setColumnInfo(new ColumnInfo());
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public void setColumnInfo(ColumnInfo value) {
        columnInfo = value;
    }

    public double getWidth() {
        return width;
    }

    /**
     * Forces a single column whose width is the given value, so any column count or widths set
     * earlier are replaced; for example, setWidth(200) leaves one column whose width text is 200
     * as formatted by DoubleParser.
     */
    public void setWidth(double value) {
        widthSet = true;
        getColumnInfo().setColumnCount(1);
        getColumnInfo().setColumnWidths(DoubleParser.format(value));

        width = value;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double value) {
        heightSet = true;
        height = value;
    }

    public boolean isNeedRepeating() {
        return needRepeating;
    }

    public void setNeedRepeating(boolean value) {
        needRepeating = value;
    }

    public Paragraphs getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(Paragraphs value) {
        paragraphs = value;
    }

    public BorderInfo getBorder() {
        return border;
    }

    public void setBorder(BorderInfo value) {
        border = value;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color value) {
        this.backgroundColor = value;
    }

    public final com.belvovio.parser.internal.c.a.p.Image getBackgroundImage() {
        return backgroundImage;
    }

    public final void setBackgroundImage(com.belvovio.parser.internal.c.a.p.Image value) {
        this.backgroundImage = value;
    }

    public MarginInfo getPadding() {
        return padding;
    }

    public void setPadding(MarginInfo value) {
        padding = value;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double value) {
        left = value;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double value) {
        top = value;
    }

    /**
     * The clone gets only the background color, a deep copy of the border and the repeat flag; its
     * size, position, padding, column info and paragraphs are those of the no-argument
     * constructor.
     */
    @Override
    public Object deepClone() {
        FloatingBox result = new FloatingBox();
        result.setBackgroundColor(getBackgroundColor());
        if (getBorder() != null) {
            result.setBorder(TypeHelper.cast(getBorder().deepClone(), BorderInfo.class));
        }
        result.setNeedRepeating(isNeedRepeating());
        return result;
    }

    /**
     * Flows the shared paragraphs column by column, each starting offsetX to the right of x3, and
     * returns true when any column after the first reports a positive minimum bottom. The
     * one-element arrays are out-parameters: width ends as the last laid-out column's width,
     * height grows to the deepest point reached below y3, minBottomY keeps the largest bottom
     * reported, and needRepeat is cleared when the last column finishes.
     */
    private boolean layoutColumns(
            double[] columnWidths,
            double columnSpacing,
            MarginInfo padding,
            double[] width,
            double[] height,
            Page page,
            GenericList<Operator> operators,
            double x3,
            double y3,
            double minY,
            boolean[] needRepeat,
            double[] minBottomY,
            boolean allowOverflowBox) {
        boolean hasOverflow = false;
        double offsetX = 0;
        for (int i = 0; i < getColumnInfo().getColumnCount(); i++) {
            width[0] = columnWidths[i];
            Table table = new Table();
            table.setTop(Convert2.toDouble(getTop()));
            table.setStartRowIndex(-1);
            // The available height is y3 minus minY, and the bottom limit is y3 minus the fixed
            // height when one was set, otherwise minY; for example, y3 = 700 with height 200 stops
            // content at 500.
            ContentFlowLayout layout = new ContentFlowLayout(page, getParagraphs(), operators, width[0], y3 - minY, padding, x3 + offsetX, y3, true, false, true, false, getHorizontalAlignment(), getHorizontalAlignment() != HorizontalAlignment.Left, getVerticalAlignment(), (heightSet ? y3 - getHeight() : minY), table);
            // Each column's layout is seeded with the largest bottom found by earlier columns.
            layout.setMinBottomY(minBottomY[0]);
            boolean needContinue = layout.process();
            if (layout.getMinBottomY() > minBottomY[0]) {
                minBottomY[0] = layout.getMinBottomY();
            }
            // The first column never flags overflow; only index 1 onward with a positive bottom
            // triggers the second pass in layoutBox.
            if (i >= 1 && layout.getMinBottomY() > 0) {
                hasOverflow = true;
            }
            // Height is the distance from the top to where content ended, kept as a maximum; y3 =
            // 700 and currentY = 520 give 180.
            if (height[0] < y3 - layout.getCurrentY()) {
                height[0] = y3 - layout.getCurrentY();
            }


            // needRepeat is cleared only when the last column finished without needing to
            // continue.
            if (!needContinue && isNeedRepeating()) {
                if (i == getColumnInfo().getColumnCount() - 1) {
                    needRepeat[0] = false;
                }
            }

            // When content does not fit and overflow is not allowed, the remaining paragraphs are
            // dropped and later columns are skipped.
            if (needContinue && !allowOverflowBox) {
                this.paragraphs.clear();
                break;
            }
            offsetX += columnWidths[i] + columnSpacing;
        }
        return hasOverflow;
    }

    private void layoutFooterPages(
            Page currentPage,
            Paragraphs paragraphs,
            Paragraphs footerParagraphs,
            int needHeight,
            double[] columnWidths,
            double columnSpacing,
            double[] width,
            double[] height,
            double x3,
            double y3,
            MarginInfo padding,
            double minY,
            GenericList<Operator> operators,
            double h,
            boolean allowOverflowBox) {
        // Lays the columns out again, lowering the start height by 10 each pass,
        // until the footer holds the required number of paragraphs.

        double startHeight = h;

        operators.clear();
        boolean needRepeat = true;
        // If the footer already holds needHeight paragraphs, the body never runs and only the
        // operators are cleared.
        while (currentPage.getFooter().getLayoutParagraphs().getCount() < needHeight) {
            operators.clear();
            startHeight -= 10;
            h = startHeight;
            this.paragraphs = TypeHelper.cast(paragraphs.deepClone(), Paragraphs.class);
            currentPage.getFooter().setLayoutParagraphs(footerParagraphs == null ? new Paragraphs() : TypeHelper.cast(footerParagraphs.deepClone(), Paragraphs.class));
            boolean[] needRepeatHolder = new boolean[]{needRepeat};
            // The lowered start height seeds the minimum bottom for layoutColumns, and every pass
            // first restores the box paragraphs and footer from snapshots so passes do not build
            // on each other; with h = 300 the passes try 290, then 280, and so on.
            double[] startHeightHolder = new double[]{h};
            layoutColumns(columnWidths, columnSpacing, padding, width, height, currentPage, operators, x3, y3, minY, needRepeatHolder, startHeightHolder, allowOverflowBox);
            needRepeat = needRepeatHolder[0];
            h = startHeightHolder[0];
        }
        // The last lowered height is recorded on the footer, which is then marked processed.
        currentPage.getFooter().setStartHeight(startHeight);
        currentPage.getFooter().setProcessed(true);
    }

    /**
     * Lays out and draws the box at the cursor held in the in-out arrays x3 and y3, and returns
     * whether the box must repeat. The available width comes from the minY argument minus the
     * given padding's left and right. The box's own padding copy is what reaches the column
     * layouts, and maxY is their lower limit.
     */
    boolean layoutBox(double[] x3, double[] y3, double y, double minY, MarginInfo padding, Page page, double maxY, GenericList<Operator> operators, boolean allowOverflowBox) {
        double width = minY - padding.getLeft() - padding.getRight();
        double height = heightSet ? this.height : 0;
        MarginInfo paddingCopy = TypeHelper.cast(this.padding.deepClone(), MarginInfo.class);
        double saveY = 0.0;
        // Raw bits are compared, so any nonzero Left or Top, including negative zero, switches to
        // absolute placement; with page height 842, Top 100 and padding top 10, y becomes 732.
        if (Double.doubleToRawLongBits(getLeft()) != 0 || Double.doubleToRawLongBits(getTop()) != 0) {
            saveY = y3[0];
            x3[0] = getLeft() + padding.getLeft();
            y3[0] = page.getRect().getHeight() - getTop() - padding.getTop();
        }
        // The background is drawn before the column operators are appended, so it sits beneath
        // them, and it uses the set width and height, which stay zero when never set.
        Table.drawBackground(new Point(x3[0], y3[0]), this.width, -this.height, getBackgroundColor(), operators, 0, 0);
        if (getBackgroundImage() != null) {
            // draw background
            Page.drawBackgroundImage(getBackgroundImage(), this.width, this.height, x3[0], y3[0], operators, page);
        }
        // Without an explicit width or column widths, a single column fills the available width.
        if (!widthSet && getColumnInfo().getColumnWidths() == null) {
            getColumnInfo().setColumnWidths(DoubleParser.format(width));
        }
        final double[] columnWidths = Table.parseWidths(getColumnInfo().getColumnWidths(), 1000, false);
        final double columnSpacing = Table.parseWidths(getColumnInfo().getColumnSpacing(), 1000, false)[0];
        Paragraphs paragraphs = null;
        Paragraphs footerParagraphs = null;

        // Snapshots are taken only for multi-column boxes, which is also the only case in which
        // layoutColumns can report overflow, so the restore below always finds a paragraphs
        // snapshot.
        if (getColumnInfo().getColumnCount() > 1) {
            paragraphs = TypeHelper.cast(this.paragraphs.deepClone(), Paragraphs.class);
            if (page.getFooter() != null) {
                footerParagraphs = TypeHelper.cast(page.getFooter().getLayoutParagraphs().deepClone(), Paragraphs.class);
            }
        }

        // Column output goes to its own list so an overflowing pass can be discarded before
        // anything reaches operators.
        final GenericList<Operator> columnOperators = new GenericList<Operator>();
        double[] minBottomY = new double[1];
        double[] widthHolder = new double[]{width};
        double[] heightHolder = new double[]{height};
        boolean[] needRepeatHolder = new boolean[]{true};
        double[] minBottomYHolder = new double[]{0.0};
        boolean hasOverflow = layoutColumns(columnWidths, columnSpacing, paddingCopy, widthHolder, heightHolder, page, columnOperators, x3[0], y3[0], maxY, needRepeatHolder, minBottomYHolder, allowOverflowBox);
        width = widthHolder[0];
        height = heightHolder[0];
        boolean needRepeat = needRepeatHolder[0];
        minBottomY = minBottomYHolder;
        // On overflow, the paragraphs and footer are rolled back to the snapshots and laid out
        // once more, starting from the first pass's width, height, repeat flag and bottom.
        if (hasOverflow) {
            columnOperators.clear();

            this.paragraphs = TypeHelper.cast(paragraphs.deepClone(), Paragraphs.class);
            Paragraphs previousFooterParagraphs = null;
            if (page.getFooter() != null) {
                previousFooterParagraphs = TypeHelper.cast(page.getFooter().getLayoutParagraphs().deepClone(), Paragraphs.class);
                //reset footer as well
                page.getFooter().setLayoutParagraphs(footerParagraphs == null ? new Paragraphs() : TypeHelper.cast(footerParagraphs.deepClone(), Paragraphs.class));
            }
            widthHolder[0] = width;
            heightHolder[0] = height;
            needRepeatHolder[0] = needRepeat;
            minBottomYHolder[0] = minBottomY[0];
            layoutColumns(columnWidths, columnSpacing, paddingCopy, widthHolder, heightHolder, page, columnOperators, x3[0], y3[0], maxY, needRepeatHolder, minBottomYHolder, allowOverflowBox);
            width = widthHolder[0];
            height = heightHolder[0];
            needRepeat = needRepeatHolder[0];
            minBottomY = minBottomYHolder;

            // If the second pass left the footer with fewer paragraphs than it had before the
            // rollback, layoutFooterPages retries with lower start heights until that count is
            // reached again.
            if (previousFooterParagraphs != null && page.getFooter().getLayoutParagraphs().getCount() < previousFooterParagraphs.getCount()) {
                widthHolder[0] = width;
                heightHolder[0] = height;
                layoutFooterPages(page, paragraphs, footerParagraphs, previousFooterParagraphs.getCount(), columnWidths, columnSpacing, widthHolder, heightHolder, x3[0], y3[0], paddingCopy, maxY, columnOperators, minBottomY[0], allowOverflowBox);
                width = widthHolder[0];
                height = heightHolder[0];
            }
        }

        operators.addRange(columnOperators);
        // The border and the bounds use the laid-out width and height; with x3 = 50, width 200 and
        // height 180 the corners are (50, y3) and (250, y3 - 180).
        Table.drawBorder(getBorder(), new Point(x3[0], y3[0]), new Point(x3[0] + width, y3[0] - height), operators, 0);
        updateBounds(page, new Rectangle(x3[0], y3[0], x3[0] + width, y3[0] - height));
        y3[0] -= height;

        // Top is cleared when overflow is not allowed, so a later call follows the flow cursor
        // unless Left is nonzero.
        if (!allowOverflowBox) {
            setTop(0.0);
        }
        // An absolutely placed box restores the saved y so the flow below it does not move; a
        // saved y of exactly 0 is not restored.
        if (saveY != 0) {
            y3[0] = saveY;
        }
        return needRepeat;
    }

    /**
     * Attributes are written only when they differ from the defaults: a non-null color, doubles
     * whose bits are nonzero, and the repeat flag only when false. Base output follows, then the
     * Border element, then each paragraph in order.
     */
    @Override
    protected void writeTo(HtmlWriter writer) {
        writer.writeStartElement("FloatingBox");
        if (Color.op_Inequality(getBackgroundColor(), null)) {
            writer.writeAttribute("BackgroundColor", getBackgroundColor().toString());
        }

        if (Double.doubleToRawLongBits(getLeft()) != 0) {
            writer.writeAttribute("Left", DoubleParser.format(getLeft()));
        }

        if (Double.doubleToRawLongBits(getTop()) != 0) {
            writer.writeAttribute("Top", DoubleParser.format(getTop()));
        }

        if (Double.doubleToRawLongBits(getWidth()) != 0) {
            writer.writeAttribute("Width", DoubleParser.format(getWidth()));
        }

        if (Double.doubleToRawLongBits(getHeight()) != 0) {
            writer.writeAttribute("Height", DoubleParser.format(getHeight()));
        }

        if (!isNeedRepeating()) {
            writer.writeAttribute("IsNeedRepeating", BooleanConverter.format(isNeedRepeating()));
        }

        super.writeTo(writer);

        if (getBorder() != null) {
            writer.writeStartElement("Border");
            getBorder().writeTo(writer);
            writer.writeEndElement();
        }


        Iterator iterator = getParagraphs().iterator();
        while (iterator.hasNext()) {
            ((BaseParagraph) iterator.next()).writeTo(writer);
        }


        writer.writeEndElement();
    }

    /**
     * Reads attributes first, then child elements until the closing node. Because setWidth resets
     * the column info, a Width attribute always leaves a single column.
     */
    @Override
    protected void readFrom(AttributeReader reader) {
        int attributeCount = reader.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            reader.moveToAttribute(i);
            // The index is the position in propertyNames: 0 to 4 and 7 are attributes, 5 and 6 are
            // child elements, and any other name goes to the base class.
            switch (propertyNames.indexOf(reader.getName())) {
                case 0:
                    setBackgroundColor(Color.parse(reader.getValue()));
                    break;

                case 1:
                    setLeft(Convert2.parseDouble(reader.getValue()));
                    break;

                case 2:
                    setTop(Convert2.parseDouble(reader.getValue()));
                    break;

                case 3:
                    setWidth(Convert2.parseDouble(reader.getValue()));
                    break;

                case 4:
                    setHeight(Convert2.parseDouble(reader.getValue()));
                    break;

                case 7:
                    setNeedRepeating(Boolean.parseBoolean(reader.getValue()));
                    break;

                default:
                    super.readFrom(reader);
                    break;

            }
        }


        // process is true when the child reader already stands on the next node, so the loop
        // handles that node without calling read, which would skip it.
        boolean process = false;
        while (process || reader.read()) {
            process = false;
            switch (reader.getNodeType()) {
                case 1:
                    switch (propertyNames.indexOf(reader.getName())) {
                        // A Border child replaces any existing border with a freshly read one.
                        case 5:
                            setBorder(new BorderInfo());
                            getBorder().readFrom(reader);
                            process = true;
                            break;

                        // The Margin child is read by the base class.
                        case 6:
                            super.readFrom(reader);
                            break;

                        default:
                            // An Image child is read like any paragraph below but, like Border,
                            // leaves the reader on the following node.
                            if ("Image".equals(reader.getName())) {
                                process = true;
                            }

                            // Any other element name becomes a paragraph from createParagraph and
                            // is appended in document order.
                            BaseParagraph chunk = ContentFlowLayout.createParagraph(reader.getName());
                            chunk.readFrom(reader);
                            getParagraphs().add(chunk);
                            break;

                    }
                    break;

                // Node type 15 ends reading of this box.
                case 15:
                    return;

                default:
                    break;

            }
        }
    }
}
