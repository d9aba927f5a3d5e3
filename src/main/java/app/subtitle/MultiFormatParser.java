/*
 * Turns one block of a line-based subtitle file into one HistoryNode; the base class's line loop
 * calls it and chains the results. The mode picks the layout. Mode 0 expects two dotted time
 * stamps separated by a comma, then text lines. Mode 1 expects an index line, a comma-millisecond
 * time line, then text lines. Mode 2 expects a whole cue on one frame-timed line. Any other mode
 * expects a dotted time line, then text lines. When the times do not parse, the block is skipped
 * up to the next blank line and null is returned.
 */
package app.subtitle;

import app.history.HistoryNode;
import app.util.AppUtils;
import app.util4.Utils;

import java.io.BufferedReader;
import java.io.IOException;

import org.w3c.dom.Document;

public final class MultiFormatParser extends TypedSubtitleParser {
	public final int mode;

	public MultiFormatParser(int mode) {
		// Kind 1 makes the base read the file line by line and call parseBlock for each block.
		super(1);
		this.mode = mode;
	}

	@Override
	public HistoryNode parseDocument(Document document) {
		switch (mode) {
			case 0: {
				return null;
			}

			default: {
				return null;
			}
		}
	}

	@Override
	public HistoryNode parseBlock(BufferedReader reader, String firstLine) throws IOException {
		switch (mode) {
			case 0: {
				// For example, "0:00:01.500,0:00:03.000" gives 1500 and 3000 ms. Any text after a
				// third comma is ignored.
				String[] array = firstLine.split(",");

				if (array.length < 2) {
					skipBlock(reader, firstLine);
					return null;
				}

				long startTime = parseTimeDotted(array[0]);
				long endTime = parseTimeDotted(array[1]);

				if (startTime == -1 || endTime == -1) {
					skipBlock(reader, firstLine);
					return null;
				}

				String text = null;

				// Appends trimmed lines, separated by newlines, until a blank line or the end of
				// the file. A block with no text lines leaves text null.
				while (true) {
					firstLine = reader.readLine();

					if (firstLine == null) {
						break;
					}

					firstLine = firstLine.trim();

					if (firstLine.isEmpty()) {
						break;
					}

					if (text != null) {
						text = Utils.concat(text.concat("\n"), firstLine);
					} else {
						text = firstLine;
					}
				}

				HistoryNode node = new HistoryNode();
				node.startTime = startTime;
				node.endTime = endTime;
				node.setText(text);

				return node;
			}

			case 1: {
				// Mode 1 needs a numeric index line first; any other line makes the block be
				// skipped.
				if (AppUtils.parseIntOr(-1, firstLine) == -1) {
					skipBlock(reader, firstLine);
					return null;
				}

				firstLine = reader.readLine();

				// If the file ends right after the index line, no node is made.
				if (firstLine == null) {
					return null;
				}

				firstLine = firstLine.trim();

				// Two 12-character stamps need at least 24 characters. Only the first and last 12
				// are read, so "00:00:01,000 --> 00:00:02,500" gives 1000 and 2500 ms.
				if (firstLine.length() < 24) {
					skipBlock(reader, firstLine);
					return null;
				}

				String temp1 = firstLine.substring(0, 12);
				String temp2 = firstLine.substring(firstLine.length() - 12);

				long startTime = parseTimeComma(temp1);
				long endTime = parseTimeComma(temp2);

				if (startTime == -1 || endTime == -1) {
					skipBlock(reader, firstLine);
					return null;
				}

				String text = null;

				while (true) {
					firstLine = reader.readLine();

					if (firstLine == null) {
						break;
					}

					firstLine = firstLine.trim();
					// Lazily removes anything between angle brackets, so "<i>Hi</i>" becomes "Hi".
					// A line made only of tags then counts as blank and ends the block.
					firstLine = firstLine.replaceAll("\\<.*?\\>", "");

					if (firstLine.isEmpty()) {
						break;
					}

					if (text != null) {
						text = Utils.concat(text.concat("\n"), firstLine);
					} else {
						text = firstLine;
					}
				}

				HistoryNode node = new HistoryNode();
				node.startTime = startTime;
				node.endTime = endTime;
				node.setText(text);

				return node;
			}

			case 2: {
				// In mode 2 the start, the end and the text all sit on one line, split at the
				// first two commas.
				int colon1 = firstLine.indexOf(',');
				int colon2 = firstLine.indexOf(',', colon1 + 1);

				// Needs two commas and at least one character after the second. This path returns
				// without skipping, so the base loop simply goes on with the next line.
				if (colon1 == -1 || colon2 == -1 || colon2 >= firstLine.length() - 1) {
					return null;
				}

				long startTime = parseTimeFrames(firstLine.substring(0, colon1).trim());
				long endTime = parseTimeFrames(firstLine.substring(colon1 + 1, colon2).trim());

				if (startTime == -1 || endTime == -1) {
					skipBlock(reader, firstLine);
					return null;
				}

				String text = firstLine.substring(colon2 + 1).trim();
				// One trailing pipe is removed from the text.
				text = text.endsWith("|") ? text.substring(0, text.length() - 1) : text;

				HistoryNode node = new HistoryNode();
				node.startTime = startTime;
				node.endTime = endTime;
				node.setText(text);

				return node;
			}

			default: {
				// Uses the same first-and-last-12-characters framing as mode 1, but with dotted
				// stamps, and here the time line is the block's first line.
				if (firstLine.length() < 24) {
					skipBlock(reader, firstLine);
					return null;
				}

				long startTime = parseTimeDotted(firstLine.substring(0, 12));
				long endTime = parseTimeDotted(firstLine.substring(firstLine.length() - 12));

				if (startTime == -1 || endTime == -1) {
					skipBlock(reader, firstLine);
					return null;
				}

				String text = null;

				while (true) {
					String line = reader.readLine();

					if (line == null) {
						break;
					}

					line = line.trim();
					line = line.replaceAll("\\<.*?\\>", "");

					if (line.isEmpty()) {
						break;
					}

					if (text != null) {
						text = Utils.concat(text.concat("\n"), line);
					} else {
						text = line;
					}
				}

				HistoryNode node = new HistoryNode();
				node.startTime = startTime;
				node.endTime = endTime;
				node.setText(text);

				return node;
			}
		}
	}
}
