/*
 * Declares the typed view handles and the bindable state object for the screen state layout, plus
 * static entry points that either inflate that layout or bind an already inflated view. The
 * concrete subclass supplies setStateObj and the binding logic, and the state object decides which
 * child views show.
 */
package com.pribelia.base.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.pribelia.base.chat.R;
import com.pribelia.base.chat.model.ScreenStateObj;

public abstract class LayoutScreenStateBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final LinearLayoutCompat layoutRoot;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final AppCompatTextView tvEmpty;

  /**
   * Current state object, read through getStateObj and set by the subclass's setStateObj; it may
   * be null.
   */
  @Bindable
  protected ScreenStateObj mStateObj;

  /**
   * The five views arrive already resolved from the inflated layout, so each final field stays
   * fixed for the binding's lifetime.
   */
  protected LayoutScreenStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, LinearLayoutCompat layoutRoot,
      CircularProgressIndicator progressBar, AppCompatTextView tvAction,
      AppCompatTextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.layoutRoot = layoutRoot;
    this.progressBar = progressBar;
    this.tvAction = tvAction;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Implementations store the object and schedule a rebind; null is accepted.
   */
  public abstract void setStateObj(@Nullable ScreenStateObj stateObj);

  @Nullable
  public ScreenStateObj getStateObj() {
    return mStateObj;
  }

  @NonNull
  public static LayoutScreenStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the overload that takes an explicit component is
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScreenStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutScreenStateBinding>inflateInternal(inflater, R.layout.layout_screen_state, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutScreenStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScreenStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root view is not attached and
    // the caller must add it to a hierarchy.
    return ViewDataBinding.<LayoutScreenStateBinding>inflateInternal(inflater, R.layout.layout_screen_state, null, false, component);
  }

  public static LayoutScreenStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutScreenStateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from layout_screen_state, the layout id passed with it.
    return (LayoutScreenStateBinding)bind(component, view, R.layout.layout_screen_state);
  }
}
