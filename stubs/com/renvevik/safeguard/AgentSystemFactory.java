// Stand-in for the agent platform the samples are written against (see README).
package com.renvevik.safeguard;

import java.io.IOException;

import org.meldeno.agent.AgentSystem;

public class AgentSystemFactory
{
  public AgentSystem createAgentSystem() throws IOException
  {
    return new AgentSystem();
  }
}
