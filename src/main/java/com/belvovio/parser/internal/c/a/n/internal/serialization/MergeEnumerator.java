/*
 * Combines the node sets the selector produces for each node of left into one stream. right is the
 * set currently yielding, lookahead is the next set from left that has a node, and pending is a
 * SortedList ordered by IteratorComparer for sets put aside. comparePosition between right and
 * lookahead decides which set yields next. Once everything runs out, exhausted makes later calls
 * return false at once.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.system.collections.SortedList;

class MergeEnumerator extends BaseIterator {
	private BaseIterator left;
	private BaseIterator right;
	private DocumentStreamAdapter selector;
	private SortedList pending;
	private boolean exhausted;
	private BaseIterator lookahead;

	public MergeEnumerator(BaseIterator source, DocumentStreamAdapter selector) {
		super(source, 0);
		this.left = source;
		this.selector = selector;
	}

	private MergeEnumerator(MergeEnumerator source) {
		super(source);
		this.left = (BaseIterator) source.left.copy();
		if (source.right != null) {
			this.right = (BaseIterator) source.right.copy();
		}

		this.selector = source.selector;
		if (source.pending != null) {
			this.pending = (SortedList) source.pending.deepClone();
		}

		this.exhausted = source.exhausted;
		if (source.lookahead != null) {
			this.lookahead = (BaseIterator) source.lookahead.copy();
		}

	}

	@Override
	public NodeIterator copy() {
		return new MergeEnumerator(this);
	}

	@Override
	public boolean moveNextCore() {
		if (this.exhausted) {
			return false;
		} else {
			// The first call takes the first node set and creates pending.
			if (this.right == null) {
				if (!this.left.moveNext()) {
					return false;
				}

				this.right = this.selector.evaluateNodeSet(this.left);
				this.pending = new SortedList(IteratorComparer.INSTANCE);
			}

			// Sets taken from pending or lookahead are already on a node, so the loop is left
			// without advancing them; a new set from left is retried if it is empty.
			while (!this.right.moveNext()) {
				if (this.pending.size() > 0) {
					int index = this.pending.size() - 1;
					this.right = (BaseIterator) this.pending.getByIndex(index);
					this.pending.removeAt(index);
					break;
				}

				if (this.lookahead != null) {
					this.right = this.lookahead;
					this.lookahead = null;
					break;
				}

				if (!this.left.moveNext()) {
					this.exhausted = true;
					return false;
				}

				this.right = this.selector.evaluateNodeSet(this.left);
			}

			// repeat until the current iterator is positioned before the next pending one
			boolean repeat = true;
			while (repeat) {
				repeat = false;
				if (this.lookahead == null) {
					boolean hasLookahead = false;

					// Fetches node sets from left until one yields a node, which stays current in
					// lookahead; if left runs out first, lookahead is cleared.
					while (this.lookahead == null || !this.lookahead.moveNext()) {
						if (!this.left.moveNext()) {
							hasLookahead = true;
							break;
						}

						this.lookahead = this.selector.evaluateNodeSet(this.left);
					}

					if (hasLookahead) {
						this.lookahead = null;
					}
				}

				if (this.lookahead != null) {
					switch (this.right.getCurrent().comparePosition(this.lookahead.getCurrent())) {
						// Result 1 parks right in pending and makes lookahead the yielding set,
						// then compares again against a fresh lookahead.
						case 1:
							this.pending.set_Item(this.right, this.right);
							this.right = this.lookahead;
							this.lookahead = null;
							repeat = true;
							break;
						// Result 2 advances lookahead and stores it in pending; if pending grew,
						// the entry at the old size index is taken back as lookahead. Any other
						// result keeps right.
						case 2:
							if (!this.lookahead.moveNext()) {
								this.lookahead = null;
							} else {
								int size = this.pending.size();
								this.pending.set_Item(this.lookahead, this.lookahead);
								if (size != this.pending.size()) {
									this.lookahead = (BaseIterator) this.pending.getByIndex(size);
									this.pending.removeAt(size);
								}
							}

							repeat = true;
					}
				}
			}

			return true;
		}
	}

	@Override
	public NodeNavigator getCurrent() {
		return this.getCurrentPosition() == 0 ? null : this.right.getCurrent();
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
