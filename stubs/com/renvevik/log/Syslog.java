// Stand-in for the agent platform the samples are written against (see README).
package com.renvevik.log;

import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs through java.util.logging. */
public class Syslog
{
  /** Sets the level from the property syslog.level (default INFO). */
  public static void configure(Properties props)
  {
    Level level = Level.parse(props.getProperty("syslog.level", "INFO"));
    Logger root = Logger.getLogger("");
    root.setLevel(level);
    for (Handler handler : root.getHandlers())
      handler.setLevel(level);
  }

  public static void info(Class<?> source, String message)
  {
    Logger.getLogger(source.getName()).logp(Level.INFO, source.getName(), null, message);
  }
}
