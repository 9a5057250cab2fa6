/*
 * Holds the fields of an object record: an id, a type, a size, a Marker record type, an
 * ImageDescriptor, and a word array with its length. The point data is owned by the record and
 * copied into, while every other field holds what its setter was given.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PointF2;

public class ObjectRecord extends Node2 {
    private int objectId;

    public final int getObjectId() {
        return this.objectId;
    }

    public final void setObjectId(int value) {
        this.objectId = value;
    }

    private int objectType;

    public final int getObjectType() {
        return this.objectType;
    }

    public final void setObjectType(int value) {
        this.objectType = value;
    }

    private int objectSize;

    public final int getObjectSize() {
        return this.objectSize;
    }

    public final void setObjectSize(int value) {
        this.objectSize = value;
    }

    /**
     * Allocated once so setObjectData has a target; the field never points at the caller's
     * argument, and a null argument throws NullPointerException.
     */
    private PointF2 objectData = new PointF2();

    public final PointF2 getObjectData() {
        return this.objectData;
    }

    // Copies the given value into the stored object data.
    public final void setObjectData(PointF2 value) {
        value.copyTo(this.objectData);
    }

    private int dataLength;

    /**
     * setDataLength can make the length disagree with dataWords until the next setDataWords.
     */
    public final void setDataLength(int value) {
        this.dataLength = value;
    }

    public final int getDataLength() {
        return this.dataLength;
    }

    private int[] dataWords;

    public final int[] getDataWords() {
        return this.dataWords;
    }

    public final void setDataWords(int[] value) {
        this.dataWords = value;
        // The length follows the array, so three words make getDataLength return 3; a null array
        // is stored first and then throws NullPointerException, leaving dataLength at its old
        // value.
        this.dataLength = value.length;
    }

    private Marker recordType;

    public final Marker getRecordType() {
        return this.recordType;
    }

    public final void setRecordType(Marker value) {
        this.recordType = value;
    }

    private ImageDescriptor imageAttributes;

    public final ImageDescriptor getImageAttributes() {
        return this.imageAttributes;
    }

    public final void setImageAttributes(ImageDescriptor value) {
        this.imageAttributes = value;
    }
}
