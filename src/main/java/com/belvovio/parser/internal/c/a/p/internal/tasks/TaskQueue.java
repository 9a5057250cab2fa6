package com.belvovio.parser.internal.c.a.p.internal.tasks;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Queue;

/**
 * Organizes of tasks ready for execution within a task scheduler.
 */
public class TaskQueue extends Task.Source implements Disposable
{
    private TaskScheduler owner;
    private Queue<Task> tasks;
    
    /**
     * Initializes a new instance of the TaskQueue class belonging to the specified scheduler and having
     * the specified priority.
     */
    public TaskQueue(int priority, TaskScheduler owner)
    {
        super(priority);
        
        this.setOwner(owner);
        this.tasks = new Queue<Task>();
    }
    
    public TaskScheduler getOwner()
    {
        return this.owner;
    }

    private void setOwner(TaskScheduler owner)
    {
        this.owner = owner;
    }

    /**
     * Adds a task to be executed.
     */
    @Override
    public void add(Task runnable)
    {
        synchronized (this.getOwner().lock)
        {
            this.tasks.enqueue(runnable);
            super.add(runnable);
        }
    }

    /**
     * Returns the next task in the queue without removing it, or null if the queue is empty.
     */
    public Task dequeue()
    {
        if (this.tasks.size() == 0)
            return null;

        return this.tasks.peek();
    }

    /**
     * Removes tasks from the head of the queue up to and including the specified task.
     */
    @Override
    public void remove(Task runnable)
    {
        synchronized (this.getOwner().lock)
        {
            while (this.tasks.size() > 0 && this.tasks.dequeue() != runnable)
            {
                ;
            }
        }
    }

    public void clear()
    {
        synchronized (this.getOwner().lock)
        {
            this.tasks.clear();
        }
    }

    protected void releaseOwner(boolean cleanup)
    {
        if (cleanup)
            this.setOwner(null);
    }

    @Override
    public void dispose()
    {
        this.releaseOwner(true);
        DisposeHelper.suppressFinalize(this);
    }

}
