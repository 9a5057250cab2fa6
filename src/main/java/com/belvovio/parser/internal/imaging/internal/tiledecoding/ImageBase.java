/*
 * Empty common base type that ImageNode and ImageShape extend.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

public class ImageBase {
}
