package samples;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.AgentSystemFactory;

import org.meldeno.agent.AgentSystem;

/**
 * Scenario 1: 
 * <li>Start an agent using the name only.
 * <li>Start an agent using an agent object.  This agent will lookup the first 
 *     agent and send a few test messages.
 * <li>Wait for both agents to finish and close the JAS system.
 * 
 */
public class Scenario1
{
  public void run() throws Exception
  {
    // Obtain an instance of the agent system.
    AgentSystem agentSys = new AgentSystemFactory().createAgentSystem();
    
    // Start an agent using the name only
    agentSys.startAgent("samples.AgentA");
    // The pause gives AgentA time to register before AgentB searches the directory.
    Thread.sleep(5000);
    
    // Start another agent using the instance of the agent.
    agentSys.startAgent(new AgentB());
    
    // Wait for all agents to finish and shutdown the JAS system.
    agentSys.waitForAllAgents();
    agentSys.shutdown();
    
    
  }
  
  public static void main(String[] args)
  {
    try
    {
      System.out.println("Scenario 1");             
      Scenario1 scenario = new Scenario1();
      // Logging is configured from system properties before the agent system is created.
      Syslog.configure(System.getProperties());
      scenario.run();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    
  }
}
