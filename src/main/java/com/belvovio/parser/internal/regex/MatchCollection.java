/*
 * Ordered list of Match objects filled through the package-private add. get follows ArrayList
 * rules and throws IndexOutOfBoundsException for an index outside 0 to getCount minus one.
 */
package com.belvovio.parser.internal.regex;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchCollection implements Iterable<Match>
{
    private ArrayList<Match> matches = new ArrayList<Match>();

    void add (Match match)
    {
        matches.add(match);
    }

    public int getCount ()
    {
        return matches.size();
    }

    public Match get(int i) {
        return matches.get(i);
    }

    @Override
    public Iterator<Match> iterator() {
        return matches.iterator();
    }
}
