/*
 * Builds a ParagraphProperties from one stored record by walking its properties in order and
 * sending each numeric id to a converter and setter. The numbering and tab ids refer to separate
 * child records and take their keys from the shared key queue, as do frame borders read in
 * ParagraphReaderBase. Those ids must therefore appear in the order their keys were queued. Two
 * ids are explicitly skipped, any other unlisted id goes to readCommonProperty, and readValue
 * simply delegates here.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;

class ParagraphPropertiesReader extends ParagraphReaderBase {
    public ParagraphPropertiesReader(PropertyRecord record, ReaderContext context, ItemKey key) {
        super(record, context, key);
    }

    public ParagraphProperties readProperties() {
        // The paragraph takes the record's own key, not the key passed to this reader's
        // constructor.
        ParagraphProperties paragraph = new ParagraphProperties(getRecord().getKey());
        for (Property property : getRecord().getPropertySet().getProperties()) {
            switch (property.getId().getValue()) {
                case 7202:
                    paragraph.setStyleName(PropertyValueConverter.toUnicodeString(property));
                    break;
                case 7422:
                    paragraph.setOutlineLevel(PropertyValueConverter.toInt(property));
                    break;
                case 7698:
                    paragraph.setTabPositions(PropertyValueConverter.toIntArray(property));
                    break;
                case 13356: {
                    // A single-slot array acts as an out parameter. The key is dequeued before the
                    // call, so the queue advances whether or not the read succeeds, and numbering
                    // stays null on failure.
                    Numbering[] numberings = {null};
                    boolean result = getObjectReader().tryReadNumbering((ItemKey) getKeyQueue().dequeue(),
                            getReaderContext(), numberings);
                    Numbering instance = numberings[0];
                    if (result)
                        paragraph.setNumbering(instance);
                    break;
                }
                case 7699: {
                    // readObjects draws from the key queue for the listed object ids, and each
                    // result is cast to Tab and appended to the paragraph's tab list, so a value
                    // that is not a Tab throws ClassCastException.
                    for (PropertyValue value : getObjectReader().readObjects(getKeyQueue(), getReaderContext(),
                            property.getObjectIds(), 1179725L))
                        paragraph.getTabs().addItem((Tab) value);
                }
                break;
                case 7390:
                    paragraph.setBidi(PropertyValueConverter.toBoolean(property));
                    break;
                case 7230:
                    paragraph.setLeftIndent(BorderFlags.fromProperty(property));
                    break;
                case 7300:
                    paragraph.setRightIndent(BorderFlags.fromProperty(property));
                    break;
                case 7168:
                    paragraph.setHangingPunctuation(PropertyValueConverter.toBoolean(property));
                    break;
                case 7304:
                    paragraph.setKeepTogether(PropertyValueConverter.toBoolean(property));
                    break;
                // The float values go through the validating setters, so a stored spacing outside
                // 0..27777.777 raises IllegalArgumentException during reading.
                case 13360:
                    paragraph.setLineSpacingExact(PropertyValueConverter.toFloat(property));
                    break;
                case 13358:
                    paragraph.setSpaceBefore(PropertyValueConverter.toFloat(property));
                    break;
                case 13359:
                    paragraph.setSpaceAfter(PropertyValueConverter.toFloat(property));
                    break;
                case 7303:
                    paragraph.setPageBreakBefore(PropertyValueConverter.toBoolean(property));
                    break;
                case 7348:
                    paragraph.setMirrorIndents(PropertyValueConverter.toBoolean(property));
                    break;
                case 7436:
                    paragraph.setSnapToGrid(PropertyValueConverter.toBoolean(property));
                    break;
                case 13430:
                    paragraph.setSuppressAutoHyphens(PropertyValueConverter.toBoolean(property));
                    break;
                case 13431:
                    paragraph.setAlignment(PropertyValueConverter.toByte(property));
                    break;
                case 7546:
                    paragraph.setCulture(PropertyValueConverter.toVariant(property));
                    break;
                case 7574:
                    paragraph.setKeepLines(PropertyValueConverter.toBoolean(property));
                    break;
                case 7643:
                    paragraph.setKeepNext(PropertyValueConverter.toBoolean(property));
                    break;
                case 7349:
                    paragraph.setContextualSpacing(PropertyValueConverter.toBoolean(property));
                    break;
                // These two ids are consumed and leave the paragraph unchanged.
                case 13400:
                case 13465:
                    skipProperty(property);
                    break;
                case 13449:
                    paragraph.setFrames(readFrames(property));
                    break;
                case 13464:
                    paragraph.setLabel(PropertyValueConverter.toStringValue(property));
                    break;
                // Anything not matched above is handed to the base class together with the
                // paragraph.
                default:
                    readCommonProperty(paragraph, property);
                    break;
            }
        }
        return paragraph;
    }

    @Override
    public PropertyValue readValue() {
        return readProperties();
    }
}
