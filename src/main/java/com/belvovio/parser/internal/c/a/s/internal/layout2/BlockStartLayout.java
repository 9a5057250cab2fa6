package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ContainerBox;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.sources.BlockSource;

/**
 * This layout node handles the beginning of a {@link BlockSource}.
 */
public class BlockStartLayout extends LayoutBase {
  /**
   * Initializes a new instance of the BlockStartLayout class.
   *
   * @param source The block source.
   */
  public BlockStartLayout(BlockSource source) {
    super(source);
  }

  /**
   * Creates a new element for the given layout context.
   *
   * @param context The layout context.
   * @return The created element.
   */
  @Override
  public LayoutElement createElement(LayoutContext context) {
    // The element is always returned, even when the source is disabled; only an enabled source
    // gets positioned by its key.
    LayoutElement element = new LayoutElement();
    if (source.isEnabled())
      BoxPositioner.place(element, source.getKey());
    return element;
  }

  /**
   * Layouts the nodes according to the given offset and layout context.
   *
   * @param offset  The offset.
   * @param context The layout context.
   */
  @Override
  public void layoutNodes(ListNavigator<Position2> offset, LayoutContext context) {
    if (source.isEnabled()) {
      // The cache key must be set before the element is extended, so any partial copy made below
      // sees the current key.
      prepareCache();
      // A plain container box gets a fresh content node carrying only the key; anything else,
      // including an extension holder, gets a partial copy of the source element.
      if (ObjectCasts.isInstanceOf(element, ContainerBox.class) && !ObjectCasts.isInstanceOf(element, ExtensionHolder.class)) {
        ContentNode nodeHolder = new ContentNode();
        BoxPositioner.place(nodeHolder, source.getKey());
        element.appendElement(nodeHolder);
      } else {
        LayoutElement sourceCopy = createPartial();
        element.appendElement(sourceCopy);
      }
    }

    // Consume the remaining positions.
    while (offset.hasNext()) {
      offset.next();
    }
  }

  /**
   * Prepares the current element's cache.
   */
  @Override
  public void prepareCache() {
    getCache().setKey(source.getKey());
  }
}
