/*
 * Reads an SSA/ASS-style text file into a doubly linked chain of HistoryNode cues. Lines before an
 * [Events] header are skipped. After it, a Format: line sets the column layout, and each Dialogue:
 * line is split by that layout into start, end and text. Reading stops at the first Dialogue: line
 * met without a layout that names all three columns. An exception also ends reading, keeping the
 * cues already found.
 */
package app.subtitle;

import app.history.HistoryNode;
import app.storage.ObjectHolder;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public final class SsaParser extends SubtitleParser {
    /**
     * Matches from a < or { to the first following > or }, removing tags and brace blocks.
     */
    public final Pattern tagPattern     = Pattern.compile("[\\<\\{].*?[\\>\\}]");
    /**
     * Matches the literal two-character \N escape, which is turned into a real newline.
     */
    public final Pattern newlinePattern = Pattern.compile("(\\\\N)");

    @Override
    public ObjectHolder parse(String path, String encoding) {
        BufferedReader reader = null;
        FileInputStream fileStream = null;
        ObjectHolder holder = null;
        HistoryNode last = null;
        DialogueFormat format = null;
        boolean inEvents = false;

        try {
            fileStream = new FileInputStream(path);
            reader = new BufferedReader(
                    new InputStreamReader(fileStream, encoding));

            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();

                if (!inEvents) {
                    if ("[Events]".equalsIgnoreCase(trimmed)) {
                        // The header line itself then falls through the checks below and matches
                        // neither prefix.
                        inEvents = true;
                    } else {
                        continue;
                    }
                }

                if (trimmed.startsWith("Dialogue:")) {
                    if (format == null
                            || format.startIndex == -1
                            || format.endIndex == -1
                            || format.textIndex == -1) {
                        break;
                    }
                    HistoryNode cue = parseDialogue(format, trimmed.substring(9));
                    if (cue != null) {
                        if (last != null) {
                            last.next = cue;
                            cue.prev = last;
                        }
                        last = cue;
                    }
                } else if (trimmed.startsWith("Format:")) {
                    // A later Format: line replaces the layout for the lines after it.
                    format = new DialogueFormat(trimmed.substring(7));
                }
            }
        } catch (Exception ignored) {
        } finally {
            AppUtils.closeStream(reader);
            AppUtils.closeStream(fileStream);
        }

        // With no cues, or exactly one (no prev and no next), the result is null.
        if (last == null || (last.prev == null && last.next == null)) {
            return null;
        }

        // The holder receives the last cue; earlier cues are reached through prev.
        holder = new ObjectHolder(5, path, last);
        return holder;
    }

    public HistoryNode parseDialogue(DialogueFormat format, String valuesPart) {
        // the last field keeps any commas of the dialogue text
        String[] parts = valuesPart.split(",", format.fieldCount);
        // A line with fewer columns than the layout needs gives no cue.
        if (parts.length < format.fieldCount) {
            return null;
        }

        long startTime = parseTimeDotted(parts[format.startIndex]);
        long endTime   = parseTimeDotted(parts[format.endIndex]);
        String text    = parts[format.textIndex];

        if (startTime == -1 || endTime == -1 || text == null) {
            return null;
        }

        // Tags are removed before \N is converted, so any braces around an escape go first.
        text = tagPattern.matcher(text).replaceAll("");
        text = newlinePattern.matcher(text).replaceAll("\n");

        HistoryNode node = new HistoryNode();
        node.startTime = startTime;
        node.endTime   = endTime;
        node.setText(text);
        return node;
    }

}
