/*
 * Wraps a markup Connection and exposes its fields under layout names. Rank is the type, name the
 * destination id, label the source id, offset the source ordinal, key the parent transition id and
 * value the sibling transition id. A node is either built around an existing connection or created
 * fresh for a type, then linked by the point setters. These copy a point's label into the
 * connection and, for the transition ids, replace that label with the node's model id. Nodes sort
 * by their source ordinal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.formats.presentation.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.formats.presentation.slides.ms.System.Guid;
import com.belvovio.parser.internal.formats.presentation.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.formats.presentation.slides.ms.System.StringHelper;

import java.util.Iterator;

class LayoutNode3 implements Comparable {
    private final com.belvovio.parser.internal.c.a.s.internal.markup.Connection data;

    public final int getRank() {
        return data.getType();
    }

    public final String getName() {
        return data.getDestId();
    }

    public final String getLabel() {
        return data.getSrcId();
    }

    public final long getOffset() {
        return data.getSrcOrd();
    }

    public final String getKey() {
        return data.getParTransId();
    }

    public final String getValue() {
        return data.getSibTransId();
    }

    public LayoutNode3(com.belvovio.parser.internal.c.a.s.internal.markup.Connection data) {
        this.data = data;
    }

    public LayoutNode3(int type) {
        this.data = new com.belvovio.parser.internal.c.a.s.internal.markup.Connection();
        // model id is a new GUID in upper case, wrapped in braces
        this.data.setModelId(StringHelper.concat(new String[]{"{",
                StringHelper.toUpper(Guid.newGuid().toString()), "}"}));
        this.data.setType(type);
        this.data.setPresId(StringHelper.Empty);
        this.data.setDestId(StringHelper.Empty);
        this.data.setParTransId("0");
        this.data.setSibTransId("0");
    }

    /**
     * Sets the source id, then derives the source ordinal as the number of other nodes in items
     * with the same source id and rank. If two such nodes are already present, the ordinal is 2.
     * Every element of items must be a LayoutNode3, and this node is skipped by reference.
     */
    public final void setStartPoint(SmartArtShapeSync point, ShapeItemCollection items) {
        if (point == null) {
            throw new ArgumentNullException("point");
        }

        data.setSrcId(point.getLabel());

        long count = 0;
        {
            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode3 item;
                    item = (LayoutNode3) iterator.next();
                    if (item != this) {
                        if (StringHelper.areEqual(item.getLabel(), this.getLabel())) {
                            if (item.getRank() == this.getRank()) {
                                count++;
                            }
                        }
                    }
                }
            } finally {
                // The iterator is disposed in every case, including when a cast or comparison
                // throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        data.setSrcOrd(count);
    }

    /**
     * Same count as the source side, but keyed on the destination id and stored as the destination
     * ordinal, which no getter here exposes.
     */
    public final void updateVerticalCount(SmartArtShapeSync point, ShapeItemCollection items) {
        if (point == null) {
            throw new ArgumentNullException("point");
        }

        this.data.setDestId(point.getLabel());

        long count = 0;
        {
            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode3 item;
                    item = (LayoutNode3) iterator.next();
                    if (item != this) {
                        if (StringHelper.areEqual(item.getName(), this.getName())) {
                            if (item.getRank() == this.getRank()) {
                                count++;
                            }
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        data.setDestOrd(count);
    }

    public final void setEndPoint(SmartArtShapeSync point) {
        if (point == null) {
            throw new ArgumentNullException("point");
        }

        // The point's label must be read before it is overwritten with this node's model id.
        data.setParTransId(point.getLabel());
        point.setLabel(data.getModelId());
    }

    public final void setStartPoint(SmartArtShapeSync point) {
        if (point == null) {
            throw new ArgumentNullException("point");
        }

        // Mirrors setEndPoint, but for the sibling transition id.
        data.setSibTransId(point.getLabel());
        point.setLabel(data.getModelId());
    }

    public final void setLayoutId(String layoutId) {
        // A null layout id throws; an empty one is stored.
        if (layoutId == null) {
            throw new ArgumentNullException("layoutId");
        }

        data.setPresId(layoutId);
    }

    // offsets are compared as unsigned 32-bit values
    public final int compareOffset(LayoutNode3 other) {
        // Masking keeps only the low 32 bits, so an offset of 0x100000002 compares equal to 2.
        if ((this.getOffset() & 0xffffffffL) > (other.getOffset() & 0xffffffffL)) {
            return 1;
        } else if ((this.getOffset() & 0xffffffffL) < (other.getOffset() & 0xffffffffL)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the wrapped connection itself, so changes made through it show up in this node.
     */
    public static com.belvovio.parser.internal.c.a.s.internal.markup.Connection getData(LayoutNode3 secret) {
        return secret.data;
    }

    @Override
    public int compareTo(Object otherItem) {
        return this.compareOffset((LayoutNode3) otherItem);
    }
}
