/*
 * Binds a ScreenStateObj to the screen state layout and decides from its state which views are
 * shown. Setting the object or invalidating sets dirty bits and requests a rebind. executeBindings
 * later snapshots and clears those bits, derives booleans for LOADING, EMPTY and ERROR, and passes
 * them to setVisibleOrGone. The outer root's condition is true for any of the three states, the
 * inner container's only for EMPTY and the progress indicator's only for LOADING; a null object or
 * any other state makes all three false.
 */
package com.pribelia.base.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribelia.base.chat.BR;
import com.pribelia.base.chat.R;

public class LayoutScreenStateBindingImpl extends LayoutScreenStateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids take slots 3 to 5 of the six-slot bindings array, while slots 0 to 2 hold
        // the root, the progress bar and the inner container.
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.tvEmpty, 4);
        sViewsWithIds.put(R.id.tv_action, 5);
    }
    /**
     * Inner container with no public field; its condition is EMPTY alone.
     */
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView2;

    public LayoutScreenStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutScreenStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // Tags on bound views are cleared once mapBindings has read them, and setRootTag then
        // links the root view back to this binding.
        this.layoutRoot.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[2];
        this.mboundView2.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Forces a first full bind by setting the invalidate-all bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so bit 0x2 alone means every expression is recomputed
                // on the next rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the stateObj variable exists here; any other id returns false so the caller knows
        // it was ignored.
        if (BR.stateObj == variableId) {
            setStateObj((com.pribelia.base.chat.model.ScreenStateObj) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStateObj(@Nullable com.pribelia.base.chat.model.ScreenStateObj StateObj) {
        this.mStateObj = StateObj;
        synchronized(this) {
            // Bit 0x1 marks the state object as changed; both it and 0x2 fall under the 0x3 mask
            // tested in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.stateObj);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked because the local field count is 0, so field changes
        // never cause a rebind here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock means a change that arrives during binding sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTYBooleanTrueStateObjStateScreenStateERROR = false;
        boolean stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTY = false;
        boolean stateObjStateScreenStateLOADING = false;
        boolean stateObjStateScreenStateERROR = false;
        boolean stateObjStateScreenStateEMPTY = false;
        com.pribelia.base.chat.model.ScreenStateObj stateObj = mStateObj;
        com.pribelia.base.chat.type.ScreenState stateObjState = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null state object leaves stateObjState null, so every equality check below is
                // false and all three views receive false.
                if (stateObj != null) {
                    // read stateObj.state
                    stateObjState = stateObj.getState();
                }


                // read stateObj.state == ScreenState.LOADING
                stateObjStateScreenStateLOADING = (stateObjState) == (com.pribelia.base.chat.type.ScreenState.LOADING);
                // read stateObj.state == ScreenState.EMPTY
                stateObjStateScreenStateEMPTY = (stateObjState) == (com.pribelia.base.chat.type.ScreenState.EMPTY);
            if((dirtyFlags & 0x3L) != 0) {
                // Bits 0x4 through 0x20 record, only for this call, which branch each conditional
                // took; they are never stored back into mDirtyFlags.
                if(stateObjStateScreenStateLOADING) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read stateObj.state == ScreenState.LOADING ? true : stateObj.state == ScreenState.EMPTY
                stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTY = ((stateObjStateScreenStateLOADING) ? (true) : (stateObjStateScreenStateEMPTY));
            if((dirtyFlags & 0x3L) != 0) {
                if(stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTY) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // ERROR is checked only when bit 0x4 is set, meaning the state is neither LOADING nor
        // EMPTY. For example, EMPTY sets 0x10 and 0x8, skips this check, and the combined result
        // is still true.
        if ((dirtyFlags & 0x4L) != 0) {

                // read stateObj.state == ScreenState.ERROR
                stateObjStateScreenStateERROR = (stateObjState) == (com.pribelia.base.chat.type.ScreenState.ERROR);
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read (stateObj.state == ScreenState.LOADING ? true : stateObj.state == ScreenState.EMPTY) ? true : stateObj.state == ScreenState.ERROR
                stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTYBooleanTrueStateObjStateScreenStateERROR = ((stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTY) ? (true) : (stateObjStateScreenStateERROR));
        }

        // Example: for ERROR the root gets true while the inner container and the progress bar get
        // false; for LOADING the root and the progress bar get true.
        if ((dirtyFlags & 0x3L) != 0) {

            com.pribelia.base.chat.binding.BindingAdaptersKt.setVisibleOrGone(this.layoutRoot, stateObjStateScreenStateLOADINGBooleanTrueStateObjStateScreenStateEMPTYBooleanTrueStateObjStateScreenStateERROR);
            com.pribelia.base.chat.binding.BindingAdaptersKt.setVisibleOrGone(this.mboundView2, stateObjStateScreenStateEMPTY);
            com.pribelia.base.chat.binding.BindingAdaptersKt.setVisibleOrGone(this.progressBar, stateObjStateScreenStateLOADING);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
