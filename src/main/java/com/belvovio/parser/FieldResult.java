/*
 * Mutable record of a position, length, decimal value, format, name, pattern and required flag. No
 * setter checks or changes what it is given.
 */
package com.belvovio.parser;

import java.math.BigDecimal;

class FieldResult {

    public FieldResult() {
    }

    /**
     * Zero until set, like length; both are long, so values past the int range fit.
     */
    private long position;

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

    private long length;

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    /**
     * Null until set, as are format, name and pattern, while required starts false.
     */
    private BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        format = value;
    }

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    private String pattern;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String value) {
        pattern = value;
    }

    private boolean required;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        required = value;
    }

}
