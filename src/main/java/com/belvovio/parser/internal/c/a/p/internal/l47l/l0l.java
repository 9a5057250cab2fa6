/*
 * Lays out and draws a block whose model comes from l2y() and whose columns, reached through the
 * lb returned by l2h(), get widths before the content is laid out. The layout pass lI(l2k, int)
 * sizes the block, seeds column widths in l3j, may redistribute them in the private lf(l2k, int)
 * under a per-thread guard, lays the content out through an lv kept in l0if_4, and returns the
 * resulting l0v items. The draw pass lI(l4v, l2k) reuses that l0if_4, the leading amount l2p_2,
 * the minimum top l2u and the edge flags and spacings gathered by the l1u callbacks, and builds
 * its style ly_4 through lI(l42h.lf). The draw pass dereferences l0if_4, so a layout pass must
 * come first on each instance, and l3t clears the edge state at the end of both passes.
 */
package com.belvovio.parser.internal.c.a.p.internal.l47l;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.l0v;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.l1p;
import com.belvovio.parser.internal.c.a.p.internal.l44l.l1v;
import com.belvovio.parser.internal.c.a.p.internal.l44n.l0j;
import com.belvovio.parser.internal.c.a.p.internal.l44n.l0u;
import com.belvovio.parser.internal.c.a.p.internal.l44n.l0y;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l0h;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l0p;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l1j;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l1n;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l1u;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l2k;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l2p;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l2u;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l2v;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l3h;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l3if;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l3t;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l3v;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l4h;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l4t;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l4u;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l4v;
import com.belvovio.parser.internal.c.a.p.internal.layout4.l5l;
import com.belvovio.parser.internal.c.a.p.internal.graphics.l13h;
import com.belvovio.parser.internal.c.a.p.internal.graphics.l2l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10u;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5f;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l8t;

import java.util.Iterator;

/**
 * Reads and writes fields it does not declare (lj_3, l0n, l0k, l1f's siblings ld_3, lu_3, lb_3,
 * lt_3, l1h, lh_2), so they come from the l46h l0l base; the l1u callbacks lI, lf and lj taking an
 * l4u edge feed the per-pass edge state below.
 */
public class l0l extends com.belvovio.parser.internal.c.a.p.internal.l46h.l0l implements l1u {
    /**
     * Style for the draw pass: created lazily by lI(l42h.lf), filled during lI(l4v, l2k) and set
     * back to null at the end of that pass and by l1t, so each draw starts from a new style.
     */
    public com.belvovio.parser.internal.c.a.p.internal.l42h.lh ly_4;
    /**
     * Starts true and is reloaded from l2y().l8t() in lc; while it is false the layout pass widens
     * the block to l2h()'s width when that exceeds l0j().
     */
    private boolean l0t = true;
    /**
     * Set through lu(true) when the content layout returns no items; read through l2j().
     */
    private boolean l0v;
    /**
     * Cached result of l2h().lI(this), computed in the layout pass only while it is 0.0 and
     * cleared by l1t; lI(int, ly) returns it rounded through lb.lb(…, 14) for side 11.
     */
    private double l0l;
    /**
     * These four flags are set by lf and lj when an edge callback arrives with a null space,
     * handed to l5l in the draw pass when l10if() holds, and cleared together by l3t.
     */
    private boolean l0p;
    private boolean l0u;
    private boolean l0j;
    private boolean l0h_3;
    /**
     * Spacing recorded through lI(l4u, ld): l0y for the l4u.lI edge and l1k for any other; the
     * draw pass folds l2p_2 into l0y before passing both to l5l.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l48f.ld l0y;
    private com.belvovio.parser.internal.c.a.p.internal.l48f.ld l1k;

    public boolean l2j() {
        return l0v;
    }

    private void lu(boolean value) {
        l0v = value;
    }
    /**
     * Replaced with a fresh lb built from the model after each width assignment in l3j and lf(l2k,
     * int); every width query in this class goes through it via l2h().
     */
    private lb l2v;

    public lb l2h() {
        return l2v;
    }

    private void lI(lb value) {
        l2v = value;
    }

    /**
     * Builds the initial lb from the same model that is passed to the base constructor.
     */
    public l0l(com.belvovio.parser.internal.c.a.p.internal.l44l.l0t tableModel) {
        super(tableModel);
        lI(new lb(tableModel));
    }

    /**
     * Casts the inherited lj_3; a ClassCastException follows if it holds anything other than an
     * l44l.l0t.
     */
    public com.belvovio.parser.internal.c.a.p.internal.l44l.l0t l2y() {
        return (com.belvovio.parser.internal.c.a.p.internal.l44l.l0t) lj_3;
    }

    /**
     * Uses the model's own l4f() value unless it is 95, in which case lt.lI computes it from the
     * node; result and shift are one-element holders that lt.lI may fill and that the layout pass
     * reads back after the call.
     */
    public int lI(l1j node, com.belvovio.parser.internal.c.a.p.internal.l46h.lk[] result,
                  int[] shift) {
        int alignment = l2y().l4f();
        if (alignment == 95) {
            alignment = com.belvovio.parser.internal.c.a.p.internal.l46n.lt.lI(lv(), node, result,
                    shift);
        }
        return alignment;
    }

    /**
     * Reloads cached values from the model: l0n and l0k from l5p(), l1f and l2if as half of the
     * l10l() values when l10if() holds (integer division, so 5 gives 2) and zero otherwise, and
     * l0t from l8t().
     */
    @Override
    public void lc() {
        l0n = l2y().l5p().lu.lf(this);
        l0k = l2y().l5p().le.lf(this);
        if (l2y().l10if()) {
            l1f = l2y().l10l().lu().lk().lf(this) / 2;
            l2if = l2y().l10l().lt().lk().lf(this) / 2;
        } else {
            l1f = l2if = 0;
        }
        l0t = l2y().l8t();
    }

    /**
     * Clears the four edge flags and both stored spacings; it runs near the end of the layout pass
     * and again in the draw pass so that edge state from one pass does not carry into the next.
     */
    private void l3t() {
        l0p = false;
        l0u = false;
        l0j = false;
        l0h_3 = false;
        l0y = l1k = null;
    }

    /**
     * Maps l4u.lI to l6n() and l4u.lf to l6k(); any other edge, including null, yields null.
     */
    public l0y lI(l4u edge) {
        if (edge == l4u.lI) {
            return l6n();
        } else if (edge == l4u.lf) {
            return l6k();
        }
        return null;
    }

    public int l2n() {
        return l1f;
    }

    public int l2k() {
        return l2if;
    }

    public int l2f() {
        return l2u;
    }

    /**
     * Leading amount computed by context.lj at the start of layout; when positive it adds an l2v
     * item, and the draw pass merges it into l0y.
     */
    private int l2p_2;

    private int l2j;

    public int l3if() {
        return l2j;
    }

    public void lb(int value) {
        l2j = value;
    }

    private int l2h;

    public int l3l() {
        return l2h;
    }

    public void ld(int value) {
        l2h = value;
    }

    /**
     * Content layout helper, recreated in each layout pass and in lf(l2k, int) and reused by the
     * draw pass and by lI(int, ly); it stays null until the first layout.
     */
    private lv l0if_4;

    /**
     * Returns the items for this block in order, with optional l0p items first and last and an l2v
     * item for a positive leading amount; along the way it sizes the block, distributes column
     * widths, lays the content out, and reports the summed item size to the context through
     * context.lf(1, …).
     */
    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<l0v> lI(l2k layoutContext, int pageHeight) {
        com.belvovio.parser.internal.c.a.p.internal.l46n.lt context = lb(this).l1h();
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t encoded = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        com.belvovio.parser.internal.c.a.p.internal.l46h.lk box = null;
        // One-element arrays act as out-parameters for lI(node, result, shift); box is read back
        // from boxRef only after the call.
        com.belvovio.parser.internal.c.a.p.internal.l46h.lk[] boxRef = {box};
        int[] shift = {0};
        l2p_2 = context.lj(lI(context.lI(), boxRef, shift), shift[0]);
        box = boxRef[0];

        // Only a positive leading amount marks the box and reaches context.lf; the l2v item is
        // added when the width value is an l0u of exactly 100.0 (the && binds first) or when the
        // element reached through lh_2 has tag name UL or OL.
        if (l2p_2 > 0) {
            if (box != null) {
                box.l0t = true;
            }
            context.lf(l2p_2);
            l0j widthValue = ((com.belvovio.parser.internal.c.a.p.internal.l46h.lk) ((l1j) ld()).lv().lv()).l2j().lt(this);
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(widthValue, l0u.class) && ((l0u) widthValue).l0l() == 100.0
                    || "UL".equals(lh_2.lv().lv().l0f().lt().getTagName())
                    || "OL".equals(lh_2.lv().lv().l0f().lt().getTagName())) {
                encoded.addItem(new l2v(l2p_2, l6if(), true));
            }
        }

        // Stores the minimum top offset; the draw pass and lI(l42h.lf) never place content above
        // it.
        l2u = context.lt(0, 3);

        lh(layoutContext.l0f());
        // With an l4h value whose lb() is not 9 the width comes from its lk().lf(this); otherwise,
        // unless l8t() holds, ly.lI is applied first and then l6l() runs.
        if (l2y().l4h().lt(this).lb() != 9) {
            lv(l2y().l4h().lt(this).lk().lf(this));
        } else {
            if (!l2y().l8t()) {
                com.belvovio.parser.internal.c.a.p.internal.l46h.ly.lI(l2y().l0t().l0f())
                        .lI(this, l2y().lc());
            }
            l6l();
        }

        int width = l2h().lI((com.belvovio.parser.internal.c.a.p.internal.l43l.lb) this);
        // Skipped while l0t is true, so only blocks whose model gives l8t() false grow to the
        // width reported by l2h().
        if (!l0t && width > l0j()) {
            lv(width);
        }

        // When l5k() minus l7if() is less than the current width, ly.lI is called with that width
        // and the context's l0f().
        if (l5k() - l7if() < l0j()) {
            com.belvovio.parser.internal.c.a.p.internal.l46h.ly.lI(l2y().l0t().l0f())
                    .lI(this, l2y().l3t(),
                            l0j(), layoutContext.l0f(), l2y().lc());
        }

        com.belvovio.parser.internal.c.a.p.internal.l44l.l0t model = l2y();
        // l3j seeds column widths from the model's cells before any redistribution; both it and
        // the l0l caching are skipped when l8t() holds.
        if (!model.l8t()) {
            l3j();
        }

        if (!model.l8t() && l0l == 0.0) {
            l0l = l2h().lI(this);
        }
        // lf(encoded, pageHeight) runs only while l1h is false; when l10if() holds l1h is then set
        // true, so a later layout of this instance skips that call and passes false to lI(encoded,
        // …).
        if (!l1h) {
            lf(encoded, pageHeight);
        }
        if (l2y().l10if()) {
            lI(encoded, !l1h);
            l1h = true;
            lf(layoutContext);
        }

        // Column widths are redistributed for l8t() models, or when the l7h value is an l0u and
        // l3v finds at least one column whose l7n() is an l0u.
        if (model.l8t()
                || com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(l2y().l7h().lt(this), l0u.class) && l3v()) {
            lf(layoutContext, pageHeight);
        }

        // A fresh l0if_4 lays out the content in a child context that copies the width and
        // settings of layoutContext.
        l0if_4 = new lv(this);
        l2k inlineContext = new l2k(0, layoutContext);
        inlineContext.lt(layoutContext.l0f());
        inlineContext.lI(layoutContext);
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t inlined = l0if_4.lI(inlineContext, pageHeight);

        // Each laid-out l3t passes its l0y() to lI before the items are merged into encoded.
        l1p enumerator = new com.belvovio.parser.internal.c.a.p.internal.html.rendering.ly<>(inlined);
        while (enumerator.lf()) {
            lI(((l3t) enumerator.lj()).l0y());
        }

        lI(inlined, encoded);
        // With no content, l0v is set, a zero l2v item is added and lf(0) and lj(0) are called;
        // otherwise ld_3 and lu_3 are set and lb_3 is l0h.lf(inlined) minus lt_3.
        if (inlined.size() == 0) {
            lu(true);
            encoded.addItem(new l2v(0, lI(new l4t(this)), false));
            lf(0);
            lj(0);
        } else {
            ld_3 = true;
            lu_3 = true;
            lb_3 = l0h.lf(inlined) - lt_3;
        }

        // The width is raised to l2h()'s width when the l4h value's lb() is 9 or the current width
        // is smaller.
        if (l2y().l4h().lt(this).lb() == 9
                || l0j() < l2h().lI((com.belvovio.parser.internal.c.a.p.internal.l43l.lb) this)) {
            lc(l2h().lI((com.belvovio.parser.internal.c.a.p.internal.l43l.lb) this));
        }

        // Reports values from this block and from the child context back to layoutContext so the
        // caller sees the result of the inner layout.
        layoutContext.lf(l6h());
        layoutContext.lf(inlineContext.lc());
        layoutContext.lI(l6y());
        layoutContext.lI(inlineContext.lv());

        if (l2y().l10if()) {
            lf(encoded, true);
        }

        lj(encoded, pageHeight);
        // A leading l0p item goes in at index 0 only when layoutContext.lk() is false and the
        // computed position is not 9; the trailing one is appended whenever its own position is
        // not 9.
        if (!layoutContext.lk()) {
            int position = com.belvovio.parser.internal.c.a.p.internal.l49if.lI.lI(l2y().l5v(),
                    inlineContext.l2t());
            if (position != 9) {
                encoded.insertItem(0,
                        new l0p(new l3v(this, null), 0,
                                -l2p.lI, position, layoutContext));
            }
        }

        int position = com.belvovio.parser.internal.c.a.p.internal.l49if.lI.lI(l2y().l5t(),
                inlineContext.l2v());
        if (position != 9) {
            encoded.addItem(
                    new l0p(new l3v(this, null), 0, -l2p.lI, position,
                            layoutContext));
        }

        lf(true);

        l3t();
        // The size reported to the context is the sum computed by lf(items) over every item in
        // encoded, including the l0p and l2v items added above.
        context.lf(1, lf(encoded));

        // ly gets l0j() unless the l4h value has an lb() other than 9 and is not an l0u, in which
        // case its lk().lf(this) is used.
        int rnd = l0j();

        if ((l2y().l4h().lt(this).lb() != 9
                && !com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(l2y().l4h().lt(this), l0u.class))) {
            rnd = l2y().l4h().lt(this).lk().lf(this);
        }

        ly(rnd);

        l4t();

        return encoded;
    }

    /**
     * Columns are indexed from 1 to lI() inclusive; returns true at the first column whose l7n()
     * is an l0u, and false when there are none.
     */
    private boolean l3v() {
        lb list = l2h();
        for (int index = 1; index <= list.lI(); index++) {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(list.lI(index).l7n(), l0u.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the sizes of the items: l46h.l0t, l3h and l4h add lv().lf(), l2v adds l0v(), and
     * anything else adds nothing; the checks run in that order so each item counts once, for
     * example an l3h of 12 and an l2v of 5 give 17.
     */
    private int lf(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<l0v> items) {
        int offset = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                l0v item = (l0v) iterator.next();
                com.belvovio.parser.internal.c.a.p.internal.l46h.l0t table = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(item,
                        com.belvovio.parser.internal.c.a.p.internal.l46h.l0t.class);
                if (table != null) {
                    offset += table.lv().lf();
                    continue;
                }

                l3h box = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(item, l3h.class);
                if (box != null) {
                    offset += box.lv().lf();
                    continue;
                }

                l4h space = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(item, l4h.class);
                if (space != null) {
                    offset += space.lv().lf();
                    continue;
                }

                l2v align = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(item, l2v.class);
                if (align != null) {
                    offset += align.l0v();
                }
            }
        } finally {
            // The iterator is disposed when it is an l5f, also if a cast above throws.
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
        return offset;
    }

    /**
     * Assigns widths to the columns of l2h(): with the guard held it scales or fixes each column
     * against the available width, otherwise it only sums the columns' min and max widths and
     * reports them to layoutContext; it returns at once when there are no columns.
     */
    private void lf(l2k layoutContext, int pageHeight) {
        // Only the instance that holds the guard on this thread distributes the column widths
        l0l.lf guard = l3u();
        try {
            int boxCount = l2h().lI();
            if (boxCount == 0) {
                return;
            }

            // computed is true when the model gives its own width (lb() not 9); the available
            // width then comes from that value, otherwise from the context.
            boolean computed = l2y().l4h().lt(this).lb() != 9;
            int calculatedWidth = 0;
            if (computed) {
                calculatedWidth = l2y().l4h().lt(this).lk().lf(this);
            } else {
                calculatedWidth = layoutContext.l0f();
            }

            // The content is laid out once at the available width so that columns have measured
            // sizes before widths are assigned; l0if_4 is replaced by this layout.
            l0if_4 = new lv(this);

            l2k inlineContext = new l2k(0, layoutContext);
            inlineContext.lf(2048);
            inlineContext.lt(calculatedWidth);
            inlineContext.lI(layoutContext);

            l0if_4.lI(inlineContext, pageHeight);

            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t toProcess = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
            int renderSize = 0;
            // percentage records l2h().lj(this) and shouldApplySize whether l2h().lt(this) is
            // below 100; both are read only when a computed width is being scaled up.
            boolean percentage = l2h().lj(this);
            boolean shouldApplySize = l2h().lt(this) < 100;
            if (guard.lf()) {
                // Unless the model's le field is set, l2h() is first given the available width and
                // whether it is computed.
                if (!l2y().le) {
                    l2h().lI(this, calculatedWidth, computed);
                }

                int maxBoxWidth = l2h().lf(this);

                // If a computed width differs from l2h()'s max and l2h().lb is false, the max is
                // set to it and l2v rebuilt, ending this call without any per-column assignment.
                if (computed && !l2h().lb(this) && calculatedWidth != maxBoxWidth) {
                    l2h().lf(this, calculatedWidth);
                    lI(new lb(l2y()));
                    return;
                }

                int fixedWidth = l2h().lj(this, calculatedWidth);
                boolean hasRelativeExtent = l2h().ld(this);

                // When the available width exceeds the max plus the fixed part and some column has
                // relative extent, l2h().lt receives the available width.
                if (calculatedWidth > (maxBoxWidth + fixedWidth) && hasRelativeExtent) {
                    l2h().lt(this, calculatedWidth);
                }

                // What remains after l2h().lf(this) is the width split among the columns below.
                calculatedWidth -= l2h().lf(this);
                // When the fixed part equals the remaining width and l2h().lj holds, every column
                // is treated as a percentage, so each column's l7n() must be an l0u here because
                // widthValue is dereferenced.
                if (fixedWidth == calculatedWidth && l2h().lj(this)) {
                    com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t boxesToChange = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();

                    double percentage2 = 0.0;
                    int usedWidth = 0;
                    for (int index = 1; index <= boxCount; index++) {
                        com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box = l2h().lI(index);
                        l0u widthValue = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(box.l7n(), l0u.class);
                        int preferredWidth = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(
                                widthValue.l0l() / 100.0 * calculatedWidth, 14);
                        // A column whose l7k().lI() exceeds its share is pinned at that minimum
                        // and counted in usedWidth; for example 25% of 400 is 100, so a minimum of
                        // 120 pins it at 120; the rest are collected with their percentages
                        // summed.
                        if (box.l7k().lI() > preferredWidth) {
                            box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI((double) box.l7k().lI()));
                            usedWidth += box.l7k().lI();
                        } else {
                            boxesToChange.addItem(box);
                            percentage2 += widthValue.l0l();
                        }
                    }

                    // rate rescales the collected percentages to total 100: with 30 and 20 left
                    // rate is 2, so the 30% column gets 30 × 2 / 100 of what remains, 168 out of
                    // 280.
                    calculatedWidth -= usedWidth;
                    double rate = 100.0 / percentage2;
                    Iterator iterator = boxesToChange.iterator();
                    try {
                        while (iterator.hasNext()) {
                            com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box = (com.belvovio.parser.internal.c.a.p.internal.l44l.l0y) iterator.next();
                            l0u widthValue = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(box.l7n(), l0u.class);
                            int relWidth = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(
                                    widthValue.l0l() * rate / 100.0 * calculatedWidth, 14);
                            // A column whose minimum beats its rescaled share is pinned, its width
                            // and percentage are removed and rate is recomputed, so only later
                            // columns absorb the change while earlier ones keep their share.
                            if (box.l7k().lI() > relWidth) {
                                box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI((double) box.l7k().lI()));
                                calculatedWidth -= box.l7k().lI();
                                percentage2 -= widthValue.l0l();
                                rate = 100.0 / percentage2;
                            } else {
                                box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI((double) relWidth));
                            }
                        }
                    } finally {
                        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class)) {
                            ((l5f) iterator).dispose();
                        }
                    }
                } else {
                    for (int ind = 1; ind <= boxCount; ind++) {
                        com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box = l2h().lI(ind);
                        // Columns whose l7n() has dJ_() true and a non-zero lf(this) are left
                        // untouched and not queued.
                        if (box.l7n().dJ_() && box.l7n().lf(this) != 0) {
                            continue;
                        }

                        l0u widthValue = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(box.l7n(), l0u.class);
                        // For an l0u width the share is that percentage of the remaining width;
                        // l7k() can raise it: a larger minimum pins the column (when the fixed
                        // part fills the width and relative extent exists) or replaces the share
                        // with l7k().lf(), and finalWidth is the larger of l7k().lj() and the
                        // share; for example 20% of 500 with lI 80 and lj 120 gives ld.lI(80, 100,
                        // 120).
                        if (widthValue != null) {
                            int calcWidth = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(
                                    widthValue.l0l() / 100.0 * calculatedWidth, 14);
                            int finalWidth = calcWidth;
                            com.belvovio.parser.internal.c.a.p.internal.l48f.ld specSize = box.l7k();
                            int minWidth = 0;
                            if (specSize != null) {
                                if (specSize.lI() > calcWidth) {
                                    if (fixedWidth >= calculatedWidth && hasRelativeExtent) {
                                        box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI((double) specSize.lI()));
                                        calculatedWidth -= specSize.lI();
                                        continue;
                                    }
                                    calcWidth = specSize.lf();
                                }

                                finalWidth = specSize.lj() > calcWidth ? specSize.lj() : calcWidth;

                                minWidth = specSize.lI();
                            }

                            box.lI(com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(minWidth, calcWidth, finalWidth));
                        }

                        com.belvovio.parser.internal.c.a.p.internal.l48f.ld trackLength = box.l7k();
                        if (trackLength != null) {
                            // A column whose l7k().lf() is -1 and whose le() is false gets ld.lI
                            // of an even share, 1/boxCount of inlineContext.l0f(): four columns in
                            // 600 give 150.
                            if (!trackLength.le() && trackLength.lf() == -1) {
                                box.lI(com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(Float.valueOf(1.0F
                                        / boxCount * inlineContext.l0f()), 13)));
                            }

                            // Every column with an l7k() is queued and its lf() added to
                            // renderSize, the total the scaling factor is measured against.
                            toProcess.addItem(box);
                            renderSize += box.l7k().lf();
                        } else if (box.lk == 0) {
                            box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI(0.0));
                        }
                    }
                }
            } else {
                // Without the guard only totals are built: a missing l7k() is made from lk, lc is
                // added unless l10if() holds, and l7h() columns count their max as their min; for
                // example (50, 80) and (30, 30) give minWidth 80 and maxWidth 110.
                int minWidth = 0;
                int maxWidth = 0;
                for (int ind = 1; ind <= boxCount; ind++) {
                    com.belvovio.parser.internal.c.a.p.internal.l44l.l0y trackBox = l2h().lI(ind);
                    if (trackBox.l7k() == null) {
                        trackBox.lI(com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(trackBox.lk));
                    }

                    int lineMinWidth = trackBox.l7k().lI();
                    int lineMaxWidth = trackBox.l7k().lf();
                    if (!l2y().l10if()) {
                        lineMinWidth += trackBox.lc;
                        lineMaxWidth += trackBox.lc;
                    }

                    if (trackBox.l7h()) {
                        lineMinWidth = lineMaxWidth;
                    }

                    minWidth += lineMinWidth;
                    maxWidth += lineMaxWidth;
                }

                // For an explicit width that is not an l0u, the width is l13p.lf of that value and
                // minWidth, maxWidth is raised to it when smaller, and the block's width is set to
                // it through lc before the triple is reported.
                if (l2y().l4h().lt(this).lb() != 9
                        && !com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(l2y().l4h().lt(this), l0u.class)) {
                    int optimalWidth = l13p.lf(
                            l2y().l4h().lt(this).lk().lf(this), minWidth);
                    if (maxWidth < optimalWidth) {
                        maxWidth = optimalWidth;
                    }

                    lc(optimalWidth);
                    layoutContext.lf(com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(optimalWidth, maxWidth, maxWidth));
                } else {
                    // Otherwise the reported width is l2h()'s width when the available width is
                    // zero or smaller than it, raised to maxWidth, and widened by both l6f() side
                    // values when l10if() holds.
                    if (calculatedWidth == 0 || l2h().lI((com.belvovio.parser.internal.c.a.p.internal.l43l.lb) this) > calculatedWidth) {
                        calculatedWidth = l2h().lI((com.belvovio.parser.internal.c.a.p.internal.l43l.lb) this);
                    }

                    if (maxWidth > calculatedWidth) {
                        calculatedWidth = maxWidth;
                    }

                    if (l2y().l10if()) {
                        calculatedWidth = calculatedWidth + l2y().l6f()
                                .lI(false)
                                + l2y().l6f()
                                .lf(false);
                    }

                    layoutContext.lf(com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(minWidth, calculatedWidth, calculatedWidth));
                }
            }

            if (guard.lf()) {
                // Scaling applies only while some width remains; when the steps above left zero or
                // less, each queued column keeps its l7k().lf().
                boolean forceExpand = calculatedWidth > 0;

                // Assign the new widths to the collected columns
                double k = 0.0;
                if (forceExpand) {
                    // If no queued column reported a size and the width is computed, the remaining
                    // width is split evenly, 300 across three columns giving 100 each, then l2v is
                    // rebuilt and the call ends.
                    if (renderSize == 0 && toProcess.size() != 0 && computed) {
                        double size = (double) calculatedWidth / toProcess.size();
                        Iterator iterator = toProcess.iterator();
                        try {
                            while (iterator.hasNext()) {
                                ((com.belvovio.parser.internal.c.a.p.internal.l44l.l0y) iterator.next())
                                        .lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI(size, "mpt"));
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class)) {
                                ((l5f) iterator).dispose();
                            }
                        }

                        lI(new lb(l2y()));
                        return;
                    }

                    // k maps summed sizes onto the remaining width: 300 left over a renderSize of
                    // 400 gives 0.75.
                    k = renderSize == 0 ? 0.0 : (double) calculatedWidth / renderSize;

                    // When shrinking, columns whose lI() equals lj() are fixed at lI(), removed
                    // from both totals and from the queue (index-- keeps the loop on the element
                    // that slid into place) before k is recomputed.
                    if (k < 1.0) {
                        for (int index = 0; index < toProcess.size(); index++) {
                            com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box = (com.belvovio.parser.internal.c.a.p.internal.l44l.l0y) toProcess.get_Item(index);
                            com.belvovio.parser.internal.c.a.p.internal.l48f.ld thickness = box.l7k();
                            if (thickness.lI() == thickness.lj()) {
                                int outerOffset = thickness.lI();
                                box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI(outerOffset, "mpt"));
                                calculatedWidth -= outerOffset;
                                renderSize -= outerOffset;
                                toProcess.removeAt(index--);
                            }
                        }
                        k = renderSize == 0 ? 0.0 : (double) calculatedWidth / renderSize;
                    }
                }

                // Queued columns are assigned in order: scaled by k when a computed width grows,
                // except l0u columns unless both percentage and shouldApplySize hold; scaled but
                // not below lI() when shrinking; otherwise given their lf(); for example lf 200
                // with k 0.75 gives 150, but with lI 180 it takes 180.
                Iterator iterator = toProcess.iterator();
                try {
                    while (iterator.hasNext()) {
                        com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box = (com.belvovio.parser.internal.c.a.p.internal.l44l.l0y) iterator.next();
                        int assignedWidth = 0;
                        boolean looseShrink = false;
                        com.belvovio.parser.internal.c.a.p.internal.l48f.ld thickness = box.l7k();
                        if (forceExpand) {
                            if (k > 1.0 && computed) {
                                assignedWidth = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(
                                        thickness.lf() * k, 14);
                                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(box.l7n(), l0u.class)
                                        && (!percentage || !shouldApplySize)) {
                                    assignedWidth = thickness.lf();
                                    looseShrink = true;
                                }
                            } else if (calculatedWidth < renderSize) {
                                assignedWidth = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(
                                        thickness.lf() * k, 14);
                                if (assignedWidth < thickness.lI()) {
                                    assignedWidth = thickness.lI();
                                    looseShrink = true;
                                }
                            } else {
                                assignedWidth = thickness.lf();
                            }
                        } else {
                            assignedWidth = thickness.lf();
                        }

                        // Both totals drop after each column, so after a clamp the recomputed k
                        // spreads the shortfall only over the columns still to come.
                        calculatedWidth -= assignedWidth;
                        renderSize -= thickness.lf();
                        if (looseShrink) {
                            k = renderSize == 0 ? 0.0 : (double) calculatedWidth / renderSize;
                        }

                        // When l7if() is negative and the width is not computed, the assignment is
                        // capped at layoutContext.l0f(); both branches then set the width in mpt
                        // units.
                        if (l7if() < 0) {
                            int layoutWidth = layoutContext.l0f();
                            if (assignedWidth > layoutWidth && !computed) {
                                assignedWidth = layoutWidth;
                            }

                            box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI(assignedWidth,
                                    "mpt"));
                        } else {
                            box.lI(com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI(assignedWidth,
                                    "mpt"));
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class)) {
                        ((l5f) iterator).dispose();
                    }
                }
            }

            // Later l2h() calls go through an lb built after these assignments.
            lI(new lb(l2y()));
        } finally {
            // Runs on every exit, including the early returns, releasing the thread-local slot
            // when this guard's instance holds it.
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    /**
     * Per-thread claim used by lf(l2k, int): constructing one tries to take the slot, lf() reports
     * whether that succeeded, and dispose gives it back.
     */
    private static class lf implements l5f {
        /**
         * One slot per thread, shared by all instances; it holds the instance currently claiming
         * it, or nothing.
         */
        @l10u
        private static ThreadLocal<l0l> lI =
                new ThreadLocal<>();

        private l0l lf;
        private boolean lj;

        public lf(l0l value) {
            lf = value;
            lj = lI(value);
        }

        /**
         * Claims the slot when it is empty or when l8t.lf matches its holder with value; any other
         * value on the same thread is refused, so a nested call for such an instance runs only the
         * totals branch.
         */
        public boolean lI(l0l value) {
            if (lI.get() == null) {
                lI.set(value);
                return true;
            } else if (l8t.lf(lI.get(), value)) {
                lI.set(value);
                return true;
            }
            return false;
        }

        /**
         * Removes the slot only when l8t.lf matches it with this guard's instance, so a refused
         * guard leaves the holder's claim in place.
         */
        public void lI() {
            if (l8t.lf(lf, lI.get())) {
                lI.remove();
            }
        }

        public boolean lf() {
            return lj;
        }

        @Override
        public void dispose() {
            if (lI.get() != null) {
                lI();
            }
        }
    }

    private l0l.lf l3u() {
        return new l0l.lf(this);
    }

    private l4t l2t;

    /**
     * Creates the l3if on first use and returns the same one afterwards; the layout pass puts it
     * into the l2v item added for a positive leading amount.
     */
    @Override
    protected l4t l6if() {
        if (l2t == null) {
            l2t = new l3if(this, 0);
        }
        return l2t;
    }

    /**
     * Applies parent to ly_4 through lI(lh), so ly_4 must already exist, and queues the column
     * with its style and left position for the draw pass.
     */
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box,
                   com.belvovio.parser.internal.c.a.p.internal.l42h.lh parent, int left) {
        lI(parent);
        if (l2l == null) {
            l2l = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        }

        l2l.addItem(new l0l.lI(box, parent, left));
    }

    /**
     * Null until the first queued column; the draw pass draws its entries and then clears it.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<l0l.lI> l2l;

    /**
     * A column and its style, drawn once the table has been laid out.
     */
    public static class lI {
        public com.belvovio.parser.internal.c.a.p.internal.l44l.l0y lI;
        public com.belvovio.parser.internal.c.a.p.internal.l42h.lh lf;
        public int lj;

        public lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l0y box,
                  com.belvovio.parser.internal.c.a.p.internal.l42h.lh point, int index) {
            this.lI = box;
            this.lf = point;
            this.lj = index;
        }
    }

    /**
     * Resets the style through lI(null), centers the block when both l5p margins are l44n.lb
     * values, draws the content at a computed top through l0if_4, draws queued columns and edges
     * through l5l, and ends by setting ly_4 to null.
     */
    @Override
    public <T> void lI(l4v<T> listener, l2k context) {
        lI((com.belvovio.parser.internal.c.a.p.internal.l42h.lf) null);
        l2p();

        // A non-zero l2if() from the context is applied as ld.lI(l2if()) at 0.0.
        if (context.l2if() != 0) {
            lI(0.0, com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(context.l2if()));
        }

        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(l2y().l5p().lj,
                com.belvovio.parser.internal.c.a.p.internal.l44n.lb.class)
                && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(l2y().l5p().lt,
                com.belvovio.parser.internal.c.a.p.internal.l44n.lb.class)) {
            // The size is l2h()'s width plus both l6f() sides when the l4h value's lb() is 9,
            // otherwise l0j().
            int size = 0;
            if (l2y().l4h().lt(this).lb() == 9) {
                size = l2h().lI(
                        (com.belvovio.parser.internal.c.a.p.internal.l43l.lb) this) + l2y().l6f().lI(false)
                        + l2y().l6f().lf(false);
            } else {
                size = l0j();
            }

            // Each margin is half of what lh() leaves after the size, floored at zero: 600 and 400
            // give 100; both margins are written and l0n and l0k reread so the top computed below
            // uses them.
            int available = (lh() - size) / 2;
            available = available < 0 ? 0 : available;
            com.belvovio.parser.internal.c.a.p.internal.l44n.le val = com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI((double) available);
            ((com.belvovio.parser.internal.c.a.p.internal.l44n.l0h) l2y().l5p().lu)
                    .lI(l2y().l5p().lj, val);
            ((com.belvovio.parser.internal.c.a.p.internal.l44n.l0h) l2y().l5p().le)
                    .lI(l2y().l5p().lt, val);
            l0n = l2y().l5p().lu.lf(this);
            l0k = l2y().l5p().le.lf(this);
        }

        l2l offsets = l3p().lt();
        int left = 0;
        int top = 0;

        // top is zero for an l8l().lI of 1 or 215; when lv().l0f().l7u() is 122 it is lh() minus
        // the width minus the le margin; otherwise it is the lu margin.
        if ((l2y().l8l().lI == 1)
                || (l2y().l8l().lI == 215)) {
            top = 0;
        } else if (lv().l0f().l7u() == 122) {
            top = lh() - l0j()
                    - l2y().l5p().le.lf(this);
        } else {
            top = l2y().l5p().lu.lf(this);
        }

        if (!l2y().l10if()) {
            top -= l2y().l6f().lI(false);
        }

        // The top from the layout pass is the floor, so content never starts above l2u.
        if (l2u > top) {
            top = l2u;
        }

        // The content laid out earlier is drawn from top in a child context of width l0j(); its
        // le() becomes floatHeight, which sizes ly_4, the bounds and each queued column.
        int floatHeight = 0;
        l2k childContext = new l2k(0, context);
        childContext.lt(l0j());
        l0if_4.lI(top);
        l0if_4.lI(listener, childContext);
        floatHeight += l0if_4.le();

        ly_4.lj(floatHeight);

        l5l.lb(ly_4, l2y().l8p());
        ly_4.lI(l2y().l4h().lt(this).lk());

        l13h bounds = new l13h(0.0F,
                0.0F, l0j(), l0if_4.le());
        com.belvovio.parser.internal.c.a.p.internal.l43l.lI point = new com.belvovio.parser.internal.c.a.p.internal.l43l.lI(0, 0);
        ((com.belvovio.parser.internal.c.a.p.internal.l42h.lv) ly_4)
                .lI(com.belvovio.parser.internal.c.a.p.internal.l42h.l0if.lI(l2y().l9v(),
                        bounds.ly(), point));

        // Each queued column is drawn with its style's negated l2p() and its l7n().lf(this), and
        // the queue is then cleared so a later draw does not repeat it.
        if (l2l != null) {
            l1p enumerator = new com.belvovio.parser.internal.c.a.p.internal.html.rendering.ly<>(l2l);
            while (enumerator.lf()) {
                l0l.lI item = (l0l.lI) enumerator.lj();
                l5l.lI(item.lf,
                        item.lI.l6f(), this,
                        item.lj,
                        -item.lf.l2p(),
                        item.lI.l7n().lf(this), floatHeight);
            }

            l2l.clear();
        }

        // When l10if() holds, the four edge flags set by the lf and lj callbacks go to l5l with
        // the model's l6f().
        if (l2y().l10if()) {
            l5l.lI(ly_4, l2y().l6f(), l0p,
                    l0u, false, false, this);
            l5l.lf(ly_4, l2y().l6f(), l0j,
                    l0h_3, false, false, this);
        }

        l5l.lI(ly_4, l2y().l6f(), this);
        l5l.lI(ly_4, l2y().l6f(), l0n,
                l0k, this);
        l5l.lI(ly_4, l2y().l5v(),
                l2y().l5t());

        // l2p_2 is folded into the first edge spacing: a new ld when none was recorded, otherwise
        // l0y.lj(l2p_2).
        l0y = l0y == null ? com.belvovio.parser.internal.c.a.p.internal.l48f.ld.lI(l2p_2)
                : l0y.lj(l2p_2);
        l5l.lI(ly_4, context.l1v(), l0y, l1k);

        // l8l().lI values 1, 215, 51 and 110 map to ly_4.lk codes 2, 5, 3 and 1; any other value
        // leaves ly_4.lk untouched.
        com.belvovio.parser.internal.c.a.p.internal.l44k.lv section = l2y().l8l();
        if (section.lI == 1) {
            ly_4.lk(2);
        } else if (section.lI == 215) {
            ly_4.lk(5);
        } else if (section.lI == 51) {
            ly_4.lk(3);
        } else if (section.lI == 110) {
            ly_4.lk(1);
        }

        // Offsets from l3p go to ly_4 together with whether each l8l side value has lb() equal to
        // 9.
        ly_4.lI(offsets.lf(), section.lb.lb() == 9,
                section.lj.lb() == 9);
        ly_4.lf(offsets.lj(), section.lf.lb() == 9,
                section.lt.lb() == 9);
        l4y();
        l3t();

        // Dropping the style makes the next draw's lI(null) build a new one.
        ly_4 = null;
        l2u();
    }

    /**
     * X comes from l8l().lb when its lb() is not 9, else from lj: against the container's lI for
     * l8l().lI of 1 or 215, or against lv().l0j() with no container, minus ly_4.lf(); Y comes from
     * lf, else from the container's lf minus lt and ly_4.lj(); container lI 800, lj 50 and border
     * 2 give offsetX 748. ly_4 must exist when lb's lb() is 9.
     */
    private l2l l3p() {
        // Calculate page offsets
        com.belvovio.parser.internal.c.a.p.internal.l43l.lb left = null;
        com.belvovio.parser.internal.c.a.p.internal.l43l.lb top = null;
        l1n container = lI(false);
        // Values are measured against the container's l5p() sizes when a container with l5p()
        // exists, otherwise against this block.
        if ((container != null) && (container.l5p() != null)) {
            left = new com.belvovio.parser.internal.c.a.p.internal.l43l.le(null, 5, container.l5p().lI);
            top = new com.belvovio.parser.internal.c.a.p.internal.l43l.le(null, 6, container.l5p().lf);
        } else {
            left = this;
            top = this;
        }

        int offsetX = 0;
        int offsetY = 0;

        // Calculate offset based at X axis
        if (l2y().l8l().lb.lb() != 9) {
            offsetX = l2y().l8l().lb.lf(left);
        } else if (l2y().l8l().lj.lb() != 9) {
            int borderWidth = ly_4.lf();
            if (container != null) {
                if ((l2y().l8l().lI == 1)
                        || (l2y().l8l().lI == 215)) {
                    offsetX = container.l5p().lI
                            - l2y().l8l().lj.lf(left)
                            - borderWidth;
                }
            } else {
                offsetX = lv().l0j()
                        - l2y().l8l().lj.lf(left)
                        - borderWidth;
            }
        }

        // Calculate offset based at Y axis
        if (l2y().l8l().lf.lb() != 9) {
            offsetY = l2y().l8l().lf.lf(top);
        } else if ((l2y().l8l().lt.lb() != 9)
                && (container != null)) {
            offsetY = container.l5p().lf
                    - l2y().l8l().lt.lf(top)
                    - ly_4.lj();
        }

        return new l2l(offsetX, offsetY);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l42h.lf style) {
        // Applies the style only while ly_4 exists; the cast requires an l42h.lh instance.
        if (ly_4 != null) {
            ly_4.lf((com.belvovio.parser.internal.c.a.p.internal.l42h.lh) style);
        }
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.l42h.lf lI(com.belvovio.parser.internal.c.a.p.internal.l42h.lf parentStyle) {
        // Built once per draw: ly is set to lh() minus the width and both margins when
        // lv().l0f().l7u() is 122, raised to at least l2u, registered with lh_2, given the l3l()
        // and lt() styles and the width, and then ld() is called on the context.
        if (ly_4 == null) {
            ly_4 = new com.belvovio.parser.internal.c.a.p.internal.l42h.lv();
            if (lv().l0f().l7u() == 122) {
                ly_4.ly(lh() - l0j()
                        - l2y().l5p().le.lf(this)
                        - l2y().l5p().lu.lf(this));
            }

            if (ly_4.l1k() < l2u) {
                ly_4.ly(l2u);
            }

            lh_2.lI(this.ly_4);
            l5l.lI(this.ly_4, l2y().l3l());
            l5l.lI(this.ly_4, l2y().lt());
            ly_4.lf(l0j());
            lI((com.belvovio.parser.internal.c.a.p.internal.l42h.lk) ly_4);
            lb(this).l1h()
                    .ld();
        }

        // Only a call with no parent style and a non-null l1j() applies lI(ly_4, l1j(), ly()).
        if (l1j() != null && parentStyle == null) {
            lI(ly_4, l1j(), ly());
        }

        return ly_4;
    }

    public void lI(com.belvovio.parser.internal.c.a.p.internal.l42h.lh style) {
        ly_4.lI(style);
    }

    @Override
    public int lI(int size, l2p child) {
        return 0;
    }

    @Override
    public void lI(l2u evt) {
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.l44n.lv l4n() {
        return l2y().l9k();
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.l44n.lv l4k() {
        return l2y().l9n();
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.l44n.lv l4f() {
        return l2y().l9y();
    }

    @Override
    public boolean l1l() {
        return l2y().l8t();
    }

    @Override
    public boolean l1if() {
        return false;
    }

    /**
     * Minimum top taken from context.lt(0, 3) in the layout pass and returned by l2f().
     */
    private int l2u = 0;

    /**
     * Which branch answers depends on the holder's type and on whether one, two or three l0j()
     * steps from it reach this block's l0f() by reference.
     */
    @Override
    public int lI(int side, com.belvovio.parser.internal.c.a.p.internal.l43u.ly holder) {
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(holder, com.belvovio.parser.internal.c.a.p.internal.l44l.l0y.class)
                && (holder.l0j() == l0f())) {
            switch (side) {
                case 5:
                    return l0j();

                case 11:
                    // Side 11 reads l0if_4's value for the holder, 0 when that is null, once a
                    // layout has run, l1l() holds and the holder's l8u() holds; otherwise it falls
                    // back to the cached l0l.
                    if (l0if_4 != null && l1l()
                            && ((com.belvovio.parser.internal.c.a.p.internal.l44l.l0y) holder).l8u()) {
                        Object value = l0if_4.lI(holder);
                        return value == null ? 0
                                : com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lt(value, int.class).intValue();
                    }
                    return com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(l0l, 14);

                default:
                    return 0;
            }
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(holder, l1v.class)
                && (holder.l0j().l0j() == l0f())) {
            // An l1v two steps down gets the l4j width for side 6 and 0 for any other side.
            switch (side) {
                case 6:
                    return l2y().l4j().lt(this).lk()
                            .lf(this);

                default:
                    return 0;
            }
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(holder, com.belvovio.parser.internal.c.a.p.internal.l44l.l0j.class)
                && (holder.l0j().l0j().l0j() == l0f())
                && !com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(l2y().l4h().lt(this),
                l0u.class)) {
            // An l44l.l0j three steps down gets the width for side 5, but only when the l4h value
            // is not an l0u.
            switch (side) {
                case 5:
                    return l0j();

                default:
                    return 0;
            }
        } else {
            // Any other holder gets the cached l0l for side 11 and the base class answer for other
            // sides.
            switch (side) {
                case 11:
                    return com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(l0l, 14);

                default:
                    return super.lI(side, holder);
            }
        }
    }

    @Override
    public void lI(l4u edge, com.belvovio.parser.internal.c.a.p.internal.l48f.ld space) {
        // l4u.lI goes to l0y and any other edge, including null, to l1k; each call replaces the
        // earlier value.
        if (l4u.lI == edge) {
            l0y = space;
        } else {
            l1k = space;
        }
    }

    @Override
    public void lf(l4u edge, com.belvovio.parser.internal.c.a.p.internal.l48f.ld space) {
        // Only a null space sets a flag, l0p for l4u.lI and l0u otherwise; a non-null space is
        // ignored.
        if (space == null) {
            if (l4u.lI == edge) {
                l0p = true;
            } else {
                l0u = true;
            }
        }
    }

    @Override
    public void lj(l4u edge, com.belvovio.parser.internal.c.a.p.internal.l48f.ld space) {
        // As in lf, only a null space sets a flag, here l0j for l4u.lI and l0h_3 otherwise.
        if (space == null) {
            if (l4u.lI == edge) {
                l0j = true;
            } else {
                l0h_3 = true;
            }
        }
    }

    @Override
    public void l1t() {
        // Besides the base reset, it drops the style so the next draw rebuilds it and clears l0l
        // so the next layout recomputes it.
        super.l1t();
        ly_4 = null;
        l0l = 0.0;
    }

    private int l1f;
    private int l2if;

    /**
     * Sums the first two entries of l0n(), halves them by integer division unless l10if() holds,
     * and adds both l6f() sides: 3 and 4 halve to 3, plus sides of 1 and 1, give 5.
     */
    private int lI(com.belvovio.parser.internal.c.a.p.internal.l44l.ly holder) {
        int[] paddings = holder.l0n();
        int val = paddings[0] + paddings[1];
        if (!l2y().l10if()) {
            val /= 2;
        }

        return val + (holder.ld().l6f().lI(false, this) + holder
                .ld().l6f().lf(false, this));
    }

    /**
     * Takes the column widths from the cells of the first row or column that specify a width.
     */
    private void l3j() {
        // The model picks which source l1p walks, with arguments 1, 0 or 2; when none applies
        // nothing changes and l2v is not rebuilt.
        com.belvovio.parser.internal.c.a.p.internal.l44l.l0t model = l2y();
        com.belvovio.parser.internal.c.a.p.internal.l44l.l1p iterator;
        if (model.l8h() != null) {
            iterator = new com.belvovio.parser.internal.c.a.p.internal.l44l.l1p(model, 1);
        } else if (model.l7y()) {
            iterator = new com.belvovio.parser.internal.c.a.p.internal.l44l.l1p(model, 0);
        } else if (model.l9p() != null) {
            iterator = new com.belvovio.parser.internal.c.a.p.internal.l44l.l1p(model, 2);
        } else {
            return;
        }

        // Only the first entry of iterator.lI() is read, and only its entries whose lj() holds
        // supply a frame.
        Iterator columns = iterator.lI()[0].le().iterator();
        try {
            while (columns.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.l44l.le column = (com.belvovio.parser.internal.c.a.p.internal.l44l.le) columns.next();
                if (!column.lj()) {
                    continue;
                }

                com.belvovio.parser.internal.c.a.p.internal.l44l.ly frame = column.lf();
                // A frame with an l8if() whose lb() is not 9 and an l7n() of 1 sets the column at
                // l0y() + 1, because columns are numbered from 1; the value is taken as is when
                // l6k() is 220, otherwise combined through lj.lI with the frame's extent from
                // lI(frame).
                if ((frame.ld().l8if().lb() != 9)
                        && (frame.ld().l7n() == 1)) {
                    com.belvovio.parser.internal.c.a.p.internal.l44l.l0y trackInfo = l2h().lI(frame.l0y() + 1);
                    if (frame.ld().l6k() == 220) {
                        trackInfo.lI(frame.ld().l8if());
                    } else {
                        trackInfo.lI(com.belvovio.parser.internal.c.a.p.internal.l44p.lj.lI(
                                frame.ld().l8if(),
                                com.belvovio.parser.internal.c.a.p.internal.l44n.le.lI((double) lI(frame))));
                    }
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(columns, l5f.class)) {
                ((l5f) columns).dispose();
            }
        }

        // Rebuilt after seeding so later width queries go through an lb made after these widths
        // were set.
        lI(new lb(l2y()));
    }
}
