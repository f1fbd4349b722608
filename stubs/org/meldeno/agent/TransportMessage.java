// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent;

public class TransportMessage
{
  private final Locator _sender;
  private final Payload _payload = new Payload();

  public TransportMessage(Locator sender)
  {
    _sender = sender;
  }

  public Locator getSender()
  {
    return _sender;
  }

  public Payload getPayload()
  {
    return _payload;
  }

  /** The content: a String or a byte array. */
  public static class Payload
  {
    private Object _message;

    public Object getMessage()
    {
      return _message;
    }

    public void setMessage(Object message)
    {
      _message = message;
    }
  }
}
