// Stand-in for the agent platform the samples are written against (see README).
package org.meldeno.agent.service.directory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;

/**
 * A directory shared by the programs of this machine through the folder named by the system
 * property agent.directory: one file a registered description, with its attributes.
 */
public class AgentDirectoryService
{
  private static final String NAME = "@name";
  private static final String LOCATOR = "@locator";
  private final Path _dir = Paths.get(System.getProperty("agent.directory",
    Paths.get(System.getProperty("java.io.tmpdir"), "agent-directory").toString()));

  public AgentDescription createAgentDescription()
  {
    return new AgentDescription();
  }

  public void register(AgentDescription desc) throws JasException
  {
    Properties props = new Properties();
    props.putAll(desc._attributes);
    props.setProperty(NAME, desc._name.toString());
    props.setProperty(LOCATOR, desc._locator.toString());
    try
    {
      Files.createDirectories(_dir);
      // Written aside and then renamed, so a search never reads half a file.
      Path tmp = Files.createTempFile(_dir, null, ".tmp");
      try (Writer out = Files.newBufferedWriter(tmp))
      {
        props.store(out, null);
      }
      Files.move(tmp, file(desc), StandardCopyOption.ATOMIC_MOVE);
    }
    catch (IOException e)
    {
      throw new JasException(e);
    }
  }

  public void deregister(AgentDescription desc) throws JasException
  {
    try
    {
      Files.deleteIfExists(file(desc));
    }
    catch (IOException e)
    {
      throw new JasException(e);
    }
  }

  /** Every registered description whose attributes hold all of the template's. */
  public AgentDescription[] search(AgentDescription template) throws JasException
  {
    List<AgentDescription> found = new ArrayList<>();
    if (Files.isDirectory(_dir))
    {
      try (DirectoryStream<Path> files = Files.newDirectoryStream(_dir, "*.agent"))
      {
        for (Path path : files)
        {
          Properties props = new Properties();
          try (Reader in = Files.newBufferedReader(path))
          {
            props.load(in);
          }
          catch (NoSuchFileException e)
          {
            continue; // deregistered since the listing
          }
          if (props.entrySet().containsAll(template._attributes.entrySet()))
          {
            AgentDescription desc = new AgentDescription();
            desc._name = new AgentName(props.getProperty(NAME));
            desc._locator = new Locator(props.getProperty(LOCATOR));
            found.add(desc);
          }
        }
      }
      catch (IOException e)
      {
        throw new JasException(e);
      }
    }
    return found.toArray(new AgentDescription[0]);
  }

  private Path file(AgentDescription desc)
  {
    return _dir.resolve(desc._name + ".agent");
  }
}
