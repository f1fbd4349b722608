// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent;

public interface Agent
{
  void init(AgentName name, AgentSystem system) throws JasException;

  void run();

  void stop();

  void destroy();
}
