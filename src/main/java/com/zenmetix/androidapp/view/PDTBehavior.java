/*
 * Coordinator layout behavior that ties its child to a SmartRefreshLayout sibling. Whenever that
 * sibling changes, the child is moved so that its top matches the sibling's top. The child is then
 * animated to a rotation taken from its new top. Nested scroll events are logged at error level
 * and otherwise handled by the base behavior, as are layout and the nested scroll start decision.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.core.view.ViewCompat;

public class PDTBehavior extends CoordinatorLayout.Behavior<View> {
    public PDTBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Only SmartRefreshLayout siblings count as dependencies, so onDependentViewChanged is
        // called only for them.
        return dependency instanceof SmartRefreshLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Shifts the child by the gap between the two tops. A dependency top of 150 and a child
        // top of 100 give an offset of 50, so the child's top becomes 150. The rotation then
        // animates to 150*10 = 1500 degrees.
        ViewCompat.offsetTopAndBottom(child, dependency.getTop() - child.getTop());
        child.animate().rotation(child.getTop()  * 10);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Log.e("PDTBehavior", "onNestedScroll:dxConsumed: " + dxConsumed);
        Log.e("PDTBehavior", "onNestedScroll:dyConsumed: " + dyConsumed);
        Log.e("PDTBehavior", "onNestedScroll:dxUnconsumed: " + dxUnconsumed);
        Log.e("PDTBehavior", "onNestedScroll:dyUnconsumed: " + dyUnconsumed);
        Log.e("PDTBehavior", "onNestedScroll:type: " + type);
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

}
