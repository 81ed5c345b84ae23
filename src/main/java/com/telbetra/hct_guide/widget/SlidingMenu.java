/*
 * Horizontal scroll container that slides a menu in from the left over the content. Each measure
 * pass makes the menu this view's width less rightPadding and the content the full width, so a
 * scroll of menuWidth hides the menu exactly. A changed layout jumps to the position menuShown
 * asks for. Releasing a touch snaps the menu open or shut, and showMenu, hideMenu and toggleMenu
 * keep menuShown matched to the animated scroll.
 */
package com.telbetra.hct_guide.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.alrofen.playtrip2_guide.StyleableAttrs;

/**
 * Side menu container. Its only child is a horizontal LinearLayout holding the menu, then the
 * content. The menu is as wide as this view less rightPadding and starts hidden.
 */
public class SlidingMenu extends HorizontalScrollView {
    private int rightPadding;
    private int menuWidth;
    private boolean menuShown;
    private GestureDetector gestureDetector;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SlidingMenu);
        // Without the attribute, rightPadding is 50 dp turned into pixels by the screen density.
        rightPadding = a.getDimensionPixelSize(StyleableAttrs.SlidingMenu_rightPadding,
                (int) (50 * getResources().getDisplayMetrics().density));
        a.recycle();
        gestureDetector = new GestureDetector(context, new SlidingMenuGestureListener(this));
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup wrapper = (ViewGroup) getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        menuWidth = width - rightPadding;
        // Wrapper child 0 must be the menu and child 1 the content. Their widths are set before
        // super.onMeasure so this same pass uses them.
        wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
        wrapper.getChildAt(1).getLayoutParams().width = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a changed layout is repositioned, so a plain relayout keeps the user's scroll.
        // Example: a width of 1080 with rightPadding 150 gives menuWidth 930, and hidden means
        // scrollX 930.
        if (changed)
            scrollTo(menuShown ? 0 : menuWidth, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a drag more horizontal than vertical is taken from the children.
        boolean horizontal = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && horizontal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Example: with menuWidth 930, a release at scrollX 500 (above 465) hides the menu,
            // and one at 465 or less shows it. The up event never reaches the base class, so it
            // does not fling past the snap.
            if (getScrollX() > menuWidth / 2)
                hideMenu();
            else
                showMenu();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu() {
        smoothScrollTo(0, 0);
        menuShown = true;
    }

    public void hideMenu() {
        smoothScrollTo(menuWidth, 0);
        menuShown = false;
    }

    public void toggleMenu() {
        if (menuShown)
            hideMenu();
        else
            showMenu();
    }

    public boolean isMenuShown() {
        return menuShown;
    }
}
