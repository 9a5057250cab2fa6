/*
 * Adapts a Rectangle2 to a ClipCallback: accept passes the rectangle's bounds together with the
 * settings and renderer fixed at construction.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class ClipVisitor implements Visitor
{

	private final ClipCallback clipCallback;
	private final ByteRenderer renderer;
    private final ConversionSettings settings;

    public ClipVisitor(ClipCallback clipCallback, ByteRenderer renderer, ConversionSettings settings)
	{
		this.clipCallback = clipCallback;
		this.renderer = renderer;
        this.settings = settings;
    }

	public final void accept(Rectangle2 clipRectangle)
	{
        // Only the bounds reach the callback, not the rectangle itself.
        clipCallback.clip(clipRectangle.getBounds(), settings, renderer);
    }

}
