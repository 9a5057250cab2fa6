/*
 * Flattens a two-level walk: for each node of the outer iterator the selector is evaluated to an
 * inner node set, and that set's nodes are yielded before outer advances again. No sorting or
 * duplicate removal is done. Copies duplicate both iterators so they advance independently.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

class JoinEnumerator extends BaseIterator {
	private DocumentStreamAdapter selector;
	private BaseIterator outer;
	private BaseIterator inner;
	private NodeNavigator currentValue;

	public JoinEnumerator(BaseIterator source, DocumentStreamAdapter selector) {
		super(source, 0);
		this.outer = source;
		this.selector = selector;
	}

	private JoinEnumerator(JoinEnumerator source) {
		super(source);
		this.selector = source.selector;
		this.outer = (BaseIterator) source.outer.copy();
		if (source.inner != null) {
			this.inner = (BaseIterator) source.inner.copy();
		}
		if (source.currentValue != null) {
			this.currentValue = source.currentValue.cloneNavigator();
		}

	}

	@Override
	public NodeIterator copy() {
		return new JoinEnumerator(this);
	}

	@Override
	public boolean moveNextCore() {
		// advance the outer iterator until an inner node set yields a node
		while (this.inner == null || !this.inner.moveNext()) {
			if (!this.outer.moveNext()) {
				return false;
			}

			this.inner = this.selector.evaluateNodeSet(this.outer);
		}

		// The navigator is recloned only when the inner iterator sits at a different position, so
		// the same position keeps the existing clone.
		if (this.currentValue == null) {
			this.currentValue = this.inner.getCurrent().cloneNavigator();
		} else if (!this.currentValue.isSamePosition(this.inner.getCurrent())) {
			this.currentValue = this.inner.getCurrent().cloneNavigator();
		}

		return true;
	}

	@Override
	public NodeNavigator getCurrent() {
		return this.getCurrentPosition() == 0 ? this.navigator : this.currentValue;
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
