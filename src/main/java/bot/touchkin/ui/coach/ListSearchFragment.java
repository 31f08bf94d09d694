/*
 * Shows a full-screen searchable list dialog whose rows are maps from its arguments or from a
 * remote search endpoint. It reports the choice through one of two callbacks given at
 * construction. In single-select mode a row tap passes that row's map to the map callback and
 * closes the dialog. In multi-select mode the search box is hidden and taps toggle rows by their
 * "name" entry; Done passes the collected selection to the list callback. The fragment and its
 * adapter share one items list, which search responses refill in place before notifying the
 * adapter.
 */
package bot.touchkin.ui.coach;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.databinding.CouncilSearchBinding;
import databinding.ListSearchItemBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListSearchFragment extends DialogFragment {
    /**
     * The adapter holds this same list instance, so search results are written into it instead of
     * replacing it. readArguments may swap it for the argument list, but only before setupSearch
     * creates the adapter.
     */
    List items = new ArrayList();
    private String url;
    private String type;
    CouncilSearchBinding binding;
    private boolean multiSelect;
    /**
     * Receives the single row map chosen in single-select mode. A null value at onCreate closes
     * the dialog.
     */
    private final AckCallback onMapSelected;
    /**
     * Receives the live selection list when Done is pressed in multi-select mode.
     */
    private final AckCallback onListSelected;

    public ListSearchFragment(AckCallback mapCallback, AckCallback listCallback) {
        this.onMapSelected = mapCallback;
        this.onListSelected = listCallback;
    }

    // The framework makes a shown dialog again through this after a rotation. The callbacks its
    // host handed in are gone then, so the remade dialog closes.
    public ListSearchFragment() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onMapSelected == null) dismiss();
    }

    private void setupSearch() {
        binding.closeButton.setOnClickListener(view -> onDoneClick(view));
        binding.searchView.setBackgroundColor(ContextCompat.getColor(binding.closeButton.getContext(), R.color.bottom_tabs_background));
        TextView searchText = (EditText) binding.searchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(ContextCompat.getColor(binding.searchView.getContext(), R.color.coach_card_text));
            searchText.setHintTextColor(ContextCompat.getColor(binding.searchView.getContext(), R.color.coach_card_text));
        }

        // Multi-select shows Done and hides the search field, so in that mode rows come only from
        // the argument list or the initial unfiltered load.
        if (multiSelect) {
            binding.doneButton.setVisibility(View.VISIBLE);
            binding.searchView.setVisibility(View.GONE);
        }
        // The adapter's list callback is bindSelectionListener, not the list callback itself. Each
        // toggle therefore rebinds Done to the current selection, and the host is told only when
        // Done is pressed.
        SearchAdapter adapter = new SearchAdapter(multiSelect, items, given0 -> onMapPicked((Map) given0), given0 -> bindSelectionListener((List) given0));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                // A one-character query sends no request; for example "a" is skipped and "ab"
                // searches for "ab". Clearing the field reloads the unfiltered list with an empty
                // query.
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() > 1) {
                        loadSearchResults(str);
                        Logger.log("ActivityCouncilSearch", str);
                    }
                } else {
                    loadSearchResults("");
                }
                // The list is shown again on every change, including skipped one-character
                // queries. A later response may switch to the empty view.
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.emptyView.setVisibility(View.GONE);
                return true;
            }
        });
        loadSearchResults("");
    }

    /**
     * Each of the keys "type", "URL", "list" and "multi_select" is read only if present, so
     * missing keys keep their defaults. A null bundle changes nothing.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");
            }
            if (bundle.containsKey("list")) {
                items = (List) bundle.getSerializable("list");
            }
            if (bundle.containsKey("multi_select")) {
                multiSelect = bundle.getBoolean("multi_select");
            }
        }
    }

    public void finishActivity(View view) {
        dismissAllowingStateLoss();
    }

    private void onDoneClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Returning false lets the SearchView carry out its default close handling.
     */
    private static boolean onSearchClosed() {
        return false;
    }

    /**
     * Single-select path: forwards the tapped row's map to the host and closes the dialog.
     */
    private void onMapPicked(Map map) {
        this.onMapSelected.onResult(map);
        dismissAllowingStateLoss();
    }

    private void onListPicked(List list, View view) {
        this.onListSelected.onResult(list);
        dismissAllowingStateLoss();
    }

    /**
     * The list passed in is the adapter's own selection list, so Done always hands over its state
     * at the moment of the click.
     */
    private void bindSelectionListener(final List list) {
        binding.doneButton.setOnClickListener(view -> onListPicked(list, view));
    }

    /**
     * Without a URL no request is made, and the list keeps whatever the arguments supplied.
     */
    private void loadSearchResults(String str) {
        if (!TextUtils.isEmpty(url)) {
            Call listSearch;
            // URLs that contain the fixed coach host string go to the coach service, and all
            // others go to the bot API service. Both take the full URL and the query.
            if (url.contains("https://api.service.example"))
                listSearch = ApiClient.getInstance().getCoachService().listSearch(url, str);
            else
                listSearch = ApiClient.getInstance().getBotApiService().listSearch(url, str);
            listSearch.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable th) {
                    ListSearchFragment.this.showResults(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The code is checked first, so the body is cast and sized only for 200
                    // responses. An empty result shows the empty view and leaves the previous
                    // items in place.
                    if (response.code() != 200 || ((List) response.body()).size() <= 0) {
                        ListSearchFragment.this.showResults(false);
                    } else {
                        ListSearchFragment.this.items.clear();
                        ListSearchFragment.this.items.addAll((Collection) response.body());
                        binding.recyclerView.getAdapter().notifyDataSetChanged();
                        ListSearchFragment.this.showResults(true);
                    }
                    // Logs the body as JSON for every response, including error and empty ones.
                    Logger.log("search", new Gson().toJson(response.body()));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 21)
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
        getDialog().getWindow().setBackgroundDrawableResource(bot.wysa.research.R.color.dark_theme_tabs);
        getDialog().getWindow().requestFeature(1);
        binding = (CouncilSearchBinding) DataBindingUtil.inflate(layoutInflater, bot.wysa.research.R.layout.activity_council_search, viewGroup, false);
        return binding.getRoot();
    }

    /**
     * Switches between the list and the empty view; exactly one of them is visible afterwards.
     */
    void showResults(boolean z) {
        if (z) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
            return;
        }
        binding.recyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Stretches the dialog window to the full screen once it is shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Arguments are read first so the URL, list and mode are set before the initial load and
        // before setupSearch builds the adapter.
        readArguments(getArguments());
        loadSearchResults("");
        setupSearch();
        binding.searchView.setOnCloseListener(() -> onSearchClosed());
    }

    /**
     * Holds the data binding of one search row so that binding can reuse it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ListSearchItemBinding binding;

        public ItemViewHolder(ListSearchItemBinding cellListSearchBinding) {
            super(cellListSearchBinding.getRoot());
            binding = cellListSearchBinding;
        }
    }

    /**
     * Binds each row map as a country code and keeps its own selection list for multi-select.
     * Selection is matched by the "name" entry, not by object identity, so a row stays checked
     * after search results replace the objects.
     */
    public static class SearchAdapter extends RecyclerView.Adapter {
        AckCallback onMapSelected;
        AckCallback onListSelected;
        List items;
        boolean multiSelect;
        private List selectedItems = new ArrayList();

        public SearchAdapter(boolean z, List list, AckCallback mapClickListener, AckCallback listClickListener) {
            items = list;
            onMapSelected = mapClickListener;
            multiSelect = z;
            onListSelected = listClickListener;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            ListSearchItemBinding cellListSearchBinding = (ListSearchItemBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_search_item, parent, false);
            return new ItemViewHolder(cellListSearchBinding);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            onBindViewHolder((ItemViewHolder) holder, i);
        }

        /**
         * Each item is turned into JSON and back with Gson into EmergencyContactModel.CountryCode,
         * so a map whose keys match that class's fields binds like a model object. The raw item
         * stays in the tag for the click handler.
         */
        public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
            viewHolder.itemView.setTag(items.get(i));
            String json = new Gson().toJson(items.get(i));
            EmergencyContactModel.CountryCode countryCode = (EmergencyContactModel.CountryCode) new Gson().fromJson(json, EmergencyContactModel.CountryCode.class);
            viewHolder.binding.setCountryCode(countryCode);
            if (multiSelect) {
                viewHolder.binding.checkIcon.setVisibility(isSelected(items.get(i)) ? View.VISIBLE : View.INVISIBLE);
            }
            viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, view));
        }

        /**
         * Non-map items never count as selected. Names are compared with equals, and a null name
         * matches a selected entry whose name is also null.
         */
        private boolean isSelected(Object item) {
            if (!(item instanceof Map)) {
                return false;
            }
            Object name = ((Map) item).get("name");
            for (Object selected : selectedItems) {
                Object selectedName = ((Map) selected).get("name");
                if (selectedName != null ? selectedName.equals(name) : name == null) {
                    return true;
                }
            }
            return false;
        }

        private void onItemClick(ItemViewHolder viewHolder, View view) {
            if (multiSelect) {
                toggleSelection(viewHolder.binding.checkIcon, (Map) view.getTag(), onListSelected);
            } else {
                Map itemMap = (Map) view.getTag();
                onMapSelected.onResult(itemMap);
            }
        }

        @SuppressWarnings("unchecked")
        private void toggleSelection(ImageView imageView, Map item, AckCallback ackCallback) {
            String name;
            Map selectedItem = null;
            for (Iterator iterator = selectedItems.iterator(); iterator.hasNext(); ) {
                Map nextItem = (Map) iterator.next();
                if (nextItem.containsKey("name")) {
                    name = (String) nextItem.get("name");
                } else {
                    name = "";
                }
                if (name.equals(item.get("name"))) {
                    selectedItem = nextItem;
                    break;
                }
            }
            if (selectedItem != null) {
                selectedItems.remove(selectedItem);
                imageView.setVisibility(View.INVISIBLE);
            } else {
                // Only the name is stored, so the selection handed to Done holds name-only maps
                // rather than the full row data.
                Map<String, String> obj = new HashMap();
                obj.put("name", (String) item.get("name"));
                selectedItems.add(obj);
                imageView.setVisibility(View.VISIBLE);
            }
            ackCallback.onResult(selectedItems);
        }
    }
}
