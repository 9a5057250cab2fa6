/*
 * Groups the scheduler's priority queues, all created with the same owning scheduler, whose lock
 * each queue uses. enqueueAt sends a task to a queue by priority code. dequeueNext picks the head
 * with the smallest order. The normal and continuation queues sit outside the queues array, so
 * dequeueNext, clearAll and hasPending cover only the other five. The normal queue is reached
 * through getNormalQueue instead.
 */
package com.belvovio.parser.internal.c.a.p.internal.tasks;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Contains a set of TaskQueue objects.
 */
public class TaskQueueSet
{
    private final TaskQueue urgentQueue;
    private final TaskQueue idleQueue;
    private final TaskQueue normalQueue;
    private final TaskQueue backgroundQueue;
    private final TaskQueue deferredQueue;
    private final TaskQueue lowestQueue;
    private final TaskQueue continuationQueue;

    /**
     * Scan order for dequeueNext: urgent, idle, background, deferred, lowest.
     */
    private final TaskQueue[] queues;
    private int queueCount;

    /**
     * Initializes a new instance of the TaskQueueSet class.
     */
    public TaskQueueSet(TaskScheduler scheduler)
    {
        this.normalQueue = new TaskQueue(2, scheduler);
        this.continuationQueue = new TaskQueue(2, scheduler);

        // Because dequeueNext only replaces on a strictly smaller order, a tie goes to the earlier
        // queue here. For example, urgent and background heads that both have order 7 yield the
        // urgent task.
        this.queues = new TaskQueue[]
        {
            this.urgentQueue = new TaskQueue(1, scheduler),
            this.idleQueue = new TaskQueue(5, scheduler),
            this.backgroundQueue = new TaskQueue(4, scheduler),
            this.deferredQueue = new TaskQueue(3, scheduler),
            this.lowestQueue = new TaskQueue(6, scheduler)
        };

        this.queueCount = this.queues.length;
    }

    /**
     * Gets the normal priority queue.
     */
    public TaskQueue getNormalQueue()
    {
        return this.normalQueue;
    }

    /**
     * Adds a continuation task to be executed.
     */
    public void enqueueContinuation(Task state)
    {
        // Nothing in this class reads the continuation queue back; it is only filled here.
        this.continuationQueue.add(state);
    }

    /**
     * Adds a new task to be executed from the specified task source.
     */
    public void enqueueAt(Task state, int priority)
    {
        // Codes 1 to 6 select urgent, normal, deferred, background, idle and lowest. Any other
        // value, such as 0 or 7, throws ArgumentException3.
        switch (priority)
        {
            case 1:
                this.urgentQueue.add(state);
                break;

            case 2:
                this.normalQueue.add(state);
                break;

            case 3:
                this.deferredQueue.add(state);
                break;

            case 6:
                this.lowestQueue.add(state);
                break;

            case 4:
                this.backgroundQueue.add(state);
                break;

            case 5:
                this.idleQueue.add(state);
                break;

            default:
                throw new ArgumentException3(StringHelper.format("The task source '{0}' is not valid.", new Object[] { priority }));
        }
    }

    /**
     * Returns, without removing it, the head task with the lowest order among all source queues.
     */
    public Task dequeueNext()
    {
        Task nextTask = null;

        // Runs over the five array queues. TaskQueue.dequeue only peeks, so no task is removed
        // here.
        for (int i = 0; i < this.queueCount; i++)
        {
            final Task nextQueueTask = this.queues[i].dequeue();
            // The first non-null head is taken as the candidate, and later heads replace it only
            // when their order is lower.
            if (nextQueueTask != null && (ObjectHelper.referenceEquals(nextTask, null) || nextTask != null && nextQueueTask.getOrder() < nextTask.getOrder()))
                nextTask = nextQueueTask;
        }

        return nextTask;
    }

    /**
     * Clears all source queues.
     */
    public void clearAll()
    {
        for (int i = 0; i < this.queueCount; i++)
        {
            // Each clear takes the owning scheduler's lock separately, so the queues are not
            // emptied as one atomic step.
            this.queues[i].clear();
        }
    }

    /**
     * Returns true as soon as any of the five array queues has a head. Peeking leaves every queue
     * unchanged.
     */
    public boolean hasPending()
    {
        for (int i = 0; i < this.queueCount; i++)
        {
            final Task nextTask = this.queues[i].dequeue();
            if (nextTask != null)
                return true;
        }

        return false;
    }

}
