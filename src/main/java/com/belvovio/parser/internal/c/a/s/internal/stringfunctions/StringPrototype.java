/*
 * Implements the JavaScript String methods for a script engine. Each instance serves one method
 * name: execute dispatches on that name, stores the result as the call frame's return value and
 * returns it. Every method turns thisObj into a Java string, works on it, and wraps the result
 * through the context's string, number or array factory. For a RegExp pattern, replace hands the
 * regex a per-match evaluator that calls static methods. So replace first stores the RegExp,
 * engine, input, callback or replacement text in static fields, which invokeReplaceCallback,
 * evaluateMatch and evaluateToken then read for every match.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.regex.GroupCollection;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.regex.TokenEvaluator;

import java.util.Iterator;

/**
 * JavaScript String.prototype object.
 */
public class StringPrototype extends ScriptFunction {
    /**
     * Engine context that supplies the value factories, the regex factory and the interpreter; the
     * constructor sets it.
     */
    private DocumentRecordStream context;
    /**
     * Per-match state for evaluateToken. expandReplacement writes it just before its token
     * replacement runs: matchedText, prefixText and suffixText fill $&, $` and $'.
     */
    private static String matchedText;
    private static String prefixText;
    private static String suffixText;
    private static String replacementPattern;
    /**
     * Groups of the current match, used for $n tokens. It is null when replace expands a string
     * pattern, so every $n is then kept literally.
     */
    private static GroupCollection captureGroups;
    /**
     * Shared by all instances and overwritten by each regex replace before matching starts. These
     * hold the RegExp whose lastIndex is updated, the engine whose factories and interpreter are
     * used, and the whole input string.
     */
    private static HandleBase regExpObject;
    private static DocumentRecordStream engine;
    private static String inputString;
    /**
     * Set only on the function-replacement path of replace; on other paths it keeps its earlier
     * value.
     */
    private static ScriptFunction callback;
    /**
     * Set only on the string-replacement path of replace, just before evaluateMatch can run.
     */
    private static String replacementText;

    // Tokens recognised in replacement strings, looked up by index
    private static final NameTable substitutionTokens = new NameTable(
        SubstitutionToken.DollarSign,
        SubstitutionToken.MatchedText,
        SubstitutionToken.PrefixText,
        SubstitutionToken.SuffixText);

    /**
     * Maps one token found by substitutionTokensPattern to its text. The NameTable index follows
     * the constructor order, so indexes 0 to 3 are the fixed tokens, and any other index means a $
     * followed by digits.
     */
    private static String evaluateToken(RegexMatch match) {
        switch (substitutionTokens.indexOf(match.getValue())) {
            case 0: // "$$"
                return "$";
            case 1: // "$&"
                return matchedText;
            case 2: // "$`"
                return prefixText;
            case 3: // "$'"
                return suffixText;
            default: // "$1" .. "$99"
                // Drops the leading $ and parses the digits. For example, $12 with a group count
                // of 5 (group 0 plus four captures) gives 12, which is not below 5, so "$12" comes
                // back unchanged. $0 is always kept literally.
                int groupNumber = Int32.parse(StringHelper.substring(match.getValue(), 1));
                // A number with no captured group behind it is kept literally too.
                return groupNumber == 0 || captureGroups == null || groupNumber >= captureGroups.getCount()
                    ? match.getValue() : captureGroups.get(groupNumber).getValue();
        }
    }

    // Invokes JS callback to get replacement string
    private static String invokeReplaceCallback(RegexMatch match) {
        // Builds the callback arguments in JavaScript order: the matched text, each capture group
        // (undefined for a group that did not take part), the match offset, and the whole input
        // string.
        IGenericList list = new List<>();

        // For a non-global RegExp, lastIndex becomes one past the match start. replace reads it
        // back minus one, so a match at 4 gives lastIndex 5, and the next non-global replace
        // starts at 4.
        if (!regExpObject.isGlobal()) {
            regExpObject.put("lastIndex", engine.getNumberFactory().create((double) (match.getStart() + 1)));
        }

        list.addItem(engine.getStringFactory().create(match.getValue()));

        // Pass all captured groups as arguments to callback
        for (int i = 1; i < match.getGroups().getCount(); i++) {
            if (match.getGroups().get(i).isSuccess()) {
                list.addItem(engine.getStringFactory().create(match.getGroups().get(i).getValue()));
            } else {
                list.addItem(FontCharset.UNDEFINED);
            }
        }

        list.addItem(engine.getNumberFactory().create((double) match.getStart()));
        list.addItem(engine.getStringFactory().create(inputString));

        // Copies the list into an array. The finally block disposes the iterator when it
        // implements IDisposable, even if a cast fails.
        ScriptValue[] values = new ScriptValue[list.size()];
        int i = 0;

        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ScriptValue item = (ScriptValue) iterator.next();
                values[i++] = item;
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Calls the function with a null this; the interpreter's result, converted to a string,
        // becomes the text for this match.
        engine.getInterpreter().call(callback, null, values);
        return engine.getInterpreter().getResult().toString();
    }

    // Returns processed replacement string for simple replacement patterns
    private static String evaluateMatch(RegexMatch match) {
        // Same lastIndex bookkeeping as in invokeReplaceCallback, so non-global replaces resume at
        // the last match start.
        if (!regExpObject.isGlobal()) {
            regExpObject.put("lastIndex", engine.getNumberFactory().create((double) (match.getStart() + 1)));
        }

        // text that follows the match
        String suffix = StringHelper.substring(inputString, MathHelper.min(inputString.length(), match.getStart() + match.getEnd()));

        // The prefix is the input before the match start. It goes with the matched text, the
        // suffix and the match groups to expandReplacement.
        return expandReplacement(
            match.getValue(),
            StringHelper.substring(inputString, 0, match.getStart()),
            suffix,
            replacementText,
            match.getGroups());
    }

    // Expands $-tokens
    private static String expandReplacement(String matched, String prefix, String suffix, String replacement, GroupCollection groups) {
        // without a "$" there is nothing to substitute
        if (StringHelper.indexOf(replacement, SubstitutionToken.Dollar) != -1) {
            // The token evaluator is static and reads these fields, so they must be assigned
            // before the replace call below; the next expansion overwrites them.
            matchedText = matched;
            prefixText = prefix;
            suffixText = suffix;
            replacementPattern = replacement;
            captureGroups = groups;

            // Replaces each token by evaluateToken's result. For example, "[$&]" for the match
            // "ab" becomes "[ab]", and "$$1" becomes "$1" because $$ is matched first.
            return new RegexSplitter(substitutionTokensPattern, 0).replace(replacement, new TokenEvaluator() {
                @Override
                public String getDelegateId() {
                    return "Aspose.JavaScript.StringFunction.matchEvaluator1(System.Text.RegularExpressions.Match)";
                }

                @Override
                public String evaluate(RegexMatch match) {
                    return StringPrototype.evaluateToken(match);
                }
            });
        }

        // Text without any $ is returned unchanged, and the static fields keep their previous
        // values.
        return replacement;
    }


    /**
     * Builds a JavaScript array of the pieces. A missing or undefined separator gives a
     * one-element array that holds the whole string.
     */
    public final ScriptValue split(GeometryRect thisObj, ScriptValue[] args) {
        ByteCodec result = context.getArrayFactory().create();
        String text = thisObj.toString();

        if (args.length == 0 || args[0] == FontCharset.UNDEFINED) {
            result.put("0", context.getStringFactory().create(text));
            return result;
        }
        ScriptValue separator = args[0];
        // limit defaults to Integer.MAX_VALUE, so without a second argument every piece is kept.
        // Otherwise the number is converted to Int32 and passed to the splitter.
        int limit = (args.length > 1) ? EnumValueConverter.toInt32(Double.valueOf(args[1].toNumber())) : Integer.MAX_VALUE;
        String[] parts;

        // A RegExp separator splits with its own compiled regex; any other value is turned into a
        // string and matched literally.
        if ("RegExp".equals(separator.getClassName())) {
            // String.split( /regexp/)
            parts = ((HandleBase) args[0]).getRegex().split(text, limit);
        } else {
            parts = StringHelper.split(text, new String[] { separator.toString() }, limit, 0);
        }

        // Elements are stored under the keys "0", "1" and so on, each wrapped as a script string.
        for (int j = 0; j < parts.length; j++) {
            result.put(Int32.toString(j), context.getStringFactory().create(parts[j]));
        }

        return result;
    }


    /**
     * Without arguments, the string comes back unchanged. A RegExp pattern goes through the regex
     * replace with a per-match evaluator. Any other pattern is turned into a string, and only its
     * first occurrence is replaced.
     */
    public final ScriptValue replace(GeometryRect thisObj, ScriptValue[] args) {
        if (args.length == 0) {
            return context.getStringFactory().create(thisObj.toString());
        }

        ScriptValue pattern = args[0];
        ScriptValue replacement = FontCharset.UNDEFINED;

        if (args.length > 1) {
            replacement = args[1];
        }

        String text = thisObj.toString();
        // fn is non-null only for a function replacement; that test chooses between the callback
        // path and the $-token path in both branches.
        ScriptFunction fn = ObjectCasts.castTo(replacement, ScriptFunction.class);

        if ("RegExp".equals(pattern.getClassName())) {
            // String.replace( /regexp/)
            int limit = ((HandleBase) args[0]).isGlobal() ? Integer.MAX_VALUE : 1; // replace only first
            // In the startIndex below, a non-global RegExp resumes at lastIndex minus one, with 0
            // as the floor; lastIndex 5 gives a start of 4. A global RegExp always starts at 0.
            HandleBase regExp = (HandleBase) args[0];

            // Global (g flag) is set then index is always 0
            int startIndex = regExp.isGlobal() ? 0 : MathHelper.max(
                0,
                ObjectCasts.toInt32(Double.valueOf(regExp.get("lastIndex").toNumber()), 14) - 1);

            // support for the Lvalue property lastIndex
            if (regExp.isGlobal()) {
                regExp.put("lastIndex", context.getNumberFactory().create(0d));
            }

            if (fn != null) { // replacement is a JS function

                // prepare extra data for callback processing
                regExpObject = regExp;
                // invokeReplaceCallback reads these static fields for every match, so they must be
                // assigned before getRegex().replace runs.
                engine = context;
                inputString = text;
                callback = fn;

                // Replaces at most limit matches, starting at startIndex, each with the callback's
                // string result.
                String replaced = ((HandleBase) args[0]).getRegex().replace(text, new TokenEvaluator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.JavaScript.StringFunction.matchEvaluator2(System.Text.RegularExpressions.Match)";
                    }

                    @Override
                    public String evaluate(RegexMatch match) {
                        return StringPrototype.invokeReplaceCallback(match);
                    }
                }, limit, startIndex);

                return context.getStringFactory().create(replaced);
            } else { // replacement is a string with $-tokens to substitue
                // prepare extra data for evaluator
                replacementText = replacement.toString();
                // Together with replacementText, these fields are what evaluateMatch reads for
                // each match.
                regExpObject = regExp;
                engine = context;
                inputString = text;

                // Same regex call as the callback path, but each match is expanded from the
                // $-tokens of the replacement string.
                String replaced = ((HandleBase) args[0]).getRegex().replace(thisObj.toString(), new TokenEvaluator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.JavaScript.StringFunction.matchEvaluator3(System.Text.RegularExpressions.Match)";
                    }

                    @Override
                    public String evaluate(RegexMatch match) {
                        return StringPrototype.evaluateMatch(match);
                    }
                }, limit, startIndex);

                return context.getStringFactory().create(replaced);
            }
        }

        // String.replace( /string/)
        String searchText = pattern.toString();
        // Finds only the first occurrence. With no match (-1), the code falls through and returns
        // the text unchanged.
        int matchIndex = StringHelper.indexOf(text, searchText);
        if (matchIndex != -1) {
            if (fn != null) {
                // The callback receives the search text, its offset and the whole string, with no
                // capture groups.
                IGenericList list = new List<>();

                list.addItem(context.getStringFactory().create(searchText));
                list.addItem(context.getNumberFactory().create((double) matchIndex));
                list.addItem(context.getStringFactory().create(text));

                ScriptValue[] items = new ScriptValue[list.size()];
                int i = 0;

                Iterator iterator = list.iterator();
                try {
                    while (iterator.hasNext()) {
                        ScriptValue item = (ScriptValue) iterator.next();
                        items[i++] = item;
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                context.getInterpreter().call(fn, null, items);

                // The returned value's string form goes between the text before and after the
                // match; "a-b" with "-" and a function returning "+" gives "a+b".
                ScriptValue result = context.getInterpreter().getReturnValue();
                return context.getStringFactory().create(StringHelper.concat(new String[] {
                    StringHelper.substring(text, 0, matchIndex),
                    result.toString(),
                    StringHelper.substring(text, matchIndex + searchText.length())}));
            }

            String prefix = StringHelper.substring(text, 0, matchIndex);
            String suffix = StringHelper.substring(text, matchIndex + searchText.length());
            // groups is null here, so $&, $`, $' and $$ expand but any $n stays literal; "a-b"
            // with "-" and "[$&]" gives "a[-]b".
            String replaced = expandReplacement(searchText, prefix, suffix, replacement.toString(), null);
            return context.getStringFactory().create(StringHelper.concat(new String[] { prefix, replaced, suffix }));
        }

        // no matches
        return context.getStringFactory().create(text);
    }


    public final ScriptValue getLength(GeometryRect thisObj) {
        String text = thisObj.toString();
        // The count is in UTF-16 code units, as Java String.length counts them.
        return context.getNumberFactory().create((double) text.length());
    }


    public final ScriptValue match(GeometryRect thisObj, ScriptValue[] args) {
        HandleBase regExp;

        // A String argument is compiled into a RegExp with all three flags false. Any other
        // argument is cast to HandleBase, so a non-RegExp object fails the cast.
        if ("String".equals(args[0].getClassName())) {
            regExp = context.getRegExpFactory().create(args[0].toString(), false, false, false);
        } else {
            regExp = (HandleBase) args[0];
        }

        // The exec result is copied element by element, by numeric index, into a new script array.
        ResultArray func = (ResultArray) context.getRegExpFactory().execute(regExp, new ScriptValue[] { thisObj });
        ScriptValue[] items = new ScriptValue[func.getLength()];

        for (int i = 0; i < func.getLength(); i++) {
            items[i] = func.get(context.getNumberFactory().create((double) i));
        }

        return context.getArrayFactory().create(items);
    }


    public final ScriptValue localeCompare(GeometryRect thisObj, ScriptValue[] args) {
        return context.getNumberFactory().create((double) StringHelper.compare(thisObj.toString(), args[0].toString()));
    }


    public final ScriptValue substring(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();
        int start = 0, length = text.length();

        // A missing or NaN argument keeps the defaults of 0 and the full length; an undefined
        // second argument also keeps the full length.
        if (args.length > 0 && !DoubleHelper.isNaN(args[0].toNumber())) {
            start = EnumValueConverter.toInt32(Double.valueOf(args[0].toNumber()));
        }

        if (args.length > 1 && args[1] != FontCharset.UNDEFINED && !DoubleHelper.isNaN(args[1].toNumber())) {
            length = EnumValueConverter.toInt32(Double.valueOf(args[1].toNumber()));
        }

        // begin and end are clamped to 0..length, and the smaller one starts the substring. The
        // second argument acts as an end index, so the substring length is the distance between
        // them. For example, "hello" with (1, 3) gives begin 1 and length 2, which is "el".
        int begin = MathHelper.min(MathHelper.max(start, 0), text.length());
        int end = MathHelper.min(MathHelper.max(length, 0), text.length());
        // Swapped arguments give the same result: "hello" with (3, 1) has begin 3 and end 1, so it
        // starts at 1 with length 2, which is "el".
        String sub = StringHelper.substring(text, MathHelper.min(begin, end), Math.abs(end - begin));

        return context.getStringFactory().create(sub);
    }


    public final ScriptValue substr(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();
        int start = 0, length = text.length();

        if (args.length > 0 && !DoubleHelper.isNaN(args[0].toNumber())) {
            start = EnumValueConverter.toInt32(Double.valueOf(args[0].toNumber()));
        }

        if (args.length > 1 && args[1] != FontCharset.UNDEFINED && !DoubleHelper.isNaN(args[1].toNumber())) {
            length = EnumValueConverter.toInt32(Double.valueOf(args[1].toNumber()));
        }

        // Unlike substring, the second argument is a count of characters, not an end index.
        int begin = MathHelper.min(MathHelper.max(start, 0), MathHelper.max(0, text.length() - 1));
        // begin is clamped to 0..length-1 and the count to what remains after begin. "hello" with
        // (1, 3) gives "ell"; (-2, 2) clamps begin to 0 and gives "he"; an empty string gives "".
        String sub = StringHelper.substring(text, begin, MathHelper.min(MathHelper.max(length, 0), text.length() - begin));

        return context.getStringFactory().create(sub);
    }


    public final ScriptValue search(GeometryRect thisObj, ScriptValue[] args) {
        if ("String".equals(args[0].getClassName())) {
            // The argument array itself is overwritten with the compiled RegExp, so the caller's
            // args change.
            args[0] = context.getRegExpFactory().create(args[0].toString(), false, false, false);
        }

        // Matching starts at the beginning of the string and ignores lastIndex. The result is the
        // first match start, or -1.
        RegexMatch match = ((HandleBase) args[0]).getRegex().match(thisObj.toString());
        if (match != null && match.isSuccess()) {
            return context.getNumberFactory().create((double) match.getStart());
        }

        return context.getNumberFactory().create(-1d);
    }


    public final ScriptValue valueOf(ScanlineList scanlines, ScriptValue[] args) {
        // execute casts thisObj to ScanlineList before this call; the result is its string form.
        return context.getStringFactory().create(scanlines.toString());
    }


    public final ScriptValue concat(GeometryRect thisObj, ScriptValue[] args) {
        TextBuilder2 builder = new TextBuilder2();

        builder.append(thisObj.toString());
        // Appends each argument's string form in order. With no arguments, the original string is
        // returned.
        for (int i = 0; i < args.length; i++) {
            builder.append(args[i].toString());
        }

        return context.getStringFactory().create(builder.toString());
    }


    public final ScriptValue charAt(GeometryRect thisObj, ScriptValue[] args) {
        // Delegates to substring(i, i + 1), so an out-of-range index yields an empty string.
        return substring(thisObj, new ScriptValue[] { args[0], context.getNumberFactory().create(args[0].toNumber() + 1) });
    }


    public final ScriptValue charCodeAt(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();
        // The index is converted with ToInt32. An empty string, or an index outside 0..length-1,
        // gives NaN; "A" at 0 gives 65.
        int index = ObjectCasts.toInt32(Double.valueOf(args[0].toNumber()), 14);

        if (StringHelper.isNullOrEmpty(text) || index < 0 || index > text.length() - 1) {
            return context.getNaN();
        }

        return context.getNumberFactory().create(EnumValueConverter.toInt32(Character.valueOf(text.charAt(index))));
    }


    public final ScriptValue lastIndexOf(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();
        String search = args[0].toString();
        // Searches only the text up to position plus the search length, so only a match that
        // starts at or before position is found.
        int position = args.length > 1 ? ObjectCasts.toInt32(Double.valueOf(args[1].toNumber()), 14) : text.length();

        // limit is position clamped to 0..length, plus the search length, capped at length.
        // "abcabc" searched for "bc" from 2 gives limit 4, so "abca" is searched and 1 is
        // returned.
        int limit = MathHelper.min(text.length(), MathHelper.min(MathHelper.max(0, position), text.length()) + search.length());
        return context.getNumberFactory().create((double) StringHelper.lastIndexOf(StringHelper.substring(text, 0, limit), search));
    }


    public final ScriptValue indexOf(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();
        String search = args[0].toString();
        int position = args.length > 1 ? ObjectCasts.toInt32(Double.valueOf(args[1].toNumber()), 14) : 0;

        // An empty search string is found at the given position capped at the length, or at 0 when
        // no position is given.
        if (StringHelper.isNullOrEmpty(search)) {
            if (args.length > 1) {
                return context.getNumberFactory().create((double) MathHelper.min(text.length(), position));
            }
            return context.getNumberFactory().create(0d);
        }

        // Once the search is non-empty, a position at or past the end finds nothing.
        if (position >= text.length()) {
            return context.getNumberFactory().create(-1d);
        }

        return context.getNumberFactory().create((double) StringHelper.indexOf(text, search, position));
    }


    public final ScriptValue toLowerCase(GeometryRect thisObj, ScriptValue[] args) {
        return context.getStringFactory().create(StringHelper.toLower(thisObj.toString()));
    }


    public final ScriptValue toLocaleLowerCase(GeometryRect thisObj, ScriptValue[] args) {
        return context.getStringFactory().create(StringHelper.toLocaleLower(thisObj.toString()));
    }


    public final ScriptValue toUpperCase(GeometryRect thisObj, ScriptValue[] args) {
        return context.getStringFactory().create(StringHelper.toUpper(thisObj.toString()));
    }


    public final ScriptValue toLocaleUpperCase(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();
        return context.getStringFactory().create(StringHelper.toLocaleUpper(text));
    }


    /**
     * Negative start and end count back from the end. "hello" with (-3, -1) gives start 2 and end
     * 4, which is "ll".
     */
    public final ScriptValue slice(GeometryRect thisObj, ScriptValue[] args) {
        String text = thisObj.toString();

        int start = ObjectCasts.toInt32(Double.valueOf(args[0].toNumber()), 14);
        int length = text.length();

        if (args.length > 1) {
            length = ObjectCasts.toInt32(Double.valueOf(args[1].toNumber()), 14);
            if (length < 0) {
                length = text.length() + length;
            }
        }

        if (start < 0) {
            start = text.length() + start;
        }

        start = MathHelper.min(MathHelper.max(start, 0), text.length());
        // The substring length is end minus start, with 0 as the floor, so an end before start
        // gives an empty string.
        return context.getStringFactory().create(StringHelper.substring(text, start, MathHelper.max(0, length - start)));
    }


    public final ScriptValue fromCharCode(GeometryRect thisObj, ScriptValue[] args) {
        String result = StringHelper.Empty;

        for (ScriptValue item : args) {
            // Each argument goes number to Int64 to char and is appended; (72, 105) gives "Hi",
            // and no arguments give an empty string.
            result = StringHelper.concat(result, EnumValueConverter.toChar(EnumValueConverter.toInt64(Double.valueOf(item.toNumber()))));
        }

        return context.getStringFactory().create(result);
    }


    public StringPrototype(DocumentRecordStream documentStream, String name, ByteCodec b) {
        super(b);
        // name decides which method execute runs for this instance; b goes to the ScriptFunction
        // superclass.
        this.name = name;
        context = documentStream;
    }

    @Override
    public ScriptValue execute(CallFrame invocation, GeometryRect thisObj, ScriptValue[] args) {

        // toString and toLocaleString both go to stringValue. An unmatched name throws
        // ScriptException before any return value is set.
        ScriptValue output = null;

        if ("get_length".equals(name)) {
            output = getLength(thisObj);
        } else if ("split".equals(name)) {
            output = split(thisObj, args);
        } else if ("replace".equals(name)) {
            output = replace(thisObj, args);
        } else if ("toString".equals(name)) {
            output = stringValue(thisObj, args);
        } else if ("toLocaleString".equals(name)) {
            output = stringValue(thisObj, args);
        } else if ("match".equals(name)) {
            output = match(thisObj, args);
        } else if ("localeCompare".equals(name)) {
            output = localeCompare(thisObj, args);
        } else if ("substring".equals(name)) {
            output = substring(thisObj, args);
        } else if ("substr".equals(name)) {
            output = substr(thisObj, args);
        } else if ("search".equals(name)) {
            output = search(thisObj, args);
        } else if ("valueOf".equals(name)) {
            output = valueOf(ObjectCasts.castTo(thisObj, ScanlineList.class), args);
        } else if ("concat".equals(name)) {
            output = concat(thisObj, args);
        } else if ("charAt".equals(name)) {
            output = charAt(thisObj, args);
        } else if ("charCodeAt".equals(name)) {
            output = charCodeAt(thisObj, args);
        } else if ("lastIndexOf".equals(name)) {
            output = lastIndexOf(thisObj, args);
        } else if ("indexOf".equals(name)) {
            output = indexOf(thisObj, args);
        } else if ("toLowerCase".equals(name)) {
            output = toLowerCase(thisObj, args);
        } else if ("toLocaleLowerCase".equals(name)) {
            output = toLocaleLowerCase(thisObj, args);
        } else if ("toUpperCase".equals(name)) {
            output = toUpperCase(thisObj, args);
        } else if ("toLocaleUpperCase".equals(name)) {
            output = toLocaleUpperCase(thisObj, args);
        } else if ("slice".equals(name)) {
            output = slice(thisObj, args);
        } else if ("fromCharCode".equals(name)) {
            output = fromCharCode(thisObj, args);
        } else {
            throw new ScriptException("unknown error function");
        }

        invocation.setReturnValue(output);
        return output;
    }

    public final ScriptValue stringValue(GeometryRect thisObj, ScriptValue[] args) {
        return context.getStringFactory().create(thisObj.toString());
    }

    @Override
    public String toString() {
        // getName() fills {0}, so an instance named split prints "function split".
        return StringHelper.format("function {0}", new Object[] { getName() });
    }

    // Tokens that are substituted based on what matched
    private static class SubstitutionToken {
        // Starts every token.
        public static final String Dollar = "$";
        // Put a "$" in the replacement text.
        public static final String DollarSign = "$$";
        // Substitutes the substring that matched the whole pattern.
        public static final String MatchedText = "$&";
        // Substitutes the substring that precedes the matched substring.
        public static final String PrefixText = "$`";
        // Substitutes the substring that follows the matched substring.
        public static final String SuffixText = "$'";
    }

    /**
     * Alternatives are tried in order, so $$ wins over a $ followed by digits. \d{1,2} takes at
     * most two digits, so "$123" is $12 followed by a literal 3.
     */
    private static final String substitutionTokensPattern = "\\$\\$|\\$&|\\$`|\\$'|\\$\\d{1,2}";
}
