// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service.directory;

import java.util.Properties;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.Locator;

public class AgentDescription
{
  AgentName _name;
  Locator _locator;
  final Properties _attributes = new Properties();

  AgentDescription()
  {
  }

  public void setAgentName(AgentName name)
  {
    _name = name;
  }

  public void set(String key, String value)
  {
    _attributes.setProperty(key, value);
  }

  public void setLocator(Locator locator)
  {
    _locator = locator;
  }

  public Locator getLocator()
  {
    return _locator;
  }
}
