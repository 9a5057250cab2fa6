/*
 * Declares an abstract options type that adds nothing to ImageOptionsBase2.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.encoder;

import com.belvovio.parser.internal.imaging.core.shared.internal.options.ImageOptionsBase2;

public abstract class AbstractImageFilter extends ImageOptionsBase2 {
}
