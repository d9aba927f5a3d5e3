/*
 * Splits a string into lines at a line feed, a carriage return, or a carriage return followed by a
 * line feed, and yields each line without its terminator. hasNext scans ahead once and caches the
 * outcome in state: 0 means not yet scanned, 1 means a line is ready, 2 means finished. next
 * consumes the ready line and moves position past its terminator.
 */
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {

  public final String text;
  public int position;
  public int lineEnd;
  public int nextStart;
  public int state;

  public LineIterator(String text) {
    this.text = text;
  }

  @Override
  public boolean hasNext() {
    String text = this.text;
    switch (this.state) {
      case 1:
        return true;
      case 2:
        return false;
    }
    {
      int nextStart = this.nextStart;
      if (nextStart < 0) {
        this.state = 2;
        return false;
      } else {
        int lineEnd = text.length();
        int nextStart2 = -1;
        int length = text.length();
        int i = position;
        for (; i < length; ++i) {
          char c = text.charAt(i);
          if (!((c == '\r' || c == '\n'))) {
            continue;
          } else {
            lineEnd = i;
          }
          nextStart2 = 1;
          if (c == '\r' && (i + 1) < text.length() && text.charAt(i + 1) == '\n') {
            nextStart2 = 2;
          }
          break;
        }

        this.state = 1;
        // Terminator length, 1 or 2, or -1 when the line runs to the end, which makes the
        // following hasNext report false. Text ending in a newline therefore yields a final empty
        // string, and empty text yields one empty string.
        this.nextStart = nextStart2;
        this.lineEnd = lineEnd;
        return true;
      }
    }
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    } else {
      state = 0;
      int lineEnd = this.lineEnd;
      int start = position;
      int nextStart = this.nextStart;
      position = lineEnd + nextStart;
      return text.subSequence(start, lineEnd).toString();
    }
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
