/*
 * Reads and writes the presentation's view properties part. readViewProperties scans the XML for
 * viewPr elements in the PresentationML namespace and stores the parsed properties in a new holder
 * on the view store. It also turns outline slide entries into a slide-to-collapsed map.
 * writeViewProperties rebuilds the outline slide list from that map with fresh relationship ids,
 * then writes viewPr.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationViewProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipCollapsible;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideList2;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ViewPropertiesSerializer extends StyleReaderBase {
    /**
     * Each matching viewPr installs a new holder, so if several appear, only the last one's
     * properties and selection remain.
     */
    final void readViewProperties(IPresentation presentation) {
        this.beginReading();

        while (this.getReader().advance()) {
            if (this.getReader().getNodeType() == 1
                    && "http://schemas.openxmlformats.org/presentationml/2006/main".equals(this.getReader().getNamespaceUri())
                    && "viewPr".equals(this.getReader().getLocalName())) {
                PresentationViewProperties viewProperties = new PresentationViewProperties(this.getReader());
                ((Presentation) presentation).getViewStore().setViewHolder(new ViewPropertiesHolder());
                ViewPropertiesHolder holder = ((Presentation) presentation).getViewStore().getViewHolder();
                // The selection map is created only when the outline view has a non-empty slide
                // list.
                if (viewProperties.getOutlineViewPr() != null && viewProperties.getOutlineViewPr().getSlideList() != null
                        && viewProperties.getOutlineViewPr().getSlideList().getSlides().length > 0) {
                    holder.setSelection(new Dictionary<IBaseSlide, Boolean>());
                    // Map each outline entry to its slide through the relationship id
                    for (RelationshipCollapsible slideEntry : viewProperties.getOutlineViewPr().getSlideList()
                            .getSlides()) {
                        // The lookup goes from the relationship id to the relationship target's
                        // part name, then to the context slide with that name.
                        holder.getSelection().addItem(this.getContext().getSlides().get_Item(this.getContext()
                                        .getRelationships().getRelationship(slideEntry.getRelationshipId()).getTarget()
                                        .getName()),
                                Boolean.valueOf(slideEntry.isCollapsed()));
                    }
                }

                holder.setViewProperties(viewProperties);
            }
        }

        this.endReading();
    }

    /**
     * Relies on the view store already holding a holder with view properties; neither is checked
     * for null.
     */
    final void writeViewProperties(IPresentation presentation) {
        this.beginWriting();
        ViewPropertiesHolder holder = ((Presentation) presentation).getViewStore().getViewHolder();
        PresentationViewProperties viewProperties = holder.getViewProperties();
        if (viewProperties.getOutlineViewPr() != null) {
            // Dropping the stored list discards relationship ids from the read package. The list
            // stays null unless some selected slide is found below.
            viewProperties.getOutlineViewPr().setSlideList(null);
            Dictionary selection = holder.getSelection();
            if (selection != null) {
                // Entries follow the writer context's order, not the selection's; each pair's
                // value is taken as the slide part that gets the new relationship.
                Iterator iterator = this.getWriterContext().getEntries().iterator();

                try {
                    while (iterator.hasNext()) {
                        KeyValuePair pair = (KeyValuePair) iterator.next();
                        if (selection.containsKey(pair.getKey())) {
                            if (viewProperties.getOutlineViewPr().getSlideList() == null) {
                                viewProperties.getOutlineViewPr().setSlideList(new SlideList2());
                            }

                            RelationshipCollapsible slideEntry = viewProperties.getOutlineViewPr().getSlideList()
                                    .addSlide();
                            slideEntry.setRelationshipId(
                                    this.getWriterContext().getRelationshipsFactory()
                                            .createRelationshipFor((RelatedPart) pair
                                                    .getValue()).getRelationshipId());
                            slideEntry.setCollapsed(((Boolean) selection.get_Item(pair.getKey())).booleanValue());
                        }
                    }
                } finally {
                    // Runs even when building an entry throws, disposing the iterator if it
                    // implements IDisposable.
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }

        viewProperties.writeElement(null, this.getWriter(), "viewPr");
        this.endWriting();
    }

    public ViewPropertiesSerializer(RelatedPart part, XmlWriterOptions options) {
        super(part, options);
    }

    public ViewPropertiesSerializer(RelatedPart part, DocumentContext context) {
        super(part, context);
    }
}
