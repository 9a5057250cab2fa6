package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.FlagsRecord2;
import com.belvovio.parser.internal.records2.ParentRecord;
import com.belvovio.parser.internal.records2.RecordHeader;
import com.belvovio.parser.internal.records2.ShapeRecord2;
import com.belvovio.parser.internal.records2.SimpleRecord;
import com.belvovio.parser.internal.records2.StringRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.TextInfoRef;
import com.belvovio.parser.internal.records2.TextStringRecord;

import java.util.Iterator;

class ShapeTextReader {
    private ShapeRecord2 shape;
    private RecordGroupIndex document;
    private StreamReader2 stream;
    private RecordHeader rootRecord;
    private FlagsRecord2 reader;
    private List<AtomRecord> properties = new List<AtomRecord>();
    private List<OutlinedTextExtractor> runs = new List<OutlinedTextExtractor>();
    private ShapeTextReader parentCache;
    private ShapeTextReader nextCache;
    private String textCache = null;
    private String layoutTextCache = null;
    private int unitSize = -1;
    private int rowHeight = -1;
    private int columnWidth = -1;
    private int maxRow = -1;
    private boolean loaded = false;

    ShapeTextReader(ShapeRecord2 shape, RecordGroupIndex document) {
        this.document = document;
        this.shape = shape;
        this.stream = this.document.createContext();
        stream.getBaseStream().setPosition(this.document.getSource().getShapeOffsets().get_Item(shape.getId()) & 0xFFFFFFFFL);
        this.rootRecord = new RecordHeader(this.stream);
        RecordHeader header = new RecordHeader(this.stream);
        // Record type 1007 carries a reference to a parent
        if ((header.getType() & 0xFFFF) == 1007) {
            this.reader = new ParentRecord();
            ((ParentRecord) this.reader).read(this.stream, header);
        } else {
            this.reader = new SimpleRecord();
            ((SimpleRecord) this.reader).read(this.stream, header);
        }
    }

    private void distributeRuns(ShapeTextReader parent, LineBucket[] buckets, int nestingLevel) {
        if (!this.reader.isTopLevel()) {
            ShapeTextReader parentBuffer = parent.getParent();
            if (nestingLevel > 0 && parentBuffer != null) {
                this.distributeRuns(parentBuffer, buckets, nestingLevel - 1);
            }
        }
        Iterator iterator = parent.getRuns().iterator();
        try {
            while (iterator.hasNext()) {
                OutlinedTextExtractor run = (OutlinedTextExtractor) iterator.next();
                if (!run.isPlaceholder() || !parent.isHidden()) {
                    int row = run.getBounds().getTop() / rowHeight;
                    if (row < 0)
                        row = 0;
                    if (row > maxRow)
                        row = maxRow;
                    int column = run.getBounds().getLeft() / unitSize;
                    LineBucket bucket = buckets[row];
                    if (bucket == null) {
                        bucket = new LineBucket(row);
                        buckets[row] = bucket;
                    }
                    while (bucket.getColumns().containsKey(column)) ++column;
                    bucket.getColumns().addItem(column, run);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final TextBuilder2 buildLayoutText() {
        TextBuilder2 text = new TextBuilder2();
        Size2 slideSize = (this.reader.isTopLevel() ? this.document.getSource().getPageSetup().getTopLevelLayout() : this.document.getSource().getPageSetup().getNestedLayout()).getPageSize();
        if (unitSize <= 0 || slideSize.getWidth() <= 0 || slideSize.getHeight() <= 0)
            return text;
        // Lays the runs out on a character grid, one bucket per row
        int width = slideSize.getWidth() / unitSize;
        columnWidth = (width / 10) * 10;
        if (columnWidth < width)
            columnWidth += 10;
        long gridRows = (long) columnWidth * slideSize.getHeight() / slideSize.getWidth();
        gridRows /= 3;
        maxRow = (int) Math.min(gridRows, (long) slideSize.getHeight());
        if (maxRow <= 0)
            return text;
        rowHeight = slideSize.getHeight() / maxRow;
        LineBucket[] buckets = new LineBucket[(maxRow + 1)];
        distributeRuns(this, buckets, 1);
        boolean any = false;
        List<String> rows = new List<String>();
        int shift = 0;
        int end = 0;
        for (int row = 0; row <= maxRow; row++) {
            LineBucket bucket = buckets[row];
            if (bucket == null) {
                ++shift;
                if (rows.size() < shift) rows.addItem("");
                continue;
            }
            if (shift < end) shift = end;
            java.util.Iterator<KeyValuePair<Integer, OutlinedTextExtractor>> iterator = bucket.getColumns().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<Integer, OutlinedTextExtractor> kv = iterator.next();
                    String[] lines = com.belvovio.parser.internal.c.a.s.ms.System.Strings.split(kv.getValue().getText(), '\r', '\u000b');
                    int mergeRow = shift;
                    int linesShift = 0;
                    while (linesShift < lines.length && (mergeRow + linesShift) < rows.size()) {
                        if (rows.get_Item(mergeRow + linesShift).length() + 1 < kv.getKey()) {
                            linesShift++;
                        } else {
                            mergeRow = mergeRow + linesShift + 1;
                            linesShift = 0;
                        }
                    }
                    for (String line : lines) {
                        if (line.length() > 0)
                            any = true;
                        String prefix;
                        if (mergeRow < rows.size()) {
                            prefix = rows.get_Item(mergeRow);
                            int difference = kv.getKey() - prefix.length();
                            if (difference > 0)
                                prefix = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(prefix, com.belvovio.parser.internal.c.a.s.ms.System.Strings.repeat(' ', difference));
                        } else {
                            prefix = kv.getKey() > 0 ? com.belvovio.parser.internal.c.a.s.ms.System.Strings.repeat(' ', kv.getKey()) : "";
                            rows.addItem(prefix);
                        }
                        rows.set_Item(mergeRow, com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(new String[]{prefix, line}));
                        mergeRow++;
                    }
                    if (end < mergeRow) end = mergeRow;
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (any) {
            text.appendLine(com.belvovio.parser.internal.c.a.s.ms.System.Strings.repeat('_', columnWidth));
            Iterator<String> iterator = rows.iterator();
            try {
                while (iterator.hasNext()) {
                    String row = iterator.next();
                    text.appendLine(row);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return text;
    }

    final void load(boolean includeNext) {
        if (loaded)
            return;
        ShapeTextReader parent = getParent();
        if (parent != null) {
            parent.setUnitSize(unitSize);
            parent.load(true);
        }
        RecordReader outlineReader = new RecordReader(rootRecord, stream);
        try {
            if (outlineReader.readNext() != null) {
                RecordHeader textReader = outlineReader.findRecord(1036);
                if (textReader != null) {
                    RecordReader searcher = new RecordReader(textReader, stream);
                    try {
                        RecordHeader shapesReader = searcher.findRecord(61442);
                        if (shapesReader != null)
                            readShapes(shapesReader);
                    } finally {
                        if (searcher != null) {
                            searcher.dispose();
                        }

                    }
                }
            }
        } finally {
            if (outlineReader != null) {
                outlineReader.dispose();
            }
        }
        if (includeNext) {
            ShapeTextReader next = getNext();
            if (next != null) {
                next.setUnitSize(this.unitSize);
                next.load(false);
            }
        }
        loaded = true;
    }

    private void readShapes(RecordHeader parentHeader) {
        if (parentHeader == null) {
            return;
        }
        TextStyleTable styleTable = new TextStyleTable(stream);
        RecordReader reader = new RecordReader(parentHeader, this.stream);
        try {
            RecordHeader header = reader.readNext();
            while (header != null) {
                switch (header.getType()) {
                    case 61443:
                        readShapes(header);
                        break;
                    case 61444:
                        readRuns(header, styleTable);
                        break;
                }
                header = reader.readNext();
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    private void readRuns(RecordHeader node, TextStyleTable style) {
        if (node == null) {
            return;
        }
        OutlinedTextExtractor info = new OutlinedTextExtractor(style, stream);
        RecordReader reader = new RecordReader(node, this.stream);
        try {
            RecordHeader header = reader.readNext();
            while (header != null) {
                switch (header.getType()) {
                    case 61453:
                        info.readText(header, properties);
                        if (!com.belvovio.parser.internal.c.a.s.ms.System.Strings.isNullOrEmpty(info.getText())) {
                            runs.addItem(info);
                            readShapes(info.getNestedRecord(document.hasContent()));
                        }
                        break;
                    case 61449:
                        style.read(header);
                        return;
                    case 61457:
                        info.readExtendedFormat(header);
                        break;
                    case 61455:
                    case 61456:
                        info.readFormat(header);
                }
                header = reader.readNext();
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    final TextBuilder2 extractText() {
        TextBuilder2 text = new TextBuilder2();
        RecordReader root = new RecordReader(rootRecord, stream);
        try {
            if (root.readNext() != null) {
                RecordHeader reader = root.findRecord(1036);
                if (reader != null) {
                    RecordReader searcher = new RecordReader(reader, this.stream);
                    try {
                        RecordHeader outline = searcher.findRecord(61442);
                        if (outline != null)
                            collectText(outline, text);
                    } finally {
                        if (searcher != null) {
                            searcher.dispose();
                        }

                    }
                }
            }
        } finally {
            if (root != null) {
                root.dispose();
            }
        }
        return text;
    }

    private void collectText(RecordHeader node, TextBuilder2 text) {
        if (node == null) {
            return;
        }
        RecordReader reader = new RecordReader(node, this.stream);
        try {
            RecordHeader header = reader.readNext();
            while (header != null) {
                switch (header.getType()) {
                    case 61443:
                        collectText(header, text);
                        break;
                    case 61444:
                        readOutlinedText(header, text);
                        break;
                }
                header = reader.readNext();
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    private void readOutlinedText(RecordHeader node, TextBuilder2 text) {
        if (node == null) {
            return;
        }
        RecordReader reader = new RecordReader(node, stream);
        try {
            RecordHeader header = reader.findRecord(61453);
            if (header != null) {
                RecordReader searcher = new RecordReader(header, stream);
                try {
                    RecordHeader body = searcher.readNext();
                    while (body != null) {
                        boolean encrypted = this.document.hasContent();
                        switch (body.getType()) {
                            case 3998:
                                TextInfoRef infoId = new TextInfoRef(null);
                                infoId.read(this.stream, body);
                                if (infoId.getIndex() < properties.size()) {
                                    AtomRecord propertyAtom = properties.get_Item(infoId.getIndex());
                                    if ((propertyAtom.getRecordType() & 0xFFFF) == 4000) {
                                        text.appendLine(encrypted ? TextConverter.convert(((TextStringRecord) propertyAtom).getText()) : ((TextStringRecord) propertyAtom).getText());
                                    } else
                                        text.appendLine(encrypted ? TextConverter.convert(((StringRecord) propertyAtom).getText()) : ((StringRecord) propertyAtom).getText());
                                } else
                                    throw new IndexOutOfRangeException("No outlined text!");
                                break;
                            case 4000:
                                TextStringRecord richText = new TextStringRecord(null);
                                richText.read(this.stream, body);
                                text.appendLine(encrypted ? TextConverter.convert(richText.getText()) : richText.getText());
                                break;
                            case 4008:
                                StringRecord text8Bit = new StringRecord(null);
                                text8Bit.read(stream, body);
                                text.appendLine(encrypted ? TextConverter.convert(text8Bit.getText()) : text8Bit.getText());
                                break;
                            default:
                                body = searcher.readNext();
                                continue;
                        }
                        return;
                    }
                } finally {
                    if (searcher != null) {
                        searcher.dispose();
                    }

                }
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    final void addProperty(AtomRecord atom) {
        properties.addItem(atom);
    }

    final List<OutlinedTextExtractor> getRuns() {
        return runs;
    }

    final ShapeTextReader getParent() {
        if (parentCache == null) {
            if ((getParentOffset() & 0xFFFFFFFFl) == 0)
                return null;
            parentCache = document.getSource().getParentShapes().findByOffset(getParentOffset());
            if (parentCache == null) {
                parentCache = document.getSource().getSharedShapes().findByOffset(getParentOffset());
            }
        }
        return parentCache;
    }

    final ShapeTextReader getNext() {
        if (nextCache == null) {
            if (ObjectCasts.isInstanceOf(reader, SimpleRecord.class)) {
                if (document.getSource().getSharedShapes() != null)
                    nextCache = document.getSource().getSharedShapes().findByOffset(getOffset());
            } else if (document.getSource().getFollowingShapes() != null)
                nextCache = document.getSource().getFollowingShapes().findByOffset(getOffset());
        }
        return nextCache;
    }

    final String getText() {
        if (com.belvovio.parser.internal.c.a.s.ms.System.Strings.isNullOrEmpty(textCache)) {
            textCache = extractText().toString();
        }
        return textCache;
    }

    final String getLayoutText() {
        if (com.belvovio.parser.internal.c.a.s.ms.System.Strings.isNullOrEmpty(layoutTextCache)) {
            layoutTextCache = buildLayoutText().toString();
        }
        return layoutTextCache;
    }

    final int getUnitSize() {
        return unitSize;
    }

    final void setUnitSize(int value) {
        if ((value > 0) && ((this.unitSize > value) || (this.unitSize < 0)))
            this.unitSize = value;
    }

    public final long getOffset() {
        return reader.getOffset();
    }

    public final long getParentOffset() {
        if (!reader.isTopLevel())
            return ((ParentRecord) reader).getParentOffset();
        return 0;
    }

    public final boolean isHidden() {
        return (shape.getFlags() & 0x80000000l & 0xFFFFFFFFL) != 0;
    }
}
