package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;

abstract class DatedNode extends NamedNode implements Comparable {
    static final String TEXT_PRIMARY = ByteStringDecoder.decode(new byte[] {});

    static final String TEXT_SECONDARY = ByteStringDecoder.decode(new byte[] {});

    /**
     * Returns the DateTimeField object of the node.
     */
    public DateTimeField getMainProperty() {
        return (DateTimeField)getField(TextItemBase2.DATE_TIME_KEY);
    }

    /**
     * Returns the PrimaryUriField object of the node.
     */
    public PrimaryUriField getSecondaryProperty() {
        return (PrimaryUriField)getField(TextItemBase2.PRIMARY_URI_KEY);
    }

    /**
     * Returns the SecondaryUriField object of the node.
     */
    public SecondaryUriField getTertiaryProperty() {
        return (SecondaryUriField)getField(TextItemBase2.SECONDARY_URI_KEY);
    }

    /**
     * Creates an instance of the DatedNode class with the specified name.
     */
    protected DatedNode(String name) {
        super(name);
    }

    /**
     * Creates an instance of the DatedNode class with the specified name and collection.
     */
    protected DatedNode(String name, CookieCollection cookies) {
        super(name, cookies);
    }

    public final int compareByProperty(DatedNode other) {
        if (other == null) {
            return 1;
        }
        DateTimeField dfSelf = (DateTimeField) this.getField(TextItemBase2.DATE_TIME_KEY);
        DateTimeField dfOther = (DateTimeField) other.getField(TextItemBase2.DATE_TIME_KEY);
        if (dfSelf == null) {
            return -1;
        }
        if (dfOther == null) {
            return 1;
        }
        return (dfSelf.getValue().getDateTime()).compareTo(dfOther.getValue().getDateTime().Clone());
    }

    @Override public boolean equals(Object obj) {
        DatedNode other = TypeHelper.safeCast(obj, DatedNode.class);
        if (ObjectHelper.referenceEquals(other, null)) {
            return false;
        }
        return compareByProperty(other) == 0;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(Object obj) {
        return compareByProperty((DatedNode)obj);
    }
}
