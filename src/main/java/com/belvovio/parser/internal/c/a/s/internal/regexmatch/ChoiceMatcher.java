/*
 * Runs a set-of-positions automaton over glyph elements using two bit sets kept in the state's
 * ValueBuffer, with position.index naming the active one. Each step classifies the element, finds
 * the first active position whose entry has that key, unions that position's follow set into the
 * other slot, returns the entry's value and makes that slot active. isAccepting and the two choice
 * methods read only the active slot.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

public final class ChoiceMatcher extends MatcherBase {
    private StateBits initialState;
    /**
     * Indexed by position: the follow set that a matching position adds to the next slot.
     */
    private StateBits[] stateSets;
    private CharClassTable charClasses;
    /**
     * Indexed by position; each entry gives the character-class key that position expects and the
     * value step returns for it.
     */
    private EntryTable entries;
    /**
     * Used as a bit index into the active set, not as a mask.
     */
    private int acceptMask;

    public ChoiceMatcher(StateBits initialState, StateBits[] stateSets, CharClassTable charClasses, EntryTable entries, int acceptMask, int idx, boolean rightAssociative, boolean isolated) {
        super(idx, rightAssociative, isolated);
        this.initialState = initialState;
        this.stateSets = stateSets;
        this.charClasses = charClasses;
        this.entries = entries;
        this.acceptMask = acceptMask;
    }

    // The state keeps two position sets and alternates between them on each step.
    @Override
    public void reset(MatchState state) {
        state.ValueBuffer[0] = this.initialState.copy();
        state.ValueBuffer[1] = new StateBits(this.initialState.size());
        state.position.index = 0;
    }

    @Override
    public Object step(GlyphData element, MatchState state, int[] flags) {
        StateBits current = state.ValueBuffer[state.position.index];
        // Alternates 0 → 1 and 1 → 0.
        int next = (state.position.index + 1) % 2;
        StateBits nextBits = state.ValueBuffer[next];

        // This slot still holds the set from two steps back, so it must be emptied before the
        // union.
        nextBits.clear();

        int charKey = this.charClasses.classify(element);
        Object value = null;

        flags[0] = 0;
        // nextBit(-1) yields the first active position and -1 ends the scan; the break means only
        // the first position whose key matches advances.
        for (int i = current.nextBit(-1); i != -1; i = current.nextBit(i)) {
            if (charKey == this.entries.get(i).key) {
                nextBits.union(this.stateSets[i]);
                value = this.entries.get(i).value;
                break;
            }
        }
        if (nextBits.isEmpty()) {
            // When empty matches are allowed and the current set already has the accept bit, an
            // element no position accepts is skipped without failing and the active slot stays as
            // it was.
            if (!allowsEmpty() || !current.get(this.acceptMask)) {
                state.matched = false;
                flags[0] = -1;
            }
            return null;
        }
        state.position.index = next;
        return value;
    }

    @Override
    public boolean isAccepting(MatchState state) {
        if (!state.ValueBuffer[state.position.index].get(this.acceptMask)) {
            return false;
        }
        return true;
    }

    @Override
    public ArrayList getChoices(MatchState state, boolean isolated) {
        ArrayList choices = null;
        StateBits current = state.ValueBuffer[state.position.index];

        // choices stays null when no position is active.
        for (int i = current.nextBit(-1); i != -1; i = current.nextBit(i)) {
            if (choices == null)
                choices = new ArrayList();
            Choice value = (Choice)this.entries.get(i).value;
            // Entries without a value fall back to the key's class name; empty names are dropped,
            // and unlike value texts these are not checked for duplicates.
            if (value == null) {
                String text = this.charClasses.getName(this.entries.get(i).key);
                if (text.length() != 0) {
                    choices.addItem(text);
                }
            } else {
                String text = value.getText();
                if (!choices.contains(text)) {
                    choices.addItem(text);
                }
            }
        }
        return choices;
    }

    @Override
    public ArrayList getChoiceValues(MatchState state, boolean isolated, SchemaSet schemaSet) {
        ArrayList choices = new ArrayList();
        StateBits current = state.ValueBuffer[state.position.index];

        // Unlike getChoices, this returns an empty list rather than null and skips entries that
        // have no value.
        for (int i = current.nextBit(-1); i != -1; i = current.nextBit(i)) {
            Choice value = (Choice)this.entries.get(i).value;
            if (value != null) {
                collect(value, schemaSet, choices);
            }
        }
        return choices;
    }
}
