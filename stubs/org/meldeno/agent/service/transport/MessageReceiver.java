// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service.transport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;

/** Takes the messages addressed to its locator's id: queued, or handed to its listener. */
public class MessageReceiver
{
  private final TransportSystem _transport;
  private final BlockingQueue<TransportMessage> _queue = new LinkedBlockingQueue<>();
  private MessageListener _listener;
  private String _id;

  MessageReceiver(TransportSystem transport)
  {
    _transport = transport;
  }

  public void bindToLocalLocator(Locator locator)
  {
    _id = locator.getId();
    _transport._receivers.put(_id, this);
  }

  public TransportMessage getMessage() throws InterruptedException
  {
    return _queue.take();
  }

  public synchronized void addMessageListener(MessageListener listener)
  {
    _listener = listener;
    for (TransportMessage msg; (msg = _queue.poll()) != null; )
      listener.receiveMessage(msg);
  }

  synchronized void deliver(TransportMessage msg)
  {
    if (_listener == null)
      _queue.add(msg);
    else
      _listener.receiveMessage(msg);
  }

  public void close()
  {
    _transport._receivers.remove(_id);
  }
}
