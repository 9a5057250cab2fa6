/*
 * Keeps a bounded, sorted list of distinct values, each with the indexes that supplied it, and
 * reports which indexes survive. addValue sends null, Double, Integer and empty String values down
 * the numeric path and TextValue down the text path; other values are dropped. Numbers sort by
 * value ahead of all texts, which sort by hash, and equal keys share one entry. After each
 * insertion at most one entry is trimmed, and getKeys flattens the remaining indexes into a map.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.parser.internal.chart.layout.system.util.collections.ListHelper;

class CacheRanking {
    /**
     * Picks the end that is trimmed: true drops position 0 (the smallest number, or the
     * lowest-hash text when no numbers exist), false drops the last entry.
     */
    boolean ascending;
    /**
     * Numeric entries always come before text entries, because addNumber inserts before the first
     * text and addText only inserts before a text or at the end.
     */
    private ArrayList rankEntries;
    int maxEntries;

    CacheRanking(boolean ascending, int maxEntries) {
        this.ascending = ascending;
        this.rankEntries = new ArrayList();
        this.maxEntries = maxEntries;
    }

    void addValue(Object value, int index) {
        if (value == null) {
            // A null counts as the number 0, so it merges with any existing 0.0 entry.
            this.addNumber(0.0D, index);
        } else if (value instanceof Double) {
            this.addNumber((Double) value, index);
        } else if (value instanceof Integer) {
            this.addNumber((Integer) value, index);
        } else if (value instanceof TextValue) {
            TextValue text = (TextValue) value;
            this.addText(text, index);
        } else if (value instanceof String && ((String) value).length() == 0) {
            this.addNumber(0.0D, index);
        }

    }

    private void addNumber(double v, int index) {
        boolean handled = false;
        int i;
        CacheRanking.RankEntry entry;
        for (i = 0; i < this.rankEntries.size(); ++i) {
            entry = (CacheRanking.RankEntry) this.rankEntries.get(i);
            // numbers are kept in front of all text values
            if (entry.value instanceof TextValue) {
                entry = new CacheRanking.RankEntry();
                entry.value = v;
                ListHelper.add(entry.indexes, index);
                this.rankEntries.add(i, entry);
                handled = true;
                break;
            }

            double existing = (Double) entry.value;
            // Exact double equality merges: adding 3.0 at index 7 when an entry 3.0 holds [2]
            // gives [2, 7] without growing the list, so the trim cannot fire.
            if (existing == v) {
                ListHelper.add(entry.indexes, index);
                handled = true;
                break;
            }

            if (v < existing) {
                entry = new CacheRanking.RankEntry();
                entry.value = v;
                ListHelper.add(entry.indexes, index);
                this.rankEntries.add(i, entry);
                handled = true;
                break;
            }
        }

        if (!handled) {
            CacheRanking.RankEntry newEntry = new CacheRanking.RankEntry();
            newEntry.value = v;
            ListHelper.add(newEntry.indexes, index);
            ListHelper.add(this.rankEntries, newEntry);
        }

        // keep at most maxEntries, dropping from the end opposite to the ranking direction
        if (this.rankEntries.size() > this.maxEntries) {
            // With maxEntries 2 and ascending, adding 5, 3, 7 gives [3,5], then [3,5,7], and
            // position 0 goes, leaving [5,7]. One removal suffices because each call adds at most
            // one entry; the removed entry takes all its indexes with it.
            if (this.ascending) {
                this.rankEntries.remove(0);
            } else {
                this.rankEntries.remove(this.rankEntries.size() - 1);
            }

        }
    }

    private void addText(TextValue text, int index) {
        boolean handled = false;
        // Texts are ordered and matched by hash only, so two different texts with equal hashes
        // share one entry.
        int newHash = ByteConverter2.getHash(text);

        for (int i = 0; i < this.rankEntries.size(); ++i) {
            CacheRanking.RankEntry entry = (CacheRanking.RankEntry) this.rankEntries.get(i);
            if (entry.value instanceof TextValue) {
                TextValue existing = (TextValue) entry.value;
                int existingHash = ByteConverter2.getHash(existing);
                if (newHash == existingHash) {
                    ListHelper.add(entry.indexes, index);
                    handled = true;
                    break;
                }

                if (newHash < existingHash) {
                    entry = new CacheRanking.RankEntry();
                    entry.value = text;
                    ListHelper.add(entry.indexes, index);
                    this.rankEntries.add(i, entry);
                    handled = true;
                    break;
                }
            }
        }

        if (!handled) {
            CacheRanking.RankEntry newEntry = new CacheRanking.RankEntry();
            newEntry.value = text;
            ListHelper.add(newEntry.indexes, index);
            ListHelper.add(this.rankEntries, newEntry);
        }

        if (this.rankEntries.size() > this.maxEntries) {
            if (this.ascending) {
                this.rankEntries.remove(0);
            } else {
                this.rankEntries.remove(this.rankEntries.size() - 1);
            }

        }
    }

    /**
     * Every index of every remaining entry maps to true; indexes held only by trimmed entries are
     * absent.
     */
    HashMap getKeys() {
        HashMap keys = new HashMap();

        for (int i = 0; i < this.rankEntries.size(); ++i) {
            CacheRanking.RankEntry entry = (CacheRanking.RankEntry) this.rankEntries.get(i);

            for (int j = 0; j < entry.indexes.size(); ++j) {
                keys.put(entry.indexes.get(j), true);
            }
        }

        return keys;
    }

    private class RankEntry {
        Object value;
        ArrayList indexes = new ArrayList();
    }
}
