/*
 * A row's table properties: a Variant range, header-row and can't-split flags, and a collection of
 * row modifiers. RowReader fills it and RowWriter writes it. The range goes through Variant.copy()
 * on both get and set. The modifier collection is created once and returned itself, so readers add
 * to it in place. Equality and hashing use the same four values.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanParser;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;

public class RowProperties extends PropertyBase<ItemKey> {
    /**
     * Final and returned directly by getSprms, so callers add modifiers to this instance rather
     * than replacing it.
     */
    private final SprmCollection sprms = new SprmCollection();
    private Variant range = new Variant();
    private boolean headerRow;
    private boolean cantSplit;

    /**
     * Passes kind 7 and the key to PropertyBase; TableProperties passes 9.
     */
    public RowProperties(ItemKey key) {
        super(7, key);
    }
    /** Возвращает время изменения строки. */

    public Variant getRange() {
        // Every read returns the result of copy(), so two calls give two separate Variant objects.
        return this.range.copy();
    }

    /**Устанавливает время изменения строки. */
    public RowProperties setRange(Variant range) {
        // The incoming Variant is passed through copy() before it is stored.
        this.range = range.copy();
        return this;
    }
    /**Возвращает признак строки заголовка таблицы. */

    public boolean isHeaderRow() {
        return this.headerRow;
    }

    /**Устанавливает признак строки заголовка таблицы. */
    public RowProperties setHeaderRow(boolean headerRow) {
        this.headerRow = headerRow;
        return this;
    }
    /**Возвращает признак запрета дробления строки. */

    public boolean isCantSplit() {
        return this.cantSplit;
    }

    /**Устанавливает признак запрета дробления строки. */
    public RowProperties setCantSplit(boolean cantSplit) {
        this.cantSplit = cantSplit;
        return this;
    }
    /** Возвращает модификаторы строки таблицы.*/

    public SprmCollection getSprms() {
        return this.sprms;
    }

    /**
     * Two rows match when their modifiers, range, header flag and can't-split flag all match.
     */
    protected boolean isEqualTo(RowProperties other) {
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (AnnotationTypes.referenceEquals(null, other)) {
            return false;
        }
        return AnnotationTypes.areEqual(this.sprms, other.sprms) &&
                this.getRange().equals(other.getRange()) &&
                BooleanParser.areEqual(this.isHeaderRow(), other.isHeaderRow()) &&
                BooleanParser.areEqual(this.isCantSplit(), other.isCantSplit());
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
        return isEqualTo((RowProperties) obj);
    }

    @Override
    public int hashCode() {
        // Combines the same four values as isEqualTo by multiplying by 397 and XOR-ing in the next
        // value. A null modifier collection adds 0.
        return (((((sprms != null ? sprms.hashCode() : 0) * 397) ^ this.getRange().hashCode()) * 397) ^
                BooleanParser.hashOf(isHeaderRow())) * 397 ^ BooleanParser.hashOf(isCantSplit());
    }

}
