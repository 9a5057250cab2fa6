/*
 * Collects character placements and then writes them as one DefineSprite tag, in the order they
 * were added.
 */
package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.conversion.engine.render.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class SpriteTagWriter extends SwfWriterBase
{
    /**
     * Each entry takes the next value, so the first three added get 1, 2 and 3; entries are never
     * cleared, so a second writeDefinition writes them all again.
     */
    private short nextId = 1;
    private GenericList<SpriteEntry> entries = new GenericList<SpriteEntry>();
    private short spriteId;

    public SpriteTagWriter(TagStream tagStream, short spriteId)
    {
        super(tagStream);
        this.spriteId = spriteId;
    }

    public void addEntry(short characterId, Matrix2 matrix, String name)
    {
        addEntry(characterId, matrix, name, false);
    }

    /**
     * The three-argument overload passes visible as false.
     */
    public void addEntry(short characterId, Matrix2 matrix, String name, boolean visible)
    {
        SpriteEntry entry = new SpriteEntry(characterId, matrix, nextId++, name, visible);
        entries.addItem(entry);
    }

    public void writeDefinition()
    {
        TagHeaderWriter tagHeader = new TagHeaderWriter(getTagStream());
        tagHeader.beginTag();
        getWriter().writeUInt16(spriteId);
        getWriter().writeUInt16(1);
        SpriteEntryWriter entryWriter = new SpriteEntryWriter(getTagStream());
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
        {
            entryWriter.writeEntry((SpriteEntry)iterator.next());
        }

        // Through the same write(code, length) call TagHeaderWriter uses, these add an empty tag
        // with code 1 and then one with code 0 inside the sprite.
        getWriter().write(1, 0);
        getWriter().write(0, 0);
        tagHeader.endTag(TagCode.DefineSprite);
    }

    public short getSpriteId()
    {
        return spriteId;
    }
}
