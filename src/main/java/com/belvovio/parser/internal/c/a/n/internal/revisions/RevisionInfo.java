/*
 * Carries the values a Revision is built from: object space id, revision id, the id it depends on,
 * role and context. Setters are private, so values are fixed once constructed, and withGosId makes
 * a copy with a new object space id. The shorter constructors fill in defaults: role 1, an EMPTY
 * object space id or an EMPTY context. Nothing is validated here; Revision's constructor rejects
 * null or empty ids.
 */
package com.belvovio.parser.internal.c.a.n.internal.revisions;

import com.belvovio.parser.internal.export.html.core.internal.ids.ItemKey;

public class RevisionInfo {
  private ItemKey gosId;
  private ItemKey revisionId;
  private ItemKey revisionDependentId;
  private int role;
  private ItemKey context;

  public final ItemKey getGosId() {
    return this.gosId;
  }

  private void setGosId(ItemKey gosId) {
    this.gosId = gosId;
  }

  public final ItemKey getRevisionId() {
    return this.revisionId;
  }

  private void setRevisionId(ItemKey revisionId) {
    this.revisionId = revisionId;
  }

  public final ItemKey getRevisionDependentId() {
    return this.revisionDependentId;
  }

  private void setRevisionDependentId(ItemKey revisionDependentId) {
    this.revisionDependentId = revisionDependentId;
  }

  public final int getRole() {
    return this.role;
  }

  private void setRole(int role) {
    this.role = role;
  }

  public final ItemKey getContext() {
    return this.context;
  }

  private void setContext(ItemKey context) {
    this.context = context;
  }

  public RevisionInfo(ItemKey gosId, ItemKey revisionId, ItemKey revisionDependentId, int role, ItemKey context) {
    this.setGosId(gosId);
    this.setRevisionId(revisionId);
    this.setRevisionDependentId(revisionDependentId);
    this.setRole(role);
    this.setContext(context);
  }

  public RevisionInfo(ItemKey gosId, ItemKey revisionId, ItemKey revisionDependentId, ItemKey context) {
    // Role 1 is the only role RevisionGraph indexes by object space id.
    this(gosId, revisionId, revisionDependentId, 1, context);
  }

  public RevisionInfo(ItemKey revisionId, ItemKey revisionDependentId, int role, ItemKey context) {
    // An EMPTY object space id is rejected by the Revision constructor, so this form needs
    // withGosId before a revision is built from it.
    this(ItemKey.EMPTY, revisionId, revisionDependentId, role, context);
  }

  public RevisionInfo(ItemKey gosId, ItemKey revisionId, ItemKey revisionDependentId) {
    // An EMPTY context passes Revision's null check, and the revision is indexed only if that
    // context equals one of the graph's two context ids.
    this(gosId, revisionId, revisionDependentId, ItemKey.EMPTY);
  }

  public final RevisionInfo withGosId(ItemKey gosId) {
    // Role, context and both revision ids are carried over unchanged.
    return new RevisionInfo(gosId, this.getRevisionId(), this.getRevisionDependentId(), this.getRole(), this.getContext());
  }
}
