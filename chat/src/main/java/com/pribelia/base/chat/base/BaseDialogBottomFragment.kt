/*
 * Provides an abstract base for bottom-sheet dialog fragments that inflate a data-binding layout,
 * bind it to a view model shared with the hosting activity, and size the sheet when it starts.
 * onCreateView inflates the binding, fetches the view model and reads the subclass's height mode
 * and binding variable id. onViewCreated then calls initViews, initData and setupTheme in that
 * order. onStart applies draggability and height to the BottomSheetBehavior of the root view's
 * parent, and helper methods show snackbars, observe LiveData and show an error text for three
 * seconds.
 */
package com.pribelia.base.chat.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pribelia.base.chat.R
import com.pribelia.base.chat.define.DialogDef
import com.blankj.utilcode.util.ScreenUtils
import com.pribelia.base.chat.livedata.EventLiveData
import com.pribelia.base.chat.livedata.EventObserver
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses pass the layout resource inflated in onCreateView and the class used to look up VM;
 * both are fixed at construction.
 */
abstract class BaseDialogBottomFragment<DB : ViewDataBinding, VM : BaseViewModel>(
    @LayoutRes val layoutID: Int,
    private val viewModelClass: Class<VM>
) : BottomSheetDialogFragment() {
    /**
     * Backing field set in onCreateView and cleared in onDestroyView, so the binding does not keep
     * views past the view lifecycle.
     */
    private var _binding: DB? = null
    lateinit var viewModel: VM
    /**
     * Scoped to requireActivity(), so fragments of the same activity asking for the same class get
     * the same instance; this throws IllegalStateException when the fragment is not attached.
     */
    private fun getViewVM(): VM = ViewModelProvider(requireActivity())[viewModelClass]

    // Sheet height mode: LAYOUT_SMALL = half screen, LAYOUT_NORMAL = screen / 1.3, LAYOUT_FULL =
    // match parent, LAYOUT_WRAP_CONTENT = wrap content
    var isLayout = DialogDef.LAYOUT_NORMAL
    protected abstract fun setLayoutHeight(): Int
    /**
     * Returns the data-binding variable id under which viewModel is set on the binding in
     * onCreateView.
     */
    protected abstract fun setViewModel(): Int
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    val binding: DB get() = _binding!!
    /**
     * When false, onStart turns off dragging and cancel on touch outside; true leaves both as the
     * dialog defaults.
     */
    var allowDraggable = true

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The sheet container is the parent of the fragment's root view; it is null when no view
        // exists yet.
        val bottomSheet = (view?.parent as? View)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            if (!allowDraggable) {
                // Set before sizing as well as after it, because the FULL and WRAP_CONTENT
                // branches return early when the parent is not a ViewGroup and would skip the
                // later assignment.
                behavior.isDraggable = allowDraggable
                dialog?.setCanceledOnTouchOutside(false)
            }
            // Small and normal only set a peek height, so the sheet opens collapsed at that height.
            // Full and wrap content also resize the parent and force STATE_EXPANDED. Any other
            // value leaves the behavior's default height.
            when (isLayout) {
                DialogDef.LAYOUT_SMALL -> {
                    // With a screen height of 2000 px the peek height is 1000.
                    behavior.setPeekHeight(ScreenUtils.getScreenHeight() / 2, true)
                }
                DialogDef.LAYOUT_NORMAL -> {
                    // With a screen height of 2000 px, 2000 / 1.3 is 1538.46, which toInt
                    // truncates to 1538.
                    behavior.setPeekHeight((ScreenUtils.getScreenHeight() / 1.3).toInt(), true)
                }
                DialogDef.LAYOUT_FULL -> {
                    (requireView().parent as? ViewGroup)?.run {
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        behavior.setPeekHeight(ScreenUtils.getScreenHeight(), true)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } ?: return
                }
                DialogDef.LAYOUT_WRAP_CONTENT -> {
                    (requireView().parent as? ViewGroup)?.run {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        behavior.setPeekHeight(ScreenUtils.getScreenHeight(), true)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } ?: return
                }
            }
            // Reached only when no branch returned early.
            behavior.isDraggable = allowDraggable
        } else {
            // The missing container is recorded instead of thrown, so the dialog still shows, just
            // without this sizing.
            FirebaseCrashlytics.getInstance()
                .recordException(
                    NullPointerException("BaseDialogBottomFragment:BottomSheetBehavior:Null")
                )
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        // Each time the dialog is shown, the design_bottom_sheet container gets the rounded
        // background; if that view is not found, the listener does nothing.
        bottomSheetDialog.setOnShowListener { dialog: DialogInterface ->
            val dialogLocal = dialog as BottomSheetDialog
            val bottomSheet =
                dialogLocal.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return@setOnShowListener
            bottomSheet.setBackgroundResource(R.drawable.bg_bottom_sheet_radius)
        }
        // Empty by default; subclasses override it to style this dialog before it is returned.
        setColorNavigationBar(bottomSheetDialog)
        return bottomSheetDialog
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passes false for attachToParent, so the container only supplies layout params and the
        // fragment adds the root itself.
        _binding = DataBindingUtil.inflate(inflater, layoutID, container, false)
        viewModel = this.getViewVM()
        // This runs in onCreateView, before onStart reads isLayout, so the subclass value replaces
        // the default of LAYOUT_NORMAL.
        isLayout = setLayoutHeight()
        _binding?.let {
            it.setVariable(setViewModel(), viewModel)
            // Tying the binding to viewLifecycleOwner stops LiveData-driven binding updates once
            // the view is destroyed.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        setupTheme()
    }

    open fun setColorNavigationBar(dialog: Dialog) {
    }

    protected abstract fun initViews()
    protected abstract fun initData()
    protected abstract fun setupTheme()

    fun <T> showSnackBar(text: T, textAction: Int? = null, action: View.OnClickListener? = null, currentView: View? = null) {
        val view = currentView ?: activity?.findViewById(android.R.id.content)
        view?.let {
            // An Int is treated as a string resource id and resolved with getString; any other
            // value is shown through toString, so "Saved" appears as written.
            val snackbar: Snackbar = if (text is Int) {
                Snackbar.make(it, getString(text), Snackbar.LENGTH_LONG)
            } else {
                Snackbar.make(it, text.toString(), Snackbar.LENGTH_LONG)
            }
            // The action button is added only when both its text and its listener are given.
            if (textAction != null && action != null)
                snackbar.setAction(getString(textAction), action)
            snackbar.show()
        }
    }

    fun <T> LiveData<T>.observe(listener: (T) -> Unit) {
        // Uses the fragment, not its view, as lifecycle owner, so the observer lives until the
        // fragment is destroyed and each call adds a new one.
        observe(this@BaseDialogBottomFragment) { listener(it) }
    }

    fun <T> LiveData<EventLiveData<T>>.observeOnce(onChanged: (T) -> Unit) {
        // viewLifecycleOwner throws if no view exists, so call this between onCreateView and
        // onDestroyView.
        observe(viewLifecycleOwner, EventObserver {
            it.let(onChanged)
        })
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        _binding = null
        super.onDestroyView()
    }

    /**
     * While true, later calls to showCustomError are ignored, so shown text is not replaced until
     * it has been hidden again.
     */
    private var isShowCustomError = false
    fun showCustomError(view: AppCompatTextView, text: String) {
        if (!isShowCustomError) {
            isShowCustomError = true
            view.text = text
            view.visibility = View.VISIBLE
            val timer = Timer()
            // The task runs on the Timer's background thread after 3 * 1000 = 3000 ms.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Ends the timer's thread, which has nothing more to run.
                    timer.cancel()
                    // The view change and the flag reset are posted to the main dispatcher because
                    // views may only be touched on the main thread; resetting the flag there lets
                    // the next call show again.
                    CoroutineScope(Dispatchers.Main).launch {
                        view.visibility = View.GONE
                        isShowCustomError = false
                    }
                }
            }, 3 * 1000)
        }
    }
}
