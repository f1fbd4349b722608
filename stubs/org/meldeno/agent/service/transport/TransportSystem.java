// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service.transport;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;

/**
 * Message transport over TCP on this machine: one server socket on a free port, whose messages
 * go to the receiver bound to their target id.
 */
public class TransportSystem
{
  private final AtomicInteger _count = new AtomicInteger();
  private final ServerSocket _server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
  final Map<String, MessageReceiver> _receivers = new ConcurrentHashMap<>();

  public TransportSystem() throws IOException
  {
    daemon(() ->
    {
      try
      {
        while (true)
        {
          Socket socket = _server.accept();
          daemon(() -> read(socket));
        }
      }
      catch (IOException e) {} // closed by close()
    });
  }

  private static void daemon(Runnable task)
  {
    Thread thread = new Thread(task);
    thread.setDaemon(true);
    thread.start();
  }

  /** Reads what MessageSender.sendMessage writes, until the sender closes. */
  private void read(Socket socket)
  {
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream())))
    {
      while (true)
      {
        String target = in.readUTF();
        TransportMessage msg = new TransportMessage(new Locator(in.readUTF()));
        boolean text = in.readBoolean();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        msg.getPayload().setMessage(text ? new String(data, StandardCharsets.UTF_8) : data);
        MessageReceiver receiver = _receivers.get(target);
        if (receiver != null)
          receiver.deliver(msg);
      }
    }
    catch (IOException e) {} // the sender closed
  }

  public Locator newLocalLocator()
  {
    return new Locator("tcp://" + _server.getInetAddress().getHostAddress() + ":" +
      _server.getLocalPort() + "/" + _count.incrementAndGet());
  }

  public MessageReceiver newMessageReceiver()
  {
    return new MessageReceiver(this);
  }

  public MessageSender newMessageSender()
  {
    return new MessageSender();
  }

  public void close()
  {
    try
    {
      _server.close();
    }
    catch (IOException e) {}
  }
}
