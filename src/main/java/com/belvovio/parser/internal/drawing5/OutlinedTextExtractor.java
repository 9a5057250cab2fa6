package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.core.office.presentation.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.core.office.presentation.internal.streams.StreamReader2;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.BoundsRecord;
import com.belvovio.parser.internal.records2.ChildAnchor;
import com.belvovio.parser.internal.records2.IndexModeRecord;
import com.belvovio.parser.internal.records2.OutlinedTextRef;
import com.belvovio.parser.internal.records2.RecordHeader;
import com.belvovio.parser.internal.records2.StringRecord;
import com.belvovio.parser.internal.records2.TextStringRecord;

/**
 * Represents a container of outlined text.
 */
class OutlinedTextExtractor {

    private TextStyleTable document;
    private StreamReader2 context;
    private Rectangle2 bounds = new Rectangle2(0, 0, 0, 0);
    private String text = null;
    private IndexModeRecord layout;

    /**
     * Initializes a new instance of the {@link OutlinedTextExtractor} class.
     * @param document Table used to convert the bounds location.
     * @param context Reading context.
     */
    OutlinedTextExtractor(TextStyleTable document, StreamReader2 context) {
        this.document = document;
        this.context = context;
    }

    /**
     * Processes record looking for bounds or anchor.
     * @param header Record to process.
     */
    final void processRecord(RecordHeader header) {
        switch (header.getType()) {
            case 61455: {
                BoundsRecord bounds = new BoundsRecord();
                bounds.read(this.context, header);
                this.bounds = new Rectangle2(
                        this.document.transform(bounds.getBounds().getLocation().toPoint()).toPoint(),
                        bounds.getBounds().getSize().toSize()
                );
            } break;
            case 61456: {
                ChildAnchor anchor = new ChildAnchor();
                anchor.readFields(this.context, header);
                this.bounds = new Rectangle2(anchor.getBounds().getLocation().toPoint(), anchor.getBounds().getSize().toSize());
            } break;
            default:
                break;
        }
    }

    /**
     * Reads layout for children.
     * @param parent Parent header.
     */
    final void readLayout(RecordHeader parent) {
        //noinspection TryFinallyCanBeTryWithResources
        RecordReader reader = new RecordReader(parent, this.context);
        try {
            RecordHeader header = reader.findRecord(ObjectCasts.toUInt16(Integer.valueOf(3011), 9));
            if (header != null) {
                this.layout = new IndexModeRecord();
                this.layout.read(this.context, header);
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Reads outlined text.
     * @param parent Container.
     * @param strings Strings in document.
     */
    final void readOutlinedText(RecordHeader parent, List<AtomRecord> strings) {
        //noinspection TryFinallyCanBeTryWithResources
        RecordReader reader = new RecordReader(parent, this.context);
        try {
            RecordHeader header = reader.readNext();
            while (header != null) {
                switch (header.getType()) {
                    case 4000: {
                        TextStringRecord dest = new TextStringRecord(null);
                        dest.read(this.context, header);
                        this.text = dest.getText();
                        return;
                    }
                    case 4008: {
                        StringRecord dest = new StringRecord(null);
                        dest.read(this.context, header);
                        this.text = dest.getText();
                        return;
                    }
                    case 3998: {
                        // reference into the document's string list
                        OutlinedTextRef record = new OutlinedTextRef(null);
                        record.read(this.context, header);
                        if (record.getIndex() < strings.size()) {
                            AtomRecord str = strings.get_Item(record.getIndex());
                            if (ObjectCasts.toUInt16(Integer.valueOf(str.getRecordType()), 8) == 4000) {
                                this.text = ((TextStringRecord) str).getText();
                                return;
                            } else {
                                this.text = ((StringRecord) str).getText();
                                return;
                            }
                        } else {
                            throw new IndexOutOfRangeException("No outlined text!");
                        }
                    }
                }

                header = reader.readNext();
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Divides the bounds width by the length of the longest word of the text.
     * @param isMac Whether the text is converted first.
     * @return Width per character, or -1 if there is no word.
     */
    final int estimateLineCharCount(boolean isMac) {
        if (isMac) {
            this.text = TextConverter.convert(this.text);
        }

        int max = 0;
        int charCount = -1;
        int width = this.bounds.getWidth();

        String[] trimmed = StringHelper.split(this.getText(), new char[]{' ', '\r', '\u000b'}, (short) 1);
        if (trimmed.length == 0) {
            return charCount;
        }

        for (String text : trimmed) {
            if (max < text.length()) {
                max = text.length();
            }
        }

        if (max > 0) {
            charCount = width / max;
        }

        return charCount;
    }

    /**
     * Gets the text.
     * @return The text.
     */
    final String getText() {
        return this.text;
    }

    /**
     * Gets the location of the bounds of extractor.
     * @return The location of the bounds of extractor.
     */
    final Point2 getBounds() {
        return this.bounds.getLocation();
    }

    /**
     * Gets a value indicating whether this extractor has layout.
     * @return Indicates whether this extractor has layout.
     */
    final boolean hasLayout() {
        return this.layout != null && this.layout.getIndex() >= 0;
    }
}
