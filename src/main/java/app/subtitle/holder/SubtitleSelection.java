/*
 * Groups a path string, a SubtitleInfo and a SubtitleRequest in public fields that stay null until
 * assigned.
 */
package app.subtitle.holder;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

public final class SubtitleSelection {
    public String path;
    public SubtitleInfo info;
    public SubtitleRequest request;
}
