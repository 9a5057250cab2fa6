/*
 * Wraps a slice of a shared byte array, starting at offset and spanning length bytes, as an
 * expression token with type code 21. resolve() reads the slice once per cache and memoizes the
 * resulting cell, and getValue() builds on it. Only a slice whose first two bytes are 24 and 7 can
 * resolve to a real cell; anything else resolves to EmptyPath.EmptyResult. appendText() renders
 * pivot names or string cell values, falling back to "#REF!". isSameAs() compares the bytes of two
 * slices.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.model.common.util.ByteConverter2;

class ExpressionRefToken extends ExprBase {
    protected byte[] data;
    protected int offset;
    protected int length;
    /**
     * Holds the memoized resolved cell; created lazily by ensureCache() or resolve(), and
     * setCache(null) makes the next resolve() read the bytes again.
     */
    protected ExprCache cache;

    public ExpressionRefToken(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void ensureCache(boolean senseReferences) {
        if (cache == null)
            cache = new ExprCache();
    }

    @Override
    public ExprCache getCache() {
        return cache;
    }

    @Override
    public void setCache(ExprCache value) {
        cache = value;
    }

    @Override
    public int getType() {
        return 21;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public Object getValue(CellPosition position) {
        CellState cell = resolve(position);
        // Any resolved cell other than this token supplies the value; only a resolution back to
        // the token itself yields the error text.
        if (cell != this)
            return cell.getValue(position);

        return ErrorValue.value.getText();
    }

    @Override
    public byte getByte() {
        return data[offset];
    }

    @Override
    public boolean isVolatile() {
        return false;
    }

    @Override
    public boolean isConstant(CellPosition position, boolean senseReferences) {
        return true;
    }

    @Override
    public CellState resolve(CellPosition position) {
        // A cached cell is returned without looking at position, so a later call with a different
        // position still gets the first result.
        if (cache != null) {
            if (cache.cell != null)
                return cache.cell;
        } else
            cache = new ExprCache();

        // Reads bytes 0 to 4 of the slice, so this path needs at least five bytes; e.g. bytes 24,
        // 7, stored row 5 and column byte 3 with position.row 10 give 5 < 10 and resolve row 5,
        // column 3, while position.row 5 or less gives the empty result.
        if (data[offset] == 24 && data[offset + 1] == 7 &&
                (ByteConverter2.readShort(data, offset + 2) & 0xFFFF) < position.row) {

            // The worksheet row passed on is the stored row; the column comes from byte 4 read as
            // unsigned.
            cache.cell = CellValueResolver.resolve( position.worksheet,
                    ByteConverter2.readShort(data, offset + 2) & 0xFFFF,
                    data[offset + 4] & 0xFF & 0xFF, false, position );
            return cache.cell;
        } else {
            cache.cell = EmptyPath.EmptyResult;
            return cache.cell;
        }
    }

    @Override
    public void appendText(StringBuilder builder, NumberFormatter owner) {
        // A first byte other than 24 appends nothing, not even "#REF!".
        if (data[offset] == 24) {
            switch (data[offset + 1]) {
                // Kind 29 reads a four-byte int at offset+2 and hands it to the owner cast by
                // kind: 11 to PivotTable, 10 to PivotCache; other kinds or a null owner fall to
                // "#REF!".
                case 29:
                    if (owner != null) {
                        if (owner.kind == 11) {
                            int name = ByteConverter2.readInt(data, offset + 2);
                            PivotTable pivot = (PivotTable)owner.owner;

                            pivot.appendTo(builder, name, false);
                            return;
                        } else if (owner.kind == 10) {
                            int name = ByteConverter2.readInt(data, offset + 2);
                            PivotCache pivotCache = (PivotCache)owner.owner;

                            pivotCache.appendTo(builder, name);
                            return;
                        }
                    }

                    break;
                // Looks up the stored row and column in the owner's sheet; only a String cell
                // value is written, while a missing cell or any other value type falls to "#REF!".
                case 7:
                {
                    if (owner != null) {
                        Cell cell = owner.sheet.getCells()
                                .checkCell(ByteConverter2.readShort(data, offset + 2) & 0xFFFF,
                                        data[offset + 4] & 0xFF & 0xFF);
                        if (cell != null) {
                            Object value = cell.getValue();
                            if (value instanceof String) {
                                builder.append((String)value);
                                return;
                            }
                        }
                    }
                    break;
            }
            }

            builder.append("#REF!");
        }
    }

    @Override
    public boolean isSameAs(CellState valToken) {
        if(valToken.getType() != 21)
            return false;

        ExpressionRefToken ctoken = (ExpressionRefToken)valToken;
        if(length != ctoken.length)
            return false;

        // The byte loop is skipped when both tokens view the very same slice of the same array;
        // equal length was already checked.
        if(data != ctoken.data || offset != ctoken.offset)
            for(int i = 0; i < length; i++)
                if(data[offset + i] != ctoken.data[ctoken.offset + i])
                    return false;

        return true;
    }
}
