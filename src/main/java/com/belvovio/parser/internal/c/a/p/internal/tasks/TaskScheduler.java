/*
 * Runs tasks through a pump whose action is drain, and controls that pump with a bit-flag state
 * machine. resume and pause switch between IDLE and ACTIVE and start or stop the pump.
 * scheduleInSource and scheduleTask accept work only while the RUNNING bit is set. drain
 * repeatedly takes the best source-queue head and then empties the normal queue through
 * runPending. enqueue and enqueueFirst take a separate path through TaskQueues.getCurrent.
 */
package com.belvovio.parser.internal.c.a.p.internal.tasks;

import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSupplier;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Stopwatch;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResetEvent;
import com.belvovio.parser.internal.c.a.p.internal.threading.buildSpeechIcon;
import com.belvovio.parser.internal.c.a.p.internal.threading.buildTriangleIcon;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents an object that handles the low-level work of queuing tasks onto threads.
 */
public class TaskScheduler implements Disposable
{
    /**
     * IDLE is SUSPENDED|RUNNING = 5 and ACTIVE is 1. The test (state & ACTIVE) == ACTIVE therefore
     * holds for both IDLE and ACTIVE, but fails for DISPOSED = 2.
     */
    private static final int RUNNING = 1 << 0;
    private static final int DISPOSED = 1 << 1;
    private static final int SUSPENDED = 1 << 2;
    
    private static final int ACTIVE = RUNNING;
    private static final int IDLE = SUSPENDED | RUNNING;

    /**
     * A -1 ms span marks an unbounded wait in waitFor.
     */
    private final static TimeSpanValue infiniteTimeSpan = TimeSpanValue.fromMilliseconds(-1.0).copy();
    
    /**
     * Every TaskQueue owned by this scheduler synchronizes on this object.
     */
    public final Object lock = new Object();
    
    /**
     * Starts IDLE, so tasks can be queued before resume, but the pump is not signalled.
     */
    private AtomicInteger state = new AtomicInteger(IDLE);
    private TaskQueueSet sources;
    private TaskPump pump;
    /**
     * Blocks re-entry into runPending while it is already running.
     */
    private boolean draining = false;
    
    private HtmlContext context;
    private buildTriangleIcon currentContext;
    private Stopwatch clock;
    
    public TaskScheduler(HtmlContext context)
    {
        setContext(new buildTriangleIcon());
        this.context = context;
        this.sources = new TaskQueueSet(this);
        this.clock = Stopwatch.startNew();

        this.pump = TaskPump.create(new Action()
        {
            @Override
            public void invoke(Object state)
            {
                drain();
            }
        });
    }

    /**
     * Resumes the execution of pending tasks.
     */
    public void resume()
    {
        // compareAndSet lets only an IDLE scheduler start the pump. A second resume, or a resume
        // after dispose, does nothing.
        if (this.state.compareAndSet(IDLE, ACTIVE))
            this.pump.start();
    }

    /**
     * Pauses the execution of tasks.
     */
    public void pause()
    {
        if (this.state.compareAndSet(ACTIVE, IDLE))
            this.pump.stop();
    }

    /**
     * Waits until no tasks are pending (for an infinite delay) or for the given delay, then pauses the scheduler.
     */
    public void waitFor(TimeSpanValue delay)
    {
        // With the infinite span, a first-queued task polls every 10 ms until no source queue has
        // a head, then releases the caller. A positive delay just sleeps. In every case the
        // scheduler is paused at the end.
        if (TimeSpanValue.areEqual(delay, infiniteTimeSpan))
        {
            final ResetEvent[] evt = new ResetEvent[] { new ResetEvent(false) };

            this.createTaskFirst(new Action()
            {
                @Override
                public void invoke(Object state)
                {
                    while (sources.hasPending())
                    {
                        buildSpeechIcon.sleep(10);
                    }

                    evt[0].set();
                }
            });

            // The calling thread blocks here until the polling task sets the event.
            evt[0].waitOne();
        }
        else if (TimeSpanValue.isGreaterThan(delay, TimeSpanValue.ZERO))
        {
            buildSpeechIcon.sleep(delay.copy());
        }

        this.pause();
    }

    /**
     * Creates a new task to be executed by this scheduler.
     */
    public Task createTask(Action state)
    {
        return new Task(state);
    }

    /**
     * Creates a new set of tasks to be executed by this scheduler.
     */
    public Task createTasks(Action... collection)
    {
        return new Task(collection);
    }

    /**
     * Creates a new task to be executed by this scheduler.
     */
    public Task createTaskInSource(Action state, int source)
    {
        return this.scheduleInSource(this.createTask(state), source);
    }

    /**
     * Assigns the specified task to be executed from the specified source.
     */
    public Task scheduleInSource(Task runnable, int source)
    {
        // While IDLE, the task is queued but the pump is not signalled. After dispose, the task is
        // returned without being queued.
        if ((this.state.get() & ACTIVE) == ACTIVE)
        {
            this.sources.enqueueAt(runnable, source);

            if (this.state.get() == ACTIVE)
                this.pump.signal();
        }

        return runnable;
    }

    /**
     * Creates a new task to be executed by this scheduler and schedules it for execution.
     */
    public Task startTask(Action state)
    {
        return this.enqueue(createTask(state));
    }

    /**
     * Creates a set of tasks to be executed by this scheduler and schedules them for execution.
     */
    public Task startTasks(Action... collection)
    {
        return this.enqueue(createTasks(collection));
    }

    public Task enqueueFirst(Task runnable)
    {
        TaskQueues.getCurrent().enqueueFirst(runnable);
        return runnable;
    }

    public Task enqueue(Task runnable)
    {
        TaskQueues.getCurrent().enqueue(runnable);
        return runnable;
    }

    public Task createTaskAndStart(Action action)
    {
        return this.scheduleTask(this.createTask(action));
    }

    public Task createTaskFirst(Action action)
    {
        return this.enqueueFirst(this.createTask(action));
    }

    /**
     * Assigns the existing task to be executed by this scheduler and schedules it for continuation execution.
     */
    public Task scheduleTask(Task runnable)
    {
        // The task goes into the continuation queue and also into the current TaskQueues.
        if ((this.state.get() & ACTIVE) == ACTIVE)
        {
            this.sources.enqueueContinuation(runnable);
            return this.enqueue(runnable);
        }

        return runnable;
    }

    public void runWhile(ValueSupplier<Boolean> p)
    {
        this.runWhileWithMode(p, TaskCreationOptions.CONTINUE_IN_QUEUE);
    }

    public void runWhileWithMode(final ValueSupplier<Boolean> p, final int mode)
    {
        // Runs the normal queue first and then suspends the calling task. A first-queued task
        // polls p every 10 ms, and once p is false it resumes the suspended task according to
        // mode.
        final Task[] task = { Task.getCurrent()  };
        this.runPending();
        task[0].suspend();

        this.createTaskFirst(new Action()
        {
            @Override
            public void invoke(Object state)
            {
                while (p.invoke())
                {
                    buildSpeechIcon.sleep(10);
                }

                // CONTINUE_IN_QUEUE puts the task's execution back into its original source queue.
                // CONTINUE_ASYNC runs it directly on the polling task. NONE does neither.
                if (mode == TaskCreationOptions.CONTINUE_IN_QUEUE)
                {
                    createTaskInSource(new Action()
                    {
                        @Override
                        public void invoke(Object state)
                        {
                            task[0].execute();
                        }
                    }, task[0].getSource());
                }
                else if (mode == TaskCreationOptions.CONTINUE_ASYNC)
                {
                    task[0].execute();
                }
            }
        });
    }

    public void flush()
    {
        // Clears only the five array queues, not the normal or continuation queue.
        this.sources.clearAll();
    }

    /**
     * Gets the current time of the scheduler's clock.
     */
    public TimeSpanValue getTimeSpan()
    {
        return this.clock.getElapsed();
    }

    public buildTriangleIcon getContext()
    {
        return this.currentContext;
    }

    private void setContext(buildTriangleIcon value)
    {
        this.currentContext = value;
    }

    private void drain()
    {
        TaskQueue normalQueue = this.sources.getNormalQueue();

        // Loops while the RUNNING bit is set, whether the state is IDLE or ACTIVE.
        while ((this.state.get() & ACTIVE) == ACTIVE)
        {
            final Task e = this.sources.dequeueNext();

            // The loop waits for a signal when nothing is selectable or when paused. If only the
            // normal queue has work, e is null, and the loop falls through to runPending.
            if ((e == null && normalQueue.dequeue() == null) || this.state.get() == IDLE)
            {
                this.pump.waitForSignal();
                continue;
            }

            if (e != null)
            {
                // A task that has already started is not executed again, but it is still
                // completed.
                if (!e.isStarted())
                    e.execute();

                e.complete();
            }

            this.runPending();
        }
    }

    /**
     * normalQueue.dequeue only peeks, so this loop moves on only when executing or completing the
     * head removes it from the queue.
     */
    private void runPending()
    {
        TaskQueue normalQueue = this.sources.getNormalQueue();

        if (this.draining != true)
        {
            this.draining = true;
            Task t;
            
            while ((t = normalQueue.dequeue()) != null)
            {
                t.execute();
                t.complete();
            }

            this.draining = false;
        }
    }

    @Override
    public void dispose()
    {
        // getAndSet makes the cleanup run only on the first dispose. A second call sees DISPOSED
        // and does nothing.
        int previousState = this.state.getAndSet(DISPOSED);

        if (previousState != DISPOSED)
        {
            this.sources.clearAll();
            this.pump.dispose();
            this.pump = null;
            this.clock.stop();
            this.clock = null;
            this.context = null;
        }
    }
    
    /**
     * Supplies the mode values for runWhileWithMode and registers each under a display name with
     * EnumBase.
     */
    public static final class TaskCreationOptions extends EnumBase
    {
        public static final int NONE = (int) 0L;
        public static final int CONTINUE_ASYNC = (int) 1L;
        public static final int CONTINUE_IN_QUEUE = (int) 2L;
        
        static
        {
            EnumBase.register(new EnumBase.EnumRegistration(TaskCreationOptions.class, Integer.class)
            {
                {
                    addConstant("None", TaskCreationOptions.NONE);
                    addConstant("ContinueAsync", TaskCreationOptions.CONTINUE_ASYNC);
                    addConstant("ContinueInQueue", TaskCreationOptions.CONTINUE_IN_QUEUE);
                }
            });
        }
        
        private TaskCreationOptions() { }
    }
}
