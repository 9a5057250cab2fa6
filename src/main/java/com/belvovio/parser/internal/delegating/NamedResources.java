package com.belvovio.parser.internal.delegating;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Node;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * A named collection of node resolvers that is loaded on first access.
 *
 */
public abstract class NamedResources {
  public static String DEFAULT_NAME = "<default>";

  protected Dictionary2<String, NodeResolver> entries = null;
  protected String name = null;

  /**
   * Returns all elements of this collection as a dictionary.
   *
   * @return A dictionary that allows retrieving the elements again via their keys.
   */
  public Dictionary2<String, NodeResolver> getEntries() {
    // load() must set entries; if it leaves them null, every call loads again and returns null.
    if (entries == null) {
      load();
    }

    return entries;
  }

  /**
   * Returns the name to identify the collection.
   *
   * @return The name of the collection.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns an identifier to identify the provider.
   *
   * @return The source identifier; null by default.
   */
  public String getSourceName() {
    return null;
  }

  /**
   * Checks whether the node is accepted by this collection.
   *
   * @param node The node to check.
   *
   * @return False by default.
   */
  public boolean accepts(Node node) {
    return false;
  }

  protected abstract void load();

  /**
   * Base resolver with no neighbours; subclasses override getPrevious and getNext to walk nodes.
   */
  public static class NodeResolver {
    /**
     * Returns the previous node for the given one.
     *
     * @param key The node to start from.
     *
     * @return The previous node; null by default.
     */
    public DxfValueList getPrevious(DxfValueList key) {
      return null;
    }

    /**
     * Returns the next node for the given one.
     *
     * @param key The node to start from.
     *
     * @return The next node; null by default.
     */
    public DxfValueList getNext(DxfValueList key) {
      return null;
    }
  }
}
