package unnamed;

public class WaitUtils
{
	/**
	 * A holder object is needed because the worker's anonymous class can only capture effectively
	 * final locals.
	 */
	public static class MutableFlag
	{
		public boolean getValue()
		{
			return value;
		}

		public void setValue(boolean value)
		{
			this.value = value;
		}

		private boolean value;

	}

	private static boolean isExpired(long waitStartTime, long timeoutMillis)
	{
		// The check uses strict >, so the wait expires only once more than timeoutMillis has
		// passed.
		return System.currentTimeMillis() > timeoutMillis + waitStartTime;
	}


	// Polls the condition on a worker thread every intervalMillis until it holds or the timeout passes;
	// the caller blocks until the worker finishes.
	public static boolean waitUntil(final boolean logErrors, final long intervalMillis, final long timeoutMillis, final Condition condition)
	{
        final MutableFlag result = new MutableFlag();
		result.setValue(false);
		Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                long startTime = System.currentTimeMillis();
                boolean done = false;
                while (!done)
                {
                    try
                    {
                        // Sleeps before the first check, so even a condition that is already true
                        // costs one interval. An interrupt is swallowed and polling goes on.
                        Thread.sleep(intervalMillis);
                    }
                    catch (InterruptedException e)
                    {
                        if (logErrors)
                            e.printStackTrace();
                    }
                    if (condition.check())
                    {
                        result.setValue(true);
                        done = true;
                    }
                    else
                    {
                        // With interval 100 and timeout 250, checks run at about 100, 200 and 300
                        // ms. The third is past 250, so the wait ends near 300 ms.
                        done = WaitUtils.isExpired(startTime, timeoutMillis);
                    }
                }
            }
        });
		thread.start();
		try
		{
			// An interrupt of the caller ends the join early, restores the caller's interrupt
			// status and returns the current flag while the worker keeps polling.
			thread.join();
		}
		catch (InterruptedException interruptedexception)
		{
			if (logErrors)
				interruptedexception.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return result.getValue();
	}


    /**
     * check() runs on the worker thread, not the caller's.
     */
    public static interface Condition
	{
		boolean check();
	}
}
