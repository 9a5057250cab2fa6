package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Format entry class.
 */
public class FormatEntry {
    /**
     * Both maps are keyed by Long, with inner maps from Integer to Point2.
     */
    private Dictionary<Long, Dictionary<Integer, Point2>> primary = new Dictionary<Long, Dictionary<Integer, Point2>>();
    private Dictionary<Long, Dictionary<Integer, Point2>> secondary = new Dictionary<Long, Dictionary<Integer, Point2>>();

    /**
     * <p>获取第一个项目.</p>
     * <p>Gets the primary items.</p>
     *
     * @return The primary items.
     */
    public final Dictionary<Long, Dictionary<Integer, Point2>> getPrimary() {
        return primary;
    }

    /**
     * <p>设置第一个项目.</p>
     * <p>Sets the primary items.</p>
     *
     * @param value The value to set.
     */
    public final void setPrimary(Dictionary<Long, Dictionary<Integer, Point2>> value) {
        primary = value;
    }

    /**
     * <p>获取二级项目.</p>
     * <p>Gets the secondary items.</p>
     *
     * @return The secondary items.
     */
    public final Dictionary<Long, Dictionary<Integer, Point2>> getSecondary() {
        return secondary;
    }

    /**
     * <p>设置二级项目.</p>
     * <p>Sets the secondary items.</p>
     *
     * @param value The value to set.
     */
    public final void setSecondary(Dictionary<Long, Dictionary<Integer, Point2>> value) {
        secondary = value;
    }

    /**
     * 合并给定条目中尚不存在的键.
     * Merges the entries of the given one whose keys are not present yet.
     *
     * @param entry The entry to merge.
     */
    public final void mergeFrom(FormatEntry entry) {
        // A null entry leaves this one unchanged.
        if (entry == null) {
            return;
        }

        Iterator<KeyValuePair<Long, Dictionary<Integer, Point2>>> iterator = entry.getPrimary().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Long, Dictionary<Integer, Point2>> pair = iterator.next();
                // Keys already present win. The inner dictionaries are added by reference, so both
                // entries then share them.
                if (!getPrimary().containsKey(pair.getKey())) {
                    getPrimary().addItem(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            // Each iterator is disposed in its own finally block, even if adding fails.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator<KeyValuePair<Long, Dictionary<Integer, Point2>>> iterator1 = entry.getSecondary().iterator();
        try {
            while (iterator1.hasNext()) {
                KeyValuePair<Long, Dictionary<Integer, Point2>> pair = iterator1.next();
                if (!getSecondary().containsKey(pair.getKey())) {
                    getSecondary().addItem(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
    }
}
