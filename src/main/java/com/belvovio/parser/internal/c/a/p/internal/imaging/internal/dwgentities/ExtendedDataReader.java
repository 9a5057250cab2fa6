/*
 * Reads one run of extended-data tags into a DoubleArrayItem: string codes 1–3, count 90, points
 * 91 and flags 280 and 281, with any other code ignored. Reading stops at the first code-0 tag,
 * which the caller gets back through getLastTag instead of it being consumed.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DoubleArrayItem;

public class ExtendedDataReader extends EntityVisitor {
    private DxfTagReader reader;
    private DxfRecord currentTag;
    /**
     * Set only when readExtendedData meets a code-0 tag; null before that.
     */
    private DxfRecord lastTag;

    /**
     * Last readed tag.
     *
     * @return Last tag.
     */
    public final DxfRecord getLastTag() {
        return this.lastTag;
    }

    public ExtendedDataReader(DxfTagReader reader, DxfRecord startTag) {
        this.reader = reader;
        this.currentTag = startTag;
    }

    /**
     * Read extended data in entity.
     *
     * @param value DoubleArrayItem value.
     */
    @Override
    public void readExtendedData(DoubleArrayItem value) {
        // The reader moves forward before anything else, so the start tag given to the constructor
        // is never read as data.
        currentTag = reader.readNext();

        // A code-0 tag ends the run: read turns false, so the reader does not move past it, and
        // the tag is kept in lastTag for the caller to continue from.
        for (boolean read = true; read; ) {
            switch (currentTag.getCode()) {
                case 0:
                    read = false;
                    break;
                case 1:
                    value.setFirstString(currentTag.getStringValue());
                    break;
                case 2:
                    value.setSecondString(currentTag.getStringValue());
                    break;
                case 3:
                    value.setThirdString(currentTag.getStringValue());
                    break;
                case 90:
                    value.setCount(currentTag.getLongValue());
                    break;
                case 91:
                    value.getPoints().read(currentTag);
                    break;
                case 280:
                    value.setFlag(currentTag.getIntValue());
                    break;
                case 281:
                    value.setFlagTwo(currentTag.getIntValue());
                    break;
                default:
                    break;
            }
            if (read) {
                currentTag = reader.readNext();
            } else {
                lastTag = currentTag;
            }
        }
    }
}
