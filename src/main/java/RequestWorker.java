/**
 * Runs SectorStore file reads and writes away from the caller. Enqueue methods append a
 * PendingRequest to requestQueue. The worker loop peeks at the head, writes its data or reads the
 * file, and appends read entries to loadedQueue, which deliverLoaded empties. readPending serves a
 * still-queued write before it goes to disk. requestQueue's monitor guards both queues. lock
 * guards pendingCount, an idle countdown: start calls refill it and start a worker when it scales
 * to zero, and the worker exits and notifies waiters once it scales to 1 or less.
 */
public class RequestWorker implements Runnable
{
	public static LinkedQueue loadedQueue;
	public static LinkedQueue requestQueue;
	
	public static final int CODE_MID = 177;
	public static final int CODE_HIGH = 246;
	public static final int CODE_LOW = 138;
	/**
	 * This value is only ever compared after being multiplied by a constant. The start methods
	 * start a new worker only when that product is zero.
	 */
	static int pendingCount;
	/**
	 * The monitor for pendingCount, and the object used for wait and notifyAll between awaitIdle
	 * and the worker.
	 */
	static Object lock;

	
	RequestWorker()
	{
	}
	
	// Blocks until the worker thread signals that it has stopped.
	public static void awaitIdle()
	{
		synchronized (lock)
		{
			// The method waits only when the scaled count is nonzero. It overwrites the count
			// while holding lock, and wait then releases lock so the worker can enter it and call
			// notifyAll.
			if (0 != pendingCount * -903816397)
			{
				pendingCount = -1651861509;
				try
				{
				    // A single wait. An InterruptedException is ignored and the method returns
				    // without waiting again.
				    lock.wait();
				}
				catch (InterruptedException e)
				{

				}
			}
		}
	}
	
	static void enqueueEvict(int fileId, SectorStore store, Archive request)
	{
		PendingRequest pending = new PendingRequest();
		// The worker multiplies type by a constant and compares the product with 0, which means
		// write, and 1, which means read. The other enqueue methods store their types the same
		// way.
		pending.type = 1828180033;
		pending.key = fileId;
		pending.store = store;
		pending.request = request;
		// Appending under requestQueue's monitor keeps the worker's peek and unlink from ever
		// seeing the list half changed.
		synchronized (requestQueue)
		{
			requestQueue.addLast(pending);
		}

		SampleMixer.markStarted((byte) 2);
	}

	static void enqueuePrefetch(int fileId, SectorStore store, Archive request)
	{
		PendingRequest pending = new PendingRequest();
		pending.type = -1366674149;
		pending.key = fileId;
		pending.store = store;
		pending.request = request;
		synchronized (requestQueue)
		{
			requestQueue.addLast(pending);
		}

		SampleMixer.markStarted((byte) 2);
	}

	public void drainQueue()
	{
		try
		{
			for (;;)
			{
				PendingRequest pending;
				
				// Only the peek is done under the monitor. The disk work below runs outside it, so
				// enqueuers and readPending are not blocked during it.
				synchronized (requestQueue)
				{
					pending = (PendingRequest)requestQueue.peekFirst();
				}

				if (pending != null)
				{
					// A write entry stays at the head until writeFileAt returns, so readPending
					// can still find its data. Only after that is it unlinked.
					if (0 == 841082369 * pending.type)
					{
						pending.store.writeFileAt((int)pending.key, pending.data, pending.data.length, 515428226);
						
						synchronized(requestQueue)
						{
							pending.clearLinks();
						}
					}
					else if (1 == pending.type * 841082369)
					{
						// The bytes read are kept on the entry, and deliverLoaded hands them to
						// the entry's Archive.
						pending.data = pending.store.readFile((int)pending.key, 1422827111);
						
						synchronized (requestQueue)
						{
							loadedQueue.addLast(pending);
						}

					}

					synchronized (lock)
					{
						// After each handled entry, a scaled count of 1 or less ends the worker
						// and wakes awaitIdle. Otherwise the count is set back to the fixed value
						// that startWorker also stores.
						if (-903816397 * pendingCount <= 1)
						{
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount = 1020539976;
					}
				}
				else
				{
					// With nothing queued, the worker sleeps 100 ms and then lowers the count, so
					// a run of idle passes lets it exit on its own.
					AudioResampler.sleepMillis(100L);

					synchronized (lock)
					{
						if (pendingCount * -903816397 <= 1)
						{
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount -= -1651861509;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is reported and ends this worker loop.
			ErrorWrapper2.reportErrorStack(null, e);
		}
	}
	
	static void enqueueSync(int fileId, SectorStore store, Archive request)
	{
		PendingRequest pending = new PendingRequest();
		pending.type = -1870521855;
		pending.key = fileId;
		pending.store = store;
		pending.request = request;
		synchronized (requestQueue)
		{
			requestQueue.addLast(pending);
		}

		SampleMixer.markStarted((byte) 2);
	}

	static void submitRequest(int fileId, SectorStore store, Archive request)
	{
		PendingRequest pending = new PendingRequest();
		pending.type = -1870521855;
		pending.key = fileId;
		pending.store = store;
		pending.request = request;
		synchronized (requestQueue)
		{
			requestQueue.addLast(pending);
		}

		SampleMixer.markStarted((byte) 2);
	}

	static void queueRequest(int fileId, SectorStore store, Archive request)
	{
		PendingRequest pending = new PendingRequest();
		pending.type = -1870521855;
		pending.key = fileId;
		pending.store = store;
		pending.request = request;
		synchronized (requestQueue)
		{
			requestQueue.addLast(pending);
		}

		SampleMixer.markStarted((byte) 2);
	}

	// Serves the data of a still-queued write for this file if there is one, else reads it from the store.
	static void readPendingSafe(int fileId, SectorStore requestSector, Archive requestComponent)
	{
		byte[] data = null;

		synchronized (requestQueue)
		{
			PendingRequest pending = (PendingRequest)requestQueue.peekFirst();
			while (pending != null)
			{
				// Only write entries for the same key and the same store match. The first match
				// found from the head wins.
				if (pending.key == fileId && requestSector == pending.store && 841082369 * pending.type == 0)
				{
					data = pending.data;
					break;
				}

				// The monitor is held for the whole walk, so the worker cannot unlink an entry
				// while the scan is in progress.
				pending = (PendingRequest)requestQueue.peekNext();
			}
		}

		if (data != null)
		{
			// Queued data gets the same reply, with flag true, as a disk read would, and the store
			// is never touched.
			requestComponent.onResponse(requestSector, fileId, data, true, (byte)1);
			return;
		}

		// No queued write matched, so the file is read from the store on the calling thread.
		data = requestSector.readFile(fileId, 2125049237);

		requestComponent.onResponse(requestSector, fileId, data, true, (byte)1);
	}

	static void startWorkerAlt()
	{
		synchronized (lock)
		{
			// Checking and refilling the count under lock means a worker that is about to exit
			// either sees the refill or has already set the count to 0, which causes a new worker
			// to start here.
			if (pendingCount * -903816397 == 0)
			{
				TaskThread.instance.startThread(new RequestWorker(), 5, 1851229960);
			}

			pendingCount = 2126015528;
		}
	}
	
	/**
	 * Hands every finished background read back to the archive that queued it, as an unkept
	 * reply: the archive checks the group on disk and marks it received (or asks the network for
	 * it). Runs on the client thread, once per cycle while archives load.
	 */
	static void deliverLoaded()
	{
		for (;;)
		{
			PendingRequest pending;
			synchronized (requestQueue)
			{
				// loadedQueue is guarded by requestQueue's monitor, the same one the worker holds
				// when it appends read entries.
				pending = (PendingRequest)loadedQueue.removeFirst();
			}

			if (pending == null)
			{
				// An empty queue ends the call. Reads that finish later are delivered on the next
				// call.
				return;
			}

			// The reply runs outside the monitor so the worker can keep appending. The flag passed
			// is false, while readPending passes true.
			pending.request.onResponse(pending.store, (int)pending.key, pending.data, false, (byte)1);
		}
	}

	// Serves the data of a still-queued write for this file if there is one, else reads it from the store.
	static void readPending(int fileId, SectorStore requestSector, Archive requestComponent)
	{
		byte[] data = null;

		synchronized (requestQueue)
		{
			PendingRequest pending = (PendingRequest)requestQueue.peekFirst();
			while (pending != null)
			{
				if (pending.key == fileId && requestSector == pending.store && 841082369 * pending.type == 0)
				{
					data = pending.data;
					break;
				}

				pending = (PendingRequest)requestQueue.peekNext();
			}
		}

		if (data != null)
		{
			requestComponent.onResponse(requestSector, fileId, data, true, (byte)1);
			return;
		}

		data = requestSector.readFile(fileId, 1338321447);

		requestComponent.onResponse(requestSector, fileId, data, true, (byte)1);
	}
	
	public void processQueue()
	{
		try
		{
			for (;;)
			{
				PendingRequest pending;

				synchronized (requestQueue)
				{
					pending = (PendingRequest)requestQueue.peekFirst();
				}

				if (pending != null)
				{
					// The same order as drainQueue applies: the write happens first, and the
					// unlink comes only after it completes.
					if (0 == 841253641 * pending.type)
					{
						pending.store.writeFileAt((int)pending.key, pending.data, pending.data.length, 535643867);

						synchronized (requestQueue)
						{
							pending.clearLinks();
						}
					}
					else if (1 == pending.type * 841082369)
					{
						pending.data = pending.store.readFile((int)pending.key, 1347098810);

						synchronized (requestQueue)
						{
							loadedQueue.addLast(pending);
						}
					}

					// Reaching a scaled count of 1 or less here stops the thread. Any waiter in
					// awaitIdle is woken before it returns.
					synchronized (lock)
					{
						if (-616152154 * pendingCount <= 1)
						{
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount = 1020539976;
					}
				}
				else
				{
					AudioResampler.sleepMillis(100L);

					synchronized (lock)
					{
						if (pendingCount * 1599176860 <= 1)
						{
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount -= -1651861509;
						
					}
				}
			}
		}
		catch (Exception e)
		{
			ErrorWrapper2.reportErrorStack(null, e);
		}
	}
	
	static void startWorker()
	{
		synchronized (lock)
		{
			// It refills the count with the same value the worker loops store after each handled
			// entry.
			if (-903816397 * pendingCount == 0)
			{
				TaskThread.instance.startThread(new RequestWorker(), 5, -6671665);
			}

			pendingCount = 1020539976;
		}
	}
	
	public void runLoop()
	{
		try
		{
			for (;;)
			{
				PendingRequest pending;
				synchronized (requestQueue)
				{
					pending = (PendingRequest)requestQueue.peekFirst();
				}

				if (pending != null)
				{
					// Writes are unlinked only after the data is on disk, which keeps them visible
					// to readPending until then.
					if (0 == 1408261733 * pending.type)
					{
						pending.store.writeFileAt((int)pending.key, pending.data, pending.data.length, 1244081438);

						synchronized (requestQueue)
						{
							pending.clearLinks();
						}
					}
					else if (1 == pending.type * 830177687)
					{
						pending.data = pending.store.readFile((int)pending.key, 1795062594);
						
						synchronized(requestQueue)
						{
							loadedQueue.addLast(pending);
						}
					}

					synchronized (lock)
					{
						if (-903816397 * pendingCount <= 1)
						{
							pendingCount = 0;
							lock.notifyAll();
							return;
						}
						pendingCount = 1020539976;
					}
				}
				else
				{
					// An idle pass: sleep, then count down under lock.
					AudioResampler.sleepMillis(100L);
					synchronized (lock)
					{
						if (pendingCount * -607863983 <= 1)
						{
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount -= 343589551;
					}
				}
			}
		}
		catch (Exception e)
		{
			ErrorWrapper2.reportErrorStack(null, e);
		}
	}
	
	static
	{
		requestQueue = new LinkedQueue();
		loadedQueue = new LinkedQueue();
		// A starting count of 0 makes the first start call start a worker.
		pendingCount = 0;
		lock = new Object();
	}
	@Override
    public void run()
    {
        try
        {
            try
            {
                for(;;)
                {
                    PendingRequest pending;
                    synchronized(requestQueue)
                    {
                        pending = (PendingRequest)requestQueue.peekFirst();
                    }
                    if(pending != null)
                    {
                        // This is the loop that a worker started by startWorker or startWorkerAlt
                        // runs, since each of them passes a new RequestWorker.
                        if(0 == pending.type * 841082369)
                        {
                            pending.store.writeFileAt((int)pending.key, pending.data, pending.data.length, -1054046631);
                            synchronized(requestQueue)
                            {
                                pending.clearLinks();
                            }
                        } 
                        else
                        if(1 == pending.type * 841082369)
                        {
                            pending.data = pending.store.readFile((int)pending.key, 1412172786);
                            synchronized(requestQueue)
                            {
                                loadedQueue.addLast(pending);
                            }
                        }
                        synchronized(lock)
                        {
                            if(pendingCount * -903816397 <= 1)
                            {
                                pendingCount = 0;
                                lock.notifyAll();
                                return;
                            }
                            pendingCount = 1020539976;
                        }
                        // After handling an entry, the loop goes straight back to peek at the next
                        // one without sleeping.
                        continue;
                    }
                    AudioResampler.sleepMillis(100L);
                    synchronized(lock)
                    {
                        if(pendingCount * -903816397 <= 1)
                        {
                            pendingCount = 0;
                            lock.notifyAll();
                            // Leaving the loop ends run, after waiters have been notified.
                            break;
                        }
                        pendingCount -= -1651861509;
                    }
                }
            }
            catch(Exception e)
            {
                ErrorWrapper2.reportErrorStack(null, e);
            }
        }
        catch(RuntimeException e)
        {
            // The inner catch already takes every Exception, so this one only sees a
            // RuntimeException raised while reporting an error. It rethrows it wrapped with a
            // label.
            throw ErrorWrapper2.wrap(e, new StringBuilder().append("fl.run(").append(')').toString());
        }
    }
}
