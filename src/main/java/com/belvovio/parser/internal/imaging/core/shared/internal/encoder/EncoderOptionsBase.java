/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.encoder;

public abstract class EncoderOptionsBase {
}
