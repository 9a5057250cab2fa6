/*
 * Wraps a NativeOption and forwards every getter and setter to it, so reading or changing the
 * value, name, selection, index or export-value flag acts directly on the wrapped native option.
 */
package com.belvovio.parser.internal.c.a.p;

public final class Option {
    NativeOption nativeOption;

    public String getValue() {
        return nativeOption.getValue();
    }
    public void setValue(String value) {
        nativeOption.setValue(value);
    }

    public String getName() {
        return nativeOption.getName();
    }
    public void setName(String value) {
        nativeOption.setName(value);
    }

    public boolean getSelected() {
        return nativeOption.getSelected();
    }
    public void setSelected(boolean value) {
        nativeOption.setSelected(value);
    }

    public int getIndex() {
        return nativeOption.getIndex();
    }

    /**
     * Package-private, so only code in this package creates Option wrappers.
     */
    Option(NativeOption option) {
        this.nativeOption = option;
    }

    public boolean hasExportValue() {
        return nativeOption.hasExportValue();
    }
}
