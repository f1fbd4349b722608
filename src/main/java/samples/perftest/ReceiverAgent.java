/*
 * Measures the incoming message rate. init binds a receiver to a new local locator and registers
 * it under NICK=ReceiverAgent and package=samples.perftest, the pair SenderAgent searches for. run
 * adds this object as the receiver's listener and blocks on the stop event, so all counting
 * happens in receiveMessage. That method counts arrivals per wall-clock second and prints the
 * count and the running maximum when a new second begins. main starts one instance in a fresh
 * agent system and shuts the system down once all agents finish.
 */
package samples.perftest;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.AgentSystemFactory;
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
 * A simple agent that registers its address to the directory and receives 
 * many messages.
 * 
 */
public class ReceiverAgent implements Agent, MessageListener
{
  AgentName _name;
  ServiceRoot _svcRoot;
  MessageReceiver _receiver;
  Locator _localLoc;
  AgentDescription _desc;
  /**
   * Whole-second timestamp of the bucket being counted. Because it starts at 0, the first message
   * always opens a new bucket.
   */
  long _lastSec;
  /**
   * Highest per-second count seen so far; it is updated only when a bucket closes.
   */
  int _maxMsgPerSec;
  int _nMsgPerSec;
  
  SyncEvent _stopEvent = new SyncEvent();

  public void init(AgentName name, AgentSystem system) throws JasException
  {
    System.out.println("Initializing ReceiverAgent");

    // This is our JAS name.
    _name = name;

    // The service root to use for service discovery.
    _svcRoot = system.getServiceRoot();

    // Create our locator and receiver
    TransportSystem transportSys = _svcRoot.getTransportSystem();
    _localLoc = transportSys.newLocalLocator();
    _receiver = transportSys.newMessageReceiver();
    _receiver.bindToLocalLocator(_localLoc);
    
    // Register our location by agent nickname.
    AgentDirectoryService directorySvc = _svcRoot.getAgentDirectoryService();
    _desc = directorySvc.createAgentDescription();
    _desc.setAgentName(_name);
    _desc.set("NICK", "ReceiverAgent");
    _desc.set("package", "samples.perftest");
    _desc.setLocator(_localLoc);
    directorySvc.register(_desc);

    System.out.println("ReceiverAgent initialized");
  }

  public void destroy()
  {
    System.out.println("Cleaning up ReceiverAgent");
    try
    {
      // Deregister from the directory.
      AgentDirectoryService directorySvc = _svcRoot.getAgentDirectoryService();
      directorySvc.deregister(_desc);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Null only if init failed before creating the receiver; because this is in finally, it is
      // closed even when deregistration throws.
      if (_receiver != null)
      {
        try
        {
          _receiver.close();
        }
        catch (Exception e) 
        {
          e.printStackTrace();
        }
      }    
    }
    System.out.println("ReceiverAgent cleaned up");
  }

  public void stop()
  {
    _stopEvent.signal();
  }

  public void run()
  {
    System.out.println("ReceiverAgent started");
    try
    {
      // Receive messages through the listener until stopped.
      _receiver.addMessageListener(this);
      // This thread only waits here; each message is handled by receiveMessage through the
      // listener.
      _stopEvent.waitFor();
      
      System.out.println("Agent A exiting normally");
    }
    catch (Exception e)
    {
      System.err.println("Exception on agent A");
      e.printStackTrace();
      System.out.println("ReceiverAgent exiting by error");
    }
  }
  
  public void receiveMessage(TransportMessage msg)
  {
    // Read the payload.
    msg.getPayload().getMessage();
    
    // Integer division by 1000 groups messages by whole second. Arrivals at 12.1 s, 12.5 s and
    // 12.9 s all share now = 12, so the count reaches 3. One at 13.2 s closes that bucket, raises
    // the maximum to 3 if it was lower, prints the line and restarts the count at 1 for second 13.
    long now = (System.currentTimeMillis() / 1000);
    if (now == _lastSec)
    {
      _nMsgPerSec++;
    }
    else
    {
      if (_nMsgPerSec > _maxMsgPerSec)
        _maxMsgPerSec = _nMsgPerSec;
      // A second's count is reported only once a message arrives in a later second, and buckets
      // holding a single message are not printed.
      if (_nMsgPerSec > 1)
        System.out.println("nMsgPerSec = " + _nMsgPerSec + ", Max = " + 
          _maxMsgPerSec);
      
      _lastSec = now;
      _nMsgPerSec = 1;
    }
    
  }
  
  public static void main(String[] args)
  {
    try
    {
      System.out.println("Performance Test: Receiver Agent");
      Syslog.configure(System.getProperties());
      
      AgentSystem agentSys = new AgentSystemFactory().createAgentSystem();
      agentSys.startAgent(new ReceiverAgent());
      agentSys.waitForAllAgents();
      agentSys.shutdown();
      
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
  
}
