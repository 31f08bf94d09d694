/*
 * Lists the subcategories of one notification type. The type comes from the NOTIFICATION_ITEM
 * extra when the screen is created or re-targeted, and otherwise from a "type" extra; it is then
 * fetched from the API and shown through SubCategoryAdapter. Tapping a row opens
 * NotificationSubCategory for a result, and a RESULT_OK result carrying "type" reloads the list.
 * An empty list sends the user to NotificationActivity and closes this screen, while failures show
 * a snackbar whose retry reuses the same bundle.
 */
package bot.touchkin.ui.notification_pack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.SubCategoryListModel;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;

import app.adapters.SubCategoryAdapter;

import java.util.List;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationCategory extends BaseActivity implements View.OnClickListener, SubCategoryAdapter.SubCategoryClickListener {
    static String getTag() {
        return TAG;
    }

    /**
     * The type last requested. It stays set between loads, so a call with a null bundle reuses it
     * unchanged.
     */
    String type;
    private static final String TAG = NotificationCategory.class.getSimpleName();

    private NotificationItemModel selectedItem;
    private String title;
    private RelativeLayout containerLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Set to this in bindViews and passed to each new adapter, so row taps arrive at
     * onSubCategoryClicked.
     */
    private SubCategoryAdapter.SubCategoryClickListener listener;
    private SubCategoryAdapter adapter;
    private String errorMessage;
    private TextView titleView;

    /**
     * Clears the spinner and offers an indefinite retry that reruns loadSubCategories with the
     * same bundle. Before Lollipop only a toast is shown.
     */
    private void showLoadError(final Bundle bundle) {
        progressBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar
                    .make(containerLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again, v -> onRetryClick(bundle, v));
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4323 is the request code used in onSubCategoryClicked. Because loadSubCategories prefers
        // selectedItem's type, the returned "type" is used only when no selected item with a type
        // is set.
        if (requestCode == 4323) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("type")) {
                loadSubCategories(data.getExtras());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.habit_type_back_image) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.media_status_bar));
        }
        bindViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * selectedItem and title are replaced only when the extra is present; otherwise the values
     * from an earlier intent stay in place.
     */
    private void handleIntent(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("NOTIFICATION_ITEM")) {
            selectedItem = (NotificationItemModel) intent.getSerializableExtra("NOTIFICATION_ITEM");

            title = selectedItem.getTitle();
        }
        loadSubCategories(intent.getExtras());
    }

    private void bindViews() {
        listener = this;
        RecyclerView mRecyclerView = findViewById(R.id.habit_recycler_view);
        recyclerView = mRecyclerView;
        containerLayout = findViewById(R.id.Notification_type_layout);

        ImageView back = findViewById(R.id.habit_type_back_image);
        BackgroundDrawables.applyTint(getResources().getColor(R.color.text_color_white_black), back);

        back.setOnClickListener(this);

        titleView = findViewById(R.id.txt_habit_toolbar);
        progressBar = findViewById(R.id.category_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter
                (getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void onRetryClick(Bundle extras, View view) {
        loadSubCategories(extras);
    }

    private void loadSubCategories(final Bundle bundle) {
        // Precedence is selectedItem's type, then the bundle's "type", and otherwise an error with
        // no request. For example, an item of type "daily_tips" wins over a bundle "type" of
        // "tips".
        if (bundle != null) {
            if (selectedItem != null && selectedItem.getType() != null) {
                type = selectedItem.getType();
            } else if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            } else {
                errorMessage = getResources().getString(R.string.something_went_wrong);
                showLoadError(bundle);
                return;
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        // Network failures and non-200 responses both end in showLoadError by way of retryLoad.
        ApiClient.getInstance().getBotApiService().getSubCategory(type).enqueue(new Callback<List<SubCategoryListModel>>() {
            @Override
            public void onFailure(Call<List<SubCategoryListModel>> call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                retryLoad(bundle);
            }

            @Override
            public void onResponse(Call<List<SubCategoryListModel>> call, Response<List<SubCategoryListModel>> response) {
                progressBar.setVisibility(View.GONE);
                Logger.log(getTag(), "onResponse: " + response.code());
                if (response.code() == 200 && response.body() != null) {
                    Logger.log(getTag(), "onResponse: response is received");
                    // A 200 with an empty list replaces this screen with NotificationActivity,
                    // tagged with source "NotificationSubCategory".
                    if (response.body().size() > 0) {
                        onItemsLoaded(response.body());
                    } else {
                        Intent intent = new Intent(NotificationCategory.this, NotificationActivity.class);
                        intent.putExtra("source", "NotificationSubCategory");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    retryLoad(bundle);
                }
            }
        });
    }

    private void retryLoad(Bundle bundle) {
        showLoadError(bundle);
    }

    private void onItemsLoaded(List<SubCategoryListModel> subCategoryList) {
        showItems(subCategoryList);
    }

    private void showItems(List<SubCategoryListModel> categorylist) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubCategoryAdapter(categorylist, listener);
        recyclerView.setAdapter(adapter);
        // Without a title from the item, the title is derived from the type only if it contains an
        // underscore, so "daily_tips" shows "DAILY TIPS". A type without an underscore leaves the
        // title view as it was.
        if (title != null) {
            titleView.setText(title.toUpperCase());
        } else if (type != null && type.contains("_")) {
            title = type;
            title = title.replace("_", " ");
            titleView.setText(title.toUpperCase());
        }
    }

    @Override
    public void onSubCategoryClicked(SubCategoryListModel item, int position, int mainIndex) {
        Intent intent = new Intent(this, NotificationSubCategory.class);
        intent.putExtra("HABIT_TYPE_MODEL", item);
        // Both indexes are passed as strings under OUTER_POSITION and INNER_POSITION, and the
        // launch uses request code 4323 so that onActivityResult can reload the list.
        intent.putExtra("OUTER_POSITION", String.valueOf(mainIndex));
        intent.putExtra("INNER_POSITION", String.valueOf(position));
        startActivityForResult(intent, 4323);
    }
}
