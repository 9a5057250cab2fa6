package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.o;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents IMAP client.
 
*/
public final class ImapClient extends EmailClient {
    private final Object syncLock = new Object();

    
    @Deprecated
    o startRestore(IConnection connection, e stream, int options) {
        return startRestoreWithFoldersState(connection, stream, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, int options, c callback) {
        return startRestoreWithCallback(connection, e.fromJava(stream), options, callback);
    }

    @Deprecated
    o startRestoreWithCallback(IConnection connection, e stream, int options, c callback) {
        return startRestoreWithFoldersState(connection, stream, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, int options, c callback, Object state) {
        return startRestoreWithState(connection, e.fromJava(stream), options, callback, state);
    }

    @Deprecated
    o startRestoreWithState(IConnection connection, e stream, int options, c callback, Object state) {
        return startRestoreWithFoldersState(connection, stream, null, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, int options) {
        return this.beginRestore(connection, pst, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, int options, c callback) {
        return this.beginRestore(connection, pst, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, int options, c callback, Object state) {
        return this.beginRestore(connection, pst, null, options, callback, state);
    }

    /**
     Starts asynchronous restore operation.
     
     @param connection
     @param filePath
     @param folders 
     @param options
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(IConnection connection, String filePath, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(connection, filePath, folders, options, null, null);
    }

    /**
     Starts asynchronous restore operation.
     
     @param connection
     @param filePath
     @param folders 
     @param options
     @param callback c delegate.
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(IConnection connection, String filePath, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(connection, filePath, folders, options, callback, null);
    }

    /**
     Starts asynchronous restore operation.
     
     @param connection
     @param filePath
     @param folders 
     @param options
     @param callback c delegate.
     @param state State object.
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(IConnection connection, String filePath, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        if (r.a(filePath)) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.fromFile(filePath, false);

        ImapRestoreSettings settings = ImapRestoreSettings.to_RestoreSettings(options);
        settings.setFolders(folders);

        RestoreTask ayncTask = connection == null
                                       ? new RestoreTask(this, pst, true, settings)
                                       : new RestoreTask(connection, pst, true, settings);

        return ayncTask.start(callback, state);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, ImapFolderInfoCollection folders, int options) {
        return startRestoreWithFolders(connection, e.fromJava(stream), folders, options);
    }

    @Deprecated
    o startRestoreWithFolders(IConnection connection, e stream, ImapFolderInfoCollection folders, int options) {
        return startRestoreWithFoldersState(connection, stream, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startRestoreWithFoldersCallback(connection, e.fromJava(stream), folders, options, callback);
    }

    @Deprecated
    o startRestoreWithFoldersCallback(IConnection connection, e stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startRestoreWithFoldersState(connection, stream, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return startRestoreWithFoldersState(connection, e.fromJava(stream), folders, options, callback, state);
    }

    @Deprecated
    o startRestoreWithFoldersState(IConnection connection, e stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        if (stream == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (!stream.canRead()) {
            throw new K(EncodedStrings.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.openStream(stream, false);

        ImapRestoreSettings settings = ImapRestoreSettings.to_RestoreSettings(options);
        settings.setFolders(folders);

        RestoreTask ayncTask = connection == null
                                       ? new RestoreTask(this, pst, true, settings)
                                       : new RestoreTask(connection, pst, true, settings);

        return ayncTask.start(callback, state);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(connection, pst, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(connection, pst, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        if (pst == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (folders == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        ImapRestoreSettings settings = ImapRestoreSettings.to_RestoreSettings(options);
        settings.setFolders(folders);

        RestoreTask ayncTask = connection == null
                                       ? new RestoreTask(this, pst, false, settings)
                                       : new RestoreTask(connection, pst, false, settings);

        return ayncTask.start(callback, state);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, int options) {
        return this.beginRestore(null, filePath, null, options, null, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, int options, c callback) {
        return this.beginRestore(null, filePath, null, options, callback, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, int options, c callback, Object state) {
        return this.beginRestore(null, filePath, null, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, int options) {
        return startLocalRestore(e.fromJava(stream), options);
    }

    @Deprecated
    o startLocalRestore(e stream, int options) {
        return startRestoreWithFoldersState(null, stream, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, int options, c callback) {
        return startLocalRestoreWithCallback(e.fromJava(stream), options, callback);
    }

    @Deprecated
    o startLocalRestoreWithCallback(e stream, int options, c callback) {
        return startRestoreWithFoldersState(null, stream, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, int options, c callback, Object state) {
        return startLocalRestoreWithState(e.fromJava(stream), options, callback, state);
    }

    @Deprecated
    o startLocalRestoreWithState(e stream, int options, c callback, Object state) {
        return startRestoreWithFoldersState(null, stream, null, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, int options) {
        return this.beginRestore(null, pst, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, int options, c callback) {
        return this.beginRestore(null, pst, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, int options, c callback, Object state) {
        return this.beginRestore(null, pst, null, options, callback, state);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param folders
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(null, filePath, folders, options, null, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param folders
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(null, filePath, folders, options, callback, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param folders
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return this.beginRestore(null, filePath, folders, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, ImapFolderInfoCollection folders, int options) {
        return startLocalRestoreWithFolders(e.fromJava(stream), folders, options);
    }

    @Deprecated
    o startLocalRestoreWithFolders(e stream, ImapFolderInfoCollection folders, int options) {
        return startRestoreWithFoldersState(null, stream, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startLocalRestoreWithFoldersCallback(e.fromJava(stream), folders, options, callback);
    }

    @Deprecated
    o startLocalRestoreWithFoldersCallback(e stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startRestoreWithFoldersState(null, stream, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return startLocalRestoreWithFoldersState(e.fromJava(stream), folders, options, callback, state);
    }

    @Deprecated
    o startLocalRestoreWithFoldersState(e stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return startRestoreWithFoldersState(null, stream, folders, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(null, pst, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(null, pst, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return this.beginRestore(null, pst, folders, options, callback, state);
    }

    
    public final o beginRestore(PersonalStorage pst, ImapRestoreSettingsAsync settings) {
        if (pst == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        ImapRestoreSettingsAsync s = settings;
        if (s == null) {
            s = new ImapRestoreSettingsAsync();
        }
        settings = s;

        RestoreTask ayncTask = settings.getConnection() == null
                                       ? new RestoreTask(this, pst, false, settings)
                                       : new RestoreTask(settings.getConnection(), pst, false, settings);

        return ayncTask.start(settings.getCallback(), settings.getState());
    }

    
    public final void endRestore(o asyncResult) {
        this.endOperation(asyncResult);
    }

    
    public final void restore(PersonalStorage pst, ImapRestoreSettings settings) {
        o ar = this.beginRestore(pst, new ImapRestoreSettingsAsync(settings));

        this.endRestore(ar);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, OutputStream resultStream) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final String uid2 = uid;
        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageById(connection2, uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startSaveMessageById(IConnection connection, String uid, e resultStream) {
        return startSaveMessageByIdState(connection, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final String uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageByIdCallback(connection2, uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startSaveMessageByIdCallback(IConnection connection, String uid, e resultStream, c callback) {
        return startSaveMessageByIdState(connection, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final String uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageByIdState(connection2, uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startSaveMessageByIdState(IConnection connection, String uid, e resultStream, c callback, Object state) {
        if (resultStream == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (r.a(uid)) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultStream, false, uid)
                                    : new SaveTask(connection, resultStream, false, uid);

        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, OutputStream resultStream) {
        o[] ar = new o[1];

        final IConnection connection2 = connection;
        final int uid2 = uid;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageBySequence(connection2, uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startSaveMessageBySequence(IConnection connection, int uid, e resultStream) {
        return startSaveMessageBySequenceState(connection, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final int uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageBySequenceCallback(connection2, uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startSaveMessageBySequenceCallback(IConnection connection, int uid, e resultStream, c callback) {
        return startSaveMessageBySequenceState(connection, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final int uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageBySequenceState(connection2, uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startSaveMessageBySequenceState(IConnection connection, int uid, e resultStream, c callback, Object state) {
        if (resultStream == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (uid < 0) {
            throw new f(EncodedStrings.decode(new byte[]{}));
        }

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultStream, false, uid)
                                    : new SaveTask(connection, resultStream, false, uid);

        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, String resultFilePath) {
        return this.beginSaveMessage(connection, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(connection, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, String resultFilePath, c callback, Object state) {
        if (r.a(resultFilePath)) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (r.a(uid)) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.c.a.e.s.io.c resultFile = com.belvovio.parser.internal.c.a.e.i.n.f.lO(resultFilePath);

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultFile, true, uid)
                                    : new SaveTask(connection, resultFile, true, uid);
        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, String resultFilePath) {
        return this.beginSaveMessage(connection, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(connection, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, String resultFilePath, c callback, Object state) {
        if (r.a(resultFilePath)) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (uid < 0) {
            throw new f(EncodedStrings.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.c.a.e.s.io.c resultFile = com.belvovio.parser.internal.c.a.e.i.n.f.lO(resultFilePath);

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultFile, true, uid)
                                    : new SaveTask(connection, resultFile, true, uid);

        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(String uid, OutputStream resultStream) {
        o[] ar = new o[1];

        final String uid2 = uid;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageById(uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageById(String uid, e resultStream) {
        return startSaveMessageByIdState(null, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(String uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];

        final String uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageByIdCallback(uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageByIdCallback(String uid, e resultStream, c callback) {
        return startSaveMessageByIdState(null, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(String uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];

        final String uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageByIdState(uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageByIdState(String uid, e resultStream, c callback, Object state) {
        return startSaveMessageByIdState(null, uid, resultStream, callback, state);
    }

    
    public final o beginSaveMessage(int uid, OutputStream resultStream) {
        o[] ar = new o[1];
        final int uid2 = uid;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageBySequence(uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageBySequence(int uid, e resultStream) {
        return startSaveMessageBySequenceState(null, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(int uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];

        final int uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageBySequenceCallback(uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageBySequenceCallback(int uid, e resultStream, c callback) {
        return startSaveMessageBySequenceState(null, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(int uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];

        final int uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageBySequenceState(uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageBySequenceState(int uid, e resultStream, c callback, Object state) {
        return startSaveMessageBySequenceState(null, uid, resultStream, callback, state);
    }

    
    public final o beginSaveMessage(String uid, String resultFilePath) {
        return this.beginSaveMessage(null, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(String uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(String uid, String resultFilePath, c callback, Object state) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, state);
    }

    
    public final o beginSaveMessage(int uid, String resultFilePath) {
        return this.beginSaveMessage(null, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(int uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(int uid, String resultFilePath, c callback, Object state) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, state);
    }

    
    public final void endSaveMessage(o asyncResult) {
        this.endOperation(asyncResult);
    }

    
    public final void saveMessage(IConnection connection, int uid, OutputStream resultStream) {
        final IConnection connection2 = connection;
        final int uid2 = uid;
        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    writeMessage(connection2, uid2, resultStream);
                }
            });
    }
}
