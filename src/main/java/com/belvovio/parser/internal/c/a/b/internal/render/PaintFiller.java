/*
 * Fills the geometry directly on the owner's graphics with the paint of the Buffer target's
 * source, without any intermediate bitmaps; the target must be a Buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.text.sst.Buffer;

class PaintFiller implements Painter {
    @Override
    public void paint(RenderContext2 c) {
        c.graphics.setPaint(((Buffer) c.target).getSource().getPaint());
        c.graphics.fill(c.geometry);
    }
}
