/*
 * Orders line results for reading by the angle of each result's line. The first helper sorts each
 * result into a flat group or a steep group. It uses the angle that ggt.a derives from the segment
 * between the result's h and i points. b sorts the flat group with qq, which compares c() first,
 * and the steep group with ww, which compares b() first, then joins them. The quad-based overload
 * instead picks one comparator for the whole list, from the angle through the quad's edge
 * midpoints.
 */
package com.belvovio.parser.internal.c.a.b.internal.qq;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.ppd;
import com.belvovio.parser.internal.barcode.core.eee;
import com.belvovio.parser.internal.barcode.core.ggt;
import com.belvovio.parser.internal.text.sst.lld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class xx {
    // splits results into lines with an angle up to PI/4 and steeper ones
    protected static List<bb>[] a(List<bb> results) {

        // Raw ArrayList is used because Java cannot create a generic array; index 0 collects flat
        // lines and index 1 steep ones.
        ArrayList[] lists = new ArrayList[]{
                new ArrayList<bb>(),
                new ArrayList<bb>()
        };
        for (int i = 0; i < results.size(); i++) {
            bb ref = results.get(i);
            double angle = ggt.a(new ppd(ref.h, ref.i).b());
            // A line at exactly PI/4 counts as flat and lands in the first group.
            if (angle <= Math.PI / 4) {
                lists[0].add(ref);
            } else {
                lists[1].add(ref);
            }
        }

        return lists;
    }

    public static List<bb> b(List<bb> results) {
        List<bb> sorted = new ArrayList<bb>(results.size());

        List<bb>[] lists = a(results);

        // lines organized by Y coordinate
        Collections.sort(lists[0], new qq());

        // lines organized by X coordinate
        Collections.sort(lists[1], new ww());

        // merge lists into single one
        sorted.addAll(lists[0]);
        // All flat results come before all steep ones, so the two groups are never interleaved by
        // position.
        sorted.addAll(lists[1]);
        return sorted;
    }

    public static List<bb> a(List<bb> results, com.belvovio.parser.internal.c.a.b.internal.rr.lld quad) {
        List<bb> sorted = new ArrayList<bb>(results.size());
        sorted.addAll(results);

        // p0 is the midpoint of corners a and d, and p1 of corners b and c. For a=(0,0), d=(0,10),
        // b=(20,0), c=(20,10) this gives p0=(0,5) and p1=(20,5), a horizontal segment.
        lld p0 = new lld(
                (quad.a.b() + quad.d.b()) / 2,
                (quad.a.c() + quad.d.c()) / 2);
        lld p1 = new lld(
                (quad.b.b() + quad.c.b()) / 2,
                (quad.b.c() + quad.c.c()) / 2);
        double angle = ggt.a(new ppd(p0, p1).b());

        // Unlike b, every result here is sorted with the same comparator, chosen once from the
        // quad.
        if (angle <= Math.PI / 4) {
            Collections.sort(sorted, new qq());
        } else {
            Collections.sort(sorted, new ww());
        }

        return sorted;
    }

    protected static class ww implements Comparator {
        /**
         * Returns -1, 0 or 1 by exact comparison of b() and then c(), with no tolerance, so nearly
         * equal coordinates still order strictly.
         */
        private static int a(lld p0, lld p1) {
            int c = 0;
            if (p0.b() < p1.b()) {
                c = -1;
            } else if (p0.b() > p1.b()) {
                c = 1;
            } else if (p0.c() < p1.c()) {
                c = -1;
            } else if (p0.c() > p1.c()) {
                c = 1;
            }
            return c;
        }

        public int a(bb lhs, bb rhs) {
            // Results are ordered by point k; only a tie falls through to h, then i, and finally
            // eee.a on the b fields.
            int c = a(lhs.k.d(), rhs.k.d());
            if (0 == c) {
                c = a(lhs.h.d(), rhs.h.d());
                if (0 == c) {
                    c = a(lhs.i.d(), rhs.i.d());
                }
                if (0 == c) {
                    c = eee.a(lhs.b, rhs.b);
                }
            }
            return c;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // Elements are cast to bb, so a list holding anything else throws ClassCastException
            // while sorting.
            return a((bb) lhs, (bb) rhs);
        }
    }

    protected static class qq implements Comparator {
        /**
         * Same scheme as ww, but c() decides first and b() only breaks ties.
         */
        private static int a(lld p0, lld p1) {
            int c = 0;
            if (p0.c() < p1.c()) {
                c = -1;
            } else if (p0.c() > p1.c()) {
                c = 1;
            } else if (p0.b() < p1.b()) {
                c = -1;
            } else if (p0.b() > p1.b()) {
                c = 1;
            }
            return c;
        }

        public int a(bb lhs, bb rhs) {
            int c = a(lhs.k.d(), rhs.k.d());
            if (0 == c) {
                c = a(lhs.h.d(), rhs.h.d());
                if (0 == c) {
                    c = a(lhs.i.d(), rhs.i.d());
                }
                if (0 == c) {
                    c = eee.a(lhs.b, rhs.b);
                }
            }
            return c;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return a((bb) lhs, (bb) rhs);
        }
    }
}
