/*
 * Extends ImapNode with a label string that is fixed at construction and read back through
 * getLabel.
 */
package com.belvovio.parser.internal.mapi;

class LabeledImapNode extends ImapNode
{
	public LabeledImapNode(int index, int segmentIndex, String label)
	{
		super(index, segmentIndex);
		this.label = label;
	}

	private final String label;
    public final String getLabel()
    {
        return label;
    }
}
