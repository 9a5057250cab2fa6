/*
 * Handles the flagged points of a path operation by converting the flagged-point path into a
 * TextPath through PathBuilder. It then passes that path and the graphics state to
 * PageContentWriter, which writes a page entry on the state's current surface.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.pathops.FlagPathOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;

public class JpegFrameWriter extends FlagPathOperation {
    public JpegFrameWriter(PaintOperation paintOperation) {
        super(paintOperation);
    }

    @Override
    protected void applyFlaggedPoints(GraphicsPath2 flaggedPointsPath, GraphicsState2 graphicsState) {
        final TextPath path = PathBuilder.fromPathData(flaggedPointsPath, true);
        // The surface must be a ContainerNode; any other surface type makes this cast throw
        // ClassCastException.
        PageContentWriter.writePageEntry((ContainerNode) graphicsState.getSurface(), path, graphicsState);
    }
}
