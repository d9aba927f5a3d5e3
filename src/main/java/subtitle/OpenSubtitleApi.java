/*
 * Talks to the OpenSubtitles XML-RPC service through one lazily created client shared by all
 * callers. It keeps the session token so logout can end the session, and turns search responses
 * into SubtitleInfo entries whose format has a subtitle parser. The user agent is fixed by
 * whichever call creates the client first; later userAgent arguments are ignored.
 */
package subtitle;

import standin.Hosts;
import app.util.Logger;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import subtitle2.SubtitleTask;

/**
 * OpenSubtitles.org API client.
 */
public abstract class OpenSubtitleApi {

    public static final AtomicInteger requestId = new AtomicInteger();
    public static volatile XmlRpcClient client;
    public static volatile String sessionToken;

    /**
     * The token is copied into the parameters and cleared before the request, so a repeated logout
     * does not send it again; errors are ignored.
     */
    public static void logout(String userAgent) {
        if (sessionToken != null) {
            boolean debug = Logger.debug;
            Object[] params = {sessionToken};
            sessionToken = null;
            try {
                getClient(userAgent).execute("LogOut", params);
            } catch (Exception e) {
                debug = Logger.debug;
            }
        }
    }

    public static XmlRpcClient getClient(String userAgent) {
        // Double-checked locking: the volatile field makes the client built inside the lock
        // visible to threads that skip the lock.
        if (client == null) {
            synchronized (OpenSubtitleApi.class) {
                if (client == null) {
                    XmlRpcClient newClient = new XmlRpcClient();
                    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
                    // A configuration error is caught, and the client is still published with the
                    // config set so far.
                    try {
                        config.setServerURL(new URL(Hosts.url("https://api.opensubtitles.org/xml-rpc")));
                        config.setUserAgent(userAgent);
                        config.setGzipCompressing(false);
                        config.setGzipRequesting(false);
                    } catch (Exception e) {
                        boolean debug = Logger.debug;
                    }
                    newClient.setConfig(config);
                    client = newClient;
                }
            }
        }
        return client;
    }

    /**
     * Records are added only when status is exactly "200 OK"; the status entry must be present.
     */
    public static void parseSearchResults(ArrayList<SubtitleInfo> result, HashMap<String, Object> data) {
        String status = (String) data.get("status");
        if (status.equals("200 OK")) {
            Object[] records = (Object[]) data.get("data");
            if (records != null) {
                // Supported formats are the keys of SubtitleTask.parsers except xml, so keys srt,
                // ass and xml give srt and ass.
                ArrayList<String> supportedFormat = new ArrayList<>();
                for (String key : (Set<String>) SubtitleTask.parsers.keySet()) {
                    if ("xml".equals(key)) {
                        continue;
                    }
                    supportedFormat.add(key);
                }
                for (Object record : records) {
                    HashMap<String, String> itemMap = (HashMap<String, String>) record;
                    // Each record is parsed on its own: one with a missing or non-numeric SubSize
                    // or a null SubFormat is skipped, and the rest continue.
                    try {
                        SubtitleInfo info = new SubtitleInfo();
                        info.id = itemMap.get("IDSubtitleFile");
                        info.title = itemMap.get("SubFileName");
                        info.encoding = itemMap.get("SubEncoding");
                        info.format = itemMap.get("SubFormat");
                        info.language = itemMap.get("ISO639");
                        info.languageName = itemMap.get("LanguageName");
                        info.size = Long.parseLong(itemMap.get("SubSize"));
                        info.downloadUrl = itemMap.get("SubDownloadLink");
                        // The format is lower-cased before lookup, so SRT matches an srt key.
                        if (supportedFormat.contains(info.format.toLowerCase())) {
                            result.add(info);
                        }
                    } catch (Exception e) {
                        boolean debug = Logger.debug;
                    }
                }
            }
        }
    }
}
