// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service.transport;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;

public class MessageSender
{
  private Locator _remote;
  private Socket _socket;
  private DataOutputStream _out;

  MessageSender()
  {
  }

  public void bindToRemoteLocator(Locator remote) throws IOException
  {
    _remote = remote;
    _socket = new Socket(remote.getHost(), remote.getPort());
    _socket.setTcpNoDelay(true);
    _out = new DataOutputStream(new BufferedOutputStream(_socket.getOutputStream()));
  }

  public TransportMessage createTransportMessage(Locator sender)
  {
    return new TransportMessage(sender);
  }

  /** Writes the target id, the sender's locator and the payload; a message may be sent again. */
  public synchronized void sendMessage(TransportMessage msg) throws IOException
  {
    Object message = msg.getPayload().getMessage();
    boolean text = message instanceof String;
    byte[] data = text ? ((String)message).getBytes(StandardCharsets.UTF_8) : (byte[])message;
    _out.writeUTF(_remote.getId());
    _out.writeUTF(msg.getSender().toString());
    _out.writeBoolean(text);
    _out.writeInt(data.length);
    _out.write(data);
    _out.flush();
  }

  public void close() throws IOException
  {
    _socket.close();
  }
}
