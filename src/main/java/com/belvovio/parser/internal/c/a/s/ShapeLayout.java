/*
 * Lays out the children of a node inside a free-form shape: each child's size and start offset are
 * resolved from its own size, border and margin parameters, and the node's formulas are evaluated
 * before each child is placed. layout() then sizes the node to its children's bounding box, stores
 * master offsets, positions plain children and then master-linked ones, and aligns the result. It
 * finally compares the node against its initial size and any ratio or stretch parent; if
 * scaleChildrenNodes rescales the children, it resets the layout and returns false. State is
 * shared only through node parameter values and ParsedShape properties, which the later steps read
 * back.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

// Node parameter 61 holds the width and parameter 15 the height.
class ShapeLayout extends LayoutBase {

  /**
   * Fits each child into this node's size: the child's size is resolved from its margins, written
   * to its shape, and compared with the parent size. When the smaller of the two ratios needs
   * scaling, an aspect-keeping child has its stored width and height both multiplied by that
   * ratio. Other children are scaled per axis, and only when this node is the root. For example, a
   * parent of 200x100 and a child of 50x50 give ratios of 4 and 2, so an aspect-keeping child has
   * both values doubled.
   */
  public final void rescaleChildren(LayoutNode4 node) {
    Dimensions parentSize = this.getSize(node).copy();
    // Formulas run in scale mode, which writes through setBaseValue, so the first child already
    // sees values derived from the node.
    this.evaluateFormulas(node, true, null);
    Iterator iterator = node.getChildren().iterator();
    try {
      while (iterator.hasNext()) {
        LayoutNode4 child = (LayoutNode4) iterator.next();
        // Each child gets its own copy of the parent size, so every child is measured against the
        // same size.
        Dimensions dimensions = resolveMargins(child, parentSize.copy()).copy();
        child.getParsedShape().setWidth(dimensions.getWidth());
        child.getParsedShape().setHeight(dimensions.getHeight());
        double multi_w = parentSize.getWidth() / dimensions.getWidth();
        double multi_h = parentSize.getHeight() / dimensions.getHeight();
        double multi = MathHelper.min(multi_w, multi_h);
        // A free-layout child without an explicit width or height receives the resolved one, so
        // the hasValue checks below also scale that child.
        if (!child.hasValue(61) && ObjectCasts.isInstance(child.getLayout(), FreeLayout.class)) {
          child.setValue(61, dimensions.getWidth());
        }
        if (!child.hasValue(15) && ObjectCasts.isInstance(child.getLayout(), FreeLayout.class)) {
          child.setValue(15, dimensions.getHeight());
        }
        if (needsScaling(multi)) {
          if (child.getLayout().keepsAspectRatio()) {
            if (child.hasValue(61)) {
              child.setStoredValue(61, child.getStoredValue(61) * multi);
            }
            if (child.hasValue(15)) {
              child.setStoredValue(15, child.getStoredValue(15) * multi);
            }
          } else if (node.getParent() == null) {
            // The root node scales each axis on its own, and only the axes whose own ratio needs
            // it; non-root children that don't keep their aspect ratio are left unscaled.
            if (child.hasValue(61) && needsScaling(multi_w)) {
              child.setStoredValue(61, child.getStoredValue(61) * multi_w);
            }
            if (child.hasValue(15) && needsScaling(multi_h)) {
              child.setStoredValue(15, child.getStoredValue(15) * multi_h);
            }
          }
          // The size is resolved again after scaling, and copyTo writes it into the existing
          // dimensions before the shape is updated.
          resolveMargins(child, parentSize.copy()).copyTo(dimensions);
          child.getParsedShape().setWidth(dimensions.getWidth());
          child.getParsedShape().setHeight(dimensions.getHeight());
        }
        // Formulas are re-evaluated after every child, so values that depend on a child just
        // rescaled are brought up to date before the next child.
        this.evaluateFormulas(node, true, null);
      }
    } finally {
      // The iterator is disposed only when it implements IDisposable; every loop in this class
      // ends with the same finally block.
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Runs one formula pass without scale mode and with nothing excluded, and returns that pass's
   * result.
   */
  @Override
  public boolean applyFormulas(LayoutNode4 rootNode) {
    return evaluateFormulas(rootNode, false, null);
  }

  /**
   * For every formula token whose source node resolves, each target gets the source value times
   * the token factor, combined by the token's operation in an AxisRange. That range is kept per
   * target and parameter in a PatternTable created for this call. Cases 0 and 1 overwrite, case 2
   * overwrites and may shrink the source, case 3 applies a maximum and case 4 accumulates. Changed
   * values are written with setBaseValue in scale mode, or setValue otherwise. The method returns
   * false when a non-scale write on a used or position parameter ends equal to its result.
   */
  private boolean evaluateFormulas(LayoutNode4 node, boolean scale, List<LayoutNode4> excludedNodes) {
    boolean canLayout = true;

    if (node.getFormulas() != null) {
      PatternTable pt = new PatternTable();
      for (ParsedFormulaToken token : node.getFormulas().getTokens()) {
        LayoutNode4 sourceNode = token.getSourceNode(node);
        if (sourceNode != null) {
          Iterator iterator = token.getTargetNodes(node).iterator();
          try {
            while (iterator.hasNext()) {
              LayoutNode4 targetNode = (LayoutNode4) iterator.next();
              // An excluded node keeps its size parameters, but still receives every other
              // parameter from the formulas.
              if (excludedNodes != null && excludedNodes.containsItem(targetNode)) {
                if (GeometryHelper.isSizeParameter(token.getTargetParameter())) {
                  continue;
                }
              }

              double multi = sourceNode.getTokenFactor(token);

              double result = getSourceValue(sourceNode, targetNode, token) * multi;
              // A result of zero leaves the target untouched, and it is never written.
              if (result != 0) {
                double orignial = targetNode.getValue(token.getTargetParameter());

                AxisRange a = pt.getRange(targetNode, token.getTargetParameter());

                // The operation is applied only when the result differs from the current value,
                // but the range may already hold a value from an earlier token in this call.
                if (isDifferent(orignial, result)) {

                  switch (token.getOperation()) {
                    case 0:
                    case 1:
                      a.setValue(result);
                      break;
                    case 2:
                      a.setValue(result);

                      // the source node itself is updated when it is also the target
                      if (targetNode == sourceNode) {
                        AxisRange a_source = pt.getRange(sourceNode, token.getSourceParameter());

                        // When a node refers to itself and the new target value falls below source
                        // times factor, the source is shrunk to target divided by factor. For
                        // example, a target range of 80, a source range of 50 and a factor of 2
                        // give 80 < 100, so the source becomes 40.
                        if (isDifferent(a.getValue(), a_source.getValue() * multi) && a.getValue() < a_source.getValue() * multi) {
                          a_source.setValue(a.getValue() / multi);
                          if (scale) {
                            sourceNode.setBaseValue(token.getSourceParameter(), a_source.getValue());
                          }
                          else {
                            sourceNode.setValue(token.getSourceParameter(), a_source.getValue());
                          }
                        }
                      }
                      break;
                    case 3:
                      a.applyMaximum(result);
                      break;
                    case 4:
                      a.accumulate(result);
                      break;
                    default:
                      break;
                  }
                }

                // The comparison is made against the range rather than the result, so values built
                // up by cases 3 and 4 are also written.
                if (isDifferent(orignial, a.getValue())) {
                  if (scale) {
                    targetNode.setBaseValue(token.getTargetParameter(), a.getValue());
                  } else {
                    targetNode.setValue(token.getTargetParameter(), a.getValue());
                    if (targetNode.getLayout().usesParameter(token.getTargetParameter()) || GeometryHelper.isPositionParameter(token.getTargetParameter())) {
                      // With &=, canLayout stays false once any relevant parameter reads back
                      // equal to this token's result, as it does after case 0 or 1 set it.
                      canLayout &= (!(targetNode.getValue(token.getTargetParameter()) == result));
                    }
                  }
                }
              }
            }
          } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
              ((IDisposable) iterator).dispose();
            }
          }
        }
      }
    }

    return canLayout;
  }

  /**
   * Resolves the child's size against the parent and stores it as the layout size, after
   * remembering the previous one. An auto-sized child fills a missing width or height and needs a
   * relayout if its layout size changed. Any other child has width and height scaled separately,
   * by the new size over the smaller of shape size and content size. A zero base keeps the ratio
   * at 1. For example, a new width of 300 against a width of 200 and a content width of 150 scales
   * width by 2.
   */
  private void layoutChild(LayoutNode4 node, Dimensions parentSize) {

    Dimensions dimensions = resolveMargins(node, parentSize.copy()).copy();

    double previousLayoutHeight = node.getParsedShape().getLayoutHeight();
    double previousLayoutWidth = node.getParsedShape().getLayoutWidth();
    node.getParsedShape().setLayoutHeight(dimensions.getHeight());
    node.getParsedShape().setLayoutWidth(dimensions.getWidth());
    boolean needRelayout = false;

    if (node.getLayout().isAutoSized()) {
      if (!node.hasValue(61)) {
        node.setValue(61, dimensions.getWidth());
      }

      if (!node.hasValue(15)) {
        node.setValue(15, dimensions.getHeight());
      }

      if (previousLayoutHeight != dimensions.getHeight() || previousLayoutWidth != dimensions.getWidth()) {
        needRelayout = true;
      }
    } else {
      double b_width = MathHelper.min(node.getParsedShape().getWidth(), node.getParsedShape().getContentWidth());
      double b_height = MathHelper.min(node.getParsedShape().getHeight(), node.getParsedShape().getContentHeight());
      double multi_h = 1, multi_w = 1;

      if (b_width != 0) {
        multi_w = dimensions.getWidth() / b_width;
      }
      if (b_height != 0) {
        multi_h = dimensions.getHeight() / b_height;
      }

      if (needsScaling(multi_w)) {
        node.scaleValues(multi_w, new int[]{61});
        needRelayout = true;
      }
      if (needsScaling(multi_h)) {
        node.scaleValues(multi_h, new int[]{15});
        needRelayout = true;
      }
    }

    // Only a child whose size changed or was scaled is reset and laid out again.
    if (needRelayout) {
      node.resetLayout();
      node.updateLayout();
    }
  }

  /**
   * Returns true when the node is settled and false when children were rescaled and the layout was
   * reset, so the caller has to run it again.
   */
  @Override
  public boolean layout(LayoutNode4 node) {
    Dimensions parentSize = this.getSize(node).copy();
    List<LayoutNode4> forExculedeNode = new List<LayoutNode4>();

    Iterator iterator = node.getChildren().iterator();
    try {
      while (iterator.hasNext()) {
        LayoutNode4 child = (LayoutNode4) iterator.next();
        // Formulas run before each child, with the children already placed excluded, so their
        // resolved sizes aren't overwritten by later formula passes.
        this.evaluateFormulas(node, false, forExculedeNode);
        this.layoutChild(child, parentSize.copy());
        forExculedeNode.addItem(child);
      }
    } finally {
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }

    // The children's bounding box becomes both the recorded children size and the node's own width
    // and height.
    Segment2 bounding = ChildNodesBoundingBox(node, (LayoutNode4) null).copy();
    node.getParsedShape().setChildrenWidth(bounding.getWidth());
    node.getParsedShape().setChildrenHeight(bounding.getHeight());

    node.getParsedShape().setWidth(bounding.getWidth());
    node.getParsedShape().setHeight(bounding.getHeight());

    // Offsets to masters are stored first, then plain children are positioned, and master-linked
    // children follow because they are placed relative to their masters' positions.
    this.storeMasterOffsets(node);
    this.positionChildren(node);
    this.positionMasterLinkedChildren(node);
    node.getParsedShape().updateBounds();

    this.alignChildren(node, this.getShapeOptions().getHorizontalAlignment(), this.getShapeOptions().getVerticalAlignment());

    // A node whose initial width or height differs from the laid-out size has its children
    // rescaled, and the pass ends with false.
    Dimensions dimensions = new Dimensions(node.getInitialValue(61), node.getInitialValue(15));
    if (this.scaleChildrenNodes(node, dimensions.copy())) {
      node.resetLayout();
      return false;
    }

    // The && chain only calls scaleChildrenNodes for a node with a ratio-layout parent; after
    // rescaling, the aspect ratio option is kept in property 12.
    if (node.getParent() != null && ObjectCasts.isInstance(node.getParent().getLayout(), RatioLayout.class)
        && this.scaleChildrenNodes(node, parentSize.copy())) {
      node.getParsedShape().setProperty(12, getShapeOptions().getAspectRatio());
      node.resetLayout();
      return false;
    }

    // Under a stretch parent, the rescale factor per axis is kept in properties 13 and 14, where
    // getSourceValue reads it back. For example, a width value of 300 over a shape width of 200
    // stores 1.5.
    if (node.getParent() != null && ObjectCasts.isInstance(node.getParent().getLayout(), StretchLayout.class)) {
      dimensions = new Dimensions(node.getValue(61), node.getValue(15));
      if (this.scaleChildrenNodes(node, dimensions.copy())) {
        double multi_w = dimensions.getWidth() / node.getParsedShape().getWidth();
        double multi_h = dimensions.getHeight() / node.getParsedShape().getHeight();
        if (needsScaling(multi_w)) {
          node.getParsedShape().setProperty(13, multi_w);
        }
        if (needsScaling(multi_h)) {
          node.getParsedShape().setProperty(14, multi_h);
        }
        node.resetLayout();
        return false;
      }
    }

    return true;
  }

  /**
   * Compares the target size with the node's shape size and, if needed, scales the children's
   * parameters, returning true when it did. With an aspect ratio option set, all four listed
   * parameters are scaled by the smaller ratio. Otherwise only width is scaled, or failing that
   * only height, so at most one axis changes per call. For example, a target of 400x300 against a
   * shape of 200x200 gives ratios of 2 and 1.5, so aspect mode scales by 1.5.
   */
  @Override
  public boolean scaleChildrenNodes(LayoutNode4 node, Dimensions parentSize) {
    double multi_w = parentSize.getWidth() / node.getParsedShape().getWidth();
    double multi_h = parentSize.getHeight() / node.getParsedShape().getHeight();

    if (this.getShapeOptions().getAspectRatio() != 0) {
      double multi = MathHelper.min(multi_w, multi_h);
      if (needsScaling(multi)) {
        Iterator iterator = node.getChildren().iterator();
        try {
          while (iterator.hasNext()) {
            LayoutNode4 child = (LayoutNode4) iterator.next();
            child.scaleValues(multi, new int[]{61, 15, 18, 32});
          }
        } finally {
          if (ObjectCasts.canCast(iterator, IDisposable.class)) {
            ((IDisposable) iterator).dispose();
          }
        }
        return true;
      }
    } else if (needsScaling(multi_w)) {
      Iterator iterator = node.getChildren().iterator();
      try {
        while (iterator.hasNext()) {
          LayoutNode4 child = (LayoutNode4) iterator.next();
          child.scaleValues(multi_w, new int[]{61});
        }
      } finally {
        if (ObjectCasts.canCast(iterator, IDisposable.class)) {
          ((IDisposable) iterator).dispose();
        }
      }
      return true;
    } else if (needsScaling(multi_h)) {
      Iterator iterator = node.getChildren().iterator();
      try {
        while (iterator.hasNext()) {
          LayoutNode4 child = (LayoutNode4) iterator.next();
          child.scaleValues(multi_h, new int[]{15});
        }
      } finally {
        if (ObjectCasts.canCast(iterator, IDisposable.class)) {
          ((IDisposable) iterator).dispose();
        }
      }
      return true;
    }

    return false;
  }

  // Stores each child's offset from its master shape in properties 8 and 9.
  private void storeMasterOffsets(LayoutNode4 node) {
    // The child's offsets come from properties 0 and 1, which resolveMargins set, and its master
    // comes from findMasterShape.
    Iterator iterator = node.getChildren().iterator();
    try {
      while (iterator.hasNext()) {
        LayoutNode4 child = (LayoutNode4) iterator.next();
        ParsedShape master = findMasterShape(child.getParsedShape());
        if (master != null) {
          double master_x = master.getProperty(0);
          double master_y = master.getProperty(1);
          ParsedShape shape = child.getParsedShape();
          double x = shape.getProperty(0);
          double y = shape.getProperty(1);
          shape.setProperty(8, x - master_x);
          shape.setProperty(9, y - master_y);
        }
      }
    } finally {
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Places every child that isn't linked to a master. Its layout size is clamped to the parent's
   * layout size, and it is placed at its centered position with the alignment offset added.
   */
  private void positionChildren(LayoutNode4 node) {
    Iterator iterator = node.getChildren().iterator();
    try {
      while (iterator.hasNext()) {
        LayoutNode4 child = (LayoutNode4) iterator.next();
        if (!isMasterLinked(child)) {
          ParsedShape shape = child.getParsedShape();
          shape.setLayoutWidth(MathHelper.min(shape.getPreferredWidth(), node.getParsedShape().getLayoutWidth()));
          shape.setLayoutHeight(MathHelper.min(shape.getPreferredHeight(), node.getParsedShape().getLayoutHeight()));
          int vertical = child.getLayout().getAlignment().getVertical();
          int horizontal = child.getLayout().getAlignment().getHorizontal();
          Vector2D center = getCenteredPosition(child).copy();
          double x = center.getX();
          double y = center.getY();
          // An aspect-keeping child with alignment 0 on an axis, and neither parameter of that
          // axis set, stays at its shape origin instead of the centered position.
          if (child.getLayout().keepsAspectRatio()) {
            if (horizontal == 0 && !child.hasValue(18) && !child.hasValue(24)) {
              x = shape.getOriginX();
            }
            if (vertical == 0 && !child.hasValue(32) && !child.hasValue(1)) {
              y = shape.getOriginY();
            }
          }
          shape.setPosition(new Vector2D(x, y));
          Vector2D offset = getAlignmentOffset(child, horizontal, vertical).copy();
          shape.setOffset(offset.getX(), offset.getY());
        }
      }
    } finally {
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Each linked child is placed at its master's position plus the stored offset, scaled by the
   * master node's scale factors. For example, an offset of (10,5), factors of (2,1) and a master
   * at (100,50) give (120,55). A NullReferenceException is thrown when no master is found.
   */
  private void positionMasterLinkedChildren(LayoutNode4 node) {
    Iterator iterator = node.getChildren().iterator();
    try {
      while (iterator.hasNext()) {
        LayoutNode4 child = (LayoutNode4) iterator.next();
        if (isMasterLinked(child)) {
          ParsedShape shape = child.getParsedShape();
          ParsedShape master = findMasterShape(shape);
          if (master != null) {
            Vector2D scale = master.getNode().getScaleFactors().copy();
            double offset_x = shape.getProperty(8) * scale.getX();
            double offset_y = shape.getProperty(9) * scale.getY();
            Vector2D masterPosition = master.getPosition().copy();
            shape.setPosition(new Vector2D(masterPosition.getX() + offset_x, masterPosition.getY() + offset_y));
            continue;
          }
          throw new NullReferenceException("MasterShape couldn't be empty.");
        }
      }
    } finally {
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Reads the node's width and height, and either one that is zero falls back to the root's value.
   * When the aspect ratio option is non-zero, the pair is passed to fitToAspectRatio instead of
   * being returned as is.
   */
  private Dimensions getSize(LayoutNode4 node) {
    double width = node.getValue(61);
    if (width == 0.0) {
      width = node.getRoot().getValue(61);
    }
    double height = node.getValue(15);
    if (height == 0.0) {
      height = node.getRoot().getValue(15);
    }
    if (getShapeOptions().getAspectRatio() != 0.0) {
      return GeometryHelper.fitToAspectRatio(getShapeOptions().getAspectRatio(), width, height);
    }
    return new Dimensions(width, height);
  }

  /**
   * Resolves width and height with two parameter sets and writes each axis's start offset into
   * shape properties 0 and 1. The one-element array acts as an output parameter that resolveAxis
   * resets on each call.
   */
  private static Dimensions resolveMargins(LayoutNode4 node, Dimensions fullSize) {
    double[] offset = {0.0};

    double width = resolveAxis(node, fullSize.getWidth(), 61, 63, 18, 20, 24, 26, 8, 9, offset);
    double offset_x = offset[0];
    node.getParsedShape().setProperty(0, offset_x);

    double height = resolveAxis(node, fullSize.getHeight(), 15, 17, 32, 34, 1, 6, 10, 11, offset);
    double offset_y = offset[0];
    node.getParsedShape().setProperty(1, offset_y);

    return new Dimensions(width, height);
  }

  /**
   * With an explicit size, the size is |size + size_max|. The offset is then taken from the first
   * border, from the second border minus the size, or from the margin minus half the size, in that
   * order of precedence. For example, a size of 100 with the second border at 500 gives an offset
   * of 400, and a margin of 250 gives 200. Without a size, the size is derived from whichever pair
   * of border and margin values is set.
   */
  private static double resolveAxis(LayoutNode4 node, double fullSize, int size, int size_max, int border1, int border1_offset, int border2, int border2_offset, int margin, int margin_offset, double[] offset2) {
    double size_fin = 0;
    offset2[0] = 0;

    if (node.hasValue(size)) {
      double valueWithMax = MathHelper.abs(node.getValue(size_max) + node.getValue(size));

      if ((node.hasValue(border1) && node.getValue(border1) != 0) || (node.getValue(border1_offset) != 0)) {
        offset2[0] += node.getValue(border1_offset) + node.getValue(border1);
        size_fin = valueWithMax;
      } else if (node.hasValue(border2) && node.getValue(border2) != 0) {
        offset2[0] += (node.getValue(border2_offset) + node.getValue(border2)) - valueWithMax;
        size_fin = valueWithMax;
      } else if (node.hasValue(margin) && node.getValue(margin) != 0) {
        offset2[0] += (node.getValue(margin_offset) + node.getValue(margin)) - (valueWithMax / 2);
        size_fin = valueWithMax;
      } else {
        size_fin = valueWithMax;
      }
    } else {
      double calculated_size = 0;
      if ((node.hasValue(border1) && node.getValue(border1) != 0) || (node.getValue(border1_offset) != 0)) {
        if (node.hasValue(border2) && node.getValue(border2) != 0) {
          calculated_size = MathHelper.abs((node.getValue(border2) + node.getValue(border2_offset)) - (node.getValue(border1) + node.getValue(border1_offset)));
          size_fin = calculated_size;
        } else if (node.hasValue(margin) && node.getValue(margin) != 0) {
          calculated_size = MathHelper.abs(((node.getValue(margin) + node.getValue(margin_offset)) - (node.getValue(border1) + node.getValue(border1_offset))) * 2);
          size_fin = calculated_size;
        } else {
          // With only the first border set, the size is the remainder of the full size. For
          // example, 500 with a border of 100 gives 400.
          calculated_size = MathHelper.abs(fullSize - (node.getValue(border1) + node.getValue(border1_offset)) + node.getValue(border2_offset));
          size_fin = calculated_size;
        }
        offset2[0] = node.getValue(border1_offset) + node.getValue(border1);
      } else if ((node.hasValue(border2) && node.getValue(border2) != 0)) {
        if (node.hasValue(margin) && node.getValue(margin) != 0) {
          calculated_size = MathHelper.abs(((node.getValue(margin) + node.getValue(margin_offset)) - (node.getValue(border2) + node.getValue(border2_offset))) * 2);
          size_fin = calculated_size;

          // A second border with a margin is treated as symmetric about the margin. For example, a
          // margin of 300 and a border of 400 give a size of 200 and an offset of 200.
          offset2[0] = MathHelper.abs(((node.getValue(margin) + node.getValue(margin_offset)) * 2 - (node.getValue(border2) + node.getValue(border2_offset))));
        } else {
          calculated_size = MathHelper.abs(node.getValue(border2) + node.getValue(border2_offset));
          size_fin = calculated_size;
        }
      } else if (node.hasValue(margin) && node.getValue(margin) != 0) {
        // A margin on its own yields a size of zero, with the offset at the margin value and
        // margin_offset not added.
        calculated_size = 0;
        size_fin = calculated_size;
        offset2[0] = node.getValue(margin);
      } else {
        // nothing is constrained: take the full size
        calculated_size = fullSize;
        size_fin = calculated_size;
        // Nothing constrains this axis, so the full size is used and also recorded on the node
        // through setBaseValue.
        node.setBaseValue(size, calculated_size);
      }

    }
    return size_fin;
  }

  /**
   * The excluded child is skipped. The box starts at the smallest x and y offsets, and each extent
   * uses the smaller of width and layout width. For example, children at (10,20) sized 50x30 and
   * at (40,0) sized 20x20 give (10,0)-(60,50). With no children, or none left after exclusion, it
   * returns an empty Segment2.
   */
  private static Segment2 ChildNodesBoundingBox(LayoutNode4 node, LayoutNode4 excludedNode) {
    if (node.getChildren().size() == 0) {
      return new Segment2();
    }

    double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE;

    Iterator iterator = node.getChildren().iterator();
    try {
      while (iterator.hasNext()) {
        LayoutNode4 n = (LayoutNode4) iterator.next();
        if (n != excludedNode) {
          minx = MathHelper.min(minx, n.getParsedShape().getProperty(0));
          miny = MathHelper.min(miny, n.getParsedShape().getProperty(1));
        }
      }
    } finally {
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }

    double w = 0, h = 0;
    if (minx != Double.MAX_VALUE && miny != Double.MAX_VALUE) {
      Iterator iterator1 = node.getChildren().iterator();
      try {
        while (iterator1.hasNext()) {
          LayoutNode4 n = (LayoutNode4) iterator1.next();
          if (n != excludedNode) {
            ParsedShape nr = n.getParsedShape();
            double w_min = MathHelper.min(nr.getWidth(), nr.getLayoutWidth());
            double h_min = MathHelper.min(nr.getHeight(), nr.getLayoutHeight());
            w = MathHelper.max(w, nr.getProperty(0) - minx + w_min);
            h = MathHelper.max(h, nr.getProperty(1) - miny + h_min);
          }
        }
      } finally {
        if (ObjectCasts.canCast(iterator1, IDisposable.class)) {
          ((IDisposable) iterator1).dispose();
        }
      }
      return new Segment2(minx, miny, (minx + w), (miny + h));
    }
    return new Segment2();
  }

  /**
   * Reference type 1 gets two special cases, and other types read the plain value. Under a ratio
   * parent, a size source feeding parameter 18 or 32 returns stored property 10 or 11 when the
   * target widens the box on that axis. Under a stretch parent, the value is multiplied by the
   * factor that layout() stored. Anything else falls back to getReferenceValue.
   */
  private double getSourceValue(LayoutNode4 sourceNode, LayoutNode4 targetNode, ParsedFormulaToken token) {
    if (token.getReferenceType() == 1) {
      LayoutNode4 parent = sourceNode.getParent();
      int targetParameter = token.getTargetParameter();
      if (GeometryHelper.isSizeParameter(token.getSourceParameter()) && (targetParameter == 32 || targetParameter == 18) && parent != null
          && ObjectCasts.isInstance(parent.getLayout(), RatioLayout.class)) {
        int index = token.getSourceParameter() == 61 ? 10 : 11;
        double storedValue = sourceNode.getParsedShape().getProperty(index);
        Segment2 withoutTarget = ChildNodesBoundingBox(sourceNode, targetNode).copy();
        Segment2 allChildren = ChildNodesBoundingBox(sourceNode, (LayoutNode4) null).copy();
        // the target widens the children's bounding box
        boolean targetExtendsBounds;
        if (targetParameter == 18) {
          targetExtendsBounds = withoutTarget.getWidth() < allChildren.getWidth();
        } else {
          targetExtendsBounds = withoutTarget.getHeight() < allChildren.getHeight();
        }
        // A stored value of zero means nothing was recorded, so the reference value is used
        // instead.
        if (storedValue != 0.0 && targetExtendsBounds) {
          return storedValue;
        }
      } else if (GeometryHelper.isSizeParameter(token.getSourceParameter()) && parent != null
          && ObjectCasts.isInstance(parent.getLayout(), StretchLayout.class)) {
        int index = token.getSourceParameter() == 61 ? 13 : 14;
        double storedFactor = sourceNode.getParsedShape().getProperty(index);
        if (storedFactor != 0.0) {
          return sourceNode.getValue(token.getSourceParameter()) * storedFactor;
        }
      }
      return sourceNode.getReferenceValue(token.getSourceParameter());
    }
    return sourceNode.getValue(token.getSourceParameter());
  }

  /**
   * An auto-sized node centers its content in its layout box. An aspect-keeping node only shifts
   * by a negative amount, when its content is larger than the shape; for example, a width of 100
   * with content of 140 shifts by -20. The shift is added to the offsets in properties 0 and 1.
   */
  private static Vector2D getCenteredPosition(LayoutNode4 node) {
    ParsedShape shape = node.getParsedShape();
    double x = 0.0;
    double y = 0.0;
    if (node.getLayout().isAutoSized()) {
      x = (shape.getLayoutWidth() - shape.getContentWidth()) / 2.0;
      y = (shape.getLayoutHeight() - shape.getContentHeight()) / 2.0;
    } else if (node.getLayout().keepsAspectRatio()) {
      x = MathHelper.min(0.0, (shape.getWidth() - shape.getContentWidth()) / 2.0);
      y = MathHelper.min(0.0, (shape.getHeight() - shape.getContentHeight()) / 2.0);
    }
    return new Vector2D(x + shape.getProperty(0), y + shape.getProperty(1));
  }

  // Walks up past auto-sized masters whose parents are auto-sized as well.
  private ParsedShape findMasterShape(ParsedShape shape) {
    // Without a direct master this returns null. The walk stops at the first master whose own
    // layout, or whose parent's layout, isn't auto-sized.
    ParsedShape master = shape.getMasterShape();
    if (master != null) {
      LayoutNode4 parent = master.getNode().getParent();
      while (master.getNode().getLayout().isAutoSized() && parent != null && parent.getLayout().isAutoSized()) {
        master = parent.getParsedShape();
        parent = parent.getParent();
      }
    }
    return master;
  }

  /**
   * Both the link flag and a non-null master are required, so a flagged child without a master is
   * positioned like a plain child.
   */
  private static boolean isMasterLinked(LayoutNode4 node) {
    return node.getParsedShape().isLinkedToMaster() && node.getParsedShape().getMasterShape() != null;
  }

  /**
   * The cast throws ClassCastException if the options set on this layout aren't
   * ShapeLayoutOptions.
   */
  private ShapeLayoutOptions getShapeOptions() {
    return (ShapeLayoutOptions) getOptions();
  }

}
