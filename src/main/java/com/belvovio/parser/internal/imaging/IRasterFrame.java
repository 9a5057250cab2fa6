/*
 * Exposes a frame's image, buffer and palette references, and visibility through paired getters
 * and setters.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;

public interface IRasterFrame {

	TiffImageData getImage();

	void setImage(TiffImageData value);

	ReferenceSpec getBuffer();

	void setBuffer(ReferenceSpec value);

	ReferenceSpec getPalette();

	void setPalette(ReferenceSpec value);

	boolean isVisible();

	void setVisible(boolean value);
}
