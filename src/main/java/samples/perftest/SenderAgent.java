/*
 * Drives a throughput test. main reads the message count, the pause between sends and the payload
 * size, then runs one SenderAgent in a new agent system. run looks up the entry with
 * NICK=ReceiverAgent and package=samples.perftest, binds a sender to the first match, and sends
 * one prebuilt byte payload repeatedly. It times each send and prints the mean and standard
 * deviation every hundred messages. stop() sets a flag that the loop checks before each send.
 */
package samples.perftest;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.AgentSystemFactory;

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
 * A simple agent that locates ReceiverAgent, sends it messages and reports
 * the send times.
 * 
 */
public class SenderAgent implements Agent
{
  AgentName _name;
  ServiceRoot _svcRoot;
  /**
   * Set by stop() and read before each send; volatile so a change made from another thread is
   * seen.
   */
  volatile boolean _shouldStop = false;
  int _numMessages;
  /**
   * Pause in milliseconds passed to Thread.sleep after every send, including the last one.
   */
  long _interval;
  int _messageSize;  
  
  public SenderAgent(int numMessages, long interval, int messageSize)
  {
    _numMessages = numMessages;
    _interval = interval;
    _messageSize = messageSize;
  }

  public void init(AgentName name, AgentSystem system) throws JasException
  {
    System.out.println("Initializing SenderAgent");
    
    // This is our JAS name.
    _name = name;

    // The service root to use for service discovery.
    _svcRoot = system.getServiceRoot();

    System.out.println("SenderAgent initialized");
  }

  public void destroy()
  {
    System.out.println("Cleaning up SenderAgent");
    System.out.println("SenderAgent cleaned up");
  }

  public void stop()
  {
    _shouldStop = true;
  }

  public void run()
  {
    System.out.println("SenderAgent started");
    MessageSender sender = null;
    try
    {
      // Locate ReceiverAgent
      AgentDirectoryService directorySvc = _svcRoot.getAgentDirectoryService();
      AgentDescription desc = directorySvc.createAgentDescription();
      desc.set("NICK", "ReceiverAgent");
      desc.set("package", "samples.perftest");
      AgentDescription[] descs = directorySvc.search(desc);
      if (descs.length == 0)
      {
        System.out.println("AgentA not found");
        return;
      }
      Locator remoteLoc = descs[0].getLocator();

      // Create our locator and sender.
      TransportSystem transportSys = _svcRoot.getTransportSystem();
      Locator localLoc = transportSys.newLocalLocator();
      sender = transportSys.newMessageSender();
      sender.bindToRemoteLocator(remoteLoc);

      // Filled with the repeating pattern 0 to 255, where values above 127 become negative as
      // bytes. A single message object carries this payload for every send.
      byte[] content = new byte[_messageSize];
      for (int j = 0; j < _messageSize; j++)
      {
        content[j] = (byte)(j & 0xff);
      }
      TransportMessage msg = sender.createTransportMessage(localLoc);
      msg.getPayload().setMessage(content);
      long sum = 0;
      long sum2 = 0;
      
      // A message count of 0 means sending until stopped.
      for (long i = 1; (i <= _numMessages || _numMessages == 0) && !_shouldStop; i++)
      {
        // Send the message        
        long t1 = System.currentTimeMillis();
        // Only this call is timed, at millisecond resolution, so fast sends record 0.
        sender.sendMessage(msg);
        long t2 = System.currentTimeMillis() - t1;
        sum += t2;
        // sum and sum2 hold the running totals of the times and of their squares, so the
        // statistics below need no stored samples.
        sum2 += t2*t2;
        if (i % 100 == 0)
        {
          // Mean and variance use integer division, with variance taken as the mean of squares
          // minus the squared mean. For example, i = 100, sum = 150 and sum2 = 350 give avg = 1,
          // sum2 / i = 3, diff = 2 and a stddev of about 1.41.
          long avg = sum / i;
          long diff = ((sum2 / i) - (avg * avg));
          
          double stddev = 0.0;
          // Flooring both terms keeps diff at zero or above, so only a zero spread skips the
          // square root.
          if (diff > 0)
          {
            stddev = Math.sqrt(diff);
          }
          System.out.println("T2=" + t2 + ", AvgSendTime = " + avg + 
            "\tStdDev = " + stddev);
        }
        Thread.sleep(_interval);
      }

      sender.close();

      System.out.println("SenderAgent ending normally");
    }
    catch (Exception e)
    {
      System.err.println("Exception on SenderAgent");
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
  }
  
  public static void main(String[] args)
  {
    try
    {
      int numMessages = 0;
      long interval = 0;
      int messageSize = 10240;
      // Arguments are used only when exactly three are given; otherwise the defaults mean
      // unlimited messages, no pause and 10240-byte payloads. A non-numeric argument throws, and
      // the catch below prints it before any agent starts.
      if (args.length == 3)
      {
        numMessages = Integer.parseInt(args[0]);
        interval = Long.parseLong(args[1]);
        messageSize = Integer.parseInt(args[2]);
      }
    
      System.out.println("Performance Test: Sender Agent");
      Syslog.configure(System.getProperties());
      Syslog.info(SenderAgent.class, "numMessages = \t" + numMessages);
      Syslog.info(SenderAgent.class, "interval = \t" + interval);
      Syslog.info(SenderAgent.class, "messageSize = \t" + messageSize);

      AgentSystem agentSys = new AgentSystemFactory().createAgentSystem();
      agentSys.startAgent(new SenderAgent(numMessages, interval, messageSize));
      agentSys.waitForAllAgents();
      agentSys.shutdown();
      
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
