// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service;

import java.io.IOException;

import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.transport.TransportSystem;

public class ServiceRoot
{
  private final TransportSystem _transport = new TransportSystem();
  private final AgentDirectoryService _directory = new AgentDirectoryService();

  public ServiceRoot() throws IOException
  {
  }

  public TransportSystem getTransportSystem()
  {
    return _transport;
  }

  public AgentDirectoryService getAgentDirectoryService()
  {
    return _directory;
  }
}
