/*
 * Runs the first sample scenario two ways against a temporary folder used as the agent directory.
 * In the first test, the scenario runs in a JVM of its own and is ended as Ctrl-C would end it.
 * The test then checks the output lines and that the registration file is removed. In the second
 * test, AgentB runs in this JVM against the empty folder, with System.out captured.
 */
package samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.renvevik.safeguard.AgentSystemFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.meldeno.agent.AgentSystem;

public class Scenario1Test
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void agentBSendsFiftyMessagesToAgentAWhichCleansUpWhenEnded() throws Exception
  {
    Program scenario = new Program(dir.getRoot(), "samples.Scenario1");
    try
    {
      scenario.await("AgentB ending normally", 1);
      scenario.await("Msg received", 40);
      // One file means exactly one registered description while the scenario runs.
      assertEquals(1, dir.getRoot().list().length);
    }
    finally
    {
      // In finally, so the child JVM is signalled even when an await fails; its shutdown hook
      // stops agents still running.
      scenario.end();
    }
    List<String> received = scenario.starting("AgentA received a message from ");
    // AgentA must print exactly ten receipts, carrying Test messages 0 to 9 in order.
    assertEquals(10, received.size());
    for (int i = 0; i < 10; i++)
      assertTrue(received.get(i),
        received.get(i).matches("AgentA received a message from tcp://\\S+/\\d+: Test message " + i));
    assertEquals(50, scenario.starting("AgentB sent a message to tcp://").size());
    assertEquals(scenario.lines.toString(), 1, scenario.count("Agent A exiting normally"));
    assertEquals(1, scenario.count("AgentA cleaned up"));
    // After cleanup, the registration file must be gone.
    assertEquals(0, dir.getRoot().list().length);
  }

  @Test
  public void agentBSendsNothingWhenAgentAIsNotRegistered() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Set before the agent system is created, because the directory service reads the property
    // when it is constructed.
    System.setProperty("agent.directory", dir.getRoot().getPath());
    // Autoflush, so every line the agent prints lands in the buffer.
    System.setOut(new PrintStream(buffer, true));
    try
    {
      AgentSystem agentSys = new AgentSystemFactory().createAgentSystem();
      agentSys.startAgent(new AgentB());
      agentSys.waitForAllAgents();
      agentSys.shutdown();
    }
    finally
    {
      System.setOut(out);
      System.clearProperty("agent.directory");
    }
    assertTrue(buffer.toString(), buffer.toString().contains("AgentA not found"));
    assertTrue(buffer.toString(), !buffer.toString().contains("sent a message"));
  }
}
