/*
 * Shows a list of videos under a header whose top bar, logo and intro text react to the scroll
 * offset, with a filter panel that slides in from the right and an info panel that slides up from
 * the bottom. onCreate reads the filter-name-to-video-list map and the config text from
 * DataSingleton, then builds the header row, the adapter, the info panel and the filter items.
 * Picking a filter swaps the adapter, closes the panel through filterButtonTapped and rebuilds the
 * filter items. onScroll writes currTopDp and filterButtonTapped reads it to place the panel.
 * Whether a panel is open is read from its position: fully off-screen means closed. Tapping a row
 * opens PlayerView with that Video.
 */
package com.veltavo.DiscoveryVR.Views;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltavo.DiscoveryVR.Classes.AppUtils;
import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.DiscoveryVRApplication;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.R;
import com.veltavo.DiscoveryVR.VideoListAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class VideoList extends ListActivity implements AbsListView.OnScrollListener{

    //MARK: Private Vars
    private float screenWidth;
    private float screenHeight;
    private Typeface flamaCond;
    private Typeface flamaCondMedium;
    private Typeface proxima;
    private Typeface futuraStd;
    /**
     * Text keyed by name, such as introText and the three info panel bodies.
     */
    private Map<String, String> config;
    /**
     * Maps each filter name, including "All Videos", to its ArrayList of Video; the keys are also
     * the filter panel's entries.
     */
    private Map<String, Object> content;
    private FrameLayout filter;
    private ScrollView filterView;
    private RelativeLayout infoView;
    private LinearLayout topBar;
    private ImageView headerLogo;
    private TextView headerTextView;
    private String headerText;
    private String currentFilter;
    private TextView categoriesLabel;
    private TextView currentFilterTextView;
    private FrameLayout hamburgerButton;
    private FrameLayout xButton;
    private FrameLayout infoButton;
    /**
     * The list behind the current adapter; onListItemClick indexes it, so it must be replaced
     * whenever the adapter is.
     */
    private ArrayList<Video> currentContent;
    /**
     * Items currently in the filter panel, in the order they were added; filterButtonTapped moves
     * every one of them on each open and close.
     */
    private ArrayList<LinearLayout> filterItems;
    /**
     * Scroll offset of the first visible child in dp, 0 or negative when scrolled;
     * filterButtonTapped uses it to place the panel under the bar.
     */
    private float currTopDp;
    private ListView listView;
    /**
     * True while a filter panel toggle runs; filterButtonTapped ignores taps until a delayed
     * runnable clears it.
     */
    private boolean animatingFilter;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Loads the background every time the window regains focus; with the ALL disk cache
        // strategy, later loads can come from Glide's cache.
        if(hasWindowFocus){
            final ImageView bg = (ImageView)findViewById(R.id.spaceBackground);
            Glide
                    .with(this)
                    .load(R.drawable.space_bg)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bg);
        }
    }

    //MARK: Override
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            DiscoveryVRApplication application = (DiscoveryVRApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("VideoList");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            setContentView(R.layout.activity_video_list);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            flamaCond = Typeface.createFromAsset(getAssets(), "fonts/FlamaCondensed-Bold.otf");
            flamaCondMedium = Typeface.createFromAsset(getAssets(), "fonts/FlamaCondensed-Medium.otf");
            futuraStd = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-ExtraBold.otf");
            proxima = Typeface.createFromAsset(getAssets(), "fonts/ProximaNovaCond-Semibold.ttf");

            topBar = (LinearLayout)findViewById(R.id.topBar);
            filter = (FrameLayout)findViewById(R.id.filter);
            filterView = (ScrollView)findViewById(R.id.filterView);
            // Parks the filter panel just past the right edge; filterButtonTapped treats x ==
            // screenWidth as closed, so this exact value matters.
            filterView.setX(screenWidth);
            infoView = (RelativeLayout)findViewById(R.id.infoView);
            // Parks the info panel just below the bottom edge; infoButtonTapped treats y ==
            // screenHeight as closed.
            infoView.setY(screenHeight);
            headerLogo = (ImageView)findViewById(R.id.vrLogo);
            FrameLayout infoViewXButton = (FrameLayout)findViewById(R.id.infoViewXButton);
            infoViewXButton.setOnTouchListener(AppUtils.getAlphaTouchListener());
            int filterWidth = (int) AppUtils.pxFromDp(this, 220f);
            int buttonSize = (int) AppUtils.pxFromDp(this, 45f);
            // The filter row is the screen width plus 220dp wide, so sliding it left by 220dp in
            // filterButtonTapped brings its right-hand part, the close button and current filter
            // label, into view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth + filterWidth), buttonSize);
            filter.setLayoutParams(layoutParams);

            content = DataSingleton.getInstance().content;
            config = DataSingleton.getInstance().config;

            headerText = config.get("introText").toUpperCase();

            currentFilter = "All Videos";
            // Starts on the "All Videos" list; the filter panel later leaves this key out because
            // it is the current filter.
            currentContent = (ArrayList<Video>) content.get(currentFilter);

            FrameLayout filterButtonView = (FrameLayout)findViewById(R.id.filterButtonView);
            filterButtonView.setOnTouchListener(AppUtils.getAlphaTouchListener());
            hamburgerButton = (FrameLayout)findViewById(R.id.hamburgerButton);
            xButton = (FrameLayout)findViewById(R.id.xButton);
            infoButton = (FrameLayout)findViewById(R.id.infoButton);
            infoButton.setOnTouchListener(AppUtils.getAlphaTouchListener());
            float width = screenWidth - AppUtils.pxFromDp(this, 278);
            int buttonOffset = buttonSize / 2;
            // Centres the info button in the strip right of the first 278dp. At density 3 on a
            // 1080px screen, the strip is 1080 - 834 = 246px and the button is 135px, so x = 1080
            // - 123 - 67 = 890, putting its centre near 957.
            float x = screenWidth - width/2 - buttonOffset;
            infoButton.setX(x);
            currentFilterTextView = (TextView)findViewById(R.id.currentFilterTextView);
            currentFilterTextView.setTypeface(flamaCond);
            currentFilterTextView.setText(currentFilter.toUpperCase());
            categoriesLabel = (TextView)findViewById(R.id.categoriesLabel);
            categoriesLabel.setTypeface(flamaCond);

            listView = getListView();

            headerTextView = new TextView(this);
            headerTextView.setTextColor(Color.parseColor("#FFFFFF"));
            int headerPadding = (int)AppUtils.pxFromDp(this, 24f);
            headerTextView.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
            headerTextView.setLineSpacing(AppUtils.pxFromDp(this, 2f), 1f);
            headerTextView.setTypeface(flamaCondMedium);
            headerTextView.setTextSize(16f);
            headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            headerTextView.setText(headerText);
            // Added as non-selectable, so the header takes list position 0 and every video row is
            // shifted by one, which onListItemClick undoes.
            listView.addHeaderView(headerTextView, null, false);
            listView.setOnScrollListener(this);

            VideoListAdapter adapter = new VideoListAdapter(VideoList.this, currentContent);

            setListAdapter(adapter);

            AnimationSet set = new AnimationSet(true);

            // Each row starts two of its own widths to the right and slides into place.
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(500);
            set.addAnimation(animation);

            // The 0.2 delay is a fraction of the 500ms duration, so each row starts 100ms after
            // the one before it.
            LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
            listView.setLayoutAnimation(controller);

            // Both builders need the fonts and the two maps set above; buildFilterList also needs
            // currentFilter so it can skip it.
            buildInfoView();
            buildFilterList();

            checkForUpdates();
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        /**
         * Limits value to [min, max], for example clamp(1.3, 0, 1) = 1 and clamp(-0.2, 0, 1) = 0.
         */
        private float clamp(float value, float min, float max) {
            if (value < min)
                return min;
            if (value > max)
                return max;
            return value;
        }

        /**
         * Linear interpolation: lerp(0.5, 10, 20) = 15. With min 0 and max 1, as onScroll calls
         * it, the result equals amount.
         */
        private float lerp(float amount, float min, float max) {
            return (max-min)*amount + min;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Header follows the scroll only while the filter panel is closed
            if (filterView.getX() == 0)
                return;

            // Uses the first visible child's top; when nothing is shown the offset counts as 0,
            // the unscrolled state.
            View v = absListView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop() - absListView.getPaddingTop();

            currTopDp = AppUtils.dpFromPx(this, top);

            if (currTopDp <= -65) {
                // Pins the bar 65dp above its resting place, so it stops moving once the list
                // scrolls past that point.
                float minY = AppUtils.pxFromDp(this, -65f);
                topBar.setY(minY);
                // Fades the intro text between -65dp and -130dp: (currTopDp + 130) / 65 is 1 at
                // -65 and 0 at -130, e.g. -97.5dp gives 0.5 alpha.
                float visibility = -(currTopDp+130f)/-65f;
                float mappedValue = lerp(visibility, 0f, 1f);
                float clampedValue = clamp(mappedValue, 0f, 1f);
                headerTextView.setAlpha(clampedValue);
            } else {
                // Above the pin point the bar moves with the list, one pixel for each pixel
                // scrolled.
                topBar.setY(top);
                // Shrinks and fades the logo as the list scrolls: (currTopDp + 100) / 100 is 1 at
                // 0dp and 0.35 at -65dp, where the bar pins. Positive offsets are clamped back to
                // 1.
                float visibility = -(currTopDp+100f)/-100f;
                float mappedValue = lerp(visibility, 0f, 1f);
                float clampedValue = clamp(mappedValue, 0f, 1f);
                headerLogo.setScaleX(clampedValue);
                headerLogo.setScaleY(clampedValue);
                headerLogo.setAlpha(clampedValue);
                // Keeps the intro text fully visible in this branch, undoing any fade left from
                // the pinned branch.
                headerTextView.setAlpha(1f);
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            // Pairs with the update registration in checkForUpdates.
            UpdateManager.unregister();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Registers the crash manager on every resume.
            checkForCrashes();
        }

        @Override
        public void onBackPressed() {
            //Override to disable systemUI Back action.
        }

        @Override
        protected void onListItemClick(ListView listView, View view, int position, long id) {
            // Position 0 is the header; for example, position 3 opens currentContent.get(2), the
            // third video.
            if (position > 0) {
                final Video selectedVideo = currentContent.get(position - 1);
                Intent myIntent = new Intent(VideoList.this, PlayerView.class);
                // The Video is put into the intent as an extra, so PlayerView receives it through
                // the intent rather than from shared state.
                myIntent.putExtra("video", selectedVideo);

                VideoList.this.startActivity(myIntent);
            }
        }

        private void buildFilterList() {
            LinearLayout filterContent = (LinearLayout)findViewById(R.id.filterContent);
            // Clears the old items, and filterItems is replaced below, so repeated calls never
            // duplicate entries.
            filterContent.removeAllViews();
            filterItems = new ArrayList<>();
            // Items follow the map's key order, and the filter now showing is left out, so the
            // panel lists only the other choices.
            for (String filter : content.keySet()) {
                if (filter.equals(currentFilter))
                    continue;

                LinearLayout filterItem = new LinearLayout(this);
                filterItem.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int leftMargin = (int)AppUtils.pxFromDp(this, 60f);
                layoutParams.setMargins(leftMargin, 0, 0, 0);
                filterItem.setLayoutParams(layoutParams);
                // The tag carries the filter name that the click handler uses as the map key.
                filterItem.setTag(filter);

                TextView filterText = new TextView(this);
                filterText.setTextColor(Color.parseColor("#FFFFFF"));
                int padding = (int)AppUtils.pxFromDp(this, 10f);
                filterText.setPadding(padding, padding, padding / 2, padding);
                filterText.setTypeface(flamaCond);
                filterText.setTextSize(20f);
                filterText.setGravity(Gravity.CENTER_HORIZONTAL);
                filterText.setText(filter.toUpperCase());
                filterItem.addView(filterText);

                filterItem.setOnTouchListener(AppUtils.getAlphaTouchListener());
                filterItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout filterItem = (LinearLayout)view;
                        currentFilter = filterItem.getTag().toString();
                        // Both the list and the adapter are replaced together so that row clicks
                        // index the same list the adapter shows.
                        currentContent = (ArrayList<Video>) content.get(currentFilter);

                        VideoListAdapter adapter = new VideoListAdapter(VideoList.this, currentContent);

                        setListAdapter(adapter);

                        currentFilterTextView.setText(currentFilter.toUpperCase());

                        // Closes the panel through the same path as the button, so the item
                        // offsets stay paired. A choice made while the panel is still opening
                        // must close it too, so the open's guard is lifted first.
                        animatingFilter = false;
                        filterButtonTapped(null);

                        // "All Videos" brings back the intro text in the smaller font; any other
                        // filter shows its own name in large type as the header.
                        if (currentFilter.equals("All Videos")) {
                            headerTextView.setTypeface(flamaCondMedium);
                            headerTextView.setTextSize(16f);
                            headerTextView.setText(headerText);
                        } else {
                            headerTextView.setTypeface(futuraStd);
                            headerTextView.setTextSize(24f);
                            headerTextView.setText(currentFilter.toUpperCase());
                        }

                        // Resets the bar and the tracked offset to the unscrolled state, so the
                        // next panel placement uses the 110dp branch.
                        topBar.setY(0f);
                        currTopDp = 0f;

                        AnimationSet set = new AnimationSet(true);

                        Animation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                        );
                        animation.setDuration(500);
                        set.addAnimation(animation);

                        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
                        // Setting the layout animation again makes the new rows slide in as they
                        // did on first load.
                        listView.setLayoutAnimation(controller);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Rebuilds after 200ms, the length of the close animation, so the
                                // old filter comes back and the new one drops out while the panel
                                // is hidden.
                                buildFilterList();
                            }
                        }, 200);
                    }
                });
                filterItems.add(filterItem);
                filterContent.addView(filterItem);
                // New items start invisible and 200dp to the right; opening moves them back by
                // 200dp, so each open must be paired with a close that shifts them out again.
                filterItem.setAlpha(0f);
                float itemOffset = AppUtils.pxFromDp(this, 200f);
                filterItem.animate().xBy(itemOffset).setDuration(0).start();
            }
        }

        //MARK: Button Actions
        public void filterButtonTapped(View sender) {
            // Taps during a toggle are dropped so the 200dp item shifts can't stack and push items
            // off their places.
            if (animatingFilter)
                return;

            animatingFilter = true;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // With the bar pinned, the panel sits 45dp down, under the button row. Otherwise it
            // sits 110dp down, moved by the bar's offset: at currTopDp -30 the margin is 80dp.
            if (currTopDp <= -65f) {
                int topMargin = (int)AppUtils.pxFromDp(this, 45f);
                layoutParams.setMargins(0, topMargin, 0, 0);
            } else {
                int topMargin = (int)AppUtils.pxFromDp(this, 110f);
                topMargin = (int)AppUtils.pxFromDp(this, currTopDp) + topMargin;
                layoutParams.setMargins(0, topMargin, 0, 0);
            }
            filterView.setLayoutParams(layoutParams);

            int newFilterX = (int) AppUtils.pxFromDp(this, -220f);
            // Only a panel resting exactly at the right edge counts as closed; any other position,
            // including one still moving, takes the close branch.
            if (filterView.getX() == screenWidth) {
                // Moves the filter row left so the close button and current filter label come into
                // view and the menu button and categories label fade out.
                filter.animate().x(newFilterX).setDuration(200);
                hamburgerButton.animate().alpha(0f).setDuration(200);
                categoriesLabel.animate().alpha(0f).setDuration(200);
                xButton.animate().alpha(1f).setDuration(200);
                currentFilterTextView.animate().alpha(1f).setDuration(200);
                infoButton.animate().alpha(0f).setDuration(200);
                filterView.animate().alpha(1f).setDuration(200);
                filterView.animate().x(0f).setDuration(200);

                // Items fade and slide in one after another, starting 100ms in and 50ms apart:
                // 100, 150, 200ms and so on.
                int startDelay = 100;
                for (final LinearLayout item : filterItems) {
                    item.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setDuration(200).setStartDelay(startDelay).start();
                    float itemOffset = AppUtils.pxFromDp(this, -200f);
                    item.animate().xBy(itemOffset).setInterpolator(new DecelerateInterpolator()).setDuration(200).setStartDelay(startDelay).start();
                    startDelay += 50;
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatingFilter = false;
                    }
                }, startDelay + 300);
            } else {
                filter.animate().x(0f).setDuration(200);
                hamburgerButton.animate().alpha(1f).setDuration(200);
                categoriesLabel.animate().alpha(1f).setDuration(200);
                xButton.animate().alpha(0f).setDuration(200);
                currentFilterTextView.animate().alpha(0f).setDuration(200);
                infoButton.animate().alpha(1f).setDuration(200);
                filterView.animate().alpha(0f).setDuration(200);
                filterView.animate().x(screenWidth).setDuration(200);
                // Closing resets items at once, with no animation: they are hidden and moved 200dp
                // right, ready for the next open's -200dp slide.
                float itemOffset = AppUtils.pxFromDp(this, 200f);
                for (LinearLayout item : filterItems) {
                    item.setAlpha(0f);
                    item.animate().xBy(itemOffset).setDuration(0).start();
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatingFilter = false;
                    }
                }, 300);
            }
        }

        private void buildInfoView() {
            LinearLayout infoContent = (LinearLayout)findViewById(R.id.infoContent);
            // Three sections with a divider between each pair; the headings are fixed and the
            // bodies come from config.
            infoContent.addView(createInfoContent("what is", "discovery vr", config.get("whatIsDiscoveryVRText")));
            infoContent.addView(createDivider());
            infoContent.addView(createInfoContent("ways to","watch", config.get("waysToWatchText")));
            infoContent.addView(createDivider());
            infoContent.addView(createInfoContent("more to", "come", config.get("moreToComeText")));
            // Asks for a new layout because the content was added after the view was inflated.
            infoContent.forceLayout();
        }

        /**
         * Stacks a small green heading, a large white heading with 8dp below it, and centred body
         * text at 80% white (204 of 255).
         */
        private LinearLayout createInfoContent(String _header1, String _header2, String _body) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            int header2BottomMargin = (int) AppUtils.pxFromDp(this, 8f);

            TextView header1 = new TextView(this);
            LinearLayout.LayoutParams header1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            header1Params.gravity = Gravity.CENTER_HORIZONTAL;
            header1.setLayoutParams(header1Params);
            header1.setTypeface(flamaCond);
            header1.setTextSize(16f);
            header1.setTextColor(Color.parseColor("#97E100"));
            header1.setText(_header1.toUpperCase());

            TextView header2 = new TextView(this);
            LinearLayout.LayoutParams header2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            header2Params.setMargins(0, 0, 0, header2BottomMargin);
            header2Params.gravity = Gravity.CENTER_HORIZONTAL;
            header2.setLayoutParams(header2Params);
            header2.setTypeface(futuraStd);
            header2.setTextSize(22f);
            header2.setTextColor(Color.parseColor("#FFFFFF"));
            header2.setText(_header2.toUpperCase());

            TextView body = new TextView(this);
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
            body.setLayoutParams(bodyParams);
            body.setTypeface(proxima);
            body.setTextSize(16f);
            body.setTextColor(Color.argb(204, 255, 255, 255));
            body.setText(_body);
            body.setGravity(Gravity.CENTER_HORIZONTAL);
            body.setLineSpacing(0f, 1.5f);

            layout.addView(header1);
            layout.addView(header2);
            layout.addView(body);
            return layout;
        }

        private LinearLayout createDivider() {
            LinearLayout layout = new LinearLayout(this);

            // Spans 90% of the screen, for example 972px on a 1080px screen, is 1dp tall, has 30dp
            // margins and is 20% white (51 of 255).
            float width = screenWidth * 0.9f;
            // width is already in pixels, taken from the screen's pixel width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width, (int)AppUtils.pxFromDp(this, 1));
            int margin = (int)AppUtils.pxFromDp(this, 30f);
            layoutParams.setMargins(margin, margin, margin, margin);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(layoutParams);
            layout.setBackgroundColor(Color.argb(51, 255, 255, 255));

            return layout;
        }

        public void infoButtonTapped(View sender) {
            // There is no guard here: a tap while the panel is moving finds y neither 0 nor
            // screenHeight and takes the close branch.
            if (infoView.getY() == screenHeight) {
                infoView.animate().alpha(1f).setDuration(200);
                infoView.animate().y(0f).setInterpolator(new DecelerateInterpolator()).setDuration(200);
            } else {
                infoView.animate().alpha(0f).setDuration(200);
                infoView.animate().y(screenHeight).setInterpolator(new DecelerateInterpolator()).setDuration(200);
            }
        }

        //Hockey App
        private void checkForCrashes() {
            CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
        }

        private void checkForUpdates() {
            boolean isProductionBuild = true;

            if (!isProductionBuild) {
                UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
            }
        }
}
