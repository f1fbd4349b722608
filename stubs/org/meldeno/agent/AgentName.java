// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent;

/** An agent's name, unique across the processes of this machine. */
public class AgentName
{
  private final String _name;

  public AgentName(String name)
  {
    _name = name;
  }

  public String toString()
  {
    return _name;
  }
}
