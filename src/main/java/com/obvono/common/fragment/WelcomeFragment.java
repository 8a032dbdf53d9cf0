/*
 * Shows a welcome screen that cycles through three slide images with a cross-fade. Its register,
 * sign-in and continue controls forward to the host activity's OnboardingHost methods. Pages
 * change on a swipe, or every 3.5 seconds from a Timer that onResume starts and onPause cancels.
 * Timer ticks hop onto the UI thread before calling showPage. showPage is the single place that
 * moves both pageIndicator (the visible page number) and currentIndex (the slide the next fade
 * starts from), so the two stay in step. The first image is drawn once the host reports a non-zero
 * container width, or after one 100 ms delay.
 */
package com.obvono.common.fragment;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvono.common.activity.VtAccountAuthenticatorActivity;
import com.obvono.common.control.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountStore;
import com.obvono.learningtools.apbiology.R;
import unnamed.OnboardingHost;
import unnamed.AlertHelper;
import unnamed.BitmapCache;

/**
 * Fragment showing a welcome screen to users with options to sign in as a guest, or an existing user
 */
public class WelcomeFragment extends ConnectFragment {
    /**
     * Replaced by a new Timer on every onResume and cancelled in onPause, because a cancelled
     * Timer cannot be scheduled again.
     */
    Timer pageTimer;
    VtAccountAuthenticatorActivity activity;
    /**
     * Index of the slide whose image is the starting layer of the next cross-fade; showPage moves
     * it to the page it just displayed.
     */
    int currentIndex = 0;
    private TextView titleView;
    private TextView subtitleView;
    private PageIndicator pageIndicator;

    private ImageView welcomeImage;

    /**
     * Each slide carries only an image here, since the constructor leaves title and subtitle null.
     */
    private List<WelcomeSlide> slides = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_onboard_common_welcome, container, false);

        // Clearing first keeps exactly three slides if the view is created again on the same
        // fragment instance.
        slides.clear();
        slides.add(new WelcomeSlide(R.drawable.welcome1));
        slides.add(new WelcomeSlide(R.drawable.welcome2));
        slides.add(new WelcomeSlide(R.drawable.welcome3));

        this.logView(OnboardingHost.Screen.Welcome);

        // The cast requires the host to be a VtAccountAuthenticatorActivity; the continue-link
        // setup below calls isShowReturnLink on it.
        activity = (VtAccountAuthenticatorActivity) getActivity();

        pageIndicator = (PageIndicator) v.findViewById(R.id.page_indicator);
        // Ties the indicator's page count to the slide list (three), which the swipe and
        // auto-advance bounds read back.
        pageIndicator.setPageCount(slides.size());

        welcomeImage = (ImageView)v.findViewById(R.id.welcome_image);

        View.OnClickListener registerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                    ((OnboardingHost) getActivity()).showRegister();
                }
            } };

        Button registerButton = (Button) v.findViewById(R.id.register_button);
        if(registerButton != null) {
            registerButton.setOnClickListener(registerClickListener);
        }

        View.OnClickListener signInClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                    ((OnboardingHost) getActivity()).showSignIn();
                }
            } };

        Button signInButton = (Button) v.findViewById(R.id.sign_in_button);
        if(signInButton != null) {
            signInButton.setOnClickListener(signInClickListener);
        }

        TextView continueGuestLink = (TextView) v.findViewById(R.id.continue_guest_link);
        if(continueGuestLink != null) {
            // The continue link appears only when the activity asks for it. Its text changes to
            // the continue-current wording only when a signed-in, non-anonymous account exists;
            // otherwise the layout's own text stays.
            if(activity.isShowReturnLink()) {
                if(AccountStore.getCurrentAccount() != null) {
                    if (!AccountStore.getCurrentAccount().isAnonymous()) {
                        continueGuestLink.setText(R.string.link_continue_current);
                    }
                }
                continueGuestLink.setVisibility(View.VISIBLE);
                continueGuestLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                            ((OnboardingHost) getActivity()).onContinueAsGuest(OnboardingHost.Screen.Welcome);
                        }
                    } });
            } else {
                continueGuestLink.setVisibility(View.GONE);
            }
        }

        // hackily force image to load after a short delay if the screen wasn't ready
        if(((OnboardingHost)getActivity()).getContainerSize().x > 0) {
            // A positive container width means the layout is measured, so bitmaps can be scaled to
            // it now.
            showFirstPage();
        } else {
            // Otherwise the first page is drawn once, 100 ms later, using whatever size the host
            // reports then.
            Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFirstPage();
                } }, 100);
        }

        return v;
    }

    /**
     * Steps back one page and logs the swipe; on page 0 nothing happens and nothing is logged.
     */
    public void onSwipeRight(MotionEvent e1, MotionEvent e2) {
        if(pageIndicator.getCurrentPage() > 0) {
            logAction(OnboardingHost.Screen.Welcome, OnboardingHost.Action.Selected, OnboardingHost.Target.SwipeRight);
            showPage(pageIndicator.getCurrentPage() - 1);
        }
    }

    /**
     * Steps forward one page; on the last page (index 2 of 3) the swipe is ignored and not logged.
     */
    public void onSwipeLeft(MotionEvent e1, MotionEvent e2) {
        if(pageIndicator.getCurrentPage() < pageIndicator.getPageCount() - 1) {
            logAction(OnboardingHost.Screen.Welcome, OnboardingHost.Action.Selected, OnboardingHost.Target.SwipeLeft);
            showPage(pageIndicator.getCurrentPage() + 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the cancel in onPause, so a timer runs only while the fragment is resumed.
        startAutoAdvance();

        if (getActivity() != null)
            AlertHelper.showPending(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pageTimer.cancel();
    }

    /**
     * The first tick comes 3500 ms after resume, then every 3500 ms, on the Timer's own background
     * thread.
     */
    private void startAutoAdvance() {
        this.pageTimer = new Timer("welcomeImageToggle");
        this.pageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                advanceAutoPage();
            }
        }, 3500, 3500);
    }

    /**
     * Views may only be touched on the UI thread, so the tick is reposted there. The last page
     * wraps to the first: with 3 pages, page 2 goes to 0.
     */
    private void advanceAutoPage() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(pageIndicator.getCurrentPage() < pageIndicator.getPageCount() - 1) {
                        showPage(pageIndicator.getCurrentPage() + 1);
                    } else {
                        showPage(0);
                    }
                }
            });
        }
    }

    private void showFirstPage() {
        if(getActivity() != null) {
            // Setting currentIndex to the last slide makes the first fade run from welcome3 to
            // welcome1, since count 3 gives currentIndex 2 before showPage(0).
            currentIndex = pageIndicator.getPageCount() - 1;
            showPage(0);
        }
    }

    private void showPage(int page) {
        // Skips all drawing once the fragment is detached or its activity is finishing.
        if(getActivity() == null || getActivity().isFinishing() || getContext() == null) {
            return;
        }

        pageIndicator.setCurrentPage(page);

        Point size = ((OnboardingHost)getActivity()).getContainerSize();
        // The outgoing slide must be read before currentIndex is overwritten below, or both layers
        // would be the new image.
        WelcomeSlide currentSlide = slides.get(currentIndex);
        WelcomeSlide slide = slides.get(page);
        // Both bitmaps come from BitmapCache at the container's width and height, so the two
        // layers have matching sizes.
        Drawable d1 = new BitmapDrawable(getResources(),
                                         BitmapCache.getInstance().getOrCreateBitmap(getActivity(),
                                                                                     currentSlide.imageResId,
                                                                                     size.x,
                                                                                     size.y));

        Drawable d2 = new BitmapDrawable(getResources(),
                                         BitmapCache.getInstance().getOrCreateBitmap(getActivity(),
                                                                                     slide.imageResId,
                                                                                     size.x,
                                                                                     size.y));

        currentIndex = page;

        Drawable[] layers = {d1, d2};

        // Text views change only for non-null values, so a slide without text leaves the previous
        // text in place.
        if(subtitleView != null && slide.subtitle != null) {
            subtitleView.setText(slide.subtitle);
        }

        if(titleView != null && slide.title != null) {
            titleView.setText(slide.title);
        }

        TransitionDrawable td = new TransitionDrawable(layers);

        welcomeImage.setImageDrawable(td);
        // The new layer fades in over the old one in 200 ms; the drawable must be set on the view
        // before the transition starts.
        td.startTransition(200);
    }

    /**
     * Pairs an image resource with optional subtitle and title text.
     */
    class WelcomeSlide {
        public int imageResId;
        public String subtitle;
        public String title;

        public WelcomeSlide(int imageResId) {
            this.imageResId = imageResId;
            this.subtitle = null;
            this.title = null;
        }
    }
}
