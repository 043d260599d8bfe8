/*
 * A java.util.logging formatter that outputs the record's raw message, with no level, time or
 * parameter substitution. When the record has a throwable, it appends a newline and the full stack
 * trace.
 */
package com.privavan.lib.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

final class LogFormatter extends Formatter {
  @Override
  public final String format(LogRecord record) {
    Throwable thrown = record.getThrown();
    String ret;
    
    if (thrown != null) {
      StringWriter buf = new StringWriter();
      PrintWriter stack = new PrintWriter(buf);

      buf.write(record.getMessage());
      buf.write("\n");
      thrown.printStackTrace(stack);
      stack.flush();
      ret = buf.toString();
    } else {
      ret = record.getMessage();
    }
    return ret;
  }
}
