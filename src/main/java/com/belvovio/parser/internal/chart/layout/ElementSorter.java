/*
 * Performs a group-aware insertion sort over SortItem entries, where each entry carries a key and
 * a group number. Entries whose keys compare equal end up sharing one key object and one group.
 * Subclasses supply compare on keys and assignKey, which runs before an entry's key is read.
 * insertAll sorts the whole array as one run starting at 0, while sortAll re-sorts each run of
 * equal group numbers in place. Both report whether any key compared equal to an earlier one.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Comparator;

abstract class ElementSorter implements Comparator {
    /**
     * Held by reference and reordered in place by insertElement.
     */
    protected final SortItem[] elements;
    protected final boolean descending;

    @Override
    public abstract int compare(Object first, Object second);

    abstract void assignKey(Object source, int index);

    ElementSorter(SortItem[] elements, boolean descending) {
        this.descending = descending;
        this.elements = elements;
    }

    boolean isDescending() {
        return this.descending;
    }

    // Moves the element at index into its sorted place within the group starting at groupStart;
    // returns true when its key equals an existing one.
    boolean insertElement(Object element, int index, int expanse, int groupStart) {
        // Entries groupStart to index-1 must already be sorted. The expanse entries starting at
        // index move together as one block and all take the entry's key and group.
        this.assignKey(element, index);
        SortItem entry = this.elements[index];
        Object key = entry.key;
        // As the first entry of its run, it has nothing to compare with. If its group number
        // equals that of the previous run's last entry, it gets a fresh number after it so the
        // runs stay distinct.
        if (index == groupStart) {
            if (index > 0 && entry.getGroup() == this.elements[index - 1].getGroup()) {
                entry.setGroupAfter(entry.getGroup());
            }

            return false;
        } else {
            SortItem neighbor = this.elements[index - 1];
            // Checking the immediate neighbour first settles the in-order and duplicate cases
            // without scanning.
            int cmp = this.compare(key, neighbor.key);
            if (cmp == 0) {
                // Duplicates share the neighbour's key object and group, so later scans need to
                // compare only once per group.
                entry.key = neighbor.key;
                entry.setGroup(neighbor.getGroup());
                if (expanse > 1) {
                    Object k = entry.key;
                    int g = entry.getGroup();

                    for (int index1 = index + expanse - 1; index1 > index; --index1) {
                        SortItem follower = this.elements[index1];
                        follower.setGroup(g);
                        follower.key = k;
                    }
                }

                return true;
            } else if (cmp > 0) {
                // The entry is already in place and only needs a group number above the
                // neighbour's.
                entry.setGroupAfter(neighbor.getGroup());
                if (expanse > 1) {
                    int g = entry.getGroup();

                    for (int index1 = index + expanse - 1; index1 > index; --index1) {
                        SortItem follower = this.elements[index1];
                        follower.setGroup(g);
                        follower.key = key;
                    }
                }

                return false;
            } else {
                // g tracks the group of the nearest entry known to be greater than key, and the
                // scan skips other entries of that group because they share one key. Example: keys
                // 1, 3, 5 in groups 10, 20, 30, with a new key 3 at index 3. 5 is greater, so the
                // scan reaches 3 at index 1, inserts at index 2, joins group 20 and returns true.
                int g = neighbor.getGroup();

                for (int index1 = index - 2; index1 >= groupStart; --index1) {
                    SortItem candidate = this.elements[index1];
                    int gi = candidate.getGroup();
                    if (gi != g) {
                        cmp = this.compare(key, candidate.key);
                        if (cmp >= 0) {
                            // The insertion point is just after the first entry that is not
                            // greater than key.
                            ++index1;
                            if (expanse > 1) {
                                // A block of expanse entries is moved with ArrayRotator.rotate
                                // instead of a one-slot copy.
                                ArrayRotator.rotate(this.elements, index1, index - index1, expanse);
                                if (cmp == 0) {
                                    Object k = candidate.key;

                                    for (int index2 = index1 + expanse - 1; index2 >= index1; --index2) {
                                        SortItem moved = this.elements[index2];
                                        moved.setGroup(gi);
                                        moved.key = k;
                                    }

                                    return true;
                                }

                                entry.setGroupBetween(gi, g);
                                g = entry.getGroup();

                                for (int index2 = index1 + expanse - 1; index2 > index1; --index2) {
                                    SortItem moved = this.elements[index2];
                                    moved.setGroup(g);
                                    moved.key = key;
                                }

                                return false;
                            }

                            // entry was saved before this shift overwrites elements[index];
                            // arraycopy handles the overlapping ranges.
                            System.arraycopy(this.elements, index1, this.elements, index1 + 1, index - index1);
                            this.elements[index1] = entry;
                            if (cmp == 0) {
                                entry.key = candidate.key;
                                entry.setGroup(gi);
                                return true;
                            }

                            // The entry takes a group number between the candidate's group and the
                            // greater group g.
                            entry.setGroupBetween(gi, g);
                            return false;
                        }

                        g = gi;
                    }
                }

                // Every entry in the run is greater, so the entry or block goes to groupStart.
                if (expanse > 1) {
                    ArrayRotator.rotate(this.elements, groupStart, index - groupStart, expanse);
                    // At the array start there is no earlier group to fit between, so only
                    // setGroupAfter(g) is used.
                    if (groupStart > 0) {
                        entry.setGroupBetween(this.elements[groupStart - 1].getGroup(), g);
                    } else {
                        entry.setGroupAfter(g);
                    }

                    g = entry.getGroup();

                    for (int index1 = groupStart + expanse - 1; index1 > groupStart; --index1) {
                        SortItem moved = this.elements[index1];
                        moved.setGroup(g);
                        moved.key = key;
                    }

                    return false;
                } else {
                    System.arraycopy(this.elements, groupStart, this.elements, groupStart + 1, index - groupStart);
                    this.elements[groupStart] = entry;
                    if (groupStart > 0) {
                        entry.setGroupBetween(this.elements[groupStart - 1].getGroup(), g);
                    } else {
                        entry.setGroupAfter(g);
                    }

                    return false;
                }
            }
        }
    }

    boolean insertAll(SortableList list) {
        // Treats the whole array as one run from 0, so the first element takes the index ==
        // groupStart path. Returns true if any element compared equal to an earlier one.
        boolean changed = false;

        for (int index = 0; index < this.elements.length; ++index) {
            if (this.insertElement(list.getItem(index), index, 1, 0)) {
                changed = true;
            }
        }

        return changed;
    }

    // Sorts each run of elements that share a group.
    boolean sortAll(SortableList list) {
        // elements must be non-empty, since elements[0] is read first.
        boolean changed = false;
        int groupStart = 0;
        int g = this.elements[0].getGroup();
        // True while the current run has seen only its first entry. That entry is inserted lazily,
        // once a second member shows up.
        boolean singleElement = true;

        for (int index = 1; index < this.elements.length; ++index) {
            if (this.elements[index].getGroup() != g) {
                // A run that stayed single-entry is not sorted. It is only checked against the
                // previous entry's group and possibly unflagged.
                if (singleElement) {
                    SortItem entry = this.elements[groupStart];
                    if (groupStart > 0) {
                        g = entry.getGroup();
                        // If the entry before it now has the same group number, a fresh number
                        // after it keeps the runs apart.
                        if (g == this.elements[groupStart - 1].getGroup()) {
                            entry.setGroupAfter(g);
                        }
                    }

                    if (entry.isFlagged() && list.isClearable(groupStart)) {
                        entry.clearFlag();
                    }
                } else {
                    // The run just closed had several entries and was already sorted as they
                    // arrived.
                    singleElement = true;
                }

                groupStart = index;
                g = this.elements[index].getGroup();
            } else {
                if (singleElement) {
                    // When a second member is found, the first one is inserted first so that its
                    // key is assigned before the comparison.
                    this.insertElement(list.getItem(groupStart), groupStart, 1, groupStart);
                    singleElement = false;
                }

                if (this.insertElement(list.getItem(index), index, 1, groupStart)) {
                    changed = true;
                }
            }
        }

        // The last run is closed after the loop, with the same single-entry handling.
        if (singleElement) {
            SortItem entry = this.elements[groupStart];
            if (groupStart > 0) {
                g = entry.getGroup();
                if (g == this.elements[groupStart - 1].getGroup()) {
                    entry.setGroupAfter(g);
                }
            }

            if (entry.isFlagged() && list.isClearable(groupStart)) {
                entry.clearFlag();
            }
        }

        return changed;
    }
}
