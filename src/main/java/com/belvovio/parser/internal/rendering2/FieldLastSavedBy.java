/*
 * Shows the document's last-saved-by built-in property. It does this either as this field's own
 * result or through the static resolver used by info fields. Both paths ignore the arguments.
 */
package com.belvovio.parser.internal.rendering2;

public class FieldLastSavedBy extends Field {
    @Override
    final FieldResult createResult() {
        return new FieldValueResult(this, this.getStart().getDocument()
                .getBuiltInDocumentProperties()
                .getLastSavedBy());
    }

    static FieldResolver resolver = new LastSavedByResolverFactory();

    static final class LastSavedByResolverFactory implements FieldResolver {
        @Override
        public final EvalResult resolve(Document document, FieldArguments arguments) {
            return new StringEvalResult(document.getBuiltInDocumentProperties().getLastSavedBy());
        }
    }

    public FieldLastSavedBy() {
    }
}
