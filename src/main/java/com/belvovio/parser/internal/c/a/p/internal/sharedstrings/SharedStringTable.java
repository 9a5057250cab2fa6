/*
 * Collects cell text as SpreadsheetML shared-string items and renders them into an sst document.
 * Each addSharedString call appends one si element to the sharedStrings builder and increments
 * count, returning the value count had before. buildXml later wraps the builder contents in the
 * sst root element and stores the result in the xml field inherited from XmlPart. The remaining
 * overrides expose count, sharedStrings and the two methods by name through the dynamic member
 * protocol.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Convert;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.c.a.p.internal.ooxml.Namespaces;
import com.belvovio.parser.internal.visitor2.CellTextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.text.TextUtils;

public class SharedStringTable extends com.belvovio.parser.internal.c.a.p.internal.sharedstrings.XmlPart {
    /**
     * Number of si items appended so far, which is also the next index addSharedString returns;
     * entries are never deduplicated, so it is written as both count and uniqueCount.
     */
    public int count;
    public XmlBuilder sharedStrings;

    /**
     * Only runs the parent's context constructor, which assigns nothing, so count stays 0 and
     * sharedStrings stays null unless set later, for example through setMember.
     */
    public SharedStringTable(Context context) {
        super(Context.EMPTY);
    }

    public SharedStringTable() {
        super(Context.EMPTY);
        // initialize runs after the parent constructor returns, setting count to 0, creating a
        // fresh builder and clearing the xml cache.
        initialize(this);
    }

    protected static void initialize(SharedStringTable sharedStringTable) {
        sharedStringTable.count = 0;
        sharedStringTable.sharedStrings = new XmlBuilder();
        reset(sharedStringTable);
    }

    /**
     * Appends the text of a table cell as a shared string entry.
     *
     * @param cell table cell
     * @return index of the added entry
     */
    public int addSharedString(TableCell cell) {
        sharedStrings.append(Convert.asString("<si>"));
        String cellText = CellTextRenderer.render(DocumentFormat.XLSX,
                cell, cell.getTextOptions());
        // Rich text output is appended exactly as rendered, with no t element around it; plain
        // text is wrapped in t.
        if (cell.isRichText()) {
            sharedStrings.append(Convert.asString(cellText));
        } else {
            // The xml:space="preserve" attribute is added only when TextUtils.needsSpacePreserve
            // says the text needs it, so readers keep its whitespace.
            if (TextUtils.needsSpacePreserve(cellText)) {
                sharedStrings.append(Convert.asString("<t xml:space=\"preserve\">"));
            } else {
                sharedStrings.append(Convert.asString("<t>"));
            }
            sharedStrings.append(Convert.asString(cellText));
            sharedStrings.append(Convert.asString("</t>"));
        }
        sharedStrings.append(Convert.asString("</si>"));
        // Indexes are zero-based: the first call leaves count at 1 and returns 0, and the second
        // call returns 1.
        count++;
        return count - 1;
    }

    /**
     * build XML data
     *
     * @param context context
     */
    @Override
    public void buildXml(WorkbookWriter context) {
        // The context argument is not read. With three items added, count and uniqueCount both
        // render as 3. The string is cached in xml, and getXml keeps returning it until refresh
        // rebuilds it.
        this.xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><sst xmlns=\"" + Namespaces.SPREADSHEETML + "\" count=\"" + (count) + "\" uniqueCount=\"" + (count) + "\">" + this.sharedStrings.toString() + "</sst>";
    }

    @Override
    public double setNumberMember(String name, double value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "count":
                    // The double is cast to int, which truncates toward zero, so 3.9 becomes 3.
                    // The builder is not touched, so later calls to addSharedString continue
                    // numbering from the new value.
                    this.count = (int) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setNumberMember(name, value, throwOnError);
    }

    @Override
    public Object setMember(String name, Object value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "count":
                    // Like the numeric setter, this changes only the counter, not the items
                    // already held in the builder.
                    this.count = Convert.toInt(value);
                    return value;
                case "sharedStrings":
                    this.sharedStrings = (XmlBuilder) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setMember(name, value, throwOnError);
    }

    @Override
    public Object getMember(String name, boolean hasResult, boolean throwOnError, boolean notFound) {
        if (name != null) {
            switch (name) {
                case "count":
                    return this.count;
                case "sharedStrings":
                    return this.sharedStrings;
                case "addSharedString":
                    // Method names resolve to DynamicMember wrappers, which are later dispatched
                    // through invokeMember by the same name.
                    return new DynamicMember(this, "addSharedString");
                case "refresh":
                    return new DynamicMember(this, "refresh");
                default:
                    break;
            }
        }
        return super.getMember(name, hasResult, throwOnError, notFound);
    }

    @Override
    public double getNumberMember(String name, boolean hasResult, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "count":
                    return this.count;
                default:
                    break;
            }
        }
        return super.getNumberMember(name, hasResult, throwOnError);
    }

    @Override
    public Object invokeMember(String name, Object[] parameters) {
        if (name != null) {
            switch (name) {
                case "addSharedString":
                    // The first parameter must be a TableCell; any other type fails the cast with
                    // ClassCastException.
                    return this.addSharedString((TableCell) parameters[0]);
                case "refresh":
                    return Convert.invoke(this, name, parameters);
                default:
                    break;
            }
        }
        return super.invokeMember(name, parameters);
    }

    @Override
    public void collectMemberNames(ItemList<String> names) {
        // Only the two properties are listed here; the method names are not added.
        names.add("count");
        names.add("sharedStrings");
        super.collectMemberNames(names);
    }
}
