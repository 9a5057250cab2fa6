/*
 * Collects distinct text strings from text-bearing drawing items into a list the caller supplies,
 * by overriding five of EntityVisitor's no-op hooks. MText and multileader text is split using the
 * default font name as the delimiter, and each piece not already present is appended. Cad146Type82
 * names and qualifying table cell values are added whole. The list is the only state, shared with
 * the caller and changed in place, so entries keep first-seen order across all items visited.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntityTagSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MLeaderContextData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MText;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MLeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type82;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablecell.TableCellStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablecell.TableEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.ContentNormalizer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.resources.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class NameCollector extends EntityVisitor {


    /**
     * The list is held by reference from the constructor. containsItem is checked before each
     * addItem, so no new duplicates enter, but entries the caller already had are kept as they
     * are.
     */
    private ObjectList<String> names;

    public NameCollector(ObjectList<String> names) {
        this.names = names;
    }


    @Override
    public void visit(MText item) {
        if (item == null) {
            return;
        }
        // The delimiter array is rebuilt on each call. Pieces already in the list are skipped, so
        // visiting the same MText twice adds nothing.
        String[] delimiters = {FontNames.getDefault()};

        for (String name : StringUtils.split(item.getStrippedText(), delimiters, 1)) {
            if (!this.names.containsItem(name)) {
                this.names.addItem(name);
            }
        }
    }


    @Override
    public void visit(Cad146Type82 item) {
        if (item == null) {
            return;
        }
        // Null or empty names are dropped; a valid name is added whole, not split.
        if (StringUtils.isNullOrEmpty(item.getName())) {
            return;
        }
        if (!this.names.containsItem(item.getName())) {
            this.names.addItem(item.getName());
        }
    }


    @Override
    public void visit(MLeader item) {
        if (item == null) {
            return;
        }
        Iterator<EntityTagSet> tagIterator = item.getLeaderLines().iterator();
        try {
            while (tagIterator.hasNext()) {
                EntityTagSet tag = tagIterator.next();
                // A leader line with an empty text code is skipped without ending the loop.
                if (StringUtils.isNullOrEmpty(tag.getTextCode())) {
                    continue;
                }
                String[] delimiters = {FontNames.getDefault()};

                for (String name : StringUtils.split(tag.getTextCode(), delimiters, 1)) {
                    if (!this.names.containsItem(name)) {
                        this.names.addItem(name);
                    }
                }
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even if splitting or adding
            // throws.
            if (TypeUtils.isInstanceOf(tagIterator, Disposable.class)) {
                ((Disposable) tagIterator).dispose();
            }
        }

        // The leader data goes through visit(MLeaderContextData), so the enabled and emptiness
        // checks there apply to it as well.
        if (item.getLeaderData() != null) {
            visit(item.getLeaderData());
        }
    }


    @Override
    public void visit(MLeaderContextData item) {
        if (item == null) {
            return;
        }
        // A disabled contentLeft is rejected before its value is read.
        if (!item.getContentLeft().isEnabled()) {
            return;
        }
        if (StringUtils.isNullOrEmpty(item.getContentLeft().getValue())) {
            return;
        }
        String[] delimiters = {FontNames.getDefault()};

        for (String entry : StringUtils.split(item.getContentLeft().getValue(), delimiters, 1)) {
            // Each piece is normalized and then split again, so a piece that normalization turns
            // into several delimited parts yields several names.
            for (String name : StringUtils.split(ContentNormalizer.normalize(entry), delimiters, 1)) {
                if (!this.names.containsItem(name)) {
                    this.names.addItem(name);
                }
            }
        }
    }


    @Override
    public void visit(TableEntity item) {
        if (item == null) {
            return;
        }
        Iterator<TableCellStyle> cellStyleIterator = item.getCellStyles().iterator();
        try {
            while (cellStyleIterator.hasNext()) {
                TableCellStyle cellStyle = cellStyleIterator.next();
                if (!cellStyle.getStyleMarker().isEnabled()) {
                    continue;
                }
                // only cells whose style marker is 1 carry a text value to collect
                if (cellStyle.getStyleMarker().getValue().shortValue() != 1) {
                    continue;
                }
                if (StringUtils.isNullOrEmpty(cellStyle.getTextValue().getValue())) {
                    continue;
                }
                // Unlike the other hooks, the cell text is added whole, without splitting.
                if (this.names.containsItem(cellStyle.getTextValue().getValue())) {
                    continue;
                }
                this.names.addItem(cellStyle.getTextValue().getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(cellStyleIterator, Disposable.class)) {
                ((Disposable) cellStyleIterator).dispose();
            }
        }

    }
}
