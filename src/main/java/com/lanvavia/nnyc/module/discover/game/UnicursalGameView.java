/*
 * Draws a nine-point one-stroke puzzle and checks the path a finger traces against an expected
 * answer string. onSizeChanged lays out a 3x3 grid of UnicursalPoint objects, and setQuestion then
 * labels them, resets state and plays the enter animation, so setQuestion must come after layout.
 * Touch events add points to selectedPoints, onDraw renders the path and point states from them,
 * and releasing the finger joins the labels and compares them with the answer. animState switches
 * onDraw between normal drawing and the enter and exit animations, and listener callbacks report
 * the outcome.
 */
package com.lanvavia.nnyc.module.discover.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavia.nnyc.R;
import com.renrilin.util.DensityUtils;

import java.util.ArrayList;

/**
 * 一笔画游戏
 */
public class UnicursalGameView extends View {
    final float defaultScale = 0.5f;
    /**
     * Sentinel for "no coordinate" in startX/startY/currentX/currentY; it is also compared against
     * the int result of indexOf, where -1 equals -1.0f.
     */
    final float invalidValue = -1;
    final int lineWidthLarge = DensityUtils.Companion.dpToPx(getContext(),18);//底线线粗
    final int lineWidthSmall = DensityUtils.Companion.dpToPx(getContext(),4);//高亮线线粗
    final int bufferLimit = 100;
    final  int pointSizeDp = 40;

    final int gridMin = 3;
    final int gridSmall = 2;
    final int gridLarge = 3;
    final float stepFactor = 4f;
    final int stepA = 5;
    final int stepB = 6;
    final int stepC = 7;
    final int stepD = 8;
    final int animDuration = 500;
    final int shortAnimDuration = 200;
    final float maxScale = 1.4f;
    final int idleTimeout = 10000;

    /**
     * True only while a gesture that began on a grid point is in progress; move events are ignored
     * otherwise.
     */
    private boolean touching;
    private float startX = invalidValue;
    private float startY = invalidValue;
    private float currentX = invalidValue;
    private float currentY = invalidValue;


    private int normalStrokeWidth = lineWidthLarge;
    private int highlightStrokeWidth = lineWidthSmall;

    private int sizeLimit = 100;
    private int columns = 3;
    private int rows = 3;
    private Paint linePaint;
    private Paint highlightPaint;
    private StringBuilder textBuilder = new StringBuilder();

    private int successLineColor = Color.parseColor("#7fffffff");
    private int errorLineColor = Color.parseColor("#7fffffff");
    private int defaultLineColor =  Color.parseColor("#66fee07b");

    private int successPointColor =  Color.parseColor("#6fedb4");
    private int errorPointColor =  Color.parseColor("#fbafae");
    private int defaultPointColor =  Color.parseColor("#f6ce66");

    private int defaultTextColor =  Color.parseColor("#a05924");
    private int errorTextColor =  Color.parseColor("#ff4800");

    private final int textSizeSmall = 19;
    private final int textSizeLarge = 22;

    /**
     * Holds an ARGB color int in a float field; drawResultText casts it back to int before giving
     * it to textPaint.
     */
    private float textColor = defaultTextColor;
    private float textSize = textSizeSmall;
    private float scale =1;
    /**
     * Set on every touch event and by resetIdleTimer; playIdleAnimation measures idle time from
     * it.
     */
    private long lastTouchTime = 0;

    /**
     * Points whose labels spell the answer, one per answer character, filled by
     * updateMatchedPoints and pulsed by playIdleAnimation.
     */
    private ArrayList<UnicursalPoint> matchedPoints = new ArrayList<>();

    private PointF centerPoint = new PointF(); // 中心点坐标
    /**
     * Distance from the top-left point to the centre point, computed in onSizeChanged; the enter
     * and exit animations slide points by multiples of it.
     */
    private float centerOffsetY = 0f;
    private float centerOffsetX = 0f;

    private Bitmap drawBitmap;
    private Bitmap defaultBitmap;
    private Bitmap successBitmap;
    private Bitmap errorBitmap;
    private Bitmap waveBitmap;
    private Bitmap yellowPointBitmap;
    private Bitmap frogBitmap;
    private Bitmap textContainerBitmap;
    private final int defaultWidth = 500;
    private final int defaultHeight = 500;
    private ArrayList<UnicursalPoint> points;
    private ArrayList<UnicursalPoint> selectedPoints;
    /**
     * Reusable probe whose x/y are set to the finger position; indexOf and contains compare it to
     * grid points through UnicursalPoint's equality.
     */
    private UnicursalPoint touchPoint;
    /**
     * 0 means normal interactive drawing, 1 the enter animation and 2 the exit animation; onDraw
     * switches on it.
     */
    private int animState = 0;

    /**
     * Index in selectedPoints of the point that last got a pulse, so each newly added point pulses
     * once and not on every frame.
     */
    private int lastHighlightIndex = -1;

    private final int smallTextSize = 12;
    private OnUnlockResultListener listener;
    private String answer;
    private boolean success = false;
    private final float sidePaddingRatio  = 0.085f;
    private final String successText = "Good !";

    public UnicursalGameView(Context context) {
        this(context, null);
    }


    /**
     * Decodes every bitmap once here, because onDraw reuses them on each frame; touchPoint needs
     * drawBitmap's width, so it is built after the decoding.
     */
    public UnicursalGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        drawBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unicursal_draw);
        defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unicursal_default);
        successBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unicursal_success);
        errorBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.unicursal_error);
        waveBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.game_wave);
        yellowPointBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.unicursal_game_point_yellow);
        frogBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.unicursal_game_frog);
        textContainerBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.unicursal_game_text_contain);

        points = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        touchPoint = new UnicursalPoint("", (int) (drawBitmap.getWidth()/4f), DensityUtils.Companion.dpToPx(context,pointSizeDp),getContext());

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(defaultLineColor);
        linePaint.setStrokeWidth(normalStrokeWidth);
        PathEffect effect = new CornerPathEffect(5);
        linePaint.setPathEffect(effect);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(defaultPointColor);
        highlightPaint.setStrokeWidth(highlightStrokeWidth);
        PathEffect effect_hl = new CornerPathEffect(5);
        highlightPaint.setPathEffect(effect_hl);
        lastTouchTime = System.currentTimeMillis();


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    // 设置问题
    public void setQuestion(String answer, String digitString) {
        // 存储答案
        this.answer = answer;

        // 为每个数字点设置标签
        char[] digitChars = digitString.toCharArray();
        // Characters past the ninth are ignored, and if digitString is shorter than nine, the
        // remaining points keep their earlier labels.
        for (int i = 0; i < digitChars.length; i++) {
            if (i < 9) { // 我们只有9个点
                // Throws if points is still empty, which is the case until onSizeChanged has run.
                points.get(i).setLabel(String.valueOf(digitChars[i]));
            }
        }
        // Ordering matters below: reset clears path and colors, updateMatchedPoints reads the
        // answer just stored, and animateEnter needs the offsets from layout.
        textPaint.setColor(defaultTextColor);
        textPaint.setTextSize(textSizeSmall);

        // 重置游戏状态
        reset();

        // 初始化匹配点
        updateMatchedPoints();

        // 入场动画
        animateEnter();
    }

    /**
     * Handles down, move and up only; lastTouchTime is refreshed for every action so the idle hint
     * waits ten seconds from the last event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        lastTouchTime = System.currentTimeMillis();
        // Returning true keeps the view receiving the move and up events that follow a down.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        startX = event.getX();
        startY = event.getY();
        touchPoint.x = startX;
        touchPoint.y = startY;
        linePaint.setColor(defaultLineColor);
        highlightPaint.setColor(defaultPointColor);

        // The result is -1 when no point matches the probe; then the gesture is not started and
        // later moves are ignored.
        int index = points.indexOf(touchPoint);
        if (index != invalidValue) {
            touching = true;
            UnicursalPoint point = points.get(index);
            // markWrong is the "selected" state here: drawPoints draws such points with drawBitmap
            // and the trailing line follows them.
            point.markWrong();
            drawingHint = true;
            selectedPoints.add(point);
            // Snaps the line start to the point centre, so the first segment starts at the dot and
            // not at the exact finger position.
            startX = point.x;
            startY = point.y;
            currentX = point.x;
            currentY = point.y;
            invalidate();
        } else {
            touching = false;
        }
    }

    private void onTouchMove(MotionEvent event) {
        if (touching) {
            currentX = event.getX();
            currentY = event.getY();
            touchPoint.x = currentX;
            touchPoint.y = currentY;

            int index = points.indexOf(touchPoint);
            // contains uses the same equality as indexOf, so a point already on the path is never
            // appended twice in one gesture.
            if (index != invalidValue && !selectedPoints.contains(touchPoint)) {
                UnicursalPoint point = points.get(index);
                point.markWrong();
                selectedPoints.add(point);
            }
            invalidate();
        }
    }

    /**
     * Clears the coordinates so onDraw stops drawing the trailing line, then judges the path built
     * so far.
     */
    private void onTouchUp() {
        if (touching) {
            startX = invalidValue;
            startY = invalidValue;
            currentX = invalidValue;
            currentY = invalidValue;

            // Labels joined in selection order, e.g. points labelled 1, 5, 9 touched in that order
            // give "159".
            String result = getSelectedText();

            // On a match onSuccess fires at once and onResult fires only when the result animation
            // ends; on a mismatch onResult fires right away with false.
            if (result.equals(answer)) {
                if (listener != null) {
                    listener.onSuccess();
                }

                success = true;

                // 设置成功状态的颜色
                linePaint.setColor(successLineColor);
                highlightPaint.setColor(successPointColor);

                for (UnicursalPoint point : selectedPoints) {
                    point.markDone();
                }
                playResultAnimation(result);

            } else {
                // All points go back to the reset state first so only the points of the wrong path
                // show the error bitmap.
                for (UnicursalPoint point : points) {
                    point.reset();
                }
                for (UnicursalPoint point : selectedPoints) {
                    point.markLocked();
                }

                // 设置错误状态的颜色
                linePaint.setColor(errorLineColor);
                highlightPaint.setColor(errorPointColor);

                if (listener != null) {
                    listener.onResult(result, result.equals(answer));
                }
            }

            invalidate(); // 触发重绘
        }
    }

    /**
     * Grows the banner text from textSizeSmall to textSizeSmall times maxScale and back, e.g. 19
     * to 26.6 and back to 19, each leg lasting animDuration.
     */
    private void playResultAnimation(String result) {
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, maxScale);
        scaleAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            textColor= errorTextColor;
            textSize = textSizeSmall * value;
            invalidate(); // 每次重绘
        });
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs after both legs, so the text pulse finishes before points are cleared and
                // the exit animation starts.
                for (UnicursalPoint point : points) {
                    point.reset();
                }
                // 等动画播完再执行 reset
                textPaint.setColor(errorTextColor);
                textPaint.setTextSize(smallTextSize);
                animateExit();
                // Hides the banner drawn by drawResultText once the result has been shown.
                drawingHint = false;
                if (listener != null) {
                    listener.onResult(result, result.equals(answer));
                }
            }
        });
        scaleAnim.setDuration(animDuration);
        scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnim.setRepeatCount(1);
        scaleAnim.start();
    }

    /**
     * Public so a host can clear the board between rounds; it restores colors, clears the path and
     * keeps the point labels.
     */
    public void reset() {
        success = false;
        for (UnicursalPoint point : points) {
            point.reset();
        }
        drawingHint = false;
        selectedPoints.clear();
        // Lets the next first selected point, at index 0, trigger a pulse again.
        lastHighlightIndex = -1;
        startX = invalidValue;
        startY = invalidValue;
        currentX = invalidValue;
        currentY = invalidValue;

        // 重置颜色为默认值
        textColor = defaultTextColor;
        textSize = textSizeSmall;
        linePaint.setColor(defaultLineColor);
        highlightPaint.setColor(defaultPointColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (animState) {
            case 0: // 正常状态，交互逻辑
                // Index of the last selected point, or -1 when nothing is selected; drawPoints
                // uses it to find the point to highlight.
                int index = selectedPoints.size() - 1;
                if (touching && index >= 0) {

                    if (index == 0) {
                        UnicursalPoint start = selectedPoints.get(0);
                        if (currentX != invalidValue && currentY != invalidValue) {
                            // Each segment is drawn twice: the wide linePaint as the base and the
                            // thin highlightPaint on top of it.
                            canvas.drawLine(start.x, start.y, currentX, currentY, linePaint);
                            canvas.drawLine(start.x, start.y, currentX, currentY, highlightPaint);

                        }
                    } else {
                        // Joins each consecutive pair, so n selected points give n-1 segments.
                        for (int i = 0; i < index; i++) {
                            UnicursalPoint start = selectedPoints.get(i);
                            UnicursalPoint end = selectedPoints.get(i + 1);
                            canvas.drawLine(start.x, start.y, end.x, end.y, linePaint);
                            canvas.drawLine(start.x, start.y, end.x, end.y, highlightPaint);
                        }
                        UnicursalPoint lastPoint = selectedPoints.get(index);
                        // The rubber-band line to the finger is drawn only from a selected or
                        // reset last point, and only while coordinates are valid.
                        if (lastPoint.isWrong() || lastPoint.isReset()) {
                            if (currentX != invalidValue && currentY != invalidValue) {
                                canvas.drawLine(lastPoint.x, lastPoint.y, currentX, currentY, linePaint);
                                canvas.drawLine(lastPoint.x, lastPoint.y, currentX, currentY, highlightPaint);

                            }
                        }
                    }
                }

                drawPoints(canvas, index);
                break;
            // During both animations points are drawn plainly with defaultBitmap; their motion
            // comes from the offsets set by the animators.
            case 1: // 入场动画
                for (UnicursalPoint point : points) {
                    point.draw(canvas, defaultBitmap, null, null);
                }
                break;

            case 2: // 出场动画
                for (UnicursalPoint point : points) {
                    point.draw(canvas, defaultBitmap, null, null);
                }
                break;
        }
        // 绘制蛙图标
        drawFrog(canvas, frogBitmap);
    }

    /**
     * Points start shifted onto the centre and slide back to their grid places: each point's
     * offset is the remaining fraction of centerOffset, signed by its row and column, and the
     * centre point (index 4) is not moved.
     */
    private void animateEnter() {
        animState = 1;

        ValueAnimator enterAnim = ValueAnimator.ofFloat(centerOffsetX, 0)
                .setDuration(animDuration);
        enterAnim.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // Worked example: with centerOffsetX 360 and centerOffsetY 262.5, at fraction 0.5
            // point 0 is offset by (180, 131.25) and point 8 by (-180, -131.25).
            float currentX =  centerOffsetX - centerOffsetX * fraction;
            float currentY = centerOffsetY - centerOffsetY * fraction;

            for (int i = 0; i < points.size(); i++) {
                UnicursalPoint point = points.get(i);
                if (i == 0) { // 第一个点
                    point.setOffsetX(currentX);
                    point.setOffsetY(currentY);
                } else if (i == 1) { // 第二个点
                    point.setOffsetX(0);
                    point.setOffsetY(currentY);
                } else if (i == 2) { // 第三个点
                    point.setOffsetX(-currentX);
                    point.setOffsetY(currentY);
                } else if (i == 3) { // 第四个点
                    point.setOffsetX(currentX);
                    point.setOffsetY(0);
                } else if (i == 5) { // 第六个点
                    point.setOffsetX(-currentX);
                    point.setOffsetY(0);
                } else if (i == 6) { // 第七个点
                    point.setOffsetX(currentX);
                    point.setOffsetY(-currentY);
                } else if (i == 7) { // 第八个点
                    point.setOffsetX(0);
                    point.setOffsetY(-currentY);
                } else if (i == 8) { // 第九个点
                    point.setOffsetX(-currentX);
                    point.setOffsetY(-currentY);
                }
            }
            invalidate();
            // Returns control to normal drawing only at the final frame, when every offset is
            // zero.
            if (fraction == 1) {
                animState = 0;
            }
        });
        enterAnim.start();
    }

    /**
     * Mirror of animateEnter: offsets grow from zero to the full centerOffset so the points
     * converge on the centre; they stay at those values after the animation ends.
     */
    private void animateExit() {
        animState = 2;

        ValueAnimator exitAnim = ValueAnimator.ofFloat(centerOffsetX, 0)
                .setDuration(animDuration);
        exitAnim.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            float currentX =  centerOffsetX * fraction;
            float currentY = centerOffsetY * fraction;

            for (int i = 0; i < points.size(); i++) {
                UnicursalPoint point = points.get(i);
                if (i == 0) { // 第一个点
                    point.setOffsetX(currentX);
                    point.setOffsetY(currentY);
                } else if (i == 1) { // 第二个点
                    point.setOffsetX(0);
                    point.setOffsetY(currentY);
                } else if (i == 2) { // 第三个点
                    point.setOffsetX(-currentX);
                    point.setOffsetY(currentY);
                } else if (i == 3) { // 第四个点
                    point.setOffsetX(currentX);
                    point.setOffsetY(0);
                } else if (i == 5) { // 第六个点
                    point.setOffsetX(-currentX);
                    point.setOffsetY(0);
                } else if (i == 6) { // 第七个点
                    point.setOffsetX(currentX);
                    point.setOffsetY(-currentY);
                } else if (i == 7) { // 第八个点
                    point.setOffsetX(0);
                    point.setOffsetY(-currentY);
                } else if (i == 8) { // 第九个点
                    point.setOffsetX(-currentX);
                    point.setOffsetY(-currentY);
                }
            }
            invalidate();
            if (fraction == 1) {
                animState = 0;
            }
        });
        exitAnim.start();
    }

    /**
     * Picks a bitmap from each point's state: reset uses defaultBitmap, wrong uses drawBitmap,
     * done uses successBitmap and locked uses errorBitmap.
     */
    private void drawPoints(Canvas canvas, int index) {
        for (UnicursalPoint point : points) {
            if (point.isReset()) {
                point.draw(canvas, defaultBitmap, null,null);
            } else if (point.isWrong()) {
                if (touching && index >= 0) {
                    UnicursalPoint pt = selectedPoints.get(index);
                    if (pt == point) {
                        // 最后选中的点叠加波纹和黄点，并做一次脉冲
                        point.draw(canvas, drawBitmap,waveBitmap,yellowPointBitmap);
                        // Pulses only when the last index changes, because onDraw runs on every
                        // animation frame and would otherwise restart the pulse forever.
                        if (lastHighlightIndex != index) {
                            lastHighlightIndex = index;
                            pulsePoint(point);
                        }
                    } else {
                        // 其他已选中的点
                        point.draw(canvas, drawBitmap,null,null);
                    }
                } else {
                    point.draw(canvas, drawBitmap,null,null);
                }
            } else if (point.isDone()) {
                point.draw(canvas, successBitmap,null,null);
            } else if (point.isLocked()) {
                point.draw(canvas, errorBitmap,null,null);
            }
        }

        if (drawingHint) {
            drawResultText(canvas, textContainerBitmap);

        }
    }

    /**
     * Set when a gesture starts on a point and cleared by reset or after the success animation; it
     * shows the banner with the current path.
     */
    private boolean drawingHint = false;
    Rect textBounds = new Rect();
    /**
     * Draws the text banner to the right of the frog and writes either successText or the labels
     * selected so far, centred on it.
     */
    private void drawResultText(Canvas canvas, Bitmap bitmap) {

        Bitmap frogBitmap = this.frogBitmap;
        int frogWidth = frogBitmap.getWidth();

        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();


        Rect srcRect = new Rect(0, 0, imgW, imgH);

// 文字底图画在青蛙右侧
        int left = (int) (getWidth() * sidePaddingRatio +frogWidth * scale);
        // Worked example: width 1080, frog width 120 and scale 1.2 give left = 91.8 + 144,
        // truncated to 235.
        int top = 0;
        int right = (int) (getWidth() * sidePaddingRatio + (imgW+frogWidth) * scale);
        int bottom = (int) (imgH * scale);

        Rect dstRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        // 构造显示内容
        textBuilder.delete(0, textBuilder.length());
        // After a success the banner shows successText instead of the labels.
        if(success){
            textBuilder.append(successText);
        }else{
            for( UnicursalPoint point: selectedPoints) {
                textBuilder.append(point.getLabel());
            }
        }

        // textSize is treated as dp here, so the animated value from playResultAnimation is
        // converted on every frame.
        textPaint.setTextSize(DensityUtils.Companion.dpToPx(getContext(),textSize));
        textPaint.setColor((int) textColor);

        textPaint.getTextBounds(textBuilder.toString(), 0, textBuilder.toString().length(), textBounds);
        int textHgith = textBounds.height();
        int textWdith = textBounds.width();

        // Banner left edge plus half its scaled width, minus half the text width, centres the text
        // horizontally.
        int textCenterX = (int)(getWidth() * sidePaddingRatio + frogWidth * scale - textWdith/2 + bitmap.getWidth()*scale/2);
        // Half the text height plus half the banner height puts the baseline near the banner's
        // vertical middle.
        int textCenterY = (int) (textHgith/2 + bitmap.getHeight()*scale/2);

            // 绘制文字
        canvas.drawText(textBuilder.toString(), textCenterX, textCenterY, textPaint);

    }


    /**
     * Draws the frog at the left inset, 8dp from the top, sized by the same scale as the points;
     * until onSizeChanged runs, scale is 1.
     */
    private void drawFrog(Canvas canvas, Bitmap frogBitmap) {
        int frogWidth = frogBitmap.getWidth();
        int frogHeight = frogBitmap.getHeight();

        Rect srcRect = new Rect(0, 0, frogWidth, frogHeight);

// 向下偏移 8dp
        int startY = DensityUtils.Companion.dpToPx(getContext(),8);
        int left = (int) (getWidth() * sidePaddingRatio );
        int top = startY;
        int right = (int) (getWidth() * sidePaddingRatio + frogWidth * scale);
        // The 8dp is added to the bottom as well so the frog keeps its scaled height after being
        // moved down.
        int bottom = (int) (frogHeight * scale+DensityUtils.Companion.dpToPx(getContext(),8));

        Rect dstRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(frogBitmap, srcRect, dstRect, null);
    }

    private Paint textPaint;

    /**
     * Grows the point's highlight from 1 to maxScale and back, each leg taking animDuration.
     */
    private void pulsePoint(UnicursalPoint point) {
        ValueAnimator pulseAnim = ValueAnimator.ofFloat(1f, maxScale)
                .setDuration(animDuration);
        pulseAnim.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            // 在这里更新点的绘制状态，使其出现发光效果
            point.setHighlightScale(scale);
            invalidate();
        });

        pulseAnim.setRepeatCount(1);
        pulseAnim.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnim.start();
    }

    /**
     * Splits the padded area into a columns-by-rows grid and places each point at a cell centre;
     * rows 0 and 2 are pulled an eighth of a cell toward the middle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float totalWidth = getWidth();
        float totalHeight = getHeight();
        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        // Worked example: width 1080 and height 900 with no padding give cells of 360 by 300, so
        // row 0 sits at y 187.5, row 1 at 450 and row 2 at 712.5.
        float xSpace = (totalWidth - paddingLeft - paddingRight) / columns;
        float ySpace = (totalHeight - paddingTop - paddingBottom) / rows;


        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int idx = i * columns + j;
                // Existing points are reused on later size changes, so labels and states survive a
                // resize; new ones are created only while the list is short.
                UnicursalPoint point = idx < points.size() ? points.get(idx) : new UnicursalPoint("", (int) (drawBitmap.getWidth() / 4f), DensityUtils.Companion.dpToPx(getContext(),pointSizeDp),getContext());
                if (i == 0){
                    //第一行点缩减间距
                    point.y = (i + 0.5f) * ySpace + paddingTop + ySpace/8f;
                    point.x = (j + 0.5f) * xSpace + paddingLeft;
                }else if (i == 2){
                    point.y = (i + 0.5f) * ySpace + paddingTop - ySpace/8f;
                    point.x = (j + 0.5f) * xSpace + paddingLeft;
                }else {
                    point.y = (i + 0.5f) * ySpace + paddingTop;
                    point.x = (j + 0.5f) * xSpace + paddingLeft;
                }

                // The point bitmap is scaled to a quarter of the view width, e.g. width 1080 and a
                // 270 px bitmap give scale 1.0; drawFrog and drawResultText use the same value.
                scale = (totalWidth/4f)/defaultBitmap.getWidth();
                point.setBaseScale(scale);
                if (idx >= points.size()) {
                    points.add(point);
                }

                // The middle cell is the point the animations gather to and spread from.
                if (i == 1 && j == 1) { // 第二行第二列的点
                    centerPoint.x = point.x;
                    centerPoint.y = point.y;
                }
            }
        }
        // With the example grid above, centerOffsetX is 540 - 180 = 360 and centerOffsetY is 450 -
        // 187.5 = 262.5.
        centerOffsetY = centerPoint.y - points.get(0).y;
        centerOffsetX = centerPoint.x - points.get(0).x;
    }

    /**
     * Concatenates labels in the order the points were selected; an empty path gives an empty
     * string.
     */
    private String getSelectedText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (UnicursalPoint point : selectedPoints) {
            stringBuilder.append(point.getLabel());
        }
        return stringBuilder.toString();
    }

    public void setOnDrawPointUnlockResultListener(OnUnlockResultListener listener) {
        this.listener = listener;
    }

    /**
     * On a correct path onSuccess is called before onResult; on a wrong path only onResult is
     * called, with equal false.
     */
    public interface OnUnlockResultListener {

        void onSuccess();
        void onResult(String result, boolean equal);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Checks the idle time once per call, so the host has to call it repeatedly; when more than
     * idleTimeout ms have passed it restarts the timer and pulses the answer points to 1.4 and
     * back over 200 ms each way.
     */
    public void playIdleAnimation() {
        // 超过10秒未触摸时，让答案用到的点缩放一次
        if( System.currentTimeMillis() - lastTouchTime > idleTimeout){
            lastTouchTime = System.currentTimeMillis();
                ValueAnimator anim = ValueAnimator.ofFloat(1f,1.4f).setDuration(200);
                anim.addUpdateListener(animation -> {
                    for( UnicursalPoint point: matchedPoints ){
                        point.setScale(((float)animation.getAnimatedValue()));
                    }
                    invalidate();
                });
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(1);
            anim.start();
        }

    }

    /**
     * Lets the host postpone the idle hint without a touch, for example after showing the puzzle.
     */
    public void resetIdleTimer() {
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Requires answer to be set, as setQuestion does first; answer characters without a matching
     * label add nothing.
     */
    public void updateMatchedPoints() {
        matchedPoints.clear();
        for (char c : this.answer.toCharArray()) {
            for (UnicursalPoint point : points) {
                // Skipping points already matched lets a repeated answer character map to a second
                // point with the same label, if one exists.
                if (point.getLabel().equals(String.valueOf(c)) && !matchedPoints.contains(point)) {
                    matchedPoints.add(point);
                    break;
                }
            }
        }

    }
}
