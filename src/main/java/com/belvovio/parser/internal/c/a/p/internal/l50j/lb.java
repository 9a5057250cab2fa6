/*
 * Picks an l49h.lb object for a given l49v.lI context by walking fixed, ordered rule tables that
 * are built once per thread. The constructor passes one fresh lI builder through five rule-adding
 * methods. The rules added by lb become the base set, kept in lf_3. The builder's set list, read
 * after builder.lb() and the four other methods have run, is kept in lj_3. lI(context) takes the
 * first base rule whose condition accepts the context, and then, unless that object's lf() is
 * true, lets each set in lj_3 rebuild it with its own first matching rule. Instances live in a
 * ThreadLocal: lf() creates one lazily per thread, and the static lI() drops it.
 */
package com.belvovio.parser.internal.c.a.p.internal.l50j;

import com.belvovio.parser.internal.c.a.p.internal.xml.l1v;
import com.belvovio.parser.internal.c.a.p.internal.l49f.lk;
import com.belvovio.parser.internal.c.a.p.internal.l49j.l0f;
import com.belvovio.parser.internal.c.a.p.internal.l49j.lc;
import com.belvovio.parser.internal.c.a.p.internal.l49j.ld;
import com.belvovio.parser.internal.c.a.p.internal.l49j.le;
import com.belvovio.parser.internal.c.a.p.internal.l49j.lu;
import com.belvovio.parser.internal.c.a.p.internal.l49y.l0l;
import com.belvovio.parser.internal.c.a.p.internal.l49y.l0v;
import com.belvovio.parser.internal.c.a.p.internal.l49y.lh;
import com.belvovio.parser.internal.c.a.p.internal.l49y.ly;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l0h;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l0n;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l0u;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l1f;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l1h;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l1l;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l1n;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l1u;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l2f;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l2h;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l2l;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l2n;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l2u;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l2v;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l3h;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l3l;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l3u;
import com.belvovio.parser.internal.c.a.p.internal.l50u.l3v;
import com.belvovio.parser.internal.c.a.p.internal.l50u.lv;
import com.belvovio.parser.internal.c.a.p.internal.l50v.l0if;
import com.belvovio.parser.internal.c.a.p.internal.l50v.l0j;
import com.belvovio.parser.internal.c.a.p.internal.l50v.l0p;
import com.belvovio.parser.internal.c.a.p.internal.l50v.l0y;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10u;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5f;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6n;

import java.util.Iterator;

public class lb {
    /**
     * Holds one instance per thread. The constructor is private, so lf() is the only place an
     * instance is created, and the static lI() empties the calling thread's slot.
     */
    @l10u
    private static ThreadLocal<lb> lI_4 = new ThreadLocal<>();
    /**
     * The base rule set. lI(context) reads each entry as an ly pair: its lI() is an l1v condition
     * tested against the context, and its lf() is an l50p.lj whose no-argument lI() creates the
     * starting l49h.lb. Entries are scanned in order, and the first match wins.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<l1v<com.belvovio.parser.internal.c.a.p.internal.l49v.lI>, com.belvovio.parser.internal.c.a.p.internal.l50p.lj> lf_3;
    /**
     * The wrapper rule sets, walked in list order by lI(context). Within each set, only the first
     * rule whose condition accepts the context is used, and its l50p.lj is handed the current
     * l49h.lb and returns the next one.
     */
    private final l0t<com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<l1v<com.belvovio.parser.internal.c.a.p.internal.l49v.lI>, com.belvovio.parser.internal.c.a.p.internal.l50p.lj>>
            lj_3;

    /**
     * Removes only the calling thread's instance; other threads keep theirs. The next lf() on this
     * thread runs the constructor again and rebuilds every rule set from scratch.
     */
    public static void lI() {
        lI_4.remove();
    }

    /**
     * Private, so instances come only from lf(). One builder is shared by all five rule-adding
     * methods, and the order of the calls below decides which rules end up in lf_3 and which in
     * lj_3.
     */
    private lb() {
        lI builder = new lI();
        // Must run before anything else touches the builder, because lf_3 is taken as item 0 of
        // the builder's set list. The rules added here therefore become the base set.
        lb(builder);
        // The first rule set yields the base strategy; the following sets may wrap it.
        lf_3 = (com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<l1v<com.belvovio.parser.internal.c.a.p.internal.l49v.lI>, com.belvovio.parser.internal.c.a.p.internal.l50p.lj>) builder.lt()
                .get_Item(0);
        // Runs after lf_3 has been read and before any wrapper rules are added. lj_3 is read from
        // builder.lt() only at the very end, so it reflects this call and the four methods below.
        builder.lb();
        // These four calls run in the order lj, lI, lf, lt. lI(context) walks lj_3 in list order
        // and feeds each set's output into the next set, so reordering these calls can change
        // which wrapper ends up inside which.
        lj(builder);
        lI(builder);
        lf(builder);
        lt(builder);
        lj_3 = builder.lt();
    }

    /**
     * Lazy per-thread accessor. The first call on a thread builds all rule tables, and later calls
     * on that thread return the same instance. No locking is needed because each thread reads and
     * writes only its own ThreadLocal slot.
     */
    public static lb lf() {
        if (lI_4.get() == null) {
            lI_4.set(new lb());
        }
        return lI_4.get();
    }

    /**
     * Adds a wrapper rule set keyed on the strings before and after and on the classes lu and ld.
     * The results registered are an l49n.lt built around an l49n.lf, a plain l49n.lt, and a plain
     * l49n.lf.
     */
    private void lI(lI builder) {
        // Two results follow the first ld test, while only l49n.lf follows the second. A context
        // that this set does not accept keeps the strategy it had, because lI(context) replaces
        // the strategy only when a rule matches.
        builder.lj().lI().lj().lI("before", "after").lI().lI(lu.class).lI().lI(ld.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49n.lt(
                        new com.belvovio.parser.internal.c.a.p.internal.l49n.lf()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49n.lt()).lI().lI(ld.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49n.lf());
    }

    /**
     * Adds a wrapper rule set of five chains keyed on css.lI.lf constants, on the classes le, lc,
     * l0f and l49j.lt, and on the integers 3 and 1; every result is an l50t object. Because
     * lI(context) stops at the first chain that matches, the chains are tried in the order
     * written.
     */
    private void lf(lI builder) {
        builder.lj().lI()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12u,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13j,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12j).lI(le.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.lf());
        // Carries two results in one chain: l50t.le after an lc class test, and l50t.lf after an
        // le class test. The same pairing of le with l50t.lf also ends the chain above.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12y,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13u).lI().lI(lc.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.le()).lI()
                .lI(le.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.lf());
        // Integer 3, together with the l0f, lc and l49j.lt class tests, selects l50t.le.
        builder.lI().lI(Integer.valueOf(3)).lj().lI(l0f.class).lI(lc.class)
                .lI(com.belvovio.parser.internal.c.a.p.internal.l49j.lt.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.le());
        // Gives the same l50t.le result for integer 1 with the lc test and the l12k constant,
        // followed by an l50t.ld result.
        builder.lI().lI(Integer.valueOf(1)).lI(lc.class).lI()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12k)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.le())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.ld());
        // Repeats the opening of the chain at 97 without its l49j.lt test and ends in l50t.lt
        // instead. A context that both chains accept gets l50t.le from the earlier chain, so this
        // chain must stay after that one.
        builder.lI().lI(Integer.valueOf(3)).lj().lI(l0f.class).lI(lc.class)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50t.lt());
    }

    /**
     * Adds a one-rule wrapper set that tests only the lh.l6f constant; a match yields l2f. Any
     * other context passes through to the next set with its strategy unchanged.
     */
    private void lj(lI builder) {
        builder.lj().lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l6f).lI(new l2f());
    }

    /**
     * Adds the last-added wrapper set. It is built from css.lI.lf constants paired with the
     * integers 71, 73, 75, 77, 78 and 79, and it yields l49y objects. Several chains share the
     * same constants, so their order is what separates them under first-match selection.
     */
    private void lt(lI builder) {
        // For l13t with 71, the results are ly and l49y.lj in their plain forms.
        builder.lj().lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13t).lf(Integer.valueOf(71)).lI()
                .lj(Integer.valueOf(73)).lI(new ly())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49y.lj());
        // For l13u, the same ly and l49y.lj results reappear wrapped around l49y.lu, alongside l0v
        // under integer 79 and a final l0v or plain lu.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13u).lI().lf(Integer.valueOf(71)).lI()
                .lj(Integer.valueOf(79)).lI(new l0v()).lI()
                .lj(Integer.valueOf(73))
                .lI(new ly(new com.belvovio.parser.internal.c.a.p.internal.l49y.lu()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49y.lj(
                        new com.belvovio.parser.internal.c.a.p.internal.l49y.lu()))
                .lI().lf(Integer.valueOf(73), Integer.valueOf(78), Integer.valueOf(77))
                .lI().lj(Integer.valueOf(79)).lI(new l0v())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49y.lu());
        // A broad chain over eight constants. Its results repeat those above but nest one level
        // deeper with l49y.lb at the core, for example ly around lu around lb. l13t and l13u are
        // listed here too, but a context already accepted by the earlier chains for those
        // constants never reaches this one.
        builder.lI().lj()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13j,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13v,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13p,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13l,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13if,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13u,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13t)
                .lf(Integer.valueOf(71)).lI().lj(Integer.valueOf(75)).lI(new l0l())
                .lI().lj(Integer.valueOf(79)).lI(new l0v(new com.belvovio.parser.internal.c.a.p.internal.l49y.lb()))
                .lI().lj(Integer.valueOf(73))
                .lI(new ly(new com.belvovio.parser.internal.c.a.p.internal.l49y.lu(
                        new com.belvovio.parser.internal.c.a.p.internal.l49y.lb())))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49y.lj(new com.belvovio.parser.internal.c.a.p.internal.l49y.lu(
                        new com.belvovio.parser.internal.c.a.p.internal.l49y.lb())));
        // Another chain for l13t and l13u, placed after the broad one, with the integers 73, 78
        // and 77 in front. It yields l0l, l0v around lb, and lu around lb.
        builder.lI().lj()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13t,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13u)
                .lf(Integer.valueOf(73), Integer.valueOf(78), Integer.valueOf(77)).lI().lj(Integer.valueOf(75))
                .lI(new l0l()).lI().lj(Integer.valueOf(79))
                .lI(new l0v(new com.belvovio.parser.internal.c.a.p.internal.l49y.lb()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49y.lu(new com.belvovio.parser.internal.c.a.p.internal.l49y.lb()));
        // Covers l13u with 79 and 75 only, yielding l0l or a plain l49y.lb.
        builder.lI().lj().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13u).lf(Integer.valueOf(79)).lI()
                .lj(Integer.valueOf(75)).lI(new l0l())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49y.lb());
        // The final chain of the set. It tests no css constant, only the integers 73, 79 and 75,
        // and yields lh. Being last, it is tried only after every chain above has failed to match.
        builder.lI().lj(Integer.valueOf(73), Integer.valueOf(79), Integer.valueOf(75))
                .lI(new lh());
    }

    /**
     * Adds the base rule set that becomes lf_3, so a context matched by none of these chains makes
     * lI(context) throw. Chains are keyed on html.dom.lf.lh constants, css.lI.lf constants,
     * l34if.lj constants, MIME type strings and file extensions. Each yields a starting object
     * such as l49k.lf, l49k.lt or an l50u type, sometimes wrapped in an l50v type.
     */
    private void lb(lI builder) {
        // The opening chain, tried before any other base rule. Integer 3, followed by integer 66
        // or by the l0f class with a list of integers, yields l49k.lf. The integers 90 and 91
        // select l49k.ld, either alone or wrapped in l50v.lt.
        builder.lj().lI().lI(Integer.valueOf(3)).lI().lf(Integer.valueOf(66))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lf()).lI().lI(l0f.class)
                .lf(Integer.valueOf(73), Integer.valueOf(78), Integer.valueOf(77), Integer.valueOf(79),
                        Integer.valueOf(91), Integer.valueOf(90))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lf()).lI().lf(Integer.valueOf(90),
                        Integer.valueOf(91))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.lt(new com.belvovio.parser.internal.c.a.p.internal.l49k.ld()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.ld());
        // Seventeen lh constants that all share one result, l49k.lf.
        builder.lI()
                .lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l5l,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l5if,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l5u,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lt,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l9u,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lf,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8u,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lb,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.ld,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7y,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l4f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7h,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lu,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lj,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l4n,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7n)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lf());
        // lh.le with 66 gives l50u.lu, and the chain's other result is l50u.l0v.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.le).lI()
                .lf(Integer.valueOf(66)).lI(new com.belvovio.parser.internal.c.a.p.internal.l50u.lu())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50u.l0v());
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l4v)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50u.lh());
        // lh.l6h yields lv, either plain or wrapped in l50v.lc and then l50v.ld, with the l1u test
        // in front.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l6h).lI()
                .lt(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new lv())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.ld(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new lv())));
        // lh.l4h splits into three groups by css constant: l12y and l12k use l1l, l12p uses
        // l50u.l1v, and a third group naming all three uses l50u.lb. In the first two groups, the
        // l10k and l10n tests choose between l0if alone and l0if wrapped in l0j, so the inner
        // object stays the same and only its wrappers differ.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l4h).lI()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12y,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12k).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10k)
                .lI(new l0j(new l0if(new l1l()))).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n)
                .lI(new l0if(new l1l())).lf().lI()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12p).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10k)
                .lI(new l0j(new l0if(new com.belvovio.parser.internal.c.a.p.internal.l50u.l1v()))).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n)
                .lI(new l0if(new com.belvovio.parser.internal.c.a.p.internal.l50u.l1v())).lf().lI().lj()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12p,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12y,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12k)
                .lI().lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n).lI()
                .lt(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new com.belvovio.parser.internal.c.a.p.internal.l50u.lb()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.ld(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new com.belvovio.parser.internal.c.a.p.internal.l50u.lb())))
                .lI().lj()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n)
                .lt(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new com.belvovio.parser.internal.c.a.p.internal.l50u.lb())));
        // lh.l7k follows the same shape as the l4h chain, with l50u.ly as the inner object in
        // every branch.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7k).lI()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12p,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12y,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12k).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10k)
                .lI(new l0j(new l0if(new com.belvovio.parser.internal.c.a.p.internal.l50u.ly()))).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n)
                .lI(new l0if(new com.belvovio.parser.internal.c.a.p.internal.l50u.ly())).lf().lI().lj()
                .lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12p,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12y,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12k).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n).lI()
                .lt(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new com.belvovio.parser.internal.c.a.p.internal.l50u.ly()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.ld(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new com.belvovio.parser.internal.c.a.p.internal.l50u.ly())))
                .lI().lj()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n)
                .lt(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new com.belvovio.parser.internal.c.a.p.internal.l50v.lc(new com.belvovio.parser.internal.c.a.p.internal.l50u.ly())));
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50u.l0l());
        // lh.l9j, narrowed by lh.l7f, gives l0u, and the chain's other result is l49k.lf. lh.l7f
        // on its own is handled by the next chain.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l9j).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7f).lI(new l0u())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lf());
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7f).lI(new l0h());
        // lh.lI with 66 gives l0n, and the chain's other result is l49k.lt.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lI).lI()
                .lf(Integer.valueOf(66))
                .lI(new l0n())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lt());
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l4y)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50u.l0f());
        // lh.l6j is split by l34if.lj constants into groups. l1u, l1f and l2v each appear both
        // plain and inside l50v.l0t, with the l10f and l1v tests in front. The remaining groups
        // map directly to l1h, l49k.lf, l2l, l1n or l2v.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l6j).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l1y).lI(new l1h())
                .lI().lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l2y,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l2j,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l2t)
                .lI().lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1v)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l1u())).lI(new l1u()).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l2if).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1v)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l1f())).lI(new l1f()).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.lf,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l2p,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l1j,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l1p)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lf()).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l0if,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.ld,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.lt)
                .lI().lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1v)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l2v())).lI(new l2v()).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l1k).lI(new l2l())
                .lI().lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l0p,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l0t,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l1if,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l0k)
                .lI(new l1n())
                .lI().lI(com.belvovio.parser.internal.c.a.p.internal.l34if.lj.lc,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.lk,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l1t,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.le,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l0j,
                        com.belvovio.parser.internal.c.a.p.internal.l34if.lj.l0y)
                .lI(new l2v());
        // lh.l7j with 82 yields l2u.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7j).lf(Integer.valueOf(82))
                .lI(new l2u());
        // lh.l4k is first split by MIME type: png and jpeg go to l2h, and svg+xml goes to l2n. It
        // is then split under l10l.lI by the extensions .png, .jpg and .jpeg, which go to l2h
        // again. Each branch offers its result plain or inside l50v.l0t, with the l10n test in
        // front.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l4k).lI()
                .lj("image/png", "image/jpeg").lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n).lI(new l2h())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l2h())).lI()
                .lj("image/svg+xml").lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n).lI(new l2n())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l2n())).lI().lj(l10l.lI)
                .lf(".png", ".jpg", ".jpeg").lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10n).lI(new l2h())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l2h()));
        // Four lh constants share l49k.lt.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l6k,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l5p,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l9k,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l2y)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lt());
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l6y)
                .lI(new l3l());
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7if)
                .lI(new l3h());
        // lh.l8n yields l3v inside l50v.l0t, with or without l0p, behind the l10f or l1v test and
        // l13y. A second group tests l13y alone and yields the same two objects without l0t.
        builder.lI().lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8n).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1v).lI()
                .lu(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13y)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l3v()))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.l0t(new l0p(new l3v())))
                .lI().lu(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13y)
                .lI(new l3v()).lI(new l0p(new l3v()));
        // From here on, the base chains are keyed on css.lI.lf constants. A context already
        // accepted by an lh chain above is decided there before any of these chains is tried.
        // Here, l12u with the l49j.lh class gives l50v.lf or l49f.lf.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12u).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l49j.lh.class).lj()
                .lf(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.lf())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49f.lf());
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12p).lI(new lk());
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l31n)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49f.lt());
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l31k)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49f.le());
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12y)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49f.ld());
        // Nine constants share l49f.lf, with lk as the chain's other result, behind the l10f and
        // l1v test.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l24f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l25if,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l25l,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l18k,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l18f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l19if,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l19l,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l19t,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12h).lI()
                .lk(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l10f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1v)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49f.lf()).lI(new lk());
        // l12j gives l50if.lu after the l1u test, then l50if.lb or l50if.lj after the l14h test.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12j).lI()
                .ld(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l1u)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50if.lu()).lI()
                .lb(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l14h)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50if.lb())
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50if.lj());
        // Most chains from here to the end finish in l3u around l49y.lv around an l50l type. For
        // example, l13j with 72 gives l50l.lu, or l3u over l50l.lj.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13j).lI().lf(Integer.valueOf(72))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.lu())
                .lI(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.lj())));
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12n)
                .lI(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.l0j())));
        // l12k gets the same l3u over l50l.l0j as l12n above, wrapped once more in l50v.le.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12k)
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50v.le(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.l0j()))));
        // l13v with 71 gives l49k.lt, or l3u over l50l.lj.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13v).lI().lf(Integer.valueOf(71))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l49k.lt())
                .lI(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.lj())));
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13p).lf(Integer.valueOf(71))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.lc());
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12f).lf(Integer.valueOf(71))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.lb());
        // l13l with 71 appears both here and in the four-constant chain below. This chain comes
        // first, so a context accepted by both gets l50l.l0if.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13l).lf(Integer.valueOf(71))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.l0if());
        // Four constants with lj() in front of integer 71. l13if is also covered by the
        // single-constant chain after this one, which is tried only if this chain does not accept
        // the context.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13l,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13if,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l12f,
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13p).lj().lf(Integer.valueOf(71))
                .lI(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.lj())));
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13if).lf(Integer.valueOf(71))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.l0t());
        // l13t with 71, 73, 78 and 77 plus the l49j.lh class gives l0y over l49y.lv over l49y.lb
        // over l49k.lf. Its further results are l50l.l0p and l3u.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13t).lI()
                .lf(Integer.valueOf(71), Integer.valueOf(73), Integer.valueOf(78), Integer.valueOf(77)).lI()
                .lI(com.belvovio.parser.internal.c.a.p.internal.l49j.lh.class)
                .lI(new l0y(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l49y.lb(new com.belvovio.parser.internal.c.a.p.internal.l49k.lf()))))
                .lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.l0p())
                .lI(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.lj())));
        // The last base chain: l13u with 71, 73, 78, 77 and 79 gives l50l.lh, or l3u over l50l.lj.
        builder.lI().lj(com.belvovio.parser.internal.c.a.p.internal.html.dom.css.lI.lf.l13u).lI()
                .lf(Integer.valueOf(71), Integer.valueOf(73), Integer.valueOf(78), Integer.valueOf(77),
                        Integer.valueOf(79)).lI(new com.belvovio.parser.internal.c.a.p.internal.l50l.lh())
                .lI(new l3u(new com.belvovio.parser.internal.c.a.p.internal.l49y.lv(new com.belvovio.parser.internal.c.a.p.internal.l50l.lj())));
    }

    /**
     * Selects the result for one context. For example, suppose the first matching base rule gives
     * S and S.lf() is false, and lj_3 holds three sets where only the second and third have a
     * matching rule. The result is then the third set's producer applied to the second set's
     * producer applied to S, and the first set leaves S untouched.
     */
    public com.belvovio.parser.internal.c.a.p.internal.l49h.lb lI(com.belvovio.parser.internal.c.a.p.internal.l49v.lI context) {
        com.belvovio.parser.internal.c.a.p.internal.l49h.lb strategy = null;
        // Only the first matching base rule counts, so earlier entries in lf_3 shadow later ones
        // whose conditions overlap.
        Iterator iterator = lf_3.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly rule =
                        (com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly) iterator.next();
                if (((l1v) rule.lI()).lI(context)) {
                    // The no-argument lI() creates the starting object; the wrapper sets below use
                    // the one-argument form on the current strategy instead.
                    strategy = ((com.belvovio.parser.internal.c.a.p.internal.l50p.lj) rule.lf()).lI();
                    break;
                }
            }
        } finally {
            // Runs on normal exit, after the break, and when a condition throws. The iterator is
            // disposed only when the helper reports it as an l5f.
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }

        // Reached when lf_3 is empty or when no condition accepts the context. In that case the
        // wrapper sets are never consulted.
        if (strategy == null) {
            throw new l6n("No strategy found");
        }

        // When the base object's lf() returns true, it is returned exactly as built, with no
        // wrapper set applied.
        if (strategy.lf()) {
            return strategy;
        }

        // Each remaining rule set wraps the strategy with its first matching rule.
        Iterator ruleSets = lj_3.iterator();
        try {
            // A set with no matching rule leaves the strategy as it was, so each set's output is
            // the input to the next set.
            while (ruleSets.hasNext()) {
                Iterator rules = ((com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf) ruleSets.next())
                        .iterator();
                try {
                    while (rules.hasNext()) {
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly rule =
                                (com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly) rules.next();
                        if (((l1v) rule.lI()).lI(context)) {
                            // Replaces the running strategy with the producer's result built on
                            // it, then stops scanning this set; later rules in the same set are
                            // not consulted.
                            strategy = ((com.belvovio.parser.internal.c.a.p.internal.l50p.lj) rule.lf()).lI(strategy);
                            break;
                        }
                    }
                } finally {
                    // Disposes the inner iterator for each set, including when a condition or
                    // producer throws, before control reaches the outer finally.
                    if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(rules, l5f.class)) {
                        ((l5f) rules).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(ruleSets, l5f.class)) {
                ((l5f) ruleSets).dispose();
            }
        }

        // The result is the base object plus one step for each wrapper set that had a matching
        // rule, applied in lj_3 order.
        return strategy;
    }
}
