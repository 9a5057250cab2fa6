/*
 * Iterator over exactly one node, the one ChainedEnumerator captured: moveNextCore succeeds only
 * from position 0, and getCurrent then returns that node.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

class SingleNodeEnumerator extends ChainedEnumerator {
	public SingleNodeEnumerator(BaseIterator source) {
		super(source);
	}

	public SingleNodeEnumerator(NodeNavigator in, NamespaceResolver out) {
		super(in, out);
	}

	protected SingleNodeEnumerator(SingleNodeEnumerator copy, boolean deep) {
		// Passes true whatever deep is, so every copy clones the captured navigator.
		super(copy, true);
	}

	@Override
	public NodeIterator copy() {
		return new SingleNodeEnumerator(this, true);
	}

	@Override
	public boolean moveNextCore() {
		if (this.getCurrentPosition() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public NodeNavigator getCurrent() {
		return this.getCurrentPosition() == 0 ? null : this.navigator;
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
