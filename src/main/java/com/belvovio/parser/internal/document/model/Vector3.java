/*
 * Three int components, each write-only and unchecked; nothing in this class reads them back.
 */
package com.belvovio.parser.internal.document.model;

public class Vector3 extends AbstractRecordBase {
    private int x;
    private int y;
    private int z;

    public final void setX(int value) {
        this.x = value;
    }

    public final void setY(int value) {
        this.y = value;
    }

    public final void setZ(int value) {
        this.z = value;
    }
}
