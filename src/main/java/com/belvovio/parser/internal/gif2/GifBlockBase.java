/*
 * Abstract block node that stores a finished flag set through setFinished.
 */
package com.belvovio.parser.internal.gif2;

public abstract class GifBlockBase implements GifBlockNode {
    private boolean finished;

    public void setFinished(boolean value) {
        this.finished = value;
    }
}
