// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent;

import java.net.URI;

/** Where an agent takes messages: tcp://host:port/id, written and read back in that form. */
public class Locator
{
  private final URI _uri;

  public Locator(String uri)
  {
    _uri = URI.create(uri);
  }

  public String getHost()
  {
    return _uri.getHost();
  }

  public int getPort()
  {
    return _uri.getPort();
  }

  public String getId()
  {
    return _uri.getPath().substring(1);
  }

  public String toString()
  {
    return _uri.toString();
  }
}
