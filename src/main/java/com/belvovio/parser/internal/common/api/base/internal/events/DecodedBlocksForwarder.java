package com.belvovio.parser.internal.common.api.base.internal.events;

import com.belvovio.parser.internal.barcode.core.ConsumerTask;

class DecodedBlocksForwarder extends ConsumerTask<JpegScanDecoder.DecodedBlocks>
{

	final BlockListenerSignal owner;

	DecodedBlocksForwarder(BlockListenerSignal owner)
	{
		this.owner = owner;
	}

	@Override
	public void accept(Object sender, JpegScanDecoder.DecodedBlocks event)
	{
		// Listeners are invoked in the order of owner.listeners, synchronously on the caller's
		// thread.
		for (final ConsumerTask listener : owner.listeners)
		{
			// If listener.accept() throws an exception, the event is
			// not delivered to the other listeners.
			listener.accept(sender, event);
		}
	}
}
