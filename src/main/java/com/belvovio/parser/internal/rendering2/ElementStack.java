/*
 * Keeps an ordered list of layout entries, oldest first, and offers lookups, merges and trimming
 * over it. Lookups match an entry by identity of its key, and findElement first drops entries
 * flagged removed, so later index-based work sees a pruned list. Scope markers act as boundaries:
 * indexOfScope, indexOfBoundary, removeStale and addMatchingHeaders all read the entry state's
 * isScopeMarker and the entry's isClosed flag. removeUntil pops entries from the top down to a
 * given key, handing mergeable ones to a LayoutContainer before discarding them.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementStack implements Iterable<LayoutEntry>
{
    private ArrayList<LayoutEntry> elements;
    
    ElementStack() {
        this.elements = new ArrayList<LayoutEntry>();
    }
    
    @Override
    public final Iterator<LayoutEntry> iterator() {
        return this.elements.iterator();
    }
    
    /**
     * Builds a new list of the non-null entries that are neither removed nor detached, in their
     * original order. A null input yields null rather than an empty list.
     */
    static Iterable<LayoutEntry> copyValidElements(final Iterable<LayoutEntry> iterable) {
        if (iterable == null) {
            return null;
        }
        final ArrayList<LayoutEntry> list = new ArrayList<LayoutEntry>();
        for (final LayoutEntry layoutEntry : iterable) {
            final LayoutEntry layoutEntry2;
            if ((layoutEntry2 = layoutEntry) == null || layoutEntry2.isRemoved() || layoutEntry2.isDetached()) {
                continue;
            }
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(list, layoutEntry2);
        }
        return list;
    }
    
    /**
     * Matching is by reference on the key, so an equal but distinct key object is not found. A
     * null key returns null without pruning.
     */
    final LayoutEntry findElement(final Object o) {
        if (o == null) {
            return null;
        }
        this.removeInvalid();
        for (final LayoutEntry layoutEntry : this.elements) {
            if (o == layoutEntry.getKey()) {
                return layoutEntry;
            }
        }
        return null;
    }
    
    final int getCount() {
        return this.elements.size();
    }
    
    /**
     * Only the first entry for a key is stored. When the key is already present, the new entry is
     * not added; its properties are merged into the stored entry instead, and only when both
     * report canMerge. A null entry is ignored.
     */
    final void addElement(final LayoutEntry layoutEntry) throws Exception {
        if (layoutEntry == null) {
            return;
        }
        final LayoutEntry findElement;
        LayoutEntry layoutEntry2;
        if ((findElement = this.findElement(layoutEntry.getKey())) == null) {
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(this.elements, layoutEntry);
            layoutEntry2 = layoutEntry;
        }
        else {
            layoutEntry2 = findElement;
        }
        final LayoutEntry layoutEntry3 = layoutEntry2;
        final Object[] array = new Object[2];
        array[0] = layoutEntry;
        array[1] = ((layoutEntry2 != layoutEntry) ? " again" : "");
        final Object[] s = array;
        if (layoutEntry2 != layoutEntry && layoutEntry.canMerge() && layoutEntry3.canMerge()) {
            layoutEntry3.getProperties().merge(layoutEntry.getProperties());
        }
    }
    
    final void closeMatching(final LayoutEntry layoutEntry) {
        if (layoutEntry == null) {
            return;
        }
        // n works as a sticky flag: once one entry's state is the same object as the given
        // entry's, every later entry is invalidated too. For [A, B, C] where B shares the state, B
        // and C are invalidated and A is left alone.
        int n = 0;
        for (final LayoutEntry layoutEntry2 : this.elements) {
            n |= ((layoutEntry2.getState() == layoutEntry.getState()) ? 1 : 0);
            if (n != 0) {
                layoutEntry2.invalidate();
            }
        }
    }
    
    /**
     * Returns false and changes nothing when the key is absent. Otherwise it removes entries from
     * the top of the stack down to and including the first one from the top whose key is o. For
     * [A, B, C] and B's key, C then B are removed and A remains.
     */
    final boolean removeUntil(final Object o, final LayoutContainer layoutContainer) throws Exception {
        LayoutEntry layoutEntry;
        final int n;
        if ((n = (((layoutEntry = this.findElement(o)) != null) ? 1 : 0)) == 0) {
            return false;
        }
        for (int i = this.elements.size() - 1; i >= 0; --i) {
            final LayoutEntry layoutEntry2;
            // Pinned or unmergeable entries are discarded without being passed to the container.
            if (!(layoutEntry2 = this.elementAt(i)).isPinned() && layoutEntry2.canMerge()) {
                layoutContainer.layoutEntry(layoutEntry2, true, true);
            }
            layoutEntry2.invalidate();
            if (layoutEntry2.isClosed()) {
                layoutEntry2.getState().setLevel(3);
            }
            final Object[] array = new Object[1];
            array[0] = layoutEntry2;
            final Object[] s = array;
            this.elements.remove(i);
            if (layoutEntry2.getKey() == o) {
                break;
            }
        }
        return true;
    }
    
    /**
     * Removes only the first entry whose key is o. The return right after remove matters, because
     * continuing the for-each after changing the list would make the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    final void removeElement(final Object o) {
        int n = 0;
        for (final LayoutEntry layoutEntry : this.elements) {
            if (o == layoutEntry.getKey()) {
                final Object[] array = new Object[1];
                array[0] = layoutEntry;
                final Object[] s = array;
                this.elements.remove(n);
                return;
            }
            ++n;
        }
    }
    
    private void removeInvalid() {
        // Walking from the end means remove(i) only shifts indices that were already visited.
        for (int i = this.elements.size() - 1; i >= 0; --i) {
            final LayoutEntry layoutEntry;
            if ((layoutEntry = this.elementAt(i)).isRemoved()) {
                final Object[] array = new Object[1];
                array[0] = layoutEntry;
                final Object[] s = array;
                this.elements.remove(i);
            }
        }
    }
    
    final LayoutEntry elementAt(final int i) {
        return this.elements.get(i);
    }
    
    /**
     * Keeps only scope markers that are not closed, and returns how many entries were dropped.
     */
    final int removeStale() {
        int n = 0;
        for (int i = this.elements.size() - 1; i >= 0; --i) {
            final LayoutEntry layoutEntry;
            if (!(layoutEntry = this.elementAt(i)).getState().isScopeMarker() || layoutEntry.isClosed()) {
                this.elements.remove(i);
                ++n;
            }
        }
        return n;
    }
    
    final boolean containsScope() {
        return (this.indexOfScope((ScopeInfo)null) != -1) ? true : false;
    }
    
    /**
     * Scans from the bottom. A closed scope marker met before the wanted one ends the search with
     * -1. A null argument matches the first open scope marker; otherwise a marker matches when its
     * state's scope object for 1024 is the identical ScopeInfo. Returns -1 when nothing matches.
     */
    final int indexOfScope(final ScopeInfo scopeInfo) {
        int i = 0;
        while (i < this.elements.size()) {
            final LayoutEntry layoutEntry;
            if ((layoutEntry = this.elementAt(i)).getState().isScopeMarker()) {
                if (layoutEntry.isClosed()) {
                    i = -1;
                    break;
                }
                if (scopeInfo == null) {
                    break;
                }
                final ScopeInfo scopeInfo2;
                if ((scopeInfo2 = (ScopeInfo)layoutEntry.getState().getScope(1024)) == scopeInfo) {
                    break;
                }
            }
            ++i;
        }
        return (i >= this.elements.size()) ? -1 : i;
    }
    
    /**
     * Returns the index of the first scope marker that is closed, or -1.
     */
    final int indexOfBoundary() {
        int i = 0;
        while (i < this.elements.size()) {
            final LayoutEntry layoutEntry;
            if ((layoutEntry = this.elementAt(i)).getState().isScopeMarker() && layoutEntry.isClosed()) {
                break;
            }
            ++i;
        }
        return (i >= this.elements.size()) ? -1 : i;
    }
    
    /**
     * Compares the stacks position by position up to this stack's first closed entry. At each
     * index the other stack needs an entry that is not removed, not closed, can merge and has the
     * same bounds. The match also fails if the other stack still holds an unclosed entry at the
     * stopping index.
     */
    final boolean matchesElements(final ElementStack elementStack) throws Exception {
        int i = 0;
        while (i < this.elements.size()) {
            final LayoutEntry layoutEntry;
            if ((layoutEntry = this.elementAt(i)).isClosed()) {
                break;
            }
            if (i >= elementStack.elements.size()) {
                return false;
            }
            final LayoutEntry elementAt;
            if ((elementAt = elementStack.elementAt(i)).isRemoved()) {
                return false;
            }
            if (elementAt.isClosed()) {
                return false;
            }
            if (layoutEntry.canMerge()) {
                elementAt.canMerge();
            }
            if (!elementAt.canMerge()) {
                return false;
            }
            final boolean b;
            if (!(b = layoutEntry.getBounds(false).sameAs(elementAt.getBounds(false)))) {
                return false;
            }
            ++i;
        }
        final boolean b2 = i < elementStack.elements.size() && !elementStack.elementAt(i).isClosed();
        return !b2;
    }
    
    /**
     * Appends, in order, the entries of the other stack that are closed and not removed.
     */
    final void addAllLive(final ElementStack elementStack) {
        for (final LayoutEntry layoutEntry : elementStack) {
            final LayoutEntry layoutEntry2;
            if (!(layoutEntry2 = layoutEntry).isRemoved() && layoutEntry2.isClosed()) {
                com.belvovio.parser.internal.chart.render.internal.ListHelper.add(this.elements, layoutEntry2);
            }
        }
    }
    
    /**
     * Does nothing when scopeInfo is null or invalid. Otherwise it copies entries from the other
     * stack whose scope has the same isHeader value as scopeInfo, skipping removed entries and
     * stopping at the first closed one.
     */
    final void addMatchingHeaders(final ElementStack elementStack, final ScopeInfo scopeInfo) {
        if (scopeInfo == null || !scopeInfo.isValid()) {
            return;
        }
        for (final LayoutEntry layoutEntry : elementStack) {
            final LayoutEntry layoutEntry2;
            if ((layoutEntry2 = layoutEntry).isRemoved()) {
                continue;
            }
            if (layoutEntry2.isClosed()) {
                break;
            }
            final ScopeInfo scopeInfo2;
            if ((scopeInfo2 = (ScopeInfo)layoutEntry2.getState().getScope(1024)).isHeader() != scopeInfo.isHeader()) {
                continue;
            }
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(this.elements, layoutEntry2);
        }
    }
    
    final void clear() {
        this.elements.clear();
    }
}
