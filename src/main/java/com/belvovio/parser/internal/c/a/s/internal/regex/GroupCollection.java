/*
 * Presents the capturing groups of a RegexMatch as an indexed, enumerable collection read from
 * that match's java.util.regex.Matcher. Group objects are built on the first call that needs them
 * (getGroup, iterator, getSyncRoot or copyTo) and are then cached, so they hold the matcher's
 * state at that moment. getCount and size ask the matcher again on each call.
 */
package com.belvovio.parser.internal.c.a.s.internal.regex;

import com.belvovio.parser.internal.bundled.runtime.core.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.runtime.core.Collections.ICollection;
import com.belvovio.parser.internal.bundled.runtime.core.Collections.IEnumerable;
import com.belvovio.parser.internal.bundled.runtime.core.Collections.IEnumerator;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.ArrayHelper2;

import java.util.regex.Matcher;

public class GroupCollection implements ICollection, IEnumerable {
    private List<String> groupNames;
    private RegexMatch match;
    private List<Group2> groups;
    private Matcher matcher;

    GroupCollection(RegexMatch match, List<String> groupNames) {
        this.match = match;
        this.groupNames = groupNames;
        this.matcher = RegexMatch.getMatcher(this.match);
    }

    public Group2 getGroup(int indexInput) {
        // An index below zero, or at or past the count, returns the shared Group2.EMPTY instead of
        // throwing; with "(a)(b)" the count is 3, so getGroup(3) gives EMPTY.
        if (indexInput < this.getCount() && indexInput >= 0) {
            return getGroups().get(indexInput);
        }
        return Group2.EMPTY;
    }

    private void fillGroups() {
        int countInput = getCount();

        groups = new List<Group2>(countInput);
        for (int i = 0; i < countInput; ++i) {
            String val = null;
            // Matcher.group throws IllegalStateException after a failed find, so a failed match
            // leaves val null and fills every slot with EMPTY; a group that took no part in a
            // match also yields null.
            if (match.isSuccess())
                val = matcher.group(i);
            if (val == null) {
                groups.add(Group2.EMPTY);
            } else {
                if (i >= groupNames.size()) {
                    Group2 newGroup = new Group2(val, "", true);
                    groups.add(newGroup);
                } else {
                    // Indexes covered by the parsed name list get the whole-match text as the name
                    // argument, the list entry as the input argument, and i as the index.
                    String name = matcher.group(0);
                    String data = groupNames.get(i);
                    Group2 newGroup = new Group2(val, name, data, true, i);
                    groups.add(newGroup);
                }
            }
        }
    }

    private List<Group2> getGroups() {
        if (this.groups == null) {
            fillGroups();
        }
        return groups;
    }

    //IEnumerable
    @Override
    public IEnumerator iterator() {
        return this.getGroups().iterator();
    }

    public int getCount() {
        // groupCount leaves out group zero, the whole match, so "(a)(b)" counts 3.
        return this.matcher.groupCount() + 1;
    }

    @Override
    public int size() {
        return this.getCount();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return getGroups();
    }

    @Override
    public void copyTo(ArrayHelper2 array, int index) {
        this.getGroups().copyTo(array, index);
    }
}
