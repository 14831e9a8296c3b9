/*
 * Spectrum visualizer drawn on a SurfaceView. When the surface is created it starts an
 * AudioEngineLite with a resolution of 1024, loads a first block of data and launches an ACVThread
 * that alternates onDraw with getData. onDraw reduces the data to 16 peak values and paints each
 * one as a pair of bars mirrored left and right of the view's centre, with an optional faded
 * reflection and a falling peak marker whose heights persist in boxArray between frames. Bar and
 * marker colours come from the COLOUR_ID shared preferences, which are re-read while each frame is
 * drawn. Destroying the surface stops and releases the engine and joins the thread.
 */
package com.jalreza.kenyafmradiostations.Visualizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.Helper.DeviceDimensionsHelper;

import java.util.Random;

public class AudioCanvasView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint p;
    private Paint paint1;
    private static final float MAX_REFLECTION_RATIO = 0.9f;
    private Paint paint;
    private Paint pd;
    /**
     * Field initializers run at construction, so RadioActivity.ma must already be set when this
     * view is built.
     */
    int screenHeight = DeviceDimensionsHelper.getDisplayHeight(RadioActivity.ma),
            screenWidth = DeviceDimensionsHelper.getDisplayWidth(RadioActivity.ma);
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    /**
     * Created lazily in surfaceCreated and set back to null in surfaceDestroyed, so a recreated
     * surface gets a fresh engine.
     */
    private AudioEngineLite audioEngineLite = null;
    private boolean visible = false;
    private boolean dataExists = false;
    /**
     * data is indexed by onDraw on every frame, so it must hold a successful fetch before the
     * thread's first draw.
     */
    private int[] data, tempData;
    private boolean frequency = true;
    int displayType = 0, colorNum = 0;
    private float mCanvasHeight = -1;
    private float mCanvasWidth = -1;
    private ACVThread _thread;
    /**
     * resolution is passed to the engine and also sets how the spectrum is split: resolution / 32
     * values per bar.
     */
    private int resolution = 1024, fadeAmt = 100, cToggle = 0, cToggle2 = 0, flashVal = 0;
    private double ax = -100, ay = -100;
    private int y = 0;
    private int[] lagData = new int[50];
    private int[][] locData = new int[50][2];
    private int waveAmt = 1;
    private int[][] waveData = new int[waveAmt][resolution];
    /**
     * Held peak height in pixels for each of the 16 bars, carried across frames so the marker can
     * fall slowly instead of jumping with the bar.
     */
    private int[] boxArray = new int[16];
    private double tempAvg = 0;
    Random g;
    private Matrix vFlipMatrix;
    /**
     * Same preferences file that onDraw reloads; key "1" holds the peak marker colour, keys "2" to
     * "17" the colours for bars 0 to 15.
     */
    SharedPreferences colour = RadioActivity.ma.getSharedPreferences(
            "COLOUR_ID", Context.MODE_PRIVATE);
    /**
     * Read from RadioActivity.timepreferences on each surfaceCreated, so a changed setting applies
     * the next time the surface is built.
     */
    boolean hidereflection;


    /**
     * Each constructor registers this view as its own SurfaceHolder callback, which is what starts
     * and stops the engine and render thread.
     */
    public AudioCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        pd = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        getHolder().addCallback(this);
    }

    public AudioCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        pd = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        getHolder().addCallback(this);
    }

    public AudioCanvasView(Context context) {
        super(context);
        p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        pd = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        getHolder().addCallback(this);
        g = new Random();
        vFlipMatrix = new Matrix();
        vFlipMatrix.preScale(1.0f, -1.0f);
    }

    public Canvas getCanvas() {
        return canvas;
    }


    /**
     * Called by ACVThread with the locked surface canvas while it holds the SurfaceHolder lock.
     * When the view is not visible, the frame is only cleared.
     */
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int canvasWidth=getWidth();
        int canvasHeight=getHeight();

        int i, a, e;
        double div;

        // Worked out again below once mCanvasHeight is set for this frame.
        float spacing = mCanvasHeight / 16;

        if (visible) {

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int w = canvasWidth;
            int h = canvasHeight;
            // Bar spacing is derived from the width: a 1080 px wide view gives mCanvasHeight 540
            // and spacing 33.75 px per bar.
            mCanvasHeight = getWidth() / 2;
            spacing = mCanvasHeight / 16;

            colour = RadioActivity.ma.getSharedPreferences(
                    "COLOUR_ID", Context.MODE_PRIVATE);

            canvas.drawColor(Color.BLACK);


            // 16 bars, each taking the peak of its slice from the lower half of the spectrum
            for (a = 0, i = 0, div = ((double) resolution / 32.0); i < 16; i++) {



                // a starts at 1, so a silent slice still yields a height; with div = 32, bar 3
                // scans data[96] to data[127].
                for (a = 1, e = (int) ((double) i * div); e < (int) (div + (double) (i * div)); e++) {
                    if (Math.abs(data[e]) > a) {
                        a = Math.abs(data[e]);
                    }


                }


            // Reloaded once for every bar, so a colour changed elsewhere takes effect within the
            // current frame.
            colour = RadioActivity.ma.getSharedPreferences(
                    "COLOUR_ID", Context.MODE_PRIVATE);
                // When nothing is stored under the key, the hex default is used; otherwise
                // Color.parseColor reads the stored string and throws IllegalArgumentException if
                // it isn't a colour.
                String key = colour.getString("2", "");

                if (i ==0 ) {


                    if (key == "") {
                    p.setColor(Color.parseColor("#FF5505"));

                    }
                    else {
                        p.setColor(Color.parseColor(key));
                    }
                    // Bar 0 is scaled down hardest: a peak of 40 becomes 40 / 4 + 1 = 11.
                    a = (a / 4) + 1;
                }
                if (i ==1) {

                    String key1 = colour.getString("3", "");
                    if (key1 == "") {
                        p.setColor(Color.parseColor("#F6402C"));

                    }
                    else {
                        p.setColor(Color.parseColor(key1));
                    }
                    // Bar 1 is scaled by a third: a peak of 40 becomes 14.
                    a = (a / 3) + 1;
                }
            if (i ==2) {

                String key2 = colour.getString("4", "");
                if (key2 == "") {
                    p.setColor(Color.parseColor("#FF9800"));

                }
                else {
                    p.setColor(Color.parseColor(key2));
                }

            }
            if (i ==3) {

                String key3 = colour.getString("5", "");
                if (key3 == "") {
                    p.setColor(Color.parseColor("#0D47A1"));

                }
                else {
                    p.setColor(Color.parseColor(key3));
                }


            }
            if (i ==4) {

                String key4 = colour.getString("6", "");
                if (key4 == "") {
                    p.setColor(Color.parseColor("#1093F5"));

                }
                else {
                    p.setColor(Color.parseColor(key4));
                }
            }
            if (i ==5) {
                String key5 = colour.getString("7", "");
                if (key5 == "") {
                    p.setColor(Color.parseColor("#FFC100"));

                }
                else {
                    p.setColor(Color.parseColor(key5));
                }


            }
            if (i ==6) {

                String key6 = colour.getString("8", "");
                if (key6 == "") {
                    p.setColor(Color.parseColor("#9C1AB1"));

                }
                else {
                    p.setColor(Color.parseColor(key6));
                }


            }
            if (i ==7) {

                String key7 = colour.getString("9", "");
                if (key7 == "") {
                    p.setColor(Color.parseColor("#03FBFF"));

                }
                else {
                    p.setColor(Color.parseColor(key7));
                }

            }
            if (i ==8) {

                String key8 = colour.getString("10", "");
                if (key8 == "") {
                    p.setColor(Color.parseColor("#FFEC16"));

                }
                else {
                    p.setColor(Color.parseColor(key8));
                }

            }
                if (i ==9) {
                    String key9 = colour.getString("11", "");
                    if (key9 == "") {
                        p.setColor(Color.parseColor("#FF5505"));

                    }
                    else {
                        p.setColor(Color.parseColor(key9));
                    }
                    // Bar 9 is halved: a peak of 40 becomes 21, while unscaled bars keep 40.
                    a = (a / 2) + 1;


                }
                if (i ==10) {

                    String key10 = colour.getString("12", "");
                    if (key10 == "") {
                        p.setColor(Color.parseColor("#EB1460"));

                    }
                    else {
                        p.setColor(Color.parseColor(key10));
                    }

                }
                if (i ==11) {

                    String key11 = colour.getString("13", "");
                    if (key11 == "") {
                        p.setColor(Color.parseColor("#3D4DB7"));

                    }
                    else {
                        p.setColor(Color.parseColor(key11));
                    }


                }
                if (i ==12) {

                    String key12 = colour.getString("14", "");
                    if (key12 == "") {
                        p.setColor(Color.parseColor("#42A5F5"));

                    }
                    else {
                        p.setColor(Color.parseColor(key12));
                    }


                }
                if (i ==13) {

                    String key13 = colour.getString("15", "");
                    if (key13 == "") {
                        p.setColor(Color.parseColor("#3D4DB7"));

                    }
                    else {
                        p.setColor(Color.parseColor(key13));
                    }

                }
                if (i ==14) {

                    String key14 = colour.getString("16", "");
                    if (key14 == "") {
                        p.setColor(Color.parseColor("#FFEC16"));

                    }
                    else {
                        p.setColor(Color.parseColor(key14));
                    }
                }
                if (i == 15) {

                    String key15 = colour.getString("17", "");
                    if (key15 == "") {
                        p.setColor(Color.parseColor("#0D47A1"));

                    }
                    else {
                        p.setColor(Color.parseColor(key15));
                    }
                }


                // Four pixels per unit, capped 10 px short of the view height: 11 gives 44 px, and
                // 300 on a 1000 px view gives 990.
                int initp = a * 4;

                if (initp > getHeight() - 10) {
                    initp = getHeight() - 10;
                }


                // Right bar i spans w/2 + spacing*i to w/2 + (int)(spacing*i + spacing - 2),
                // leaving a 2 px gap; the next line mirrors it to the left by subtracting the same
                // offsets.
                canvas.drawRect(w / 2 + spacing * i, (h / 2) + getTop() / 2 - (initp), (w / 2) + (int) ((i * spacing) + spacing - 2), (h / 2), p);
                canvas.drawRect(w / 2 - spacing * i, (h / 2) + getTop() / 2 - (initp), (w / 2) - (int) ((i * spacing) + spacing - 2), (h / 2), p);

                // Each reflection rectangle is painted in the bar colour and then again with the
                // DST_IN gradient paint, which keeps the drawn pixels only in proportion to the
                // gradient's low alpha, so the copy below the centre line shows dimmed.
                if (!hidereflection) {
                    //Reflection
                    canvas.drawRect(w / 2 + spacing * i, (h / 2) + getTop() / 2 - (initp) + (initp * 2) - 5, (w / 2) + (int) ((i * spacing) + spacing - 2), (h / 2) - 5, p);
                    canvas.drawRect(w / 2 - spacing * i, (h / 2) + getTop() / 2 - (initp) + (initp * 2) - 5, (w / 2) - (int) ((i * spacing) + spacing - 2), (h / 2) - 5, p);

                    canvas.drawRect(w / 2 + spacing * i, (h / 2) + getTop() / 2 - (initp) + (initp * 2) - 5, (w / 2) + (int) ((i * spacing) + spacing - 2), (h / 2) - 5, paint);

                    canvas.drawRect(w / 2 - spacing * i, (h / 2) + getTop() / 2 - (initp) + (initp * 2) - 5, (w / 2) - (int) ((i * spacing) + spacing - 2), (h / 2) - 5, paint);

                }

                // The marker rises at once to any taller bar and otherwise keeps its previous
                // height.
                if (boxArray[i] < initp) {
                    boxArray[i] = initp;

                }


                int peakp = boxArray[i];

                // All 16 markers share one colour, white unless key "1" holds a value.
                String peak = colour.getString("1", "");
                if (peak == "") {
                    pd.setColor(Color.WHITE);

                }
                else {
                    pd.setColor(Color.parseColor(peak));
                }
                // The marker is a 10 px slab whose bottom sits peakp pixels above the centre line,
                // mirrored like the bars.
                canvas.drawRect(w / 2 + spacing * i, (h / 2) + getTop() / 2 - 10 - peakp, (w / 2) + (int) ((i * spacing) + spacing - 2), (h / 2) - peakp, pd);
                canvas.drawRect(w / 2 - spacing * i, (h / 2) + getTop() / 2 - 10 - peakp, (w / 2) - (int) ((i * spacing) + spacing - 2), (h / 2) - peakp, pd);

                if (!hidereflection) {
                    //reflection
                    canvas.drawRect(w / 2 + spacing * i, (h / 2) + getTop() / 2 - 10 + peakp - 5, (w / 2) + (int) ((i * spacing) + spacing - 2), (h / 2) - 5 + peakp, pd);
                    canvas.drawRect(w / 2 - spacing * i, (h / 2) + getTop() / 2 - 10 + peakp - 5, (w / 2) - (int) ((i * spacing) + spacing - 2), (h / 2) - 5 + peakp, pd);

                    canvas.drawRect(w / 2 + spacing * i, (h / 2) + getTop() / 2 - 10 + peakp - 5, (w / 2) + (int) ((i * spacing) + spacing - 2), (h / 2) - 5 + peakp, paint);
                    canvas.drawRect(w / 2 - spacing * i, (h / 2) + getTop() / 2 - 10 + peakp - 5, (w / 2) - (int) ((i * spacing) + spacing - 2), (h / 2) - 5 + peakp, paint);
                }

                // Falls 6 px per frame, about 300 px per second at 50 fps; from 4 it drops to -2
                // and then stays there until a bar pushes it back up.
                if (boxArray[i] > 0) {
                    boxArray[i] -= 6;
                }


            }
        }
        tempData = data;
    }

    /**
     * Retries immediately after each NullPointerException until a fetch succeeds, blocking the
     * caller. Does nothing when not visible or without an engine. dataExists is reset at the end,
     * so every call fetches again.
     */
    public void getData() {
        if (visible) {
            if (audioEngineLite != null) {
                while (!dataExists) {
                    try {
                        data = audioEngineLite.getFormattedData(1, 1);
                        tempData = data;
                        dataExists = true;
                    } catch (NullPointerException e) {

                    }
                }
            }
        }
        dataExists = false;
    }

    public void update() {
    }

    /**
     * Stores the last touch position on press and drag; returning true keeps this view receiving
     * the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            ax = event.getX();
            ay = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ax = event.getX();
            ay = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {

        }

        return true;
    }

    /**
     * Android calls surfaceCreated before surfaceChanged, so _thread already exists here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        int c1 =  (int) mCanvasHeight / 2;
        int c2 =  (int) mCanvasWidth / 2;
        _thread.setSurfaceSize(c1, c2);
    }

    /**
     * visible must be true before getData, which returns early otherwise; the first fetch here
     * fills data before the thread's first onDraw reads it.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        hidereflection = RadioActivity.timepreferences.getBoolean("hidereflection", false);
        // Vertical gradient whose alpha fades from 0x30 to 0x00, used with DST_IN to dim the
        // reflections.
        Shader shader2 = new LinearGradient(getWidth() * 1 / 2, getHeight(), getWidth() * 1 / 2, getHeight() * 2,0x30ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        g = new Random();
        paint = new Paint();

        paint.setShader(shader2);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));

        visible = true;
        if (audioEngineLite == null) {
            audioEngineLite = new AudioEngineLite(1, resolution, 0);
        }
        audioEngineLite.start();

        getData();
        _thread = new ACVThread(getHolder(),
                this);
        _thread.setRunning(true);
        _thread.start();
    }

    /**
     * The engine is nulled before the join, so the thread's last getData skips fetching; join
     * waits for the current frame so the thread doesn't touch the surface after this callback
     * returns.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (audioEngineLite != null) {
            audioEngineLite.stop();
            audioEngineLite.release();
            audioEngineLite = null;
        }
        try {
            _thread.setRunning(false);
            _thread.join();
        } catch (InterruptedException e) {
        }
    }
}
