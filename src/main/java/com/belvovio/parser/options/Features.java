package com.belvovio.parser.options;

/**
 * The operations that the format of the parsed document supports.
 */
public abstract class Features {

    protected Features() {
    }

    /**
     * Whether the feature of this name is supported.
     */
    protected abstract boolean isFeatureSupported(String featureName);

    public boolean isText() {
        // Each getter passes a fixed name such as "TextPage" or "ParseByTemplate". Renaming one of
        // these strings changes which feature a subclass is asked about.
        return isFeatureSupported("Text");
    }

    public boolean isTextPage() {
        return isFeatureSupported("TextPage");
    }

    public boolean isFormattedText() {
        return isFeatureSupported("FormattedText");
    }

    public boolean isSearch() {
        return isFeatureSupported("Search");
    }

    public boolean isHighlight() {
        return isFeatureSupported("Highlight");
    }

    public boolean isStructure() {
        return isFeatureSupported("Structure");
    }

    public boolean isToc() {
        return isFeatureSupported("Toc");
    }

    public boolean isMetadata() {
        return isFeatureSupported("Metadata");
    }

    public boolean isContainer() {
        return isFeatureSupported("Container");
    }

    public boolean isTextAreas() {
        return isFeatureSupported("TextAreas");
    }

    public boolean isImages() {
        return isFeatureSupported("Images");
    }

    public boolean isHyperlinks() {
        return isFeatureSupported("Hyperlinks");
    }

    public boolean isBarcodes() {
        return isFeatureSupported("Barcodes");
    }

    public boolean isTables() {
        return isFeatureSupported("Tables");
    }

    public boolean isParseByTemplate() {
        return isFeatureSupported("ParseByTemplate");
    }

    public boolean isParseForm() {
        return isFeatureSupported("ParseForm");
    }
}
