/*
 * A paint operation that sets up a coordinate context for its contents. It announces itself to a
 * visitor before and after its contents are visited, so visitors such as TransformCalculator can
 * push state on entry and remove it on exit. It also carries a render-transform value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.PaintOperation;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.TypeMarker;

@TypeMarker
public class Canvas extends PaintOperation {
    private Hyperlink2 renderTransform;

    @Override
    public void accept(ElementVisitor visitor) {
        // visitCanvas and leaveCanvas bracket super.accept, and TransformCalculator relies on the
        // pair matching to keep its transform stack balanced.
        if (isVisible()) {
            visitor.visitCanvas(this);
            super.accept(visitor);
            visitor.leaveCanvas(this);
        }
    }

    public Hyperlink2 getRenderTransform() {
        return this.renderTransform;
    }

    public void setRenderTransform(Hyperlink2 value) {
        this.renderTransform = value;
    }

    /**
     * Only the render-transform reference is carried over, so the copy and the original share that
     * object.
     */
    public Canvas copy() {
        Canvas cv = new Canvas();
        cv.renderTransform = this.renderTransform;
        return cv;
    }

    @Override
    public String toString() {
        return StringUtils.format("ApsCanvas RenderTransform = \"{0}\"", new Object[]{getTransform()});
    }
}
