/*
 * Turns a two-dimensional array of component samples into a downsampled array.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Downsamples component samples.
 */
interface SegmentList {

    short[][] downsample(short[][] buffer);
}
