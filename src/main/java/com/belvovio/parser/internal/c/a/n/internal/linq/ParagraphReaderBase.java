/*
 * Provides shared reading logic that turns an array-valued property into a list of Frame objects.
 * readFrames keeps only array items that carry their own property set and passes each one to
 * readFrame. readFrame switches on child ids to fill offsets, size, shading, wrapping, layout
 * flags and a border. The border id pulls the next key from the shared key queue, so frames must
 * be read in the order their border keys were queued; unknown ids are skipped.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

abstract class ParagraphReaderBase<T extends PropertyValue> extends ValueReaderBase<T> {
    protected ParagraphReaderBase(PropertyRecord record, ReaderContext context, ItemKey key) {
        super(record, context, key);
    }

    protected final IGenericList<Frame> readFrames(Property property) {
        List<Frame> frames = new List<Frame>();

        // A missing array value yields an empty list rather than null, so callers can iterate the
        // result directly.
        if (property.getArrayValue() == null)
            return frames;

        // Items without a property set are dropped silently, so the frame count can be lower than
        // the array length.
        for (Property inner : Enumerable.where(property.getArrayValue().getItems(),
                new AnnotationFilter<Property>() {
                    @Override
                    public boolean matches(Property property) {
                        return property.getPropertySet() != null;
                    }
                })) {
            frames.addItem(readFrame(inner));
        }

        return frames;
    }

    private Frame readFrame(Property property) {
        Frame frame = new Frame();

        for (Property child : property.getPropertySet().getProperties()) {
            switch (child.getId().getValue()) {
                case 13419:
                    frame.setXOffset(PropertyValueConverter.toVariant(child));
                    break;
                case 13422:
                    frame.setYOffset(PropertyValueConverter.toVariant(child));
                    break;
                case 13412:
                    frame.setWidth(PropertyValueConverter.toInt(child));
                    break;
                case 13423: {
                    Variant value = PropertyValueConverter.toVariant(child);
                    // A height equal to FrameDefaults.DEFAULT_VALUE is not stored, which leaves
                    // the Frame's own default height.
                    if (Variant.isNotEqual(value, FrameDefaults.DEFAULT_VALUE))
                        frame.setHeight(value);
                }
                break;
                case 13424:
                    frame.setShading(LabPaletteWriter.converter(child));
                    break;
                case 13427:
                    // read but not used
                    break;
                case 13411:
                    // A value outside the accepted range is ignored without error, e.g. 99 or 106
                    // leaves the frame's wrapping unchanged.
                    int textWrapping = PropertyValueConverter.toInt(child);
                    // only values 100..105 are accepted
                    if (textWrapping > 99 && textWrapping < 106) {
                        frame.setTextWrapping(textWrapping);
                    }
                    break;
                case 13448: {
                    // A single-slot out array is used, and the key is dequeued before the call, so
                    // it is consumed whether or not the read succeeds.
                    PropertyValue[] values = {null};
                    boolean result = getObjectReader().tryReadObject((ItemKey) getKeyQueue().dequeue(), values,
                            getReaderContext(), 1179715L);
                    PropertyValue value = values[0];
                    if (result) {
                        frame.setBorder(ElementCaster.safeCast(value, FrameBorder.class));
                        // A successful read that safeCast cannot turn into a FrameBorder leaves
                        // null, which is reported as a corrupt file.
                        if (frame.getBorder() == null)
                            throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The tag is corrupt");
                    } else {
                        // When no border record could be read, a placeholder is used instead: it
                        // has a newly created key, empty colours, an empty name and zero width.
                        frame.setBorder(new FrameBorder(ItemKey.create()));
                        frame.getBorder().setColor(ArgbColor.EMPTY.copy());
                        frame.getBorder().setName(StringHelper.EMPTY);
                        frame.getBorder().setWidth(0);
                        frame.getBorder().setBackColor(ArgbColor.EMPTY.copy());
                    }
                    break;
                }
                case 13415:
                    frame.setLayoutFlags(SettingsFlags.fromProperty(child));
                    break;
                default:
                    skipProperty(child);
                    break;

            }
        }

        return frame;
    }
}
