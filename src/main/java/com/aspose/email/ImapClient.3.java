package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.o;
import java.io.OutputStream;

/**
 * IMAP email client.
 */
public final class ImapClient extends EmailClient {
    private final Object syncLock = new Object();

    public final void backup(IConnection connection, ImapFolderInfoCollection folders, String fileName, BackupSettings options)
    {
        if (r.a(fileName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        PersonalStorage storage = PersonalStorage.create(fileName, 0);

        if (connection == null)
        {
            new BackupOperation(this, folders, storage, true, options).execute();
        }
        else
        {
            new BackupOperation(connection, folders, storage, true, options).execute();
        }
    }

    public final void backup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final BackupSettings options)
    {
        b.a(new a_2(stream)
         {
             @Override
             public void a(e wrapper)
             {
                 ImapClient.this.writeBackup(connection, folders, wrapper, options);
             }
         });
    }

    void writeBackup(IConnection connection, ImapFolderInfoCollection collection, e wrapper, BackupSettings settings)
    {
        if (collection == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (wrapper == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (!wrapper.canWrite())
        {
            throw new K(StringDecoder.decode(new byte[]{}));
        }

        if (connection == null)
        {
            new BackupOperation(this, collection, PersonalStorage.createStorageStreamWithFlag(wrapper, 0, true), true, settings).execute();
        }
        else
        {
            new BackupOperation(connection, collection, PersonalStorage.createStorageStreamWithFlag(wrapper, 0, true), true, settings).execute();
        }

    }

    public final void backup(ImapFolderInfoCollection folders, String fileName, BackupSettings options)
    {
        this.backup(null, folders, fileName, options);
    }

    public final void backup(final ImapFolderInfoCollection folders, OutputStream stream, final BackupSettings options)
    {
        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    ImapClient.this.writeBackup(folders, wrapper, options);
                }
            });
    }

    void writeBackup(final ImapFolderInfoCollection collection, e wrapper, BackupSettings settings)
    {
        this.writeBackup(null, collection, wrapper, settings);
    }

    public final o beginBackup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options)
    {
        return this.beginBackup(connection, folders, fileName, BackupSettings.to_BackupSettings(options), null, null);
    }

    public final o beginBackup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options, c callback)
    {
        return this.beginBackup(connection, folders, fileName, BackupSettings.to_BackupSettings(options), callback, null);
    }

    public final o beginBackup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options, c callback, Object state)
    {
        if (r.a(fileName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (connection == null)
        {
            PersonalStorage storage = PersonalStorage.create(fileName, 0);
            return new BackupOperation(this, folders, storage, true, BackupSettings.to_BackupSettings(options)).beginExecute(callback, state);
        }
        else
        {
            PersonalStorage storage = PersonalStorage.create(fileName, 0);
            return new BackupOperation(connection, folders, storage, true, BackupSettings.to_BackupSettings(options)).beginExecute(callback, state);
        }
    }

    public final o beginBackup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createConnectedBackupToStream(connection, folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });

        return result[0];
    }

    public final o beginBackup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createConnectedBackupToStreamWithCallback(connection, folders, wrapper, BackupSettings.to_BackupSettings(options), callback);
                }
            });

        return result[0];
    }

    public final o beginBackup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback, final Object state)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createConnectedBackupToStreamWithState(connection, folders, wrapper, BackupSettings.to_BackupSettings(options), callback, state);
                }
            });

        return result[0];
    }

    public final o beginBackup(ImapFolderInfoCollection folders, String fileName, int options)
    {
        return this.beginBackup(folders, fileName, BackupSettings.to_BackupSettings(options), null, null);
    }

    public final o beginBackup(ImapFolderInfoCollection folders, String fileName, int options, c callback)
    {
        return this.beginBackup(folders, fileName, BackupSettings.to_BackupSettings(options), callback, null);
    }

    public final o beginBackup(ImapFolderInfoCollection folders, String fileName, int options, c callback, Object state)
    {
        return this.beginBackup(null, folders, fileName, BackupSettings.to_BackupSettings(options), callback, state);
    }

    public final o beginBackup(final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createBackupToStream(folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });

        return result[0];
    }

    public final o beginBackup(final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createBackupToStreamWithCallback(folders, wrapper, BackupSettings.to_BackupSettings(options), callback);
                }
            });

        return result[0];
    }

    public final o beginBackup(final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback, final Object state)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createBackupToStreamWithState(folders, wrapper, BackupSettings.to_BackupSettings(options), callback, state);
                }
            });

        return result[0];
    }

    public final void backup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options)
    {
        if (r.a(fileName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        PersonalStorage storage = PersonalStorage.create(fileName, 0);

        if (connection == null)
        {
            new BackupOperation(this, folders, storage, true, BackupSettings.to_BackupSettings(options)).execute();
        }
        else
        {
            new BackupOperation(connection, folders, storage, true, BackupSettings.to_BackupSettings(options)).execute();
        }
    }

    public final void backup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    ImapClient.this.writeBackup(connection, folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });
    }

    public final void backup(ImapFolderInfoCollection folders, String fileName, int options)
    {
        this.backup(null, folders, fileName, BackupSettings.to_BackupSettings(options));
    }

    public final void backup(final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    ImapClient.this.writeBackup(folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        i<String> uniqueIds = new i<String>();
        java.util.Iterator<ImapMessageInfo> iterator = messageInfoSet.iterator();
        while (iterator.hasNext())
        {
            ImapMessageInfo info = iterator.next();
            uniqueIds.addItem(info.getUniqueId());
        }

        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, uniqueIds, true).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, uniqueIds, true).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, uidSet, true).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, uidSet, true).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlagsByUids(java.lang.Iterable<String> uidSet, ImapMessageFlags value, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, value, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags value, long modificationSequence)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, value, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags value, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, value, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, sequenceSet, 1).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, sequenceSet, 1).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlagsBySequences(java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags value, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, value, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags value, long modificationSequence)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, value, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags value, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, value, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, startUid, endUid).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, startUid, endUid).beginExecute(callback, state);
        }
    }
    public final o beginChangeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(null, startUid, endUid, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(null, startUid, endUid, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, startUid, endUid, flags, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(connection, startUid, endUid, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(connection, startUid, endUid, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, startSequence, endSequence).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, startSequence, endSequence).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(null, startSequence, endSequence, flags, modificationSequence, null, null);
    }

}
