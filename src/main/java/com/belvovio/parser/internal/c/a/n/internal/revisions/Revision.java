/*
 * Holds one revision of an object space: its object space and revision ids, a mutable context, a
 * role limited to the low 16 bits, and its nodes keyed by node id. The constructor checks the
 * RevisionInfo for null or empty ids before copying them. It then routes context and role through
 * their setters, so the same checks apply at creation and on later updates. Nodes are accepted
 * only from the same object space, and lookups are by id or by format.
 */
package com.belvovio.parser.internal.c.a.n.internal.revisions;

import com.belvovio.parser.internal.export.html.core.internal.linq.PropertyRecord;
import com.belvovio.parser.internal.export.html.core.internal.ids.ItemKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Revision {
  /**
   * Keyed by node id, so adding a second node with the same id replaces the first.
   */
  private final HashMap<ItemKey, PropertyRecord> nodes;
  private ItemKey context;
  private int role;
  private final ItemKey gosId;
  private final ItemKey revisionId;

  public final ItemKey getGosId() {
    return this.gosId;
  }

  public final ItemKey getRevisionId() {
    return this.revisionId;
  }

  public final ItemKey getContext() {
    return this.context;
  }

  public final void setContext(ItemKey context) {
    if (context == null) {
      throw new NullPointerException("value");
    } else {
      this.context = context;
    }
  }

  public final int getRole() {
    return this.role;
  }

  public final void setRole(int role) {
    // The mask keeps the upper 16 bits, so 65535 passes while 65536 or any negative role throws.
    if ((long)((int)((long)role & -65536L & -1L)) != 0L) {
      throw new IllegalArgumentException("Highest two bytes of revision's role must be zero.");
    } else {
      this.role = role;
    }
  }

  public final Iterable<PropertyRecord> getNodes() {
    // Returns the map's live values view, in HashMap order.
    return this.nodes.values();
  }

  public Revision(RevisionInfo info) {
    if (info == null) {
      throw new NullPointerException("revisionInfo");
    } else if (info.getGosId() == null) {
      throw new NullPointerException("RevisionInfo.GosId");
    } else if (ItemKey.areEqual(info.getGosId(), ItemKey.EMPTY)) {
      throw new IllegalArgumentException("Object Space id can't be empty");
    } else if (info.getRevisionId() == null) {
      throw new NullPointerException("RevisionInfo.RevisionId");
    } else if (ItemKey.areEqual(info.getRevisionId(), ItemKey.EMPTY)) {
      throw new IllegalArgumentException("Revision id can't be empty");
    } else if (info.getRevisionDependentId() == null) {
      throw new NullPointerException("RevisionInfo.RevisionDependentId");
    } else if (info.getContext() == null) {
      throw new NullPointerException("RevisionInfo.Context");
    } else {
      this.gosId = info.getGosId();
      this.revisionId = info.getRevisionId();
      // Going through the setters reapplies the null check on context and the 16-bit check on
      // role, so an out-of-range role in the info throws here.
      this.setContext(info.getContext());
      this.setRole(info.getRole());
      this.nodes = new HashMap();
    }
  }

  public final void addNode(PropertyRecord node) {
    if (node == null) {
      throw new NullPointerException("node");
    } else if (!this.getGosId().isEqual(node.getGosId())) {
      throw new IllegalArgumentException("node.GosId");
    } else {
      this.nodes.put(node.getId(), node);
    }
  }

  /**
   * Returns null when no node has this id.
   */
  public final PropertyRecord getNode(ItemKey id) {
    return this.nodes.get(id);
  }

  /**
   * Results are grouped by the order of the requested formats, so nodes matching an earlier format
   * come first. A format listed twice adds its nodes twice. The cost is formats times nodes.
   */
  public final Iterable<PropertyRecord> findNodesByFormats(Iterable<Long> formats) {
    ArrayList result = new ArrayList();
    Iterator formatIterator = formats.iterator();

    while(formatIterator.hasNext()) {
      long format = ((Long)formatIterator.next()).longValue();
      Iterator nodeIterator = this.getNodes().iterator();

      while(nodeIterator.hasNext()) {
        PropertyRecord node = (PropertyRecord)nodeIterator.next();
        if (node.getFormat() == format) {
          result.add(node);
        }
      }
    }

    return result;
  }
}
