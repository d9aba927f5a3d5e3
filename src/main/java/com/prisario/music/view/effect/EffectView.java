/*
 * A view that draws an audio-style visual effect by handing onDraw to one EffectDrawable, chosen
 * by a numeric type. setEffectDrawable builds and configures the drawable for types 0 to 6, or
 * clears it. It then applies a colour: the preset for that type when defaultColorEnabled is set,
 * otherwise the stored colour. Both constructors start with type 0 and the stored colour, because
 * defaultColorEnabled is still false at that point. setPlayState, setEnableClip and
 * setEnabledDefaultColor only store flags.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LevelSmoother;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import app.util.AppUtils;

import smoothing.PointSmoother;

import visualizer.AlbumPointEffect;
import visualizer.EffectDrawable;
import visualizer.LineEffect;
import visualizer.LyricEffect;
import visualizer.MediaEffect;
import visualizer.PlayListEffect;
import visualizer.StarEffect;
import visualizer.WavesEffect;

public class EffectView extends View {

    /**
     * One preset colour per effect type, indexed by effectType. Its seven entries match types 0 to
     * 6, and it is read only while an effect exists, which keeps effectType in range.
     */
    public final int[] presetColors = new int[]{
            0xFFFF6EE2,
            0xFFE6BD8D,
            0xFF7BBABC,
            0xFF8DB4E6,
            0xFFE68D90,
            0xFF8DE6C5,
            0xFFFFFFFF,
    };

    /**
     * Null after type -1 or an unknown type; onDraw then draws nothing.
     */
    public EffectDrawable effect;
    public boolean playing = true;
    public int effectType;
    /**
     * Colour used when presets are off. It is kept even while no effect exists, so the next
     * setEffectDrawable applies it.
     */
    public int color = 0xFFCABFA3;
    public boolean clipEnabled, defaultColorEnabled;


    public EffectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setEffectDrawable(0);
    }

    public EffectView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setEffectDrawable(0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (effect != null) {
            effect.draw(canvas, getWidth(), getHeight());
        }
    }

    /**
     * Stores the colour and passes it to the current effect. When presets are on, the effect gets
     * its type's preset instead, and the stored colour waits until presets are off and a colour is
     * applied again.
     */
    public void setColor(int color) {
        this.color = color;
        if (effect != null) {
            if (defaultColorEnabled) {
                effect.setColor(presetColors[effectType]);
            } else {
                effect.setColor(color);
            }
        }
    }


    /**
     * Each case creates its effect, fills the fields that effect needs and stores it in effect.
     * The shared tail records the type, applies the colour and requests a redraw through
     * postInvalidate, which may be called off the UI thread.
     */
    public void setEffectDrawable(int type) {
        switch (type) {
            case 0: {
                // Wave effect with 90 samples, each holding a current and a target point. Both
                // arrays are pre-filled, so no slot is null, and the smoother is sized to the same
                // 90.
                WavesEffect waves = new WavesEffect(getContext(), this);
                waves.random = new Random();
                waves.waveQueue = new LinkedList<>();
                waves.activeWaves = new ArrayList<>();
                waves.matrix = new Matrix();
                waves.path = new Path();
                waves.lastTime = -1L;
                waves.lineWidth = 4;
                waves.sampleCount = 90;
                waves.paint.setStyle(Paint.Style.STROKE);
                waves.smoother = new LevelSmoother(waves.sampleCount);
                int count = waves.sampleCount;
                waves.points = new PointF[count];
                waves.targetPoints = new PointF[count];
                for (int i = 0; i < waves.sampleCount; i++) {
                    waves.points[i] = new PointF();
                    waves.targetPoints[i] = new PointF();
                }
                effect = waves;
                break;
            }
            case 1: {
                Context context = getContext();
                AlbumPointEffect album = new AlbumPointEffect(context, this);
                album.pointRadius = 4;
                album.pointSpacing = 10.0F;
                album.bounds = new RectF();
                // The raw values set just above are overwritten with their dp-to-pixel
                // conversions, so only the converted sizes remain.
                album.pointRadius = AppUtils.dpToPx(context, 4);
                album.pointSpacing = AppUtils.dpToPx(context, 10.0F);
                // This effect, like the star, media, play-list and line effects, keeps a quarter
                // of its sampleCount as points, with a smoother of the same size.
                album.smoother = new PointSmoother(album.sampleCount / 4);
                album.points = new PointF[album.sampleCount / 4];
                for (int i = 0; i < album.points.length; i++) {
                    album.points[i] = new PointF();
                }
                effect = album;
                break;
            }
            case 2: {
                Context context = getContext();
                StarEffect star = new StarEffect(context, this);
                star.lineWidth = 2.0F;
                star.space = 2;
                star.radius = 10.0F;
                star.bounds = new RectF();
                star.matrix = new Matrix();
                star.path = new Path();
                star.dotSize = 10;
                // Line width, space and radius are converted from dp here. dotSize is converted
                // further down from its stored value of 10.
                star.lineWidth = AppUtils.dpToPx(context, 2.0F);
                star.space = AppUtils.dpToPx(context, 2);
                star.radius = AppUtils.dpToPx(context, 10.0F);
                star.smoother = new LevelSmoother(star.sampleCount / 4);
                PointSmoother peakSmoother = new PointSmoother(star.sampleCount / 4);
                // Only this smoother gets a maxValue (120); the other smoothers built in this
                // method keep their default.
                peakSmoother.maxValue = 120;
                star.peakSmoother = peakSmoother;
                star.points = new PointF[star.sampleCount / 4];
                for (int i = 0; i < star.points.length; i++) {
                    star.points[i] = new PointF();
                }
                star.dotSize = AppUtils.dpToPx(context, star.dotSize);
                Paint paint = new Paint();
                star.fillPaint = paint;
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                // setup() runs only after every size, smoother, point array and fill paint above
                // has been assigned.
                star.setup();
                effect = star;
                break;
            }
            case 3: {
                Context context = getContext();
                MediaEffect media = new MediaEffect(context, this);
                media.barWidth = 4;
                media.barSpace = 10.0F;
                media.dotSize = 30.0F;
                media.bounds = new RectF();
                media.matrix = new Matrix();
                media.path = new Path();
                media.barWidth = AppUtils.dpToPx(context, 4);
                media.barSpace = AppUtils.dpToPx(context, 10.0F);
                media.smoother = new PointSmoother(media.sampleCount / 4);
                media.points = new PointF[media.sampleCount / 4];
                for (int i = 0; i < media.points.length; i++) {
                    media.points[i] = new PointF();
                }
                // dotSize is converted from its stored dp value of 30.
                media.dotSize = AppUtils.dpToPx(context, media.dotSize);
                Paint paint = new Paint();
                media.fillPaint = paint;
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                // As with the star effect, setup() comes after all fields are assigned.
                media.setup();
                effect = media;
                break;
            }
            case 4: {
                PlayListEffect playList = new PlayListEffect(getContext(), this);
                playList.spacing = 4;
                playList.smoother = new LevelSmoother(playList.sampleCount / 4);
                playList.points = new PointF[playList.sampleCount / 4];
                for (int i = 0; i < playList.points.length; i++) {
                    playList.points[i] = new PointF();
                }
                playList.center = new PointF();
                playList.phase = 0;
                effect = playList;
                break;
            }
            case 5: {
                LineEffect line = new LineEffect(getContext(), this);
                line.spacing = 4;
                line.smoother = new LevelSmoother(line.sampleCount / 4);
                line.paint.setStyle(Paint.Style.STROKE);
                line.points = new PointF[line.sampleCount / 4];
                for (int i = 0; i < line.points.length; i++) {
                    line.points[i] = new PointF();
                }
                effect = line;
                break;
            }
            case 6: {
                LyricEffect lyric = new LyricEffect(getContext(), this);
                lyric.random = new Random();
                lyric.particles = new ArrayList<>();
                lyric.particlePool = new LinkedList<>();
                lyric.lastTime = -1L;
                lyric.phase = 0;
                effect = lyric;
                break;
            }
            // -1 removes the effect and is stored as the type.
            case -1:
                effect = null;
                break;
            // Any other type is stored as 0 but leaves no effect, so nothing is drawn while
            // effectType reads 0.
            default:
                type = 0;
                effect = null;
                break;
        }
        this.effectType = type;
        // With no effect the colour step is skipped, so presetColors is never indexed with -1.
        if (effect != null) {
            if (defaultColorEnabled) {
                effect.setColor(presetColors[effectType]);
            } else {
                effect.setColor(color);
            }
        }
        postInvalidate();
    }

    /**
     * Stores the flag only and requests no redraw.
     */
    public void setPlayState(boolean play) {
        this.playing = play;
    }

    public void setEnableClip(boolean enableClip) {
        this.clipEnabled = enableClip;
    }

    /**
     * Takes effect at the next setColor or setEffectDrawable call; until then the current effect
     * keeps its colour.
     */
    public void setEnabledDefaultColor(boolean useDefaultEffect) {
        this.defaultColorEnabled = useDefaultEffect;
    }
}
