package com.belvovio.parser.internal.xps;

/**
 * Base visitor over the XPS element tree whose hooks all do nothing, so a subclass overrides only
 * the elements it handles. Hooks come in pairs around each container element (visit/leave,
 * beginPath/endPath). Leaf items such as segments, brushes, gradient stops and render transforms
 * get a single visit call. The hooks that return boolean default to true; what a false result
 * changes rests with the code that calls them.
 */
public class XpsVisitor {
    /**
     * Fixed at construction and exposed through getContext for subclasses.
     */
    final XpsDocument context;

    XpsVisitor(XpsDocument context) {
        this.context = context;
    }

    /*internal*/
    XpsDocument getContext() {
        return context;
    }

    /*virtual*/
    void visitFixedPage(FixedPage fixedPage) {
    }

    /*virtual*/
    void leaveFixedPage(FixedPage fixedPage) {
    }

    /*virtual*/
    boolean visitPage(XpsPage page) {
        return true;
    }

    /*virtual*/
    void leavePage(XpsPage page) {
    }

    /*virtual*/
    void visitCanvas(Canvas canvas) {
    }

    /*virtual*/
    void leaveCanvas(Canvas canvas) {
    }

    /*virtual*/
    boolean visitPathElement(XpsPathElement pathElement) {
        return true;
    }

    /*virtual*/
    void leavePathElement(XpsPathElement pathElement) {
    }

    /*virtual*/
    void visitGlyphs(Glyphs glyphs) {
    }

    /*virtual*/
    void leaveGlyphs(Glyphs glyphs) {
    }

    /*virtual*/
    void beginPath(XpsPath path) {
    }

    /*virtual*/
    void endPath(XpsPath path) {
    }

    /*virtual*/
    boolean visitFigure(XpsFigure figure) {
        return true;
    }

    /*virtual*/
    void leaveFigure(XpsFigure figure) {
    }

    /*virtual*/
    void visitArcSegment(XpsArcSegment segment) {
    }

    /*virtual*/
    void visitPolyLineSegment(XpsPolyLineSegment segment) {
    }

    /*virtual*/
    void visitBezierSegment(XpsBezierSegment segment) {
    }

    /*virtual*/
    void visitPolyQuadSegment(XpsPolyQuadSegment segment) {
    }

    /*virtual*/
    void visitRenderTransform(XpsRenderTransform transform) {
    }

    /*virtual*/
    void visitSolidBrush(SolidBrush2 brush) {
    }

    /*virtual*/
    void visitImageBrush(ImageBrush brush) {
    }

    /*virtual*/
    void visitVisualBrush(VisualBrush brush) {
    }

    /*virtual*/
    void leaveVisualBrush(VisualBrush brush) {
    }

    /*virtual*/
    void visitLinearGradientBrush(LinearGradientBrush brush) {
    }

    /*virtual*/
    void visitRadialGradientBrush(RadialGradientBrush brush) {
    }

    /*virtual*/
    void visitGradientStop(GradientStop stop) {
    }

    /*virtual*/
    <T extends XpsBaseElement> boolean visitGenericElement(XpsGenericElement<T> element) {
        // The generic hooks accept any XpsGenericElement, whatever its element type parameter T.
        return true;
    }

    /*virtual*/
    <T extends XpsBaseElement> void leaveGenericElement(XpsGenericElement<T> element) {
    }
}
