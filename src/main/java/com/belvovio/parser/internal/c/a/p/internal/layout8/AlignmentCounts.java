/*
 * Keeps eight int counters for an item: how many matches it has on top, bottom, left, right,
 * center X and center Y, and how many intersections along X and Y. It derives yes/no checks from
 * them, such as whether the item's X position is unique. The same counters are also open to a
 * name-based runtime through the ObjectBase overrides. Each counter answers to its field name and
 * to an alias (ALike…Count or IntersectedBy…Count), and both names reach the same field.
 * Accessor-style names such as get_/set_ are handled by invokeMethod. Any name not matched, and a
 * null name, is passed to the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;

/**
 * Fields are public and the setters take any int, so nothing keeps the counts non-negative.
 * Callers may write them directly, through the setters, or through the dynamic property names.
 */
public class AlignmentCounts extends ObjectBase {
    public int sameTopCount;
    public int sameBottomCount;
    public int sameRightCount;
    public int sameLeftCount;
    public int sameCenterXCount;
    public int sameCenterYCount;
    public int intersectedByX;
    public int intersectedByY;

    /**
     * This constructor does not call resetCounts, so the fields start at Java's int default of
     * zero.
     */
    public AlignmentCounts( Context context) {
    }

    public AlignmentCounts() {
        // Sets every counter to zero explicitly, with the same effect as reset().
        resetCounts(this);
    }

    /**
     * Static form of reset() that takes the target instance. It zeroes the same eight fields in
     * reverse order, and a null argument throws NullPointerException.
     */
    protected static void resetCounts(AlignmentCounts aLike) {
        aLike.intersectedByY = 0;
        aLike.intersectedByX = 0;
        aLike.sameCenterYCount = 0;
        aLike.sameCenterXCount = 0;
        aLike.sameLeftCount = 0;
        aLike.sameRightCount = 0;
        aLike.sameBottomCount = 0;
        aLike.sameTopCount = 0;
    }

    /**
     * This is what the dynamic method name "dropStatistic" runs.
     */
    public void reset() {
        sameTopCount = 0;
        sameBottomCount = 0;
        sameRightCount = 0;
        sameLeftCount = 0;
        sameCenterXCount = 0;
        sameCenterYCount = 0;
        intersectedByX = 0;
        intersectedByY = 0;
    }

    /**
     * True only when the left, right and center X counts are all zero. With left=0, right=1,
     * centerX=0 it returns false. The top, bottom and Y counts play no part.
     */
    public boolean hasUniquePositionByX() {
        return getSameLeftCount() == 0 && getSameRightCount() == 0 && getSameCenterXCount() == 0;
    }

    public boolean hasUniqueLeft() {
        return getSameLeftCount() == 0;
    }

    public boolean hasUniqueRight() {
        return getSameRightCount() == 0;
    }

    /**
     * A strict comparison that ignores the center X count: right=2, left=1 gives true, and
     * right=3, left=3 gives false.
     */
    public boolean couldHaveRightAlignment() {
        return sameRightCount > sameLeftCount;
    }

    public int getSameTopCount() {
        return sameTopCount;
    }

    /**
     * Every setter returns the value it stored, so invokeMethod can hand it back as the call
     * result.
     */
    public int setSameTopCount(int value) {
        this.sameTopCount = value;
        return value;
    }

    public int getSameBottomCount() {
        return sameBottomCount;
    }

    public int setSameBottomCount(int value) {
        this.sameBottomCount = value;
        return value;
    }

    public int getSameLeftCount() {
        return sameLeftCount;
    }

    public int setSameLeftCount(int value) {
        this.sameLeftCount = value;
        return value;
    }

    public int getSameRightCount() {
        return sameRightCount;
    }

    public int setSameRightCount(int value) {
        this.sameRightCount = value;
        return value;
    }

    public int getSameCenterXCount() {
        return sameCenterXCount;
    }

    public int setSameCenterXCount(int value) {
        this.sameCenterXCount = value;
        return value;
    }

    public int getSameCenterYCount() {
        return sameCenterYCount;
    }

    public int setSameCenterYCount(int value) {
        this.sameCenterYCount = value;
        return value;
    }

    public int getIntersectedByX() {
        return intersectedByX;
    }

    public int setIntersectedByX(int value) {
        this.intersectedByX = value;
        return value;
    }

    public int getIntersectedByY() {
        return intersectedByY;
    }

    public int setIntersectedByY(int value) {
        this.intersectedByY = value;
        return value;
    }

    @Override
    public String toString() {
        return "sameTopCount " + this.sameTopCount + "| sameBottomCount" + this.sameBottomCount + "| sameRightCount " + this.sameRightCount + "| sameLeftCount " + this.sameLeftCount + "| sameCenterXCount " + this.sameCenterXCount + "| sameCenterXCount " + this.sameCenterXCount + "| intersectedByX " + this.intersectedByX + "| intersectedByY " + this.intersectedByY;
    }

    // Dynamic property write by name; returns the value that was passed in.
    @Override
    public double setDoubleProperty(String str, double d, boolean z) {
        // A null name skips the switch and goes straight to the superclass.
        if (str != null) {
            switch (str) {
                case "IntersectedByYCount":
                    // Alias names write through the setter, while the field-name cases below write
                    // the field directly. Both routes store the same value. The narrowing cast
                    // drops the fraction toward zero: 2.9 becomes 2 and -1.5 becomes -1.
                    setIntersectedByY((int) d);
                    // Returns the double as passed, not the truncated value: writing 2.9 stores 2
                    // but returns 2.9.
                    return d;
                case "IntersectedByXCount":
                    setIntersectedByX((int) d);
                    return d;
                case "ALikeTopCount":
                    setSameTopCount((int) d);
                    return d;
                case "sameTopCount":
                    this.sameTopCount = (int) d;
                    return d;
                case "sameRightCount":
                    this.sameRightCount = (int) d;
                    return d;
                case "ALikeCenterYCount":
                    setSameCenterYCount((int) d);
                    return d;
                case "ALikeCenterXCount":
                    setSameCenterXCount((int) d);
                    return d;
                case "ALikeLeftCount":
                    setSameLeftCount((int) d);
                    return d;
                case "ALikeRightCount":
                    setSameRightCount((int) d);
                    return d;
                case "sameBottomCount":
                    this.sameBottomCount = (int) d;
                    return d;
                case "sameCenterYCount":
                    this.sameCenterYCount = (int) d;
                    return d;
                case "intersectedByY":
                    this.intersectedByY = (int) d;
                    return d;
                case "intersectedByX":
                    this.intersectedByX = (int) d;
                    return d;
                case "ALikeBottomCount":
                    setSameBottomCount((int) d);
                    return d;
                case "sameLeftCount":
                    this.sameLeftCount = (int) d;
                    return d;
                case "sameCenterXCount":
                    this.sameCenterXCount = (int) d;
                    return d;
                default:
                    break;
            }
        }
        // Names with no case here, including the read-only HasUnique… names, are left to the
        // superclass.
        return super.setDoubleProperty(str, d, z);
    }

    @Override
    public Object setObjectProperty(String str, Object obj, boolean z) {
        if (str != null) {
            switch (str) {
                case "IntersectedByYCount":
                    // Convert2.toInt converts the object to the stored int. The method returns the
                    // original object, not the converted number.
                    setIntersectedByY(Convert2.toInt(obj));
                    return obj;
                case "IntersectedByXCount":
                    setIntersectedByX(Convert2.toInt(obj));
                    return obj;
                case "ALikeTopCount":
                    setSameTopCount(Convert2.toInt(obj));
                    return obj;
                case "sameTopCount":
                    this.sameTopCount = Convert2.toInt(obj);
                    return obj;
                case "sameRightCount":
                    this.sameRightCount = Convert2.toInt(obj);
                    return obj;
                case "ALikeCenterYCount":
                    setSameCenterYCount(Convert2.toInt(obj));
                    return obj;
                case "ALikeCenterXCount":
                    setSameCenterXCount(Convert2.toInt(obj));
                    return obj;
                case "ALikeLeftCount":
                    setSameLeftCount(Convert2.toInt(obj));
                    return obj;
                case "ALikeRightCount":
                    setSameRightCount(Convert2.toInt(obj));
                    return obj;
                case "sameBottomCount":
                    this.sameBottomCount = Convert2.toInt(obj);
                    return obj;
                case "sameCenterYCount":
                    this.sameCenterYCount = Convert2.toInt(obj);
                    return obj;
                case "intersectedByY":
                    this.intersectedByY = Convert2.toInt(obj);
                    return obj;
                case "intersectedByX":
                    this.intersectedByX = Convert2.toInt(obj);
                    return obj;
                case "ALikeBottomCount":
                    setSameBottomCount(Convert2.toInt(obj));
                    return obj;
                case "sameLeftCount":
                    this.sameLeftCount = Convert2.toInt(obj);
                    return obj;
                case "sameCenterXCount":
                    this.sameCenterXCount = Convert2.toInt(obj);
                    return obj;
                default:
                    break;
            }
        }
        return super.setObjectProperty(str, obj, z);
    }

    // Dynamic property read by name; accessor and method names yield a bound member.
    @Override
    public Object getObjectProperty(String str, boolean z, boolean z2, boolean z3) {
        // Counter names, under either the field name or the alias, return a boxed Integer, and the
        // HasUnique… names return a Boolean. Names that invokeMethod handles return a
        // DynamicMember bound to this object and that name, not a value.
        if (str != null) {
            switch (str) {
                case "ALikeBottomCount":
                    return Integer.valueOf(getSameBottomCount());
                case "toString":
                    // "toString" yields a bound member rather than the string itself.
                    return new DynamicMember(this, "toString");
                case "sameCenterXCount":
                    return Integer.valueOf(this.sameCenterXCount);
                case "sameLeftCount":
                    return Integer.valueOf(this.sameLeftCount);
                case "sameCenterYCount":
                    return Integer.valueOf(this.sameCenterYCount);
                case "set_ALikeBottomCount":
                    return new DynamicMember(this, "set_ALikeBottomCount");
                case "get_HasUniqueRight":
                    return new DynamicMember(this, "get_HasUniqueRight");
                case "sameBottomCount":
                    return Integer.valueOf(this.sameBottomCount);
                case "ALikeRightCount":
                    return Integer.valueOf(getSameRightCount());
                case "ALikeLeftCount":
                    return Integer.valueOf(getSameLeftCount());
                case "ALikeCenterXCount":
                    return Integer.valueOf(getSameCenterXCount());
                case "ALikeCenterYCount":
                    return Integer.valueOf(getSameCenterYCount());
                case "get_ALikeBottomCount":
                    return new DynamicMember(this, "get_ALikeBottomCount");
                case "get_IntersectedByXCount":
                    return new DynamicMember(this, "get_IntersectedByXCount");
                case "get_IntersectedByYCount":
                    return new DynamicMember(this, "get_IntersectedByYCount");
                case "intersectedByX":
                    return Integer.valueOf(this.intersectedByX);
                case "intersectedByY":
                    return Integer.valueOf(this.intersectedByY);
                case "set_ALikeRightCount":
                    return new DynamicMember(this, "set_ALikeRightCount");
                case "sameRightCount":
                    return Integer.valueOf(this.sameRightCount);
                case "dropStatistic":
                    return new DynamicMember(this, "dropStatistic");
                case "HasUniquePositionByX":
                    // Computed from the current counts each time it is read, so it is never stale
                    // after a write.
                    return Boolean.valueOf(hasUniquePositionByX());
                case "set_ALikeCenterXCount":
                    return new DynamicMember(this, "set_ALikeCenterXCount");
                case "set_ALikeCenterYCount":
                    return new DynamicMember(this, "set_ALikeCenterYCount");
                case "set_ALikeTopCount":
                    return new DynamicMember(this, "set_ALikeTopCount");
                case "sameTopCount":
                    return Integer.valueOf(this.sameTopCount);
                case "get_ALikeLeftCount":
                    return new DynamicMember(this, "get_ALikeLeftCount");
                case "get_ALikeTopCount":
                    return new DynamicMember(this, "get_ALikeTopCount");
                case "HasUniqueRight":
                    return Boolean.valueOf(hasUniqueRight());
                case "ALikeTopCount":
                    return Integer.valueOf(getSameTopCount());
                case "get_HasUniquePositionByX":
                    return new DynamicMember(this, "get_HasUniquePositionByX");
                case "get_ALikeRightCount":
                    return new DynamicMember(this, "get_ALikeRightCount");
                case "IntersectedByXCount":
                    return Integer.valueOf(getIntersectedByX());
                case "IntersectedByYCount":
                    return Integer.valueOf(getIntersectedByY());
                case "set_IntersectedByXCount":
                    return new DynamicMember(this, "set_IntersectedByXCount");
                case "set_IntersectedByYCount":
                    return new DynamicMember(this, "set_IntersectedByYCount");
                // Only reachable as a bound member under this exact spelling. There is no plain
                // property name for couldHaveRightAlignment.
                case "couldHaveRightAlighment":
                    return new DynamicMember(this, "couldHaveRightAlighment");
                case "get_HasUniqueLeft":
                    return new DynamicMember(this, "get_HasUniqueLeft");
                case "get_ALikeCenterXCount":
                    return new DynamicMember(this, "get_ALikeCenterXCount");
                case "get_ALikeCenterYCount":
                    return new DynamicMember(this, "get_ALikeCenterYCount");
                case "HasUniqueLeft":
                    return Boolean.valueOf(hasUniqueLeft());
                case "set_ALikeLeftCount":
                    return new DynamicMember(this, "set_ALikeLeftCount");
                default:
                    break;
            }
        }
        return super.getObjectProperty(str, z, z2, z3);
    }

    @Override
    public double getDoubleProperty(String str, boolean z, boolean z2) {
        // Returns counters widened from int to double, under either name form. The Boolean
        // HasUnique… names are not matched here and fall through to the superclass.
        if (str != null) {
            switch (str) {
                case "IntersectedByYCount":
                    return getIntersectedByY();
                case "IntersectedByXCount":
                    return getIntersectedByX();
                case "ALikeTopCount":
                    return getSameTopCount();
                case "sameTopCount":
                    return this.sameTopCount;
                case "sameRightCount":
                    return this.sameRightCount;
                case "ALikeCenterYCount":
                    return getSameCenterYCount();
                case "ALikeCenterXCount":
                    return getSameCenterXCount();
                case "ALikeLeftCount":
                    return getSameLeftCount();
                case "ALikeRightCount":
                    return getSameRightCount();
                case "sameBottomCount":
                    return this.sameBottomCount;
                case "sameCenterYCount":
                    return this.sameCenterYCount;
                case "intersectedByY":
                    return this.intersectedByY;
                case "intersectedByX":
                    return this.intersectedByX;
                case "ALikeBottomCount":
                    return getSameBottomCount();
                case "sameLeftCount":
                    return this.sameLeftCount;
                case "sameCenterXCount":
                    return this.sameCenterXCount;
                default:
                    break;
            }
        }
        return super.getDoubleProperty(str, z, z2);
    }

    // Dynamic method call by name; the first argument is the value for setters.
    @Override
    public Object invokeMethod(String str, Object[] objArr) {
        // A null name skips the switch. Getter names return boxed values, and setter names take
        // their new value from the first argument.
        if (str != null) {
            switch (str) {
                case "toString":
                    return toString();
                case "set_ALikeBottomCount":
                    // objArr must hold at least one element; an empty array throws
                    // ArrayIndexOutOfBoundsException. The returned int is boxed to an Integer
                    // holding the stored value.
                    return setSameBottomCount(Convert2.toInt(objArr[0]));
                case "get_HasUniqueRight":
                    return Boolean.valueOf(hasUniqueRight());
                case "get_ALikeBottomCount":
                    return Integer.valueOf(getSameBottomCount());
                case "get_IntersectedByXCount":
                    return Integer.valueOf(getIntersectedByX());
                case "get_IntersectedByYCount":
                    return Integer.valueOf(getIntersectedByY());
                case "set_ALikeRightCount":
                    return setSameRightCount(Convert2.toInt(objArr[0]));
                case "dropStatistic":
                    // Zeroes all eight counters.
                    reset();
                    // "dropStatistic" has no result value, so the call returns null.
                    return null;
                case "set_ALikeCenterXCount":
                    return setSameCenterXCount(Convert2.toInt(objArr[0]));
                case "set_ALikeCenterYCount":
                    return setSameCenterYCount(Convert2.toInt(objArr[0]));
                case "set_ALikeTopCount":
                    return setSameTopCount(Convert2.toInt(objArr[0]));
                case "get_ALikeLeftCount":
                    return Integer.valueOf(getSameLeftCount());
                case "get_ALikeTopCount":
                    return Integer.valueOf(getSameTopCount());
                case "get_HasUniquePositionByX":
                    return Boolean.valueOf(hasUniquePositionByX());
                case "get_ALikeRightCount":
                    return Integer.valueOf(getSameRightCount());
                case "set_IntersectedByXCount":
                    return setIntersectedByX(Convert2.toInt(objArr[0]));
                case "set_IntersectedByYCount":
                    return setIntersectedByY(Convert2.toInt(objArr[0]));
                case "couldHaveRightAlighment":
                    // Runs the strict right-versus-left comparison at call time and boxes the
                    // result.
                    return Boolean.valueOf(couldHaveRightAlignment());
                case "get_HasUniqueLeft":
                    return Boolean.valueOf(hasUniqueLeft());
                case "get_ALikeCenterXCount":
                    return Integer.valueOf(getSameCenterXCount());
                case "get_ALikeCenterYCount":
                    return Integer.valueOf(getSameCenterYCount());
                case "set_ALikeLeftCount":
                    return setSameLeftCount(Convert2.toInt(objArr[0]));
                default:
                    break;
            }
        }
        return super.invokeMethod(str, objArr);
    }

    @Override
    public void collectPropertyNames(ItemList<String> p) {
        // Adds 19 readable names: the eight field names, the three HasUnique… flags and the eight
        // aliases. The get_/set_ and method names are not listed.
        p.add("intersectedByY");
        p.add("intersectedByX");
        p.add("sameCenterYCount");
        p.add("sameCenterXCount");
        p.add("sameLeftCount");
        p.add("sameRightCount");
        p.add("sameBottomCount");
        p.add("sameTopCount");
        p.add("HasUniquePositionByX");
        p.add("HasUniqueRight");
        p.add("HasUniqueLeft");
        p.add("IntersectedByYCount");
        p.add("IntersectedByXCount");
        p.add("ALikeCenterYCount");
        p.add("ALikeCenterXCount");
        p.add("ALikeRightCount");
        p.add("ALikeLeftCount");
        p.add("ALikeBottomCount");
        p.add("ALikeTopCount");
        // The superclass names are appended after this class's own.
        super.collectPropertyNames(p);
    }
}
