/*
 * Holds four independent int values, each read and written through its own getter and setter, with
 * no logic tying them together.
 */
package com.belvovio.parser.internal.engine.imaging.recognition.internal.geometry7;

public class CLSCompliant {
    
    /**
     * Every field starts at zero, and each setter stores any int without checks.
     */
    private int first;
    private int second;
    private int third;
    private int fourth;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }

}
