/*
 * Pairs one SubtitleRequest with an ArrayList of items in public, mutable fields.
 */
package app.subtitle.holder;

import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public final class SubtitleRequestBatch {
    public SubtitleRequest request;
    public ArrayList items;
}
