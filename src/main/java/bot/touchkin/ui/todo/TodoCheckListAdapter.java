package bot.touchkin.ui.todo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.TodoDetails;
import bot.touchkin.model.TodoItem;
import bot.touchkin.utils.ExpandableLayout;
import bot.wysa.research.R;

import app.databinding.CollapsibleChecklistItemBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoCheckListAdapter extends RecyclerView.Adapter {

    private TodoDetails details;
    /**
     * Section titles, in the map's key iteration order; an adapter position indexes this list.
     */
    private List headers;
    /**
     * Holds one slot per header, filled as sections are bound; a slot stays null until its section
     * is first bound.
     */
    private List sectionAdapters;
    /**
     * Set just before each forwarded action, so it names the section of the most recent action.
     */
    public CheckListItemAdapter selectedHolder;

    private final CheckListItemAdapter.CheckListActions listener;

    public TodoCheckListAdapter(TodoDetails savedItems, CheckListItemAdapter.CheckListActions listener) {
        details = savedItems;
        // The order is fixed here, so positions stay stable even if the map is later iterated
        // differently.
        headers = new ArrayList<String>(savedItems.getDetails().keySet());
        this.listener = listener;
        // Null placeholders give the list its full size up front, so set(position) works in any
        // bind order. On an empty list, set would throw IndexOutOfBoundsException.
        sectionAdapters = new ArrayList<CheckListItemAdapter>(Collections.nCopies(headers.size(), (CheckListItemAdapter) null));
    }

    @Override
    public int getItemCount() {
        // Equals headers.size() while the map is unchanged after construction.
        return details.getDetails().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever makes SectionHolder, so every bound holder takes this
        // branch.
        if (holder instanceof TodoCheckListAdapter.SectionHolder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            String title = (String) headers.get(position);
            // The tag records the position this holder now shows. The callbacks read it at action
            // time, so a recycled holder resolves to its current section, not the one it was
            // created for.
            sectionHolder.binding.sectionContainer.setTag(position);
            CheckListItemAdapter sectionAdapter = new CheckListItemAdapter(details.getDetails().get(title), new CheckListItemAdapter.CheckListActions() {
                @Override
                public void saveItem(TodoItem todoItem,int pos) {
                    selectedHolder = (CheckListItemAdapter) sectionAdapters.get((Integer) sectionHolder.binding.sectionContainer.getTag());
                    listener.saveItem(todoItem,pos);
                }

                @Override
                public void syncItem(TodoItem todoItem) {
                    selectedHolder = (CheckListItemAdapter) sectionAdapters.get((Integer) sectionHolder.binding.sectionContainer.getTag());
                    listener.syncItem(todoItem);
                }
            });
            // One slot is kept per section, and lookups use the section position as the index.
            // Each bind replaces the slot for its position with the adapter now displayed.
            sectionAdapters.set(position, sectionAdapter);
            sectionHolder.bind(sectionAdapter, holder.itemView.getContext(), position, title);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        CollapsibleChecklistItemBinding collapsibleChecklistItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.collapsible_checklist_item,
                parent, false);
        return new SectionHolder(collapsibleChecklistItemBinding);
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {

        CollapsibleChecklistItemBinding binding;
        RecyclerView nestedView;

        public SectionHolder(@NonNull CollapsibleChecklistItemBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            // The nested list is looked up once per holder and then reused on every bind.
            nestedView = binding.expandableLayout.contentLayout.findViewById(R.id.nested_view);
        }

        /**
         * The arrow points at 270 degrees when expanded and 90 when collapsed.
         */
        private void onExpandedChanged(ExpandableLayout expandableLayout, boolean isExpanded) {

            if (isExpanded) {
                binding.expandableLayout.headerLayout.findViewById(R.id.arrow)
                        .setRotation(270);
                ChatApplication.logEventName("TODO_EXPANDED");
            } else {
                binding.expandableLayout.headerLayout.findViewById(R.id.arrow)
                        .setRotation(90);
            }
        }

        public void bind(CheckListItemAdapter adapter, Context context, int pos, String title) {
            // The toggle listener is detached while the header is rewritten, then reattached to
            // this holder.
            binding.expandableLayout.setOnChildToggleListener(null);
            TextView headerText = binding.expandableLayout.headerLayout.findViewById(R.id.headerTextView);
            headerText.setText(title);
            binding.expandableLayout.setOnChildToggleListener(this::onExpandedChanged);
            // Only position 0 is expanded here and shown as a filled header; other sections get
            // the outlined style.
            if (pos == 0) {
                binding.expandableLayout.headerLayout.findViewById(R.id.arrow)
                        .setRotation(270);
                binding.expandableLayout.expand();
                headerText.setTextColor(ContextCompat.getColor(context, R.color.white));
                headerText.setBackgroundResource(R.drawable.blue_rectangle);
            } else {
                headerText.setTextColor(ContextCompat.getColor(context, R.color.cta_blue));
                headerText.setBackgroundResource(R.drawable.blue_rectangle_empty);
            }
            // Each bind gives the nested list a fresh layout manager and layout animation before
            // attaching the new section adapter.
            nestedView.setLayoutManager(new LinearLayoutManager(context));
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(nestedView.getContext(), R.anim.layout_animation);
            nestedView.setLayoutAnimation(controller);
            nestedView.setAdapter(adapter);
        }

    }

}
