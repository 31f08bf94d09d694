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
 * Abstract base for the plan details layout. The fields actionBinding and planHeader hold bindings of
 * included layouts, not plain views. No setter for planModel is declared here.
 */
public abstract class PlanDetailsBinding3 extends ViewDataBinding {
    protected PlanDetailsModel planModel;

    public final ImageView avatarView;
    public final ConstraintLayout contentLayout;
    public final LinearLayout featureList;
    public final PrivacyTermsBinding actionBinding;
    public final ImageView logoView;
    public final TextView priceView;
    public final RecyclerView planRecycler;
    public final PackSelectionBaseBinding planHeader;
    public final ScrollView scrollContainer;
    public final NestedScrollView verticalNestedScrollView;
    public final LinearLayout verticalScrollView;
    public final TextView titleView;

    /**
     * The parameter order differs from the field declaration order, and subclasses must pass
     * arguments in parameter order. scrollContainer and verticalNestedScrollView are separate views.
     */
    protected PlanDetailsBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView avatarView, ImageView logoView, ConstraintLayout contentLayout, RecyclerView planRecycler,
                                  TextView priceView, PrivacyTermsBinding actionBinding, LinearLayout featureList, ScrollView scrollContainer,
                                  PackSelectionBaseBinding planHeader, NestedScrollView verticalNestedScrollView,
                                  LinearLayout verticalScrollView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.logoView = logoView;
        this.contentLayout = contentLayout;
        this.planRecycler = planRecycler;
        this.priceView = priceView;
        this.actionBinding = actionBinding;
        this.featureList = featureList;
        this.scrollContainer = scrollContainer;
        this.planHeader = planHeader;
        this.verticalNestedScrollView = verticalNestedScrollView;
        this.verticalScrollView = verticalScrollView;
        this.titleView = titleView;
    }
}
