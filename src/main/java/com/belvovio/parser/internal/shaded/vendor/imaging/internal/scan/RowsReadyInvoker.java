package com.belvovio.parser.internal.shaded.vendor.imaging.internal.scan;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MemoryListener;

import java.util.Iterator;

/**
 * Forwards a rows ready event to every handler of its multicast.
 */
class RowsReadyInvoker extends MemoryListener<JpegScanDecoder.RowsReadyArgs> {
    /**
     * The multicast whose handlers are invoked.
     */
    final RowsReadyMulticast owner;

    RowsReadyInvoker(RowsReadyMulticast owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, JpegScanDecoder.RowsReadyArgs value) {
        // Calls every handler of the owner's list in order, with the same sender and value. A
        // handler that throws stops the remaining ones.
        for (Iterator<MemoryListener<JpegScanDecoder.RowsReadyArgs>> iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            MemoryListener<JpegScanDecoder.RowsReadyArgs> element = iterator.next();
            element.invoke(sender, value);
        }
    }
}
