package com.belvovio.parser.internal.xslt.runtime;

/**
 * Specifies the settings for the XSLT processor.
 */
public final class XsltSettings {

    private boolean enableExtensions;

    private boolean allowScript;

    private boolean trace;

    private boolean strict;

    /**
     * Starts at -1, not 0. setMaxDepth stores any value without checking it.
     */
    private int maxDepth = -1;

    private boolean secure;

    /**
     * Initializes a new instance of the {@link XsltSettings} class.
     */
    public XsltSettings() {
    }

    /**
     * Only these two flags are set; trace, strict and secure stay false and maxDepth stays -1.
     */
    public XsltSettings(boolean enableExtensions, boolean allowScript) {
        this.enableExtensions = enableExtensions;
        this.allowScript = allowScript;
    }

    /**
     * Returns an {@link XsltSettings} instance with {@code enableExtensions}
     * and {@code allowScript} set to {@code false}.
     */
    public static XsltSettings createRestricted() {
        // XslTransform uses these settings for its compile overloads that take no settings.
        return new XsltSettings(false, false);
    }

    /**
     * Returns an {@link XsltSettings} instance with {@code enableExtensions}
     * and {@code allowScript} set to {@code true}.
     */
    public static XsltSettings createPermissive() {
        // allowScript is true, so passing these settings to XslTransform.transformInputSettings
        // throws NotSupportedException2.
        return new XsltSettings(true, true);
    }

    public final boolean getEnableExtensions() {
        return this.enableExtensions;
    }

    /**
     *
     * @see #getEnableExtensions()
     */
    public final void setEnableExtensions(boolean value) {
        this.enableExtensions = value;
    }

    /**
     * Gets whether the {@code msxsl:script} element is allowed in
     * stylesheets.
     */
    public final boolean getAllowScript() {
        return this.allowScript;
    }

    /**
     *
     * @see #getAllowScript()
     */
    public final void setAllowScript(boolean value) {
        this.allowScript = value;
    }

    public final boolean getTrace() {
        return this.trace;
    }

    /**
     *
     * @see #getTrace()
     */
    public final void setTrace(boolean value) {
        this.trace = value;
    }

    public final boolean getStrict() {
        return this.strict;
    }

    /**
     *
     * @see #getStrict()
     */
    public final void setStrict(boolean value) {
        this.strict = value;
    }

    public final int getMaxDepth() {
        return this.maxDepth;
    }

    /**
     *
     * @see #getMaxDepth()
     */
    public final void setMaxDepth(int value) {
        this.maxDepth = value;
    }

    public final boolean getSecure() {
        return this.secure;
    }

    /**
     *
     * @see #getSecure()
     */
    public final void setSecure(boolean value) {
        this.secure = value;
    }
}
