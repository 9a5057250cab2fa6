package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.collections.DictionaryEntry2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.specialized.CollectionBase2;

import java.util.Iterator;

/**
 * Specifies a set of values that are used when you start a process.
 */
public class ProcessStartInfo
{
    private String arguments = "";
    private boolean useShellExecute;
    private HeaderCollection environmentVariables;
    private boolean redirectStandardOutput;
    /**
     * The timeout defaults to TimeSpan2.DEFAULT.
     */
    private TimeSpan2 timeout = TimeSpan2.DEFAULT;
    private String fileName = "";
    private boolean redirectStandardInput;
    private boolean redirectStandardError;
    private boolean createNoWindow;
    private Encoding2 standardOutputEncoding;
    private Encoding2 standardErrorEncoding;
    /**
     * Loading the user profile is on by default.
     */
    private boolean loadUserProfile = true;

    private String verb = "";

    private static final String[] noArguments = new String[0];

    /**
     * Initializes a new instance of the ProcessStartInfo class.
     */
    public ProcessStartInfo()
    {
        super();
    }

    public ProcessStartInfo(String fileName)
    {
        super();
        this.fileName = fileName;
    }

    public ProcessStartInfo(String fileName, String arguments)
    {
        super();
        this.fileName = fileName;
        this.arguments = arguments;
    }

    /**
     * Gets or sets the set of command line arguments to use when starting the
     * application.
     */
    public String getArguments()
    {
        return this.arguments;
    }

    public void setArguments(String value)
    {
        this.arguments = value;
    }

    /**
     * Gets or sets a value indicating whether to use the operating system
     * shell to start the process.
     */
    public boolean isUseShellExecute()
    {
        return this.useShellExecute;
    }

    public void setUseShellExecute(boolean value)
    {
        this.useShellExecute = value;
    }

    /**
     * Returns a dictionary of the environment variables, filled from the
     * current environment on first access.
     */
    public CollectionBase2 getEnvironmentVariables()
    {
        // The current environment is copied on first access, so later changes to the environment
        // are not seen. Changes made to the returned collection stay in this object.
        if (this.environmentVariables == null)
        {
            this.environmentVariables = new HeaderCollection();
            for (Iterator enumerator = Environment2.getEnvironmentVariables().getEnumerator(); enumerator.hasNext();)
            {
                DictionaryEntry2 entry = (DictionaryEntry2) enumerator.next();
                this.environmentVariables.add((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return this.environmentVariables;
    }

    /**
     * Lets callers check for the collection without triggering the copy.
     */
    public boolean hasEnvironmentVariables()
    {
        return this.environmentVariables != null;
    }

    /**
     * Gets a value indicating whether the standard output of the process is to
     * be read or written to.
     */
    public boolean isRedirectStandardOutput()
    {
        return this.redirectStandardOutput;
    }

    public void setRedirectStandardOutput(boolean value)
    {
        this.redirectStandardOutput = value;
    }

    /**
     * Gets or sets the operation timeout.
     */
    public TimeSpan2 getTimeout()
    {
        return this.timeout;
    }

    public void setTimeout(TimeSpan2 value)
    {
        this.timeout = value;
    }

    /**
     * Gets the fileName.
     */
    public String getFileName()
    {
        return this.fileName;
    }

    public void setFileName(String value)
    {
        this.fileName = value;
    }

    /**
     * Gets a value indicating whether the standard input of the process is to
     * be read or written to.
     */
    public boolean isRedirectStandardInput()
    {
        return this.redirectStandardInput;
    }

    public void setRedirectStandardInput(boolean value)
    {
        this.redirectStandardInput = value;
    }

    /**
     * Gets a value indicating whether the standard error of the process is to
     * be read or written to.
     */
    public boolean isRedirectStandardError()
    {
        return this.redirectStandardError;
    }

    public void setRedirectStandardError(boolean value)
    {
        this.redirectStandardError = value;
    }

    /**
     * Gets a value indicating whether to create no window.
     */
    public boolean isCreateNoWindow()
    {
        return this.createNoWindow;
    }

    public void setCreateNoWindow(boolean value)
    {
        this.createNoWindow = value;
    }

    /**
     * Gets or sets the standard output encoding.
     */
    public Encoding2 getStandardOutputEncoding()
    {
        return this.standardOutputEncoding;
    }

    public void setStandardOutputEncoding(Encoding2 value)
    {
        this.standardOutputEncoding = value;
    }

    /**
     * Gets or sets the standard error encoding.
     */
    public Encoding2 getStandardErrorEncoding()
    {
        return this.standardErrorEncoding;
    }

    public void setStandardErrorEncoding(Encoding2 value)
    {
        this.standardErrorEncoding = value;
    }

    /**
     * Gets or sets a value that indicates whether to load user profile.
     */
    public boolean isLoadUserProfile()
    {
        return this.loadUserProfile;
    }

    public void setLoadUserProfile(boolean value)
    {
        this.loadUserProfile = value;
    }

    /**
     * Gets or sets the verb.
     */
    public String getVerb()
    {
        return this.verb;
    }

    public void setVerb(String value)
    {
        this.verb = value;
    }

    /**
     * Always returns an empty argument list.
     */
    public String[] getArgumentList()
    {
        // Both branches return the same empty array, so the result never depends on fileName.
        String exe = (this.fileName == null || this.fileName.length() == 0) ? null : PathUtils.getFileName(this.fileName);
        return exe == null ? noArguments : noArguments;
    }

    /**
     * Gets or sets the window style.
     */
    public WindowState getWindowStyle()
    {
        return this.windowStyle;
    }

    public void setWindowStyle(WindowState value)
    {
        this.windowStyle = value;
    }

    /**
     * Gets or sets the initial directory.
     */
    public String getInitialDirectory()
    {
        return this.initialDirectory;
    }

    public void setInitialDirectory(String value)
    {
        // Null is stored as an empty string, so the getter never returns null.
        this.initialDirectory = value == null ? "" : value;
    }

    /**
     * Gets or sets a value indicating whether show error dialog.
     */
    public boolean isErrorDialog()
    {
        return this.errorDialog;
    }

    public void setErrorDialog(boolean value)
    {
        this.errorDialog = value;
    }

    /**
     * Gets or sets the user name.
     */
    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String value)
    {
        this.userName = value;
    }

    /**
     * Gets or sets the domain to use with the process.
     */
    public String getDomain()
    {
        return this.domain;
    }

    public void setDomain(String value)
    {
        this.domain = value;
    }

    /**
     * Gets or sets the password to use with the process.
     */
    public Marker getSecurePassword()
    {
        return this.securePassword;
    }

    public void setSecurePassword(Marker value)
    {
        this.securePassword = value;
    }

    /**
     * These fields are declared after their accessors; their initialisers still run before any
     * constructor body.
     */
    private boolean errorDialog = false;

    private WindowState windowStyle = WindowState.Normal;

    private String initialDirectory = "";

    private String userName;

    private String domain;

    private Marker securePassword;
}
