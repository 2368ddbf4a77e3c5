package ixrovex.util;

import java.util.Collection;
import java.util.Iterator;

import ixrovex.Out;

/**
 * Runs queued Runnables one after another on its own thread, which the constructor starts. run()
 * never returns, and the thread waits while suspended until add or addAll resumes it.
 */
public final class TaskThread implements Runnable
{

	/**
	 * List not synchronized
	 * (but all synchronized methods should have no problems)
	 */
	private AbstractEventDrivenList tasks;

	/**
	 * Update list for changes
	 */
	private long interval = 10L;
	
	/**
	 * Milliseconds of continuous draining after which checkTasks logs and yields. Example: a task
	 * ending 3200 ms into a window logs overtime 200 and starts a new window.
	 */
	private static final long MAX_UPDATE_DELTA = 3000L;

	/**
	 * Suspend data manager
	 */
	private volatile boolean threadSuspended;

	/**
	 * Make identifying thread easier
	 */
	private static int mgrID = 1;

	/**
	 * Counter of added tasks
	 */
	private int taskID;

	/**
	 * Data manager thread
	 */
	private Thread thread;

	/**
	 * Task manager constructor.
	 *
	 */
	public TaskThread()
	{
		tasks = new TaskList();
		threadSuspended = false;
		thread = new Thread(this, "TaskThread-" + mgrID++);
		taskID = 0;
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	public AbstractEventDrivenList getTaskList()
	{
		return tasks;
	}

	/**
	 * Manage data.
	 * To be executed by a separate thread.
	 *
	 */

	public void run()
	{
		log("start");
		while (true)
		{
			try
			{
				checkTasks();

				synchronized (this)
				{
					while (threadSuspended)
					{
						wait();
					}
				}
			}
			catch (InterruptedException e)
			{
				log("interrupt");
			}
		}
	}

	/**
	 * Add task
	 *
	 * @param t
	 */
	public void add(Runnable t)
	{
		synchronized(tasks)
		{
			int index = tasks.indexOf(t);
			if (index > 0)
			{
				log("duplicate task " + t);
				tasks.remove(index);
			}
			// Counts every add, re-added duplicates included, and is used only in log output.
			taskID++;
			log("Added task #" + taskID + " " + t);
			tasks.add(t);
		}

		resume();
	}

	public void addAll(Collection c)
	{
		synchronized(tasks)
		{
			Iterator it = c.iterator();
			while(it.hasNext())
			{
				Runnable t = (Runnable)it.next();
				int index = tasks.indexOf(t);
				if (index > 0)
				{
					log("duplicate task " + t);
					tasks.remove(index);
				}
				taskID++;
				log("Added task #" + taskID + " " + t);
				tasks.add(t);
			}
		}

		resume();
	}

	/**
	 * Check for tasks to be done
	 *
	 */
	protected void checkTasks()
	{
		log("tasks awaiting = " + tasks.size());
		int tasksProcessed = 0;
		long startTime = System.currentTimeMillis();

		while (!tasks.isEmpty())
		{
			Runnable t = (Runnable)tasks.get(0);
			// The task stays at index 0 while it runs and is removed only afterwards, even when it
			// threw, so a failing task is not retried.
			try
			{
				t.run();
				tasksProcessed++;
			}
			catch (Exception exc)
			{
				log(exc.toString());
				exc.printStackTrace();
			}
			tasks.remove(0);

			long time = System.currentTimeMillis();
			if ((time - startTime) > MAX_UPDATE_DELTA)
			{
				log("YIELD() " + tasksProcessed + " overtime: " + (time - startTime - MAX_UPDATE_DELTA));
				Thread.currentThread().yield();
				startTime = System.currentTimeMillis();
				tasksProcessed = 0;
			}
		}
		// Reached only once the list is empty; run() then waits until resume() clears the flag. The
		// list is checked again under its lock, which add holds while it adds, so a task added since
		// is not left waiting.
		synchronized(tasks)
		{
			if (tasks.isEmpty())
				suspend();
		}
	}

	/**
	 * Suspend task manager thread
	 */
	public synchronized void suspend()
	{
		if (!threadSuspended)
		{
			log("suspending");
			threadSuspended = true;
			notifyAll();
		}
	}

	/**
	 * Resume task manager thread
	 */
	public synchronized void resume()
	{
		if (threadSuspended)
		{
			log("resuming");
			threadSuspended = false;
			notifyAll();
		}
	}

	/**
	 * Log task manager actions
	 *
	 * @param s
	 */
	protected void log(String s)
	{
		Out.cerr.println(Thread.currentThread().getName() + ": " + s);
	}
	
	
	/**
	 * Internal list for storing tasks.
	 *
	 */
	private final static class TaskList extends AbstractEventDrivenList
	{


	
		private class TaskEntry extends AbstractEventDrivenList.Entry
		{
			public TaskEntry( Object x )
			{
				super(x);
			}
			public String toString()
			{
				return get().toString();
			}
		}
	
		public TaskList()
		{
			super();
		}
	
		public AbstractEventDrivenList.Entry newEntry(Object x)
		{
			return new TaskEntry(x);
		}
	
	
	
	}
}
