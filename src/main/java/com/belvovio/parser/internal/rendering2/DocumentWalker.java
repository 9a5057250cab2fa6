/*
 * Drives a walk over the layout source and turns each step into one of four hook calls, which do
 * nothing unless a subclass overrides them. A hook can call stop() to end the walk after the
 * current step.
 */
package com.belvovio.parser.internal.rendering2;

class DocumentWalker extends NodeWalker
{
	private boolean stopped;

	protected DocumentWalker(LayoutSource source)
	{
		super(source, true);
	}

	protected final void walk() throws Exception
	{
		this.stopped = false;
		boolean enter = true;
		Node current = null;

		while (!this.stopped && this.moveNext(enter, false))
		{
			// A step that lands again on the node just handled is ignored, so no hook fires twice
			// in a row for one node.
			if (current == this.getCurrentNode()) continue;

			if (this.state().isSkipping())
			{
				if (this.getCurrentNode().isComposite() && NumberListParser.isInside(this.cursor().end().getNode(), this.getCurrentNode()))
				{
					this.onSkipComposite();
				}
			}
			else if (this.getCurrentNode().isComposite())
			{
				// A composite counts as entered while it does not yet contain the cursor's start
				// node, and as exited once it does. The enter flag passed back to moveNext records
				// which of the two came last.
				if (!NumberListParser.isInside(this.cursor().start().getNode(), this.getCurrentNode()))
				{
					this.onEnterComposite();
					enter = false;
				}
				else
				{
					this.onExitComposite();
					enter = true;
				}
			}
			else
			{
				this.onLeaf();
				enter = false;
			}
			current = this.getCurrentNode();
		}
	}

	protected void onSkipComposite() throws Exception
	{ }

	protected void onEnterComposite() throws Exception
	{ }

	protected void onExitComposite() throws Exception
	{ }

	protected void onLeaf() throws Exception
	{ }

	protected final void stop()
	{
		this.stopped = true;
	}
}
