/*
 * Shows the document's built-in keywords property and, when an argument is present, first
 * overwrites it with that argument. The field's own createResult and the static resolver used
 * through info fields both go through resolveKeywords, so the two paths behave the same.
 */
package com.belvovio.parser.internal.rendering2;

public class FieldKeywords extends Field {
    @Override
    final FieldResult createResult() throws Exception {
        return new FieldValueResult(this, FieldKeywords.resolveKeywords(this.getStart().getDocument(), this.getAttributes()));
    }

    static FieldResolver resolver = new KeywordsResolverFactory();

    static final class KeywordsResolverFactory implements FieldResolver {
        @Override
        public final EvalResult resolve(Document document, FieldArguments arguments) throws Exception {
            return new StringEvalResult(FieldKeywords.resolveKeywords(document, arguments));
        }
    }

    private static String resolveKeywords(Document document, FieldArguments arguments) throws Exception {
        BuiltInDocumentProperties properties = document.getBuiltInDocumentProperties();
        String value = null;
        // A non-null first argument is written into the document before reading. Evaluating the
        // field therefore changes the document, and the returned text is the value as stored after
        // the set.
        if ((value = arguments.getValue(0)) != null) {
            properties.setKeywords(value);
        }
        return properties.getKeywords();
    }

    public FieldKeywords() {
    }

    public String getText() {
        return this.getAttributes().getValue(0);
    }

    public void setText(String value) throws Exception {
        this.getAttributes().setValue(0, value);
    }
}
