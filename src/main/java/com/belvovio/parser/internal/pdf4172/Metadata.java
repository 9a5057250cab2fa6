/*
 * Holds values gathered while decoding: a flag, count, index, label, timestamp, prefix, suffix,
 * columns and rows, each with a getter and setter. Fields start at Java defaults (zero or null)
 * until set, and nothing here checks ranges or relations between them.
 */
package com.belvovio.parser.internal.pdf4172;

public class Metadata {

    public int getFlag() {
        return _flag;
    }

    public void setFlag(int value) {
        _flag = value;
    }

    /**
     * _flag is the only private field, so it changes only through setFlag; every other field is
     * public and can also be written directly, bypassing its setter.
     */
    private int _flag;

    public int getCount() {
        return _count;
    }

    public void setCount(int value) {
        _count = value;
    }

    public int _count;

    public int getIndex() {
        return _index;
    }

    public void setIndex(int value) {
        _index = value;
    }

    public int _index;

    public String getLabel() {
        return _label;
    }

    public void setLabel(String value) {
        _label = value;
    }

    public String _label;

    public java.util.Date getTimestamp() {
        return _timestamp;
    }

    /**
     * The Date is stored by reference as given, so later changes to the caller's object show
     * through getTimestamp.
     */
    public void setTimestamp(java.util.Date value) {
        _timestamp = value;
    }

    public java.util.Date _timestamp;

    public String getPrefix() {
        return _prefix;
    }

    public void setPrefix(String value) {
        _prefix = value;
    }

    public String _prefix;

    public String getSuffix() {
        return _suffix;
    }

    public void setSuffix(String value) {
        _suffix = value;
    }

    public String _suffix;

    public int getColumns() {
        return _columns;
    }

    public void setColumns(int value) {
        _columns = value;
    }

    public int _columns;

    public int getRows() {
        return _rows;
    }

    public void setRows(int value) {
        _rows = value;
    }

    public int _rows;
}
