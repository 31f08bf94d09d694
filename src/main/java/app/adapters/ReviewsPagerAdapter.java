/*
 * Supplies one ReviewFragment per review for a paged carousel. getItem stores the key string under
 * "key" and the review under that key. The fragment reads "key" first and then uses it to find its
 * review, so each page depends only on its own arguments, which FragmentStatePagerAdapter keeps
 * when it saves and restores fragments.
 */
package app.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import bot.touchkin.model.CoachReviewModel;
import bot.wysa.research.R;

import java.io.Serializable;
import java.util.List;

/**
 * One page per user review in the coach reviews carousel. key is the argument name each page
 * reads its review from.
 */
public class ReviewsPagerAdapter extends FragmentStatePagerAdapter {
    private final String key;
    /**
     * A raw list: each element is cast to Serializable in getItem and to CoachReviewModel in the
     * fragment.
     */
    private final List reviews;

    public ReviewsPagerAdapter(FragmentManager fm, String key, List reviews) {
        super(fm);
        this.key = key;
        this.reviews = reviews;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return reviews == null ? 0 : reviews.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        // The fragment cannot see the adapter's key, so the key's name travels in the arguments.
        bundle.putString("key", key);
        bundle.putSerializable(key, (Serializable) reviews.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class ReviewFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.review_page, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle bundle = getArguments();
            // A page with missing arguments or no review keeps its inflated layout with nothing
            // filled in.
            if (bundle == null) return;
            CoachReviewModel review = (CoachReviewModel) bundle.getSerializable(bundle.getString("key"));
            if (review == null) return;
            ((TextView) view.findViewById(R.id.review)).setText(review.getReview());
            ((TextView) view.findViewById(R.id.name)).setText(review.getName());
        }
    }
}
