/*
 * Turns several unrelated inputs into one object whose four open fields, kind, state, data and
 * target, mean different things depending on which constructor or factory built it. fromXml parses
 * a gradient or selector color resource, parseStatusLine parses an HTTP or ICY status line, and
 * other constructors make an equalizer seek bar listener, a media session holder, a pooled loader
 * wrapper or a gated download strategy. Each method casts data and target to the types its own
 * constructor stored. Calling a method on an instance built by a different constructor therefore
 * fails with a cast or null error.
 */
package app.player;

import app.compat.CompatHelper;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.TextView;

import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.TypedArrayUtils;

import app.equalizer.EffectFloatSetter;
import app.equalizer.EqualizerManager;
import app.fragment.EqualizerFragment;
import app.gradient.ColorStops;
import app.http.HttpVersion;
import app.loader.Loader;
import app.markup.Lexer;
import app.media.tasks.PlaybackManager;
import app.permission.PermissionResult;
import app.pool.Pools;
import app.settings.FeatureGate;
import app.tokens.RecoverableException;
import app.tokens.Token;
import app.tokens.TokenException;
import app.tokens.WrappedException;
import app.util.ActivityTracker;
import app.util.MultiHolder;
import app.util.PaddingInsetsListener;
import app.util.Registry;
import app.widget.MediaSessionManager;

import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.service.MediaButtonReceiver;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;

import download.AdSlotManager;
import download.DownloadStrategy;
import download.DownloadTask;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sound.effect.equalizer.musicplayer.R;

public final class PlaybackController implements DownloadStrategy, OnSeekBarChangedListener {
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Set once by the constructor or factory (0, 2, 3, 5, 7 or a caller value) and read only by
     * toString.
     */
    public final int kind;
    /**
     * Band index, HTTP status code, default color, feature level, pending drop count, or the media
     * session state: 0 not created, 1 active, 2 failed.
     */
    public int state;
    /**
     * Holds the fragment, status message, color state list, session callback, pool, feature key or
     * token queue, depending on the role.
     */
    public Object data;
    public Object target;

    /**
     * Returns a kind-3 instance whose target holds a Shader for a gradient, or whose data holds a
     * ColorStateList for a selector.
     */
    public static PlaybackController fromXml(Resources resources, int resId, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        XmlResourceParser parser = resources.getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }
        // Reached when the document ends before any element starts, for example in an empty
        // resource.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = parser.getName();
        switch (name) {
            case "gradient": {
                String gradientName = parser.getName();
                if (!gradientName.equals("gradient")) {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + gradientName);
                }
                TypedArray array = TypedArrayUtils.obtainAttributes(resources, theme, attrs, androidx.core.R.styleable.GradientColor);
                // An attribute is read from the typed array only when the raw XML has it in the
                // android namespace; an absent attribute stays 0. The integer argument is the
                // attribute's position in the GradientColor styleable.
                float startX = parser.getAttributeValue(ANDROID_NAMESPACE, "startX") != null
                        ? array.getFloat(8, 0.0f) : 0.0f;
                float startY = parser.getAttributeValue(ANDROID_NAMESPACE, "startY") != null
                        ? array.getFloat(9, 0.0f) : 0.0f;
                float endX = parser.getAttributeValue(ANDROID_NAMESPACE, "endX") != null
                        ? array.getFloat(10, 0.0f) : 0.0f;
                float endY = parser.getAttributeValue(ANDROID_NAMESPACE, "endY") != null
                        ? array.getFloat(11, 0.0f) : 0.0f;
                float centerX = parser.getAttributeValue(ANDROID_NAMESPACE, "centerX") != null
                        ? array.getFloat(3, 0.0f) : 0.0f;
                float centerY = parser.getAttributeValue(ANDROID_NAMESPACE, "centerY") != null
                        ? array.getFloat(4, 0.0f) : 0.0f;
                int gradientType = parser.getAttributeValue(ANDROID_NAMESPACE, "type") != null
                        ? array.getInt(2, 0) : 0;
                int startColor = parser.getAttributeValue(ANDROID_NAMESPACE, "startColor") != null
                        ? array.getColor(0, 0) : 0;
                // Tracked separately because a center color of 0 is still a real stop, and only
                // its presence decides whether three stops are used or two.
                boolean hasCenterColor = parser.getAttributeValue(ANDROID_NAMESPACE, "centerColor") != null;
                int centerColor = parser.getAttributeValue(ANDROID_NAMESPACE, "centerColor") != null
                        ? array.getColor(7, 0) : 0;
                int endColor = parser.getAttributeValue(ANDROID_NAMESPACE, "endColor") != null
                        ? array.getColor(1, 0) : 0;
                int tileMode = parser.getAttributeValue(ANDROID_NAMESPACE, "tileMode") != null
                        ? array.getInt(6, 0) : 0;
                float gradientRadius = parser.getAttributeValue(ANDROID_NAMESPACE, "gradientRadius") != null
                        ? array.getFloat(5, 0.0f) : 0.0f;
                // The typed array must be recycled before the child loop, because each item opens
                // its own typed array.
                array.recycle();

                // Collect the <item> children that carry explicit color stops.
                int innerDepth = parser.getDepth() + 1;
                ArrayList<Float> offsets = new ArrayList<>(20);
                ArrayList<Integer> colors = new ArrayList<>(20);
                int event;
                // Reading stops at the end of the document or at the first end tag shallower than
                // the children, which is the gradient's own closing tag.
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    int depth = parser.getDepth();
                    if (depth < innerDepth && event == XmlPullParser.END_TAG) {
                        break;
                    }
                    // attrs reads the parser's current element, so obtaining attributes here reads
                    // the item just reached rather than the gradient. Items nested deeper are
                    // skipped.
                    if (event == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                        TypedArray itemArray = TypedArrayUtils.obtainAttributes(resources, theme, attrs, androidx.core.R.styleable.GradientColorItem);
                        boolean hasColor = itemArray.hasValue(0);
                        boolean hasOffset = itemArray.hasValue(1);
                        // Both attributes are required per item. An item with a color but no
                        // offset aborts the whole parse rather than being skipped.
                        if (!hasColor || !hasOffset) {
                            throw new XmlPullParserException(parser.getPositionDescription()
                                    + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                        }
                        int itemColor = itemArray.getColor(0, 0);
                        float itemOffset = itemArray.getFloat(1, 0.0f);
                        itemArray.recycle();
                        colors.add(Integer.valueOf(itemColor));
                        offsets.add(Float.valueOf(itemOffset));
                    }
                }
                ColorStops stops;
                // Item stops keep document order and are used as given; offsets are not sorted or
                // checked here.
                if (colors.size() > 0) {
                    stops = new ColorStops();
                    int size = colors.size();
                    stops.colors = new int[size];
                    stops.offsets = new float[size];
                    for (int index = 0; index < size; index++) {
                        ((int[]) stops.colors)[index] = colors.get(index);
                        ((float[]) stops.offsets)[index] = offsets.get(index);
                    }
                } else {
                    stops = null;
                }
                // Without items, fall back to the start/center/end colors.
                if (stops == null) {
                    // With no items, an XML with start, center and end colors gives colors {start,
                    // center, end} at offsets {0, 0.5, 1}. Without a center color it gives two
                    // stops at 0 and 1.
                    if (hasCenterColor) {
                        stops = new ColorStops();
                        stops.colors = new int[]{startColor, centerColor, endColor};
                        stops.offsets = new float[]{0.0f, 0.5f, 1.0f};
                    } else {
                        stops = new ColorStops();
                        stops.colors = new int[]{startColor, endColor};
                        stops.offsets = new float[]{0.0f, 1.0f};
                    }
                }
                Shader shader;
                // Type 1 makes a radial gradient and type 2 a sweep gradient. Any other value,
                // including an absent type, makes a linear gradient.
                if (gradientType != 1) {
                    if (gradientType != 2) {
                        // tileMode 1 maps to REPEAT and 2 to MIRROR; anything else, including an
                        // absent value, maps to CLAMP. The sweep branch takes no tile mode.
                        Shader.TileMode mode = tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP
                                : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT;
                        shader = new LinearGradient(startX, startY, endX, endY,
                                (int[]) stops.colors, (float[]) stops.offsets, mode);
                    } else {
                        shader = new SweepGradient(centerX, centerY, (int[]) stops.colors, (float[]) stops.offsets);
                    }
                } else {
                    // An absent radius stays 0, so a radial gradient without gradientRadius fails
                    // here.
                    if (gradientRadius <= 0.0f) {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    Shader.TileMode mode = tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP
                            : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT;
                    shader = new RadialGradient(centerX, centerY, gradientRadius,
                            (int[]) stops.colors, (float[]) stops.offsets, mode);
                }
                return new PlaybackController(shader, null, 0);
            }
            case "selector":
                // The androidx inflater consumes the selector; its default color is kept in state
                // for callers that need a single color.
                ColorStateList stateList = ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme);
                int colorForState = stateList.getDefaultColor();
                return new PlaybackController(null, stateList, colorForState);
            default:
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
        }
    }

    /**
     * For "HTTP/1.1 200 OK" the version char at 7 is '1', the code comes from chars 9 to 11, and
     * the message is "OK". For "ICY 200 OK" the code starts at 4 and the version is recorded as
     * HTTP/1.0.
     */
    public static PlaybackController parseStatusLine(String statusLine) throws ProtocolException {
        int codeStart;
        HttpVersion protocol;

        if (statusLine.startsWith("HTTP/1.")) {
            // Checking the length before charAt(8) keeps a short line such as "HTTP/1." from
            // throwing an index error instead of a ProtocolException.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // Subtracting '0' turns the digit into 0 or 1; any other character, including a
            // non-digit, falls to the default case.
            int httpMinorVersion = statusLine.charAt(7) - '0';
            codeStart = 9;
            switch (httpMinorVersion) {
                case 0:
                    protocol = HttpVersion.HTTP_1_0;
                    break;
                case 1:
                    protocol = HttpVersion.HTTP_1_1;
                    break;
                default:
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
        } else if (statusLine.startsWith("ICY ")) {
            protocol = HttpVersion.HTTP_1_0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        // The line must hold three chars after the prefix, so "HTTP/1.1 20" is rejected.
        if (statusLine.length() < codeStart + 3) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        int code;
        try {
            // parseInt accepts a leading sign, so three chars such as "+20" parse to 20 instead of
            // throwing.
            code = Integer.parseInt(statusLine.substring(codeStart, codeStart + 3));
        } catch (NumberFormatException exception) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        String message;
        // "HTTP/1.1 404" has nothing after the code and yields an empty message. "HTTP/1.1 404x"
        // is rejected because a space must follow the code.
        if (statusLine.length() > codeStart + 3) {
            if (statusLine.charAt(codeStart + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            message = statusLine.substring(codeStart + 4);
        } else {
            message = "";
        }

        // The 4-arg constructor stores the version in target, the message in data and the code in
        // state under kind 2, the layout toString reads back.
        return new PlaybackController(protocol, message, code, 2);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is cast to float before dividing, so the fraction keeps its decimals; for
        // example, 20 of a max of 40 gives 0.5. That fraction is passed to lerp with the bounds
        // -15 and 15.
        float interpolatedValue = app.util3.AppHelper.lerp(-15.0f, 15.0f, (float) progress / seekBar.getMax());
        // Only user drags change the equalizer. Programmatic progress changes still refresh the
        // label below.
        if (fromUser) {
            EqualizerFragment equalizerFragment = (EqualizerFragment) this.data;
            EqualizerManager instance = EqualizerManager.getInstance();
            Context context = equalizerFragment.activity;
            EqualizerEffect currentEffect = instance.currentGroup.equalizer;
            // state holds the band index this listener was built for by the fragment constructor.
            int bandIndex = this.state;
            currentEffect.setBandValue(interpolatedValue, bandIndex);
            // Any manual band change turns the current effect into effect id 1 with the
            // user-defined name, and posts event 8 only on that switch.
            if (currentEffect.effectId != 1) {
                currentEffect.effectId = 1;
                currentEffect.name = context.getString(R.string.equalizer_effect_user_defined);
                EqualizerManager.postEvent(8);
            }
            instance.saveCustomGroup(false);
            // Saving the group comes before the band value is queued to the main thread.
            EqualizerManager.runOnMainThread(new EffectFloatSetter(bandIndex, interpolatedValue));
        }
        // Math.round on a float gives an int, so the label shows a whole number; 4.6 shows as "5".
        String text = String.valueOf(Math.round(interpolatedValue));
        TextView textView = (TextView) this.target;
        textView.setText(text);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        EqualizerFragment equalizerFragment = (EqualizerFragment) this.data;
        // While the thumb is dragged, the scroll view and its parents may not intercept touches,
        // so the drag is not taken over as a scroll.
        equalizerFragment.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EqualizerFragment equalizerFragment = (EqualizerFragment) this.data;
        // Hands touch interception back to the scroll view once the drag ends.
        equalizerFragment.scrollView.requestDisallowInterceptTouchEvent(false);
    }

    public PlaybackController(int kind) {
        this.kind = kind;
    }

    public PlaybackController(Object target, String data, int state, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = state;
        this.data = data;
    }

    /**
     * The callback gets this instance so seek commands can refresh the session state; state 0
     * means the session is not created yet.
     */
    public PlaybackController() {
        this.kind = 0;
        this.state = 0;
        this.data = new SessionCallback(this);
    }

    /**
     * The shader and the list are mutually exclusive in fromXml: one is always null.
     */
    public PlaybackController(Shader shader, ColorStateList colorStateList, int i) {
        this.kind = 3;
        this.target = shader;
        this.data = colorStateList;
        this.state = i;
    }

    public PlaybackController(EqualizerFragment equalizerFragment, int i, TextView textView) {
        this.kind = 7;
        this.data = equalizerFragment;
        this.state = i;
        this.target = textView;
    }

    /**
     * The pool is created once per instance with a holder that points back to this object.
     */
    public PlaybackController(Loader loader) {
        this.kind = 5;
        this.data = Pools.create(150, new MultiHolder(this, 7));
        this.target = loader;
    }

    /**
     * Uses double-checked locking on a shared class lock, so concurrent callers create at most one
     * session, and only while state is still 0.
     */
    public void initMediaSession() {
        if (this.state == 0) {
            synchronized (MediaSessionManager.class) {
                if (this.state == 0) {
                    try {
                        Context application = ActivityTracker.getInstance().getApplication();
                        if (application == null) {
                            // Leaves state at 0 so a later call tries again once an application is
                            // available.
                            return;
                        }
                        ComponentName componentName = new ComponentName(application, MediaButtonReceiver.class);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        intent.setComponent(componentName);
                        // The pending intent sends media button presses to the receiver component
                        // that the session also names.
                        PendingIntent broadcast = PendingIntent.getBroadcast(application, 0, intent, Registry.getPendingIntentFlags());
                        MediaSessionCompat session = new MediaSessionCompat(application, application.getPackageName() + ".MUSIC", componentName, broadcast);
                        this.target = session;
                        session.setCallback((SessionCallback) this.data);
                        ((MediaSessionCompat) this.target).setFlags(3);
                        ((MediaSessionCompat) this.target).setActive(true);
                        // Marked active only after the callback, flags and activation all succeed.
                        this.state = 1;
                    } catch (Exception e) {
                        // Any failure sets state 2, which stops later calls from trying again and
                        // makes updatePlaybackState do nothing.
                        this.state = 2;
                    }
                }
            }
        }
    }

    /**
     * data is a ring buffer: code is the head index, flags the count, status the mask and data the
     * Token array. First it drops state pending tokens from the head, then lexes until at least
     * one token is queued.
     */
    public void readTokens() {
        PermissionResult queue;
        try {
            int pending = this.state;
            while (true) {
                queue = (PermissionResult) this.data;
                if (pending <= 0) {
                    break;
                }
                // The mask wraps the head; with status 3, a head of 3 advances to 0. This needs
                // the array length to be a power of two.
                queue.code = (queue.code + 1) & queue.status;
                queue.flags--;
                pending--;
                // Storing the countdown on every step means a throw partway leaves only the
                // undropped count pending.
                this.state = pending;
            }
            while (queue.flags < 1) {
                Lexer lexer = (Lexer) this.target;
                do {
                    lexer.input.seek(0);
                    lexer.queue.flags = lexer.queue.status;
                    Token token;
                    try {
                        try {
                            // An angle bracket followed by a tag start char reads a tag, and "<?"
                            // reads a declaration. Any other char but the end marker is skipped,
                            // and the end marker produces the end token.
                            if (lexer.peek(1) == '<' && Lexer.tagStart.matches(lexer.peek(2))) {
                                lexer.readTag();
                            } else if (lexer.peek(1) == '<' && lexer.peek(2) == '?') {
                                lexer.readDeclaration();
                            } else if (lexer.peek(1) != '\uffff') {
                                lexer.advance();
                                continue;
                            } else {
                                lexer.current = lexer.endToken(1);
                            }
                            Token next = lexer.current;
                            if (next == null) {
                                // A null token means nothing was produced this round, so the lexer
                                // tries again.
                                continue;
                            }
                            int offset = lexer.translate(next.offset);
                            token = lexer.current;
                            token.offset = offset;
                        } catch (RecoverableException e) {
                            lexer.advance();
                            continue;
                        }
                    } catch (WrappedException e) {
                        throw new TokenException(e.error.getMessage());
                    }
                    // Grow the ring buffer when it is full.
                    if (queue.flags == ((Token[]) queue.data).length) {
                        // For a full buffer of length 4 with head 2, the tokens at 2, 3, 0 and 1
                        // are copied to slots 0 to 3 of an 8-slot array. The mask becomes 7 and
                        // the head 0, so order is kept.
                        int newLength = ((Token[]) queue.data).length * 2;
                        Token[] newData = new Token[newLength];
                        for (int index = 0; index < ((Token[]) queue.data).length; index++) {
                            newData[index] = ((Token[]) queue.data)[(queue.code + index) & queue.status];
                        }
                        queue.data = newData;
                        queue.status = newLength - 1;
                        queue.code = 0;
                    }
                    ((Token[]) queue.data)[(queue.code + queue.flags) & queue.status] = token;
                    ++queue.flags;
                    // One token is appended per round. Since the count is now at least 1, the
                    // outer loop ends.
                    break;
                } while (true);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown as is without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True only for a selector whose list changes with view state. A gradient is never stateful
     * here, because its shader is set.
     */
    public boolean hasStatefulColor() {
        if (((Shader) this.target) == null) {
            ColorStateList colorStateList = (ColorStateList) this.data;
            if (colorStateList != null && colorStateList.isStateful()) {
                return true;
            }
        }
        return false;
    }

    public void updatePlaybackState(long position) {
        // Called on every update, but only the first call does work; later calls return at once
        // because state is no longer 0.
        initMediaSession();
        // Without a session (none made yet, or a failed one) there is nothing to update.
        if (this.state != 1) {
            return;
        }
        // 3 and 2 are the PlaybackStateCompat playing and paused states.
        int playbackState = PlaybackManager.getInstance().player.isPlaying() ? 3 : 2;
        MediaSessionCompat session = (MediaSessionCompat) this.target;
        float playbackSpeed = PlaybackManager.getInstance().getPlaybackSpeed();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The elapsed realtime stamp lets controllers move the position forward at the given speed
        // between updates.
        session.setPlaybackState(new PlaybackStateCompat.Builder().setState(playbackState, position, playbackSpeed, elapsedRealtime).setActions(823).build());
    }

    @Override
    public int download(AdSlotManager slotManager, PaddingInsetsListener listener, DownloadTask task) {
        // With a nonzero gate, the feature state is resolved first: 2 is returned as is, 1 runs
        // the wrapped helper, and any other value returns 1 without running it.
        if (FeatureGate.state != 0) {
            String key = (String) this.data;
            int level = this.state;
            int resolved = FeatureGate.resolveState(level, key);
            if (resolved == 2) {
                return 2;
            }
            if (resolved != 1) {
                return 1;
            } else {
                return ((CompatHelper) this.target).download(slotManager, listener, task);
            }
        } else {
            // With the gate at 0 the helper always runs first. Only a result of 1 is checked
            // against the feature state, which can turn it into 2.
            int result = ((CompatHelper) this.target).download(slotManager, listener, task);
            if (result == 1) {
                int resolved = FeatureGate.resolveState(this.state, (String) this.data);
                if (resolved == 2) {
                    return 2;
                }
                return result;
            }
            return result;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                StringBuilder builder = new StringBuilder();
                // Any version other than HTTP/1.0, including null, prints as HTTP/1.1.
                builder.append(((HttpVersion) this.target) == HttpVersion.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
                builder.append(' ');
                builder.append(this.state);
                String message = (String) this.data;
                // Only a null message is left out; an empty message from parseStatusLine still
                // adds the space, as in "HTTP/1.1 404 ".
                if (message != null) {
                    builder.append(' ');
                    builder.append(message);
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }

    // Rethrows checked exceptions from the lexer without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at runtime, and the original throwable leaves
        // unchanged. The return type only lets callers write throw so the compiler sees the path
        // end.
        throw (T) thrown;
    }
}
