/*
 * Defines a shape whose lock is a GraphicalObjectLock and whose unsupported-property holders are a
 * RenderBase and a LayoutNodeBase, each defaulting to a new instance when not supplied. Every
 * constructor ends in the three-argument one, which also sets a new ElementPlacement.
 */
package com.belvovio.parser.internal.drawing5;

public class GraphicalObject extends Shape implements IGraphicalObject {
  static GraphicalObject create(ParentContainer parentImmediate) {
    GraphicalObject container = new GraphicalObject(parentImmediate);

    // create clears the renderer right after construction, so objects made through it start with a
    // null renderer.
    container.setRenderer((BaseRenderer) null);
    return container;
  }

  GraphicalObject(ParentContainer parentImmediate) {
    this(parentImmediate, new RenderBase(), new LayoutNodeBase());
  }

  GraphicalObject(ParentContainer parentImmediate, RenderBase pptxUnsupportedProps) {
    this(parentImmediate, pptxUnsupportedProps, new LayoutNodeBase());
  }

  GraphicalObject(ParentContainer parentImmediate, RenderBase pptxUnsupportedProps, LayoutNodeBase pptUnsupportedProps) {
    super(parentImmediate, pptxUnsupportedProps, pptUnsupportedProps, new GraphicalObjectLock());
    setPlacement(new ElementPlacement());
  }

  @Override
  boolean isGraphicalObject() {
    return true;
  }

  RenderBase getPptxProps() {
    return (RenderBase) super.getPptxUnsupportedProps();
  }

  LayoutNodeBase getPptProps() {
    return (LayoutNodeBase) super.getPptUnsupportedProps();
  }

  @Override
  final public IGraphicalObjectLock getGraphicalObjectLock() {
    // The cast relies on every constructor passing a GraphicalObjectLock to Shape.
    return (IGraphicalObjectLock) super.getShapeLock();
  }

  @Override
  ChartElementSettings getPptUnsupportedProps() {
    return this.getPptProps();
  }

  @Override
  ShapeBase2 getPptxUnsupportedProps() {
    return getPptxProps();
  }
}
