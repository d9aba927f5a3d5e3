/*
 * Parses an XML transcript file into a doubly linked chain of HistoryNode entries, each holding a
 * start time, an end time and trimmed text. parse opens the file and hands a pull parser to
 * parseEntries. It closes the stream on every path. It returns null when reading throws or when
 * fewer than two entries were linked. Otherwise it wraps the path and the last node in an
 * ObjectHolder.
 */
package app.subtitle;

import android.util.Xml;

import app.history.HistoryNode;
import app.storage.ObjectHolder;
import app.util.AppUtils;
import app.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TranscriptParser extends SubtitleParser {
   // Reads every <text start=".." dur=".."> element into a linked chain and returns its last node.
   public static HistoryNode parseEntries(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
      HistoryNode historyNode = null;
      int eventType = xmlPullParser.getEventType();

      // Event 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG, so the loop visits every event
      // until the document ends and only acts on opening text tags.
      while(eventType != 1) {
         if (eventType == 2 && "text".equals(xmlPullParser.getName())) {
            long startRaw = -1L;
            long durationRaw = -1L;

            for(int index = 0; index < xmlPullParser.getAttributeCount(); ++index) {
               if ("start".equalsIgnoreCase(xmlPullParser.getAttributeName(index))) {
                  startRaw = parseSecondsValue(xmlPullParser.getAttributeValue(index));
               } else if ("dur".equalsIgnoreCase(xmlPullParser.getAttributeName(index))) {
                  durationRaw = parseSecondsValue(xmlPullParser.getAttributeValue(index));
               }
            }

            // An element missing start or dur leaves that value at -1 and is skipped without
            // creating a node.
            if (startRaw == -1L || durationRaw == -1L) {
               eventType = xmlPullParser.next();
               continue;
            }

            String text;
            // nextText reads the element body and leaves the parser on its end tag, so the
            // following next() moves past the element.
            if ((text = xmlPullParser.nextText()) == null) {
               eventType = xmlPullParser.next();
               continue;
            }

            text = text.trim();
            HistoryNode node = new HistoryNode();
            node.startTime = startRaw;
            // The end is the start plus the duration, so start 1500 with dur 2000 gives an end of
            // 3500, in whatever unit parseSecondsValue returns.
            node.endTime = startRaw + durationRaw;
            node.setText(text);
            // historyNode always points at the newest node, so the method returns the tail, and
            // callers walk prev to reach the first entry.
            if (historyNode != null) {
               historyNode.next = node;
               node.prev = historyNode;
               historyNode = node;
            } else {
               historyNode = node;
            }
         }

         eventType = xmlPullParser.next();
      }

      return historyNode;
   }

   @Override
   public final ObjectHolder parse(String path, String encoding) {
      FileInputStream stream = null;
      HistoryNode node;

      try {
         stream = new FileInputStream(path);
         XmlPullParser xmlPullParser = Xml.newPullParser();
         xmlPullParser.setInput(stream, encoding);
         node = parseEntries(xmlPullParser);
      } catch (Exception e) {
         boolean inCompany = Logger.inCompany;
         // Any failure while opening or parsing is treated as no result rather than thrown to the
         // caller.
         node = null;
      } finally {
         AppUtils.closeQuietly(stream);
      }

      // A lone node has neither link, so a transcript needs at least two entries to be returned.
      if (node != null && (node.prev != null || node.next != null)) {
         boolean inCompany = Logger.inCompany;
         return new ObjectHolder(5, path, node);
      }
      boolean inCompany = Logger.inCompany;
      return null;
   }
}
