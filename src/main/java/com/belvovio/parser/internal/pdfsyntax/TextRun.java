/*
 * Holds a string with an int start, an int length and a boolean flag as plain properties. Nothing
 * ties start or length to the text, and a new instance has null text, zeros and false.
 */
package com.belvovio.parser.internal.pdfsyntax;

public class TextRun {
    private String text;
    private int start;
    private int length;
    private boolean flag;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        start = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }
}
