/*
 * Contract for a counter with a settable capacity and a current size.
 */
package com.belvovio.parser.internal.mapi;

interface BoundedCounter {
    int getCapacity();

    void setCapacity(int value);

    int getSize();
}
