package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

import com.belvovio.parser.internal.drawing5.Collections.DictionaryEntry;
import com.belvovio.parser.internal.drawing5.Collections.Specialized.StringDictionary;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;

import java.util.Iterator;

/**
 * Represents a set of values that are used to start a process.
 */
public class ProcessStartInfo {

    private String fileName = "";
    /**
     * Environment data starts as the shared empty buffer rather than null.
     */
    private DataBuffer2 environmentVariables = DataBuffer2.EMPTY;
    private String arguments = "";
    private String workingDirectory = "";
    private String verb = "";
    /**
     * Null until first read through the getter; hasEnvironmentVariables reports whether that has
     * happened.
     */
    private EnvironmentVariableDictionary environmentVariablesDictionary;
    private boolean createNoWindow = false;
    private boolean redirectStandardInput = false;
    private boolean redirectStandardError = false;
    private boolean useShellExecuteFlag = false;
    private boolean redirectStandardOutput = false;
    /**
     * Shell execution is on by default, unlike the other flags, which all default to false.
     */
    private boolean useShellExecute = true;
    private WindowStyle windowStyle = WindowStyle.Normal;
    private AsciiEncoding standardOutputEncoding;
    private AsciiEncoding standardErrorEncoding;

    private String userName;
    private boolean loadUserProfile = false;
    /**
     * Shared zero-length array, so callers need not allocate a new empty array each time.
     */
    private static final String[] emptyStrings = new String[0];

    /**
     * Gets the application or document to start.
     *
     * @return The name of the file to start. The default is an empty string ("").
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * The value is stored as given; unlike setVerb, null is not replaced by an empty string.
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * The setter sets a value indicating whether to start the process in a new window.
     * {@code true} if the process should be started without creating a new window to contain it;
     * otherwise, {@code false}. The default is {@code false}.
     *
     * @param value Value to set.
     */
    public void setCreateNoWindow(boolean value) {
        this.createNoWindow = value;
    }

    /**
     * Gets the set of environment variables that apply to this process and the child process.
     * On first access the dictionary is filled with the current environment variables.
     *
     * @return A {@code StringDictionary} provides name/value string pairs.
     */
    public StringDictionary getEnvironmentVariables() {
        // Filled once, on first access; later changes go to this copy and not to the current
        // process environment.
        if (this.environmentVariablesDictionary == null) {
            this.environmentVariablesDictionary = new EnvironmentVariableDictionary();
            Iterator iterator = NewLine.getEnvironmentVariables().iterator();
            while (iterator.hasNext()) {
                DictionaryEntry entry = (DictionaryEntry) iterator.next();
                // Each entry's key and value are cast to String, so a non-string entry fails here
                // with a ClassCastException.
                this.environmentVariablesDictionary.add((String) entry.getKey(), (String) entry.getValue());
            }
        }

        return this.environmentVariablesDictionary;
    }

    /**
     * Lets callers check for a customised environment without triggering the lazy copy in the
     * getter.
     */
    public boolean hasEnvironmentVariables() {
        return this.environmentVariablesDictionary != null;
    }

    /**
     * Gets or sets the command line arguments to use when starting the application.
     *
     * @return The arguments to pass to the application when it is started. The default is an empty string ("").
     */
    public String getArguments() {
        return this.arguments;
    }

    /**
     * Gets or sets a value that indicates whether error output should be written to the {@code Process.StandardError}
     * stream.
     *
     * @return {@code true} if error output is written to {@code Process.StandardError};
     * otherwise, {@code false}. The default is {@code false}.
     */
    public boolean getRedirectStandardError() {
        return redirectStandardError;
    }

    /**
     * The setter sets a value that indicates whether error output should be written to the {@code Process.StandardError}
     * stream.
     *
     * @param value Value to set.
     */
    public void setRedirectStandardError(boolean value) {
        this.redirectStandardError = value;
    }

    /**
     * Gets or sets a value that indicates whether output should be written to the {@code Process.StandardOutput}
     * stream.
     *
     * @return {@code true} if output is written to {@code Process.StandardOutput};
     * otherwise, {@code false}. The default is {@code false}.
     */
    public boolean getRedirectStandardOutput() {
        return this.redirectStandardOutput;
    }

    /**
     * The setter sets a value that indicates whether output should be written to the {@code Process.StandardOutput}
     * stream.
     *
     * @param value Value to set.
     */
    public void setRedirectStandardOutput(boolean value) {
        this.redirectStandardOutput = value;
    }

    /**
     * Gets a value that indicates the encoding for standard output.
     *
     * @return The encoding.
     */
    public AsciiEncoding getStandardOutputEncoding() {
        // Null unless assigned elsewhere; no setter for it appears here.
        return this.standardOutputEncoding;
    }

    /**
     * Gets a value that indicates the encoding for standard error output.
     *
     * @return The encoding.
     */
    public AsciiEncoding getStandardErrorEncoding() {
        return this.standardErrorEncoding;
    }

    /**
     * Gets or sets a value that indicates whether to use the operating system shell to start the process.
     *
     * @return {@code true} to use the shell when starting the process; otherwise {@code false}.
     * The default is {@code true}
     */
    public boolean getUseShellExecute() {
        return useShellExecute;
    }

    /**
     * The setter sets a value that indicates whether to use the operating system shell to start the process.
     *
     * @param value Value to set.
     */
    public void setUseShellExecute(boolean value) {
        this.useShellExecute = value;
    }

    /**
     * The setter sets the arguments.
     *
     * @param value Value to set.
     */
    public void setArguments(String value) {
        this.arguments = value;
    }

    /**
     * The setter sets a value that indicates the window state to use when the process is started.
     *
     * @param value Value to set. One of the {@code WindowStyle} values. The default is {@link WindowStyle#Normal}.
     */
    public void setWindowStyle(WindowStyle value) {
        this.windowStyle = value;
    }

    /**
     * Gets or sets the verb to use when opening the application or document specified by the {@code FileName} property.
     *
     * @return The action to take with the file that the process opens.
     */
    public String getVerb() {
        return verb;
    }

    /**
     * The setter sets the verb; {@code null} is stored as an empty string.
     *
     * @param value Value to set.
     */
    public void setVerb(String value) {
        this.verb = value == null ? "" : value;
    }

    /**
     * Gets the user name to use when starting the process.
     *
     * @return User name.
     */
    public String getUserName() {
        // Null unless assigned elsewhere; there is no default value.
        return this.userName;
    }
}
