/*
 * Abstract binding for the main activity layout with no bound variables. It only hands out typed
 * references to the coordinator, app bar, collapsing toolbar, toolbar, logo and avatar images,
 * view pager, bottom navigation, content layout and dividers, so activity code can use them
 * without lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.layoututils.CustomViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainActivityBinding extends ViewDataBinding {

    public final CoordinatorLayout coordinator;

    public final AppBarLayout appBar;

    public final ImageView logoView;

    public final BottomNavigationView bottomNav;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final ImageView avatarView;

    public final Toolbar toolbar;

    public final CustomViewPager viewPager;

    public final View divider;

    public final LinearLayout contentLayout;

    public final View bottomDivider;

    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CoordinatorLayout coordinator, AppBarLayout appBar, ImageView logoView, BottomNavigationView bottomNav
        , CollapsingToolbarLayout collapsingToolbar, ImageView avatarView, Toolbar toolbar, CustomViewPager viewPager
        , View divider, LinearLayout contentLayout, View bottomDivider) {
        // The local field count goes unchanged to ViewDataBinding, which sizes its tracking of
        // observed fields from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator;
        this.appBar = appBar;
        this.logoView = logoView;
        this.bottomNav = bottomNav;
        this.collapsingToolbar = collapsingToolbar;
        this.avatarView = avatarView;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.bottomDivider = bottomDivider;
    }

}
