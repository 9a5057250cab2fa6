package com.belvovio.parser.internal.c.a.p.internal.latex4;

import com.belvovio.parser.internal.c.a.p.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.renderer.LatexRenderer;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.GroupObject;
import com.belvovio.parser.internal.c.a.p.internal.visitor.LatexVisitor;
import com.belvovio.parser.internal.c.a.p.internal.support.GroupWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;

import java.io.IOException;

/**
 * The renderer for group.
 */

final class LatexGroupRenderer extends LatexRenderer {
    /**
     * The visitor providing renderers for the children.
     */
    private final LatexVisitor childVisitor;

    /**
     * Initializes instances of the LatexGroupRenderer class .
     *
     * @param renderContext The renderer context.
     * @param visitor       The vistor.
     */
    public LatexGroupRenderer(RenderContext renderContext, LatexVisitor visitor) {
        super(renderContext);
        childVisitor = visitor;
    }

    /**
     * Rendering the specified group box.
     *
     * @param box The group box.
     * @throws IOException Operation with i/o is failed.
     */
    @Override
    public void render(Box box) throws IOException {
        GroupWriter.write(box, "");
        GroupObject group = (GroupObject) box;
        for (int i = 0; i < group.getCount(); i++) {
            Box groupBox = group.getChild(i);
            childVisitor.forChild(groupBox).render(box);
        }
    }

    /**
     * Not applicable for groups.
     *
     * @param box The box.
     */
    @Override
    public void visit(Box box) {
        throw new ArgumentException2("This method shouldn't be invoked");
    }
}
