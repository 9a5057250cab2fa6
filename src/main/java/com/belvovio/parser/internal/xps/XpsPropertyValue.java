/*
 * Pairs a property name with its element value and forwards visiting, write preparation and
 * unlinking to that value.
 */
package com.belvovio.parser.internal.xps;

class XpsPropertyValue<T extends XpsBaseElement> {

    // Fields

    private String name;
    private T value;

    // Constructors

    XpsPropertyValue(String name, T value) {
        // A null value is rejected, so a cleared property is held as a null wrapper rather than a
        // wrapper around null.
        if (value == null) {
            throw new IllegalArgumentException("Property value cannot be NULL.");
        }

        this.name = name;
        this.value = value;
    }

    // Methods

    String getName() {
        return name;
    }

    T getValue() {
        return value;
    }

    void accept(XpsVisitor visitor) {
        // When visit returns false, both the value and the leave call are skipped.
        if (!visitor.visit(this))
            return;

        if (value != null) {
            value.accept(visitor);
        }

        visitor.leave(this);
    }

    void prepareForWrite() {
        if (value != null) {
            value.prepareForWrite();
        }
    }

    public void unlink() {
        value.unlink();
    }
}
