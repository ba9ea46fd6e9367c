/*
 * Measures every current child with the given width and an unbounded height, then fixes its own
 * height to the tallest child before ViewPager lays out as usual. An exact height spec skips this.
 */
package com.dorrivan.integrate.redpacket.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红包列表的 ViewPager。ViewPager 本身不支持 wrap_content 高度，这里在高度不固定时取最高一页的高度，
 * 以便放在 ScrollView 中随内容伸展。
 */
public class MoneyViewPager extends ViewPager {

    public MoneyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its natural height. Only pages ViewPager has
                // already added as children count; e.g. pages of 300 px and 480 px give 480.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no children the height becomes exactly 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
