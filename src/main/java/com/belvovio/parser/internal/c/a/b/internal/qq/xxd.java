/*
 * Helpers over lists of vv clusters and llq candidates. Index arrays are built from each cluster's
 * b value and then filtered through the sl and sr checks. Averages and a folded score of cluster
 * fields fill a candidate's box, angle and scores in one call. Candidates can later be scaled by
 * an integer factor. One more helper returns the mean and deviation of a bitmap histogram taken
 * inside a quad.
 */
package com.belvovio.parser.internal.c.a.b.internal.qq;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.jjd;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.nn;
import com.belvovio.parser.internal.barcode.core.ggt;
import com.belvovio.parser.internal.barcode.core.uu;
import com.belvovio.parser.internal.text.sst.lld;
import com.belvovio.parser.internal.c.a.b.internal.yyt.ww;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class xxd {
    /**
     * Arrays match only with equal length and element-wise Objects.equals, so null entries in the
     * same position count as equal.
     */
    public static boolean a(Integer[] a, Integer[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!Objects.equals(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    public static Integer[] a(List<vv> list) {
        Integer[] indices = new Integer[list.size()];
        for (int i = 0; i < list.size(); i++) {
            indices[i] = list.get(i).b;
        }
        return indices;
    }

    /**
     * Only interior positions are tested, never the first or last. For [5,7,9] only 7 is checked,
     * and arrays shorter than 3 have no interior and give false.
     */
    public static boolean a(Integer[] list, ww<Integer, Integer> sl, ww<Integer, Integer> sr) {
        if (list.length < 3) {
            return false;
        }

        for (int i = 1; i < list.length - 1; i++) {
            if (sl != null && sl.e(list[i])) {
                return true;
            }
            if (sr != null && sr.e(list[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both ends are always kept, and an interior entry is dropped when sl.e or sr.e is true for
     * it; a null sl or sr is ignored. If sl.e(7) is true, [5,7,9] becomes [5,9].
     */
    public static Integer[] b(Integer[] list, ww<Integer, Integer> sl, ww<Integer, Integer> sr) {
        if (list.length < 3) {
            return com.belvovio.parser.internal.c.a.b.internal.zzz.tt.c(uu.a((Object) list).deepClone(),
                    Integer[].class);
        }

        List<Integer> lst = new ArrayList<Integer>();
        lst.add(list[0]);
        for (int i = 1; i < list.length - 1; i++) {
            if ((sl == null || !sl.e(list[i])) && (sr == null || !sr.e(list[i]))) {
                lst.add(list[i]);
            }
        }
        lst.add(list[list.length - 1]);

        return lst.toArray(new Integer[0]);
    }

    /**
     * The result has one more slot than the list, and punch fills the last slot when reverse is
     * set, otherwise the first. With b values [3,4] and punch 9: reverse gives [3,4,9], otherwise
     * [9,3,4].
     */
    public static Integer[] a(List<vv> list, boolean reverse, int punch) {
        Integer[] indices = new Integer[list.size() + 1];
        if (reverse) {
            for (int i = 0; i < list.size(); i++) {
                indices[i] = list.get(i).b;
            }
            indices[indices.length - 1] = punch;
        } else {
            for (int i = 0; i < list.size(); i++) {
                indices[i + 1] = list.get(i).b;
            }
            indices[0] = punch;
        }
        return indices;
    }

    /**
     * An empty list gives null; otherwise the box spans from the first cluster's k to the last
     * cluster's l.
     */
    public static com.belvovio.parser.internal.c.a.b.internal.rr.lld b(List<vv> list) {
        if (list.size() <= 0) {
            return null;
        }
        return ss.a(list.get(0).k, list.get(list.size() - 1).l);
    }

    /**
     * A null box gives angle 0; otherwise it is the angle of the edge from corner a to corner b.
     */
    public static double a(com.belvovio.parser.internal.c.a.b.internal.rr.lld box) {
        if (null == box) {
            return 0;
        }
        return a(box.a.d(), box.b.d());
    }

    /**
     * Sums in double and divides by the count; an empty list returns 0 before any division.
     */
    public static float c(List<vv> list) {
        double total = 0;
        if (list.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            total = total + list.get(i).c;
        }
        return (float) (total / list.size());
    }

    public static float d(List<vv> list) {
        double total = 0;
        if (list.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            total = total + list.get(i).e.size();
        }
        return (float) (total / list.size());
    }

    public static float e(List<vv> list) {
        double total = 0;
        if (list.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            total = total + list.get(i).i;
        }
        return (float) (total / list.size());
    }

    /**
     * Folds ggt.b over every c, seeded with the first element's c, so the first element also meets
     * itself.
     */
    public static float f(List<vv> list) {
        float score = 0;
        if (list.size() <= 0) {
            return 0;
        }
        score = list.get(0).c;
        for (int i = 0; i < list.size(); i++) {
            score = ggt.b(list.get(i).c, score);
        }
        return score;
    }

    /**
     * Order matters: c is derived from the box that the line before stores in d.
     */
    public static void a(llq candidate, List<vv> clusters) {
        candidate.d = b(clusters);
        candidate.c = a(candidate.d);
        candidate.h = c(clusters);
        candidate.i = f(clusters);
        candidate.j = e(clusters);
    }

    // angle between the horizontal through origin and the line to target
    protected static double a(lld origin, lld target) {
        // The reference point lies 100 units along the b axis from the origin, giving the
        // horizontal to measure from.
        lld reference = new lld(origin.b() + 100, origin.c());
        boolean side = nn.f(origin, reference, target);
        double angle = nn.b(origin, reference, target);
        // Angles above PI/36 on the side where nn.f is false are mirrored: PI/2 becomes 3PI/2.
        // Angles of PI/36 or less are kept whatever the side.
        if (Math.PI / 36 < angle && !side) {
            angle = Math.PI * 2 - angle;
        }
        return angle;
    }

    public static int a(llq candidate) {
        return com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(
                com.belvovio.parser.internal.c.a.b.internal.ccq.yy.a(candidate.e), 10);
    }

    public static void a(List<llq> candidates, int m) {
        for (int i = 0; i < candidates.size(); i++) {
            a(candidates.get(i), m);
        }
    }

    public static void a(llq candidate, int m) {
        // j is multiplied by m. Each of the four corners of d is scaled by m with zero offset and
        // handed through d(...) to that corner.
        candidate.j = candidate.j * m;
        a(candidate.d.a.d(), m, 0, 0).d(candidate.d.a);
        a(candidate.d.b.d(), m, 0, 0).d(candidate.d.b);
        a(candidate.d.c.d(), m, 0, 0).d(candidate.d.c);
        a(candidate.d.d.d(), m, 0, 0).d(candidate.d.d);
    }

    public static lld a(lld p0, int m, int tx, int ty) {
        // Scaling comes before translation: (3,4) with m=2, tx=1, ty=0 gives (7,8).
        return new lld(p0.b() * m + tx, p0.c() * m + ty);
    }

    public static com.belvovio.parser.internal.c.a.b.internal.hhe.qq<Double, Double> a(
            com.belvovio.parser.internal.c.a.b.internal.rr.lld quad,
            com.belvovio.parser.internal.c.a.b.internal.eee.tt bitmap) {
        // The returned pair holds the histogram mean first and the deviation around that mean
        // second.
        int[] histogram = jjd.a(bitmap, quad);
        double mean = jjd.a(histogram);
        double dev = jjd.a(histogram, mean);
        return new com.belvovio.parser.internal.c.a.b.internal.hhe.qq<Double, Double>(mean, dev);
    }
}
