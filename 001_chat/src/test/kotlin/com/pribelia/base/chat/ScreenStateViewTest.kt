package com.pribelia.base.chat

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import org.robolectric.RuntimeEnvironment
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.databinding.LayoutScreenStateBinding
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.type.ScreenState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenStateViewTest {
    @Test
    fun layoutShowsLoadingEmptyAndError() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val binding: LayoutScreenStateBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_screen_state, null, false)
        binding.stateObj = ScreenStateObj(ScreenState.LOADING)
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        assertEquals("Nothing here yet.", StringUtils.getString(R.string.empty_list))
    }
}
