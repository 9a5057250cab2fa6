package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ChildLayoutRequest;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.InlineElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.InlineNode;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineStepper;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.sources.LayoutSource;

/**
 * The layout pipeline lays out its inline content as lines and links the
 * last text item to a line stepper.
 */
public class LayoutPipeline extends ZebraPatternTable {
  /**
   * The control element to be used for layout.
   */
  private LayoutSource source;

  /**
   * The inner layout.
   */
  private ZebraPatternTable innerLayout;

  /**
   * The line stepper used for the document.
   */
  private LineStepper lineStepper;

  /**
   * The marker element created for an empty result.
   */
  private InlineElement lastMarker;

  /**
   * Initializes a new instance of the LayoutPipeline class.
   *
   * @param control The control element to be used for layout.
   */
  public LayoutPipeline(LayoutSource control) {
    super(control);
    this.source = control;
  }

  /**
   * Initializes the inner layout and the line stepper.
   */
  @Override
  public void initialize() {
    innerLayout = new ParagraphLayout(source.getStyle());
    lineStepper = new LineStepper(source.getOrigin());
  }

  /**
   * Layouts the children of this block.
   */
  @Override
  public List<LayoutRecordBase> layout(LayoutContext context, int flags) {
    // Both helpers are attached and initialized on every layout call; initialize must have run
    // earlier so that they are not null.
    innerLayout.attachTo(this);
    innerLayout.initialize();
    lineStepper.attachTo(this);
    lineStepper.initialize();
    List result = new List<>();
    // Layout passes repeat until the inner layout reports done; a null pass adds nothing but does
    // not stop the loop.
    while (!innerLayout.isDone()) {
      List<LayoutRecordBase> atoms = innerLayout.layout(context, flags);
      if (atoms != null) {
        result.addRange(atoms);
      }
    }

    // Make sure to create an empty line at least.
    if (result.size() == 0) {
      LayoutGroup line = new LineGroup();
      lastMarker = new TextItem(0, null, null, true);
      line.addItem(lastMarker);
      result.addItem(line);
    }
    // Lines are flushed before linking, so the marker search sees the final records.
    flushLines(true);
    linkLastMarker(result);

    // Now layout all the inner elements.
    ListIterator2 rcmds = new ListCursor<>(result);
    Object start = null;
    Object line = null;
    Object element = null;
    while (rcmds.hasNext()) {
      LayoutGroup group = ((LayoutRecordBase) rcmds.next()).getGroup();
      ListIterator2 items = new ListCursor<>(group);
      while (items.hasNext()) {
        InlineNode child = (InlineElement) items.next();
        // Each inline child is laid out against this pipeline and its result replaces the child's
        // parent.
        child.setParent(layoutChild(new ChildLayoutRequest(this, child.getParent())));
      }
    }
    return result;
  }

  /**
   * Layouts the specified range in the result list.
   *
   * @param atoms   The list of atoms.
   * @param section The section offset.
   * @param count   The number of elements to layout.
   * @return The updated list.
   */
  @Override
  public List<LayoutRecordBase> layoutRange(List<LayoutRecordBase> atoms, int section, int count) {
    List<LayoutRecordBase> result = super.layoutRange(atoms, section, count);
    // Relinking after every range layout keeps the stepper attached to the last text item of the
    // current list.
    linkLastMarker(result);
    return result;
  }

  /**
   * Called for the containing block to layout the child's contents using
   * the given offset and layout context.
   *
   * @param offset  The offset.
   * @param context The context.
   */
  @Override
  public void layoutNodes(ListNavigator<Position2> offset, LayoutContext context) {
    List boxes = new List<>();
    // Null positions and positions without a node are skipped.
    while (offset.hasNext()) {
      Position2 position = offset.next();
      if (position != null && position.getNode() != null) {
        boxes.addItem(position.getNode());
      }
    }

    // Use the block to layout the sub-nodes.
    innerLayout.attachTo(getContext());
    LayoutContext ctx = new LayoutContext(context);
    LayoutTarget cursor = new LayoutTarget<>(new ListCursor<>(boxes));
    Element2 element;
    while ((element = cursor.next()) != null) {
      element.layout(cursor, ctx);
      // The flag 256 is set after the first element, so every later element sees it set.
      ctx.setIndex(ctx.getIndex());
      ctx.setFlag(256, true);
    }
  }

  /**
   * Links the last marker to the current line stepper.
   *
   * @param atoms The new atom list.
   */
  private void linkLastMarker(List<LayoutRecordBase> atoms) {
    TextItem item = null;
    LayoutGroup group = null;

    // Search from the end for the last text item.
    ListIterator2 ianum = new ListCursor<>(atoms, atoms.size());
    while (ianum.hasPrevious() && item == null) {
      LayoutRecordBase rec = (LayoutRecordBase) ianum.previous();
      if (rec.isElementRecord()) {
        InlineElement last = (InlineElement) rec.getElement();
        if (ObjectCasts.isInstanceOf(last, TextItem.class)) {
          item = (TextItem) last;
        }
      }
      // Otherwise search the group's elements from the end.
      else {
        group = rec.getGroup();
        ListIterator2 inums = new ListCursor<>(group, group.size());
        while (inums.hasPrevious() && item == null) {
          InlineElement all = (InlineElement) inums.previous();
          // Placeholders are skipped unless the item is the empty-line marker, which is accepted
          // even though it is a placeholder.
          if (ObjectCasts.isInstanceOf(all, TextItem.class) && !all.isPlaceholder() || all == lastMarker) {
            item = (TextItem) all;
          }
        }
      }
    }
    // If no text item is found the stepper stays unlinked.
    if (item != null) {
      item.attach(lineStepper);
    }
  }
}
