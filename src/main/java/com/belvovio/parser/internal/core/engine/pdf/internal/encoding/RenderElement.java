/*
 * Contract for a renderer. It receives groups, text streams, images, pages and paths through its
 * visit methods. It also reports its output settings, name and emptiness, takes a graphics state,
 * and offers addChild and finish. ElementRenderer2 reads the render state through getOutput.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.c.a.s.internal.elements.DocumentSection;
import com.belvovio.parser.internal.c.a.s.internal.elements.PathElement;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.GraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContainer;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderSettings;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;

public interface RenderElement {

    void visitGroup(LayoutContainer node);

    RenderSettings getOutput();

    String getName();

    void setGraphicsState(GraphicsState value);

    boolean isEmpty();

    void visitText(SeekableStream node);

    void visitImage(InvariantCulture node);

    void visitPage(DocumentSection section);

    void finish();

    void visitPath(PathElement path);

    void addChild(LayoutContainer node);
}
