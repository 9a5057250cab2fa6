package com.belvovio.parser.internal.c.a.s.internal.entities;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import java.util.Objects;

/// <summary>
/// A pair of elements; the second one may be absent.
/// </summary>
public class RangePair extends ObservableBase {

    /// <summary>
    /// Creates a new <see cref="RangePair"/>.
    /// </summary>
    public RangePair() {
    }
    /// <summary>
    /// The first element.
    /// </summary>
    private Element2 first;

    /// <summary>
    /// The second element.
    /// </summary>
    private Element2 second;

    /// <summary>
    /// Creates a new <see cref="RangePair"/> without a second element.
    /// </summary>
    /// <param name="element">
    /// The element.
    /// </param>
    public RangePair(Element2 element) {
        // The single-element form always leaves the second element null. Code reading getSecond
        // must handle that.
        this.first = element;
        this.second = null;
    }

    /// <summary>
    /// Creates a new <see cref="RangePair"/>.
    /// </summary>
    /// <param name="firstElement">
    /// The first element.
    /// </param>
    /// <param name="lastElement">
    /// The last element.
    /// </param>
    public RangePair(Element2 firstElement, Element2 lastElement) {
        // Both references are stored as given. Neither argument is checked here, so either may be
        // null.
        this.first = firstElement;
        this.second = lastElement;
    }

    /// <summary>
    /// Gets the first element.
    /// </summary>
    /// <value>
    /// The first element.
    /// </value>
    public final Element2 getFirst() {
        return first;
    }

    /// <summary>
    /// Gets the second element.
    /// </summary>
    /// <value>
    /// The second element.
    /// </value>
    public final Element2 getSecond() {
        return second;
    }

    /// <summary>
    /// Copies the fields of this instance into another.
    /// </summary>
    /// <param name="target">
    /// The target.
    /// </param>
    public void copyTo(RangePair target) {
        // The element references themselves are shared with the target; the elements are not
        // duplicated.
        target.first = this.first;
        target.second = this.second;
    }

    /// <summary>
    /// Returns a copy of this range pair.
    /// </summary>
    /// <returns>
    /// The copy of this range pair.
    /// </returns>
    public RangePair copy() {
        // Built with the no-argument constructor and then filled by copyTo. A subclass overriding
        // copyTo therefore controls what the copy contains.
        RangePair result = new RangePair();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /// <summary>
    /// Compares the fields of this instance with those of another.
    /// </summary>
    /// <param name="other">
    /// The other instance to compare.
    /// </param>
    /// <returns>
    /// Whether both elements are equal.
    /// </returns>
    private boolean equalsFields(RangePair other) {
        // Each element is compared by reference first, then by equality. Two null second elements
        // count as equal.
        return (ObjectUtils.referenceOrEquals(other.first, this.first)) && (ObjectUtils.referenceOrEquals(other.second, this.second));
    }

    /// <summary>
    /// Determine if this object is equal to another.
    /// </summary>
    /// <param name="obj">
    /// The object to compare this instance with.
    /// </param>
    /// <returns>
    /// A value indicating whether or not the objects are equal.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        // Tested first so that a null argument returns false before any field is touched.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Any RangePair subclass instance passes this check, so equality is decided by the two
        // fields alone.
        if (!(obj instanceof RangePair)) {
            return false;
        }
        return equalsFields((RangePair) obj);
    }

    /// <summary>
    /// Returns a hash code consistent with <see cref="equals"/>.
    /// </summary>
    /// <returns>
    /// The hash code.
    /// </returns>
    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    /// <summary>
    /// Returns a copy of this range pair.
    /// </summary>
    /// <returns>
    /// The copy.
    /// </returns>
    @Override
    public Object Clone() {
        // Both clone forms delegate to copy, so they always return the same kind of shallow copy.
        return this.copy();
    }

    /// <summary>
    /// Copies the fields of this instance into the target.
    /// </summary>
    /// <param name="target">
    /// The target.
    /// </param>
    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException if the target is not a RangePair.
        this.copyTo((RangePair) target);
    }
}
