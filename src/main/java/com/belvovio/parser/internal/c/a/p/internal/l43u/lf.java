/*
 * Wraps another lu instance and forwards the calls it overrides straight to that instance.
 * Subclasses can extend lf and override only the methods whose behaviour they change, while the
 * other calls still reach the wrapped object. The wrapped instance is fixed at construction and
 * never replaced. Each forwarding method passes its argument through as received and returns the
 * delegate's result untouched, so any state these calls change lives in the delegate, not in the
 * wrapper. The wrapper adds no ordering of its own: calls reach the delegate in exactly the order
 * the caller issues them.
 */
package com.belvovio.parser.internal.c.a.p.internal.l43u;

import com.belvovio.parser.internal.c.a.p.internal.l43f.l1f;
import com.belvovio.parser.internal.c.a.p.internal.l43f.l2if;
import com.belvovio.parser.internal.c.a.p.internal.l43f.l2l;
import com.belvovio.parser.internal.c.a.p.internal.l43f.l2v;
import com.belvovio.parser.internal.c.a.p.internal.l43f.l2y;
import com.belvovio.parser.internal.c.a.p.internal.l44l.l1v;

/**
 * Base wrapper that forwards every call to the wrapped instance.
 */
public abstract class lf extends lu {
    /**
     * Receives every forwarded call; being final, it stays the same for the wrapper's lifetime,
     * and being private, subclasses reach it only through the overridden methods of this class.
     */
    private final lu delegate;

    /**
     * Requires a non-null delegate: the super call dereferences it first, so a null argument
     * raises NullPointerException before any field is assigned.
     */
    public lf(lu delegate) {
        // Builds the superclass with the value the delegate reports at this moment, so lu's own
        // construction sees the same object the delegate holds.
        super(delegate.ds_());
        this.delegate = delegate;
    }

    /**
     * Asks the delegate on every call instead of relying on the value given to super, so a change
     * in the delegate's ds_() result after construction is visible through the wrapper.
     */
    @Override
    public com.belvovio.parser.internal.c.a.p.internal.l42u.lj ds_() {
        return this.delegate.ds_();
    }

    /**
     * The argument-free methods lI, lf, lj, lt and lb are passed through one-to-one. A subclass
     * that overrides one of them and still wants the delegate's behaviour must call super, which
     * forwards here.
     */
    @Override
    public void lI() {
        this.delegate.lI();
    }

    @Override
    public void lf() {
        this.delegate.lf();
    }

    /**
     * Each typed overload forwards to the delegate's overload with the same name and parameter
     * type. Java chooses the overload from the declared type, so an element is never rerouted to a
     * different overload here.
     */
    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44t.l0n element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44t.l0n element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44t.lk element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44t.lk element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(l1f element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(l1f element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(l2if element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(l2if element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(l2l element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(l2l element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44t.lb element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44t.lb element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.lu element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.lu element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.le element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.le element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l0h element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l0h element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l0t element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44l.l0t element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l0y element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44l.l0y element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l1l element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44l.l1l element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l1if element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44l.l1if element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l0p element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44l.l0p element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(l1v element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(l1v element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44l.l0j element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44l.l0j element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l1t element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l1t element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l1v element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l1v element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l44t.l1l element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l44t.l1l element) {
        this.delegate.lf(element);
    }

    @Override
    public void lj() {
        this.delegate.lj();
    }

    @Override
    public void lt() {
        this.delegate.lt();
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.lb element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.lb element) {
        this.delegate.lf(element);
    }

    /**
     * Only lI is overridden for l43f.l0l, l2v and lh. Any lf overload for these types that lu
     * declares is not forwarded, so it runs lu's own code on this wrapper instead of reaching the
     * delegate.
     */
    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l0l element) {
        this.delegate.lI(element);
    }

    @Override
    public void lb() {
        this.delegate.lb();
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l1if element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l1if element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l0v element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l0v element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l0p element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l0p element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43f.l1l element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43f.l1l element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(l2y element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(l2y element) {
        this.delegate.lf(element);
    }

    @Override
    public void lI(l2v element) {
        this.delegate.lI(element);
    }

    @Override
    public void lI(lh element) {
        this.delegate.lI(element);
    }

    /**
     * The parameter type is l43n.lf, a type distinct from this class despite the shared simple
     * name; the fully qualified name keeps the two apart.
     */
    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l43n.lf element) {
        this.delegate.lI(element);
    }

    @Override
    public void lf(com.belvovio.parser.internal.c.a.p.internal.l43n.lf element) {
        this.delegate.lf(element);
    }

    /**
     * Returns whatever the delegate returns, including null, with no caching, so each call
     * reflects the delegate's current answer.
     */
    @Override
    public com.belvovio.parser.internal.c.a.p.internal.l42u.lb lh() {
        return this.delegate.lh();
    }
}
