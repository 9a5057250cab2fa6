/*
 * Fans each saveLength call out to every spill operation in the owner's listeners, in their
 * iteration order, passing the same lengths array and stream to each.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.io.streams.AbstractStream;

class ListenerForwarder extends StreamSource2.SpillOperation {

    final ListenerHolder owner;

    ListenerForwarder(ListenerHolder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void saveLength(long[] lengths, AbstractStream stream) {
        for (StreamSource2.SpillOperation spillOperation : this.owner.listeners) {
            spillOperation.saveLength(lengths, stream);
        }
    }
}
