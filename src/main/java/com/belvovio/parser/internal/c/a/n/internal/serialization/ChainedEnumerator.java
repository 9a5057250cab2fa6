/*
 * Base for iterators that begin at one node taken from another iterator or from a navigator. Each
 * constructor clones that node into the inherited navigator field. When the source had not started
 * yet, the first moveNext reports that node as position 1, and later calls go to the base class.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

abstract class ChainedEnumerator extends BaseIterator {
	private boolean started;
	protected NodeNavigator current;

	public ChainedEnumerator(BaseIterator s) {
		super(s.getNamespaceResolver());
		// A source still at position 0 is advanced once so its first node can be captured, and
		// started makes the next moveNext report that node.
		if (s.getCurrentPosition() == 0) {
			this.started = true;
			s.moveNext();
		}

		if (s.getCurrentPosition() > 0) {
			this.navigator = s.getCurrent().cloneNavigator();
		}

	}

	protected ChainedEnumerator(ChainedEnumerator copy, boolean deep) {
		super(copy);
		if (copy.navigator != null) {
			this.navigator = deep ? copy.navigator.cloneNavigator() : copy.navigator;
		}

		this.started = copy.started;
	}

	public ChainedEnumerator(NodeNavigator in, NamespaceResolver out) {
		super(out);
		this.navigator = in.cloneNavigator();
	}

	@Override
	public boolean moveNext() {
		if (this.started) {
			if (this.navigator == null) {
				return false;
			} else {
				this.started = false;
				super.setCurrentPosition(1);
				return true;
			}
		} else {
			return super.moveNext();
		}
	}

	@Override
	public NodeNavigator getCurrent() {
		if (this.getCurrentPosition() == 0) {
			return null;
		} else {
			this.current = this.navigator;
			return this.current;
		}
	}
}
