/*
 * Exposes the capture groups of one Match by reading the java.util.regex.Matcher that the Match
 * holds. The count is read from the Matcher on every call. The Group2 list is built on first use
 * by get, getSyncRoot, copyTo or iterator, and is then cached, so later advancing the shared
 * Matcher leaves already built groups unchanged. Labels come from the name list that Match parses
 * from its pattern.
 */
package com.belvovio.parser.internal.regex;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.Array;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.ICollection;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.IEnumerable;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.IEnumerator;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.generic.List;

import java.util.regex.Matcher;

    public class GroupCollection implements ICollection, IEnumerable
    {
        private List<String> groupNames;
        private Match match;
        private Matcher matcher;
        private List<Group2> groups;

        GroupCollection (Match match, List<String> groupNames)
        {
            this.match = match;
            this.groupNames = groupNames;
            matcher = Match.getMatcher (this.match);
        }

        public Group2 get (int i)
        {
            // Valid indexes run from 0 to groupCount inclusive; any other index, including a
            // negative one, returns the shared empty group instead of throwing.
            if (i < getCount () && i >= 0)
            {
                return getGroups ().get (i);
            }
            return Group2.empty;
        }

        private void populateGroups ()
        {
            int count = getCount ();
            groups = new List<Group2> (count);
            for (int i = 0; i < count; i++)
            {
                String value = null;
                // After a failed find, value stays null for every slot, so every entry becomes
                // Group2.empty.
                if (match.isSuccess ())
                {
                    value = matcher.group (i);
                }

                // Matcher.group returns null for a group that took no part in the match, so such
                // groups also become the empty sentinel.
                if (value == null)
                {
                    groups.add (Group2.empty);
                }
                else if (i >= this.groupNames.size ())
                {
                    // The parsed name list holds only the whole pattern plus the top-level groups,
                    // so indexes past its end get an empty label.
                    groups.add (new Group2(value, "", true));
                }
                else
                {
                    String s1 = matcher.group (0);
                    String s2 = this.groupNames.get(i);

                    groups.add (new Group2(value, s1, s2, true, i));
                }
            }
        }

        private List<Group2> getGroups ()
        {
            if (groups == null)
            {
                populateGroups ();
            }
            return groups;
        }

        public int getCount ()
        {
            // Adds one for group 0, the whole match; for the pattern (a)(b) this gives 3.
            return matcher.groupCount () + 1;
        }

        @Override
        public int size() {
            return getCount();
        }

        @Override
        public boolean isSynchronized ()
        {
            return false;
        }

        @Override
        public Object getSyncRoot ()
        {
            return getGroups ();
        }

        @Override
        public void copyTo (Array array, int index)
        {
            getGroups ().copyTo (array, index);
        }

        @Override
        public IEnumerator iterator ()
        {

            return getGroups ().iterator ();
        }
    }
