/*
 * Runs a receiving agent. init binds a message receiver to a new local locator and registers that
 * locator under NICK=AgentA, which is the entry AgentB searches for. run reads up to ten messages
 * by blocking calls, then hands later messages to an inner listener and waits for the stop event.
 * destroy deregisters the entry and closes the receiver. run and destroy both depend on fields
 * that init sets.
 */
package samples;

import com.renvevik.utils.SyncEvent;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.ServiceRoot;
import org.meldeno.agent.service.directory.AgentDescription;
import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageReceiver;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * A simple agent that registers its address to the directory, retrieves up to
 * ten messages, prints their content and the sender's address, and then
 * listens for further messages until stopped.
 * 
 */
public class AgentA implements Agent
{
  AgentName _name;
  ServiceRoot _svcRoot;
  MessageReceiver _receiver;
  Locator _localLoc;
  AgentDescription _desc;
  /**
   * Shared by stop() and run(): run polls it between messages and then blocks on it.
   */
  SyncEvent _stopEvent = new SyncEvent();

  public void init(AgentName name, AgentSystem system) throws JasException
  {
    System.out.println("Initializing AgentA");

    // This is our JAS name.
    _name = name;

    // The service root to use for service discovery.
    _svcRoot = system.getServiceRoot();

    // Create our locator and receiver
    TransportSystem transportSys = _svcRoot.getTransportSystem();
    _localLoc = transportSys.newLocalLocator();
    _receiver = transportSys.newMessageReceiver();
    // The receiver is bound before registration, so the locator published in the directory already
    // has a receiver behind it.
    _receiver.bindToLocalLocator(_localLoc);
    
    // Register our location by agent nickname.
    AgentDirectoryService directorySvc = _svcRoot.getAgentDirectoryService();
    _desc = directorySvc.createAgentDescription();
    _desc.setAgentName(_name);
    _desc.set("NICK", "AgentA");
    _desc.setLocator(_localLoc);
    directorySvc.register(_desc);

    System.out.println("AgentA initialized");
  }

  public void destroy()
  {
    System.out.println("Cleaning up AgentA");
    try
    {
      // Deregister from the directory.
      AgentDirectoryService directorySvc = _svcRoot.getAgentDirectoryService();
      directorySvc.deregister(_desc);
    }
    catch (Exception e)
    {
      
    }
    finally
    {
      // Null if init failed before creating the receiver; because this is in finally, it is closed
      // even when deregistration throws.
      if (_receiver != null)
      {
        try
        {
          _receiver.close();
        }
        catch (Exception e) {}
      }    
    }
    System.out.println("AgentA cleaned up");
  }

  public void stop()
  {
    _stopEvent.signal();
  }

  public void run()
  {
    System.out.println("AgentA started");
    try
    {
      // Wait for a message.
      System.out.println("AgentA waiting for messages");
      // The stop event is checked only between messages; without a stop, exactly ten messages are
      // read here.
      for (int i = 0; i < 10 && !_stopEvent.isSignalled(); i++)
      {
        System.out.println("AgentA waiting for a message " + i);
        // getMessage blocks until a message arrives. The payload must be a String, because any
        // other type makes the cast throw and run ends through the catch block.
        TransportMessage msg = _receiver.getMessage();

        // Print the content.
        String msgContent = (String)msg.getPayload().getMessage();
        System.out.println("AgentA received a message from " + msg.getSender() +
          ": " + msgContent);
      }
      
      // After the first ten messages, later ones go to the listener while this thread only waits
      // for stop.
      _receiver.addMessageListener(new AgentAListener());
      _stopEvent.waitFor();
      
      System.out.println("Agent A exiting normally");
    }
    catch (Exception e)
    {
      System.err.println("Exception on agent A");
      e.printStackTrace();
      System.out.println("AgentA exiting by error");
    }
  }
  class AgentAListener implements MessageListener
  {
    public void receiveMessage(TransportMessage msg)
    {
      String msgContent = (String)msg.getPayload().getMessage();
      System.out.println("Msg received");
    }
  }
}
