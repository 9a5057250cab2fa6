package com.belvovio.parser.legacy;

/**
 * Searches with a regex pattern and reports results through the callback.
 */
public interface IRegexSearchable
{
    void searchWithRegex(String regexPattern, ISearchHandler callback, RegexSearchOptions regexSearchOptions);
}
