package com.zenrania.educationapp.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An ExpandableListView whose groups can open and close with the children's rows growing from, or
 * shrinking to, zero height. It needs an {@link AnimatedExpandableListAdapter}; with any other
 * adapter the "WithAnimation" calls expand and collapse at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.listView = this;
        } else {
            this.adapter = null;
        }
    }

    /**
     * Expands the group; its child rows then grow to their full height.
     *
     * @return true if the group was expanded, false if it already was
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null && !isGroupExpanded(groupPosition) && adapter.getRealChildrenCount(groupPosition) > 0) {
            adapter.animating.put(groupPosition, true);
        }
        return expandGroup(groupPosition);
    }

    /**
     * Shrinks the group's child rows, then collapses the group. When none of its rows is on screen
     * the group collapses at once.
     *
     * @return true if the group is (being) collapsed, false if it was not expanded
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        if (adapter == null) {
            return collapseGroup(groupPosition);
        }
        if (adapter.getRealChildrenCount(groupPosition) == 0 || !isAnyChildVisible(groupPosition)) {
            adapter.animating.delete(groupPosition);
            return collapseGroup(groupPosition);
        }
        adapter.animating.put(groupPosition, false);
        // Rebinds the visible rows, which starts their shrinking in getChildView.
        adapter.notifyDataSetChanged();
        return true;
    }

    private boolean isAnyChildVisible(int groupPosition) {
        int first = getFlatListPosition(getPackedPositionForChild(groupPosition, 0));
        int last = getFlatListPosition(getPackedPositionForChild(groupPosition, adapter.getRealChildrenCount(groupPosition) - 1));
        return last >= getFirstVisiblePosition() && first <= getLastVisiblePosition();
    }

    /**
     * The first row animation that ends closes the group's animation: a shrinking group is then
     * collapsed.
     */
    private void onAnimationEnd(int groupPosition) {
        if (adapter == null || adapter.animating.indexOfKey(groupPosition) < 0) {
            return;
        }
        boolean expanding = adapter.animating.get(groupPosition);
        adapter.animating.delete(groupPosition);
        if (!expanding) {
            collapseGroup(groupPosition);
        }
    }

    /**
     * Adapter for {@link AnimatedExpandableListView}: subclasses give their rows through
     * getRealChildView and getRealChildrenCount, and this class animates them while their group
     * opens or closes.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /** Group position to true while expanding, false while collapsing. */
        private final SparseBooleanArray animating = new SparseBooleanArray();
        /** Rows whose height is being animated; a layout pass rebinding them leaves them running. */
        private final Map<View, ValueAnimator> running = new WeakHashMap<>();
        private AnimatedExpandableListView listView;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            ValueAnimator animator = running.get(view);
            if (animating.indexOfKey(groupPosition) >= 0 && (animator == null || !animator.isRunning())) {
                animate(view, groupPosition, animating.get(groupPosition), parent);
            }
            return view;
        }

        private void animate(final View view, final int groupPosition, boolean expanding, ViewGroup parent) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int fullHeight = view.getMeasuredHeight();

            final ViewGroup.LayoutParams animatedParams = params;
            ValueAnimator animator = expanding ? ValueAnimator.ofInt(0, fullHeight) : ValueAnimator.ofInt(fullHeight, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(animation -> {
                animatedParams.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(animatedParams);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The row is recycled later, so it gets its natural height back.
                    running.remove(view);
                    animatedParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(animatedParams);
                    if (listView != null) {
                        listView.onAnimationEnd(groupPosition);
                    }
                }
            });
            animatedParams.height = expanding ? 0 : fullHeight;
            view.setLayoutParams(animatedParams);
            running.put(view, animator);
            animator.start();
        }
    }
}
