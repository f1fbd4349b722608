/*
 * Measures a sender against a receiver found through a shared temporary directory. Each runs in
 * its own JVM. The receiver starts first. Once it has printed that it is initialized, the sender
 * runs with 300 messages, interval 10 and size 1000. After the sender exits, the receiver is ended
 * by SIGTERM. The test checks the logged settings, three timing reports and the receiver's
 * per-second counts. A second test runs the sender alone with two arguments.
 */
package samples.perftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import samples.Program;

public class PerfTest
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void senderSendsToReceiverFoundInTheDirectory() throws Exception
  {
    Program receiver = new Program(dir.getRoot(), "samples.perftest.ReceiverAgent");
    Program sender;
    try
    {
      // Without this wait, the sender could search the directory before the receiver is
      // registered.
      receiver.await("ReceiverAgent initialized", 1);
      sender = new Program(dir.getRoot(), "samples.perftest.SenderAgent", "300", "10", "1000");
      sender.finish();
    }
    finally
    {
      receiver.end();
    }
    // Settings are logged with a tab after the equals sign.
    assertEquals(1, sender.count("INFO: numMessages = \t300"));
    assertEquals(1, sender.count("INFO: interval = \t10"));
    assertEquals(1, sender.count("INFO: messageSize = \t1000"));
    List<String> reports = sender.starting("T2=");
    assertEquals(3, reports.size());
    assertTrue(reports.get(0), reports.get(0).matches("T2=\\d+, AvgSendTime = \\d+\tStdDev = [\\d.]+"));
    assertEquals(1, sender.count("SenderAgent ending normally"));

    // Each second's count is printed once a later second begins; the last is never printed.
    List<String> counts = receiver.starting("nMsgPerSec = ");
    assertTrue(receiver.lines.toString(), counts.size() >= 1);
    int sum = 0;
    int max = 0;
    for (String line : counts)
    {
      // Non-digits become spaces, so a line whose numbers are 25 and 40 splits to ["25", "40"].
      String[] n = line.replaceAll("[^0-9]+", " ").trim().split(" ");
      sum += Integer.parseInt(n[0]);
      max = Math.max(max, Integer.parseInt(n[0]));
      // The second number must equal the highest count so far; for counts 25, 40, 30 it must read
      // 25, 40, 40.
      assertEquals(line, max, Integer.parseInt(n[1]));
    }
    assertTrue(counts.toString(), sum < 300);
    assertEquals(1, receiver.count("ReceiverAgent cleaned up"));
    assertEquals(0, dir.getRoot().list().length);
  }

  @Test
  public void senderKeepsItsDefaultsAndEndsWhenNoReceiverIsRegistered() throws Exception
  {
    // Only two arguments are given. The logged numMessages 0 and messageSize 10240 show that
    // neither 300 nor 10 is applied.
    Program sender = new Program(dir.getRoot(), "samples.perftest.SenderAgent", "300", "10");
    sender.finish();
    assertEquals(1, sender.count("INFO: numMessages = \t0"));
    assertEquals(1, sender.count("INFO: messageSize = \t10240"));
    assertEquals(1, sender.count("AgentA not found"));
    assertEquals(0, sender.count("SenderAgent ending normally"));
  }
}
