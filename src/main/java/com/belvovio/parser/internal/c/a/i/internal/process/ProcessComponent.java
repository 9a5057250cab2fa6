package com.belvovio.parser.internal.c.a.i.internal.process;

import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.SystemException;
import com.belvovio.parser.internal.core.api.impl.internal.annotations.In;
import com.belvovio.parser.internal.core.api.impl.internal.annotations.Out;
import com.belvovio.parser.internal.primitives.Clock;
import com.belvovio.parser.internal.core.api.impl.internal.primitives.TimeSpan;
import com.belvovio.parser.internal.core.api.impl.internal.primitives.Environment;
import com.belvovio.parser.internal.core.api.impl.internal.primitives.EventArgs;
import com.belvovio.parser.internal.primitives.MemoryListener;
import com.belvovio.parser.internal.core.api.impl.internal.primitives.FontStreamReader;
import com.belvovio.parser.internal.core.api.impl.internal.files.TempPathProvider;
import com.belvovio.parser.internal.core.api.impl.internal.files.DirectoryHelper;
import com.belvovio.parser.internal.core.api.impl.internal.files.FileHelper;
import com.belvovio.parser.internal.c.a.i.internal.ordered.StringDictionary2;
import com.belvovio.parser.internal.shared.platform.net.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.api.impl.system.IDisposable;
import com.belvovio.parser.internal.core.api.impl.system.Threading.ThreadPool;
import com.belvovio.parser.internal.core.api.impl.system.Threading.WaitHandle;
import com.belvovio.parser.internal.core.api.impl.system.Threading.WaitOrTimerCallback;
import com.belvovio.parser.internal.core.api.impl.system.collections.Generic.List;
import com.belvovio.parser.internal.core.api.impl.system.io.Stream;
import com.belvovio.parser.internal.core.api.impl.system.io.StreamReader;
import com.belvovio.parser.internal.core.api.impl.system.io.StreamWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 *  Provides access to local processes. Enables you to start and stop system processes.
 */
public class ProcessComponent implements IDisposable {
    private FontStreamReader processHandle = new FontStreamReader(-1L);
    private int processId = 0;
    private boolean raiseEvents = false;
    private boolean exitWaitRegistered = false;
    private StyleProvider syncObject = null;
    private MemoryListener exitedHandler = null;
    private FontStreamReader minWorkingSet = FontStreamReader.Zero;
    private FontStreamReader maxWorkingSet = FontStreamReader.Zero;
    private String processName = null;

    /**
     *   Maintains modes of operation and options of associated streams.
     */
    private enum StreamMode
    {
        /**
         * The codes are 0, 1, 2, 4 and 8, one bit each after NoneYet, so modes can be combined
         * with OR and tested with AND.
         */
        NoneYet(0),
        SyncOutput(NoneYet.getCode() + 1),
        SyncError(SyncOutput.getCode() + 1),
        AsyncOutput(SyncError.getCode() + 2),
        AsyncError(AsyncOutput.getCode() + 4);

        private StreamMode(int code)
        {
            this.code = code;
        }

        private final int code;

        public int getCode()
        {
            return code;
        }
    }

    private int streamModeCode = StreamMode.NoneYet.getCode();
    private boolean useShellExecute;
    private boolean createNoWindow;

    /**
     * Creates process.
     *
     * @param handle Process handle.
     * @param id Process id.
     */
    private ProcessComponent(FontStreamReader handle, int id) {
        processHandle = handle;
        processId = id;
    }

    /**
     * Creates process.
     */
    public ProcessComponent() {
    }

    /**
     * Indicates that process is started, i.e. the native process exists and the process handle is not the zero handle.
     *
     * @return Process handle and native process are valid, initialized.
     */
    private boolean hasStarted() {
        // Both conditions are needed. A component from getProcessById or getCurrentProcess has a
        // handle but no native process, so it never counts as started.
        return (nativeProcess != null && !processHandle.equals(FontStreamReader.Zero));
    }

    /**
     * Ensures that the process has started and throws exceptions if not.
     */
    private void ensureStarted() {
        if (!hasStarted())
            throw new InvalidOperationException("Process has not been started.");
    }

    /**
     * Registers a wait for the process exit when exit events are enabled and an exit handler is set.
     */
    private void registerExitWait() {
        // All four conditions must hold. A call while a wait is pending does nothing, and
        // onWaitCompleted clears the flag so a later call can register again.
        if (
                !exitWaitRegistered &&
                        raiseEvents &&
                        exitedHandler != null &&
                        hasStarted()
                )
        {
            // Register a wait for the process exit, using a system thread pool.
            WaitOrTimerCallback callback = new WaitOrTimerCallback() {
                @Override
                public void invoke(Object state, boolean timedOut) {
                    ProcessComponent.onWaitCompleted(state, timedOut);
                }
            };

            // The component is passed as the state object because the static onWaitCompleted
            // recovers it from there.
            ThreadPool.registerWaitForSingleObject(
                    new ProcessWaitHandle(processHandle),
                    callback,
                    this,
                    -1,
                    true);
            // Set right after registering, so a second call before exit does not add a second
            // wait.
            exitWaitRegistered = true;
        }
    }

    /**
     * Base priority of the process.
     */
    public int getBasePriority() {
        return 0;
    }

    /**
     * Gets or sets who gets notifies about the process lifetime.
     *
     * @return "true" if the associated process raises the Exited
     * event when the process terminates.
     */
    public boolean getEnableRaisingEvents() {
        return this.raiseEvents;
    }

    /**
     * sets a value indicating whether to raise the Exited event.
     *
     * @param value True to raise the Exited event when the process terminates.
     */
    public void setEnableRaisingEvents(boolean value) {
        boolean unused = raiseEvents;
        raiseEvents = value;

        // Registers only on a change from false to true; setting true again does not register
        // again.
        if (raiseEvents && !unused) {
            registerExitWait();
        }
    }

    /**
     * The handle argument is not used; the exit state always comes from nativeProcess.
     */
    private int queryExitCode(FontStreamReader handle) {
        ensureStarted();

        // 259 stands for "still running" and is kept when exitValue throws because the process has
        // not ended. A process that really exits with 259 is therefore reported as still running
        // by getExitCode and hasExited.
        int exitValue = 259; // 259 STILL_ALIVE

        try {
            exitValue = nativeProcess.exitValue();
        } catch (IllegalThreadStateException e) {
            // Process still alive
        }

        return exitValue;
    }

    /**
     * Gets the value that the associated process specified when it terminated.
     *
     * @return The code that the associated process specified when it terminated.
     */
    public int getExitCode() {
        // Throws until the process has ended.
        int exitCode = queryExitCode(processHandle);

        if (exitCode == 259) {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }

        return exitCode;
    }

    private long queryStartTime(FontStreamReader handle) {
        throw new InvalidOperationException();
    }

    /**
     * Gets the time that the associated process was started.
     *
     * @return An object that indicates the time that the associated process was started.
     */
    public Clock getStartTime() {
        ensureStarted();

        // The process must have exited before the start time is read.
        if (hasExited() == false) {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }

        return Clock.fromFileTime(queryStartTime(processHandle));
    }

    /**
     * Gets the native handle of the associated process.
     *
     * @return The handle that the operating system assigned to the associated process when the process was started.
     * The system uses this handle to keep track of process attributes.
     */
    public FontStreamReader getHandle() {
        return this.processHandle;
    }

    /**
     * Gets the number of open handles associated with the process.
     *
     * @return The number of the operating system handles that the process has open.
     */
    public int getHandleCount() {
        return 0;
    }

    /**
     * Gets a value indicating whether the associated process has been terminated.
     *
     * @return True if the operating system process referenced by this component
     * has terminated.
     */
    public boolean hasExited() {
        ensureStarted();

        try {
            return 259 != queryExitCode(processHandle);
        } catch (IllegalThreadStateException exception) {
            return false;
        }
    }

    /**
     * Gets the unique identifier for the associated process.
     *
     * @return The system-generated unique identifier of the process that is referenced by this
     * instance.
     */
    public int getId() {
        // Only the private constructor assigns an id. A component launched through start or
        // startWith keeps 0 and throws here.
        if (processId == 0)
            throw new InvalidOperationException("Process ID has not been set.");
        return processId;
    }

    /**
     * Gets the name of the computer on which the associated process is running.
     *
     * @return The name of the computer that the associated process is running on.
     */
    public String getMachineName() {
        return Environment.getMachineName();
    }

    /**
     * Gets main module of the process.
     *
     * @return The main module of the associated process.
     */
    public ProcessModule getMainModule() {
        // Element 0 is taken as the main module.
        return getModules().get(0);
    }

    /**
     * Gets the handle of the main window of the process.
     *
     * @return The system-generated window handle of the main window of the associated process.
     */
    public FontStreamReader getMainWindowHandle() {
        return FontStreamReader.Zero;
    }

    /**
     * Gets the caption of the main window of the process.
     *
     * @return The main window title of the process.
     */
    public String getMainWindowTitle() {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean tryGetMainWindow(FontStreamReader handle, Ref2<Integer> windowHandle, Ref2<Integer> parentHandle) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean trySetWindowFlags(FontStreamReader handle, int key, int mask, boolean value) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    /**
     * Gets the process that opened the process.
     *
     * @return Parent process identifier.
     */
    public FontStreamReader getParentId() throws Win32Exception {
        if (hasExited()) {
            throw new InvalidOperationException("The process has exited");
        }

        int mainWindow = 0;
        int parent = 0;

        Ref2<Integer> windowHandle = new Ref2<Integer>(mainWindow);
        Ref2<Integer> parentId = new Ref2<Integer>(parent);

        boolean success = tryGetMainWindow(processHandle, windowHandle, parentId);
        mainWindow = windowHandle.value;
        parent = parentId.value;

        if (!success) {
            throw new Win32Exception();
        }

        return new FontStreamReader(parent);
    }

    /**
     * Sets CPU affinity.
     *
     * @param value Affinity value.
     */
    public void setAffinity(FontStreamReader value) {
        if (hasExited()) {
            throw new InvalidOperationException("The process has exited");
        }

        throw new InvalidOperationException("Use native API");
    }

    /**
     * Gets CPU affinity.
     *
     * @return Affinity value.
     */
    public FontStreamReader getAffinity() {
        if (hasExited()) {
            throw new InvalidOperationException("The process has exited");
        }

        throw new InvalidOperationException("Use native API");
    }

    /**
     * Sets limit.
     *
     * @param value Limit value.
     */
    public void setWorkingSetLimit(FontStreamReader value) {
        if (hasExited()) {
            throw new InvalidOperationException("The process has exited");
        }

        throw new InvalidOperationException("Use native API");
    }

    private ProcessModule[] queryModules(FontStreamReader handle) {
        throw new InvalidOperationException("Native operation.");
    }

    /**
     * Gets the modules that have been loaded by the process.
     *
     * @return A collection that represents the modules that have been loaded by the process.
     */
    public MarkerHandler getModules() {
        // Modules are queried once and cached for the component's lifetime.
        if (modules == null) {
            ProcessModule[] array = queryModules(processHandle);
            modules = new MarkerHandler(array);
        }
        return modules;
    }

    private static long queryProcessData(int id, int key, Ref2<Integer> error) {
        throw new InvalidOperationException("Use native API. E.g. GetProcessData() WinApi.");
    }

    /**
     * Gets the amount of private memory, in bytes, allocated for the associated process.
     *
     * @return The private memory amount.
     */
    @Deprecated
    public int getPrivateMemorySize32() {
        throw new InvalidOperationException("Use native API");
    }

    /**
     * Gets the amount of virtual memory, in bytes, allocated for the associated process.
     *
     * @return The virtual memory amount.
     */
    @Deprecated
    public int getVirtualMemorySize32() {
        throw new InvalidOperationException("Use native API");
    }

    /**
     * Gets the amount of physical memory, in bytes, allocated for the associated process.
     *
     * @return The working set size.
     */
    @Deprecated
    public int getWorkingSet32() {
        throw new InvalidOperationException("Use native API");
    }

    /**
     * Gets the peak working set size, in bytes, for the associated process.
     *
     * @return The peak working set size of the process.
     */
    @Deprecated
    public int getPeakWorkingSet32() {
        throw new InvalidOperationException("Use native API");
    }

    /**
     * Gets the amount of paged memory, in bytes, allocated for the associated process.
     *
     * @return The paged memory amount.
     */
    @Deprecated
    public int getPeakPagedMemorySize() {
        Ref2<Integer> error = new Ref2<Integer>(0);
        int result = (int) queryProcessData(processId, 8, error);
        int errorint = error.value;
        return result;
    }

    /**
     * Gets the amount of paged memory, in bytes, allocated for the associated process.
     *
     * @return The paged memory amount.
     */
    @Deprecated
    public int getPagedMemorySize() {
        Ref2<Integer> error = new Ref2<Integer>(0);
        int result = (int) queryProcessData(processId, 5, error);
        int errorint = error.value;
        return result;
    }

    /**
     * Gets the peak virtual memory size, in bytes, for the associated process.
     *
     * @return The maximum amount of virtual memory, in bytes, allocated for the associated process.
     */
    public long getPeakVirtualMemorySize64() {
        throw new InvalidOperationException("Use Native API.");
    }

    /**
     * Gets the peak working set size, in bytes, for the associated process.
     *
     * @return The maximum amount of physical memory, in bytes, allocated for the associated process.
     */
    public long getPeakWorkingSet64() {
        throw new InvalidOperationException("Use Native API.");
    }

    /**
     * Gets the amount of private memory, in bytes, allocated for the associated process.
     *
     * @return private memory size.
     */
    public long getPrivateMemorySize64() {
        throw new InvalidOperationException("Use Native API.");
    }

    /**
     * Gets the amount of virtual memory, in bytes, allocated for the associated process.
     *
     * @return amount of virtual memory
     */
    public long getVirtualMemorySize64() {
        throw new InvalidOperationException("Use Native API.");
    }

    /**
     * Gets the amount of paged memory, in bytes, allocated for the associated process.
     *
     * @return The paged memory amount.
     */
    public long getPeakPagedMemorySize64() {
        Ref2<Integer> error = new Ref2<Integer>(0);
        long result = queryProcessData(processId, 8, error);
        int errorint = error.value;
        return result;
    }

    /**
     * Gets the amount of paged memory, in bytes, allocated for the associated process.
     *
     * @return The paged memory amount.
     */
    public long getPagedMemorySize64() {
        Ref2<Integer> error = new Ref2<Integer>(0);
        long result = queryProcessData(processId, 5, error);
        int errorint = error.value;
        return result;
    }

    /**
     * if the User Interface is responding.
     *
     * @return True if the user interface of the associated process is responding to the system; otherwise, false.
     */
    public boolean getResponding() {
        throw new InvalidOperationException();
    }

    /**
     * Whether temporary priority boost is applied to the associated thread when its associated window
     * is the focus of the parent process.
     *
     * @param value "true" to set a priority boost.
     */
    public void setPriorityBoost(boolean value) {
        throw new InvalidOperationException();
    }

    /**
     * Gets the overall priority category for the associated process.
     *
     * @return The priority category for the associated process.
     */
    public ProcessPriorityClass getPriorityClass() {
        throw new InvalidOperationException("Use native API");
    }

    /**
     * Sets the overall priority category for the associated process.
     *
     * @param value The priority category for the associated process.
     */
    public void setPriorityClass(ProcessPriorityClass value) {
        throw new InvalidOperationException("Use native API");
    }

    private void ensureNotExited() {
        if (hasExited()) {
            throw new InvalidOperationException(String.format("Cannot process request because the process (%1$s) has exited.", getId()));
        }
    }

    int queryThreadCount(FontStreamReader handle, Ref2<Integer> errorCode) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean tryGetProcessInfo(FontStreamReader handle, int level, Ref2<Integer> buffer) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    /**
     * Gets the total processor time for this process from the process data.
     *
     * @return The total processor time for this process.
     */
    @Deprecated
    public int getTotalProcessorTimeDeprecated() {
        Ref2<Integer> errorCode = new Ref2<Integer>(0);
        int result = (int) queryProcessData(processId, 6, errorCode);
        int errorint = errorCode.value;
        return result;
    }

    public int getSessionId() {
        throw new NotImplementedException();
    }

    /**
     * Gets the total processor time for this process; requires a native API.
     *
     * @return The total processor time for this process.
     */
    public TimeSpan getTotalProcessorTime() {
        throw new InvalidOperationException("Platform depended operation. Use native API, e.g. WINAPI long Times(IntPtr handle, int type).");
    }

    /**
     * Gets the name of the process.
     *
     * @return The name that the system uses to identify the process to the user.
     */
    public String getProcessName() {
        // The name is cached after the first successful call, so later changes to the start info
        // file name are not picked up.
        if (processName == null) {
            ensureStarted();
            processName = getStartInfo().getFileName();
            if (processName == null) {
                throw new InvalidOperationException("Process has exited, so the requested information is not available.");
            }

            // The suffix check is case-sensitive and removes exactly four characters.
            // C:\tools\run.exe becomes run, while app.EXE keeps its extension.
            if (processName.endsWith(".exe") ||
                    processName.endsWith(".bat") ||
                    processName.endsWith(".com")) {
                processName = processName.substring(0, processName.length() - 4);
            }

            // Either separator counts, so Windows and Unix style paths both reduce to their last
            // segment.
            int lastSeparatorIndex = Math.max(processName.lastIndexOf('\\'), processName.lastIndexOf('/'));
            if (lastSeparatorIndex != -1) {
                processName = processName.substring(lastSeparatorIndex + 1);
            }
        }
        return processName;
    }

    /**
     * Gets the virtual start address of process.
     *
     * @return Start address.
     */
    public FontStreamReader getStartAddress() {
        return new FontStreamReader(0L);
    }

    /**
     * Sets the virtual start address of process.
     */
    public void setStartAddress(FontStreamReader value) {
    }

    public boolean isWow64Process() {
        return false;
    }

    private StreamReader standardErrorReader = null;

    /**
     * Gets stream used to read error output of the process.
     *
     * @return A StreamReader that can be used to read the standard error stream
     * of the application.
     */
    public StreamReader getStandardError() {
        // Null until a successful start; the redirect settings do not affect it.
        if (standardErrorReader == null) {
            throw new InvalidOperationException("Standard error has not been redirected");
        }
        // Once asynchronous error reading is recorded, the synchronous reader is refused.
        if ((streamModeCode & StreamMode.AsyncError.getCode()) != 0)
        {
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        }
        streamModeCode = streamModeCode | StreamMode.SyncError.getCode();
        return standardErrorReader;
    }

    private StreamWriter standardInputWriter = null;

    /**
     * Gets the stream used to write input of the process.
     *
     * @return A StreamWriter that can be used to write the standard input stream
     * of the application.
     */
    public StreamWriter getStandardInput() {
        // Null until a successful start sets all three streams together.
        if (standardInputWriter == null) {
            throw new InvalidOperationException("Standard input has not been redirected");
        }
        return standardInputWriter;
    }

    private StreamReader standardOutputReader = null;

    /**
     * Gets stream used to read standard output of the process.
     *
     * @return A StreamReader that can be used to read the standard output stream
     * of the application.
     */
    public StreamReader getStandardOutput() {
        if (standardOutputReader == null) {
            throw new InvalidOperationException("Standard output has not been redirected");
        }
        // Once asynchronous output reading is recorded, the synchronous reader is refused.
        if ((streamModeCode & StreamMode.AsyncOutput.getCode()) != 0)
        {
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        }
        streamModeCode = streamModeCode | StreamMode.SyncOutput.getCode();
        return standardOutputReader;
    }

    private ByteOrderBits startInfo = null;

    /**
     * Gets or sets the properties to pass into the process.
     *
     * @return The start info that represents the data
     * with which to start the process. These arguments include the name of the
     * executable file or document used to start the process.
     */
    public ByteOrderBits getStartInfo() {
        // Created lazily, so getStartInfo never returns null.
        if (startInfo == null) {
            startInfo = new ByteOrderBits();
        }
        return startInfo;
    }

    /**
     * Sets the properties to pass into the process.
     *
     * @param value The start info that represents the data
     * with which to start the process. These arguments include the name of the
     * executable file or document used to start the process.
     * @throws ArgumentNullException The value associated with the property
     *                               is null.
     */
    public void setStartInfo(ByteOrderBits value) {
        // Null is rejected, which keeps the start info non-null.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        startInfo = value;
    }

    private static native long g(FontStreamReader handle);

    public Clock getExitTime() {
        throw new InvalidOperationException("Use native API");
    }

    public StyleProvider getSynchronizingObject() {
        return syncObject;
    }

    public void setSynchronizingObject(StyleProvider value) {
        syncObject = value;
    }

    public getNamespace getThreads() {
        Ref2<Integer> buffer = new Ref2<Integer>(0);
        int threadCount = queryThreadsNative(processId, 0, buffer);
        Handler[] array = new Handler[threadCount];
        return new getNamespace(array);
    }

    private int queryThreadsNative(int handle, int property, Ref2<Integer> value) {
        throw new InvalidOperationException("Native operation");
    }

    public TimeSpan getUserProcessorTime() {
        return new TimeSpan(queryProcessLong(processHandle, 2));
    }

    private long queryProcessLong(FontStreamReader processHandle2, int property) {
        throw new InvalidOperationException("Native operation");
    }

    public TimeSpan getPrivilegedProcessorTime() {
        return new TimeSpan(queryProcessLong(processHandle, 0));
    }

    /// <summary>
    /// Gets the amount of the paged system memory, in bytes, allocated for the associated process that cannot be
    /// written to the virtual memory paging file.
    /// </summary>
    /// <value>
    /// The paged system memory amount.
    /// </value>
    @Deprecated
    public int getPagedSystemMemorySize() {
        Ref2<Integer> buffer = new Ref2<Integer>(0);
        int result = (int) queryProcessData(processId, 7, buffer);
        int bufferValue = buffer.value;
        return result;
    }

    /// <summary>
    /// Gets the amount of the nonpaged system memory, in bytes, allocated for the associated process that
    /// cannot be written to the virtual memory paging file.
    /// </summary>
    /// <value>
    /// The nonpaged system memory amount.
    /// </value>
    @Deprecated
    public int getNonpagedSystemMemorySize() {
        Ref2<Integer> buffer = new Ref2<Integer>(0);
        int result2 = (int) queryProcessData(processId, 4, buffer);
        int bufferValue = buffer.value;
        return result2;
    }

    /**
     * Gets the amount of the nonpaged system memory, in bytes, allocated for the associated process that
     * cannot be written to the virtual memory paging file.
     *
     * @return The nonpaged system memory amount.
     */
    public long getNonpagedSystemMemorySize64() {
        Ref2<Integer> buffer = new Ref2<Integer>(0);
        long result2 = queryProcessData(processId, 6, buffer);
        int bufferValue = buffer.value;
        return result2;
    }

    /**
     * Gets the amount of the paged system memory, in bytes, allocated for the associated process that cannot be
     * written to the virtual memory paging file.
     *
     * @return The paged system memory amount.
     */
    public long getPagedSystemMemorySize64() {
        Ref2<Integer> buffer = new Ref2<Integer>(0);
        long result2 = queryProcessData(processId, 7, buffer);
        int bufferValue = buffer.value;
        return result2;
    }

    /**
     * Gets the maximum amount of memory in the virtual memory paging file, in bytes, used by the associated process.
     *
     * @return The peak paged memory amount.
     */
    public long getPeakPagedMemory64() {
        Ref2<Integer> buffer = new Ref2<Integer>(0);
        long result2 = queryProcessData(processId, 4, buffer);
        int bufferValue = buffer.value;
        return result2;
    }

    // Dispose pattern
    public void close3() {
        // Same as dispose.
        dispose();
    }

    @Override
    public void dispose() {
        // Runs once; later calls and the finalizer do nothing. It only closes the three pipes and
        // never destroys the process. Close failures are printed and swallowed.
        if (nativeProcess != null && !disposed) {
            disposed = true;
            try {
                if (nativeProcess.getErrorStream() != null)
                    nativeProcess.getErrorStream().close();
                if (nativeProcess.getInputStream() != null)
                    nativeProcess.getInputStream().close();
                if (nativeProcess.getOutputStream() != null)
                    nativeProcess.getOutputStream().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the pipes when the component is finalized without an explicit dispose.
        dispose();
        super.finalize();
    }

    /**
     * Write-only Stream over the child's standard input. Length and position are reported as 0
     * because the pipe cannot seek.
     */
    private static class OutputStreamAdapter extends Stream {
        private OutputStream output;

        private OutputStreamAdapter(OutputStream nativeInput) {
            this.output = nativeInput;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            try {
                this.output.flush();
            } catch (IOException e) {
                // The pipe's IOException is rethrown as the library's IOException, keeping the
                // original as the cause.
                throw new com.belvovio.parser.internal.core.api.impl.internal.Exceptions.IO.IOException("", e);
            }
        }

        @Override
        public int read(@In @Out byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int count) {
            try {
                output.write(buffer, offset, count);
            } catch (IOException e) {
                throw new com.belvovio.parser.internal.core.api.impl.internal.Exceptions.IO.IOException("", e);
            }
        }

    }

    /**
     * Read-only Stream over one of the child's output pipes.
     */
    private static class InputStreamAdapter extends Stream {
        private InputStream input;

        private InputStreamAdapter(InputStream nativeInput) {
            this.input = nativeInput;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            // flush is unsupported on the read side instead of doing nothing.
            throw new NotSupportedException();
        }

        @Override
        public int read(@In @Out byte[] buffer, int offset, int count) {
            try {
                // Returns -1 at end of stream, per the InputStream contract, and may return fewer
                // bytes than requested.
                return input.read(buffer, offset, count);
            } catch (IOException e) {
                // Wrapped as an unchecked exception, unlike the output adapter, which uses the
                // library IOException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }
    }

    private static void onWaitCompleted(Object state, boolean timedOut) {
        ProcessComponent completedProcess = (ProcessComponent) state;
        // Cleared before raising the event so a handler can register a new wait.
        completedProcess.exitWaitRegistered = false;
        {
            completedProcess.onExited();
        }
    }

    /**
     * Raises the Exited event.
     */
    protected void onExited() {
        // Without a handler, nothing is raised.
        if (exitedHandler == null)
            return;

        if (syncObject == null) {
            try {
                // Exceptions from a directly invoked handler are swallowed so they do not escape
                // into the wait callback.
                exitedHandler.invoke(this, EventArgs.Empty);
            } catch (Exception exception) {
                // Guard against random exceptions
            }
        } else {
            Object[] args = new Object[2];
            args[0] = this;
            args[1] = EventArgs.Empty;
            // With a synchronizing object, the handler is handed over with the sender and empty
            // event args, and exceptions on this path are not caught here.
            syncObject.invoke(exitedHandler, args);
        }
    }

    Process nativeProcess = null;
    private boolean disposed = false;
    private MarkerHandler modules;

    private static boolean isSupportedPlatform() {
        int platformID = (Environment.getOsVersion()).getPlatform();

        if (platformID != 0 &&
                platformID != 1 &&
                platformID != 2 &&
                platformID != 3) {
            return false;
        }

        return true;
    }

    /**
     * Prepares access to the terminal services process information
     * in the current process.
     */
    public static void prepareNativeAccess() {
        throw new InvalidOperationException();
    }

    /**
     * Indicates whether native access was successfully prepared in the
     * current process.
     *
     * @return true if it is successful; otherwise, false.
     */
    public boolean isAttached() {
        throw new InvalidOperationException();
    }

    private static FontStreamReader handleForId(int processId) {
        throw new InvalidOperationException("Use native API.");
    }

    private static int getCurrentProcessId() {
        throw new InvalidOperationException("Use native API.");
    }

    /**
     * Returns a new ProcessComponent and associates it with the currently
     * active process.
     *
     * @return A new ProcessComponent associated with the process resource
     * that is running the calling application.
     */
    public static ProcessComponent getCurrentProcess() {
        int processId = getCurrentProcessId();
        FontStreamReader handle = handleForId(processId);
        // A zero handle means the lookup failed. This method reports it as SystemException, while
        // getProcessById uses IllegalArgumentException.
        if (FontStreamReader.Zero.equals(handle)) {
            throw new SystemException("Can't find current process");
        }
        return new ProcessComponent(handle, processId);
    }

    /**
     * Returns a new ProcessComponent, given the identifier of a process
     * on the local computer.
     *
     * @param processId The system-unique identifier of a process resource.
     * @return A ProcessComponent that is associated with
     * the local process resource identified by the processId parameter.
     * @throws IllegalArgumentException No process handle was found for the processId parameter.
     */
    public static ProcessComponent getProcessById(int processId)
    {
        FontStreamReader handle = handleForId(processId);

        if (handle.equals(FontStreamReader.Zero)) {
            throw new IllegalArgumentException("Can't find process with ID " + processId);
        }
        return new ProcessComponent(handle, processId);
    }

    /**
     * Returns a new ProcessComponent, given a process identifier and the
     * name of a computer on the network.
     *
     * @param processId   The system-unique identifier of a process resource.
     * @param machineName The computer on the network that the running process
     *                    resource resides on.
     * @return A ProcessComponent that is associated with
     * the process resource identified by the processId parameter.
     * @throws ArgumentNullException   The value of the machineName parameter is null.
     * @throws NotImplementedException The value of the machineName parameter is not the local computer name.
     * @throws IllegalArgumentException No process handle was found for the processId parameter.
     */
    public static ProcessComponent getProcessByIdOnMachine(int processId, String machineName) {
        if (machineName == null)
        {
            throw new ArgumentNullException("machineName");
        }
        // A remote machine is refused with NotImplementedException, whereas getProcessesOnMachine
        // throws InvalidOperationException.
        if (!isLocalMachine(machineName)) {
            throw new NotImplementedException();
        }
        return getProcessById(processId);
    }

    private static int[] getProcessIds() {
        throw new InvalidOperationException();
    }

    /**
     * Creates a new Process component for each process resource on the local
     * computer.
     *
     * @return An array of type Process that represents all the process
     * resources running on the local computer.
     */
    public static ProcessComponent[] getProcesses() {
        int[] processIds = getProcessIds();
        // A null id list gives an empty array, never null.
        if (processIds == null) {
            return new ProcessComponent[0];
        }
        // Preallocate maximum size array
        ObjectList procs = new ObjectList(processIds.length);
        for (int i = 0; i < processIds.length; i++) {
            try {
                // Only SystemException is skipped; any other exception from getProcessById
                // propagates.
                procs.add(getProcessById(processIds[i]));
            } catch (SystemException exception) {
                // Skip processes that cannot be opened
            }
        } // for i
        return (ProcessComponent[]) (ProcessComponent[]) procs.toArray();
    } // getProcesses

    /**
     * Creates an array of new ProcessComponent instances and associates them with
     * all the process resources on the specified computer.
     *
     * @param machineName The computer from which to read the list of running processes.
     * @return An array of type ProcessComponent that represents all the
     * process resources running on the specified computer.
     * @throws ArgumentNullException     The value specified by the machineName parameter is null.
     * @throws InvalidOperationException The machineName parameter is not the local computer.
     */
    public static ProcessComponent[] getProcessesOnMachine(String machineName) {
        if (machineName == null) {
            throw new ArgumentNullException("machineName");
        }
        if (!isLocalMachine(machineName)) {
            throw new InvalidOperationException("There is no support for retrieving process information from a remote machine");
        }
        return getProcesses();
    }

    /**
     * Creates a new ProcessComponent for each process resource on the
     * local computer that has the same process name.
     *
     * @param processName The friendly name of the process.
     * @return An array of type ProcessComponent that represents all the
     * process resources that are running the executable "processName" on the local computer.
     */
    public static ProcessComponent[] getProcessesByName(String processName) {
        int[] processIds = getProcessIds();

        if (processIds == null) {
            return new ProcessComponent[0];
        }

        ObjectList procs = new ObjectList(processIds.length);

        for (int i = 0; i < processIds.length; i++) {
            try {
                ProcessComponent proc = getProcessById(processIds[i]);

                // The comparison ignores case. A null processName argument throws
                // NullPointerException.
                if (processName.compareToIgnoreCase(proc.getProcessName()) == 0) {
                    procs.add(proc);
                }
            } catch (SystemException exception) {
                // Skip processes that cannot be opened
            }
        } //for i

        return (ProcessComponent[]) (ProcessComponent[]) procs.toArray();
    } // getProcessesByName

    /**
     * Creates a new ProcessComponent for each process resource on the
     * specified computer that has the specified process name. Not supported; always throws.
     *
     * @param processName The friendly name of the process.
     * @param machineName The computer from which to read the list of running processes.
     * @return An array of type ProcessComponent that represents all the
     * process resources running the executable specified by processName.
     */
    public static ProcessComponent[] getProcessesByNameOnMachine(String processName, String machineName) {
        throw new InvalidOperationException("Use native API or parse internal utility");
    }

    /**
     * Kills the process immediately.
     */
    public void kill() {

        // A component that never started gives SystemException; one that already exited gives
        // InvalidOperationException.
        if (!hasStarted())
            throw new SystemException("No process to kill.");

        if (hasExited()) {
            throw new InvalidOperationException("The process already finished.");
        }

        // destroy requests termination and returns without waiting. Use waitForExit to wait for
        // the end.
        nativeProcess.destroy();
    }

    /**
     * prepare for debugging
     */
    public static void enterDebugMode() {
        throw new InvalidOperationException("Use native API.");
    }

    /**
     * Ends the debugging.
     */
    public void leaveDebugMode() {
        throw new InvalidOperationException();
    }

    private static boolean startProcess(ByteOrderBits startInfo, ProcessComponent process) {
        if (startInfo == null) {
            throw new ArgumentNullException("startInfo");
        }

        // Both null and empty file names are rejected.
        if (startInfo.getFileName() == null ||
                startInfo.getFileName().length() == 0) {
            throw new InvalidOperationException("File name has not been set");
        }

        // An error or output encoding without the matching redirect is rejected before anything is
        // launched.
        if (startInfo.getStandardErrorEncoding() != null && !startInfo.getRedirectStandardError()) {
            throw new InvalidOperationException("StandardErrorEncoding is only supported when standard error is redirected");
        }

        if (startInfo.getStandardOutputEncoding() != null && !startInfo.getRedirectStandardOutput()) {
            throw new InvalidOperationException("StandardOutputEncoding is only supported when standard output is redirected");
        }

        if (startInfo.getUseShellExecute() && startInfo.getUserName() != null && startInfo.getUserName().isEmpty()) {
        }

        File workingDirectory = null;
        // A working directory that does not exist is ignored. The child then starts in the current
        // directory of this JVM, because null is passed to exec.
        if (startInfo.getWorkingDirectory() != null && startInfo.getWorkingDirectory().length() > 0) {
            if (DirectoryHelper.exists(startInfo.getWorkingDirectory()))
                workingDirectory = new File(startInfo.getWorkingDirectory());
        }

        String filename = startInfo.getFileName();

        // With shell execute, a relative file name is tried against the working directory. Without
        // it, the name is tried against the current directory, and only a match there makes the
        // current directory the default working directory.
        if (startInfo.getUseShellExecute()) {
            if (workingDirectory != null) {
                String potentialPath = TempPathProvider.combine(startInfo.getWorkingDirectory(), startInfo.getFileName());
                if (FileHelper.exists(potentialPath)) {
                    filename = potentialPath;
                }
            }
        } else {
            String potentialPath = TempPathProvider.combine(DirectoryHelper.getCurrentDirectory(), startInfo.getFileName());
            if (FileHelper.exists(potentialPath)) {
                filename = potentialPath;

                // Applies only when no usable working directory was given; an existing explicit
                // one is kept.
                if (workingDirectory == null) {
                    workingDirectory = new File(DirectoryHelper.getCurrentDirectory());
                }
            }
        }

        // The file name and arguments are joined into one string and split again by
        // splitArguments. An unquoted file name with spaces therefore becomes several tokens:
        // C:\My Tools\a.exe with argument -v gives C:\My, Tools\a.exe and -v.
        if (startInfo.getArguments() != null && startInfo.getArguments().trim().length() > 0) {
            filename = filename + " " + startInfo.getArguments();
        }

        String[] environment = null;
        if (startInfo.hasEnvironmentVariables()) {
            StringDictionary2 dict = startInfo.getEnvironmentVariables();

            environment = new String[dict.getCount()];

            int i = 0;

            {
                Iterator iterator1 = dict.getKeys().iterator();
                while (iterator1.hasNext()) {
                    Object key1 = iterator1.next();
                    environment[i++] = key1.toString() + "=" + dict.get(key1.toString()).toString();
                }
            }
        }

        // The readers and writer are attached only after exec succeeds. On IOException no
        // exception is raised and false is returned, leaving nativeProcess unset.
        try {
            process.nativeProcess = Runtime.getRuntime().exec(splitArguments(filename), environment, workingDirectory);

            // The child's getInputStream is its standard output and getOutputStream is its
            // standard input, hence the crossed wrappers. All three are attached on every
            // successful start, whatever the redirect settings.
            process.standardErrorReader = new StreamReader(new InputStreamAdapter(process.nativeProcess.getErrorStream()));
            process.standardOutputReader = new StreamReader(new InputStreamAdapter(process.nativeProcess.getInputStream()));
            process.standardInputWriter = new StreamWriter(new OutputStreamAdapter(process.nativeProcess.getOutputStream()));
        } catch (IOException e) {
            return false;
        }

        return true;

    } // startProcess

    /**
     * Splits a command line at unquoted whitespace; quote characters are kept in the tokens.
     */
    private static String[] splitArguments(String commandLine) {

        // Tokens are tracked as a half-open range from lastSplit to currentCharCount, and a
        // lastSplit of 0 also means "no token open". For example, run "a b" c yields run, "a b"
        // (quotes kept) and c. An empty or all-whitespace command line yields an empty array.
        List<String> commandArgs = new List<String>();

        int lastSplit = 0, currentCharCount = 0;
        boolean inQuotedString = false;

        for (int i = 0; i < commandLine.length(); i++) {
            char c = commandLine.charAt(i);
            switch (c) {
                // Single and double quotes toggle the same flag, so an apostrophe inside double
                // quotes ends the quoted run just as a closing double quote would.
                case '"':
                case '\'':
                    if (!inQuotedString && lastSplit == 0) {
                        lastSplit = i;
                        currentCharCount = i;
                    }

                    currentCharCount++;
                    inQuotedString = !inQuotedString;
                    break;

                case ' ':
                case '\n':
                case '\r':
                case '\f':
                case '\t':

                    if (!inQuotedString) {
                        // Runs of whitespace produce no empty tokens, because the range stays
                        // empty until a non-space character opens it.
                        if (currentCharCount > lastSplit) {
                            commandArgs.add(commandLine.substring(lastSplit, currentCharCount));
                        }
                        lastSplit = 0;
                        currentCharCount = 0;
                        break;
                    } else {
                        currentCharCount++;
                    }

                    break;

                default:
                    if (lastSplit == 0 && currentCharCount == 0) {
                        lastSplit = i;
                        currentCharCount = i;
                    }

                    currentCharCount++;
                    break;
            }
        }

        // Adds the last token, which has no trailing whitespace to close it. With an unterminated
        // quote, everything up to the end stays in that token.
        if (lastSplit >= 0 && currentCharCount > lastSplit) {
            commandArgs.add(commandLine.substring(lastSplit, currentCharCount));
        }

        return (commandArgs.toArray(new String[0]));

    }//splitArguments

    /**
     * Starts the process described by the start info of this component.
     *
     * @return true if the process was started; otherwise, false.
     */
    public boolean start() {
        // Starting again drops the reference to the previous native process without destroying it
        // or closing its pipes.
        if (hasStarted()) {
            clearHandle(processHandle);
            processHandle = new FontStreamReader(-1L);
        }
        return startProcess(getStartInfo(), this);
    }

    /**
     * The handle argument is not used.
     */
    private void clearHandle(FontStreamReader handle) {
        nativeProcess = null;
    }//clearHandle

    /**
     * Starts the process described by the given start info and associates it with a
     * new ProcessComponent.
     *
     * @return The new ProcessComponent, or null if the process could not be started.
     * @throws ArgumentNullException The startInfo parameter is null.
     */
    public static ProcessComponent startWith(ByteOrderBits startInfo) {
        if (startInfo == null)
            throw new ArgumentNullException("startInfo");

        ProcessComponent process = new ProcessComponent();
        // The start info is stored before launching, so getStartInfo and getProcessName see it. A
        // failed launch returns null and the new component is dropped.
        process.setStartInfo(startInfo);

        if (startProcess(startInfo, process)) {
            return (process);
        }

        return null;
    }

    /**
     * Starts a process resource with the given file name and associates the
     * resource with a new ProcessComponent.
     *
     * @return The new ProcessComponent, or null if the process could not be started.
     */
    public static ProcessComponent startWithFileName(String fileName) {
        return startWith(new ByteOrderBits(fileName));
    }

    /**
     * Starts a process resource with the given file name and set of command-line
     * arguments and associates the resource with a new ProcessComponent.
     *
     * @return The new ProcessComponent, or null if the process could not be started.
     */
    public static ProcessComponent startWithArguments(String fileName, String arguments) {
        return startWith(new ByteOrderBits(fileName, arguments));
    }

    /**
     * Starts a process resource with the given file name, user name,
     * password, and domain, and associates the resource with a new
     * ProcessComponent.
     *
     * @return The new ProcessComponent, or null if the process could not be started.
     */
    public static ProcessComponent startWithCredentials(String fileName, String userName, getMeasurer password,
                                                        String domain) {
        // Passes null as the arguments.
        return startWithCredentialsDomain(fileName, null, userName, password, domain);
    }

    /**
     * Starts a process resource with the given file name, set of command-line
     * arguments, user name, password, and domain, and associates the resource with a new
     * ProcessComponent.
     *
     * @return The new ProcessComponent, or null if the process could not be started.
     */
    public static ProcessComponent startWithCredentialsDomain(String fileName, String arguments, String userName,
                                                              getMeasurer password, String domain) {
        ByteOrderBits startInfo = new ByteOrderBits(fileName, arguments);
        startInfo.setUserName(userName);
        startInfo.setPassword(password);
        startInfo.setDomain(domain);
        // Shell execute is off, so the file name is resolved against the current directory instead
        // of the working directory.
        startInfo.setUseShellExecute(false);

        return startWith(startInfo);
    }

    /**
     * Waits without a time-out for the associated process to exit.
     */
    public void waitForExit() {
        waitForExit(-1);
    }

    /**
     * Waits for the associated process to exit, or without a time-out when milliseconds is -1 or Integer.MAX_VALUE.
     * The process is destroyed when the time-out elapses.
     *
     * @return True if the associated process has exited; otherwise, false.
     */
    public boolean waitForExit(int milliseconds) {
        ensureStarted();

        // Integer.MAX_VALUE is treated like -1, an unbounded wait.
        int pid = milliseconds;
        if (pid == Integer.MAX_VALUE) {
            pid = -1;
        }

        if (pid == -1) {
            try {
                // Blocks until the process ends. An interrupt returns false and leaves the process
                // running.
                nativeProcess.waitFor();
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Any other value polls every 10 ms and checks only after the first sleep, so even 0
            // waits about 10 ms. Example: 25 gives checks at about 10, 20 and 30 ms; if the
            // process still runs after the third check, it is destroyed. A negative value other
            // than -1 polls once and then destroys.
            long timeExpiry = System.currentTimeMillis() + milliseconds;
            try {
                while (true) {
                    Thread.sleep(10);

                    try {
                        nativeProcess.exitValue();
                        return true;
                    } catch (IllegalThreadStateException e) {
                        // Still running
                    }

                    if (System.currentTimeMillis() >= timeExpiry) {
                        // Unlike the unbounded wait, a time-out kills the process before returning
                        // false.
                        nativeProcess.destroy();
                        return false;
                    }
                }

            } catch (InterruptedException e) {
                // An interrupt while polling returns false without destroying the process. The
                // thread's interrupt status has been cleared by the exception.
                ProcessLog.log(e.getMessage());
                return false;
            }
        }
    }

    private boolean waitForHandle(FontStreamReader handle, int milliseconds) {
        throw new NotSupportedException("Use native API.");
    }

    /**
     * Wait until the main window handle has been established
     * for the process.
     *
     * @return True if the main window handle was
     * established.
     */
    public boolean waitForInputIdle() {
        return waitForInputIdle(-1);
    }

    /**
     * Wait until the main window handle has been established
     * for the process for the specified number of milliseconds, or with no time-out.
     *
     * @return True if the main window handle was
     * established; otherwise, false.
     */
    public boolean waitForInputIdle(int milliseconds) {
        throw new InvalidOperationException("The internal call is only implemented properly on Windows.");
    }

    private static boolean isLocalMachine(String machineName) {
        // ".", an empty string, or the local machine name in any case all mean the local machine.
        // Null is not handled here, so callers check it first.
        return (machineName.equals(".") || machineName.length() == 0) ||
                (machineName.compareToIgnoreCase(Environment.getMachineName()) == 0);
    }

    @Override
    public String toString() {
        // toString calls getProcessName, so it throws on a component that has not been started.
        return super.toString() + " (" + getProcessName() + ")";
    }

    private class DataReceivedEventArgs extends EventArgs {
        String data;

        public DataReceivedEventArgs(String data) {
            this.data = data;
        }

    }

    private void raiseOutputDataReceived(String data) {
        if (outputDataReceived != null) {
            outputDataReceived.invoke(this, new DataReceivedEventArgs(data));
        }
    }

    public MemoryListener outputDataReceived = null;

    private void raiseErrorDataReceived(String data) {
        if (errorDataReceived != null) {
            errorDataReceived.invoke(this, new DataReceivedEventArgs(data));
        }
    }

    public MemoryListener errorDataReceived = null;

    /**
     * Wait handle built from the process handle; only registerExitWait creates it.
     */
    private static class ProcessWaitHandle extends WaitHandle {
        private FontStreamReader handle;

        private static native FontStreamReader b(FontStreamReader processHandle);

        public ProcessWaitHandle(FontStreamReader processHandle) {

            FontStreamReader duplicateHandle = b(processHandle);

            setHandle(duplicateHandle);
        }

        public void setHandle(FontStreamReader handle) {
            this.handle = handle;
        }

        public FontStreamReader getHandle() {
            return handle;
        }
    } // class ProcessWaitHandle

    /**
     * Mutable holder that lets a callee hand values back through an argument. It is a non-static
     * inner class, so it is created only from a ProcessComponent instance.
     */
    public final class Ref2<T> {
        public T value;

        public Ref2(T value) {
            this.value = value;
        }
    }
}
