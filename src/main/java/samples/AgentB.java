package samples;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.ServiceRoot;
import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * A simple agent that locates AgentA, and sends it up to fifty test messages.
 * 
 */
public class AgentB implements Agent
{
  AgentName _name;
  ServiceRoot _svcRoot;
  /**
   * Set by stop() from another thread and read in the send loop; volatile so the loop sees it.
   */
  volatile boolean _shouldStop = false;
  
  public void init(AgentName name, AgentSystem system) throws JasException
  {
    System.out.println("Initializing AgentB");
    
    // This is our JAS name.
    _name = name;

    // The service root to use for service discovery.
    _svcRoot = system.getServiceRoot();

    System.out.println("AgentB initialized");
  }

  public void destroy()
  {
    System.out.println("Cleaning up AgentB");
    System.out.println("AgentB cleaned up");
  }

  public void stop()
  {
    _shouldStop = true;
  }

  public void run()
  {
    System.out.println("AgentB started");
    MessageSender sender = null;
    try
    {
      // Locate Agent A
      AgentDirectoryService directorySvc = _svcRoot.getAgentDirectoryService();
      AgentDescription desc = directorySvc.createAgentDescription();
      desc.set("NICK", "AgentA");
      // Search matches on the "NICK" attribute registered by AgentA; only the first match is used.
      AgentDescription[] descs = directorySvc.search(desc);
      // If AgentA has not registered yet, the run ends here without sending anything.
      if (descs.length == 0)
      {
        System.out.println("AgentA not found");
        return;
      }
      Locator remoteLoc = descs[0].getLocator();

      // Create our locator and sender.
      TransportSystem transportSys = _svcRoot.getTransportSystem();
      // The local locator is passed as the message origin; no receiver is bound to it.
      Locator localLoc = transportSys.newLocalLocator();
      sender = transportSys.newMessageSender();
      sender.bindToRemoteLocator(remoteLoc);

      for (int i = 0; i < 50 && !_shouldStop; i++)
      {
        // Send the message        
        String textMsg = "Test message " + i;
        TransportMessage msg = sender.createTransportMessage(localLoc);
        msg.getPayload().setMessage(textMsg);
        sender.sendMessage(msg);
        System.out.println("AgentB sent a message to " + remoteLoc + ": " + 
          textMsg);
      }

      // If a send throws, the catch closes the sender instead.
      sender.close();
    }
    catch (Exception e)
    {
      System.err.println("Exception on AgentB");
      e.printStackTrace();
      if (sender != null)
      {
        try
        {
          sender.close();
        }
        catch (Exception ce) {}
      }
    }
    // Printed after the catch as well, so it also shows after an exception or a missing AgentA.
    System.out.println("AgentB ending normally");
  }
}
