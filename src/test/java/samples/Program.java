package samples;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** A sample program run as a user does, in a JVM of its own, with its output lines collected. */
public class Program
{
  /**
   * The reader thread adds lines while test threads stream over them; a copy-on-write list lets
   * each stream read a snapshot instead of failing with ConcurrentModificationException.
   */
  public final List<String> lines = new CopyOnWriteArrayList<>();
  private final Process _process;
  private final Thread _reader;

  public Program(File directory, String mainClass, String... args) throws IOException
  {
    // The child uses the same java and class path as the test, and gets the test's folder through
    // agent.directory.
    List<String> command = new ArrayList<>(Arrays.asList(
      Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
      "-cp", System.getProperty("java.class.path"), "-Dagent.directory=" + directory, mainClass));
    command.addAll(Arrays.asList(args));
    // Standard error is merged so that java.util.logging lines, which go to stderr by default,
    // land in lines too, and one reader drains everything.
    _process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // This stream ends only when the child closes its output, normally at exit.
    _reader = new Thread(() -> new BufferedReader(new InputStreamReader(_process.getInputStream()))
      .lines().forEach(lines::add));
    _reader.start();
  }

  public long count(String line)
  {
    return lines.stream().filter(line::equals).count();
  }

  public List<String> starting(String prefix)
  {
    return lines.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
  }

  /** Waits up to 30 seconds until the line has been printed the given number of times. */
  public void await(String line, int times) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 30000;
    while (count(line) < times)
    {
      // Fails once the deadline passes, listing every line read so far.
      assertTrue("no " + times + " x '" + line + "' in " + lines, System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
  }

  /** Waits up to 30 seconds for the program to exit, and for its last line. */
  public void finish() throws InterruptedException
  {
    // Joining the reader after the process ends means every line is in lines before the caller
    // asserts on it.
    if (!_process.waitFor(30, TimeUnit.SECONDS))
      _process.destroyForcibly();
    _reader.join();
  }

  /** Ends the program with SIGTERM, as Ctrl-C does; Process.destroy() would close its output. */
  public void end() throws InterruptedException
  {
    _process.toHandle().destroy();
    finish();
  }
}
