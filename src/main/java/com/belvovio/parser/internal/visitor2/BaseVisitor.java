/*
 * Provides a do-nothing visitor for layout content that subclasses override selectively, and
 * bridges it to a name-based dynamic call mechanism. getChild returns a DynamicMember for each
 * name in a fixed set of callback lookup names. invokeMethod takes such a name with an argument
 * array, casts the arguments and routes them to the matching typed callback. Several lookup names
 * differ from the Java methods they reach (addFontStyle goes to addObject, startDocument to
 * setFlag, visitTableStart to beginBlock), so a subclass must override the Java method. Names
 * outside the set are handed to ObjectBase.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.SectionInfo;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.list.ListLevel;

public class BaseVisitor extends ObjectBase implements ContentVisitor2 {
    /**
     * Ignores the supplied context and, unlike the no-argument constructor, does not call init;
     * DocumentVisitor2 uses this constructor and then runs its own init.
     */
    public BaseVisitor(Context context) {
    }

    /**
     * Empty static setup hook at this level; DocumentVisitor2's init chains to it after setting
     * its own defaults.
     */
    protected static void init(BaseVisitor baseVisitor) {
    }

    public BaseVisitor() {
        init(this);
    }

    /**
     * Reached through the startDocument lookup name with the style sheet and the engine flag; it
     * does nothing here.
     */
    public void setFlag(StyleSheet sw, boolean isNewEngine) {
    }

    public void endDocument(StyleSheet sw) {
    }


    public void endSection(SectionInfo section) {
    }


    public void addBackground(Color2 bg) {
    }


    public void addRectangle(TableCell2 rectangle) {
    }


    public void addImage(ImageElement image) {
    }


    /**
     * Reached through the addFontStyle lookup name, so a font style arrives here as an untyped
     * object.
     */
    public void addObject(Object fontStyle) {
    }


    /**
     * Reached through the addCellStyle lookup name; the style and its NumberFormat list are passed
     * on without conversion.
     */
    public void addStyleWithCallback(Object context, ItemList<NumberFormat> callback) {
    }


    public void addBorderStyle(Object context) {
    }


    public void addCellFormat(NumberFormat style) {
    }


    public void addListStyle(ItemList<ListLevel> levels) {
    }


    public void startParagraph(Paragraph2 paragraph) {
    }


    public void startPage(ColumnBlock colBlock) {
    }


    public void endPage(PageContainer pageContainer) {
    }


    /**
     * Reached through visitRegionStart; invokeMethod casts the third dynamic argument to Boolean
     * before converting it, so that argument must be a Boolean.
     */
    public void startRegion(TableCell cell, Object refid, boolean isSimpleHyperlink) {
    }


    public void endRegion() {
    }


    public void addTextLine(ItemList<TextFragment2> textLine) {
    }


    public void addTextRun(String text, Object textRun) {
    }


    /**
     * Reached through visitTableCellStart; the second argument is passed through untyped.
     */
    public void startCell(TableCell cell, Object additionalInfo) {
    }


    public void endCell() {
    }


    /**
     * Reached through the visitTableStart lookup name and paired with endTable, which
     * visitTableEnd reaches with the same TextSection type.
     */
    public void beginBlock(TextSection block) {
    }


    public void endTable(TextSection table) {
    }


    public void startRow(TableRow row) {
    }


    public void endRow(TableRow row) {
    }

    // Exposes the visitor callbacks as dynamic members under their lookup names.
    @Override
    public Object getChild(String name, boolean create, boolean callPropertyGetter, boolean callPropertyAccessor) {
        // A null name skips the table and goes straight to ObjectBase's lookup.
        if (name != null) {
            // Each known name yields a new DynamicMember bound to this visitor and carrying the
            // lookup string itself, not the Java method name; invokeMethod is where those strings
            // are mapped to methods.
            switch (name) {
                case "visitTextLine":
                    return new DynamicMember(this, "visitTextLine");
                case "visitTextRun":
                    return new DynamicMember(this, "visitTextRun");
                case "visitTableStart":
                    return new DynamicMember(this, "visitTableStart");
                case "visitTableEnd":
                    return new DynamicMember(this, "visitTableEnd");
                case "visitTableRowStart":
                    return new DynamicMember(this, "visitTableRowStart");
                case "visitTableRowEnd":
                    return new DynamicMember(this, "visitTableRowEnd");
                case "visitTableCellStart":
                    return new DynamicMember(this, "visitTableCellStart");
                case "visitTableCellEnd":
                    return new DynamicMember(this, "visitTableCellEnd");
                case "visitPageStart":
                    return new DynamicMember(this, "visitPageStart");
                case "visitPageEnd":
                    return new DynamicMember(this, "visitPageEnd");
                case "visitImage":
                    return new DynamicMember(this, "visitImage");
                case "visitRegionStart":
                    return new DynamicMember(this, "visitRegionStart");
                case "visitRegionEnd":
                    return new DynamicMember(this, "visitRegionEnd");
                case "visitParagraph":
                    return new DynamicMember(this, "visitParagraph");
                case "endSection":
                    return new DynamicMember(this, "endSection");
                case "addRectangle":
                    return new DynamicMember(this, "addRectangle");
                case "addBackground":
                    return new DynamicMember(this, "addBackground");
                case "addFontStyle":
                    return new DynamicMember(this, "addFontStyle");
                case "addCellStyle":
                    return new DynamicMember(this, "addCellStyle");
                case "addCellFormat":
                    return new DynamicMember(this, "addCellFormat");
                case "addBorderStyle":
                    return new DynamicMember(this, "addBorderStyle");
                case "addListStyle":
                    return new DynamicMember(this, "addListStyle");
                case "startDocument":
                    return new DynamicMember(this, "startDocument");
                case "endDocument":
                    return new DynamicMember(this, "endDocument");
            }
        }
        // Unknown names, including property names, fall back to ObjectBase, so a subclass that
        // adds names must check them before calling super, as DocumentVisitor2 does.
        return super.getChild(name, create, callPropertyGetter, callPropertyAccessor);
    }

    // Dispatches a dynamic call by its lookup name to the matching callback.
    @Override
    public Object invokeMethod(String name, Object[] args) {
        String methodName = name;
        if (methodName != null) {
            // Each case casts args by position to the callback's parameter types, so args needs at
            // least that many entries of the right runtime types, or an
            // ArrayIndexOutOfBoundsException or ClassCastException is thrown; every handled name
            // returns null.
            switch (methodName) {
                case "visitTextLine":
                    addTextLine((ItemList<TextFragment2>) args[0]);
                    return null;
                case "visitTextRun":
                    // The text goes through Convert2.asString rather than a cast, unlike the other
                    // typed arguments in this switch.
                    addTextRun(Convert2.asString(args[0]), args[1]);
                    return null;
                case "visitTableStart":
                    beginBlock((TextSection) args[0]);
                    return null;
                case "visitTableEnd":
                    endTable((TextSection) args[0]);
                    return null;
                case "visitTableRowStart":
                    startRow((TableRow) args[0]);
                    return null;
                case "visitTableRowEnd":
                    endRow((TableRow) args[0]);
                    return null;
                case "visitTableCellStart":
                    startCell((TableCell) args[0], args[1]);
                    return null;
                case "visitTableCellEnd":
                    endCell();
                    return null;
                case "visitPageStart":
                    startPage((ColumnBlock) args[0]);
                    return null;
                case "visitPageEnd":
                    endPage((PageContainer) args[0]);
                    return null;
                case "visitImage":
                    addImage((ImageElement) args[0]);
                    return null;
                case "visitRegionStart":
                    // args[2] is cast to Boolean before Convert2.toBoolean, so any other type
                    // fails with ClassCastException.
                    startRegion((TableCell) args[0], args[1], Convert2.toBoolean(((Boolean) args[2])));
                    return null;
                case "visitRegionEnd":
                    endRegion();
                    return null;
                case "visitParagraph":
                    startParagraph((Paragraph2) args[0]);
                    return null;
                case "endSection":
                    endSection((SectionInfo) args[0]);
                    return null;
                case "addRectangle":
                    addRectangle((TableCell2) args[0]);
                    return null;
                case "addBackground":
                    addBackground((Color2) args[0]);
                    return null;
                case "addFontStyle":
                    // The font style is passed to addObject untyped.
                    addObject(args[0]);
                    return null;
                case "addCellStyle":
                    // The second argument is cast to a NumberFormat list; the first is passed
                    // untyped.
                    addStyleWithCallback(args[0], (ItemList<NumberFormat>) args[1]);
                    return null;
                case "addCellFormat":
                    addCellFormat((NumberFormat) args[0]);
                    return null;
                case "addBorderStyle":
                    addBorderStyle(args[0]);
                    return null;
                case "addListStyle":
                    addListStyle((ItemList<ListLevel>) args[0]);
                    return null;
                case "startDocument":
                    // startDocument delivers the style sheet and the engine flag to setFlag;
                    // DocumentVisitor2 stores that flag for the sheets it creates later.
                    setFlag((StyleSheet) args[0], Convert2.toBoolean(((Boolean) args[1])));
                    return null;
                case "endDocument":
                    endDocument((StyleSheet) args[0]);
                    return null;
            }
        }
        // Names not in the switch are left to ObjectBase.
        return super.invokeMethod(name, args);
    }
}
