package com.telbetra.hct_guide.widget.payradiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrofen.playtrip2_guide.StyleableAttrs;

/**
 * LinearLayout that keeps at most one PayRadioPurified child checked, tracking its id in
 * checkedId, where -1 means none.
 */
public class PayRadioGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    int checkedId = -1;
    // notified when the checked radio button of this group changes
    private OnRadioCheckedListener checkedListener;
    // when true, checkedChangeListener discards events
    boolean ignoreChange = false;
    // listens to the checked state of the child radio buttons
    OnPurifiedCheckedListener checkedChangeListener;
    // forwards hierarchy changes to the listener set from outside
    private HierarchyChangeHandler hierarchyListener;

    public PayRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    public PayRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtain a typed array of attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.PayRidioGroup);
        // retrieve the attributes
        int resourceId = typedArray.getResourceId(0, -1);
        // A resource id at index 0 preselects that child; it is applied in onFinishInflate once
        // children exist.
        if (resourceId != -1)
            checkedId = resourceId;
        // Defaults to 1, which is LinearLayout.VERTICAL, matching the code-only constructor.
        int orientation = typedArray.getInt(1, 1);
        setOrientation(orientation);
        // release the TypedArray so that it can be reused
        typedArray.recycle();
        init();
    }

    private void init() {
        checkedChangeListener = new CheckedChangeHandler(this);
        hierarchyListener = new HierarchyChangeHandler(this);
        // Calls super directly because the override below only swaps the delegate; the internal
        // handler has to be installed here.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * findViewById also searches nested views; unknown ids and views that are not PayRadioPurified
     * are ignored.
     */
    final void updateCheckedState(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if ((view != null) && ((view instanceof PayRadioPurified)))
            ((PayRadioPurified) view).setChecked(checked);
    }
    
    /**
     * The listener is notified on every call, even when the id is unchanged.
     */
    final void setCheckedId(int id) {
        checkedId = id;
        if (this.checkedListener != null)
            this.checkedListener.onCheckedChanged(this, checkedId);
    }

    @SuppressWarnings("ucd")
    public RadioLayoutParams createLayoutParams(AttributeSet attrs) {
        return new RadioLayoutParams(getContext(), attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child added already checked becomes the selection. ignoreChange stops the handler from
        // re-entering while the old child is unchecked.
        if (((child instanceof PayRadioPurified))
                && (((PayRadioPurified) child).isChecked())) {
            this.ignoreChange = true;
            if (checkedId != -1)
                updateCheckedState(checkedId, false);
            this.ignoreChange = false;
            setCheckedId(((PayRadioPurified) child).getId());
        }
        // The hierarchy handler wires the child's listener only after this add.
        super.addView(child, index, params);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof RadioLayoutParams;
    }

    /** {@inheritDoc} */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both dimensions.
        return new RadioLayoutParams(-2, -2);
    }

    /** {@inheritDoc} */
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return createLayoutParams(attributeSet);
    }

    /**
     * <p>
     * Returns the identifier of the selected radio button in this group. Upon empty selection, the
     * returned value is -1.
     * </p>
     * 
     * @return the unique id of the selected radio button in this group
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /** {@inheritDoc} */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist now, so the XML preselection can be checked without firing the handler;
        // the listener is then told once.
        if (checkedId != -1) {
            ignoreChange = true;
            updateCheckedState(checkedId, true);
            ignoreChange = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * <p>
     * Register a callback to be invoked when the checked radio button changes in this group.
     * </p>
     * 
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        this.checkedListener = listener;
    }

    /**
     * @see android.view.ViewGroup.OnHierarchyChangeListener
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Only the outside listener is replaced; the internal handler stays attached, so children
        // are still wired.
        hierarchyListener.delegate = listener;
    }
}
