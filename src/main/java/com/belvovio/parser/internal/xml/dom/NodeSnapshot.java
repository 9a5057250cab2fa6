/*
 * Holds four node-related references as a value object. copyTo and duplicate make shallow copies,
 * and equals and hashCode are both built from all four fields, so two snapshots holding equal
 * references compare equal.
 */
package com.belvovio.parser.internal.xml.dom;

import com.belvovio.parser.internal.core.shared.port.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.core.shared.port.internal.runtime.EnumeratorBase;

public class NodeSnapshot extends EnumeratorBase {
    private XmlAttributeCollection first;
    private XmlEntityReference second;
    private XmlNodeReader third;
    private XmlLineInfo fourth;

    public XmlAttributeCollection getFirst() {
        return this.first;
    }

    public void setFirst(XmlAttributeCollection first) {
        this.first = first;
    }

    public XmlEntityReference getSecond() {
        return this.second;
    }

    public void setSecond(XmlEntityReference second) {
        this.second = second;
    }

    public XmlNodeReader getThird() {
        return this.third;
    }

    public void setThird(XmlNodeReader third) {
        this.third = third;
    }

    public XmlLineInfo getFourth() {
        return this.fourth;
    }

    public void setFourth(XmlLineInfo fourth) {
        this.fourth = fourth;
    }

    /**
     * Copies the references, not the objects they point to, so both snapshots share the same
     * collection, reference, reader and line info.
     */
    public void copyTo(NodeSnapshot nodeSnapshot) {
        nodeSnapshot.first = this.first;
        nodeSnapshot.second = this.second;
        nodeSnapshot.third = this.third;
        nodeSnapshot.fourth = this.fourth;
    }

    public NodeSnapshot duplicate() {
        NodeSnapshot nodeSnapshot = new NodeSnapshot();
        copyTo(nodeSnapshot);
        return nodeSnapshot;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * All four fields must match under ObjectHelper.objectsEqual for the snapshots to be equal.
     */
    private boolean equalsFields(NodeSnapshot nodeSnapshot) {
        return ObjectHelper.objectsEqual(nodeSnapshot.first, this.first) && ObjectHelper.objectsEqual(nodeSnapshot.second, this.second) && ObjectHelper.objectsEqual(nodeSnapshot.third, this.third) && ObjectHelper.objectsEqual(nodeSnapshot.fourth, this.fourth);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof NodeSnapshot)) {
            return false;
        }
        return equalsFields((NodeSnapshot) obj);
    }

    /**
     * Calls equals on the first argument, so a null first argument throws NullPointerException.
     */
    public static boolean areEqual(NodeSnapshot nodeSnapshot, NodeSnapshot nodeSnapshot2) {
        return nodeSnapshot.equals(nodeSnapshot2);
    }

    /**
     * Combines the four hashes as ((h1*31 + h2)*31 + h3)*31 + h4, with a null field counting as 0;
     * hashes 1, 2, 3 and 4 give 33, then 1026, then 31810.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * (31 * (this.first != null ? this.first.hashCode() : 0) + (this.second != null ? this.second.hashCode() : 0))
                + (this.third != null ? this.third.hashCode() : 0)) + (this.fourth != null ? this.fourth.hashCode() : 0);
    }

    /**
     * Clone and CloneTo override the base versions by delegating to duplicate and copyTo; CloneTo
     * casts its argument, so anything other than a NodeSnapshot throws ClassCastException.
     */
    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((NodeSnapshot) obj);
    }
}
