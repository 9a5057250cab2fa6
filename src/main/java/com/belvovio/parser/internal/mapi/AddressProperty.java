/*
 * Parses a text value into a mailbox URI and formats it back. When the raw value fails the
 * well-formedness check, parseValue first tries to extract a matching substring from it. It then
 * applies two string replacements and strips single quotes before building the URI. If that
 * constructor throws, the quote-stripped text is kept in fallbackValue instead. formatValue
 * prefers the URI's own text, then its original string, then the fallback, then an empty string.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AddressProperty extends BaseItem {
    /**
     * Set only when the URI constructor succeeds; while it is null, formatValue answers from
     * fallbackValue.
     */
    private com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri parsed;
    private String fallbackValue = null;

    public AddressProperty() {
        super(releaseOutput);
    }

    public AddressProperty(String content) {
        super(releaseOutput);
        parseValue(content);
    }

    public AddressProperty(PropertyParameterList attributes, String content) {
        super(releaseOutput, attributes);
        parseValue(content);
    }

    @Override
    protected void parseValue(String value) {
        String content = value;

        // Extraction runs only for values that fail the check, and a failed match leaves content
        // as the untouched input.
        if (!com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri.isWellFormed(value, 0)) {
            com.belvovio.parser.internal.regex.Match match =
                    com.belvovio.parser.internal.regex.StringSplitter.match(value, StringDecoder.decode(new byte[]{}), 66);
            if (match.isSuccess()) {
                content = match.getValue();
            }
        }

        content =
                StringHelper.replace(StringHelper.replace(content, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})),
                        StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        // Single quotes are removed on both the success and the failure path, so the parsed URI
        // and the fallback start from the same text.
        try {
            parsed = new com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri(
                    StringHelper.replace(content, "'", StringHelper.empty),
                    0);
        } catch (RuntimeException ignored) {
            fallbackValue = StringHelper.replace(content, "'", StringHelper.empty);
        }
    }

    @Override
    protected String formatValue() {
        if (parsed == null) {
            return fallbackValue != null ? fallbackValue : StringHelper.empty;
        }

        // If the URI's toString throws, the result falls through to getOriginalString.
        try {
            return parsed.toString();
        } catch (RuntimeException ignored) {

        }

        return parsed.getOriginalString();
    }
}
