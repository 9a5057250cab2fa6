/*
 * Holds the properties of a table: range, row and column counts, locked columns, column widths,
 * layout and direction flags, top and bottom borders, a list of rows and a list of cells.
 * TableReader fills it tag by tag and TableWriter turns it back into a record, checking the counts
 * on the way. Setters store what they are given and return this, and the row list is created once
 * and handed out directly. Equality and hashing walk the same eleven values in the same order.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanParser;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;

public class TableProperties extends PropertyBase<ItemKey> {
    /**
     * Holds the table's rows; TableReader adds a RowProperties here for each entry under tag 7200,
     * and getSprms returns this same list.
     */
    private final SprmList sprms = new SprmList();
    private Variant range = new Variant();
    /**
     * TableWriter refuses to write a table with fewer than one row.
     */
    private int rowCount;
    /**
     * TableWriter only accepts column counts from 1 to 255.
     */
    private int columnCount;
    /**
     * Stays null unless the locked-columns property held at least two bytes.
     */
    private LockedColumns columnLock;
    /**
     * TableReader sets this only when the widths property holds at least one byte.
     */
    private ColumnWidths widths;
    private boolean fixedLayout;
    private boolean rightToLeft;
    /**
     * Both borders stay null when their tags are absent; hashCode treats null as 0.
     */
    private BorderFlags topBorder;
    private BorderFlags bottomBorder;
    /**
     * Stored by reference; TableReader fills it from tag 13449 and TableWriter passes it to
     * appendCells.
     */
    private IGenericList<CellProperties> cells;

    public TableProperties(ItemKey key) {
        // Passes kind 9 and the key to PropertyBase, where rows pass 7.
        super(9, key);
    }

    /**
     * Возвращает время изменения таблицы.
     */
    public Variant getRange() {
        return this.range.copy();
    }

    /**
     * Устанавливает время изменения таблицы.
     */
    public TableProperties setRange(Variant range) {
        // Like every setter here, it returns this so calls can chain, e.g. new
        // TableProperties(key).setRowCount(2).setColumnCount(3).
        this.range = range.copy();
        return this;
    }

    /**
     * Возвращает строки таблицы.
     */
    public SprmList getSprms() {
        return this.sprms;
    }

    /**
     * Возвращает количество строк в таблице.
     */
    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * Устанавливает количество строк в таблице.
     */
    public TableProperties setRowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    /**
     * Возвращает количество столбцов в таблице.
     */
    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * Устанавливает количество столбцов в таблице.
     */
    public TableProperties setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /**
     * Возвращает битовую маску заблокированных колонок таблицы.
     */
    public LockedColumns getColumnLock() {
        return this.columnLock;
    }

    /**
     * Устанавливает битовую маску заблокированных колонок таблицы.
     */
    public TableProperties setColumnLock(LockedColumns columnLock) {
        this.columnLock = columnLock;
        return this;
    }

    /**
     * Возвращает ширины колонок таблицы.
     */
    public ColumnWidths getWidths() {
        return this.widths;
    }

    /**
     * Устанавливает ширины колонок таблицы.
     */
    public TableProperties setWidths(ColumnWidths widths) {
        this.widths = widths;
        return this;
    }

    /**
     * Возвращает признак фиксированного форматирования таблицы.
     */
    public boolean isFixedLayout() {
        return this.fixedLayout;
    }

    /**
     * Устанавливает признак фиксированного форматирования таблицы.
     */
    public TableProperties setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
        return this;
    }

    /**
     * Возвращает признак того, что таблица имеет направление «справа-налево».
     */
    public boolean isRightToLeft() {
        return this.rightToLeft;
    }

    /**
     * Устанавливает признак того, что таблица имеет направление «справа-налево».
     */
    public TableProperties setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
        return this;
    }

    /**
     * Возвращает границу над всеми ячейками таблицы.
     */
    public BorderFlags getTopBorder() {
        return this.topBorder;
    }

    /**
     * Устанавливает границу над всеми ячейками таблицы.
     */
    public TableProperties setTopBorder(BorderFlags topBorder) {
        this.topBorder = topBorder;
        return this;
    }

    /**
     * Возвращает границу под всеми ячейками таблицы.
     */
    public BorderFlags getBottomBorder() {
        return this.bottomBorder;
    }

    /**
     * Устанавливает границу под всеми ячейками таблицы.
     */
    public TableProperties setBottomBorder(BorderFlags bottomBorder) {
        this.bottomBorder = bottomBorder;
        return this;
    }

    /**
     * Возвращает ячейки таблицы.
     */
    public IGenericList<CellProperties> getCells() {
        return this.cells;
    }

    /**
     * Устанавливает ячейки таблицы.
     */
    public TableProperties setCells(IGenericList<CellProperties> cells) {
        this.cells = cells;
        return this;
    }

    protected boolean isEqualTo(TableProperties other) {
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (AnnotationTypes.referenceEquals(null, other)) {
            return false;
        }
        // Compares eleven values in order and stops at the first mismatch. Widths are compared
        // through ColumnWidths.isEqualTo and the rest through AnnotationTypes.areEqual,
        // BooleanParser.areEqual or ==.
        return AnnotationTypes.areEqual(this.sprms, other.sprms) &&
                this.getRange().equals(other.getRange()) &&
                this.getRowCount() == other.getRowCount() &&
                this.getColumnCount() == other.getColumnCount() &&
                AnnotationTypes.areEqual(this.getColumnLock(), other.getColumnLock()) &&
                this.getWidths().isEqualTo(other.getWidths()) &&
                BooleanParser.areEqual(this.isFixedLayout(), other.isFixedLayout()) &&
                BooleanParser.areEqual(this.isRightToLeft(), other.isRightToLeft()) &&
                AnnotationTypes.areEqual(this.getTopBorder(), other.getTopBorder()) &&
                AnnotationTypes.areEqual(this.getBottomBorder(), other.getBottomBorder()) &&
                AnnotationTypes.areEqual(this.getCells(), other.getCells());
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj)) {
            return false;
        }
        // Accepts any object whose runtime type is assignable from this class before casting.
        if (!AnnotationTypes.getType(obj).isAssignableFrom(AnnotationTypes.getType(this))) {
            return false;
        }
        return isEqualTo((TableProperties) obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 397 and XORs in the next value, in the same
        // order as isEqualTo. Null references other than widths contribute 0.
        return ((((((((((((((((((((sprms != null ? sprms.hashCode() : 0) * 397) ^ getRange().hashCode()) * 397) ^
                getRowCount()) * 397) ^ getColumnCount()) * 397) ^ (getColumnLock() != null ? getColumnLock().hashCode() : 0)) *
                397) ^ getWidths().hashCode()) * 397) ^ BooleanParser.hashOf(isFixedLayout())) * 397) ^
                BooleanParser.hashOf(isRightToLeft())) * 397) ^ (getTopBorder() != null ? getTopBorder().hashCode() : 0)) *
                397) ^ (getBottomBorder() != null ? getBottomBorder().hashCode() : 0)) * 397) ^
                (getCells() != null ? getCells().hashCode() : 0);
    }

}
