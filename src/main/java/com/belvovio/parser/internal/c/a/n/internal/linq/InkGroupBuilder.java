/*
 * Builds an InkGroup from a property record using one of two layouts. When no property has id
 * 13400, buildGroupFromShapes makes one stroke per item of the 13465 array and takes only scale
 * values from each item. Otherwise buildGroupFromProperties walks every property, reading strokes
 * and the style through the shared reader and key queue. Keys are dequeued in property order, so
 * the order in which properties are visited decides which key each read gets.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

class InkGroupBuilder extends ValueReaderBase
{
    public InkGroupBuilder(final PropertyRecord record, final PropertyContext context, final ItemKey key) {
        super(record, context, key);
    }
    
    private void applyScale(final InkStroke inkStroke, final Property property) {
        // Scale X comes from the first property with id 7207 in the item's set, and scale Y from
        // the first with id 7208, each read as a float starting at byte 0. A missing id leaves
        // that scale unchanged, which is 0 for a new stroke.
        final Property firstOrDefault = Enumerable.firstOrDefault(property.getPropertySet().getProperties(), new AnnotationFilter<Property>() {
            @Override
            public boolean accept(final Property property) {
                return property.getId().getValue() == 7207L;
            }
        });
        if (firstOrDefault != null) {
            inkStroke.setScaleX(BitConverter2.toSingle(firstOrDefault.getData(), 0));
        }
        final Property firstOrDefault2 = Enumerable.firstOrDefault(property.getPropertySet().getProperties(), new AnnotationFilter<Property>() {
            @Override
            public boolean accept(final Property property) {
                return property.getId().getValue() == 7208L;
            }
        });
        if (firstOrDefault2 != null) {
            inkStroke.setScaleY(BitConverter2.toSingle(firstOrDefault2.getData(), 0));
        }
    }
    
    public InkGroup buildInkGroup() {
        // all is true when no property carries id 13400. Only that case takes the shape-only path.
        if (Enumerable.all((Iterable)this.getRecord().getPropertySet().getProperties(), (AnnotationFilter)new AnnotationFilter<Property>() {
            @Override
            public boolean accept(final Property property) {
                return property.getId().getValue() != 13400L;
            }
        })) {
            return this.buildGroupFromShapes();
        }
        return this.buildGroupFromProperties();
    }
    
    private InkGroup buildGroupFromShapes() {
        final InkGroup inkGroup = new InkGroup(this.getRecord().getKey());
        final Property firstOrDefault = Enumerable.firstOrDefault(this.getRecord().getPropertySet().getProperties(), new AnnotationFilter<Property>() {
            @Override
            public boolean accept(final Property property) {
                return property.getId().getValue() == 13465L;
            }
        });
        // Without a 13465 array, the group is returned with its initial empty stroke list.
        if (firstOrDefault == null) {
            return inkGroup;
        }
        final Iterable<Property> items = firstOrDefault.getArrayValue().getItems();
        final List<InkStroke> strokes = new List<InkStroke>();
        for (final Property property : items) {
            // These strokes are built from array items rather than read as objects, so they get
            // ItemKey.EMPTY and only their scale is set.
            final InkStroke inkStroke = new InkStroke(ItemKey.EMPTY);
            this.applyScale(inkStroke, property);
            strokes.addItem(inkStroke);
        }
        inkGroup.setStrokes(strokes);
        return inkGroup;
    }
    
    private InkGroup buildGroupFromProperties() {
        final InkGroup inkGroup = new InkGroup(this.getRecord().getKey());
        for (final Property property : this.getRecord().getPropertySet().getProperties()) {
            switch (property.getId().getValue()) {
                // These ids are handed to ignoreProperty. The 13465 array is not read in this case
                // because the 13400 case fetches it directly.
                case 13465:
                case 7348:
                case 7230:
                case 7202:
                case 7422:
                case 7300: {
                    this.ignoreProperty(property);
                    continue;
                }
                case 7698: {
                    // 7698 and 7699 both pass the property's count to skipObjects, and neither
                    // adds anything to the group.
                    this.skipObjects(property.getCount());
                    continue;
                }
                case 7699: {
                    this.skipObjects(property.getCount());
                    continue;
                }
                case 7546: {
                    // The value read for 7546 is copied here, and setTransform copies it again
                    // before storing.
                    inkGroup.setTransform(PropertyValueConverter.readTimeValue(property).copy());
                    continue;
                }
                case 13400: {
                    // The 13465 array is found with first rather than firstOrDefault. Its items
                    // are matched to strokes by position i.
                    final IGenericList<Property> items = Enumerable.first(this.getRecord().getPropertySet().getProperties(), new AnnotationFilter<Property>() {
                        @Override
                        public boolean accept(final Property property) {
                            return property.getId().getValue() == 13465L;
                        }
                    }).getArrayValue().getItems();
                    // The loop bound is the count masked to its low 32 bits and read as unsigned,
                    // so a raw count of -1 would be taken as 4294967295.
                    final List<InkStroke> strokes = new List<InkStroke>((int)property.getCount());
                    for (int i = 0; i < (property.getCount() & 0xFFFFFFFFL); ++i) {
                        // Each stroke takes the next key from the queue. The object is read as
                        // type 131131, the value PropertyIdRegistry names inkShapesSetId.
                        final ItemKey key = (ItemKey)this.getKeyQueue().dequeue();
                        final PropertyValue[] values = { null };
                        final boolean found = this.getReader().tryReadObject(key, values, this.getContext(), 131131L);
                        PropertyValue value = values[0];
                        // When no object is found for the key, a stroke is still created under
                        // that key and scaled from the matching array item, so the list keeps one
                        // entry per counted stroke.
                        if (!found) {
                            value = new InkStroke(key);
                            this.applyScale((InkStroke)value, items.get_Item(i));
                        }
                        else {
                            // A stroke that was found gets its scale from ids 13472 and 13473 and
                            // its offset from 13470 and 13471 of the matching array item. Offsets
                            // are stored negated, so a stored 12.5 becomes -12.5.
                            final IGenericList<Property> itemProperties = items.get_Item(i).getPropertySet().getProperties();
                            final InkStroke inkStroke = (InkStroke)value;
                            for (final Property property2 : itemProperties) {
                                switch (property2.getId().getValue()) {
                                    default: {
                                        continue;
                                    }
                                    case 13472: {
                                        inkStroke.setScaleX(BitConverter2.toSingle(property2.getData(), 0));
                                        continue;
                                    }
                                    case 13473: {
                                        inkStroke.setScaleY(BitConverter2.toSingle(property2.getData(), 0));
                                        continue;
                                    }
                                    case 13470: {
                                        inkStroke.setOffsetX(-BitConverter2.toSingle(property2.getData(), 0));
                                        continue;
                                    }
                                    case 13471: {
                                        inkStroke.setOffsetY(-BitConverter2.toSingle(property2.getData(), 0));
                                        continue;
                                    }
                                }
                            }
                        }
                        strokes.addItem((InkStroke)value);
                    }
                    inkGroup.setStrokes(strokes);
                    continue;
                }
                case 13356: {
                    final InkStyle[] styles = { null };
                    // The style key is dequeued whether or not the read succeeds. On failure the
                    // group's style is left unset.
                    final boolean found = this.getReader().tryReadInkStyle((ItemKey)this.getKeyQueue().dequeue(), this.getContext(), styles);
                    final InkStyle inkStyle = styles[0];
                    if (found) {
                        inkGroup.setStyle(inkStyle);
                        continue;
                    }
                    continue;
                }
                default: {
                    // Any other id goes to readBaseProperty together with the group being filled.
                    this.readBaseProperty(inkGroup, property);
                    continue;
                }
            }
        }
        return inkGroup;
    }
    
    @Override
    public PropertyValue readValue() {
        return this.buildInkGroup();
    }
}
