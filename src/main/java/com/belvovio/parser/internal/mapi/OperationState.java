/*
 * Carries the mutable state of one operation in package-private fields. The constructor sets the
 * request, callback, user state and the read and write buffers, while count, items, offset, index
 * and done start at Java defaults (0, null and false).
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.buffers.DataBuffer;
import com.belvovio.parser.internal.mapi.internal.operations.WorkItem;

/**
 * Represents a state of operation.
 */
class OperationState {

    HostConnector request;
    DataBuffer readBuffer;
    DataBuffer writeBuffer;
    Object state;
    int count;
    WorkItem[] items;
    int offset;
    BufferedStreamWrapper callback;
    int index;
    boolean done;


    OperationState(HostConnector request, BufferedStreamWrapper callback, Object state, DataBuffer readBuffer, DataBuffer writeBuffer) {
        this.request = request;
        this.callback = callback;
        this.state = state;
        this.readBuffer = readBuffer;
        this.writeBuffer = writeBuffer;
    }
}
