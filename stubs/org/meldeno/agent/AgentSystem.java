// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.meldeno.agent.service.ServiceRoot;

/** Runs each agent in a thread of its own; on Ctrl-C or SIGTERM stops those still running. */
public class AgentSystem
{
  private static final AtomicInteger _count = new AtomicInteger();
  private final ServiceRoot _svcRoot = new ServiceRoot();
  private final Map<Agent, Thread> _threads = new ConcurrentHashMap<>();

  public AgentSystem() throws IOException
  {
    Runtime.getRuntime().addShutdownHook(new Thread(() ->
    {
      _threads.forEach((agent, thread) ->
      {
        if (thread.isAlive())
          agent.stop();
      });
      try
      {
        join(System.currentTimeMillis() + 5000);
      }
      catch (InterruptedException e) {}
    }));
  }

  public ServiceRoot getServiceRoot()
  {
    return _svcRoot;
  }

  public void startAgent(String className) throws ReflectiveOperationException, JasException
  {
    startAgent((Agent)Class.forName(className).getDeclaredConstructor().newInstance());
  }

  public void startAgent(Agent agent) throws JasException
  {
    AgentName name = new AgentName(agent.getClass().getSimpleName() + "-" +
      ProcessHandle.current().pid() + "-" + _count.incrementAndGet());
    agent.init(name, this);
    Thread thread = new Thread(() ->
    {
      try
      {
        agent.run();
      }
      finally
      {
        agent.destroy();
      }
    }, name.toString());
    _threads.put(agent, thread);
    thread.start();
  }

  public void waitForAllAgents() throws InterruptedException
  {
    join(0);
  }

  /** Joins every agent thread, until the deadline in milliseconds unless it is 0. */
  private void join(long deadline) throws InterruptedException
  {
    for (Thread thread : _threads.values())
    {
      thread.join(deadline == 0 ? 0 : Math.max(1, deadline - System.currentTimeMillis()));
    }
  }

  public void shutdown()
  {
    _svcRoot.getTransportSystem().close();
  }
}
