/*
 * Records tokens and symbols into an LzState while text is walked, each step taking the cursor as
 * the start or end of a range and moving the byte state code. The token path is growSymbolTable
 * (44), optionally beginLength (46), then endMatch or emitMatch and advanceSymbol back to 43. The
 * symbol path is growMatchTable (24), emitLiteral (25), beginLiteral (27) or emitLength (26), then
 * advanceToken to commit. Both arrays start at 16 slots and grow toward their limits, and range
 * texts are matched against two hashed name tables to pick codes.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Array;

class LzStateEncoder extends OpcodeWriter
{
    protected LzState lzState;
    protected int tokenLimit;
    protected int symbolLimit;

    LzStateEncoder(char[] text, int tokenLimit, int symbolLimit, int offset)
    {
        super(new LzState(), text, offset);
        // lzState is read back from the base's getContext after the base is built with a fresh
        // LzState.
        this.lzState = (LzState) super.getContext();
        this.tokenLimit = tokenLimit;
        this.symbolLimit = symbolLimit;
        // Both arrays start at 16 slots; growSymbolTable and growMatchTable enlarge them when the
        // next index reaches the length.
        this.lzState.tokens = (LzState.Token[]) (LzState.Token[]) Array.unboxing(Array.createInstance(
                com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.getType(LzState.Token.class),
                16));
        this.lzState.symbols = (LzState.Symbol[]) (LzState.Symbol[]) Array.unboxing(Array.createInstance(
                com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.getType(LzState.Symbol.class),
                16));
    }

    final void start()
    {
        // Opens the first symbol slot so that emitLiteral can close its length range with length 0
        // and hash 0, leaving state 25.
        growMatchTable();
        emitLiteral(0, (short) 0);
    }

    final boolean hasTokenRoom()
    {
        // Counts only tokens added since tokenStart, so tokenStart 10, tokenIndex 13 and a limit
        // of 4 gives 3 < 4, true.
        return this.lzState.tokenIndex - this.lzState.tokenStart < this.tokenLimit;
    }

    final boolean hasSymbolRoom()
    {
        return this.lzState.symbolCount - this.lzState.symbolStart < this.symbolLimit;
    }

    final void endMatch()
    {
        if (this.state != 20)
        {
            if (this.state == 44)
            {
                this.lzState.tokens[this.lzState.tokenIndex].literal.value = this.lzState.cursor.value;
            }
            else if (this.state == 46)
            {
                this.lzState.tokens[this.lzState.tokenIndex].length.value = this.lzState.cursor.value;
            }
        }

        // State 44 (token opened, no length) closes the literal through emitMatch, which sets 45.
        // State 46 (length begun) closes the length through flushPending, which sets 47. Either
        // state then falls into the advanceSymbol step below.
        if (this.state == 44)
        {
            emitMatch(0, (short) 0);
        }
        else if (this.state == 46)
        {
            flushPending();
        }

        if (this.state == 45 | this.state == 47)
        {
            advanceSymbol();
        }

        // Whichever state it entered from, the encoder ends at 43 with flag bits of value 2 and 4
        // set and the writer marked modified.
        this.state = 43;
        this.lzState.flags = (short) (this.lzState.flags | 6);
        this.modified = true;
    }

    final void advanceSymbol()
    {
        this.lzState.tokens[this.lzState.tokenIndex].flags =
                (short) (this.lzState.tokens[this.lzState.tokenIndex].flags | 6);
        this.lzState.tokenIndex += 1;
        // tokenIndex may now equal the array length, so the next slot is only cleared if it
        // exists; growSymbolTable enlarges the array when next called at that index.
        if (this.lzState.tokenIndex < this.lzState.tokens.length)
        {
            this.lzState.tokens[this.lzState.tokenIndex].flags = (short) 0;
            this.lzState.tokens[this.lzState.tokenIndex].status = (short) 0;
        }

        // Mode 24 (set by growSymbolTable from 0) becomes 128, 16 becomes 48, and any other mode
        // gains bit 0x80; mode 3, for example, becomes 131.
        if (this.lzState.mode == 24)
        {
            this.lzState.mode = (short) 128;
        }
        else if (this.lzState.mode == 16)
        {
            this.lzState.mode = (short) 48;
        }
        else
        {
            this.lzState.mode = (short) (this.lzState.mode | 0x80);
        }

        this.state = 43;
    }

    final void emitMatch(int length, short hash)
    {
        this.lzState.tokens[this.lzState.tokenIndex].literal.value = this.lzState.cursor.value;
        this.lzState.tokens[this.lzState.tokenIndex].status =
                (short) (this.lzState.tokens[this.lzState.tokenIndex].status | 6);
        // A code is looked up only once setLastFlag has marked the token ready; otherwise code
        // keeps the 0 stored by growSymbolTable.
        if (this.lzState.tokens[this.lzState.tokenIndex].isReady())
        {
            this.lzState.tokens[this.lzState.tokenIndex].code =
                    matchShortCode(length, hash, this.lzState.tokens[this.lzState.tokenIndex].literal.code());
        }

        this.state = 45;
    }

    final void flushPending()
    {
        this.lzState.tokens[this.lzState.tokenIndex].length.value = this.lzState.cursor.value;
        this.lzState.tokens[this.lzState.tokenIndex].status =
                (short) (this.lzState.tokens[this.lzState.tokenIndex].status | 48);
        this.state = 47;
    }

    final void flush()
    {
        // state is a byte, so it is masked to compare unsigned; open token states 43 to 47 are
        // closed through endMatch first.
        if ((this.state & 255) >= 43)
        {
            endMatch();
        }

        this.modified = true;
        this.state = (byte) 6;
        // State 6 marks a flushed encoder; the input position is pushed onto history only after
        // the last token is closed.
        this.input.history.push(this.input.cursor.current());
    }

    final void beginLiteral()
    {
        this.lzState.symbols[this.lzState.symbolCount].valueState.value = this.lzState.cursor.value;
        this.state = 27;
    }

    final void emitLiteral(int length, short hash)
    {
        // Closes the symbol's length range at the cursor and resolves it against LzLookup; 6 is
        // the no-match result, the same default growMatchTable stores.
        this.lzState.symbols[this.lzState.symbolCount].lengthState.value = this.lzState.cursor.value;
        this.lzState.symbols[this.lzState.symbolCount].match =
                matchLongCode(length, hash, this.lzState.symbols[this.lzState.symbolCount].lengthState.code());
        this.state = 25;
    }

    final void advanceToken()
    {
        // Commits the current symbol; until this runs, the begin and emit methods keep rewriting
        // the same slot.
        this.lzState.symbolCount += 1;
    }

    final void writeDistance(long id)
    {
        // Walks entries backward from just before the cursor and stops at the first one whose type
        // is not 0. Only that entry is examined, and it is rewritten with 0 as its first info
        // value when its id equals id, keeping start, id, length and flags.
        int index = this.input.cursor.value;

        do
        {
            --index;
            TextSource.EntryInfo info = this.input.entries[index].getInfo();
            if (info.getType() != 0)
            {
                if (id == info.getId())
                {
                    this.input.entries[index].setInfo((long) 0, info.getStart(), info.getId(), info.getLength(), info.getFlags());
                }

                return;
            }
        } while (index > 0);
    }

    final int matchShortCode(int length, short hash, TextSource.Range range)
    {
        // Entries with one hash sit next to each other in LzSymbols, so the scan starts at the
        // hash's first index and stops at the first entry with another hash. 0 means no match, and
        // names over 26 characters never match.
        if (length > 26)
        {
            return 0;
        }
        else
        {
            // The stored start index is read as unsigned 16 bits, so after masking only 0 means
            // the hash has no bucket.
            int index = LzSymbols.instance.getHashIndex()[hash] & 0xffff;
            if (index <= 0)
            {
                return 0;
            }
            else
            {
                while (true)
                {
                    String name = LzSymbols.instance.getEntries()[index].name;
                    if (name.length() == length && this.input.matchesAt(range.offset, name, 0))
                    {
                        return index;
                    }

                    ++index;
                    if (LzSymbols.instance.getEntries()[index].hash != hash)
                    {
                        return 0;
                    }
                }
            }
        }
    }

    final short matchLongCode(int length, short hash, TextSource.Range range)
    {
        // Names longer than 14 characters cannot match, and every miss returns 6.
        if (length > 14)
        {
            return 6;
        }
        else
        {
            int index = LzLookup.hashIndex[hash];
            if (index <= 0)
            {
                return 6;
            }
            else
            {
                while (true)
                {
                    String name = LzLookup.entries[index].name;
                    if (name.length() == length)
                    {
                        // A range wider than one character goes through matchesRange, which may
                        // move the range, so the updated copy is written back whether or not it
                        // matched. A one-character range compares the normalized first character,
                        // then the rest of the name from offset + 1; with length 1 the first
                        // character alone decides.
                        if (range.end != range.start + 1)
                        {
                            TextSource.Range[] ranges = {range};
                            boolean matched = this.input.matchesRange(ranges, name);
                            ranges[0].copyTo(range);
                            if (matched)
                            {
                                return (short) index;
                            }
                        }
                        else if (name.charAt(0) == CharHelper.normalize(this.input.chars[range.offset]) && (length == 1 || this.input.matchesAt(range.offset + 1, name, 1)))
                        {
                            return (short) index;
                        }
                    }

                    ++index;
                    if (LzLookup.entries[index].hash != hash)
                    {
                        break;
                    }
                }

                return 6;
            }
        }
    }

    @Override
    public final byte setStatus(byte b)
    {
        return super.setStatus((byte) (b & 0xff));
    }

    final void setLastFlag()
    {
        // Must run before emitMatch for the token to get a code from matchShortCode.
        this.lzState.tokens[this.lzState.tokenIndex].setReady(true);
    }

    final boolean writeDistanceBits(long value, int start, int end)
    {
        // An empty range (start equal to end) writes nothing and reports success. Otherwise one
        // unit of room is needed, and false is returned without writing when there is none.
        if (end != start)
        {
            if (!super.hasRoom(1))
            {
                return false;
            }

            // The first two arguments depend on value. 0 gives 0 and 805306368, 134217728 gives
            // 2147483648 and 134217728, and any other value gives 2147483648 and 805306368.
            super.emitFull(value == 0L ? 0L : 2147483648L,
                    value == 134217728L ? 134217728L : 805306368L,
                    value, start, end, 0);
        }

        return true;
    }

    @Override
    public void flushAll()
    {
        // Any state from 6 up, including the flushed state 6, clears the LzState before the base
        // flushes.
        if ((this.state & 255) >= 6)
        {
            this.lzState.reset();
        }

        super.flushAll();
    }

    final void setLength(byte flag, boolean previous)
    {
        // With previous set, the flag goes to the symbol before symbolCount, which after
        // advanceToken is the one just committed.
        int index = this.lzState.symbolCount;
        if (previous)
            index -= 1;
        this.lzState.symbols[index].flag = flag;
    }

    final void setBlockSize(int mark)
    {
        this.state = 43;
        // blockSize keeps any value set earlier through setMode and only defaults to 5 when still
        // 0. Mode 0 makes the next growSymbolTable set mode 24.
        if (this.lzState.blockSize == 0)
            this.lzState.blockSize = 5;
        this.lzState.flags = 3;
        this.lzState.mode = 0;
        this.lzState.cursor.mark = mark;
        this.position = mark;
    }

    final void growSymbolTable()
    {
        if (this.lzState.tokenIndex == this.lzState.tokens.length)
        {
            // Doubles while half the limit exceeds the current length, otherwise jumps to the
            // limit: with tokenLimit 100, 16 grows to 32 and 64 grows to 100.
            int newSize = this.tokenLimit / 2 > this.lzState.tokens.length
                    ? this.lzState.tokens.length * 2
                    : this.tokenLimit;
            LzState.Token[] grown = (LzState.Token[])
                    (LzState.Token[]) Array.unboxing(Array.createInstance(
                            com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.getType(
                                    LzState.Token.class),
                            newSize));
            // Copying tokenIndex entries copies the whole old array, since growth happens only
            // when tokenIndex equals its length.
            Array.copy(
                    Array.boxing(this.lzState.tokens),
                    0,
                    Array.boxing(grown),
                    0,
                    this.lzState.tokenIndex);
            this.lzState.tokens = grown;
        }

        if (this.lzState.mode == 0)
        {
            this.lzState.mode = 24;
        }

        // Resets every field of the reused slot; the literal range starts at the cursor and
        // current position, and the length range is cleared.
        this.lzState.tokens[this.lzState.tokenIndex].code = 0;
        this.lzState.tokens[this.lzState.tokenIndex].flags = 3;
        this.lzState.tokens[this.lzState.tokenIndex].status = 3;
        this.lzState.tokens[this.lzState.tokenIndex].count = 0;
        this.lzState.tokens[this.lzState.tokenIndex].literal.init(this.lzState.cursor.value, this.position);
        this.lzState.tokens[this.lzState.tokenIndex].length.reset();
        this.state = 44;
    }

    final void beginLength()
    {
        this.lzState.tokens[this.lzState.tokenIndex].length.init(
                this.lzState.cursor.value,
                this.position);
        // Status bits of value 8 and 16 mark the length as begun; state 46 tells endMatch to close
        // it through flushPending.
        this.lzState.tokens[this.lzState.tokenIndex].status =
                (short) (this.lzState.tokens[this.lzState.tokenIndex].status | 24);
        this.state = (byte) 46;
    }

    final void setMode(int mark, byte size)
    {
        this.state = 23;
        this.lzState.blockSize = (byte) (size & 0xFF);
        this.lzState.cursor.mark = mark;
        this.position = mark;
    }

    final void emitLength(byte e)
    {
        this.lzState.symbols[this.lzState.symbolCount].valueState.init(
                this.lzState.cursor.value,
                this.position);
        this.lzState.symbols[this.lzState.symbolCount].lastByte = e;
        this.state = 26;
    }

    final void growMatchTable()
    {
        if (this.lzState.symbolCount == this.lzState.symbols.length)
        {
            // Same growth rule as the token array, bounded by symbolLimit.
            int newSize = this.symbolLimit / 2 > this.lzState.symbols.length
                    ? this.lzState.symbols.length * 2
                    : this.symbolLimit;
            LzState.Symbol[] grown = (LzState.Symbol[])
                    (LzState.Symbol[]) Array.unboxing(Array.createInstance(
                            com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.getType(
                                    LzState.Symbol.class),
                            newSize));
            Array.copy(
                    Array.boxing(this.lzState.symbols),
                    0,
                    Array.boxing(grown),
                    0,
                    this.lzState.symbolCount);
            this.lzState.symbols = grown;
        }

        // 6 is the no-match value matchLongCode returns, so a symbol closed without a match keeps
        // it.
        this.lzState.symbols[this.lzState.symbolCount].match = 6;
        this.lzState.symbols[this.lzState.symbolCount].lengthState.init(
                this.lzState.cursor.value,
                this.position);
        this.lzState.symbols[this.lzState.symbolCount].valueState.reset();
        this.state = 24;
    }

    final boolean hasPendingSymbols()
    {
        // Unsigned check: every symbol and token state (23 to 47) counts as pending, while the
        // flushed state 6 does not.
        return (this.state & 255) > 10;
    }

    final LzState getState()
    {
        return this.lzState;
    }
}
