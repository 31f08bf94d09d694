package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.PlanDetailsModel;

/**
 * Abstract base for the plan details layout. The fields extra and planSelection hold bindings of
 * included layouts, not plain views. No setter for mPlanModel is declared here.
 */
public abstract class PlanDetailsBinding3 extends ViewDataBinding {
    protected PlanDetailsModel mPlanModel;

    public final ImageView avatar;
    public final ConstraintLayout container;
    public final LinearLayout details;
    public final PrivacyTermsBinding extra;
    public final ImageView more;
    public final TextView titleView;
    public final RecyclerView planList;
    public final PackSelectionBaseBinding planSelection;
    public final ScrollView scrollView;
    public final NestedScrollView verticalNestedScrollView;
    public final LinearLayout verticalScrollView;
    public final TextView planNameSelected;

    /**
     * The parameter order differs from the field declaration order, and subclasses must pass
     * arguments in parameter order. scrollView and verticalNestedScrollView are separate views.
     */
    protected PlanDetailsBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView avatar, ImageView more, ConstraintLayout container, RecyclerView planList,
                                  TextView titleView, PrivacyTermsBinding extra, LinearLayout details, ScrollView scrollView,
                                  PackSelectionBaseBinding planSelection, NestedScrollView verticalNestedScrollView,
                                  LinearLayout verticalScrollView, TextView planNameSelected) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.more = more;
        this.container = container;
        this.planList = planList;
        this.titleView = titleView;
        this.extra = extra;
        this.details = details;
        this.scrollView = scrollView;
        this.planSelection = planSelection;
        this.verticalNestedScrollView = verticalNestedScrollView;
        this.verticalScrollView = verticalScrollView;
        this.planNameSelected = planNameSelected;
    }
}
