/*
 * Lets the user search council names for the screen passed in the "ON_BOARDING" extra and submit
 * one. Each query change of two or more characters, or a cleared query, calls the search endpoint
 * with the query and the screen type. A non-empty reply refills the shared results list that
 * OptionAdapter displays. Tapping a row merges that row's map into the screen's user response and
 * posts it, and SearchSubmitCallback handles the reply. All setup in onCreate, including the first
 * empty-query search, runs only when the extra is present.
 */
package bot.touchkin.ui.onboarding.uk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.databinding.CouncilSearchBinding;
import app.databinding.HeaderTextBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ActivityCouncilSearch extends OnboardingBaseActivity
 *
 */
public class ActivityCouncilSearch extends OnboardingBaseActivity {
    private CouncilSearchBinding binding;

    private UserModel.OnboardingScreen onboardingScreen;

    /**
     * Shows a list of maps, with each row displaying the map's "name" value. A tap hands the whole
     * map to the AckCallback.
     */
    private static class OptionAdapter extends RecyclerView.Adapter {
        /**
         * This is the activity's own results list, not a copy, so search2's in-place clear and
         * addAll followed by notifyDataSetChanged update the rows.
         */
        List options;
        AckCallback clickListener;

        public OptionAdapter(List options, AckCallback clickListener) {
            this.options = options;
            this.clickListener = clickListener;
        }

        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HeaderTextBinding optionsBinding = DataBindingUtil
                    .inflate(LayoutInflater.from(parent.getContext()), R.layout.header_text, parent, false);
            return new SearchResultViewHolder(optionsBinding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SearchResultViewHolder) holder, position);
        }
        private void onItemClick(View v) {
            // The tag set in bindItem holds the map for the row's current position, so a recycled
            // view still reports the right item.
            Map item = (Map) v.getTag();
            clickListener.onAck(item);
        }

        public void bindItem(SearchResultViewHolder holder, int position) {
            holder.binding.setText((String) ((Map) options.get(position)).get("name"));
            holder.itemView.setTag(options.get(position));
            // The listener is set again on every bind because holders are reused across positions.
            holder.itemView.setOnClickListener(this::onItemClick);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public HeaderTextBinding binding;

        public SearchResultViewHolder(HeaderTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Styling is applied here, once per created holder, so rebinding only changes the
            // text.
            binding.headerText.setTextColor(ContextCompat
                    .getColor(binding.headerText.getContext(),
                            R.color.onboarding_title));
            binding.headerText.setTypeface(Typeface.SANS_SERIF);
            binding.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    /**
     * Filled in place and never reassigned, because the adapter keeps a reference to this same
     * list.
     */
    private List results = new ArrayList();

    private boolean clearSearch() {
        // Reloads the unfiltered list when the search view closes. Returning false keeps
        // SearchView's default close behaviour.
        search2("");
        return false;
    }

    private void submitResponse(Map map) {

        // New entries are merged into the existing response, so keys already present are kept
        // unless the map overwrites them. For example, {a:1} plus {name:"X", id:5} gives {a:1,
        // name:"X", id:5}.
        Map response = onboardingScreen.getUserResponse();
        response.putAll(map);
        onboardingScreen.setUserResponse(response);

        ApiClient.getInstance().getBotApiService()
                .postSpaceBuilder(onboardingScreen.getType(), onboardingScreen)
                .enqueue(new SearchSubmitCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_council_search);
        if (getIntent().hasExtra("ON_BOARDING")) {
            onboardingScreen = (UserModel.OnboardingScreen) getIntent().getExtras().get("ON_BOARDING");
            if (onboardingScreen.getOptions() != null && onboardingScreen.getOptions().size() > 0) {
                // The hint comes from the first option's title and is skipped when options is null
                // or empty.
                binding.searchView.setQueryHint(((CardsItem) onboardingScreen.getOptions().get(0)).getTitle());
            }

            binding.searchView.setOnCloseListener(this::clearSearch);
            // search_src_text is the SearchView's internal text field. It is recoloured only if
            // the lookup finds it.
            TextView textView = (TextView) binding.searchView.findViewById(R.id.search_src_text);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.onboarding_title));
            }

            Bundle bundle = new Bundle();
            bundle.putString("type", onboardingScreen.getType());
            ChatApplication.trackEventFlagged(
                    new AnalyticsEvents.Event("ONB_SCREEN_SEEN", bundle), true);


            // Selecting a row goes straight to submitResponse with that row's map.
            OptionAdapter resultsAdapter = new OptionAdapter(results, obj -> submitResponse((Map) obj));
            binding.recyclerView.setAdapter(resultsAdapter);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // A single character sends no request. For example, "a" is ignored while "ab"
                    // searches, and an empty query reloads the unfiltered list.
                    if (!TextUtils.isEmpty(query)) {
                        if (query.length() > 1) {
                            search2(query);
                            Logger.log("ActivityCouncilSearch", query);
                        }
                    } else {
                        search2("");
                    }
                    // The list is shown on every change, before any reply arrives. showResults can
                    // hide it again once the search returns.
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.emptyView.setVisibility(View.GONE);
                    return true;
                }


                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to SearchView, since searching
                    // already happens as the text changes.
                    return false;
                }
            });
            // The first load uses an empty query, so results appear before the user types.
            search2("");
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posting to the view defers focus until the view is attached and laid out.
        binding.searchView.post(this::focusSearch);
    }

    private void focusSearch() {
        binding.searchView.requestFocus();
    }

    private void search2(String query) {
        ApiClient.getInstance().getBotApiService()
                .search(query, onboardingScreen.getType()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    // An empty reply leaves the previous results in the list and only swaps in the
                    // empty view.
                    if (((List) response.body()).size() > 0) {
                        results.clear();
                        results.addAll((Collection) response.body());
                        binding.recyclerView.getAdapter().notifyDataSetChanged();
                        showResults(true);
                    } else {
                        showResults(false);
                    }
                } else {
                    showResults(false);
                }
                // Every response body is logged as JSON, including error replies.
                Logger.log("search", new Gson().toJson(response.body())
                );
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showResults(false);
            }
        });
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    void showResults(boolean show) {
        if (show) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it can serve as a click handler that closes the screen.
     */
    public void finishActivity(View view) {
        finish();
    }

    /**
     * Left empty, so this screen moves on only after a result is chosen and posted.
     */
    @Override
    protected void continueOnboarding() {
    }
}
