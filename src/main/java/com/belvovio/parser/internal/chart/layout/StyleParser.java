/*
 * Splits a style string of name:value pairs separated by semicolons into an ordered list of
 * entries. Call setText first. parse then alternates readName and readValue, which share the
 * position cursor, and adds each pair whose name and value are both non-empty. For example
 * "a:1;b:'x;y'" gives (a, 1) and (b, x;y), because single quotes let a value contain a semicolon.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.render.chart.layout.port.core.Graphics2;
import com.belvovio.parser.internal.render.chart.layout.port.core.StringHelper;
import com.belvovio.parser.internal.render.chart.layout.port.core.text.regex.WordSplitter;

class StyleParser {

    private String text;
    private int position;
    private EntryList entries = new EntryList();

    public ArrayList getEntries() {
        return entries.toList();
    }

    private boolean isWhitespace(char ch) {
        // Only tab, newline and carriage return are skipped here; ordinary spaces are removed
        // later by trimming.
        String spaces = "\t\n\r";
        return spaces.indexOf(ch) != -1;
    }

    private void skipWhitespace() {
        while (!isAtEnd()) {
            if (!isWhitespace(peekChar())) {
                break;
            }
            position++;
        }
    }

    private boolean isAtEnd() {
        return position >= text.length();
    }

    /**
     * Parse style string
     */
    public ArrayList parse() {
        // Removes "&quot;" entirely rather than replacing it with a quote character.
        text = StringHelper.replace(text, "&quot;", "");
        String name = "";
        String value = "";
        WordSplitter nextLineSplitter = new WordSplitter("\\n");

        while (!isAtEnd()) {
            name = readName();
            value = readValue();

            // A pair with an empty name or value ends this inner loop, and the outer loop resumes
            // reading from wherever the cursor stopped.
            while (!name.equals("") && !value.equals("")) {
                // When the \n pattern matches the value, the value is split on that pattern and
                // the pieces are joined with spaces.
                if (nextLineSplitter.isMatch(value)) {
                    value = Joiner.join(nextLineSplitter.split(value), ' ');
                }
                // Add property
                addEntry(name, value);
                // Read next
                name = readName();
                value = readValue();
            }
        }
        return getEntries();
    }

    /**
     * Read name
     */
    public String readName() {
        StringBuilder name = new StringBuilder();
        // Skip WhiteSpace
        skipWhitespace();
        // Read name
        while (!isAtEnd()) {
            // Check for end sign
            if (peekChar() == ':') {
                position++;
                break;
            }
            // Check for end sign
            if (peekChar() == ';') {
                // A semicolon before any colon means the segment has no name. The cursor steps
                // back by the trimmed length read so far and an empty name is returned, so
                // readValue then consumes and discards that segment: "abc;x:1" yields only (x, 1).
                position = position - Graphics2.asString(name)
                        .trim().length();
                return "";
            }
            name.append(peekChar());
            position++;
        }
        // Skip WhiteSpace
        skipWhitespace();
        return Graphics2.asString(name).trim();
    }

    /**
     * Read Value
     */
    public String readValue() {
        StringBuilder sb = new StringBuilder();
        // Skip WhiteSpace
        skipWhitespace();
        // Read value
        while (!isAtEnd()) {
            // Check for quoted value
            if (peekChar() == '\'') {
                // Quoted text is taken verbatim up to the closing quote. peekChar returns '\0'
                // past the end, so an unclosed quote stops at the end of the text.
                position++;
                char ch = peekChar();
                while (ch != '\'') {
                    sb.append(ch);
                    position++;
                    ch = peekChar();
                    if (ch == '\0')
                        break;
                }
                // Steps past the closing quote; anything after it up to the next semicolon is left
                // for the following readName.
                position++;
                break;
            }
            // Check for end sign
            if (peekChar() == ';') {
                position++;
                break;
            }
            sb.append(peekChar());
            position++;
        }
        return Graphics2.asString(sb).trim();
    }

    /**
     * Add entry
     */
    public void addEntry(String name, String value) {
        StyleEntry entry = new StyleEntry(name, value);
        entries.add(entry);
    }

    private char peekChar() {
        return peekCharAt(0);
    }

    private char peekCharAt(int increment) {
        if ((position + increment) < text.length()) {
            return text.charAt(position + increment);
        }
        return '\0';
    }

    /**
     * Set Text
     */
    public void setText(String value) {
        // Strips one pair of enclosing single quotes, so 'a:1' becomes a:1.
        if (value.startsWith("'") && value.endsWith("'")) {
            text = value.substring(1, 1 + ((value.length() - 2)));
        } else {
            text = value;
        }
    }
}
