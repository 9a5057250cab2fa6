/*
 * Builds a workbook from the visitor callbacks by writing into a WorkbookWriter. startPage creates
 * a worksheet and makes it the current sheet, and the row and image callbacks write into that
 * sheet, so a page must be started before any row or image arrives. Style callbacks go straight to
 * the workbook's style collection and need no sheet. The engine flag set by startDocument is read
 * each time a sheet is created, and drawingCounts, raised at page end for pages with drawings,
 * numbers the images placed on later sheets. The four fields can also be read and written by name.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.sharedstrings.WorkbookWriter;
import com.belvovio.parser.internal.c.a.p.internal.sharedstrings.Worksheet2;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;

public class DocumentVisitor2 extends BaseVisitor {
    public WorkbookWriter document;
    public Worksheet2 sheet;
    /**
     * Count of ended pages whose container reported drawings; addImage uses it plus one.
     */
    public int drawingCounts;
    /**
     * Passed to addSheet on each startPage; init sets it to true until startDocument supplies a
     * value.
     */
    public boolean isNewEngine;

    /**
     * Passes Context.EMPTY and skips init, so the fields keep Java defaults (document and sheet
     * null, drawingCounts 0, isNewEngine false) until set through setChild.
     */
    public DocumentVisitor2(Context context) {
        super(Context.EMPTY);
    }

    public DocumentVisitor2(WorkbookWriter document) {
        super(Context.EMPTY);
        init(this, document);
    }

    /**
     * Resets the counter and engine flag, runs the base hook, then attaches the workbook.
     */
    protected static void init(DocumentVisitor2 visitor, WorkbookWriter document) {
        visitor.drawingCounts = 0;
        visitor.isNewEngine = true;
        BaseVisitor.init(visitor);
        visitor.document = document;
    }

    @Override
    public void setFlag(StyleSheet sw, boolean isNewEngine) {
        this.isNewEngine = isNewEngine;
    }

    @Override
    public void addImage(ImageElement image) {
        // Example: after two earlier pages with drawings, drawingCounts is 2 and the image is
        // added with index 3; the counter itself is not changed here.
        this.sheet.addImage(this.drawingCounts + 1, image);
    }

    @Override
    public void addObject(Object fontStyle) {
        this.document.styles.add(fontStyle);
    }

    @Override
    public void addCellFormat(NumberFormat style) {
        this.document.styles.add(style);
    }

    @Override
    public void addBackground(Color2 color) {
        // The style collection receives the colour as an ARGB string, not as the Color2 object.
        this.document.styles.addBackground(color.getARGBString());
    }

    @Override
    public void addStyleWithCallback(Object style, ItemList<NumberFormat> callback) {
        this.document.styles.addWithCallback(style, callback);
    }

    @Override
    public void addBorderStyle(Object context) {
        this.document.styles.addBorderStyle(context);
    }

    @Override
    public void startPage(ColumnBlock colBlock) {
        // Each page replaces the current sheet, so earlier sheets remain reachable only through
        // the workbook; addSheet receives the engine flag as it stands at this call.
        this.sheet = this.document.addSheet(this.isNewEngine);
        this.sheet.setColumns(colBlock.columns);
    }

    @Override
    public void endPage(PageContainer pageContainer) {
        // A null container is accepted and counts as a page without drawings.
        if ((pageContainer != null) && (pageContainer.hasDrawings)) {
            this.drawingCounts++;
        }
    }

    @Override
    public void startRow(TableRow row) {
        this.sheet.addRow(row);
    }

    /**
     * Only drawingCounts is numeric here; the int cast truncates toward zero, so 2.9 stores 2
     * while the method still returns 2.9.
     */
    @Override
    public double setNumber(String name, double value, boolean strict) {
        if (name != null) {
            switch (name) {
                case "drawingCounts":
                    drawingCounts = (int) value;
                    return value;
            }
        }
        return super.setNumber(name, value, strict);
    }

    @Override
    public Object setChild(String name, Object value, boolean strict) {
        if (name != null) {
            switch (name) {
                case "drawingCounts":
                    drawingCounts = Convert2.toInt(value);
                    return value;
                case "sheet":
                    sheet = (Worksheet2) value;
                    return value;
                case "isNewEngine":
                    isNewEngine = Convert2.toBoolean((Boolean) value);
                    return value;
                case "document":
                    document = (WorkbookWriter) value;
                    return value;
            }
        }
        return super.setChild(name, value, strict);
    }

    /**
     * Returns field values for the four field names, and for each callback this class overrides
     * returns the same kind of DynamicMember that BaseVisitor would; every other name falls
     * through to BaseVisitor.
     */
    @Override
    public Object getChild(String name, boolean create, boolean callPropertyGetter, boolean callPropertyAccessor) {
        if (name != null) {
            switch (name) {
                case "visitImage":
                    return new DynamicMember(this, "visitImage");
                case "addCellFormat":
                    return new DynamicMember(this, "addCellFormat");
                case "addFontStyle":
                    return new DynamicMember(this, "addFontStyle");
                case "addBackground":
                    return new DynamicMember(this, "addBackground");
                case "drawingCounts":
                    return drawingCounts;
                case "visitPageStart":
                    return new DynamicMember(this, "visitPageStart");
                case "visitTableRowStart":
                    return new DynamicMember(this, "visitTableRowStart");
                case "sheet":
                    return sheet;
                case "isNewEngine":
                    return isNewEngine;
                case "document":
                    return document;
                case "startDocument":
                    return new DynamicMember(this, "startDocument");
                case "addBorderStyle":
                    return new DynamicMember(this, "addBorderStyle");
                case "addCellStyle":
                    return new DynamicMember(this, "addCellStyle");
                case "visitPageEnd":
                    return new DynamicMember(this, "visitPageEnd");
            }
        }
        return super.getChild(name, create, callPropertyGetter, callPropertyAccessor);
    }

    @Override
    public double getNumber(String name, boolean create, boolean callPropertyGetter) {
        if (name != null) {
            switch (name) {
                case "drawingCounts":
                    return drawingCounts;
            }
        }
        return super.getNumber(name, create, callPropertyGetter);
    }

    @Override
    public void addMemberNames(ItemList<String> names) {
        // The four field names are added before the names the superclass adds.
        names.add("drawingCounts");
        names.add("sheet");
        names.add("document");
        names.add("isNewEngine");
        super.addMemberNames(names);
    }

}
