/*
 * Holds the settings a document loader reads: a format code, fallback font names, a password, a
 * properties-only flag, warning and resource callbacks, blob and font-source options, an
 * interruption token and spreadsheet options. Most members are plain getter and setter pairs that
 * store whatever they are given. Only setPassword and setSpreadsheetOptions check their input. The
 * package-level helpers report warnings through the warning callback only when one has been set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SignedPresentationWarning;

public class LoadOptions implements ILoadOptions
{
    /**
     * Stays 0 unless the int constructor or setLoadFormat changes it.
     */
    private int loadFormat = 0;
    private String defaultRegularFont;
    private String defaultSymbolFont;
    private String defaultAsianFont;
    private String password;
    private boolean onlyLoadDocumentProperties;
    private IWarningCallback warningCallback;
    private DocumentState defaultState;
    /**
     * These three defaults are created with the object, so their getters return non-null values
     * until a setter stores something else; the setters accept null.
     */
    private IBlobManagementOptions blobManagementOptions = new BlobManagementOptions();
    private IFontSources documentLevelFontSources = new FontSources();
    private IInterruptionToken interruptionToken = InterruptionToken.getNone();
    private IResourceLoadingCallback resourceLoadingCallback;
    /**
     * Only the no-argument constructor fills this. After LoadOptions(int) it stays null until
     * setSpreadsheetOptions is called.
     */
    private ISpreadsheetOptions spreadsheetOptions;

    public LoadOptions()
    {
        spreadsheetOptions = new SpreadsheetOptions();
    }

    /**
     * Does not create SpreadsheetOptions, unlike the no-argument constructor, so
     * getSpreadsheetOptions returns null on objects built here.
     */
    public LoadOptions(int loadFormat) {
        this.loadFormat = loadFormat;
    }

    @Override
    public final int getLoadFormat() {
        return loadFormat;
    }

    @Override
    public final void setLoadFormat(int value) {
        loadFormat = value;
    }

    @Override
    public final String getDefaultRegularFont() {
        return defaultRegularFont;
    }

    @Override
    public final void setDefaultRegularFont(String value) {
        defaultRegularFont = value;
    }

    @Override
    public final String getDefaultSymbolFont() {
        return defaultSymbolFont;
    }

    @Override
    public final void setDefaultSymbolFont(String value) {
        defaultSymbolFont = value;
    }

    @Override
    public final String getDefaultAsianFont() {
        return defaultAsianFont;
    }

    @Override
    public final void setDefaultAsianFont(String value) {
        defaultAsianFont = value;
    }

    @Override
    public final String getPassword() {
        return password;
    }

    @Override
    public final void setPassword(String value) {

        // Writing the check as "".equals(value) lets null through without an exception. A null
        // password is stored and makes hasPassword return false, while an empty string is
        // rejected.
        if ("".equals(value)) {
            throw new ArgumentException("Password can't be an empty string", "value");
        }

        password = value;
    }

    @Override
    public final boolean getOnlyLoadDocumentProperties() {
        return onlyLoadDocumentProperties;
    }


    @Override
    public final void setOnlyLoadDocumentProperties(boolean value ) {
        onlyLoadDocumentProperties = value;
    }

    @Override
    public final IWarningCallback getWarningCallback() {
        return warningCallback;
    }


    @Override
    public final void setWarningCallback(IWarningCallback value) {
        warningCallback = value;
    }

    @Override
    public final IBlobManagementOptions getBlobManagementOptions() {
        return blobManagementOptions;
    }

    @Override
    public final void setBlobManagementOptions(IBlobManagementOptions value) {
        blobManagementOptions = value;
    }

    @Override
    public final IFontSources getDocumentLevelFontSources() {
        return documentLevelFontSources;
    }

    @Override
    public final void setDocumentLevelFontSources(IFontSources value) {
        documentLevelFontSources = value;
    }

    @Override
    public final IInterruptionToken getInterruptionToken() {
        return interruptionToken;
    }

    @Override
    public final void setInterruptionToken(IInterruptionToken value) {
        interruptionToken = value;
    }

    @Override
    public final IResourceLoadingCallback getResourceLoadingCallback() {
        return resourceLoadingCallback;
    }

    @Override
    public final void setResourceLoadingCallback(IResourceLoadingCallback value) {
        resourceLoadingCallback = value;
    }

    @Override
    public final ISpreadsheetOptions getSpreadsheetOptions() {
        return spreadsheetOptions;
    }

    @Override
    public final void setSpreadsheetOptions(ISpreadsheetOptions value) {

        // Unlike the other setters, this one rejects null, so once a value is set it cannot be
        // cleared.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        spreadsheetOptions = value;
    }

    /**
     * No default is given, so this returns null until setDefaultState is called. Only code in this
     * package can reach it.
     */
    final DocumentState getDefaultState() {
        return defaultState;
    }

    final void setDefaultState(DocumentState value) {
        defaultState = value;
    }

    /**
     * True for any non-null password. An empty string can never be stored here because setPassword
     * throws on it.
     */
    final boolean hasPassword() {
        return password != null;
    }
    /**
     * Does nothing when no callback is set. Otherwise each call builds a new
     * SignedPresentationWarning and sends it to the callback.
     */
    final void notifyWarning() {
        if (getWarningCallback() != null) {
            new SignedPresentationWarning().sendWarning(getWarningCallback());
        }
    }
    /**
     * Passes padName and line unchanged into a new NotImplementedWarning. Like notifyWarning, it
     * is silent when the callback is null.
     */
    final void notifyWarningAt(String padName, int line) {
        if (getWarningCallback() != null) {
            new NotImplementedWarning(padName, line).sendWarning(getWarningCallback());
        }
    }
}
