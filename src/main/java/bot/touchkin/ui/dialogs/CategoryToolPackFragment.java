/*
 * Shows a full-screen dialog with a two-column grid of tool packs for one group, fetched from the
 * bot API service when the view is created. onViewCreated reads the group id from the arguments,
 * wires the close button and then calls loadToolPack. On a good response that method builds a
 * ToolPackAdapter whose listener forwards each event to the host activity, which onAttach casts to
 * ToolAdapter.Listener. Some events also close the dialog. On a bad response or a network failure
 * it shows a toast and closes.
 */
package bot.touchkin.ui.dialogs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiClient;

import app.adapters.ToolAdapter;
import app.adapters.ToolPackAdapter;

import app.databinding.ListBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**Fragment to show the toolpacks and toolpacks within a category**/
public class CategoryToolPackFragment extends DialogFragment {
    /**
     * Inflated in onCreateView. onViewCreated and both network callbacks in loadToolPack reach the
     * progress bar, recycler, subtitle and close button through it.
     */
    ListBinding binding;
    /**
     * Set from the host Context in onAttach, before any view exists. The wrapper listener built in
     * loadToolPack forwards every adapter event to it.
     */
    private ToolAdapter.Listener listener;
    /**
     * Sent as the request parameter of getToolUriPackData. It stays "" unless the arguments
     * contain a "groupId" key, and becomes null if that key holds null.
     */
    private String groupId = "";

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Fetches the packs for groupId and fills the grid. Only HTTP 200 with a non-null body counts
     * as success. Any other code, including other 2xx ones, takes the error path, as does a
     * network failure: both show the server error toast and call dismissAllowingStateLoss().
     */
    private void loadToolPack() {
      binding.progressBar.setVisibility(View.VISIBLE);

        // enqueue returns at once, so the progress bar made visible above stays up until one of
        // the two callbacks hides it.
        Call<ToolPackModel> call = ApiClient.getInstance().getBotApiService().getToolUriPackData(groupId);
        call.enqueue(new Callback<ToolPackModel>() {
            @Override
            public void onResponse(Call<ToolPackModel> call, Response<ToolPackModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    binding.progressBar.setVisibility(View.GONE);
                    AppUtils.fadeIn(binding.toolsRecycler, 700);
                    binding.toolsRecycler.setVisibility(View.VISIBLE);
                    ToolPackModel toolModel = response.body();
                    // The adapter and layout manager are only set for a non-null, non-empty list.
                    // Otherwise the recycler is still made visible, but it has no adapter and
                    // shows nothing, while the subtitle below can still be set.
                    if (toolModel.getModelList() != null && toolModel.getModelList().size() != 0) {
                        // The wrapper forwards to the host listener and adds dismissal for item
                        // and card actions. The "stress_shield" argument is passed to the adapter
                        // unchanged.
                        ToolPackAdapter toolPackAdapter = new ToolPackAdapter(toolModel.getModelList(), new ToolAdapter.Listener() {
                            @Override
                            public void onEmptyAction() {
                                listener.onEmptyAction();
                            }

                            @Override
                            public void onItemAction(PlansModel.Item item, String newGrp) {
                                // dismissAllowingStateLoss() runs before the host is told here, while onCardClick below
                                // tells the host first.
                                dismissAllowingStateLoss();
                                listener.onItemAction(item, newGrp);
                            }

                            @Override
                            public void onCardClick(CardsItem card) {
                                listener.onCardClick(card);
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void onToolPackSelected(ToolPackModel.ToolPackBaseModel item, Pair tag, Pair data, String amount, int position) {
                                // Only item, amount and position go through; tag and data are
                                // replaced by null before reaching the host.
                                listener.onToolPackSelected(item, null, null, amount, position);
                            }

                            @Override
                            public void onItemLongPress(PlansModel.Item item) {
                                listener.onItemLongPress(item);
                            }

                            @Override
                            public void onItemDetailsClick(PlansModel.Item item) {
                                listener.onItemDetailsClick(item);
                            }
                        }, "stress_shield");
                        // The model's footer is handed to setHeaderCard, and only when it is
                        // non-null.
                        if (toolModel.getFooter() != null) {
                            toolPackAdapter.setHeaderCard(toolModel.getFooter());
                        }
                        // Two columns, stacked vertically; cards of different heights fill each
                        // column independently.
                        StaggeredGridLayoutManager wl = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        binding.toolsRecycler.setLayoutManager(wl);
                        binding.toolsRecycler.setAdapter(toolPackAdapter);
                    }

                    // The layout's own subtitle text stays unless the response has an item with a
                    // non-empty subtitle.
                    if (toolModel.getItem() != null && !TextUtils.isEmpty(toolModel.getItem().getSubtitle())) {
                        binding.subtitleText.setText(toolModel.getItem().getSubtitle());
                    }

                } else {
                    binding.progressBar.setVisibility(View.GONE);
                    Toast.makeText(binding.toolsRecycler.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();

                }

            }

            @Override
            public void onFailure(Call<ToolPackModel> call, Throwable t) {
                binding.progressBar.setVisibility(View.GONE);

                Toast.makeText(binding.toolsRecycler.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();

            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement ToolAdapter.Listener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (ToolAdapter.Listener) context;
    }

    /**
     * Adds the dialog without a back-stack entry, so commit() returns a negative number rather
     * than a back-stack id.
     */
    public int showDialog(FragmentTransaction ft, String tag) {
        ft.add(this, tag);
        return ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which happens after onCreate, so
        // it takes effect here.
        setStyle(STYLE_NORMAL, R.style.DayNight);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestFeature has to run before the dialog receives content, and DialogFragment only
        // sets the content view after onCreateView returns, so this window setup comes before the
        // layout is used.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
            }
            getDialog().getWindow().getAttributes().windowAnimations = R.style.normalScreenTransition;
            getDialog().getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.category_toolpack, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // super.onStart() shows the dialog; setting its window to MATCH_PARENT both ways
            // afterwards makes it fill the screen.
            Window window = getDialog().getWindow();
            if (window != null)
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getString("groupId");
            }

        }

        binding.closeButton.setOnClickListener(v -> onCloseClicked(v));
        // Runs after groupId is read above, so the request uses the argument value rather than the
        // "" default.
        loadToolPack();

    }

}
