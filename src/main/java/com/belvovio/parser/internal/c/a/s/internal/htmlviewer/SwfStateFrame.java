/*
 * Collects placed items and writes them as a DefineSprite tag (code 39) holding a single frame.
 * addEntry wraps each item in a TextStyle with the next value of a per-instance counter. write
 * emits the sprite id and a frame count of 1, then every entry in insertion order, then the
 * ShowFrame (1) and End (0) tag headers. Entries must all be added before write is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class SwfStateFrame extends BaseWriter {
    /**
     * Per-instance counter starting at 1; the first entry gets 1, the second 2, and so on.
     */
    private short nextId = 1;
    private List<TextStyle> entries = new List<>();
    /**
     * Sprite id fixed at construction; it is written as the tag's first field and returned by
     * getId.
     */
    private short id;

    public SwfStateFrame(PdfDocumentWriter treeBuilder, short id) {
        super(treeBuilder);
        this.id = id;
    }

    public final void addEntry(short characterId, Matrix2 matrix, String name) {
        // Entries added without the flag are not clips.
        this.addEntry(characterId, matrix, name, false);
    }

    public final void addEntry(short characterId, Matrix2 matrix, String name, boolean isClip) {
        // Post-increment: the entry takes the current value and the counter moves on.
        TextStyle entry = new TextStyle(characterId, matrix, nextId++, name, isClip);
        entries.addItem(entry);
    }

    public final void write() {
        DeferredLengthBlock block = new DeferredLengthBlock(getBuilder());
        block.beginBlock();
        {
            getWriter().writeShort(id); // frame id
            getWriter().writeShort(1); // frame count
            StyleWriter writer = new StyleWriter(getBuilder());
            Iterator<TextStyle> iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    TextStyle entry = iterator.next();
                    writer.writeEntry(entry);
                }
            } finally {
                // Disposes the iterator even if writing an entry throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
            // Tag code 1 (ShowFrame) ends the only frame, then code 0 (End) ends the sprite's tag
            // list.
            getWriter().writeTagHeader(1, 0);
            getWriter().writeTagHeader(0, 0);
        }
        block.endBlock(39); // DefineSprite
    }

    public final short getId() {
        return id;
    }
}
