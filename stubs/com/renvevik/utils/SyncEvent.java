// Stand-in for the agent platform the samples are written against (see README).
package com.renvevik.utils;

import java.util.concurrent.CountDownLatch;

/** An event that, once signalled, stays signalled. */
public class SyncEvent
{
  private final CountDownLatch _latch = new CountDownLatch(1);

  public void signal()
  {
    _latch.countDown();
  }

  public boolean isSignalled()
  {
    return _latch.getCount() == 0;
  }

  public void waitFor() throws InterruptedException
  {
    _latch.await();
  }
}
