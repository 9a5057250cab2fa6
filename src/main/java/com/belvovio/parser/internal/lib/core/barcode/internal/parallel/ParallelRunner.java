/*
 * Runs a ParallelAction over several WorkSlices, or runs a set of StateActions, on the calling
 * thread plus pool workers. It returns the exceptions the work threw after passing them through
 * the ExceptionFilter. Each run becomes a Job whose item indices are claimed under the job's lock:
 * the caller takes one index at a time while startWorkers hands others to pool threads. The number
 * of pool threads is limited by the ThreadPolicy's cap, shared by all jobs of the runner. Locks
 * are taken in the order queueLock, then job lock, then countLock.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeReader;
import com.belvovio.parser.internal.lib.core.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.threading.ManualResetEvent3;
import com.belvovio.parser.internal.threading.ObjectCallback;
import com.belvovio.parser.internal.threading.ThreadPoolScheduler;

public class ParallelRunner {

    // ------------------------------------------------------------------------
    // SliceJob
    // ------------------------------------------------------------------------

    protected static class SliceJob extends Job {
        public ParallelAction action;
        public WorkSlice[] slices;

        @Override
        public int itemCount() {
            return slices.length;
        }

        @Override
        public Exception runItem(int index) {
            // The exception is returned instead of thrown so that the caller or worker can record
            // it and go on; null means success.
            RuntimeException ex = null;
            try {
                action.execute(slices[index]);
            } catch (RuntimeException _ex) {
                ex = _ex;
            }
            return ex;
        }
    }

    // ------------------------------------------------------------------------
    // ActionJob
    // ------------------------------------------------------------------------

    protected static class ActionJob extends Job {
        public StateAction[] actions;
        /**
         * Every action of one job gets this same holder.
         */
        public StateHolder state = new StateHolder(new Object());

        @Override
        public int itemCount() {
            return actions.length;
        }

        @Override
        public Exception runItem(int index) {
            Exception ex = null;
            try {
                actions[index].execute(state);
            } catch (Exception _ex) {
                ex = _ex;
            }
            return ex;
        }
    }

    // ------------------------------------------------------------------------
    // Static fields
    // ------------------------------------------------------------------------

    public static ParallelRunner defaultRunner = new ParallelRunner(new DefaultThreadPolicy(BarCodeReader.getProcessorSettings()), new PassThroughFilter());

    // ------------------------------------------------------------------------
    // Instance fields
    // ------------------------------------------------------------------------

    protected final ThreadPolicy policy;
    protected final ExceptionFilter filter;

    protected final Object countLock = new Object();
    /**
     * Counts the pool workers currently reserved by all jobs of this runner; it is changed only
     * under countLock.
     */
    protected volatile int activeCount = 0;

    protected final Object queueLock = new Object();

    // ------------------------------------------------------------------------
    // Instance methods
    // ------------------------------------------------------------------------

    protected int reserveThreads(int count) {
        // Grants the smaller of the requested count and the slots still free. For example, with a
        // cap of 4 and 3 active, a request for 5 gets 1 and activeCount becomes 4. When no slot is
        // free it returns 0.
        int total = policy.getMaxAdditionalThreads();
        synchronized (countLock) {
            if (total <= activeCount)
                return 0;
            int num = MathUtil.min((total - activeCount), count);
            activeCount += num;
            return num;
        }
    }

    protected void releaseThreads(int count) {
        synchronized (countLock) {
            activeCount -= count;
        }
    }

    protected void drainQueue() {
        synchronized (queueLock) {
            // Stops at the first job that could not reserve a thread, since no slot was free at
            // that moment. Jobs with nothing left to start return true and are passed over.
            for (int i = 0; i < queue.size(); i++) {
                if (!queue.get(i).startWorkers())
                    break;
            }
        }
    }

    /**
     * Jobs currently running, in the order they were added; read and changed only under queueLock.
     */
    ObjectList<Job> queue = new ObjectList<Job>();

    protected void enqueue(Job job) {
        synchronized (queueLock) {
            queue.add(job);
        }
    }

    protected void dequeue(Job job) {
        synchronized (queueLock) {
            queue.remove(job);
        }
    }

    protected ObjectList<Exception> runJob(Job job) {
        ObjectList<Exception> errors = new ObjectList<Exception>();
        job.runner = this;

        enqueue(job);

        for (; ; ) {
            int index = -1;
            synchronized (job.lock) {
                // The caller counts its claimed index as accounted at once, before running it,
                // while workers count theirs only after finishing. Example with 3 items and a cap
                // of 1: the caller claims 0, a worker gets 1, then the caller claims 2 and leaves
                // once the worker's count brings accountedCount to 3.
                if (job.nextIndex < job.itemCount()) {
                    index = job.nextIndex;
                    job.nextIndex++;
                    job.accountedCount++;
                }
            }

            // Hands indices that are still unclaimed to pool workers before this item runs, so
            // they work alongside the caller.
            job.startAndDrain();

            if (0 <= index) {
                Exception ex = job.runItem(index);
                if (null != ex)
                    errors.add(ex);
            }

            ManualResetEvent3 wait = null;
            synchronized (job.lock) {
                if (job.itemCount() <= job.accountedCount)
                    break;
                // All indices are handed out but some workers are still running, so the caller
                // blocks on done, which the last worker sets.
                if (job.itemCount() <= job.nextIndex)
                    wait = job.done;
            }

            if (null != wait) {
                wait.waitOne();
                break;
            }
        }

        dequeue(job);
        // job.errors holds the pool workers' exceptions, which are added after the caller's own.
        errors.addRange(job.errors);
        return errors;
    }

    protected ObjectList<Exception> runSlices(ParallelAction action, int threadCount) {
        ObjectList<Exception> errors = new ObjectList<Exception>();
        if (threadCount < 1)
            threadCount = 1;

        SliceJob job = new SliceJob();
        job.threadCount = threadCount;
        job.action = action;
        // One slice per thread, all sharing one item object; for example, threadCount 3 gives
        // slices 0/3, 1/3 and 2/3.
        job.slices = new WorkSlice[threadCount];

        Object item = new Object();
        for (int i = 0; i < job.slices.length; i++) {
            job.slices[i] = new WorkSlice(item, i, threadCount);
        }

        errors.addRange(runJob(job));

        return errors;
    }

    protected ObjectList<Exception> runSingle(ParallelAction action) {
        ObjectList<Exception> errors = new ObjectList<Exception>();
        // Runs on the calling thread as slice 0 of 1 and collects any exception instead of
        // propagating it.
        WorkSlice slice = new WorkSlice(new Object(), 0, 1);

        try {
            action.execute(slice);
        } catch (Exception ex) {
            errors.addItem(ex);
        }

        return errors;
    }

    protected ObjectList<Exception> dispatch(ParallelAction action, int threadCount) {
        ObjectList<Exception> errors;

        if (1 < threadCount)
            errors = runSlices(action, threadCount);
        else
            errors = runSingle(action);

        return filter.apply(errors);
    }

    protected ObjectList<Exception> runActionsParallel(StateAction[] actions, int threadCount) {
        ObjectList<Exception> errors = new ObjectList<Exception>();
        if (threadCount < 1)
            threadCount = 1;

        // An empty array returns an empty list, and threadCount is lowered so it never exceeds the
        // number of actions.
        if (actions.length <= 0)
            return errors;

        if (actions.length < threadCount)
            threadCount = actions.length;

        ActionJob job = new ActionJob();
        job.actions = actions;
        job.threadCount = threadCount;

        errors.addRange(runJob(job));

        return errors;
    }

    protected ObjectList<Exception> runActionsSerial(StateAction[] actions) {
        ObjectList<Exception> errors = new ObjectList<Exception>();
        // Runs every action in order on the calling thread with one shared holder. A failing
        // action is recorded and the remaining ones still run.
        StateHolder state = new StateHolder(new Object());

        for (int i = 0; i < actions.length; i++) {
            try {
                actions[i].execute(state);
            } catch (Exception ex) {
                errors.addItem(ex);
            }
        }

        return errors;
    }

    protected ObjectList<Exception> dispatchActions(StateAction[] actions, int threadCount) {
        ObjectList<Exception> errors;

        // The parallel path needs both more than one thread and more than one action.
        if (1 < threadCount && 1 < actions.length)
            errors = runActionsParallel(actions, threadCount);
        else
            errors = runActionsSerial(actions);

        return filter.apply(errors);
    }

    // ------------------------------------------------------------------------
    // Instance methods (published)
    // ------------------------------------------------------------------------

    public ParallelRunner(ThreadPolicy policy, ExceptionFilter filter) {
        this.policy = policy;
        this.filter = filter;
    }

    public ObjectList<Exception> run(ParallelAction action) {
        return dispatch(action, MathUtil.max(policy.getThreadCount(), 1));
    }

    /**
     * The requested count is capped by the policy and raised to at least 1. For example, 8
     * requested with a policy of 4 gives 4, and 0 requested gives 1.
     */
    public ObjectList<Exception> run(int threads, ParallelAction action) {
        return dispatch(action, MathUtil.max(MathUtil.min(threads, policy.getThreadCount()), 1));
    }

    public ObjectList<Exception> runAll(StateAction... actions) {
        return dispatchActions(actions, MathUtil.max(policy.getThreadCount(), 1));
    }

    public ObjectList<Exception> runAll(int threads, StateAction... actions) {
        return dispatchActions(actions, MathUtil.max(MathUtil.min(threads, policy.getThreadCount()), 1));
    }

    // ------------------------------------------------------------------------
    // Job
    // ------------------------------------------------------------------------

    protected static abstract class Job {
        public abstract int itemCount();

        public abstract Exception runItem(int index);

        // --------------------------------------------------------------------

        public final Object lock = new Object();
        /**
         * Set by the worker whose finish brings accountedCount up to itemCount; runJob waits on
         * it.
         */
        public final ManualResetEvent3 done = new ManualResetEvent3(false);

        /**
         * The next index that is neither claimed by the caller nor handed to a worker; guarded by
         * lock.
         */
        public int nextIndex = 0;
        /**
         * The items the caller has claimed plus the items workers have finished.
         */
        public int accountedCount = 0;
        public ObjectList<Exception> errors = new ObjectList<Exception>();

        public int threadCount;
        public ParallelRunner runner;

        /**
         * If this job got its workers, or had none left to start, lets the queued jobs of
         * defaultRunner take any slots still free.
         */
        public void startAndDrain() {
            if (!startWorkers())
                return;
            defaultRunner.drainQueue();
        }

        public boolean startWorkers() {
            // Early exit without the lock, repeated under the lock because another thread may have
            // claimed indices in the meantime. Returns false only when indices remain but no
            // thread slot could be reserved.
            if (itemCount() - nextIndex <= 0)
                return true;

            synchronized (lock) {
                int count = itemCount() - nextIndex;
                if (count <= 0)
                    return true;

                count = runner.reserveThreads(count);
                if (count <= 0)
                    return false;

                for (int i = 0; i < count; i++) {
                    // Each started worker takes one index and moves nextIndex past it.
                    startWorker(nextIndex);
                    nextIndex++;
                }

                return true;
            }
        }

        protected void startWorker(int index) {
            JobRunnable task = new JobRunnable(runner, this, index);
            ThreadPoolScheduler.submit2(new ObjectCallback() {
                @Override
                public void invoke(Object state) {
                    task.execute(state);
                }
            }, task);
        }

    }

    protected static class JobRunnable {

        protected Job job;
        protected int index;
        protected ParallelRunner runner;

        public JobRunnable(ParallelRunner runner, Job job, int index) {
            this.runner = runner;
            this.job = job;
            this.index = index;
        }

        /**
         * Runs one item, then under the job lock records its error, counts it, gives back its
         * thread slot and sets done if it was the last. startAndDrain then reuses the freed slot
         * for remaining items of this job or of other queued jobs.
         */
        public void execute(Object state) {
            Exception ex = job.runItem(index);
            synchronized (job.lock) {
                if (null != ex)
                    job.errors.add(ex);
                job.accountedCount++;
                job.runner.releaseThreads(1);
                if (job.itemCount() <= job.accountedCount)
                    job.done.set();
            }
            job.startAndDrain();
        }

    }

}
