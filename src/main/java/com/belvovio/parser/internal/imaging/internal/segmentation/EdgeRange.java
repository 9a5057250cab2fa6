/*
 * Mutable holder pairing a start and end position with low and high scores.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

class EdgeRange {
    public int startPos;
    public int endPos;
    public float lowScore;
    public float highScore;
}
