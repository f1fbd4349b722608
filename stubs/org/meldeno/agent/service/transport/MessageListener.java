// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service.transport;

import org.meldeno.agent.TransportMessage;

public interface MessageListener
{
  void receiveMessage(TransportMessage msg);
}
