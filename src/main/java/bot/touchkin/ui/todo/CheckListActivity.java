package bot.touchkin.ui.todo;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import api.ApiClient;
import base.BaseActivity;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.TodoDetails;
import bot.touchkin.model.TodoItem;
import bot.touchkin.storage.TranslationManager;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;

import app.databinding.TodoListBinding;

import repository.TodoRepository;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckListActivity extends BaseActivity implements CheckListItemAdapter.CheckListActions {

    private TodoListBinding binding;
    private TodoCheckListAdapter adapter;
    private TodoRepository todoRepository;
    /**
     * Holds the indefinite connection-error bar so that a later result can dismiss it.
     */
    private Snackbar snackbar;

    private void finishScreen() {
        finish();
    }

    private void showDetails(TodoDetails details) {
        // Any new result clears an earlier retry bar, so the bar does not stay on screen over
        // fresh content.
        if (snackbar != null) snackbar.dismiss();
        if (details != null) {
            binding.todoListFrame.setVisibility(View.INVISIBLE);
            // A non-null result with an empty map counts as "nothing to do" rather than as an
            // error.
            if (details.getDetails() != null && details.getDetails().entrySet().size() != 0) {
                // Each result builds a new adapter, so the selectedHolder of an earlier adapter is
                // no longer used.
                adapter = new TodoCheckListAdapter(details, CheckListActivity.this);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation);
                binding.todoList.setLayoutAnimation(controller);
                binding.setTodoHandler(adapter);
                binding.setTodoDetails(details);
                binding.executePendingBindings();
            } else {
                Toast.makeText(this, "No To-do's to show", Toast.LENGTH_SHORT).show();
                // Waits 1000 ms before finishing so that the short toast is shown over this screen
                // first.
                new Handler().postDelayed(this::finishScreen, 1000);
            }
        } else {
            binding.todoListFrame.setVisibility(View.INVISIBLE);
            showConnectionError();
        }
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onRetryClicked(View view) {
        loadTodos();
    }

    private void loadTodos() {
        binding.todoListFrame.setVisibility(View.VISIBLE);
        // The observer is bound to this activity's lifecycle, so it gets no updates after the
        // activity is destroyed.
        todoRepository.getTodoDetails().observe(this, details -> {
            showDetails((TodoDetails) details);
        });
    }

    private void showConnectionError() {
        // LENGTH_INDEFINITE keeps the bar up until showDetails dismisses it or the user taps
        // retry, which runs loadTodos again.
        snackbar = Snackbar.make(binding.todoListImage, TranslationManager.getTranslation(this, "error_connect", R.string.error_connect), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(TranslationManager.getTranslation(this, "retry", R.string.retry),
                this::onRetryClicked);
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.secondary_theme ));
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.secondary_theme)));
        }
        // The binding and the repository must exist before loadTodos, because showDetails writes
        // into the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_list);
        todoRepository = new TodoRepository();
        loadTodos();
        binding.todoListImage.setOnClickListener(this::onBackClicked);

    }


    /**
     * A deleted item is removed by its entryId; any other item is posted as its text and payload.
     * Both paths then update the item at pos in selectedHolder, which must already point at the
     * section that raised the call.
     */
    @Override
    public void saveItem(TodoItem todoItem, int pos) {

        Map<String, Object> jsonParams = new HashMap<>();
        binding.todoListFrame.setVisibility(View.VISIBLE);
        if (todoItem.isItemDeleted()) {
            jsonParams.put("entryId", todoItem.getEntryId());
            ApiClient.getInstance().getCoachService().deleteTodoItem(jsonParams).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    binding.todoListFrame.setVisibility(View.INVISIBLE);
                    showToast(getResources().getString(R.string.error_message));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    binding.todoListFrame.setVisibility(View.INVISIBLE);
                    // Only a 200 status applies the deletion locally; any other code leaves the
                    // list unchanged.
                    if (response.code() == 200) {
                        adapter.selectedHolder.applyItemChange(todoItem, pos);
                        ChatApplication.logEventName("TODO_DELETED");
                    } else {
                        showToast(getResources().getString(R.string.internal_server_error));
                    }
                }
            });
        } else {
            jsonParams.put("entry", todoItem.getText());
            jsonParams.put("payload", todoItem.getPayload());
            ApiClient.getInstance().getCoachService().postTodoItem(jsonParams).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    binding.todoListFrame.setVisibility(View.INVISIBLE);
                    showToast(getResources().getString(R.string.internal_server_error));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    binding.todoListFrame.setVisibility(View.INVISIBLE);
                    // The server's returned item, not the local one, replaces the entry at pos, so
                    // it must be non-null.
                    if (response.code() == 200 && response.body() != null) {
                        ChatApplication.logEventName("TODO_ADDED");
                        ((TodoItem) response.body()).setItemDeleted(todoItem.isItemDeleted());
                        ((TodoItem) response.body()).setType("user");
                        // The returned item takes the local deleted flag and the type "user"
                        // before it replaces the entry.
                        adapter.selectedHolder.applyItemChange(((TodoItem) response.body()), pos);
                    } else {
                        binding.todoListFrame.setVisibility(View.INVISIBLE);
                        showToast(getResources().getString(R.string.internal_server_error));
                    }
                }
            });
        }

    }

    @Override
    public void syncItem(TodoItem todoItem) {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("entryId", todoItem.getEntryId());
        binding.todoListFrame.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getCoachService().postCompletedItem(jsonParams).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                binding.todoListFrame.setVisibility(View.INVISIBLE);
                showToast(getResources().getString(R.string.error_message));
            }

            @Override
            public void onResponse(Call call, Response response) {
                binding.todoListFrame.setVisibility(View.INVISIBLE);
                if (response.code() == 200) {
                    ChatApplication.logEventName(todoItem.isCompleted() ? "TODO_COMPLETED" : "TODO_UNMARKED");
                    // The item already holds its new state, so on success the section only needs a
                    // redraw.
                    adapter.selectedHolder.notifyDataSetChanged();
                } else {
                    showToast(getResources().getString(R.string.internal_server_error));
                }
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
