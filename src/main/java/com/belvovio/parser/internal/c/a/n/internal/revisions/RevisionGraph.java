/*
 * Tracks every revision by id, a map from each revision to the revision it depends on, and two
 * indexes by object space id. Those indexes hold role-1 revisions whose context is the default
 * context or the version-history context. addRevision records the dependency, creates the revision
 * and makes it current, so addNodeToCurrent routes nodes to the last revision added. Lookups walk
 * a chain from a revision through its parents. The walk stops on a hit, on an empty parent id or
 * on a revision already seen. Whole-graph searches start from the indexed revisions, default
 * context first. Changing a revision's context or role re-runs indexing.
 */
package com.belvovio.parser.internal.c.a.n.internal.revisions;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.core.internal.linq.PropertyRecord;
import com.belvovio.parser.internal.export.html.core.internal.ids.ItemKey;
import com.belvovio.parser.internal.export.html.core.internal.ids.KnownIds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class RevisionGraph implements Iterable<Revision> {
  private final HashMap<ItemKey, Revision> revisions;
  /**
   * Keyed by object space id, so a later role-1 revision of the same object space and context
   * replaces the earlier entry.
   */
  private final HashMap<ItemKey, Revision> defaultContextRevisions;
  private final HashMap<ItemKey, Revision> versionHistoryRevisions;
  // Maps a revision id to the id of the revision it depends on.
  private final HashMap<ItemKey, ItemKey> parentRevisionIds;
  private final ItemKey defaultContextId;
  private final ItemKey defaultVersionHistoryContextId;
  /**
   * Null until the first addRevision; each addRevision replaces it.
   */
  private Revision currentRevision;

  public final Revision getCurrentRevision() {
    return this.currentRevision;
  }

  private void setCurrentRevision(Revision revision) {
    this.currentRevision = revision;
  }

  public final ItemKey getDefaultContextId() {
    return this.defaultContextId;
  }

  public final ItemKey getDefaultVersionHistoryContextId() {
    return this.defaultVersionHistoryContextId;
  }

  public RevisionGraph(ItemKey defaultContextId, ItemKey defaultVersionHistoryContextId) {
    if (defaultContextId == null) {
      throw new NullPointerException("defaultContextGuid");
    } else if (defaultVersionHistoryContextId == null) {
      throw new NullPointerException("defaultVersionHistoryContextGuid");
    } else if (defaultContextId.isEqual(defaultVersionHistoryContextId)) {
      throw new IllegalArgumentException("defaultVersionHistoryContextGuid can't be equal to defaultVersionHistoryContextGuid");
    } else {
      this.defaultContextId = defaultContextId;
      this.defaultVersionHistoryContextId = defaultVersionHistoryContextId;
      this.revisions = new HashMap();
      this.defaultContextRevisions = new HashMap();
      this.versionHistoryRevisions = new HashMap();
      this.parentRevisionIds = new HashMap();
    }
  }

  public RevisionGraph(ItemKey defaultContextId) {
    this(defaultContextId, KnownIds.VERSION_HISTORY_CONTEXT);
  }

  public final Revision addRevision(RevisionInfo info) {
    if (info == null) {
      throw new NullPointerException("revisionInfo");
    } else {
      // The dependency is recorded before the revision is built, so a repeated revision id throws
      // here and the revision maps stay unchanged.
      this.registerDependency(info.getRevisionId(), info.getRevisionDependentId());
      return this.createRevision(info);
    }
  }

  public final void addNode(PropertyRecord node, ItemKey revisionId) {
    if (node == null) {
      throw new NullPointerException("node");
    } else if (revisionId == null) {
      throw new NullPointerException("revisionId");
    } else if (ItemKey.EMPTY.isEqual(revisionId)) {
      throw new IllegalArgumentException("revisionId can't be empty");
    } else {
      // When the target is the current revision, the map lookup is skipped; other ids go through
      // getRevision, which throws IllegalArgumentException if the id is unknown.
      if (this.getCurrentRevision() != null && this.getCurrentRevision().getRevisionId().isEqual(revisionId)) {
        this.getCurrentRevision().addNode(node);
      } else {
        this.getRevision(revisionId).addNode(node);
      }

    }
  }

  public final void addNodeToCurrent(PropertyRecord node) {
    // With no revision added yet, null is passed on and addNode throws NullPointerException.
    ItemKey revisionId = this.getCurrentRevision() != null ? this.getCurrentRevision().getRevisionId() : null;
    this.addNode(node, revisionId);
  }

  private void registerDependency(ItemKey revisionId, ItemKey dependentId) {
    // Each revision id can be registered once; a second registration throws.
    if (this.parentRevisionIds.containsKey(revisionId)) {
      throw new IllegalArgumentException("start");
    } else {
      this.parentRevisionIds.put(revisionId, dependentId);
    }
  }

  /**
   * Example: if C depends on B, B on A, and A has no parent entry, looking up an id from C checks
   * C, B and A. The parent of A then comes back EMPTY and the walk returns null. The visited set
   * ends a cycle such as A to B to A. A parent id that was never added as a revision makes
   * getRevision throw.
   */
  public PropertyRecord findNodeInChain(ItemKey id, ItemKey revisionId) {
    if (revisionId != null && !ItemKey.EMPTY.isEqual(revisionId)) {
      HashSet<ItemKey> visited = new HashSet<ItemKey>();
      while(ItemKey.areNotEqual(revisionId, ItemKey.EMPTY)) {
        if (!visited.add(revisionId)) {
          break;
        }

        Revision revision = this.getRevision(revisionId);
        PropertyRecord node = revision.getNode(id);
        if (node != null) {
          return node;
        }

        revisionId = this.getParentRevisionId(revisionId);
      }

      return null;
    } else {
      // A null or empty revision id turns the lookup into a whole-graph search that throws rather
      // than returning null on a miss.
      return this.findNodeById(id);
    }
  }

  public PropertyRecord findNodeById(ItemKey id) {
    if (id == null) {
      throw new NullPointerException("id");
    } else {
      // Default-context revisions are searched before version-history ones; order within each
      // group follows HashMap iteration. Revision ids here are never empty, because Revision
      // rejects them, so the call back into findNodeInChain walks a chain instead of recursing.
      Iterator iterator = Enumerable.concat(this.defaultContextRevisions.values(), this.versionHistoryRevisions.values()).iterator();

      while(iterator.hasNext()) {
        Revision revision = (Revision)iterator.next();
        PropertyRecord node = this.findNodeInChain(id, revision.getRevisionId());
        if (node != null) {
          return node;
        }
      }

      throw new IllegalArgumentException(StringHelper.format("No node with id '{0}' exists", new Object[]{id}));
    }
  }

  /**
   * Returns the first match in the first revision along the chain that has any of the formats;
   * within one revision, earlier formats in the list win.
   */
  public PropertyRecord findNodeByFormats(Iterable<Long> formats, ItemKey revisionId) {
    if (formats == null) {
      throw new NullPointerException("formats");
    } else if (Enumerable.count(formats) == 0) {
      throw new IllegalArgumentException("formats");
    } else {
      HashSet<ItemKey> visited = new HashSet<ItemKey>();
      while(ItemKey.areNotEqual(revisionId, ItemKey.EMPTY)) {
        if (!visited.add(revisionId)) {
          break;
        }

        Revision revision = this.revisions.get(revisionId);
        PropertyRecord node = Enumerable.firstOrDefault(revision.findNodesByFormats(formats));
        if (node != null) {
          return node;
        }

        revisionId = this.getParentRevisionId(revisionId);
      }

      return null;
    }
  }

  public PropertyRecord findNodeByGosIdAndFormat(ItemKey gosId, long format) {
    if (gosId == null) {
      throw new NullPointerException("gosid");
    } else {
      // Wraps the single format as a one-element list of Long so it can use the chain search.
      Iterable formats = Arrays.asList(format);
      Iterator iterator = Enumerable.concat(this.defaultContextRevisions.values(), this.versionHistoryRevisions.values()).iterator();

      while(iterator.hasNext()) {
        Revision revision = (Revision)iterator.next();
        // Only revisions of the requested object space start a search, though their parent chains
        // may pass through other revisions.
        if (ItemKey.areEqual(revision.getGosId(), gosId)) {
          PropertyRecord node = this.findNodeByFormats(formats, revision.getRevisionId());
          if (node != null) {
            return node;
          }
        }
      }

      return null;
    }
  }

  public final ItemKey getParentRevisionId(ItemKey revisionId) {
    if (revisionId == null) {
      throw new NullPointerException("rid");
    } else {
      ItemKey parentId = this.parentRevisionIds.get(revisionId);
      // A missing entry becomes EMPTY, which is the value that ends every chain walk.
      return parentId != null ? parentId : ItemKey.EMPTY;
    }
  }

  public final void setRevisionContext(ItemKey revisionId, ItemKey context) {
    Revision revision = this.getRevision(revisionId);
    revision.setContext(context);
    // Re-indexing adds the revision to the map matching its new context when its role is 1.
    this.indexRevision(revision);
  }

  public final void setRevisionRole(ItemKey revisionId, int role) {
    Revision revision = this.getRevision(revisionId);
    revision.setRole(role);
    this.indexRevision(revision);
  }

  public final ItemKey getRevisionIdForGosId(ItemKey gosId) {
    if (gosId == null) {
      throw new NullPointerException("gosid");
    } else {
      // The default context wins when the object space has a revision in both maps; an object
      // space in neither map throws.
      Revision revision = this.defaultContextRevisions.get(gosId);
      if (revision != null) {
        return revision.getRevisionId();
      } else {
        revision = this.versionHistoryRevisions.get(gosId);
        if (revision != null) {
          return revision.getRevisionId();
        } else {
          throw new IllegalArgumentException("gosid");
        }
      }
    }
  }

  /**
   * A live key-set view: the object space ids that have a role-1 revision in the default context.
   */
  public final Iterable<ItemKey> getDefaultContextIds() {
    return this.defaultContextRevisions.keySet();
  }

  private Revision createRevision(RevisionInfo info) {
    Revision revision = new Revision(info);
    this.revisions.put(info.getRevisionId(), revision);
    // The new revision becomes current before indexing, which is what addNodeToCurrent relies on.
    this.setCurrentRevision(revision);
    this.indexRevision(revision);
    return revision;
  }

  private Revision getRevision(ItemKey revisionId) {
    if (revisionId == null) {
      throw new NullPointerException("revisionId");
    } else {
      Revision revision = this.revisions.get(revisionId);
      if (revision != null) {
        return revision;
      } else {
        throw new IllegalArgumentException("There is no revision with id '{revisionId}'");
      }
    }
  }

  // Revisions with role 1 are indexed by object space id, by the context they belong to.
  private void indexRevision(Revision revision) {
    // Revisions with other roles or contexts stay only in the by-id map, reachable through
    // getRevision and chain walks but not through object space lookups.
    if (revision.getRole() == 1) {
      // The version history map is checked against the configured version history context id.
      if (ItemKey.areEqual(revision.getContext(), this.getDefaultContextId())) {
        this.defaultContextRevisions.put(revision.getGosId(), revision);
      } else if (ItemKey.areEqual(revision.getContext(), this.getDefaultVersionHistoryContextId())) {
        this.versionHistoryRevisions.put(revision.getGosId(), revision);
      }
    }

  }

  @Override
  public final Iterator<Revision> iterator() {
    // Iteration follows HashMap order, not the order revisions were added.
    return this.revisions.values().iterator();
  }
}
