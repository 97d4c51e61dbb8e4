/*
 * Runs a timed phone speed-up screen with two flows, chosen in initData by comparing the time
 * stored at the end of the last full run against a configured interval. The full flow is a long
 * chain of view animations and three chained counters, and the short flow goes straight to the
 * finished stage. Both flows end by showing the result area and requesting a feed ad. An
 * interstitial ad is requested alongside on every visit, and closing it skips the rest of the
 * timeline to the result area. Pending steps are posted runnables and CountDownTimers that stop
 * once the shared isDestroyed flag is set, either by onDestroy or by the interstitial closing.
 */
package com.yr.wifiyx.ui.home.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import c.c.d.b.AdInfo;
import c.c.d.b.AdError;
import lib.common.app.config.ToolConfigHolder;
import lib.common.app.stats.tracker.EventTracker;
import lib.common.app.helper.page.ActivityHelper;
import lib.common.app.util.SingleClickListener;
import lib.common.app.util.NumberFormatUtil;
import lib.common.app.util.SpUtil;
import lib.common.app.module.ad.AdLoader;
import lib.common.app.module.ad.AdShowListener;
import lib.common.app.module.ad.BannerAdListener;
import lib.common.app.module.ad.InterstitialAdListener;
import lib.common.app.module.ad.ResultAdListener;
import lib.common.app.module.report.StatLogger;

import com.arc.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.circleimage.CircleImageView;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Three containers hold the page's stages: flDhA is the counting stage, llDhB the finished stage
 * and llDhC the result area. Most steps only change which of them is visible. initData reads views
 * and adType set by initViews, so initViews must run first.
 */
public class PhoneSpeedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    /**
     * Counting stage. It is shown only in the full flow and hidden when the second counter ends or
     * the interstitial is closed.
     */
    private FrameLayout flDhA;
    private ImageView bgImageA;
    private ImageView bgImageB;
    private ImageView phoneSpeedImageA;
    private ImageView phoneSpeedImageB;
    private ImageView phoneSpeedImageC;
    /**
     * The six circles animate in at the start of the full flow with a fast-out-slow-in curve,
     * while the three phone images above use a linear one.
     */
    private CircleImageView circleImageA;
    private CircleImageView circleImageB;
    private CircleImageView circleImageC;
    private CircleImageView circleImageD;
    private CircleImageView circleImageE;
    private CircleImageView circleImageF;
    /**
     * Faded in together with phoneSpeedImageD 100 ms after the entry animation of phoneSpeedImageC
     * ends.
     */
    private LinearLayout llJsIng;
    private ImageView phoneSpeedImageD;
    private ImageView phoneSpeedImageE;
    /**
     * Shows the first counter and then the second, which starts after this text is reset to 0.0.
     */
    private TextView speedNumText;
    /**
     * Made visible 1500 ms into the counting stage and animated again when the second counter
     * starts.
     */
    private CircleImageView circleYuanBg;
    private ImageView phoneSpeedImageG;
    private ImageView xyImageA;
    private ImageView xyImageB;
    private TextView speedIngText;
    private TextView titleJsText;
    /**
     * Hidden in the short flow, so no counter figure is shown there.
     */
    private RelativeLayout rlJsNum;
    /**
     * Finished stage, reached by both flows. The full flow shows it when the second counter ends,
     * and the short flow shows it at once.
     */
    private LinearLayout llDhB;
    private ImageView oneKeyImageD;
    private ImageView phoneSpeedImageH;
    private ImageView oneKeyImageF;
    /**
     * Shows the third counter, which runs while the finished stage is on screen.
     */
    private TextView speedNumSecondText;
    /**
     * Result area. Its visibility is the test for "finished" in both back handlers and in the
     * interstitial close callback.
     */
    private LinearLayout llDhC;
    private FrameLayout adContainer;
    /**
     * Ad loading hint. It is shown after two seconds unless an interstitial callback came first,
     * and hidden by every ad callback that reports back.
     */
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;

    /**
     * Taken from the int extra "ram" and held as a double. Every counter stops climbing at this
     * value.
     */
    private double ramTotal;
    /**
     * Amount the first counter adds on each tick: ramTotal / 80. The counter therefore reaches
     * ramTotal after 80 ticks.
     */
    private double stepA;
    /**
     * Amount the second and third counters add on each tick: ramTotal / 40. They therefore reach
     * ramTotal after 40 ticks.
     */
    private double stepB;
    /**
     * Running value of the first counter. It starts at 0 and is capped at ramTotal.
     */
    private double progressA;
    /**
     * Running value of the second counter. It starts at 0, not at the first counter's end value,
     * and is capped at ramTotal.
     */
    private double progressB;
    /**
     * Running value of the third counter. It starts at 0 and is capped at ramTotal.
     */
    private double currentSpeed;

    // Set when the page is destroyed or the interstitial ad is closed; pending animation steps stop then
    private boolean isDestroyed = false;
    // Set once the interstitial has loaded or failed; the ad loading hint is not shown after that
    private boolean isAdAnswered = false;
    // The counter now running; cancelled when the page is destroyed
    private CountDownTimer counterTimer;
    /**
     * Read from the "ad_type_show" extra in initViews; the value "random" switches both ad
     * placements and the page-load stat event to their random variants.
     */
    private String adType;

    // False when the speed-up ran recently and the finished state is shown directly
    private boolean isNormalFlow = true;

    /**
     * Runs either the full speed-up timeline or, when the last full run is recent enough, goes
     * straight to the finished state, and starts the interstitial ad for that flow.
     */
    @Override
    public void initData() {
        // The catch only logs the error, leaving ramTotal at 0. In that case both steps are 0 and
        // every counter stays at zero for its whole run.
        try {
            ramTotal = getIntent().getIntExtra("ram", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Division is in double. Example: ram 4000 gives stepA 50 and stepB 100. The first counter
        // runs for 5000 ms at 50 ms per tick, about 100 ticks, and reaches 4000 at its 80th tick.
        // The 3700 ms counters have about 74 ticks and reach 4000 at their 40th. With ram 100,
        // stepA is 1.25.
        stepA = ramTotal / 80;
        stepB = ramTotal / 40;

        // Show the ad loading hint after two seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Fires once, two seconds after initData, on the main looper.
            @Override
            public void run() {
                // Skipped once an ad callback has hidden the hint, so it does not show again.
                if (isAdAnswered || isDestroyed) return;
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // When the config, its TOOL_MOBILE_ACCELERATION entry or a positive time is missing,
        // neither flow runs. The stages stay as laid out, and only the interstitial request and
        // the load events below follow.
        if (ToolConfigHolder.toolConfig != null
                && ToolConfigHolder.toolConfig.TOOL_MOBILE_ACCELERATION != null
                && ToolConfigHolder.toolConfig.TOOL_MOBILE_ACCELERATION.time > 0) {
            // Reads 0 before any full run has finished, so the elapsed time is the whole clock
            // value and the full flow is chosen. Only the full flow writes this key, so visits
            // that take the short flow do not push back the next full run.
            long oldTime = SpUtil.getLong(PhoneSpeedActivity.this, "phone_speed_finish_time", 0L);
            // The full speed-up animation only runs once the configured interval has passed since the last run
            if ((System.currentTimeMillis() - oldTime) >= (ToolConfigHolder.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000)) {
                // The interval is in seconds. Example: time 300 means 300000 ms, so a full run
                // that finished 200 s ago leads to the short flow, and one that finished 301 s ago
                // leads to the full flow again.
                flDhA.setVisibility(View.VISIBLE);
                // Nine entry animations start together with fill-after, so each view stays at its
                // end position. Only phoneSpeedImageC's animation is listened to, and its end
                // drives the rest of the timeline.
                Animation pa = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_a);
                pa.setFillAfter(true);
                pa.setFillEnabled(true);
                pa.setInterpolator(new LinearInterpolator());
                phoneSpeedImageA.startAnimation(pa);
                Animation pb = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_b);
                pb.setFillAfter(true);
                pb.setFillEnabled(true);
                pb.setInterpolator(new LinearInterpolator());
                phoneSpeedImageB.startAnimation(pb);
                Animation pc = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_c);
                pc.setFillAfter(true);
                pc.setFillEnabled(true);
                pc.setInterpolator(new LinearInterpolator());
                phoneSpeedImageC.startAnimation(pc);
                // The circle animations use FastOutSlowInInterpolator and run alongside the three
                // linear phone-image animations. None of them affects when the timeline continues.
                Animation pda = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_d);
                pda.setFillAfter(true);
                pda.setFillEnabled(true);
                pda.setInterpolator(new FastOutSlowInInterpolator());
                circleImageA.startAnimation(pda);
                Animation pea = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_e);
                pea.setFillAfter(true);
                pea.setFillEnabled(true);
                pea.setInterpolator(new FastOutSlowInInterpolator());
                circleImageB.startAnimation(pea);
                Animation pfa = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_f);
                pfa.setFillAfter(true);
                pfa.setFillEnabled(true);
                pfa.setInterpolator(new FastOutSlowInInterpolator());
                circleImageC.startAnimation(pfa);
                Animation pga = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_g);
                pga.setFillAfter(true);
                pga.setFillEnabled(true);
                pga.setInterpolator(new FastOutSlowInInterpolator());
                circleImageD.startAnimation(pga);
                Animation pha = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_h);
                pha.setFillAfter(true);
                pha.setFillEnabled(true);
                pha.setInterpolator(new FastOutSlowInInterpolator());
                circleImageE.startAnimation(pha);
                Animation pia = AnimationUtils.loadAnimation(this, R.anim.anim_py_phone_speed_i);
                pia.setFillAfter(true);
                pia.setFillEnabled(true);
                pia.setInterpolator(new FastOutSlowInInterpolator());
                circleImageF.startAnimation(pia);

                // Everything after the entry animations hangs off the end of this animation. If it
                // never ends, for example because the view is detached first, the counting stage
                // never starts.
                pc.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The end callback can still arrive after the page is gone or the
                        // interstitial was closed, so every step of the timeline checks
                        // isDestroyed before doing anything.
                        if (isDestroyed) return;

                        // Timeline with t=0 at the end of pc: this step runs at 100 ms, and the
                        // circle appears at 1600. phoneSpeedImageG appears at 3100, xyImageA at
                        // 4100 and xyImageB at 6600. The first counter runs from 400 to roughly
                        // 5400, and the second from 6400 to 10100, when the finished stage
                        // appears. The third counter ends near 13800, and the result area appears
                        // at 16800.
                        getLlJsIng().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed) return;

                                // Fades phoneSpeedImageC out while phoneSpeedImageD and llJsIng
                                // fade in at the same moment.
                                Animation phoneSpeedDAnim = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_a);
                                phoneSpeedDAnim.setFillEnabled(true);
                                phoneSpeedDAnim.setFillAfter(true);
                                getPhoneSpeedImageC().startAnimation(phoneSpeedDAnim);

                                getPhoneSpeedImageD().setVisibility(View.VISIBLE);
                                Animation phoneSpeedDAnimCc = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_b);
                                getPhoneSpeedImageD().startAnimation(phoneSpeedDAnimCc);
                                getLlJsIng().setVisibility(View.VISIBLE);
                                Animation llJsAnimCc = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_b);
                                getLlJsIng().startAnimation(llJsAnimCc);

                                // Counting stage: first counter, then second counter, then the finished state
                                getPhoneSpeedImageD().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed) return;
                                        // Each new timer is stored in counterTimer and is started
                                        // only from the previous one's finish. So at most one
                                        // counter runs at a time, and onDestroy cancels the one
                                        // running.
                                        counterTimer = new CountDownTimer(5000, 50) {
                                            // Forces the text to 0.0 whatever value the first
                                            // counter reached. One second later the same text view
                                            // starts climbing again from progressB.
                                            public void onFinish() {
                                                getSpeedNumText().setText("0.0");
                                                // A one-second pause between the first counter and
                                                // the second. The posted step checks isDestroyed,
                                                // which stops the chain after the page closes or the
                                                // interstitial is closed.
                                                getSpeedNumText().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isDestroyed) return;

                                                        Animation phoneSpeedYuanBg = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_sf_alpha_phone_speed);
                                                        phoneSpeedYuanBg.setFillAfter(true);
                                                        phoneSpeedYuanBg.setFillEnabled(true);
                                                        getCircleYuanBg().startAnimation(phoneSpeedYuanBg);

                                                        // Two seconds after the second counter starts, three
                                                        // views slide out, and their fill-after keeps them
                                                        // at their end positions.
                                                        getSpeedNumText().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (isDestroyed) return;

                                                                Animation pga = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_m);
                                                                pga.setFillAfter(true);
                                                                pga.setFillEnabled(true);
                                                                getPhoneSpeedImageG().startAnimation(pga);
                                                                Animation patc = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_n);
                                                                patc.setFillAfter(true);
                                                                patc.setFillEnabled(true);
                                                                getPhoneSpeedImageA().startAnimation(patc);
                                                                Animation pccsac = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_m);
                                                                pccsac.setFillAfter(true);
                                                                pccsac.setFillEnabled(true);
                                                                getPhoneSpeedImageD().startAnimation(pccsac);
                                                            }
                                                        }, 2000);

                                                        // Second counter. It writes to the same speedNumText
                                                        // as the first and climbs from progressB by stepB
                                                        // per 50 ms tick.
                                                        counterTimer = new CountDownTimer(3700, 50) {
                                                            public void onFinish() {
                                                                // This is the one counter finish that checks
                                                                // isDestroyed itself, so after the interstitial is
                                                                // closed the finished stage is not shown and the
                                                                // third counter never starts.
                                                                if (isDestroyed) return;

                                                                // Clears the looping animations on views inside the
                                                                // counting stage before that stage is hidden.
                                                                getXyImageA().clearAnimation();
                                                                getXyImageB().clearAnimation();
                                                                getPhoneSpeedImageD().clearAnimation();
                                                                getFlDhA().setVisibility(View.GONE);
                                                                getLlDhB().setVisibility(View.VISIBLE);
                                                                // Stores the finish flag and the time that the
                                                                // interval check in initData measures from. Only
                                                                // this full-flow step writes the time.
                                                                SpUtil.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);
                                                                SpUtil.putLong(PhoneSpeedActivity.this, "phone_speed_finish_time", System.currentTimeMillis());

                                                                Animation rotate = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim
                                                                        .anim_sf_alpha);
                                                                getOneKeyImageD().startAnimation(rotate);

                                                                // The resource is loaded as an Animator and cast to
                                                                // AnimatorSet, so its root must be a set or the cast
                                                                // throws. The same animation is played on
                                                                // phoneSpeedImageH in the short flow.
                                                                AnimatorSet animPhoneSpeedH = (AnimatorSet) AnimatorInflater.loadAnimator(PhoneSpeedActivity.this, R.animator.anim_fz);
                                                                animPhoneSpeedH.setTarget(getPhoneSpeedImageH());
                                                                animPhoneSpeedH.start();
                                                                // The listener is added after start. oneKeyImageF
                                                                // stays hidden until the set reports its end.
                                                                animPhoneSpeedH.addListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                                                                        getOneKeyImageF().setVisibility(View.VISIBLE);
                                                                    }
                                                                });

                                                                // Third counter. It shows on speedNumSecondText and
                                                                // climbs from currentSpeed by stepB while the
                                                                // finished stage is on screen.
                                                                counterTimer = new CountDownTimer(3700, 50) {
                                                                    public void onFinish() {
                                                                        // The switch to the result area waits a further
                                                                        // three seconds after this counter ends. Only the
                                                                        // posted step checks isDestroyed.
                                                                        getLlDhC().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (isDestroyed) return;
                                                                                // Reports the full-flow finish page, the same event
                                                                                // the interstitial close callback sends when it cuts
                                                                                // the timeline short.
                                                                                EventTracker.onEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJSWC_LOAD);
                                                                                StatLogger.report(LogInnerType.PAGE_SJJSWC_LOAD);

                                                                                getOneKeyImageD().clearAnimation();
                                                                                getLlDhB().setVisibility(View.GONE);
                                                                                getLlDhC().setVisibility(View.VISIBLE);
                                                                                // Reached only through a posted step that checks
                                                                                // isDestroyed. A closed interstitial, which sets the
                                                                                // flag, therefore keeps this second request for the
                                                                                // result ad from happening.
                                                                                showResultAd();
                                                                            }
                                                                        }, 3000);
                                                                    }

                                                                    public void onTick(long millisUntilFinished) {
                                                                        // Example: with stepB 100 and ram 4000 the text goes
                                                                        // 100, 200, …, reaches 4000 at tick 40, and the
                                                                        // remaining ticks write 4000 again.
                                                                        currentSpeed += stepB;
                                                                        if (currentSpeed >= ramTotal) {
                                                                            currentSpeed = ramTotal;
                                                                        }
                                                                        getSpeedNumSecondText().setText(NumberFormatUtil.format(currentSpeed));
                                                                    }

                                                                }.start();
                                                            }

                                                            public void onTick(long millisUntilFinished) {
                                                                // Same capping as the first counter. With stepB
                                                                // twice stepA, this counter reaches ramTotal in half
                                                                // the ticks.
                                                                progressB += stepB;
                                                                if (progressB >= ramTotal) {
                                                                    progressB = ramTotal;
                                                                }
                                                                getSpeedNumText().setText(NumberFormatUtil.format(progressB));
                                                            }

                                                        }.start();
                                                    }
                                                }, 1000);
                                            }

                                            public void onTick(long millisUntilFinished) {
                                                // Caps at ramTotal. Example: ram 4000 and stepA 50
                                                // reach 4000 at tick 80, and the last ticks of the
                                                // 5000 ms run keep showing 4000.
                                                progressA += stepA;
                                                if (progressA >= ramTotal) {
                                                    progressA = ramTotal;
                                                }
                                                getSpeedNumText().setText(NumberFormatUtil.format(progressA));
                                            }
                                        }.start();

                                        // Starting this animation replaces the fade-in started on
                                        // phoneSpeedImageD 300 ms earlier. Its looping is later
                                        // stopped by clearAnimation when the second counter ends.
                                        Animation phoneSpeedDAnimC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim
                                                .anim_py_phone_speed_j);
                                        getPhoneSpeedImageD().startAnimation(phoneSpeedDAnimC);
                                    }
                                }, 300);

                                // Runs 1500 ms into the counting stage, independent of the counter
                                // chain.
                                getCircleYuanBg().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed) return;
                                        getCircleYuanBg().setVisibility(View.VISIBLE);
                                        Animation phoneSpeedYuanBg = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim
                                                .anim_sf_alpha_phone_speed);
                                        phoneSpeedYuanBg.setFillAfter(true);
                                        phoneSpeedYuanBg.setFillEnabled(true);
                                        getCircleYuanBg().startAnimation(phoneSpeedYuanBg);

                                        // phoneSpeedImageE and bgImageA fade with fill-after, so
                                        // they keep their end alpha.
                                        Animation phoneSpeedDAnim = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_d);
                                        phoneSpeedDAnim.setFillAfter(true);
                                        phoneSpeedDAnim.setFillEnabled(true);
                                        getPhoneSpeedImageE().startAnimation(phoneSpeedDAnim);
                                        getBgImageA().setVisibility(View.VISIBLE);
                                        Animation phoneSpeedDAnimC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_c);
                                        phoneSpeedDAnimC.setFillAfter(true);
                                        phoneSpeedDAnimC.setFillEnabled(true);
                                        getBgImageA().startAnimation(phoneSpeedDAnimC);
                                    }
                                }, 1500);

                                // Runs 3000 ms into the counting stage. xyImageA follows 1000 ms
                                // later and xyImageB 2500 ms after that, each behind its own
                                // isDestroyed check.
                                getPhoneSpeedImageG().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed) return;
                                        getPhoneSpeedImageG().setVisibility(View.VISIBLE);

                                        getBgImageB().setVisibility(View.VISIBLE);
                                        getSpeedIngText().setVisibility(View.VISIBLE);

                                        Animation phoneSpeedDAnim = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_c);
                                        phoneSpeedDAnim.setFillAfter(true);
                                        phoneSpeedDAnim.setFillEnabled(true);
                                        getBgImageB().startAnimation(phoneSpeedDAnim);
                                        // xyImageA and xyImageB animate until the second counter's
                                        // finish clears them.
                                        getXyImageA().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isDestroyed) return;
                                                getXyImageA().setVisibility(View.VISIBLE);
                                                Animation xyAnim = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_k);
                                                xyAnim.setInterpolator(new LinearInterpolator());
                                                getXyImageA().startAnimation(xyAnim);
                                                getXyImageB().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isDestroyed) return;
                                                        getXyImageB().setVisibility(View.VISIBLE);
                                                        Animation xyAnimB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_l);
                                                        xyAnimB.setInterpolator(new LinearInterpolator());
                                                        getXyImageB().startAnimation(xyAnimB);
                                                    }
                                                }, 2500);
                                            }
                                        }, 1000);
                                    }
                                }, 3000);
                            }
                        }, 100);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                // Set before showInterstitialAd runs. Every later placement, event and back-button
                // choice reads this flag.
                isNormalFlow = false;
                EventTracker.onEvent(this, LogInnerType.PAGE_WXJS_LOAD);
                StatLogger.report(LogInnerType.PAGE_WXJS_LOAD);

                // The title text is replaced, and the counter figure is hidden, because this flow
                // shows no counting.
                titleJsText.setText("手机速度已达最佳");
                rlJsNum.setVisibility(View.GONE);
                flDhA.setVisibility(View.GONE);
                // Goes straight to the finished stage with the same animations the full flow plays
                // there. The counting stage and all three counters are skipped.
                llDhB.setVisibility(View.VISIBLE);

                // Writes only the finish flag, not the finish time. The interval is thus still
                // measured from the last full run.
                SpUtil.putInt(this, "phone_speed_finish", 1);

                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha);
                oneKeyImageD.startAnimation(rotate);

                AnimatorSet animPhoneSpeedH = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_fz);
                animPhoneSpeedH.setTarget(phoneSpeedImageH);
                animPhoneSpeedH.start();
                animPhoneSpeedH.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        getOneKeyImageF().setVisibility(View.VISIBLE);
                    }
                });

                // The result area appears three seconds after the finished stage unless the page
                // was destroyed or the interstitial was closed first.
                llDhB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) return;
                        EventTracker.onEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_WXJSWC_LOAD);
                        StatLogger.report(LogInnerType.PAGE_WXJSWC_LOAD);

                        getOneKeyImageD().clearAnimation();
                        getLlDhB().setVisibility(View.GONE);
                        getLlDhC().setVisibility(View.VISIBLE);
                        showResultAd();
                    }
                }, 3000);
            }
        }

        // Runs after the interval check above has set isNormalFlow, so the interstitial placement
        // follows the flow, and on every visit, whichever branch ran.
        showInterstitialAd();

        // EventTracker always gets PAGE_SJJS_LOAD, in both flows. Only the StatLogger event
        // switches to the random variant when adType is "random".
        EventTracker.onEvent(this, LogInnerType.PAGE_SJJS_LOAD);
        if ("random".equals(adType)) {
            StatLogger.report(LogInnerType.P_PHONE_RANDOM);
        } else {
            StatLogger.report(LogInnerType.PAGE_SJJS_LOAD);
        }
    }

    /**
     * Picks the interstitial placement. "random" gives OUT_RANDOM_MEMORY1 in either flow.
     * Otherwise the full flow gives MAIN_PHONE and the short flow MAIN_PHONE_OK.
     */
    private void showInterstitialAd() {
        final LogAdType logAdType;
        if ("random".equals(adType)) {
            logAdType = LogAdType.OUT_RANDOM_MEMORY1;
        } else {
            if (isNormalFlow) {
                logAdType = LogAdType.MAIN_PHONE;
            } else {
                logAdType = LogAdType.MAIN_PHONE_OK;
            }
        }
        // If the "cp_video" ad is already ready it is shown at once, with no load callback.
        // Otherwise it is loaded first and shown only on success.
        if (AdLoader.isAdReady("cp_video")) {
            loadInterstitialAd(logAdType);
        } else {
            // Both callbacks set isAdAnswered, so the two-second hint is skipped if they come
            // first, and they hide a hint already shown. On failure no interstitial appears and
            // the timeline carries on alone.
            AdLoader.loadInterstitial(this, logAdType, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    isAdAnswered = true;
                    getAdLoadTipLayout().setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    isAdAnswered = true;
                    getAdLoadTipLayout().setVisibility(View.GONE);
                    loadInterstitialAd(logAdType);
                }
            });
        }

    }

    /**
     * Picks the result placement. "random" gives OUT_RANDOM_MEMORY2. Otherwise the full flow gives
     * MAIN_PHONE_RESULT and the short flow MAIN_PHONE_OK_RESULT.
     */
    private void showResultAd() {
        final LogAdType logAdType;
        if ("random".equals(adType)) {
            logAdType = LogAdType.OUT_RANDOM_MEMORY2;
        } else {
            if (isNormalFlow) {
                logAdType = LogAdType.MAIN_PHONE_RESULT;
            } else {
                logAdType = LogAdType.MAIN_PHONE_OK_RESULT;
            }
        }

        // A ready "xxl" ad is shown directly into adContainer. Otherwise the feed is loaded and
        // shown only if loading succeeds.
        if (AdLoader.isAdReady("xxl")) {
            loadBannerAd(logAdType);
        } else {
            // Both callbacks hide the hint, but unlike the interstitial callbacks they leave
            // isAdAnswered unchanged.
            AdLoader.loadFeed(this, logAdType, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    getAdLoadTipLayout().setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    getAdLoadTipLayout().setVisibility(View.GONE);
                    loadBannerAd(logAdType);
                }
            });
        }
    }

    /**
     * Shows the interstitial for the given placement. Only the close callback acts.
     */
    private void loadInterstitialAd(final LogAdType logAdType) {
        AdLoader.showInterstitial(this, logAdType, new AdShowListener() {
            @Override
            public void onAdShow(AdInfo info) {

            }

            @Override
            public void onAdClick(AdInfo info) {

            }

            @Override
            public void onAdClosed(AdInfo info) {
                // Closed after the timeline already showed the result area: nothing more to do.
                if (getLlDhC().getVisibility() == View.VISIBLE) return;
                // Setting this flag halts every pending step that checks it, including the
                // timeline's own switch to the result area, so showResultAd is not called twice.
                // Counter ticks keep updating text until their timer ends.
                isDestroyed = true;
                getAdLoadTipLayout().setVisibility(View.GONE);

                // Sends the finish-page event the cut-short flow would have sent: PAGE_SJJSWC_LOAD
                // for the full flow, PAGE_WXJSWC_LOAD for the short one.
                LogInnerType finishPage = isNormalFlow ? LogInnerType.PAGE_SJJSWC_LOAD : LogInnerType.PAGE_WXJSWC_LOAD;
                EventTracker.onEvent(PhoneSpeedActivity.this, finishPage);
                StatLogger.report(finishPage);

                getOneKeyImageD().clearAnimation();
                // Both stages give way to the result area, whichever the timeline had reached.
                getFlDhA().setVisibility(View.GONE);
                getLlDhB().setVisibility(View.GONE);
                getLlDhC().setVisibility(View.VISIBLE);
                showResultAd();
            }
        });
    }

    /**
     * Shows the feed ad into adContainer for the given placement. Only onAdShow acts, by hiding
     * the loading hint.
     */
    private void loadBannerAd(final LogAdType logAdType) {
        AdLoader.showFeed(this, adContainer, logAdType, new BannerAdListener() {
            @Override
            public void onAdClick(AdInfo info) {

            }

            @Override
            public void onAdShow(AdInfo info) {
                getAdLoadTipLayout().setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(AdInfo info) {

            }
        });
    }

    /**
     * Binds every view, reads adType from the intent and sets the title and hint texts before
     * initData uses them.
     */
    @Override
    public void initViews() {
        adType = getIntent().getStringExtra("ad_type_show");
        backImage = (ImageView) findViewById(R.id.iv_back);
        // The listener wraps this activity, so taps on the back image reach onClick, which handles
        // only iv_back.
        backImage.setOnClickListener(new SingleClickListener(this));
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("手机加速");
        flDhA = (FrameLayout) findViewById(R.id.fl_dh_a);
        bgImageA = (ImageView) findViewById(R.id.iv_bg_a);
        bgImageB = (ImageView) findViewById(R.id.iv_bg_b);
        phoneSpeedImageA = (ImageView) findViewById(R.id.iv_phone_speed_a);
        phoneSpeedImageB = (ImageView) findViewById(R.id.iv_phone_speed_b);
        phoneSpeedImageC = (ImageView) findViewById(R.id.iv_phone_speed_c);
        circleImageA = (CircleImageView) findViewById(R.id.cv_a);
        circleImageB = (CircleImageView) findViewById(R.id.cv_b);
        circleImageC = (CircleImageView) findViewById(R.id.cv_c);
        circleImageD = (CircleImageView) findViewById(R.id.cv_d);
        circleImageE = (CircleImageView) findViewById(R.id.cv_e);
        circleImageF = (CircleImageView) findViewById(R.id.cv_f);
        llJsIng = (LinearLayout) findViewById(R.id.ll_js_ing);
        phoneSpeedImageD = (ImageView) findViewById(R.id.iv_phone_speed_d);
        phoneSpeedImageE = (ImageView) findViewById(R.id.iv_phone_speed_e);
        speedNumText = (TextView) findViewById(R.id.tv_speed_num);
        circleYuanBg = (CircleImageView) findViewById(R.id.cv_yuan_bg);
        phoneSpeedImageG = (ImageView) findViewById(R.id.iv_phone_speed_g);
        xyImageA = (ImageView) findViewById(R.id.iv_xy_a);
        xyImageB = (ImageView) findViewById(R.id.iv_xy_b);
        speedIngText = (TextView) findViewById(R.id.tv_speed_ing);
        titleJsText = (TextView) findViewById(R.id.tv_title_js);
        rlJsNum = (RelativeLayout) findViewById(R.id.rl_js_num);
        llDhB = (LinearLayout) findViewById(R.id.ll_dh_b);
        oneKeyImageD = (ImageView) findViewById(R.id.iv_one_key_js_d);
        phoneSpeedImageH = (ImageView) findViewById(R.id.iv_phone_speed_h);
        oneKeyImageF = (ImageView) findViewById(R.id.iv_one_key_js_f);
        speedNumSecondText = (TextView) findViewById(R.id.tv_speed_num_second);
        llDhC = (LinearLayout) findViewById(R.id.ll_dh_c);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        adLoadTipLayout = (LinearLayout) findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = (TextView) findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = (TextView) findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("加速中");
        adLoadContentText.setText("正在手机加速，观看视频等待一下...");

        // This class writes 2 here, on view setup, and 1 once either flow reaches the finished
        // stage.
        SpUtil.putInt(this, "phone_speed_finish", 2);
    }

    /**
     * Reports one of four back events chosen by flow and stage. Full flow: BTN_SJJSWC_BACK in the
     * result area, otherwise BTN_SJJS_BACK. Short flow: BTN_WXJSWC_BACK in the result area,
     * otherwise BTN_WXJS_BACK.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            if (isNormalFlow) {
                if (llDhC.getVisibility() == View.VISIBLE) {
                    StatLogger.report(LogInnerType.BTN_SJJSWC_BACK);
                } else {
                    StatLogger.report(LogInnerType.BTN_SJJS_BACK);
                }
            } else {
                if (llDhC.getVisibility() == View.VISIBLE) {
                    StatLogger.report(LogInnerType.BTN_WXJSWC_BACK);
                } else {
                    StatLogger.report(LogInnerType.BTN_WXJS_BACK);
                }
            }

            ActivityHelper.onPageBack(this);
            // finish() comes after onPageBack, so the helper acts while this activity is still the
            // current one.
            finish();
        }
    }

    /**
     * Handles the hardware back key the same way onClick handles the back image. It returns true
     * so the default back handling does not run as well. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNormalFlow) {
                if (llDhC.getVisibility() == View.VISIBLE) {
                    StatLogger.report(LogInnerType.BTN_SJJSWC_BACK);
                } else {
                    StatLogger.report(LogInnerType.BTN_SJJS_BACK);
                }
            } else {
                if (llDhC.getVisibility() == View.VISIBLE) {
                    StatLogger.report(LogInnerType.BTN_WXJSWC_BACK);
                } else {
                    StatLogger.report(LogInnerType.BTN_WXJS_BACK);
                }
            }

            ActivityHelper.onPageBack(this);
            // The page closes right away whatever stage it is in. onDestroy then stops the pending
            // timeline.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_phone_speed;
    }

    @Override
    public void initListener() {
    }

    /**
     * afterCreate from BaseActivity runs right after super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterCreate();
    }

    @Override
    public void onDestroy() {
        // The superclass runs first. The flag and the cancel only affect callbacks still queued
        // after this point.
        super.onDestroy();
        // Stops pending posted runnables and counter callbacks that check this flag, and the
        // counter that is running.
        isDestroyed = true;
        // Only the latest timer needs cancelling, because each counter is started from the
        // previous one's finish.
        if (counterTimer != null) {
            counterTimer.cancel();
        }
    }

    public ImageView getPhoneSpeedImageC() {
        return phoneSpeedImageC;
    }

    public ImageView getOneKeyImageF() {
        return oneKeyImageF;
    }

    /**
     * Value of the third counter, which is also what speedNumSecondText last showed.
     */
    public double getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Stores and returns the value. The third counter keeps adding stepB from it on its next tick.
     */
    public double setCurrentSpeed(double currentSpeed) {
        this.currentSpeed = currentSpeed;
        return currentSpeed;
    }

    public TextView getSpeedNumSecondText() {
        return speedNumSecondText;
    }

    public LinearLayout getLlDhC() {
        return llDhC;
    }

    public ImageView getPhoneSpeedImageE() {
        return phoneSpeedImageE;
    }

    public ImageView getBgImageA() {
        return bgImageA;
    }

    public ImageView getBgImageB() {
        return bgImageB;
    }

    public TextView getSpeedIngText() {
        return speedIngText;
    }

    public ImageView getPhoneSpeedImageD() {
        return phoneSpeedImageD;
    }

    public LinearLayout getLlJsIng() {
        return llJsIng;
    }

    /**
     * Value of the first counter as last shown on speedNumText, capped at ramTotal.
     */
    public double getProgressA() {
        return progressA;
    }

    /**
     * Stores and returns the value. The first counter continues from it, still capped at ramTotal.
     */
    public double setProgressA(double progressA) {
        this.progressA = progressA;
        return progressA;
    }

    /**
     * Per-tick increment of the first counter, ramTotal / 80.
     */
    public double getStepA() {
        return stepA;
    }

    /**
     * The cap that all three counters stop at, taken from the "ram" extra.
     */
    public double getRamTotal() {
        return ramTotal;
    }

    public TextView getSpeedNumText() {
        return speedNumText;
    }

    public CircleImageView getCircleYuanBg() {
        return circleYuanBg;
    }

    public LinearLayout getAdLoadTipLayout() {
        return adLoadTipLayout;
    }

    public ImageView getPhoneSpeedImageG() {
        return phoneSpeedImageG;
    }

    /**
     * Setting true stops pending steps as onDestroy and the interstitial close do, but leaves the
     * running counter uncancelled. Setting false lets steps that have not yet run go ahead.
     */
    public boolean setDestroyed(boolean destroyed) {
        isDestroyed = destroyed;
        return destroyed;
    }

    public ImageView getPhoneSpeedImageA() {
        return phoneSpeedImageA;
    }

    /**
     * Value of the second counter, capped at ramTotal.
     */
    public double getProgressB() {
        return progressB;
    }

    /**
     * Stores and returns the value. The second counter continues from it on its next tick.
     */
    public double setProgressB(double progressB) {
        this.progressB = progressB;
        return progressB;
    }

    /**
     * Per-tick increment of the second and third counters, ramTotal / 40.
     */
    public double getStepB() {
        return stepB;
    }

    public ImageView getXyImageA() {
        return xyImageA;
    }

    public ImageView getXyImageB() {
        return xyImageB;
    }

    public FrameLayout getFlDhA() {
        return flDhA;
    }

    public LinearLayout getLlDhB() {
        return llDhB;
    }

    public ImageView getOneKeyImageD() {
        return oneKeyImageD;
    }

    public ImageView getPhoneSpeedImageH() {
        return phoneSpeedImageH;
    }
}
