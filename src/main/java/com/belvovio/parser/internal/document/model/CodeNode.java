/*
 * A Node2 carrying a single int code, readable and writable without checks.
 */
package com.belvovio.parser.internal.document.model;

public final class CodeNode extends Node2 {
    private int code;

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int value) {
        this.code = value;
    }
}
