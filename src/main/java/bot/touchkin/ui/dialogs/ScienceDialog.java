/*
 * Shows a full-screen dialog that fetches science content for a question id, pages it through
 * ScienceContentAdapter, and logs how far the user scrolls. Each ScienceFragment page can close
 * the dialog without holding a reference to it. A tap outside the card sends a local broadcast
 * with the pageFragmentBus action. closeReceiver, registered in onViewCreated and unregistered in
 * onDestroy, dismisses the dialog when that broadcast carries closeEvent set to true. newInstance
 * logs SCIENCE_OPENED, so the event fires when the dialog is created, before it is shown.
 */
package bot.touchkin.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ScienceContentAdapter;

import api.ApiClient;

import app.databinding.image.ImageBindingAdapter;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ScienceContent;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScienceDialog extends DialogFragment {

    private ViewPager pager;


    public ScienceDialog() {
    }


    /**
     * param1 is the question id that onViewCreated passes to loadScienceContent. src only feeds
     * the analytics bundle and is not stored.
     */
    public static ScienceDialog newInstance(String param1, String src) {
        Bundle b = AnalyticsEvents.Event.buildSourceBundle(src);
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("SCIENCE_OPENED", b), true);
        ScienceDialog fragment = new ScienceDialog();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before onCreateDialog builds the dialog, which is why it is set
        // here in onCreate.
        setStyle(STYLE_NORMAL, R.style.DayNight);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dialog_science, container, false);
        return v;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated, so the receiver does not outlive the
        // dialog.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.science_viewPager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so on a 4-page pager, selecting position 1 logs
                // (1+1)/4·100 = 50. The float cast stops integer division from giving 0.
                Bundle b = AnalyticsEvents.Event.buildPageBundle(position, ((float) (position + 1) / pager.getAdapter().getCount()) * 100f);
                ChatApplication.trackEvent(new AnalyticsEvents.Event("SCIENCE_SCROLLED", b));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        String param1 = getArguments().getString("param1");
        // Listens for the close broadcast sent by ScienceFragment.sendCloseBroadcast.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(closeReceiver, new IntentFilter("pageFragmentBus"));

        loadScienceContent(param1);
    }

    /**
     * Fetches the content asynchronously. A 200 response replaces the pager's adapter, and a
     * failure shows a toast.
     */
    void loadScienceContent(String question_id) {
        ApiClient.getInstance().getService().getScienceContent(question_id).enqueue(new Callback<ScienceContent>() {
            @Override
            public void onResponse(Call<ScienceContent> call, Response<ScienceContent> response) {

                // Skips the update when the dialog is no longer attached, because
                // getChildFragmentManager needs an attached fragment.
                if (getActivity() == null) return;

                if (response.code() == 200) {
                    ScienceContentAdapter jPagerAdapter = new ScienceContentAdapter(getChildFragmentManager(), response.body());
                    pager.setAdapter(jPagerAdapter);
                }
            }

            @Override
            public void onFailure(Call<ScienceContent> call, Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Connection failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * getBoolean defaults to false, so a broadcast without closeEvent leaves the dialog open.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle eData = intent.getExtras();
                boolean isClose = eData.getBoolean("closeEvent");
                if (isClose) {
                    dismiss();
                }
        }
    };

    /**
     * Shows one card with a banner, title, description, a position label and an optional read-more
     * link. A tap outside the card closes the whole dialog.
     */
    public static class ScienceFragment extends Fragment {
        private View rootView;
        private TextView titleView;
        private TextView descView;
        public boolean lastPage;

        /**
         * pos is stored as text and shown as is in the card_position label.
         */
        public static ScienceFragment newInstance(String title, String desc, String pos, String readmoreUrl, String bannerImage) {
            ScienceFragment frag = new ScienceFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("desc", desc);
            bundle.putString("position", pos);
            bundle.putString("readmoreUrl", readmoreUrl);
            bundle.putString("bannerImage", bannerImage);
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.dialog_science_item, container, false);
            return rootView;
        }

        private ImageView imageView;
        private TextView positionView;
        private TextView readMoreView;

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final Bundle b1 = getArguments();

            imageView = view.findViewById(R.id.image_science);
            titleView = view.findViewById(R.id.sci_title);
            descView = view.findViewById(R.id.sci_desc);

            readMoreView = view.findViewById(R.id.sci_readmore);
            // The first visibility comes from lastPage. The link is hidden again below when no URI
            // can be built.
            readMoreView.setVisibility(lastPage ? View.VISIBLE : View.GONE);

            positionView = view.findViewById(R.id.card_position);

            // newInstance puts every key, even when its value is null, so these containsKey checks
            // pass for any instance it creates.
            if (b1 != null) {

                if (b1.containsKey("bannerImage")) {
                    AppUtils.loadImageFromUrl(imageView, ImageBindingAdapter.toImageSource(b1.getString("bannerImage")),
                            false);
                }

                if (b1.containsKey("title")) {
                    titleView.setText(b1.getString("title"));
                }

                if (b1.containsKey("desc")) {
                    descView.setText(b1.getString("desc"));
                }
                if (b1.containsKey("position")) {
                    positionView.setText(b1.getString("position"));
                }
            }

            // Runs after setText so the URLs in the description become tappable.
            Linkify.addLinks(descView, Linkify.WEB_URLS);
            Uri uri = null;
            if (b1 != null) {
                // When parsing throws, the error is logged and uri stays null, which hides the
                // link below.
                try {
                    uri = Uri.parse(b1.getString("readmoreUrl"));
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }
            if (uri == null) {
                readMoreView.setVisibility(View.GONE);
            } else {
                final Uri finalUri = uri;
                readMoreView.setOnClickListener(v -> openLink(finalUri, v));
            }

            // A tap on the outer layout, outside the card, closes the dialog through the
            // broadcast.
            view.findViewById(R.id.science_outer_layout).setOnClickListener(this::onCloseClick);

            // Touches on the card itself are consumed so they do not reach the outer close area.
            view.findViewById(R.id.science_view).setOnTouchListener((view1, motionEvent) -> consumeTouch(view1, motionEvent));
        }


        /**
         * Logs the click and opens the URI in a viewer. Any exception from startActivity, such as
         * when no app can handle the link, is swallowed, so the tap then does nothing.
         */
        private void openLink(Uri uri, View view) {
            ChatApplication.logEventName("SCIENCE_LINK_CLICKED");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }

        private void onCloseClick(View view) {
            sendCloseBroadcast();
        }

        private static boolean consumeTouch(View view, MotionEvent motionEvent) {
            return true;
        }

        /**
         * getContext is null once the fragment is detached. The broadcast is then skipped.
         */
        private void sendCloseBroadcast() {
            Intent intent = new Intent("pageFragmentBus");
            intent.putExtra("closeEvent", true);
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }


    }
}
