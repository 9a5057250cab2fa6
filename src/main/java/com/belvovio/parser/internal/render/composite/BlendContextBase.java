/*
 * Shared base for the blend contexts: it keeps both color models and the hints, and derives the
 * hintEnabled flag that each subclass's compose uses to choose its loop.
 */
package com.belvovio.parser.internal.render.composite;

import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class BlendContextBase implements CompositeContext {
    ColorModel srcColorModel;
	ColorModel dstColorModel;
	RenderingHints hints;
	boolean hintEnabled;
	final int alphaThreshold = 25;

	BlendContextBase(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
	{
		this.srcColorModel = srcColorModel;
		this.dstColorModel = dstColorModel;
		this.hints = hints;

		// hintEnabled is true only when hints holds a Boolean true under Metafile2.emptyKey; no
		// hints or any other value means false.
		if (hints != null) {
			Object hint = hints.get(Metafile2.emptyKey);
			if (hint != null && hint instanceof Boolean) {
				this.hintEnabled = (Boolean) hint;
			} else {
				this.hintEnabled = false;
			}
		} else {
			this.hintEnabled = false;
		}
	}

    @Override
    public void dispose() {

    }
}
