/*
 * Runs tasks on a fixed set of worker threads and keeps pending tasks in one bucket per priority
 * value. enqueue stamps each task with a rising sequence number, adds it to its bucket and signals
 * workAvailable. Each worker waits on that signal, takes the first non-empty bucket whose priority
 * is not already running, runs the task and then frees that priority. So at most one task of each
 * priority runs at a time, while tasks of different priorities run in parallel. Where both locks
 * are needed, pendingByPriority is taken before activeIds.
 */
package com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.tasks;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.worker.ITask;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.worker.ITaskQueue;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.Nullable2;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.FontNames;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.collections.TaskBucket;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Predicate2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.AsyncTask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Mapper;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.shaded.lib.core.internal.system.Disposable;
import com.belvovio.parser.internal.shaded.lib.core.internal.threading.ManagedThread;
import com.belvovio.parser.internal.shaded.lib.core.internal.threading.ThreadStart;
import com.belvovio.parser.internal.shaded.lib.core.internal.threading.ResetEvent;
import com.belvovio.parser.internal.shaded.lib.core.internal.generic.Dictionary;
import com.belvovio.parser.internal.shaded.lib.core.internal.generic.IGenericEnumerator;
import com.belvovio.parser.internal.shaded.lib.core.internal.generic.KeyValuePair;
import com.belvovio.parser.internal.shaded.lib.core.internal.generic.IGenericCollection;
import com.belvovio.parser.internal.shaded.lib.core.internal.generic.ReadOnlyCollection;
import com.belvovio.parser.internal.shaded.lib.core.internal.generic.IGenericEnumerable;

import java.util.Iterator;

/**
 * Implements a task scheduler by priority using workers that process ready to do tasks.
 * 
 */
public class ImageTaskScheduler implements ITaskQueue
{
	private final Dictionary<Integer, TaskBucket<ITask>> pendingByPriority =
			new Dictionary<Integer, TaskBucket<ITask>>();
	/**
	 * Holds the priority values whose task is currently running, not task identifiers; a priority
	 * is added when its task is taken and removed after run returns.
	 */
	private final UniqueSet<Integer> activeIds = new UniqueSet<Integer>();

	private final ResetEvent workAvailable = new ResetEvent(false);

	private long sequence = 0;

	public ImageTaskScheduler()
	{
		this(0);
	}

	public ImageTaskScheduler(int threadsCount)
	{
		// A count of zero or less falls back to FontNames.getDefaultCount(); the threads start at
		// once and are not kept in any field.
		int maxThreads = threadsCount > 0 ? threadsCount : FontNames.getDefaultCount();
		for (int n = 0; n < maxThreads; n++)
		{
			new ManagedThread(new ThreadStart()
			{
				@Override
				public void invoke()
				{
					workerLoop();
				}
			}).start();
		}
	}

	@Override
	public long getPendingCost()
	{
		synchronized (pendingByPriority)
		{
			synchronized (activeIds)
			{
				long total = 0L;
				// Only tasks still waiting in buckets are counted; running tasks were already
				// dequeued and add nothing.
				Iterator iterator = pendingByPriority.iterator();
				try
				{
					// sum the costs of the tasks of every bucket
					while (iterator.hasNext())
					{
						total += Enumerable.sumLong(
								(IGenericEnumerable) ((KeyValuePair) iterator.next()).getValue(),
								new Mapper<Long, ITask>()
								{
									@Override
									public Long map(ITask task)
									{
										return task.getCost();
									}
								});
					}
				}
				finally
				{
					if (TypeUtils.isInstance(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}
				return total;
			}
		}
	}

	@Override
	public void enqueue(ITask task)
	{
		synchronized (pendingByPriority)
		{
			TaskBucket[] result = new TaskBucket[] {null};
			// tryGetValue fills result[0] through the array; a missing priority gets a new empty
			// bucket added under its key.
			boolean shouldAddBucket =
					!pendingByPriority.tryGetValue(task.getPriority(), result);

			TaskBucket bucket = result[0];
			if (shouldAddBucket)
			{
				bucket = new TaskBucket<ITask>();
				pendingByPriority.addItem(task.getPriority(), bucket);
			}

			// The timestamp records the order of arrival within this scheduler: the first task
			// gets 0, the next 1, and so on.
			task.setTimestamp(sequence);
			sequence++;
			bucket.enqueue(task);

			workAvailable.set();
		}
	}

	public void waitForIdle()
	{
		boolean busy;
		do
		{
			synchronized (pendingByPriority)
			{
				synchronized (activeIds)
				{
					int tasksCount = Enumerable.sumInt(
							pendingByPriority,
							new Mapper<Integer, KeyValuePair<Integer, TaskBucket<ITask>>>()
							{
								@Override
								public Integer map(
										KeyValuePair<Integer, TaskBucket<ITask>> entry)
								{
									return entry.getValue().size();
								}
							});
					int activeCount = activeIds.size();
					busy = (tasksCount > 0 || activeCount > 0);
				}
			}

			// Polls without blocking: it yields and checks again until no bucket holds a task and
			// no priority is running, so tasks enqueued in the meantime keep it waiting.
			ManagedThread.sleep(0);
		}
		while (busy);
	}

	private void workerLoop()
	{
		try
		{
			while (ManagedThread.currentThread().isAlive())
			{
				ITask item = dequeueNext();
				if (item == null)
				{
					// A null comes back when no bucket was eligible, and the worker goes back to
					// waiting.
					continue;
				}

				// A task that throws ends this worker's loop through the catch below, and its
				// priority stays in activeIds.
				item.run();

				synchronized (activeIds)
				{
					// Freeing the priority and setting the signal lets a waiting worker take the
					// next task of the same priority.
					activeIds.removeItem(item.getPriority());
					workAvailable.set();
				}
			}
		}
		catch (Throwable ex)
		{
			ErrorLogger.logError(ex.getMessage());
		}
	}

	private ITask dequeueNext()
	{
		// Blocks until enqueue or a finished task sets the signal; several workers may wake for
		// one task, and the ones that find nothing get null.
		workAvailable.waitOne();

		synchronized (pendingByPriority)
		{
			synchronized (activeIds)
			{
				// Selectable bucket or default
				TaskBucket bucket = Enumerable.firstOrDefault(
						Enumerable.select(
								// Buckets by not active and not empty
								(KeyValuePair<Integer, TaskBucket<ITask>>[]) Enumerable.where(
										pendingByPriority,
										new Predicate2<KeyValuePair<Integer, TaskBucket<ITask>>>()
										{
											@Override
											public boolean test(
													KeyValuePair<Integer, TaskBucket<ITask>> entry)
											{
												// A bucket is eligible when it is non-empty and no
												// task of its priority is running; among eligible
												// buckets, the first in the dictionary's order is
												// taken.
												return !activeIds
														.containsItem(entry.getKey())
														&& entry.getValue()
														.size() != 0;
											}
										}, KeyValuePair.class),
								// to buckets
								new AsyncTask<TaskBucket<ITask>, KeyValuePair<Integer, TaskBucket<ITask>>>()
								{
									@Override
									public TaskBucket<ITask> compute(
											KeyValuePair<Integer, TaskBucket<ITask>> entry)
									{
										return entry.getValue();
									}
								}, TaskBucket.class));

				if (bucket != null)
				{
					ITask task = (ITask) bucket.dequeue();
					activeIds.addItem(task.getPriority());
					return task;
				}

				// The reset happens while both locks are held, and enqueue and workerLoop set the
				// signal only under one of them. So a task added or freed after this check sets
				// the signal again and is not missed.
				workAvailable.reset();
				return null;
			}
		}
	}

	/**
	 * Set built on the keys of a Dictionary with null values; adding a value already present just
	 * overwrites its entry, so duplicates never appear and raise no error.
	 */
	public static class UniqueSet<T> implements IGenericCollection<T>
	{
		private final Dictionary<T, Object> items = new Dictionary<T, Object>();

		public UniqueSet()
		{
		}

		public UniqueSet(IGenericEnumerable<T> collection)
		{
			this();
			if (collection == null)
			{
				return;
			}

			Iterator<T> iterator = collection.iterator();
			try
			{
				while (iterator.hasNext())
				{
					addItem(iterator.next());
				}
			}
			finally
			{
				if (TypeUtils.isInstance(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		@Override
		public int size()
		{
			return this.items.size();
		}

		@Override
		public boolean isReadOnly()
		{
			return false;
		}

		@Override
		public void addItem(T itemValue)
		{
			// Null is refused unless TypeUtils.isTypeOf reports the value as a Nullable2.
			if (!TypeUtils.isTypeOf(itemValue, Nullable2.class) && itemValue == null)
			{
				throw new ArgumentNullException("item");
			}

			this.items.set_Item(itemValue, null);
		}

		@Override
		public void clear()
		{
			this.items.clear();
		}

		@Override
		public boolean containsItem(T itemValue)
		{
			return this.items.containsKey(itemValue);
		}

		@Override
		public boolean removeItem(T itemValue)
		{
			return this.items.removeItemByKey(itemValue);
		}

		@Override
		public void copyToTArray(T[] arrayValue, int arrayIndexValue)
		{
			if (arrayValue == null)
			{
				throw new ArgumentNullException("array");
			}

			// The index must lie inside the array and below this set's size, so copying from an
			// empty set always throws.
			if ((arrayIndexValue < 0) || (arrayIndexValue >= arrayValue.length)
					|| (arrayIndexValue >= this.size()))
			{
				throw new ArgumentOutOfRangeException("arrayIndex");
			}

			this.items.getKeys().copyToTArray(arrayValue, arrayIndexValue);
		}

		@Override
		public IGenericEnumerator<T> iterator()
		{
			return this.items.getKeys().iterator();
		}

		public ReadOnlyCollection<T> toView()
		{
			return new ReadOnlyCollection<T>(this);
		}

		public UniqueSet<T> newEmpty()
		{
			return new UniqueSet<T>();
		}
	}
}
