/*
 * Runs a polling loop that sends mail files from the context's source directory in batches and
 * then deletes them. Each pass lists the directory and loads up to batchSize files as MailMessage
 * objects, keyed back to their paths. It sends them through one BatchSendTask and adds any result
 * to the shared totalResult. It then deletes the files the result covers. Deletions that throw are
 * queued in failedQueue and retried on later passes, and the loop sleeps when the directory is
 * missing or empty. The context's running flag is true only while processQueue is inside its loop.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.conversion.ObjectConverter;
import com.belvovio.parser.internal.mapi.internal.filesystem.DirectoryUtil;
import com.belvovio.parser.internal.mapi.internal.filesystem.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.FileStream;

class MailBatchSender extends BatchTaskBase
{
    /**
     * Upper bound on how many files one pass loads and sends.
     */
    private int batchSize = 50;
    /**
     * Pause in milliseconds, here 2 * 1000 = 2000, before polling again when there is nothing to
     * send.
     */
    private int sleepIntervalMs = 2 * 1000;

    /**
     * Accumulates the results of every pass; the instance is final, so each append changes the
     * same object that processQueue reports.
     */
    private final SendMessagesResult totalResult = new SendMessagesResult();

    public MailBatchSender(TaskContext context)
    {
        super(StringDecoder.decode(new byte[] {}), context);
    }

    @Override
    void processQueue()
    {
        // The accumulator is handed over before any pass runs; later passes append to this same
        // instance.
        reportResult(this.totalResult);

        try
        {
            this.getContext().setRunning(true);

            // files that could not be deleted yet; retried on every pass
            List<String> failedQueue = new List<>();

            // Checked once per pass, so a cancel takes effect only after the current batch
            // finishes or the sleep ends.
            while (!isCanceled() && !isCompleted())
            {
                if (DirectoryUtil.exists(getContext().getSourceDirectory()))
                {
                    List<String> files = new List<>(Array.toGenericList(DirectoryUtil.getFiles(getContext().getSourceDirectory())));
                    // Caps the batch: with 120 files listed it takes 50, with 30 it takes all 30.
                    int batchFileCount = MathHelper.min(files.size(), batchSize);

                    if (batchFileCount > 0)
                    {
                        String[] batch = new String[batchFileCount];
                        // Takes the first batchFileCount paths in listing order; paths still in
                        // failedQueue count toward this number even though they are not loaded.
                        files.copyTo(0, batch, 0, batchFileCount);

                        // Maps each loaded message to its file path so the send result can be
                        // traced back to the files to delete.
                        Dictionary<MailMessage, String> messages = new Dictionary<>();
                        for (String path : batch)
                        {
                            // A path waiting for a retried deletion is not loaded, so its message
                            // is not sent again.
                            if (!failedQueue.containsItem(path))
                            {
                                try
                                {
                                    FileStream fs = FileUtil.openRead(path);
                                    try
                                    {
                                        // The stream is disposed in finally whether or not loading
                                        // succeeds; a RuntimeException from opening or loading is
                                        // swallowed, leaving that file out of messages.
                                        messages.addItem(MailMessage.load(fs), path);
                                    }
                                    finally
                                    {
                                        if (fs != null)
                                        {
                                            fs.dispose();
                                        }
                                    }
                                }
                                catch (RuntimeException onError)
                                {
                                }
                            }
                        }

                        SendMessagesResult sendResult = null;
                        try
                        {
                            BatchSendTask task = new BatchSendTask(this, messages.getKeys(), null);
                            task.execute();
                            // Only a non-null converted output is added to totalResult.
                            sendResult = ObjectConverter.convert(task.getOutput(), SendMessagesResult.class);
                            if (sendResult != null)
                            {
                                this.totalResult.append(sendResult);
                            }
                        }
                        catch (AsposeException e)
                        {
                            // When the send throws the library exception, the result comes from
                            // its error details and is not added to totalResult.
                            sendResult = ObjectConverter.convert(e.getErrorDetails(), SendMessagesResult.class);
                        }

                        // With no result at all, every path in the batch is deleted, including
                        // files that failed to load or were skipped.
                        if (sendResult == null)
                        {
                            for (String path : batch)
                            {
                                try
                                {
                                    if (FileUtil.exists(path))
                                    {
                                        FileUtil.delete(path);
                                    }
                                }
                                catch (RuntimeException onError)
                                {
                                    failedQueue.addItem(path);
                                }
                            }
                        }
                        else
                        {
                            // Files are deleted after both successful and failed sends, so neither
                            // kind is sent again on the next pass.
                            for (MailMessage message : sendResult.getSucceeded())
                            {
                                // The message object from the result is the key used to find its
                                // source path in messages.
                                String path = messages.get_Item(message);
                                try
                                {
                                    if (FileUtil.exists(path))
                                    {
                                        FileUtil.delete(path);
                                    }
                                }
                                catch (RuntimeException onError)
                                {
                                    failedQueue.addItem(path);
                                }
                            }
                            for (KeyValuePair<MailMessage, ?> error : sendResult.getFailed())
                            {
                                String path = messages.get_Item(error.getKey());
                                try
                                {
                                    if (FileUtil.exists(path))
                                    {
                                        FileUtil.delete(path);
                                    }
                                }
                                catch (RuntimeException onError)
                                {
                                    failedQueue.addItem(path);
                                }
                            }
                        }

                        // Cleared paths are collected in a separate list so that failedQueue is
                        // not changed while it is being iterated.
                        List<String> removeQueue = new List<>();
                        for (String path : failedQueue)
                        {
                            try
                            {
                                if (FileUtil.exists(path))
                                {
                                    FileUtil.delete(path);
                                }
                                // Reached only when the deletion did not throw, including when the
                                // file is already gone.
                                removeQueue.addItem(path);
                            }
                            catch (RuntimeException onError)
                            {
                            }
                        }

                        for (String path : removeQueue)
                        {
                            if (failedQueue.containsItem(path))
                            {
                                failedQueue.removeItem(path);
                            }
                        }
                    }
                    else
                    {
                        // The directory exists but holds no files.
                        ThreadHelper.sleep(this.sleepIntervalMs);
                    }
                }
                else
                {
                    // The source directory does not exist yet; the loop keeps polling instead of
                    // ending.
                    ThreadHelper.sleep(this.sleepIntervalMs);
                }
            }
        }
        finally
        {
            // Runs on every exit, including an exception from a pass, so the running flag is
            // always reset.
            this.getContext().setRunning(false);
        }
    }
}
