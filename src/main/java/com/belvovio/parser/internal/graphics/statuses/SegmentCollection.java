package com.belvovio.parser.internal.graphics.statuses;

import com.belvovio.parser.internal.collections.CollectionBase2;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.Toggle;

import java.util.Iterator;

/**
 * Represents a collection of segments.
 */
@Marker
public class SegmentCollection extends CollectionBase2 implements ElementSource {

    /**
     * Initializes a new instance of this class.
     */
    public SegmentCollection() {
    }

    public SegmentCollection(SegmentList[] arg0) {
        this.addSegments(arg0);
    }

    public SegmentCollection(SegmentCollection arg0) {
        this.addAll(arg0);
    }

    /**
     * Gets the segment.
     *
     * @param index The index.
     * @return The segment at the given index.
     */
    public SegmentList getSegment(int index) {
        return (SegmentList) this.getInner().getItem(index);
    }

    /**
     * Sets the segment.
     *
     * @param index The index.
     * @param value The value.
     */
    public void setSegment(int index, SegmentList value) {
        this.getInner().setItem(index, value);
    }

    /**
     * Adds segment.
     *
     * @param value The value.
     * @return Index of added element.
     */
    public int addSegment(SegmentList value) {
        // addSegment rejects null, but addSegments and insertSegment add their elements without
        // that check.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        return this.getInner().addItem(value);
    }

    /**
     * Adds the segments.
     *
     * @param value The value.
     */
    public void addSegments(SegmentList[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        for (int i = 0; i < value.length; i++) {
            this.getInner().addItem(value[i]);
        }
    }

    /**
     * Adds all segments of the specified collection.
     *
     * @param value The value.
     */
    public void addAll(SegmentCollection value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        // The size is read on every pass, so adding a collection to itself never finishes, because
        // the loop keeps growing its own bound.
        for (int i = 0; i < value.getInner().size(); i++) {
            this.getInner().addItem(value.getSegment(i));
        }
    }

    /**
     * Contains segment.
     *
     * @param value The value.
     * @return <c>true</c> if the value exists, <c>false</c> otherwise.
     */
    public boolean containsSegment(SegmentList value) {
        // Membership compares data bytes rather than references, so two distinct lists with equal
        // data count as the same.
        return this.indexOfSegment(value) != -1;
    }

    /**
     * Copies to.
     *
     * @param array The array.
     * @param index The index.
     */
    public void copyTo(SegmentList[] array, int index) {
        this.getInner().copyTo(ArrayUtils.wrap((Object) array), index);
    }

    /**
     * Returns enumerator for collection.
     *
     * @return The enumerator
     */
    @Override
    @Toggle
    public Enumerator getEnumerator() {
        return this.getInner().getEnumerator();
    }

    /**
     * Returns hash code.
     *
     * @return The hash code
     */
    @Override
    public int hashCode() {
        // hashCode and equals both delegate to the inner list. As a result, equals compares the
        // inner list with obj itself, not with obj's inner list.
        return this.getInner().hashCode();
    }

    /**
     * Compares this instance to the specified object.
     *
     * @param obj The object.
     * @return <c>true</c> if the object is equals to this instance, <c>false</c>
     * otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        return this.getInner().equals(obj);
    }

    /**
     * Returns index of segment.
     *
     * @param value The value.
     * @return The index of segment.
     */
    public int indexOfSegment(SegmentList value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        // indexOfSegment returns the first match by byte content, so with duplicates later copies
        // are never found. It throws on a null argument.
        byte[] id = value.getData();
        for (int index = 0; index < this.getInner().size(); index++) {
            if (bytesEqual(((SegmentList) this.getInner().getItem(index)).getData(), id)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Inserts the segment.
     *
     * @param index The index.
     * @param value The value.
     */
    public void insertSegment(int index, SegmentList value) {
        this.getInner().insertItem(index, value);
    }

    /**
     * Removes the segment.
     *
     * @param value The value.
     */
    public void removeSegment(SegmentList value) {
        // Removal goes through the inner list's own lookup and not through the byte comparison
        // used by indexOfSegment.
        this.getInner().removeItem(value);
    }

    private boolean bytesEqual(byte[] arr1, byte[] arr2) {
        // Two null arrays count as equal, so segments without data match each other.
        if (arr1 == null && arr2 == null) return true;
        if (arr1 == null || arr2 == null) return false;
        if (arr1.length != arr2.length) return false;
        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) return false;
        }
        return true;
    }

    @Override
    public Object getItem(int idx) {
        return this.getSegment(idx);
    }

    @Override
    @Toggle
    public Iterator iterator() {
        return this.getEnumerator();
    }

    /**
     * Wraps the collection enumerator to return typed segments; removal through it is not
     * supported.
     */
    public static class SegmentEnumerator implements Enumerator {

        private Enumerator enumerator;

        public SegmentEnumerator(SegmentCollection collection) {
            enumerator = collection.getEnumerator();
        }

        public SegmentList nextSegment() {
            return (SegmentList) enumerator.next();
        }

        public boolean hasNext() {
            return enumerator.hasNext();
        }

        public void reset() {
            enumerator.reset();
        }

        public void remove() {
            throw new NotSupportedException2();
        }

        @Override
        public Object next() {
            return nextSegment();
        }
    }
}
