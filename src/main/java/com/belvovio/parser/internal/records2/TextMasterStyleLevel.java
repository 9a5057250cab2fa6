/*
 * One level of a text master style: a paragraph format, a character format and a level number
 * below 5. read, write and getSize all follow the same layout, with a 16-bit level first only when
 * the text type is 5 or more, then the paragraph props, then the character props. copyFrom and
 * copyDeep delegate to the two formats and leave level unchanged.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextMasterStyleLevel
{
    /**
     * Both formats are created once in the constructor and only changed in place afterwards.
     */
    private final TextParagraphFormat paragraphProps;
    private final CharacterProps characterProps;
    private int level;

    public TextMasterStyleLevel()
    {
        setLevel(0);
        this.paragraphProps = new TextParagraphFormat();
        this.characterProps = new CharacterProps();
    }

    public TextMasterStyleLevel(int level)
    {
        setLevel(level);
        this.paragraphProps = new TextParagraphFormat();
        this.characterProps = new CharacterProps();
    }

    public final void setLevel(int value)
    {
        // Only the low 16 bits are checked: 4 passes and 5 throws, while 0x10003 passes with low
        // bits 3 and is stored whole.
        if ((0x0000FFFF & value) >= 5) {
            throw new ArgumentOutOfRangeException("2.9.36 TextMasterStyleLevel.level can't be more than 0x5.");
        }
        this.level = value;
    }

    public final TextParagraphFormat getParagraphProps()
    {
        return this.paragraphProps;
    }

    public final CharacterProps getCharacterProps()
    {
        return this.characterProps;
    }

    @Override
    public String toString()
    {
        TextBuilder2 sb = new TextBuilder2();
        sb.append("TextMasterStyleLevel: ");
        sb.append(this.paragraphProps.toString());
        sb.appendValue(this.characterProps);
        // Indents every line after the first by two spaces so that nested property text lines up
        // under the heading.
        return StringHelper.replace(sb.toString(), "\n", "\n  ");
    }

    public final void copyFrom(TextMasterStyleLevel toCopy)
    {
        this.paragraphProps.copyFrom(toCopy.paragraphProps);
        this.characterProps.copyFrom(toCopy.characterProps);
    }

    public final void copyDeep(TextMasterStyleLevel toCopy)
    {
        this.paragraphProps.copyDeep(toCopy.paragraphProps);
        // The cast requires the source's character props to be a TextCharacterStyle; any other
        // type throws ClassCastException.
        this.characterProps.copyDeep((TextCharacterStyle)toCopy.characterProps);
    }

    // The level value is only stored for text types 5 and above.
    final void read(StreamReader2 reader, short textType)
    {
        if (textType >= 5) {
            this.level = reader.readUInt16();
        }
        this.paragraphProps.read(reader);
        this.characterProps.read(reader);
    }

    final void write(StreamWriter2 writer, int paragraphs, short textType)
    {
        if (textType >= 5) {
            writer.writeUInt16(this.level);
        }
        this.paragraphProps.write(writer);
        this.characterProps.write(writer);
    }

    final int getSize(short textType)
    {
        // Must match write. For example, text type 5 adds 2 level bytes to the two formats' sizes,
        // while type 4 adds none.
        return  ((textType >= 5 ? 2 : 0) + this.paragraphProps.getSize()) + this.characterProps.getSize();
    }
}
