/*
 * Wraps one text key and answers equality and ordering queries against other text or ExprResult
 * values using the collation in GlobalizationSettings. Comparisons use sort keys when the other
 * value carries one and collated text comparison otherwise, and every call passes settings the
 * negation of caseSensitive.
 */
package com.belvovio.parser.internal.chart.layout;

class CollatedStringKey implements LookupKey {

    private final ExprResult key;

    private final boolean caseSensitive;

    private final GlobalizationSettings settings;

    /**
     * Both two-argument constructors leave caseSensitive false, so their comparisons hand true to
     * settings.
     */
    CollatedStringKey(String keyText, GlobalizationSettings settings) {

        this.key= new ExprResult(keyText);
        this.caseSensitive=false;
        this.settings=settings;

    }

    CollatedStringKey(ExprResult key, GlobalizationSettings settings)
    {

        this.key=key;
        this.caseSensitive=false;
        this.settings=settings;

    }

    CollatedStringKey(String keyText, boolean caseSensitive, GlobalizationSettings settings) {

        this.key=new ExprResult(keyText);
        this.caseSensitive=caseSensitive;
        this.settings=settings;

    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String getKeyText()
    {
        return key.getText();
    }

    @Override
    public boolean equalsKey(ExprResult other) {

        // Sort keys are compared only when the other value has one; this key's own sort key is
        // built on first need, with the same negated flag, and kept on the wrapped ExprResult for
        // later calls.
        if (other.getSortKey()!=null)
        {
            if (key.getSortKey()==null)
            {
                key.createSortKey(settings,!caseSensitive);
            }

            return key.getSortKey().compareTo(other.getSortKey())==0;

        } else{
            return settings.compare(key.getText(),other.getText(),!caseSensitive)==0;
        }

    }

    @Override
    public boolean equalsText(String keyText) {
        return settings.compare(key.getText(),keyText,!caseSensitive)==0;
    }

    @Override
    public int compareText(String keyText) {
        return settings.compare(key.getText(),keyText,!caseSensitive);
    }

    @Override
    public int compareKey(ExprResult other) {

        if (other.getSortKey()!=null)
        {
            if (key.getSortKey()==null)
            {
                key.createSortKey(settings,!caseSensitive);
            }

            return key.getSortKey().compareTo(other.getSortKey());

        } else{
            return settings.compare(key.getText(),other.getText(),!caseSensitive);
        }
    }
}
