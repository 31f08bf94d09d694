/*
 * Shows a list of cards as a swipeable pager with page dots, where the list comes from the intent,
 * from a named server list, or from the coach summary endpoint. Each route ends in populateViews,
 * which needs model and its list to be set and builds a fresh CardPagerAdapter from them. The
 * share button sends the current card to the server, downloads the returned image, writes it to
 * the cache and opens a share chooser. The add button opens JourneyListEditFragment, whose
 * callback posts the new card and reloads the list. The static usePageLayout flag picks layouts
 * and page transformers for both this activity and CardFragment.
 */
package bot.touchkin.ui.journey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.wysa.db.ContentPreference;

import api.ApiClient;

import bot.touchkin.application.AnalyticsEvents.Event;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.ShareIntent;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.pager.CustomDotView;

import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;

import transformers.CardPageTransformer;
import transformers.ContextPageTransformer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;

import base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListDetails extends BaseActivity implements View.OnClickListener, JourneyListEditFragment.JourneyEditListener {
    /**
     * Read in onCreate and in every CardFragment.onCreateView, so it must be set before the
     * activity is created to give a consistent layout.
     */
    public static boolean usePageLayout;
    private ViewPager pager;
    private TextView titleView;
    private CustomDotView dotView;
    private BaseModel model;
    private ImageView shareButton;
    private CardPagerAdapter adapter;

    /**
     * Blocks the screen with a non-cancellable progress dialog while fetching. On success it
     * stores the list name as the card type, which addCard and shareCard later use for the request
     * path and the share type. A network failure closes the activity at once, while an empty body
     * or server error closes it 500 ms after the toast.
     */
    private void loadList(String listName) {
        ProgressDialog a = new ProgressDialog(this);
        a.setCanceledOnTouchOutside(false);
        a.setMessage(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait));
        a.show();
        // Called again by addCard after a successful post, so each reload replaces model and
        // builds a new adapter.
        ApiClient.getInstance().getBotApiService().getList(listName).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                a.dismiss();
                Toast.makeText(getApplicationContext(), "Check for internet connection and try again", Toast.LENGTH_SHORT).show();
                ListDetails.this.finish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    runOnUiThread(a::dismiss);
                    model = (BaseModel) response.body();
                    if (model == null || model.getList() == null) {
                        Toast.makeText(ListDetails.this, "record not found", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(ListDetails.this::finish, 500);
                    } else {
                        model.setCardType(listName);
                        populateViews();
                    }
                } else {
                    runOnUiThread(a::dismiss);

                    Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(ListDetails.this::finish, 500);
                }
            }
        });
    }

    private void loadCoachSummary() {
        ProgressDialog a = new ProgressDialog(this);
        a.setCanceledOnTouchOutside(false);
        a.setMessage(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait));
        a.show();
        // The response body is a bare list, so it is wrapped in a new BaseModel that has no card
        // type set.
        ApiClient.getInstance().getCoachService().getCoachSummary().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                a.dismiss();
                Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(ListDetails.this::finish, 500);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    runOnUiThread(a::dismiss);
                    BaseModel baseModel = new BaseModel();
                    baseModel.setList((List) response.body());
                    model = baseModel;
                    // Setting "type" makes onDestroy log the close event for this route.
                    getIntent().putExtra("type", "list");
                    // Other code tests only whether this key exists, so adding it with false still
                    // makes populateViews build the adapter with notShareable true, giving each
                    // card a date and a tap-to-expand action. The share button's visibility was
                    // already decided in onCreate, before this reply.
                    getIntent().putExtra("disable_shareable", false);
                    populateViews();
                } else {
                    runOnUiThread(a::dismiss);
                    Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(ListDetails.this::finish, 500);
                }
            }
        });
    }

    private void onCloseClicked(View view) {
        finish();
    }


    private void logCardShared(String type) {
        Bundle date_selected_bundle = new Bundle();

        date_selected_bundle.putString("TYPE", type);
        ChatApplication.trackEvent(new Event("JOURNEY_CARD_SHARED", date_selected_bundle));
    }

    /**
     * A fresh edit dialog is created on every click, and only the add path shows it. Its mode is
     * set before show() so the save path has a mode to forward.
     */
    @Override
    public void onClick(View view) {
        JourneyListEditFragment editFragment = new JourneyListEditFragment();
        int id = view.getId();
        if (id == R.id.share_cards) {
            shareCard();
        } else if (id == R.id.add_cards) {
            editFragment.mode = "ADD_CARDS";
            editFragment.show(getSupportFragmentManager(), "JourneyListEdit");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApplication.logEventName("JOURNEY_LIST_ITEM_OPENED");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must be requested before setContentView below, or the window rejects it.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar)); //status bar or the time bar at the top
        }
        setContentView(usePageLayout ? R.layout.activity_list_details : R.layout.activity_list_details_card);
        ImageView close = findViewById(R.id.close_list_details);
        close.setOnClickListener(v -> onCloseClicked(v));
        titleView = findViewById(R.id.list_title);

        pager = findViewById(R.id.listViewPager);
        dotView = findViewById(R.id.customDotView);
        shareButton = findViewById(R.id.share_cards);
        // Only the presence of the key is tested, not its value.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("disable_shareable")) shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this);
        findViewById(R.id.add_cards).setOnClickListener(this);
        pager.setClipToPadding(false);
        if (!usePageLayout)
            pager.setPageMargin(100);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A ready model in "data_list" takes priority over a list name; the name
            // "session_summaries" goes to the coach summary endpoint and any other name to
            // loadList. With no extras at all, the activity stays open with an empty pager.
            if (extras.containsKey("data_list")) {
                model = (BaseModel) extras.getSerializable("data_list");
                populateViews();
            } else if (extras.containsKey("list")) {
                String listName = extras.getString("list");
                if (listName.equals("session_summaries")) {
                    loadCoachSummary();
                } else
                    loadList(listName);
            }
        } else {
            Toast.makeText(this, "record not found", Toast.LENGTH_SHORT).show();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is missing until a network load finishes, so early page events are
                // ignored.
                if (pager.getAdapter() == null) return;
                // The percentage counts the selected page as seen, for example position 2 of 5
                // pages gives 3 / 5 * 100 = 60.
                Bundle bundle = Event.buildPageBundle(position, (float) (position + 1) / (float) pager.getAdapter().getCount() * 100);
                ChatApplication.trackEvent(new Event("SESSION_SUMMARY_SWIPED", bundle));
                dotView.setCurrentPage(position);
                if (position == pager.getAdapter().getCount() - 1)
                    ChatApplication.logEventName("JOURNEY_LIST_END_SEEN");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("type")) {
            // Logs the index of the page the user left on.
            Bundle bundle = Event.buildTypeIndexBundle(extras.getString("type"), pager.getCurrentItem());
            ChatApplication.trackEvent(new Event("JOURNEY_ITEM_CLOSED", bundle));
        }
    }

    /**
     * Requires model.getList() to be non-null and the intent to carry extras, since both are read
     * without checks.
     */
    private void populateViews() {
        dotView.setNoOfPages(model.getList().size());
        this.adapter = new CardPagerAdapter(model, getSupportFragmentManager(), getIntent().getExtras().containsKey("disable_shareable"));
        pager.setPageTransformer(true, usePageLayout ? new CardPageTransformer() : new ContextPageTransformer(this));
        pager.setAdapter(this.adapter);
            String title = model.getTitle();
        titleView.setText(title);
    }

    public void closeButtonClick(View v) {
        finish();
    }

    @Override
    public void onCardsChanged(String message, String mode) {
        int state = -1;
        switch (mode) {
            case "ADD_CARDS":
                state = 0;
                break;
            case "EDIT_CARDS":
                state = 1;
                break;
            case "DELETE_CARDS":
                state = 2;
                break;
            case "SHARE_CARDS":
                state = 3;
                break;
        }
        switch (state) {
            case 0:
                addCard(message);
                // Runs right after the post is queued, before the server replies; the updated list
                // arrives later when loadList builds a new adapter.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Saves the new card in the list on the server, then shows the list as the server holds it.
     */
    private void addCard(String text) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("text", text);
        // The path is "lists/" plus the card type set by loadList, for example a list loaded as
        // "goals" posts to "lists/goals".
        ApiClient.getInstance().getBotApiService().postBack("lists/" + model.getCardType(), entry).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Check for internet connection and try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    loadList(model.getCardType());
                } else {
                    Toast.makeText(getApplicationContext(), "Some problem with the server, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public File saveBitmapToCache(Bitmap bit, String locPath, int compress) {
        File pathDff = new File(getCacheDir(), "images");
        if (!pathDff.exists()) {
            pathDff.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(pathDff + "/" + locPath);
            bit.compress(Bitmap.CompressFormat.PNG, compress, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        // A leading slash in the child name still resolves inside the folder, so "app_res.png"
        // gives cache/images/app_res.png.
        return new File(pathDff, String.format("/%s", locPath));
    }

    /**
     * Reads the card at the pager's current position, which must be a ShareDataModel with share
     * backgrounds. The day or night background follows the IS_DAY preference, as the card itself
     * does.
     */
    public void shareCard() {
        BaseModel.ShareModel shareModel = new BaseModel.ShareModel();
        shareModel.setText(((BaseModel.ShareDataModel) model.getList().get(pager.getCurrentItem())).getText());
        shareModel.setTitle(((BaseModel.ShareDataModel) model.getList().get(pager.getCurrentItem())).getTitle());
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
            shareModel.setBackground(((BaseModel.ShareDataModel) model.getList().get(pager.getCurrentItem())).getShareModelBg().getBackgroundDay());
        } else {
            shareModel.setBackground(((BaseModel.ShareDataModel) model.getList().get(pager.getCurrentItem())).getShareModelBg().getBackgroundNight());
        }
        shareModel.setType(model.getCardType());
        logCardShared(model.getCardType());
        // The dialog is held in a one-element array that the nested callbacks read to dismiss it.
        final ProgressDialog[] a = {new ProgressDialog(this)};
        a[0].setMessage(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait));
        a[0].setCanceledOnTouchOutside(false);
        a[0].show();
        ApiClient.getInstance().getBotApiService().getSharableData(shareModel).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                a[0].dismiss();
                Toast.makeText(getApplicationContext(), "Network issue, Could not share the image", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200 && response.body() != null) {
                    Logger.log("content", "onResponse: got response 200");
                    if (response.body() != null) {
                        Glide.with(ListDetails.this)
                                .asBitmap()
                                .load(((ShareIntent) response.body()).getRawLink()).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                a[0].dismiss();
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                a[0].dismiss();
                                // Every share reuses the same cache file name, so each share
                                // overwrites the previous image.
                                launchShareIntent(saveBitmapToCache(resource, "app_res.png", 100), ((ShareIntent) response.body()).getShareIntent());
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

                    }
                } else {
                    a[0].dismiss();
                    Toast.makeText(getApplicationContext(), "Internal server error, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void launchShareIntent(File file, String shareString) {
        // FileProvider uses the package name as its authority, so a provider with that authority
        // whose paths cover the cache "images" folder must be declared, or this call throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareString);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Builds one pager page from the arguments set in CardPagerAdapter.getItem: the card under
     * "data", a position text under "count", the 1-based index under "currentCard", and the
     * "notShareable" flag.
     */
    public static class CardFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(usePageLayout ? R.layout.listing_detail_page : R.layout.listing_detail_card, container, false);
            Bundle bundle = this.getArguments();
            BaseModel.ShareDataModel model = (BaseModel.ShareDataModel) bundle.get("data");
            // A page with no card data is left as the bare inflated layout.
            if (model == null) return view;
            String count = (String) bundle.get("count");
            TextView titleText = view.findViewById(R.id.listing_card_title);
            CardView cardView = view.findViewById(R.id.card_view);
            TextView countView = view.findViewById(R.id.count_details);
            countView.setText(count);
            ClipboardUtils.alignTexts(titleText, countView);
            LinearLayout back = view.findViewById(R.id.list_background);
            // In the not-shareable mode, the position text is replaced by the card's date, parsed
            // as an ISO instant and shown in a form such as "Mar 05, 2021". A tap then opens
            // FullscreenDetails.
            if (bundle.getBoolean("notShareable")) {
                countView.setVisibility(View.VISIBLE);
                titleText.setMaxLines(5);
                Instant instant = Instant.parse(model.getDate());
                countView.setText(instant.toString(DateTimeFormat.forPattern("MMM dd, yyyy")));

                view.findViewById(R.id.expand_card_ic).setVisibility(View.VISIBLE);
                cardView.setOnClickListener((v) -> {
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("INDEX", (String) bundle.get("currentCard"));
                    // SIZE is the length of the trimmed card text, not the number of cards.
                    eventBundle.putString("SIZE", String.valueOf(model.getText().trim().length()));
                    ChatApplication.trackEventFlagged(new Event("SESSION_SUMMARY_ITEM_OPENED", eventBundle), true);
                    Intent intent = new Intent(getActivity(), FullscreenDetails.class);
                    // The full argument bundle is passed along, so FullscreenDetails receives the
                    // same card and keys.
                    intent.putExtras(bundle);
                    String transitionName = getString(R.string.sub_category_list_model);

                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    cardView,   // The view which starts the transition
                                    transitionName    // The transitionName of the view we’re transitioning to
                            );
                    // The shared element transition runs from this card to the view with the
                    // matching transition name.
                    ContextCompat.startActivity(getActivity(), intent, options.toBundle());
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                });
            }
            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
                ImageBindingAdapter.setGradientBackground(back, model.getShareModelBg().getBackgroundDay().getGradient().getColors());
            } else {
                ImageBindingAdapter.setGradientBackground(back, model.getShareModelBg().getBackgroundNight().getGradient().getColors());
            }
            titleText.setText(model.getText());
            return view;
        }
    }

    /**
     * FragmentPagerAdapter keeps fragments it has already added, so getItem runs only for
     * positions that do not yet have one.
     */
    private class CardPagerAdapter extends FragmentPagerAdapter {
        BaseModel model;
        boolean notShareable;

        public CardPagerAdapter(BaseModel model, FragmentManager fm, boolean notShareable) {
            super(fm);
            this.model = model;
            this.notShareable = notShareable;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new CardFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) model.getList().get(position));
            bundle.putBoolean("notShareable", notShareable);
            // For example, position 0 of 4 cards gives count "1/4" and currentCard "1".
            bundle.putString("count", (position + 1) + "/" + model.getList().size());
            bundle.putString("currentCard", String.valueOf(position + 1));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the list held by this adapter, which is the model it was
            // built with.
            return model.getList().size();
        }
    }
}
