package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import com.belvovio.parser.internal.c.a.e.s.o;

public final class ImapClient extends EmailClient {
	private final a_2<String, FolderMonitor> monitors = new a_2<>();
	private final a_2<String, FolderNotifier> monitorWatchers = new a_2<>();
	private final Object syncLock = new Object();
	// each monitor and notifier opens its own session with the next handle
	private int nextHandle = Integer.MAX_VALUE >> 1;

	/**
	 * Gets the quota roots of the specified mailbox
	 *
	 * @param mailboxName the mailbox name
	 * @return the quota roots
	 */
	public final ImapQuotaRoot[] getQuotaRoot(String mailboxName) {
		return getQuotaRoot(((IConnection) null), mailboxName);
	}

	/**
	 * Starts the default folder monitoring
	 * 
	 * @param callback: The callback to track monitoring events and notifications
	 * 
	 * @deprecated 
	 */
	@Deprecated 
	public final void startMonitoring(ImapMonitoringEventHandler callback) {
		startMonitoring(zbno.a(new byte[]{}), callback);
	}
	
	/**
	 * Starts to monitor the specified folder
	 * 
	 * @param folderName: Folder name for monitoring
	 * @param callback: The callback for monitoring
	 * 
	 * @deprecated 
	 */
	@Deprecated 
	public final void startMonitoring(String folderName, final ImapMonitoringEventHandler callback) {
		final ImapMonitoringErrorEventHandler errorCallback = new ImapMonitoringErrorEventHandler() {

            @Override
            public void invoke(Object sender, ImapMonitoringErrorEventArgs e) {
                
            }
        };
		
		startMonitoringInternal(folderName, callback, errorCallback, null);
	}
	
	/**
	 * {@link #startMonitoring(ImapMonitoringEventHandler)}
	 * 
	 * @param callback: The callback for monitoring
	 * @param errorCallback: The callback to handle errors on monitoring
	 */
	public final void startMonitoring(ImapMonitoringEventHandler callback, ImapMonitoringErrorEventHandler errorCallback) {
		startMonitoringInternal(zbno.a(new byte[]{}), callback, errorCallback, null);
	}
	
	/**
	 * {@link #startMonitoring(ImapMonitoringEventHandler)}
	 * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle error on monitoring
     * @param folderName: The folder to start monitoring
     */
    public final void startMonitoring(ImapMonitoringEventHandler callback, ImapMonitoringErrorEventHandler errorCallback, String folderName) {
        startMonitoringInternal(folderName, callback, errorCallback, null);
    }
	
	/**
	 * resume the monitoring process
	 * {@link #startMonitoring(ImapMonitoringEventHandler)}
	 * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle error on monitoring
     * @param monitoringState: The state saved from the previous monitoring attempt           
     */ 
    public final void resumeMonitoring(
        ImapMonitoringEventHandler callback, 
        ImapMonitoringErrorEventHandler errorCallback, 
        IImapMonitoringState monitoringState) {
        
        checkNotNull(monitoringState, zbno.a(new byte[]{}));

        startMonitoringInternal(null, callback, errorCallback, monitoringState);
    }
	
	/**
	 * Stops the selected folder monitoring
	 * 
	 * @param folderName: the monitored folder
	 */
	public final void stopMonitoring(String folderName) {
		if (r.a(folderName)) {
			throw new AsposeArgumentException("Parameter '{0}' is not specified", zbno.a(new byte[]{}));
		}
		
		synchronized(syncLock) {
			folderName = r.e(folderName);
            if (monitors.containsKey(folderName) == false) {
            	return;	
            }
            
            FolderMonitor monitor = monitors.get_Item(folderName);
            monitors.removeItemByKey(folderName);
            monitor.stop();
            monitor.getDisposable().dispose();
            
            FolderNotifier watcher = monitorWatchers.get_Item(folderName);
            monitorWatchers.removeItemByKey(folderName);
            watcher.stop();
            watcher.getDisposable().dispose();
		}
	}
	
	/**
	 * Stops all folder monitoring
	 */
	public final void stopMonitoring() {
		synchronized(syncLock) {
			FolderMonitor[] allMonitors = new FolderMonitor[monitors.size()];
			monitors.getValues().copyToTArray(allMonitors, 0);
			monitors.clear();
			
			FolderNotifier[] allWatchers = new FolderNotifier[monitorWatchers.size()];
			monitorWatchers.getValues().copyToTArray(allWatchers, 0);
			monitorWatchers.clear();
			
			for(ManagedResource monitor: allMonitors) {
				monitor.stop();
				monitor.getResource().dispose();
			}
			for(ManagedResource watcher: allWatchers) {
				watcher.stop();
				watcher.getResource().dispose();	
			}
		}
	}
	
	/**
	 * {@link #startMonitoring(ImapMonitoringEventHandler)}
	 * @param folderName: The folder to start monitoring
	 * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle error on monitoring
     * @param monitoringState: The state saved from a previous monitoring attempt, can be null
     */
	private void startMonitoringInternal(String folderName, 
			ImapMonitoringEventHandler callback, 
			ImapMonitoringErrorEventHandler errorCallback, 
			IImapMonitoringState monitoringState) {
		
		folderName = resolveMonitoringFolder(folderName, monitoringState);
	    checkNotNull(callback, zbno.a(new byte[]{}));
        checkNotNull(errorCallback, zbno.a(new byte[]{}));
        
        MonitoringState state = null;
        if (monitoringState != null) {
            if (monitoringState instanceof MonitoringState == false) {
                throw new d(r.a("Wrong parameter: {0}", new Object[]{}), zbno.a(new byte[]{}));
            } else {
            	state = (MonitoringState)monitoringState;
            }
        }
        
		final FolderMonitor monitor;
		final FolderNotifier notifier;
		String normalizedFolderName = r.e(folderName);
		synchronized (syncLock) {
			if (monitors.containsKey(normalizedFolderName)) {
				throw new ImapException("Previous operation is still in progress.");
			}

			// an error stops the folder monitoring before the caller is notified
			ImapMonitoringErrorEventHandler monErrorCallback = new ImapMonitoringErrorEventHandler() {
				
				@Override
				public void invoke(Object sender, ImapMonitoringErrorEventArgs e) {
					stopMonitoring(e.getFolderName());
					errorCallback.invoke(sender, e);
				}
			};

			monitor = new FolderMonitor(
					(ImapSession) getProtocol().createSession(nextHandle++, null),
					folderName,
					callback,
					monErrorCallback,
					state == null ? null : state.getStateData());
			
			notifier = new FolderNotifier(
					(ImapSession) getProtocol().createSession(nextHandle++, null),
					monitor.getHandle());

			monitors.addItem(normalizedFolderName, monitor);
			monitorWatchers.addItem(normalizedFolderName, notifier);
		}

		monitor.start();
		notifier.start();
	}
	
    private static String resolveMonitoringFolder(String folderName, IImapMonitoringState monitoringState) {
        if(folderName != null && monitoringState != null &&  monitoringState.getFolderName() != null && folderName.equals(monitoringState.getFolderName()) == false){
            throw new d(r.a("Wrong parameter: {0}", new Object[]{}));
        }
        
        String result = "";
        if (folderName != null)
            result = folderName;
        else if(monitoringState != null && monitoringState.getFolderName() != null)
            result = monitoringState.getFolderName();
        
        checkNotEmpty(result, zbno.a(new byte[]{}));
        
        return result;
    }
	
	/**
	 * Begins an asynchronous operation to introduce additional information about your email client to the server
	 * 
	 * @return the asynchronous result
	 */
	public final o beginIntroduceClient() {
		return beginIntroduceClient(((IConnection) null), ((ImapIdentificationInfo) null), ((c) null), ((Object) null));
	}

	/**
	 * Begins an asynchronous operation to introduce additional information about your email client to the server
	 * 
	 * @param callback the callback
	 * @return the asynchronous result
	 */
	public final o beginIntroduceClient(c callback) {
		return beginIntroduceClient(((IConnection) null), ((ImapIdentificationInfo) null), callback, ((Object) null));
	}

	public final o beginIntroduceClient(c callback, Object state) {
		return beginIntroduceClient(((IConnection) null), ((ImapIdentificationInfo) null), callback, state);
	}

	public final o beginIntroduceClient(IConnection connection) {
		return beginIntroduceClient(connection, ((ImapIdentificationInfo) null), ((c) null), ((Object) null));
	}

	public final o beginIntroduceClient(IConnection connection, c callback) {
		return beginIntroduceClient(connection, ((ImapIdentificationInfo) null), callback, ((Object) null));
	}

	public final o beginIntroduceClient(IConnection connection, c callback, Object state) {
		return beginIntroduceClient(connection, ((ImapIdentificationInfo) null), callback, state);
	}

	public final o beginIntroduceClient(ImapIdentificationInfo clientIdentificationInfo) {
		return beginIntroduceClient(((IConnection) null), clientIdentificationInfo, ((c) null), ((Object) null));
	}

	/**
	 * Begins an asynchronous operation to introduce additional information about your email client to the server
	 * 
	 * @param clientIdentificationInfo the client identification info
	 * @param callback the callback
	 * @return the asynchronous result
	 */
	public final o beginIntroduceClient(ImapIdentificationInfo clientIdentificationInfo, c callback) {
		return beginIntroduceClient(((IConnection) null), clientIdentificationInfo, callback, ((Object) null));
	}

	public final o beginIntroduceClient(ImapIdentificationInfo clientIdentificationInfo, c callback, Object state) {
		return beginIntroduceClient(((IConnection) null), clientIdentificationInfo, callback, state);
	}

	/**
	 * Begins an asynchronous operation to introduce additional information about your email client to the server
	 * 
	 * @param connection the connection, can be null
	 * @param clientIdentificationInfo the client identification info
	 * @return the asynchronous result
	 */
	public final o beginIntroduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo) {
		return beginIntroduceClient(connection, clientIdentificationInfo, ((c) null), ((Object) null));
	}

	public final o beginIntroduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo, c callback) {
		return beginIntroduceClient(connection, clientIdentificationInfo, callback, ((Object) null));
	}

	public final o beginIntroduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo, c callback, Object state) {
		IntroduceClientOperation operation = ((connection == null) ? 
				new IntroduceClientOperation(this, clientIdentificationInfo) : 
					new IntroduceClientOperation(connection, clientIdentificationInfo));
		return operation.start(callback, state);
	}

	public final ImapIdentificationInfo endIntroduceClient(o asyncResult) {
		return (ImapIdentificationInfo) getResult(asyncResult);
	}

	public final ImapIdentificationInfo introduceClient() {
		return introduceClient(((IConnection) null), ((ImapIdentificationInfo) null));
	}

	public final ImapIdentificationInfo introduceClient(IConnection connection) {
		return introduceClient(connection, ((ImapIdentificationInfo) null));
	}

	public final ImapIdentificationInfo introduceClient(ImapIdentificationInfo clientIdentificationInfo) {
		return introduceClient(((IConnection) null), clientIdentificationInfo);
	}

	public final ImapIdentificationInfo introduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo) {
		return endIntroduceClient(beginIntroduceClient(connection, clientIdentificationInfo, ((c) null), ((Object) null)));
	}

	/**
	 * Lists child mailbox folders in asynchronous mode
	 * 
	 * @param connection the connection, can be null
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: true if we need to try to load all possible information about folders
	 * @param options the list options
	 * @param returnOptions the return options
	 * @return the asynchronous result
	 */
	public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
		return beginListFolders(connection, parentFolder, loadFullInfo, options, returnOptions, ((c) null), ((Object) null));
	}

	public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback) {
		return beginListFolders(connection, parentFolder, loadFullInfo, options, returnOptions, callback, ((Object) null));
	}

	public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback, Object state) {
		ListFoldersOperation operation = ((connection == null) ? 
				new ListFoldersOperation(this, null, parentFolder, loadFullInfo, options, returnOptions) : 
					new ListFoldersOperation(connection, null, parentFolder, loadFullInfo, options, returnOptions));
		return operation.start(callback, state);
	}

	public final o beginListFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
		return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions, ((c) null), ((Object) null));
	}

	public final o beginListFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback) {
		return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions, callback, ((Object) null));
	}

	public final o beginListFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback, Object state) {
		return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions, callback, state);
	}

	public final o beginListFolders(IConnection connection) {
		return beginListFolders(connection, ((String) null), false, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(IConnection connection, c callback) {
		return beginListFolders(connection, ((String) null), false, 0, 0, callback, ((Object) null));
	}

	public final o beginListFolders(IConnection connection, c callback, Object state) {
		return beginListFolders(connection, ((String) null), false, 0, 0, callback, state);
	}

	public final o beginListFolders(IConnection connection, boolean loadFullInfo) {
		return beginListFolders(connection, ((String) null), loadFullInfo, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(IConnection connection, boolean loadFullInfo, c callback) {
		return beginListFolders(connection, ((String) null), loadFullInfo, 0, 0, callback, ((Object) null));
	}

	public final o beginListFolders(IConnection connection, boolean loadFullInfo, c callback, Object state) {
		return beginListFolders(connection, ((String) null), loadFullInfo, 0, 0, callback, state);
	}

	public final o beginListFolders(IConnection connection, String parentFolder) {
		return beginListFolders(connection, parentFolder, false, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(IConnection connection, String parentFolder, c callback) {
		return beginListFolders(connection, parentFolder, false, 0, 0, callback, ((Object) null));
	}

	public final o beginListFolders(IConnection connection, String parentFolder, c callback, Object state) {
		return beginListFolders(connection, parentFolder, false, 0, 0, callback, state);
	}

	public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo) {
		return beginListFolders(connection, parentFolder, loadFullInfo, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, c callback) {
		return beginListFolders(connection, parentFolder, loadFullInfo, 0, 0, callback, ((Object) null));
	}

	/**
	 * 
	 * @param connection the connection, can be null
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: true to load all possible information for the folder 
	 * @param callback the callback
	 * @param state the state
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, c callback, Object state) {
		return beginListFolders(connection, parentFolder, loadFullInfo, 0, 0, callback, state);
	}

	/**
	 * Lists child mailbox folders in asynchronous mode
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListFolders() {
		return beginListFolders(((IConnection) null), ((String) null), false, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(c callback) {
		return beginListFolders(((IConnection) null), ((String) null), false, 0, 0, callback, ((Object) null));
	}

	public final o beginListFolders(c callback, Object state) {
		return beginListFolders(((IConnection) null), ((String) null), false, 0, 0, callback, state);
	}

	public final o beginListFolders(boolean loadFullInfo) {
		return beginListFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(boolean loadFullInfo, c callback) {
		return beginListFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0, callback, ((Object) null));
	}

	public final o beginListFolders(boolean loadFullInfo, c callback, Object state) {
		return beginListFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0, callback, state);
	}

	/**
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * @return the asynchronous result
	 */
	public final o beginListFolders(String parentFolder) {
		return beginListFolders(((IConnection) null), parentFolder, false, 0, 0, ((c) null), ((Object) null));
	}

	/**
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param callback the callback
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListFolders(String parentFolder, c callback) {
		return beginListFolders(((IConnection) null), parentFolder, false, 0, 0, callback, ((Object) null));
	}

	public final o beginListFolders(String parentFolder, c callback, Object state) {
		return beginListFolders(((IConnection) null), parentFolder, false, 0, 0, callback, state);
	}

	/**
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: Load all possible information for the folder 
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListFolders(String parentFolder, boolean loadFullInfo) {
		return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0, ((c) null), ((Object) null));
	}

	public final o beginListFolders(String parentFolder, boolean loadFullInfo, c callback) {
		return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0, callback, ((Object) null));
	}

	/**
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: True to load all possible information for the folder 
	 * @param callback the callback
	 * @param state the state
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListFolders(String parentFolder, boolean loadFullInfo, c callback, Object state) {
		return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0, callback, state);
	}

	/**
	 * Lists the folder entries received from the server
	 * 
	 * @param asyncResult the asynchronous result
	 * @return the collection
	 */
	public final ImapFolderInfoCollection endListFolders(o asyncResult) {
		return (ImapFolderInfoCollection) getResult(asyncResult);
	}

	/**
	 * Lists child mailbox folders
	 *
	 * @param connection the connection, can be null
	 * @return the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(IConnection connection) {
		return listFolders(connection, ((String) null), false, 0, 0);
	}

	/**
	 * @param connection the connection, can be null
	 * @param parentFolder: Path of the parent folder, can be null
	 * @return result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(IConnection connection, String parentFolder) {
		return listFolders(connection, parentFolder, false, 0, 0);
	}

	/**
	 * @param connection the connection, can be null
	 * @param loadFullInfo: Load all possible information for each folder        
	 * @return result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(IConnection connection, boolean loadFullInfo) {
		return listFolders(connection, ((String) null), loadFullInfo, 0, 0);
	}

	/**
	 * Lists child mailbox folders
	 * 
	 * @return the result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders() {
		return listFolders(((IConnection) null), ((String) null), false, 0, 0);
	}

	/**
	 * Lists child mailbox folders
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * 
	 * @return the result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(String parentFolder) {
		return listFolders(((IConnection) null), parentFolder, false, 0, 0);
	}

	/**
	 * Lists child mailbox folders
	 * 
	 * @param loadFullInfo: Load all possible information for each folder
	 * 
	 * @return result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(boolean loadFullInfo) {
		return listFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0);
	}

	/**
	 * Lists child mailbox folders
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: Load all possible information for each folder
	 *        
	 * @return result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(String parentFolder, boolean loadFullInfo) {
		return listFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0);
	}

	/**
	 * Lists child mailbox folders
	 * 
	 * @param connection the connection, can be null
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: Load all possible information for each folder
	 * 
	 * @return result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(IConnection connection, String parentFolder, boolean loadFullInfo) {
		return listFolders(connection, parentFolder, loadFullInfo, 0, 0);
	}

	/**
	 * Lists child mailbox folders
	 * 
	 * @param parentFolder: Path of the parent folder, can be null
	 * @param loadFullInfo: Load all possible information for each folder
	 * @param options the list options
	 * @param returnOptions the return options
	 * 
	 * @return result: Returns the collection of child folders
	 */
	public final ImapFolderInfoCollection listFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
		return listFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions);
	}

	public final ImapFolderInfoCollection listFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
		return endListFolders(beginListFolders(connection, parentFolder, loadFullInfo, options, returnOptions, ((c) null), ((Object) null)));
	}

	public final o beginListMessage(int sequenceNumber) {
		return beginListMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null), ((c) null), ((Object) null));
	}

	/**
	 * Begins an asynchronous operation to list info for an email message
	 * 
	 * @param sequenceNumber the message sequence number
	 * @param callback the callback
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListMessage(int sequenceNumber, c callback) {
		return beginListMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null), callback, ((Object) null));
	}

	public final o beginListMessage(int sequenceNumber, c callback, Object state) {
		return beginListMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null), callback, state);
	}

	public final o beginListMessage(IConnection connection, int sequenceNumber) {
		return beginListMessage(connection, sequenceNumber, ((Iterable<String>) null), ((c) null), ((Object) null));
	}

	public final o beginListMessage(IConnection connection, int sequenceNumber, c callback) {
		return beginListMessage(connection, sequenceNumber, ((Iterable<String>) null), callback, ((Object) null));
	}

	public final o beginListMessage(IConnection connection, int sequenceNumber, c callback, Object state) {
		return beginListMessage(connection, sequenceNumber, ((Iterable<String>) null), callback, state);
	}

	/**
	 * Listing an email message 
	 * 
	 * @param sequenceNumber: the message sequence number
	 * @param messageExtraFields: The collection of extra fields to fetch
	 * 
	 * @return the asynchronous result
	 */
	public final o beginListMessage(int sequenceNumber, Iterable<String> messageExtraFields) {
		return beginListMessage(((IConnection) null), sequenceNumber, messageExtraFields, ((c) null), ((Object) null));
	}

	public final o beginListMessage(int sequenceNumber, Iterable<String> messageExtraFields, c callback) {
		return beginListMessage(((IConnection) null), sequenceNumber, messageExtraFields, callback, ((Object) null));
	}

	public final o beginListMessage(int sequenceNumber, Iterable<String> messageExtraFields, c callback, Object state) {
		return beginListMessage(((IConnection) null), sequenceNumber, messageExtraFields, callback, state);
	}

	public final o beginListMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields) {
		return beginListMessage(connection, sequenceNumber, messageExtraFields, ((c) null), ((Object) null));
	}

	public final o beginListMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields, c callback) {
		return beginListMessage(connection, sequenceNumber, messageExtraFields, callback, ((Object) null));
	}

	public final o beginListMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields, c callback, Object state) {
		if (sequenceNumber < 0) {
			throw new f(zbno.a(new byte[]{}));
		}

		ListMessageOperation operation = ((connection == null) ? 
				new ListMessageOperation(this, sequenceNumber, 0L, messageExtraFields, true) : 
					new ListMessageOperation(connection, sequenceNumber, 0L, messageExtraFields, true));
		return operation.start(callback, state);
	}

	public final o beginListMessage(String uniqueId) {
		return beginListMessage(((IConnection) null), uniqueId, ((Iterable<String>) null), ((c) null), ((Object) null));
	}

	public final o beginListMessage(String uniqueId, c callback) {
		return beginListMessage(((IConnection) null), uniqueId, ((Iterable<String>) null), callback, ((Object) null));
	}

	public final o beginListMessage(String uniqueId, c callback, Object state) {
		return beginListMessage(((IConnection) null), uniqueId, ((Iterable<String>) null), callback, state);
	}

	public final o beginListMessage(IConnection connection, String uniqueId) {
		return beginListMessage(connection, uniqueId, ((Iterable<String>) null), ((c) null), ((Object) null));
	}

	public final o beginListMessage(IConnection connection, String uniqueId, c callback) {
		return beginListMessage(connection, uniqueId, ((Iterable<String>) null), callback, ((Object) null));
	}

	public final o beginListMessage(IConnection connection, String uniqueId, c callback, Object state) {
		return beginListMessage(connection, uniqueId, ((Iterable<String>) null), callback, state);
	}

	public final o beginListMessage(String uniqueId, Iterable<String> messageExtraFields) {
		return beginListMessage(((IConnection) null), uniqueId, messageExtraFields, ((c) null), ((Object) null));
	}

	public final o beginListMessage(String uniqueId, Iterable<String> messageExtraFields, c callback) {
		return beginListMessage(((IConnection) null), uniqueId, messageExtraFields, callback, ((Object) null));
	}

	public final o beginListMessage(String uniqueId, Iterable<String> messageExtraFields, c callback, Object state) {
		return beginListMessage(((IConnection) null), uniqueId, messageExtraFields, callback, state);
	}

	public final o beginListMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields) {
		return beginListMessage(connection, uniqueId, messageExtraFields, ((c) null), ((Object) null));
	}

	public final o beginListMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields, c callback) {
		return beginListMessage(connection, uniqueId, messageExtraFields, callback, ((Object) null));
	}

	public final o beginListMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields, c callback, Object state) {
		if (r.a(uniqueId)) {
			throw new AsposeArgumentException(zbno.a(new byte[]{}));
		}

		ListMessageOperation operation = ((connection == null) ? 
				new ListMessageOperation(this, uniqueId, 0L, messageExtraFields, true) : 
					new ListMessageOperation(connection, uniqueId, 0L, messageExtraFields, true));
		return operation.start(callback, state);
	}

	/**
	 * Ends the asynchronous message listing
	 * 
	 * @param asyncResult the asynchronous result
	 * 
	 * @return the first listed message, or null if nothing was listed
	 */
	public final ImapMessageInfo endListMessage(o asyncResult) {
		ImapMessageInfoCollection messages = (ImapMessageInfoCollection) getResult(asyncResult);
		return messages == null || messages.size() == 0 ? null : messages.get_Item(0);
	}

	/**
	 * 
	 * @param connection the connection, can be null
	 * @param sequenceNumber: the message sequence number
	 * @param messageExtraFields: The collection of extra fields to fetch
	 * 
	 * @return the message info
	 */
	public final ImapMessageInfo listMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields) {
		return endListMessage(beginListMessage(connection, sequenceNumber, messageExtraFields, ((c) null), ((Object) null)));
	}

	public final ImapMessageInfo listMessage(IConnection connection, int sequenceNumber) {
		return listMessage(connection, sequenceNumber, ((Iterable<String>) null));
	}

	public final ImapMessageInfo listMessage(int sequenceNumber, Iterable<String> messageExtraFields) {
		return listMessage(((IConnection) null), sequenceNumber, messageExtraFields);
	}

	public final ImapMessageInfo listMessage(int sequenceNumber) {
		return listMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null));
	}
}
