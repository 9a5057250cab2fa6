/*
 * Replays the parse result's revision records into the revision graph, grouped by object space id.
 * Each record is first added as a revision, which makes it the graph's current revision. Each
 * object in that record's groups is then turned into a property record and added to that current
 * revision. Order matters: a node is added to whichever revision was added last, so it lands in
 * the revision of the record it came from.
 */
package com.belvovio.parser.internal.c.a.n.internal.loader;

import com.belvovio.parser.internal.export.html.core.internal.base.LoaderBase;
import com.belvovio.parser.internal.export.html.core.internal.ids.ItemKey;
import com.belvovio.parser.internal.export.html.core.internal.linq.PropertyRecord;
import com.belvovio.parser.internal.c.a.n.internal.revisions.RevisionInfo;
import com.belvovio.parser.internal.export.html.core.internal.store.ObjectGroup;
import com.belvovio.parser.internal.export.html.core.internal.store.ObjectRecord;
import com.belvovio.parser.internal.export.html.core.internal.store.RevisionRecord;
import com.belvovio.parser.internal.c.a.n.internal.structure.ParseResult;
import com.belvovio.parser.internal.export.html.core.system.collections.Generic.KeyValuePair;

import java.util.Iterator;
import java.util.List;

public class RevisionLoader extends LoaderBase {
  public RevisionLoader(ParseResult result) {
    super(result);
  }

  // Registers each revision of every object space, then adds the objects of its groups as nodes of that revision.
  @Override
  public void load() {
    Iterator entries = this.getRevisionsByGosId().iterator();

    while(entries.hasNext()) {
      KeyValuePair entry = (KeyValuePair)entries.next();
      Iterator records = ((List)entry.getValue()).iterator();

      while(records.hasNext()) {
        RevisionRecord record = (RevisionRecord)records.next();
        // The four-argument RevisionInfo sets role 1, so this revision is indexed by object space
        // id if its context is one of the graph's two context ids. A revision id that was already
        // added makes the graph throw IllegalArgumentException.
        this.getRevisionGraph().addRevision(new RevisionInfo((ItemKey)entry.getKey(), record.getRevisionId(), record.getRevisionDependentId(), record.getContext()));
        Iterator groups = record.getObjectGroups().iterator();

        while(groups.hasNext()) {
          ObjectGroup group = (ObjectGroup)groups.next();
          Iterator objects = group.getObjects().iterator();

          while(objects.hasNext()) {
            ObjectRecord object = (ObjectRecord)objects.next();
            // Only the object's fields are copied into the node; Revision.addNode throws
            // IllegalArgumentException if the object's gosId differs from this revision's object
            // space id.
            PropertyRecord node = new PropertyRecord(object.getId(), object.getGosId(), object.getData(), object.getFormat(), object.getReferences(), object.getSpaceReferences(), object.getContextReferences());
            this.getRevisionGraph().addNodeToCurrent(node);
          }
        }
      }
    }

  }
}
