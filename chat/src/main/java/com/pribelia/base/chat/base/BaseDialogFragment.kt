/*
 * Base class for data-bound dialog fragments that share a view model scoped to the host activity.
 * onCreateView inflates the layout, gets the view model and binds it to the layout variable the
 * subclass names, then onViewCreated calls initViews, initData and setupTheme in that order. Each
 * onStart sizes the dialog window from setLayoutHeight. The binding exists only from onCreateView
 * until onDestroyView clears it.
 */
package com.pribelia.base.chat.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pribelia.base.chat.R
import com.pribelia.base.chat.define.DialogDef
import com.blankj.utilcode.util.ScreenUtils
import com.pribelia.base.chat.livedata.EventLiveData
import com.pribelia.base.chat.livedata.EventObserver
import com.pribelia.base.chat.util.dimen

abstract class BaseDialogFragment<VM : BaseViewModel, DB : ViewDataBinding>(
    @LayoutRes val layoutID: Int,
    private val viewModelClass: Class<VM>,
) : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: DB? = null

    /**
     * Returns the generated binding variable id that receives the view model in onCreateView.
     */
    protected abstract fun setViewModel(): Int
    protected abstract fun setLayoutHeight(): Int

    // LAYOUT_SMALL = small, LAYOUT_NORMAL = half screen, LAYOUT_NEARLY_FULL = big, LAYOUT_FULL = full
    // screen
    var isLayout: Int = DialogDef.LAYOUT_NORMAL

    lateinit var viewModel: VM

    /**
     * Scoped to the activity, so every fragment of that activity asking for the same class gets
     * one instance, which outlives this dialog.
     */
    private fun getViewVM() = ViewModelProvider(requireActivity()).get(viewModelClass)

    override fun onStart() {
        super.onStart()
        // Without a dialog window there is nothing to size or resize.
        val window: Window = dialog?.window ?: return
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The subclass value overrides isLayout on every start; any other value (such as
        // LAYOUT_WRAP_CONTENT) leaves the window size set by the theme.
        isLayout = setLayoutHeight()
        when (isLayout) {
            DialogDef.LAYOUT_SMALL -> window.setLayout(
                dimen(R.dimen.dp_300),
                dimen(R.dimen.dp_160),
            )
            // Half the screen in both directions, e.g. a 1080x1920 screen gives a 540x960 window.
            DialogDef.LAYOUT_NORMAL -> window.setLayout(
                ScreenUtils.getScreenWidth() / 2,
                ScreenUtils.getScreenHeight() / 2)
            // Twice the small size in each direction, from the same dimension resources converted
            // to pixels.
            DialogDef.LAYOUT_NEARLY_FULL -> window.setLayout(
               dimen(R.dimen.dp_300) * 2,
               dimen(R.dimen.dp_160)  * 2)
            DialogDef.LAYOUT_FULL -> window.setLayout(
               ScreenUtils.getScreenWidth(),
               ScreenUtils.getScreenHeight())
        }
    }

    override fun getTheme(): Int =  R.style.BottomSheetDialogTheme

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = DataBindingUtil.inflate(inflater, layoutID, container, false)
        // Must come before setVariable below, since viewModel is lateinit.
        viewModel = getViewVM()

        _binding?.apply {
            setVariable(setViewModel(), viewModel)
            // The view's lifecycle owns the binding's LiveData observers, so they go with the view.
            lifecycleOwner = viewLifecycleOwner
            executePendingBindings()
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), getTheme())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        setupTheme()
    }

    protected abstract fun initViews()
    protected abstract fun initData()
    protected abstract fun setupTheme()

    fun <T> showSnackBar(text: T, textAction: Int? = null, action: View.OnClickListener? = null) {
        view?.let {
            // An Int is taken as a string resource id and anything else goes through toString, so
            // a number meant as literal text is looked up as a resource.
            val snackbar = if (text is Int) Snackbar.make(
                it, getString(text), Snackbar.LENGTH_LONG
            ) else Snackbar.make(
                it, text.toString(), Snackbar.LENGTH_LONG
            )

            // The action button appears only when both a label and a listener are given.
            if (textAction != null && action != null) {
                snackbar.setAction(getString(textAction), action)
            }
            snackbar.show()
        }
    }

    /*
    Observer utilities
     */
    fun <T> LiveData<T>.observe(listener: (T) -> Unit) {
        // Bound to the fragment's own lifecycle rather than the view's, so the observer stays
        // active across view recreation until the fragment is destroyed.
        observe(this@BaseDialogFragment, Observer { listener(it) })
    }

    inline fun <T> LiveData<EventLiveData<T>>.observeOnce(crossinline onChanged: (T) -> Unit) {
        val wrappedObserver = EventObserver<T> { data ->
            onChanged.invoke(data)
        }
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        this.observe(viewLifecycleOwner, wrappedObserver)
    }

    override fun onDestroyView() {
        // Closes the dialog along with its view, and the binding is released before the superclass
        // teardown.
        dialog?.dismiss()
        _binding = null

        super.onDestroyView()
    }
}
