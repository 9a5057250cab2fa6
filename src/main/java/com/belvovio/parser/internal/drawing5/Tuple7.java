/*
 * Holds seven values of independent types, set once by the constructor in argument order and read
 * through getters. There are no setters, and values, null included, are stored as passed.
 */
package com.belvovio.parser.internal.drawing5;

class Tuple7< T1, T2, T3, T4, T5, T6, T7 >
{
    private T1 first;
    public final T1 getFirst() {
        return first;
    }

    private T2 second;
    public final T2 getSecond() {
        return second;
    }

    private T3 third;
    public final T3 getThird() {
        return third;
    }

    private T4 fourth;
    public final T4 getFourth() {
        return fourth;
    }

    private T5 fifth;
    public final T5 getFifth() {
        return fifth;
    }

    private T6 sixth;
    public final T6 getSixth() {
        return sixth;
    }

    private T7 seventh;
    public final T7 getSeventh() {
        return seventh;
    }

    public Tuple7(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }
}
