/*
 * Loads lyrics for one LyricRequest in one of two ways and reports back to LyricLoader from run.
 * Mode 0 returns a saved lyric file, or searches local sources in a fixed order and keeps the best
 * result; its result goes to deliver, which may keep some callbacks waiting. Mode 1 reads the
 * stored lrc value from the music table and, when isStale accepts it, scrapes a web search page.
 * It saves any text found, or records a NONE marker when nothing was found, and its result goes to
 * deliverAll.
 */
package lyrics;

import standin.Hosts;
import android.text.TextUtils;

import app.library.MusicDao;
import app.lyric.model.LyricText;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.StringSource;
import app.util2.FileStorage;
import app.util2.StoragePaths;
import app.util4.Utils;
import com.bumptech.glide.AppFunctions;
import com.bumptech.glide.StaticHelpers;
import netlyric.NetLyric;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import util.sort.ItemList;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashSet;

public final class LyricTask extends LyricSource implements Runnable {

    public final int mode;
    public final lyric.LyricRequest song;

    public LyricTask(lyric.LyricRequest song, int mode) {
        this.mode = mode;
        this.song = song;
    }

    @Override
    public final void run() {
        // Mode 0 reports through deliver, which can keep flag 4 callbacks waiting; other modes use
        // deliverAll, which empties the queue.
        switch (mode) {
            case 0: {
                lyric.LyricRequest lyricRequest = song;
                LyricText lyricData = load();
                LyricLoader.getInstance().deliver(lyricRequest, lyricData);
            }
            break;
            default: {
                lyric.LyricRequest request = song;
                LyricText lyricData = load();
                LyricLoader.getInstance().deliverAll(request, lyricData);
            }
            break;
        }
    }

    @Override
    public final LyricText load() {
        lyric.LyricRequest request = song;
        switch (mode) {
            case 0: {
                String savePath = request.lyricPath;
                // A lyricPath starting with NONE is the marker mode 1 writes after a failed
                // lookup, so it is not treated as a saved file.
                if (savePath != null && !savePath.startsWith("NONE")) {
                    return StaticHelpers.loadLyricFile(request.lyricPath);
                }

                // LinkedHashSet keeps the search order below and drops any source equal to an
                // earlier one, for example when two candidate paths come out identical.
                LinkedHashSet<LyricSource> loaders = new LinkedHashSet<>();
                loaders.add(new lyrics.Id3LyricSource(request.musicId, request.musicPath));

                StringBuilder dir = new StringBuilder().append(FileStorage.resolveDir(StoragePaths.lyricsPath, "Lyrics"));
                String defaultFile = Utils.buildTwo(dir, request.musicTitle, ".lrc");
                loaders.add(new lyrics.PathLyricSource(defaultFile));

                String nameOnly = AppUtils.getFileNameOnly(request.musicPath, false);
                String fileByName = FileStorage.resolveDir(StoragePaths.lyricsPath, "Lyrics") + nameOnly + ".lrc";
                loaders.add(new lyrics.PathLyricSource(fileByName));

                String file = request.musicPath;
                // Directory of the music file with a trailing slash, so the next two candidates
                // sit beside the track.
                String pathWithoutExt = new File(file).getParent() + "/";
                StringBuilder musicDir = new StringBuilder(pathWithoutExt);
                String trackFile = Utils.buildTwo(musicDir, request.musicTitle, ".lrc");
                loaders.add(new lyrics.PathLyricSource(trackFile));

                String musicFile = Utils.concat(pathWithoutExt, nameOnly, ".lrc");
                loaders.add(new lyrics.PathLyricSource(musicFile));

                loaders.add(new lyrics.MediaStoreLyricSource(nameOnly));

                LyricText best = null;
                // The first source with state 0 wins at once; otherwise the highest non-zero state
                // is kept, with ties going to the earlier source. States 3, 1, 3 keep the first 3.
                // The set always holds the ID3 source, so best is set whenever no state is 0.
                for (LyricSource loader : loaders) {
                    LyricText text = loader.load();
                    int loadState = text.state;
                    if (loadState != 0) {
                        if (best == null || best.state < loadState) {
                            best = text;
                        }
                    } else {
                        return text;
                    }
                }

                return best;
            }

            default: {
                String lyrics = null;
                MusicIndexController db = (MusicIndexController) MusicDao.getInstance().target;

                android.database.Cursor cursor = null;
                try {
                    // Read failures are swallowed and leave lyrics null, which is then passed to
                    // isStale like any other value.
                    android.database.sqlite.SQLiteDatabase database = db.openDatabase();
                    cursor = database.rawQuery(
                            "select lrc from " + "musictbl" + " WHERE " + "[_id]" + " = ?",
                            new String[]{String.valueOf(request.musicId)}
                    );
                    if (cursor != null && cursor.moveToFirst()) {
                        lyrics = cursor.getString(0);
                    }
                } catch (Exception ignore) {
                    // 忽略
                } finally {
                    AppUtils.closeCursor(cursor);
                    db.closeDatabase();
                }

                LyricText result;
                // When isStale rejects the stored value, no web lookup is made and the result is
                // StaticHelpers.emptyLyric(3).
                if (!lyric.LyricRequest.isStale(lyrics)) {
                    result = StaticHelpers.emptyLyric(3);
                } else {
                    NetLyric netLyric = new NetLyric();
                    if (TextUtils.isEmpty(netLyric.rawLyric)) {
                        String title = request.musicTitle;
                        String artist = request.musicArtist;
                        netLyric = new NetLyric();
                        try {
                            // The search query is the title followed by the artist, each
                            // URL-encoded; the request waits at most 8000 ms.
                            Connection connection = Jsoup.connect(Hosts.url("https://www.google.com/search?q=lyrics ")
                                    + URLEncoder.encode(title, "UTF-8") + " " + URLEncoder.encode(artist, "UTF-8"));
                            Connection.Request pageRequest = connection.request();
                            pageRequest.timeout(8000);
                            Document document = connection.get();
                            // httpCode is set to 200 only after the page was fetched; an exception
                            // skips this and leaves whatever value NetLyric holds.
                            netLyric.httpCode = 200;
                            Elements elements = Collector.collect(new Evaluator.AttributeWithValue("jsname", "YS01Ge"), document);
                            // Text is kept only when more than 5 elements with the given jsname
                            // attribute are found; each element becomes one line.
                            if (elements.size() > 5) {
                                StringBuilder builder = new StringBuilder();
                                int size = elements.size();
                                for (int i = 0; i < size; i++) {
                                    builder.append(elements.get(i).text());
                                    if (i < size - 1) {
                                        builder.append("\n");
                                    }
                                }
                                netLyric.rawLyric = builder.toString();
                            }
                        } catch (Exception ignore) {
                            // 忽略
                        }
                    }

                    // No text gives StaticHelpers.emptyLyric(2) without a network connection, otherwise StaticHelpers.emptyLyric(3).
                    if (TextUtils.isEmpty(netLyric.rawLyric)) {
                        if (!AppUtils.isNetworkConnected(ActivityTracker.getInstance().getApplication())) {
                            result = StaticHelpers.emptyLyric(2);
                        } else {
                            result = StaticHelpers.emptyLyric(3);
                        }
                    } else {
                        StringSource source = new StringSource(netLyric.rawLyric, 5);
                        result = new LyricText(source);
                        ItemList items = AppFunctions.parseLyricsSource(source);
                        result.setLines(items.index, items.items);
                    }

                    int resultState = result.state;
                    // A result with state 0 or 5 is written to the Lyrics directory under the
                    // music file's name, the same path mode 0 tries as its third source.
                    if (resultState == 0 || resultState == 5) {
                        // 缓存到文件
                        String saveDir = FileStorage.resolveDir(StoragePaths.lyricsPath, "Lyrics");
                        String saveName = AppUtils.getFileNameOnly(request.musicPath, false) + ".lrc";
                        String savePath = saveDir + saveName;

                        File targetFile = new File(savePath);
                        AppUtils.createFile(savePath, true);
                        AppUtils.writeStringToFile(netLyric.rawLyric, targetFile, false);
                    } else {
                        int httpCode = netLyric.httpCode;
                        if (httpCode == 200 || httpCode == -3) {
                            // After a fetched page (200) or httpCode -3 gave no usable text, the
                            // song's lrc value is set to NONE followed by the current time in
                            // milliseconds; a lyricPath with that prefix is not opened as a file
                            // in mode 0.
                            String marker = "NONE" + System.currentTimeMillis();
                            MusicDao.getInstance().updateLrc(request.musicId, marker);
                        }
                    }
                }
                return result;
            }
        }
    }
}
