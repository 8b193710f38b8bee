/*
 * Shows a rotating feed of encouragement records on the home screen as two alternating cards, or
 * an enter prompt when there is nothing to show. refresh() asks DataManager whether the feature is
 * enabled; if it is, refresh() shows the enter prompt and, after a delay, loadRecords() fetches a
 * batch. A non-empty batch hides the prompt and starts recordRunnable. That runnable writes one
 * record a minute into the hidden card and animates it in through playFirstCard() or switchCard(),
 * then fetches again once the batch is used up. All timers share one Handler, and release() or
 * stopAnimations() clear them.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.DataManager;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;
import stepcounter.pedometer.steps.steptracker.data.dao.preference.PreferenceStore;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.EncourageRecordsBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.widget.AvatarImageView;

public class EncourageHomeView extends FrameLayout {
    private View cardShowOne;
    private View cardShowTwo;
    private View userShow;
    private View enterLayout;
    private ImageView peopleImage;
    private AvatarImageView avatarOne;
    private ImageView levelOne;
    private TextView nameOne;
    private TextView descOne;
    private AvatarImageView avatarTwo;
    private ImageView levelTwo;
    private TextView nameTwo;
    private TextView descTwo;
    private AnimatorSet peopleAnimSet;
    private AnimatorSet cardShowAnimSet;
    private AnimatorSet cardHideAnimSet;
    private AnimatorSet enterAnimSet;
    private List<EncourageRecordsBean.EncourageRecord> records;

    /**
     * True while the enter prompt is displayed instead of the user cards; setRecordInfo does
     * nothing while it is set, so records only animate after loadRecords has hidden the prompt.
     */
    private boolean shown = false;
    /**
     * Set until the first card has played; the first record goes through playFirstCard and every
     * later one through switchCard.
     */
    private boolean firstRound = true;
    /**
     * Names the card currently on screen; switchCard flips it, and the next record is written into
     * the other, hidden card.
     */
    private boolean cardOneShown = true;
    /**
     * Guards against overlapping transitions: playFirstCard and switchCard return at once without
     * animating while it is true.
     */
    private boolean animating = false;
    /**
     * Set by release() so that data callbacks arriving later change nothing; refresh() clears it
     * again.
     */
    private boolean released = false;
    private Context context;
    /**
     * Slide distances for the card and enter animations, read on every layout pass; before the
     * first layout they are 0 and the views only fade.
     */
    private int cardHeight;
    private int enterHeight;
    /**
     * Position in records of the next record that recordRunnable will show.
     */
    private int recordIndex = 0;
    /**
     * Bound to the looper of the thread that constructs the view, so every posted runnable runs
     * there; it carries recordRunnable and the delayed loadRecords calls from refresh.
     */
    private Handler handler = new Handler();
    private OnEncourageStateListener stateListener;
    private OnCardClickListener cardClickListener;
    private OnEncourageCompleteCallback completeCallback;

    /**
     * One minute between records while a batch is being shown.
     */
    private static final int RECORD_INTERVAL_MS = 60000;
    /**
     * Delay before the very first fetch, used only while the need_delay_show preference is still
     * true.
     */
    private static final int DELAY_SHOW_MS = 10000;

    /**
     * Shows records[recordIndex] and reposts itself a minute later. Once the index passes the end,
     * it fetches a new batch instead and does not repost, leaving the loadRecords callback to
     * restart it. With three records it shows indexes 0, 1 and 2 at 0.5 s, 60.5 s and 120.5 s,
     * then fetches at 180.5 s.
     */
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            if (records != null) {
                if (recordIndex > records.size() - 1) {
                    loadRecords();
                } else {
                    setRecordInfo(records.get(recordIndex));
                    handler.postDelayed(recordRunnable, RECORD_INTERVAL_MS);
                }
                // Advances in both branches; when a new batch arrives, the loadRecords callback
                // sets it back to 0.
                recordIndex++;
            }
        }
    };

    public EncourageHomeView(Context context) {
        this(context, null);
    }

    public EncourageHomeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so inflation happens once whichever one is used.
     */
    public EncourageHomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.encourage_home_view_layout, this, true);
        cardShowOne = findViewById(R.id.card_show_one);
        cardShowTwo = findViewById(R.id.card_show_two);
        userShow = findViewById(R.id.encourage_user_show);
        enterLayout = findViewById(R.id.encourage_enter_rl);
        peopleImage = findViewById(R.id.people_iv);
        avatarOne = findViewById(R.id.user_avatar_one);
        levelOne = findViewById(R.id.user_level_one);
        nameOne = findViewById(R.id.user_name_one);
        descOne = findViewById(R.id.desc_one);
        avatarTwo = findViewById(R.id.user_avatar_two);
        levelTwo = findViewById(R.id.user_level_two);
        nameTwo = findViewById(R.id.user_name_two);
        descTwo = findViewById(R.id.desc_two);

        // Clicks on the card area and on the enter prompt are forwarded to cardClickListener; with
        // no listener set, the clicks are ignored.
        userShow.setOnClickListener(view ->
        {
            if (cardClickListener != null) {
                cardClickListener.onUserClicked(userShow);
            }
        });

        enterLayout.setOnClickListener(view ->
        {
            if (cardClickListener != null) {
                cardClickListener.onEnterClicked(enterLayout);
            }
        });
    }


    /**
     * Fills card one from a record: the avatar through Glide with a default head image while
     * loading, a level badge derived from the record's total steps, and fallback strings when the
     * nickname or description is null or empty. showRecordTwo does the same for card two.
     */
    private void showRecordOne(EncourageRecordsBean.EncourageRecord record) {
        Glide.with(bbase.getContext()).load(record.getHeadImg()).placeholder(R.drawable.step_head_default_img).into(avatarOne);
        AchievementResBean levelBean = AchievementUtils.getLevelBean("level", AchievementUtils.calcLevel(record.getTotalSteps()));
        levelOne.setImageResource(levelBean.tagId);
        String defaultName = getResources().getString(R.string.default_user_name);
        String userName = TextUtils.isEmpty(record.getNickName()) ? defaultName : record.getNickName();
        nameOne.setText(userName);
        String defaultDesc = getResources().getString(R.string.default_desc);
        String desc = TextUtils.isEmpty(record.getDesc()) ? defaultDesc : record.getDesc();
        descOne.setText(desc);
    }

    private void showRecordTwo(EncourageRecordsBean.EncourageRecord record) {
        Glide.with(bbase.getContext()).load(record.getHeadImg()).placeholder(R.drawable.step_head_default_img).into(avatarTwo);
        AchievementResBean levelBean = AchievementUtils.getLevelBean("level", AchievementUtils.calcLevel(record.getTotalSteps()));
        levelTwo.setImageResource(levelBean.tagId);
        String defaultName = getResources().getString(R.string.default_user_name);
        String userName = TextUtils.isEmpty(record.getNickName()) ? defaultName : record.getNickName();
        nameTwo.setText(userName);
        String defaultDesc = getResources().getString(R.string.default_desc);
        String desc = TextUtils.isEmpty(record.getDesc()) ? defaultDesc : record.getDesc();
        descTwo.setText(desc);
    }

    /**
     * Keeps cardHeight and enterHeight in step with the measured sizes, so each slide animation
     * moves its view by exactly its own height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        cardHeight = cardShowOne.getHeight();
        enterHeight = enterLayout.getHeight();
    }

    /**
     * Plays the first record: card one slides up by one card height while fading in over 1 s. Only
     * when that ends does the figure image slide 33 dp left into place while fading in over
     * another 1 s. animating stays true across both steps, about 2 s, because only the figure
     * animation clears it.
     */
    public void playFirstCard() {
        if (animating) return;
        animating = true;
        peopleAnimSet = new AnimatorSet();
        ObjectAnimator transAnim = new ObjectAnimator();
        transAnim = ObjectAnimator.ofFloat(peopleImage, "translationX", DensityUtils.dpToPx(bbase.getContext(), 33.0F), 0);
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim = ObjectAnimator.ofFloat(peopleImage, "alpha", 0, 1);
        peopleAnimSet.playTogether(transAnim, alphaAnim);
        peopleAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        peopleAnimSet.setDuration(1000);
        peopleAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        View cardView = cardShowOne;
        prepareCardIn(cardView);

        // The figure slides in only after the first card has appeared
        cardShowAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (peopleAnimSet != null) {
                    peopleAnimSet.start();
                }
            }
        });
        cardShowAnimSet.start();
        // Set right after starting, so later records always go through switchCard even if this
        // animation is cancelled.
        firstRound = false;
    }

    /**
     * Swaps cards: the visible card slides up and fades out while the hidden one, already filled
     * by setRecordInfo, slides up from below and fades in. cardOneShown flips at once, so it names
     * the incoming card.
     */
    public void switchCard() {
        if (animating) return;
        animating = true;
        if (cardOneShown) {
            prepareCardIn(cardShowTwo);
            prepareCardOut(cardShowOne);
            cardOneShown = false;
        } else {
            prepareCardIn(cardShowOne);
            prepareCardOut(cardShowTwo);
            cardOneShown = true;
        }
        // animating is cleared only when the incoming card finishes, not when the outgoing one
        // does.
        cardShowAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        // The show animation is started from the hide animation's update listener
        cardHideAnimSet.start();
    }

    /**
     * Resets the view to transparent and visible, then builds a new cardShowAnimSet that moves it
     * from cardHeight below its place to 0 while fading in over 1 s; the caller starts it. The
     * field is replaced on each call, so cancelCardAnimations only reaches the latest set.
     */
    private void prepareCardIn(View view) {
        view.setAlpha(0);
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
        cardShowAnimSet = new AnimatorSet();
        ObjectAnimator transAnim = new ObjectAnimator();
        transAnim = ObjectAnimator.ofFloat(view, "translationY", cardHeight, 0);
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        cardShowAnimSet.playTogether(alphaAnim, transAnim);
        cardShowAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        cardShowAnimSet.setDuration(1000);
    }

    /**
     * Builds cardHideAnimSet, which moves the view up from its place by cardHeight while fading it
     * out. Alpha runs from 1 down to 0, so the update listener sees values of at least 0.9 only
     * early in the fade, and that is when it starts cardShowAnimSet. The two cards therefore
     * overlap for most of the transition.
     */
    private void prepareCardOut(View view) {
        cardHideAnimSet = new AnimatorSet();
        ObjectAnimator transAnim = new ObjectAnimator();
        transAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -cardHeight);
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                if (cardShowAnimSet != null && alpha >= 0.9f) {
                    cardShowAnimSet.start();
                }
            }
        });
        cardHideAnimSet.playTogether(alphaAnim, transAnim);
        cardHideAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Translation is reset and the card set to gone, so the next prepareCardIn on it
                // starts from its normal position.
                view.setTranslationY(0);
                view.setVisibility(View.GONE);
            }
        });
        cardHideAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        cardHideAnimSet.setDuration(1000);
    }

    /**
     * Slides the enter prompt up from enterHeight below its place while fading it in over 1 s;
     * hideEnterView mirrors this upward and then hides the layout. Both replace enterAnimSet, so
     * cancelEnterAnimation stops whichever one ran last.
     */
    private void showEnterView() {
        enterAnimSet = new AnimatorSet();
        enterLayout.setAlpha(0);
        enterLayout.setVisibility(VISIBLE);
        ObjectAnimator transAnim = new ObjectAnimator();
        transAnim = ObjectAnimator.ofFloat(enterLayout, "translationY", enterHeight, 0);
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim = ObjectAnimator.ofFloat(enterLayout, "alpha", 0, 1);
        enterAnimSet.playTogether(alphaAnim, transAnim);
        enterAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        enterAnimSet.setDuration(1000);
        enterAnimSet.start();
    }

    private void hideEnterView() {
        enterAnimSet = new AnimatorSet();
        ObjectAnimator transAnim = new ObjectAnimator();
        transAnim = ObjectAnimator.ofFloat(enterLayout, "translationY", 0, -enterHeight);
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim = ObjectAnimator.ofFloat(enterLayout, "alpha", 1, 0);
        enterAnimSet.playTogether(alphaAnim, transAnim);
        enterAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                enterLayout.setTranslationY(0);
                enterLayout.setVisibility(View.GONE);
            }
        });
        enterAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        enterAnimSet.setDuration(1000);
        enterAnimSet.start();
    }

    /**
     * Re-queries whether the feature is enabled and rebuilds the view from that answer; it also
     * clears released, so it can restart a view after release().
     */
    public void refresh() {
        released = false;
        DataManager.getUserDataManager().getEncourageState(new DaoCallbacks.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean enabled) {
                // Posted before the released check, so the state-change event goes out even for a
                // released view.
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.ENCOURAGE_STATE_CHANGE);
                if (released) return;
                if (enabled) {
                    if (stateListener != null) {
                        stateListener.onStateChanged(true);
                    }
                    EncourageHomeView.this.setVisibility(View.VISIBLE);
                    setEnterState(true);

                    // On the first refresh the record fetch waits 10 s, and the flag is cleared
                    // only when that runnable runs. If stopAnimations removes the runnable first,
                    // the next refresh waits 10 s again. Later refreshes wait 1 s.
                    if (PreferenceStore.getInstance().getBoolean("need_delay_show", true)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceStore.getInstance().putBoolean("need_delay_show", false);
                                loadRecords();
                            }
                        }, DELAY_SHOW_MS);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRecords();
                            }
                        }, 1000);
                    }
                } else {
                    if (stateListener != null) {
                        stateListener.onStateChanged(false);
                    }
                    EncourageHomeView.this.setVisibility(GONE);
                    // This also removes every pending runnable on handler, including a delayed
                    // loadRecords from an earlier refresh.
                    stopAnimations();
                }
            }
        });
    }

    /**
     * Fetches a batch of records. A non-empty batch hides the enter prompt, replaces records and
     * restarts recordRunnable from index 0 after 500 ms, removing any pending run first so only
     * one cycle ticks. An empty or null batch shows the enter prompt, and no cycle is scheduled.
     */
    private void loadRecords() {
        DataManager.getUserDataManager().getEncourageRecords(new DaoCallbacks.PairCallback<List<EncourageRecordsBean.EncourageRecord>, Boolean>() {
            @Override
            public void onResult(List<EncourageRecordsBean.EncourageRecord> records, Boolean end) {
                // The complete callback fires whenever the source reports the end, before the
                // released check, so it can also run on a released view.
                if (end && completeCallback != null) {
                    completeCallback.onComplete();
                }
                if (released) return;
                if (records != null && records.size() > 0) {
                    setEnterState(false);
                    EncourageHomeView.this.records = records;
                    recordIndex = 0;
                    handler.removeCallbacks(recordRunnable);
                    handler.postDelayed(recordRunnable, 500);
                } else {
                    setEnterState(true);
                }
            }
        });
    }

    /**
     * Ignored while the enter prompt is shown.
     */
    private void setRecordInfo(EncourageRecordsBean.EncourageRecord record) {
        if (!shown) {
            if (firstRound) {
                showRecordOne(record);
                playFirstCard();
            } else {
                // The record always goes into the card that is currently hidden, so the swap
                // reveals it.
                if (cardOneShown) {
                    showRecordTwo(record);
                } else {
                    showRecordOne(record);
                }
                switchCard();
            }
        }
    }

    /**
     * Acts only on a real change of state, so the show or hide animation and the usage event fire
     * once per transition. true means the enter prompt is shown and the user cards are gone; false
     * means the reverse.
     */
    private void setEnterState(boolean show) {
        if (show != shown) {
            shown = show;
            if (shown) {
                userShow.setVisibility(GONE);
                showEnterView();
                bbase.usage().a("Encourage_Enter_PV");
            } else {
                hideEnterView();
                userShow.setVisibility(VISIBLE);
                bbase.usage().a("Encourage_Screen_PV");
            }
        }
    }

    /**
     * Marks the view released so pending data callbacks return early, stops all animations and
     * timers, and drops the state and click listeners; the complete callback is kept.
     */
    public void release() {
        released = true;
        stopAnimations();
        stateListener = null;
        cardClickListener = null;
    }

    /**
     * removeCallbacksAndMessages(null) clears everything posted to handler, not only
     * recordRunnable.
     */
    public void stopAnimations() {
        cancelCardAnimations();
        cancelEnterAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Also clears animating, so a cancelled transition does not block the next playFirstCard or
     * switchCard.
     */
    public void cancelCardAnimations() {
        if (peopleAnimSet != null) {
            peopleAnimSet.cancel();
        }
        if (cardShowAnimSet != null) {
            cardShowAnimSet.cancel();
        }
        if (cardHideAnimSet != null) {
            cardHideAnimSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(recordRunnable);
        }
        animating = false;
    }

    public void cancelEnterAnimation() {
        if (enterAnimSet != null) {
            enterAnimSet.cancel();
        }
    }

    public void setStateListener(OnEncourageStateListener listener) {
        this.stateListener = listener;
    }

    public interface OnEncourageStateListener {
        void onStateChanged(boolean enabled);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.cardClickListener = listener;
    }

    public interface OnCardClickListener {
        void onUserClicked(View view);
        void onEnterClicked(View view);
    }

    public interface OnEncourageCompleteCallback {
        void onComplete();
    }

    public void setOnEncourageCompleteCallback(OnEncourageCompleteCallback callback) {
        this.completeCallback = callback;
    }

}
