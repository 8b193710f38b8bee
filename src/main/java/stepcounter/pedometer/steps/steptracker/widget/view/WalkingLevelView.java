/*
 * Draws a tall level map scaled from a 1080x2490 design: a background stretched to the view, seven
 * flags in active or inactive form, text labels per level, a person marker at the highest reached
 * level, and a cloud with a filled band covering everything below it. Callers must supply setData
 * with at least seven items and setLocalAchievementBean before the first draw, since onDraw reads
 * both unchecked. startLevelAnim runs a 200 ms animation moving the cloud from the stored last
 * level to the current reached level; at its end the stored level is refreshed from preferences
 * and the database, and the static fill takes over. release stops drawing, cancels the animation
 * and recycles every loaded bitmap.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.LocalAchievementBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils2;
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;

/**
 * Sizes itself from the screen width rather than its parent: viewWidth is the screen width and
 * viewHeight keeps the 1080:2490 design ratio, so every fraction below maps design pixels to
 * screen pixels.
 */
public class WalkingLevelView extends View {
    public static final int DESIGN_WIDTH = 1080;
    public static final int DESIGN_HEIGHT = 2490;

    // Positions are fractions of the view width / height
    private static final float FLAG_X_POS_LEFT_1 = 0.21666667F;
    private static final float FLAG_X_POS_RIGHT_1 = 0.6944444F;
    private static final float FLAG_X_POS_LEFT_2 = 0.21666667F;
    private static final float FLAG_X_POS_RIGHT_2 = 0.6944444F;
    private static final float FLAG_X_POS_LEFT_3 = 0.21666667F;
    private static final float FLAG_X_POS_RIGHT_3 = 0.6944444F;
    private static final float FLAG_X_POS_RIGHT_4 = 0.6944444F;

    /**
     * Flag rows are 345 design pixels apart; on a 720-px-wide screen viewHeight is 720*2490/1080 =
     * 1660, so row 2 lands at 384/2490*1660 = 256 px.
     */
    private static final float FLAG_Y_POS_1 = 39f / DESIGN_HEIGHT;
    private static final float FLAG_Y_POS_2 = 384f / DESIGN_HEIGHT;
    private static final float FLAG_Y_POS_3 = 729f / DESIGN_HEIGHT;
    private static final float FLAG_Y_POS_4 = 1074f / DESIGN_HEIGHT;
    private static final float FLAG_Y_POS_5 = 1419f / DESIGN_HEIGHT;
    private static final float FLAG_Y_POS_6 = 1764f / DESIGN_HEIGHT;
    private static final float FLAG_Y_POS_7 = 2109f / DESIGN_HEIGHT;

    private static final float STAR_Y_FRACTION = 0.65f;
    private static final float CLOUD_X_FRACTION = 0.0072289156F;
    private static final float CLOUD_Y_FRACTION = 1 / 9f;

    private static final float PEOPLE_Y_BASE_FRACTION = 7 / 166f;
    /**
     * Person x positions alternate between left and right columns, indexed by the highest reached
     * item index; seven levels share these six entries, so drawPeople clamps the index.
     */
    private static final float[] PEOPLE_X_FRACTIONS = {1/9f, 135 / 180f, 1/9f, 135/180f, 1/9f, 135/180f};

    private static final float TITLE_Y_FRACTION = 135 / 180f;
    private static final float TITLE_X_FRACTION = 135 / 747f;
    private static final float SUBTITLE_Y_FRACTION = 1/9f;
    private static final float SUBTITLE_X_FRACTION = 265 / 830f;
    /**
     * Person y positions, indexed like PEOPLE_X_FRACTIONS; consecutive entries step by about
     * 0.1386 of the view height.
     */
    private static final float[] PEOPLE_Y_FRACTIONS = {
            0.042168673F,
            0.18072289F,
            0.3192771F,
            0.45783132F,
            0.59638554F,
            0.73493975F
    };


    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_TRANSLUCENT_WHITE = 0x80FFFFFF;


    private Paint titlePaint;
    private Paint fillPaint;
    private Paint subtitlePaint;
    private Paint bitmapPaint;

    /**
     * Holds the level the map was last shown at; both fill methods read it on every frame, so it
     * must be set before the view draws.
     */
    private LocalAchievementBean achievementBean;

    private Bitmap starBitmap;
    /**
     * Every decoded bitmap is added here so release can recycle them all in one pass.
     */
    private ArrayList<Bitmap> loadedBitmaps;
    private Bitmap activeFlagLevel1;
    private Bitmap activeFlagLevel2;
    private Bitmap activeFlagLevel3;
    private Bitmap activeFlagLevel4;
    private Bitmap activeFlagLevel5;
    private Bitmap activeFlagLevel6;
    private Bitmap activeFlagLevel7;

    private Bitmap inactiveFlagLevel1;
    private Bitmap inactiveFlagLevel2;
    private Bitmap inactiveFlagLevel3;
    private Bitmap inactiveFlagLevel4;
    private Bitmap inactiveFlagLevel5;
    private Bitmap inactiveFlagLevel6;
    private Bitmap inactiveFlagLevel7;

    private Bitmap cloudBitmap;
    private Bitmap peopleBitmap;
    /**
     * Animation progress from 0 to 1, written by LevelAnimation on each frame and read by
     * drawProgressFill.
     */
    private float animProgress;
    /**
     * Selects the moving fill in onDraw; drawProgressFill clears it itself once animProgress
     * reaches 1.
     */
    private boolean animating = false;
    /**
     * Level items in display order; drawFlags reads indexes 0 to 6, so the list needs at least
     * seven entries.
     */
    private ArrayList<AchievementUtils2.AchievementItem> levels;

    /**
     * Cloud top for levels 1 to 7, indexed by level minus one. At level 7 the cloud sits at the
     * bottom edge, so the fill rectangle starts below the view and covers nothing. Example: level
     * 2 on a 1660-px-tall view puts the cloud at 600/2490*1660 = 400 px.
     */
    private static final float[] LEVEL_HEIGHT_FRACTIONS = { 270f / DESIGN_HEIGHT, 600f / DESIGN_HEIGHT, 930f / DESIGN_HEIGHT, 1260f / DESIGN_HEIGHT, 1590f / DESIGN_HEIGHT, 1920f / DESIGN_HEIGHT, 1.0f };
    private int viewWidth = 0;
    private int viewHeight = 0;
    private LevelAnimation animation;
    /**
     * Cleared by release so onDraw stops touching recycled bitmaps; nothing sets it back to true.
     */
    private boolean drawing = true;

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show on the next draw;
     * null throws IllegalArgumentException.
     */
    public synchronized void setData(ArrayList<AchievementUtils2.AchievementItem> achievements) {
        if (achievements != null) {
            levels = achievements;
        } else {
            throw new IllegalArgumentException("data not found!");
        }
    }

    public WalkingLevelView(Context context) {
        super(context);
        initResources(context);
    }

    public WalkingLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public WalkingLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        loadedBitmaps = new ArrayList<>();
        bitmapPaint = new Paint();
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        titlePaint.setStyle(Paint.Style.STROKE);
        titlePaint.setStrokeCap(Paint.Cap.ROUND);
        titlePaint.setTypeface(FontCache.getTypeface(getContext(), "fonts/CenturyGothic.ttf"));
        titlePaint.setColor(COLOR_WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#c905385e"));

        subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        subtitlePaint.setStyle(Paint.Style.STROKE);
        subtitlePaint.setStrokeCap(Paint.Cap.ROUND);
        subtitlePaint.setColor(COLOR_TRANSLUCENT_WHITE);

        // The layout assumes the view spans the screen: for a 1080-px-wide screen viewHeight is
        // 1080*2490/1080 = 2490.
        int width = DensityUtils.getScreenWidth(context);
        starBitmap = loadBitmap(context, starBitmap, R.drawable.t_walking_level_star_img);
        viewWidth = width;
        viewHeight = (width * DESIGN_HEIGHT) / DESIGN_WIDTH;

        titlePaint.setTextSize(MiscUtils.spToPx(20.0F, context));
        subtitlePaint.setTextSize(MiscUtils.spToPx(10.0F, context));

        activeFlagLevel1 = loadBitmap(context, activeFlagLevel1, R.drawable.walking_flag_level_1);
        activeFlagLevel2 = loadBitmap(context, activeFlagLevel2, R.drawable.walking_flag_level_2);
        activeFlagLevel3 = loadBitmap(context, activeFlagLevel3, R.drawable.walking_flag_level_3);
        activeFlagLevel4 = loadBitmap(context, activeFlagLevel4, R.drawable.walking_flag_level_4);
        activeFlagLevel5 = loadBitmap(context, activeFlagLevel5, R.drawable.walking_flag_level_5);
        activeFlagLevel6 = loadBitmap(context, activeFlagLevel6, R.drawable.walking_flag_level_6);
        activeFlagLevel7 = loadBitmap(context, activeFlagLevel7, R.drawable.walking_flag_level_7);

        inactiveFlagLevel1 = loadBitmap(context, inactiveFlagLevel1, R.drawable.t_nor_flag_level_1);
        inactiveFlagLevel2 = loadBitmap(context, inactiveFlagLevel2, R.drawable.t_nor_flag_level_2);
        inactiveFlagLevel3 = loadBitmap(context, inactiveFlagLevel3, R.drawable.t_nor_flag_level_3);
        inactiveFlagLevel4 = loadBitmap(context, inactiveFlagLevel4, R.drawable.t_nor_flag_level_4);
        inactiveFlagLevel5 = loadBitmap(context, inactiveFlagLevel5, R.drawable.t_nor_flag_level_5);
        inactiveFlagLevel6 = loadBitmap(context, inactiveFlagLevel6, R.drawable.t_nor_flag_level_6);
        inactiveFlagLevel7 = loadBitmap(context, inactiveFlagLevel7, R.drawable.t_nor_flag_level_7);

        Bitmap bitmap = decodeBitmap(context.getResources(), R.drawable.t_walking_cloud_img);
        // Scales the cloud to the view width keeping its aspect ratio, so a 540x100 source becomes
        // 1080x200 on a 1080-px screen; the fill rectangle starts below this scaled height.
        cloudBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, bitmap.getHeight() * viewWidth / bitmap.getWidth(), true);
        peopleBitmap = decodeBitmap(context.getResources(), R.drawable.walking_level_people);

        // The unscaled source is tracked too so release recycles both; if scaling returned the
        // same object, the isRecycled check in release skips the second recycle.
        loadedBitmaps.add(bitmap);
        loadedBitmaps.add(peopleBitmap);
        loadedBitmaps.add(cloudBitmap);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the design-scaled size at the limit, and
     * UNSPECIFIED, as inside a scroll container, takes viewWidth or viewHeight outright so the
     * whole map can scroll.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = widthSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(viewWidth, widthSize);
            } else {
                width = viewWidth;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        height = heightSize;

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(viewHeight, heightSize);
            } else {
                height = viewHeight;
            }
        }

        bbase.logD("xxxx", "onMeasure: " + width + "~~" + height);
        setMeasuredDimension(width, height);
    }

    /**
     * Background, flags, labels and person come first so the cloud and fill, drawn last, cover
     * everything below the cloud line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            drawStar(canvas);
            drawFlags(canvas);
            drawLevelLabels(canvas);
            drawPeople(canvas);
            if (animating) {
                drawProgressFill(canvas);

            } else {
                drawStaticFill(canvas);
            }

        }
    }

    /**
     * Finds the index of the highest reached item; it stays 0 when none or only the first is
     * reached. Example: items 0 to 3 reached gives index 3, the right column at 0.4578 of the
     * height.
     */
    private void drawPeople(Canvas canvas) {
        int level = 0;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).isReached()) {
                if (i >= level) {
                    level = i;
                }
            }
        }

        if (peopleBitmap != null && !peopleBitmap.isRecycled()) {
            // Reaching the seventh level (index 6) draws the person at the last of the six
            // positions, index 5.
            if (level >= PEOPLE_X_FRACTIONS.length) {
                level = PEOPLE_X_FRACTIONS.length - 1;
            }
            canvas.drawBitmap(peopleBitmap, viewWidth * PEOPLE_X_FRACTIONS[level], viewHeight * PEOPLE_Y_FRACTIONS[level], bitmapPaint);
        }

    }

    private void drawProgressFill(Canvas canvas) {
        // Level here is 1-based: the highest reached item index plus one, or 1 when nothing is
        // reached, so level minus one indexes LEVEL_HEIGHT_FRACTIONS.
        int level = 1;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).isReached()) {
                if (i + 1 >= level) {
                    level = i + 1;
                }
            }
            // Once the animation has run to its end, the flag is cleared and the stored bean is
            // updated from the LAST_LEVEL preference, so later frames draw the static fill. If the
            // table is empty, nothing is drawn for this frame.
            if (i == levels.size() - 1 && animProgress >= 1f) {
                animating = false;
                List<LocalAchievementBean> achievementBeanList = DbHelper.getInstance().queryAll(LocalAchievementBean.class);
                if (achievementBeanList != null && achievementBeanList.size() > 0) {
                    LocalAchievementBean achievementBean = achievementBeanList.get(0);
                    int last_level = PreferenceHelper.getInstance().getInt("LAST_LEVEL", 1);
                    achievementBean.setLast_level(last_level);
                    achievementBean.setHasNewLevel(false);
                    // Updating the view's own bean means lastRatio below already uses the new
                    // level, and with animProgress at 1 the final frame's cloud position equals
                    // currentRatio whatever that stored level is.
                    this.achievementBean.setLast_level(last_level);
                    DbHelper.getInstance().update(achievementBean);
                } else {
                    return;
                }

            }
        }
        // The level number is used minus one as an index, so it must lie between 1 and 7.
        float lastRatio = LEVEL_HEIGHT_FRACTIONS[AchievementUtils.getLevelNumber(achievementBean.getLast_level()) -1];
        float currentRatio = LEVEL_HEIGHT_FRACTIONS[level - 1];

        float startFraction = lastRatio;
        float endFraction = currentRatio;
        if (cloudBitmap != null && !cloudBitmap.isRecycled()) {
            // The cloud top interpolates linearly from the last level to the current one. Example:
            // last level 2 (600/2490), current level 4 (1260/2490) and progress 0.5 on a 2490-px
            // view give 600 + 660*0.5 = 930 px; the fill starts under the cloud and runs to the
            // bottom.
            canvas.drawBitmap(cloudBitmap, 0, startFraction * viewHeight + (endFraction - startFraction) * animProgress * viewHeight, bitmapPaint);
            canvas.drawRect(new RectF(0, startFraction * viewHeight + (endFraction - startFraction) * animProgress * viewHeight + cloudBitmap.getHeight(), viewWidth, viewHeight), fillPaint);
        }
    }

    /**
     * Same cloud and fill geometry with no animation, parked at the stored last level.
     */
    private void drawStaticFill(Canvas canvas) {
        int lastLevel = AchievementUtils.getLevelNumber(achievementBean.getLast_level());

        if (cloudBitmap != null && !cloudBitmap.isRecycled()) {
            canvas.drawBitmap(cloudBitmap, 0, LEVEL_HEIGHT_FRACTIONS[lastLevel - 1] * viewHeight, bitmapPaint);
            canvas.drawRect(new RectF(0, LEVEL_HEIGHT_FRACTIONS[lastLevel - 1] * viewHeight + cloudBitmap.getHeight(), viewWidth, viewHeight), fillPaint);
        }
    }

    /**
     * Resetting animProgress to 0 makes the first frame start at the stored level; the
     * accelerating 200 ms curve starts slowly and moves fastest at the end. startAnimation drives
     * LevelAnimation, whose per-frame invalidate redraws the view.
     */
    public void startLevelAnim() {
        animating = true;
        animProgress = 0;
        animation = new LevelAnimation();
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        startAnimation(animation);
    }

    /**
     * Each item is anchored at its own x and y ratios. Highlighted items are laid out leftward so
     * the title ends at the anchor and the subtitle sits an 11 dp gap further left; other items
     * start the title at the anchor with the subtitle after it. Reached items append " | " and the
     * date to the subtitle.
     */
    private void drawLevelLabels(Canvas canvas) {
        for (AchievementUtils2.AchievementItem item : levels) {
            float positionX = viewWidth * item.getXRatio();
            float positionY = viewHeight * item.getYRatio();
            // Heights come from subtitlePaint; the subtitle baseline sits 1.5 heights plus 20 px
            // below the anchor and the title baseline 2 heights plus 20 px.
            int desc_height = MiscUtils.measureTextHeight(subtitlePaint, item.getTitle());
            int desc_width = MiscUtils.measureTextWidth(subtitlePaint, item.getDescription());
            int date_height = MiscUtils.measureTextHeight(subtitlePaint, item.getDate());
            int date_width = MiscUtils.measureTextWidth(subtitlePaint, item.getDate());
            int title_width = MiscUtils.measureTextWidth(titlePaint, item.getTitle());
            int space = MiscUtils.dpToPx(getContext(), 11);
            int line_width = MiscUtils.measureTextWidth(subtitlePaint, " | ");

            if (item.isHighlighted()) {
                if (item.isReached()) {
                    // The subtitle x subtracts its full width (description, separator and date),
                    // the title width and the gap, so it ends exactly one gap before the title's
                    // left edge.
                    canvas.drawText(item.getDescription() + " | " + item.getDate(), positionX - desc_width - date_width - line_width - title_width - space, positionY + desc_height * 3/2 + 20, subtitlePaint);
                    canvas.drawText(item.getTitle(), positionX - title_width, positionY + desc_height * 2 + 20, titlePaint);
                } else {
                    canvas.drawText(item.getDescription(), positionX - desc_width - title_width - space, positionY + desc_height * 3/2 + 20, subtitlePaint);
                    canvas.drawText(item.getTitle(), positionX - title_width, positionY + desc_height * 2 + 20, titlePaint);
                }
            } else {
                if (item.isReached()) {
                    canvas.drawText(item.getDescription() + " | " + item.getDate(), positionX + title_width + space, positionY + desc_height * 3/2 + 20, subtitlePaint);
                    canvas.drawText(item.getTitle(), positionX, positionY + desc_height * 2 + 20, titlePaint);
                } else {
                    canvas.drawText(item.getDescription(), positionX + title_width + space, positionY + desc_height * 3/2 + 20, subtitlePaint);
                    canvas.drawText(item.getTitle(), positionX, positionY + desc_height * 2 + 20, titlePaint);
                }
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException if levels has fewer than seven items. Each flag is drawn
     * only when both of its bitmaps are present and not recycled.
     */
    private void drawFlags(Canvas canvas) {
        boolean level1Reached = levels.get(0).isReached();
        boolean level2Reached = levels.get(1).isReached();
        boolean level3Reached = levels.get(2).isReached();
        boolean level4Reached = levels.get(3).isReached();
        boolean level5Reached = levels.get(4).isReached();
        boolean level6Reached = levels.get(5).isReached();
        boolean level7Reached = levels.get(6).isReached();

        if (activeFlagLevel1 != null && !activeFlagLevel1.isRecycled() && inactiveFlagLevel1 != null && !inactiveFlagLevel1.isRecycled()) {
            canvas.drawBitmap(level1Reached ? activeFlagLevel1 : inactiveFlagLevel1, viewWidth * FLAG_X_POS_RIGHT_1, viewHeight * FLAG_Y_POS_1, bitmapPaint);
        }
        if (activeFlagLevel2 != null && !activeFlagLevel2.isRecycled() && inactiveFlagLevel2 != null && !inactiveFlagLevel2.isRecycled()) {
            canvas.drawBitmap(level2Reached ? activeFlagLevel2 : inactiveFlagLevel2, viewWidth * FLAG_X_POS_LEFT_1, viewHeight * FLAG_Y_POS_2, bitmapPaint);
        }

        if (activeFlagLevel3 != null && !activeFlagLevel3.isRecycled() && inactiveFlagLevel3 != null && !inactiveFlagLevel3.isRecycled()) {
            canvas.drawBitmap(level3Reached ? activeFlagLevel3 : inactiveFlagLevel3, viewWidth * FLAG_X_POS_RIGHT_2, viewHeight * FLAG_Y_POS_3, bitmapPaint);
        }
        if (activeFlagLevel4 != null && !activeFlagLevel4.isRecycled() && inactiveFlagLevel4 != null && !inactiveFlagLevel4.isRecycled()) {
            canvas.drawBitmap(level4Reached ? activeFlagLevel4 : inactiveFlagLevel4, viewWidth * FLAG_X_POS_LEFT_2, viewHeight * FLAG_Y_POS_4, bitmapPaint);
        }

        if (activeFlagLevel5 != null && !activeFlagLevel5.isRecycled() && inactiveFlagLevel5 != null && !inactiveFlagLevel5.isRecycled()) {
            canvas.drawBitmap(level5Reached ? activeFlagLevel5 : inactiveFlagLevel5, viewWidth * FLAG_X_POS_RIGHT_3, viewHeight * FLAG_Y_POS_5, bitmapPaint);
        }
        if (activeFlagLevel6 != null && !activeFlagLevel6.isRecycled() && inactiveFlagLevel6 != null && !inactiveFlagLevel6.isRecycled()) {
            canvas.drawBitmap(level6Reached ? activeFlagLevel6 : inactiveFlagLevel6, viewWidth * FLAG_X_POS_LEFT_3, viewHeight * FLAG_Y_POS_6, bitmapPaint);
        }

        if (activeFlagLevel7 != null && !activeFlagLevel7.isRecycled() && inactiveFlagLevel7 != null && !inactiveFlagLevel7.isRecycled()) {
            canvas.drawBitmap(level7Reached ? activeFlagLevel7 : inactiveFlagLevel7, viewWidth * FLAG_X_POS_RIGHT_4, viewHeight * FLAG_Y_POS_7, bitmapPaint);
        }
    }

    /**
     * Stretches the whole background image to the view's full size, whatever the image's own
     * ratio.
     */
    private void drawStar(Canvas canvas) {
        Rect src = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
        Rect dst = new Rect(0, 0, viewWidth, viewHeight);

        if (starBitmap != null && !starBitmap.isRecycled()) {
            canvas.drawBitmap(starBitmap, src, dst, bitmapPaint);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Setting true without startLevelAnim makes onDraw use whatever animProgress last held.
     */
    public void setAnim(boolean b) {
        this.animating = b;
    }

    public LocalAchievementBean getLocalAchievementBean() {
        return achievementBean;
    }

    /**
     * Must be called before the first draw; the bean's last level is also changed when an
     * animation finishes.
     */
    public void setLocalAchievementBean(LocalAchievementBean localAchievementBean) {
        achievementBean = localAchievementBean;
    }

    /**
     * Decodes the resource at screen density as RGB_565, which keeps no alpha channel and uses 2
     * bytes per pixel instead of the 4 of ARGB_8888.
     */
    private Bitmap decodeBitmap(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inScaled = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * Registers the decoded bitmap in loadedBitmaps so release recycles it.
     */
    private Bitmap loadBitmap(Context context, Bitmap bitmap, int resId) {
        bitmap = decodeBitmap(context.getResources(), resId);
        loadedBitmaps.add(bitmap);
        return bitmap;
    }

    /**
     * Applies no transformation; it only copies the interpolated time (0 to 1) into animProgress
     * and requests a redraw each frame.
     */
    private class LevelAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            animProgress = interpolatedTime;
            invalidate();
        }
    }

    /**
     * Call when the view is done: drawing stays false afterwards and the bitmaps are not reloaded,
     * so the view draws nothing from then on. Cancelling first stops further frames from
     * redrawing.
     */
    public void release() {
        drawing = false;
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        for (Bitmap bitmap : loadedBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    }
}
