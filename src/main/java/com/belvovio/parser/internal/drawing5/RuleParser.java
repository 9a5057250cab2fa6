/*
 * Parses text of the form "names { declarations }" into Rule objects, each holding its
 * comma-separated names and its semicolon-separated name:value pairs. parseRules walks a
 * BooleanItem reader through repeated name lists and blocks, while parseSingle reads the whole
 * input as one declaration list with no names. Both paths share readDeclarations, which takes the
 * text up to where the reader's search for '}' stops.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class RuleParser {

    public static Rule[] parseRules(String source) {
        List<Rule> _rules = new List<Rule>();

        // Empty input gives an empty array without reading anything.
        BooleanItem reader = new BooleanItem(source);
        if (reader.isEmpty()) {
            return ((Rule[]) _rules.toArray(new Rule[0]));
        }

        while (!reader.isAtEnd()) {
            reader.skipSpaces();
            String[] names = readNames(reader);
            // When no '{' follows, or the name list holds no non-empty names, parsing stops, so
            // text such as "{ a: b }" yields no rule.
            if (names.length == 0) {
                break;
            }

            // skip is called once before and once after the block, around the braces located by
            // readNames and readBlock.
            reader.skip();
            Declaration[] block = readBlock(reader);
            reader.skip();

            Rule rule = new Rule(names, block);
            _rules.addItem(rule);
        }

        return ((Rule[]) _rules.toArray(new Rule[0]));
    }

    public static Rule parseSingle(String source) {
        BooleanItem reader = new BooleanItem(source);

        // Input already at its end yields null rather than an empty rule.
        if (!reader.isAtEnd()) {
            reader.skipSpaces();
            Declaration[] declarations = readDeclarations(reader, false);
            // A standalone declaration list has null names, and its search for '}' may run to the
            // end because separated is false.
            Rule rule = new Rule(null, declarations);
            return rule;
        } else {
            return null;
        }
    }

    private static String[] readNames(BooleanItem reader) {
        List<String> result = new List<String>();
        int from = reader.position();

        // expect moves the reader forward; reaching the end means no '{' followed, and no names
        // are returned.
        reader.expect('{');

        if (reader.isAtEnd()) {
            return ((String[]) result.toArray(new String[0]));
        }

        String content = reader.substring(from, reader.position());

        // Each comma-separated part is trimmed and unquoted, and empty parts are dropped, so a
        // trailing comma adds no name.
        String[] parts = StringHelper.split(content, ',');
        {
            for (String part : parts) {
                String trimmed = StringHelper.trim(part);
                String unquoted = unquote(trimmed);

                if (!StringHelper.isNullOrEmpty(unquoted)) {
                    result.addItem(unquoted);
                }
            }
        }
        return ((String[]) result.toArray(new String[0]));
    }

    private static Declaration[] readBlock(BooleanItem reader) {
        return readDeclarations(reader, true);
    }

    private static Declaration[] readDeclarations(BooleanItem reader, boolean separated) {
        List<Declaration> decls = new List<Declaration>();
        int from = reader.position();

        reader.expect('}');

        // In a block, reaching the end without '}' gives no declarations; in single mode the rest
        // of the input is used instead.
        if (separated && reader.isAtEnd()) {
            return ((Declaration[]) decls.toArray(new Declaration[0]));
        }

        String content = reader.substring(from, reader.position());

        String[] parts = StringHelper.split(content, ';');
        {
            for (String part : parts) {
                String trimmed = StringHelper.trim(part);
                if (!StringHelper.isNullOrEmpty(trimmed)) {
                    // Splits at the first colon: "margin: 0 4px" gives name "margin" and value "0
                    // 4px", and "url: a:b" keeps "a:b" as the value; a part with no colon gets an
                    // empty name and the whole part as its value.
                    int delimPos = StringHelper.indexOf(trimmed, ':');
                    String propName = StringHelper.trim(StringHelper.substring(trimmed, 0, delimPos == -1 ? 0 : delimPos));
                    String propValue = StringHelper.trim(StringHelper.substring(trimmed, delimPos == -1 ? 0 : delimPos + 1));

                    propName = unquote(propName);
                    propValue = unquote(propValue);

                    Declaration d = new Declaration(propName, propValue);
                    decls.addItem(d);
                }
            }
        }

        return ((Declaration[]) decls.toArray(new Declaration[0]));
    }

    private static String unquote(String input) {
        return StringHelper.trimChars(StringHelper.trimChars(input, new char[] {}), new char[] {});
    }
}
