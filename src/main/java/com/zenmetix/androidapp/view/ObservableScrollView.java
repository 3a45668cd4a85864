/*
 * Scroll view that passes every scroll offset change to at most one registered listener.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView{
    /**
     * Stays null until a listener is set, and then no callback is made. A new listener replaces
     * the old one.
     */
    private ScrollListener scrollListener=null;
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface  ScrollListener{
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base handling runs first, and then the listener gets this view with the new and old
        // x and y offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if(scrollListener!=null){
            scrollListener.onScrolled(this,x,y,oldx,oldy);
        }
    }
    public  void setScrollViewListener(ScrollListener scrollViewListener){
        this.scrollListener = scrollViewListener;
    }

}
