/*
 * Models a table entity as a CAD entity and serializes it. The constructor creates each scalar tag
 * through TagFactory, passing this entity and a section name ("AcDbTable" or
 * "AcDbBlockReference"), and starts the repeating parts as empty lists. writeSpecificData writes
 * the common entity data, then a block-reference section, then the table section with its scalars,
 * the four value lists in a fixed order, each cell style through writeCellStyle, and finally the
 * trailing data. Getters hand out the live objects, so callers fill the lists and points in place
 * before writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablecell;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

import java.util.Iterator;

public class TableEntity extends CadEntity
{
    private StringValue blockRecordHandle;
    private StringValue layerHandle;
    private IntProperty tableFlags;
    private IntProperty numRows;
    private IntProperty numColumns;
    private IntProperty rowHeights;
    private IntProperty columnWidths;
    private IntProperty overrideFlags;
    private IntProperty cellFlags;
    private DoubleValue horizontalScale;
    private DoubleValue verticalScale;
    /**
     * blockEntries is written after the two scale values and before dependentEntries. An empty
     * list writes nothing.
     */
    private ObjectList<DoubleValue> blockEntries;
    private StringValue blockReferenceHandle;
    private Point3D insertionPoint;
    private ShortProperty tableObject;
    /**
     * cellHandleList is written after overrideEntries and just before the cell styles.
     */
    private ObjectList<StringValue> cellHandleList;
    private ObjectList<TableCellStyle> cellStyleList;
    /**
     * secondaryPoint, dependentEntries and overrideEntries are final and have no setters. Their
     * contents can change only through the objects their getters return.
     */
    private final Point3D secondaryPoint;
    private final ObjectList<DoubleValue> dependentEntries;
    private final ObjectList<DoubleValue> overrideEntries;

    public final ObjectList<TableCellStyle> getCellStyles() {
        return cellStyleList;
    }

    /**
     * A null list makes writeSpecificData throw NullPointerException when it asks the list for its
     * iterator.
     */
    public final void setCellStyles(ObjectList<TableCellStyle> value) {
        cellStyleList = value;
    }

    public final ObjectList<DoubleValue> getBlockEntries() {
        return blockEntries;
    }

    /**
     * The same null rule applies here, and to the cell handle list setter.
     */
    public final void setBlockEntries(ObjectList<DoubleValue> value) {
        blockEntries = value;
    }

    public final DoubleValue getHorizontalScale() {
        return horizontalScale;
    }

    public final void setHorizontalScale(DoubleValue value) {
        horizontalScale = value;
    }

    public final DoubleValue getVerticalScale() {
        return verticalScale;
    }

    public final void setVerticalScale(DoubleValue value) {
        verticalScale = value;
    }

    public final StringValue getBlockReferenceHandle() {
        return blockReferenceHandle;
    }

    public final void setBlockReferenceHandle(StringValue value) {
        blockReferenceHandle = value;
    }

    public final IntProperty getTableFlags() {
        return tableFlags;
    }

    public final void setTableFlags(IntProperty value) {
        tableFlags = value;
    }

    public final IntProperty getRowHeights() {
        return rowHeights;
    }

    public final void setRowHeights(IntProperty value) {
        rowHeights = value;
    }

    public final IntProperty getColumnWidths() {
        return columnWidths;
    }

    public final void setColumnWidths(IntProperty value) {
        columnWidths = value;
    }

    public final IntProperty getOverrideFlags() {
        return overrideFlags;
    }

    public final void setOverrideFlags(IntProperty value) {
        overrideFlags = value;
    }

    public final IntProperty getCellFlags() {
        return cellFlags;
    }

    public final void setCellFlags(IntProperty value) {
        cellFlags = value;
    }



    public final Point3D getInsertionPoint() {
        return insertionPoint;
    }

    public final void setInsertionPoint(Point3D value) {
        insertionPoint = value;
    }

    public final IntProperty getNumColumns() {
        return numColumns;
    }

    public final void setNumColumns(IntProperty value) {
        numColumns = value;
    }

    public final IntProperty getNumRows() {
        return numRows;
    }

    public final void setNumRows(IntProperty value) {
        numRows = value;
    }

    public final StringValue getLayerHandle() {
        return layerHandle;
    }

    public final void setLayerHandle(StringValue value) {
        layerHandle = value;
    }

    public final StringValue getBlockRecordHandle() {
        return blockRecordHandle;
    }

    public final void setBlockRecordHandle(StringValue value) {
        blockRecordHandle = value;
    }

    public final ShortProperty getTableObject() {
        return tableObject;
    }

    public final void setTableObject(ShortProperty value) {
        tableObject = value;
    }

    public final ObjectList<StringValue> getCellHandleList() {
        return cellHandleList;
    }

    public final void setCellHandleList(ObjectList<StringValue> value) {
        cellHandleList = value;
    }

    /**
     * Returns the same object as getNumRows, so both accessors see one value. getNumColumnsAlt
     * likewise shares numColumns.
     */
    public final IntProperty getNumRowsAlt() {
        return numRows;
    }

    public final IntProperty getNumColumnsAlt() {
        return numColumns;
    }

    public final ObjectList<DoubleValue> getDependentEntries() {
        return dependentEntries;
    }

    public final ObjectList<DoubleValue> getOverrideEntries() {
        return overrideEntries;
    }

    public final Point3D getSecondaryPoint() {
        return secondaryPoint;
    }

    /**
     * Each TagFactory.create call gets the tag code, this entity and a section name, and its
     * result is cast to the field's type. If the factory returns another type for a code, the cast
     * throws ClassCastException during construction.
     */
    public TableEntity() {
        setTypeIndex(40);
        this.cellStyleList = new ObjectList<TableCellStyle>();

        this.tableObject = (ShortProperty) TagFactory.create(280, this, "AcDbTable");
        this.blockReferenceHandle = (StringValue) TagFactory.create(2, this, "AcDbBlockReference");
        // The point is built from codes 10, 20 and 30 for X, Y and Z. It is then registered with
        // this entity under the block-reference section name, the section in which
        // writeSpecificData writes its coordinates.
        this.insertionPoint = Point3D.create(10, 20, 30);
        this.insertionPoint.register("AcDbBlockReference", this);
        this.blockRecordHandle = (StringValue) TagFactory.create(342, this, "AcDbTable");
        this.layerHandle = (StringValue) TagFactory.create(343, this, "AcDbTable");
        // The second point uses codes 11, 21 and 31 and is registered under the table section.
        this.secondaryPoint = Point3D.create(11, 21, 31);
        this.secondaryPoint.register("AcDbTable", this);
        this.tableFlags = (IntProperty) TagFactory.create(90, this, "AcDbTable");
        this.numRows = (IntProperty) TagFactory.create(91, this, "AcDbTable");
        this.numColumns = (IntProperty) TagFactory.create(92, this, "AcDbTable");
        this.rowHeights = (IntProperty) TagFactory.create(93, this, "AcDbTable");
        this.columnWidths = (IntProperty) TagFactory.create(94, this, "AcDbTable");
        this.overrideFlags = (IntProperty) TagFactory.create(95, this, "AcDbTable");
        this.cellFlags = (IntProperty) TagFactory.create(96, this, "AcDbTable");
        this.horizontalScale = (DoubleValue) TagFactory.create(40, this, "AcDbTable");
        this.verticalScale = (DoubleValue) TagFactory.create(41, this, "AcDbTable");

        // All four lists start empty, so a new entity writes no list entries and no cell styles
        // until callers add them.
        this.blockEntries = new ObjectList<DoubleValue>();
        this.dependentEntries = new ObjectList<DoubleValue>();
        this.overrideEntries = new ObjectList<DoubleValue>();
        this.cellHandleList = new ObjectList<StringValue>();
    }

    /**
     * Overload resolution picks the visitor's method for TableEntity at compile time, because this
     * has that static type here.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }
    @Override
    public void writeSpecificData(MetricsHelper helper, DwgOutputStream stream) {
        // Common entity data goes first. Each of the two sections that follow opens with a group
        // built from code 100 that carries the section name.
        this.writeEntity(helper, stream);
        helper.write(stream, GroupCodeFactory.create(100), "AcDbBlockReference");
        helper.write(stream, blockReferenceHandle);
        // Coordinates are written one component at a time, X, then Y, then Z.
        helper.write(stream, insertionPoint.getX());
        helper.write(stream, insertionPoint.getY());
        helper.write(stream, insertionPoint.getZ());


        helper.write(stream, GroupCodeFactory.create(100), "AcDbTable");
        helper.write(stream, tableObject);
        helper.write(stream, blockRecordHandle);
        helper.write(stream, layerHandle);

        helper.write(stream, secondaryPoint.getX());
        helper.write(stream, secondaryPoint.getY());
        helper.write(stream, secondaryPoint.getZ());

        // These scalars are written in code order 90 through 96, then 40 and 41, the same order in
        // which the constructor created them.
        helper.write(stream, tableFlags);
        helper.write(stream, numRows);
        helper.write(stream, numColumns);
        helper.write(stream, rowHeights);
        helper.write(stream, columnWidths);
        helper.write(stream, overrideFlags);
        helper.write(stream, cellFlags);

        helper.write(stream, horizontalScale);
        helper.write(stream, verticalScale);

        // Each list is walked with an explicit iterator so that, if the iterator implements
        // Disposable, the finally block disposes it even when a write throws.
        Iterator<DoubleValue> iterator = blockEntries.iterator();
        try {
            while (iterator.hasNext()) {
                helper.write(stream, iterator.next());
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // dependentEntries, overrideEntries and cellHandleList follow in this fixed order, each
        // writing nothing when empty.
        Iterator<DoubleValue> iterator1 = dependentEntries.iterator();
        try {
            while (iterator1.hasNext()) {
                helper.write(stream, iterator1.next());
            }
        } finally {
            if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        Iterator<DoubleValue> iterator2 = overrideEntries.iterator();
        try {
            while (iterator2.hasNext()) {
                helper.write(stream, iterator2.next());
            }
        } finally {
            if (TypeUtils.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        Iterator<StringValue> iterator4 = cellHandleList.iterator();
        try {
            while (iterator4.hasNext()) {
                helper.write(stream, iterator4.next());
            }
        } finally {
            if (TypeUtils.isInstance(iterator4, Disposable.class)) {
                ((Disposable) iterator4).dispose();
            }
        }
        // Cell styles come after the handle list, each written as one complete block by
        // writeCellStyle.
        Iterator<TableCellStyle> iterator3 = cellStyleList.iterator();
        try {
            while (iterator3.hasNext()) {
                writeCellStyle(iterator3.next(), helper, stream);
            }
        } finally {
            if (TypeUtils.isInstance(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
        // The trailing data is written after everything else.
        helper.write(stream, getTrailingData());
    }
    /**
     * Writes one style's properties in a fixed order, from styleMarker through endHandle.
     * readCellStyle accepts these codes in any order, so this order governs only the output.
     * Fields that readCellStyle never filled are still passed to the helper as the objects the
     * constructor created.
     */
    private static void writeCellStyle(TableCellStyle style, MetricsHelper helper, DwgOutputStream stream){
        // Cell style data
        helper.write(stream, style.getStyleMarker());
        helper.write(stream, style.getStyleGroup());
        helper.write(stream, style.getStyleFlags());
        helper.write(stream, style.getStyleColor());
        helper.write(stream, style.getStyleAlign());
        helper.write(stream, style.getStyleBorder());

        helper.write(stream, style.getRowCount());

        helper.write(stream, style.getTextStyle());
        helper.write(stream, style.getTextHeight());
        helper.write(stream, style.getTextHandle());

        // borderStyle (170) and rotation (140) are written before the margins, not in code order.
        helper.write(stream, style.getBorderStyle());
        helper.write(stream, style.getRotation());

        // Margins go out left, top, right, bottom, which is codes 64, 63, 69, 65, so this part of
        // the output is not in code order either.
        helper.write(stream, style.getLeftMargin());
        helper.write(stream, style.getTopMargin());
        helper.write(stream, style.getRightMargin());
        helper.write(stream, style.getBottomMargin());

        helper.write(stream, style.getHorizontalSpace());
        helper.write(stream, style.getVerticalSpace());

        helper.write(stream, style.getFillColor());
        helper.write(stream, style.getFillType());
        helper.write(stream, style.getFillOpacity());

        helper.write(stream, style.getBorderWidth());
        helper.write(stream, style.getBorderColor());
        helper.write(stream, style.getBorderVisibility());

        helper.write(stream, style.getGridColor());
        helper.write(stream, style.getGridWidth());
        helper.write(stream, style.getGridVisibility());

        // textValue (code 1) is written between dataType and dataFormat, inside the content and
        // data group.
        helper.write(stream, style.getContentType());
        helper.write(stream, style.getContentHandle());
        helper.write(stream, style.getContentFlags());
        helper.write(stream, style.getDataType());
        helper.write(stream, style.getTextValue());
        helper.write(stream, style.getDataFormat());
        helper.write(stream, style.getBlockHandle());
        helper.write(stream, style.getDataHandle());
        // endHandle goes last, matching readCellStyle, which treats code 304 as the end of a
        // style.
        helper.write(stream, style.getEndHandle());
    }

}
