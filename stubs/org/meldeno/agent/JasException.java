// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent;

public class JasException extends Exception
{
  public JasException(Throwable cause)
  {
    super(cause);
  }
}
