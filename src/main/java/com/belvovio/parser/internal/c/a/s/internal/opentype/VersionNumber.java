/*
 * Holds a major and minor version unpacked from a 32-bit value, with copy, clone and equality that
 * compare both fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class VersionNumber extends ObservableBase {
    private int major;
    private int minor;

    public final int getMajor() {
        return this.major;
    }

    private void setMajor(int value) {
        this.major = value;
    }

    public final int getMinor() {
        return this.minor;
    }

    private void setMinor(int value) {
        this.minor = value;
    }

    public static VersionNumber fromPacked(long n) {
        VersionNumber versionNumber = new VersionNumber();
        versionNumber.setMinor((int) (n & 65535));
        // Bits 0-15 become minor and bits 16-31 major, and higher bits are dropped, so 65538 gives
        // major 1 and minor 2.
        versionNumber.setMajor((int) ((((n & 4294967295L) >> 16) & 4294967295L) & 65535));
        return versionNumber;
    }

    public void copyTo(VersionNumber versionNumber) {
        versionNumber.setMajor(getMajor());
        versionNumber.setMinor(getMinor());
    }

    public VersionNumber copy() {
        VersionNumber versionNumber = new VersionNumber();
        copyTo(versionNumber);
        return versionNumber;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsVersion(VersionNumber versionNumber) {
        return versionNumber.getMajor() == getMajor() && versionNumber.getMinor() == getMinor();
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-VersionNumber arguments compare unequal; any other object is compared on
        // both fields.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof VersionNumber)) {
            return false;
        }
        return equalsVersion((VersionNumber) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // A non-VersionNumber argument throws ClassCastException; the target's private setters are
        // reachable because it is the same class.
        copyTo((VersionNumber) obj);
    }
}
