package app.subtitle;

import android.text.TextUtils;

import app.history.HistoryNode;

import java.io.BufferedReader;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

// 文件是诸如<SAMI><BODY><SYNC Start=100><P>xxx<SYNC Start=200>xxx...这样的格式
public final class SamiParser extends TypedSubtitleParser {
	/**
	 * Holds the text of an unfinished SYNC cue between calls, because the base passes one trimmed
	 * line at a time and lines are joined with a newline between them.
	 */
	public StringBuilder sb = new StringBuilder();
	public final static Pattern htmlTagPattern = Pattern.compile("(<.*?>)|([\\n])|(&nbsp;)");

	public SamiParser() {
		super(1);
	}

	@Override
	public HistoryNode parseDocument(Document document) {
		return null;
	}

	/**
	 * sourceText is the text after "<SYNC", with attributes up to the first ">" followed by the
	 * cue text. Tags, newlines and &nbsp; become spaces. A Start or End value that is not a number
	 * throws, which ends reading of the file.
	 */
	public static HistoryNode parseSyncCue(HistoryNode node, String sourceText) {
		int left = sourceText.indexOf(">");
		if (left == -1) return null;
		String tagPart = sourceText.substring(0, left).trim();
		String text = sourceText.substring(left + 1).trim();
		int start = tagPart.indexOf("Start=");
		if (start == -1) return null;
		int end = tagPart.indexOf("End=");
		long startTime, endTime;
		if (end == -1) {
			startTime = Long.parseLong(tagPart.substring(start + 6).trim());
			// An end of 0 is filled in with the next cue's start, either here or by the base
			// across lines.
			endTime   = 0;
		} else {
			startTime = Long.parseLong(tagPart.substring(start + 6, end).trim());
			endTime   = Long.parseLong(tagPart.substring(end + 4).trim());
		}
		text = htmlTagPattern.matcher(text).replaceAll(" ").trim();
		if (TextUtils.isEmpty(text)) return null;
		HistoryNode newNode = new HistoryNode();
		newNode.startTime = startTime;
		newNode.endTime   = endTime;
		newNode.setText(text);
		if (node != null) {
			node.next = newNode;
			if (node.endTime == 0) {
				node.endTime = newNode.startTime;
			}
			newNode.prev = node;
		}
		return newNode;
	}

	@Override
	public HistoryNode parseBlock(BufferedReader reader, String firstLine) {
		// Returns the last cue finished on this line, linked to earlier cues from the same line.
		// The base links chains across lines.
		HistoryNode node = null;
		int length = firstLine.length();
		int offset = 0;
		while (offset < length) {
			int syncIndex = firstLine.indexOf("<SYNC", offset);
			if (syncIndex >= 0) {
				sb.append(firstLine, offset, syncIndex);
				if (sb.length() != 0) {
					HistoryNode newNode = parseSyncCue(node, sb.toString());
					if (newNode != null) {
						node = newNode;
					}
					sb = new StringBuilder();
				}
				// Moves past "<SYNC" so the search continues after this tag.
				offset = syncIndex + 5;
			} else {
				// </BODY> flushes the last pending cue. Without it, the rest of the line waits in
				// sb for the next call.
				int bodyEndIndex = firstLine.lastIndexOf("</BODY>");
				if (bodyEndIndex != -1) {
					sb.append(firstLine, offset, bodyEndIndex);
					if (sb.length() != 0) {
						HistoryNode newNode = parseSyncCue(node, sb.toString());
						if (newNode != null) {
							node = newNode;
						}
						sb = new StringBuilder();
					}
				} else {
					sb.append(firstLine.substring(offset)).append('\n');
				}
				break;
			}
		}
		return node;
	}
}
