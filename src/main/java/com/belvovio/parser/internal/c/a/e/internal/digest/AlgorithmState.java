/*
 * Pairs an AlgorithmInfo with a package-visible ready flag that construction sets to true.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

public final class AlgorithmState {
    boolean ready;
    private AlgorithmInfo owner;

    public AlgorithmState(AlgorithmInfo info) {
        owner = info;
        ready = true;
    }
}
