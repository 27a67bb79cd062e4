/*
 * Turns Retrofit calls into ApiResponse results, so callers get a success or error value instead
 * of an exception or a raw HTTP status. makeNormalApiCall is for bodies that are the payload
 * itself. makeApiCall is for bodies that are already an ApiResponse, and it passes unlisted error
 * statuses to handleError, which reads the server's error field from the error body. Both check
 * connectivity first, then map status codes and caught exceptions to RequestStatus codes with
 * localized messages. The remaining helpers build multipart and plain-text bodies and post to
 * LiveData.
 */
package com.pribelia.base.chat.network

import android.annotation.SuppressLint
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pribelia.base.chat.R
import com.blankj.utilcode.util.NetworkUtils
import com.pribelia.base.chat.android_utils.StringUtils
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.util.IsoDateJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.io.InterruptedIOException
import java.lang.reflect.Type
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

@Keep
open class BaseRepository {

    /**
     * Handler for coroutine contexts; it only prints and logs the failure, with a distinct message
     * for UnknownHostException, and neither rethrows nor produces a result.
     */
    val handlerError: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            when (exception) {
                is UnknownHostException -> Logger.e("NetworkErrorException:NO_INTERNET")
                else -> Logger.e("CoroutineExceptionHandler")
            }

        }
    }

    /**
     * Safe api call
     *
     * @param call: RestAPI method, return a response
     *
     * @return ApiResponse<T>
     */
    @SuppressLint("MissingPermission")
    suspend fun <T> makeNormalApiCall(call: suspend () -> Response<T>): ApiResponse<T> {
        // With no network the call lambda is never invoked, and the result is a
        // NO_INTERNET_CONNECTION error.
        if (NetworkUtils.isConnected()) {
            try {
                return call.invoke().run {
                    if (isSuccessful) {
                        // A successful response with no body still counts as success and wraps
                        // null, so callers must accept null data.
                        ApiResponseSuccess(
                            if (body() == null && isSuccessful) {
                                null
                            } else {
                                body()
                            }
                        )
                    } else {
                        when (code()) {
                            RequestStatus.UNAUTHORIZED.value -> {
                                ApiResponseError(
                                    RequestStatus.UNAUTHORIZED.value,
                                    StringUtils.getString(R.string.common_error_unknown)
                                )
                            }
                            RequestStatus.GATEWAY_TIMEOUT.value,
                            RequestStatus.SERVICE_UNAVAILABLE.value,
                            RequestStatus.BAD_GATEWAY.value,
                            RequestStatus.INTERNAL_SERVER_ERROR.value -> {
                                ApiResponseError(
                                    code(),
                                    StringUtils.getString(R.string.common_error_unknown))
                            }
                            else -> {
                                // Any other non-success code keeps its HTTP code with the server
                                // message; the error body is not read here, unlike in makeApiCall.
                                ApiResponseError(
                                    code(), StringUtils.getString(R.string.error_server_msg))

                            }
                        }

                    }
                }
            } catch (e: CancellationException) {
                // Crashlytics is used only when a FirebaseApp exists, since getInstance needs an
                // initialized default app.
                if (FirebaseApp.getApps(Utils.getApp()).isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                // Cancellation becomes a CANCEL_REQUEST error with no message, so the caller
                // receives a value rather than the exception.
                return ApiResponseError(
                    RequestStatus.CANCEL_REQUEST.value
                )
            } catch (e: InterruptedIOException) {
                // InterruptedIOException also covers socket timeouts, hence CLIENT_TIMEOUT; it
                // must stay before the Exception catch or that branch would take it.
                e.printStackTrace()
                if (FirebaseApp.getApps(Utils.getApp()).isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                return ApiResponseError(
                    RequestStatus.CLIENT_TIMEOUT.value, StringUtils.getString(R.string.error_server_msg))
            } catch (ex: Exception) {
                ex.printStackTrace()
                if (FirebaseApp.getApps(Utils.getApp()).isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
                // Any other exception from the lambda, such as a transport IOException or a
                // body-conversion failure, becomes ERROR_CLIENT.
                return ApiResponseError(
                    RequestStatus.ERROR_CLIENT.value, StringUtils.getString(R.string.common_error_unknown))
            }

        } else {
            return ApiResponseError(
                RequestStatus.NO_INTERNET_CONNECTION.value,
                StringUtils.getString(R.string.not_have_internet_please_check_your_connection))

        }


    }

    @SuppressLint("MissingPermission")
    suspend fun <T> makeApiCall(call: suspend () -> Response<ApiResponse<T>>): ApiResponse<T> {
        if (NetworkUtils.isConnected()) {
            try {
                return call.invoke().run {
                    // There are three success cases. With a null body the left side yields null,
                    // and the elvis falls to ApiResponseSuccess(null). With non-null data the
                    // server's own ApiResponse is returned unchanged. With null data an
                    // ApiResponseError carrying the HTTP code is returned.
                    if (isSuccessful) {
                        (
                            if (body() == null || body()?.data != null) {
                                body()
                            } else {
                                ApiResponseError(
                                    code(),
                                    StringUtils.getString(R.string.common_error_unknown)
                                )
                            }) ?: ApiResponseSuccess(
                            if (body() == null && isSuccessful) {
                                null
                            } else {
                                body()?.data
                            }
                        )
                    } else {
                        when (code()) {
                            // Unlike makeNormalApiCall, unauthorized maps to the login-required
                            // message and the server-failure codes get the server message.
                            RequestStatus.UNAUTHORIZED.value -> {
                                ApiResponseError(
                                    RequestStatus.UNAUTHORIZED.value,
                                    StringUtils.getString(R.string.login_required)
                                )
                            }
                            RequestStatus.GATEWAY_TIMEOUT.value,
                            RequestStatus.SERVICE_UNAVAILABLE.value,
                            RequestStatus.BAD_GATEWAY.value,
                            RequestStatus.INTERNAL_SERVER_ERROR.value -> {
                                ApiResponseError(
                                    code(),
                                    StringUtils.getString(R.string.error_server_msg))
                            }
                            else -> {
                                handleError(this)

                            }
                        }

                    }
                }
            } catch (e: CancellationException) {
                if (FirebaseApp.getApps(Utils.getApp()).isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                return ApiResponseError(
                    RequestStatus.CANCEL_REQUEST.value
                )
            } catch (e: InterruptedIOException) {
                e.printStackTrace()
                if (FirebaseApp.getApps(Utils.getApp()).isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                return ApiResponseError(
                    RequestStatus.CLIENT_TIMEOUT.value, StringUtils.getString(R.string.error_server_msg))
            } catch (ex: Exception) {
                ex.printStackTrace()
                if (FirebaseApp.getApps(Utils.getApp()).isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
                return ApiResponseError(
                    RequestStatus.ERROR_CLIENT.value, StringUtils.getString(R.string.common_error_unknown))
            }

        } else {
            return ApiResponseError(
                RequestStatus.NO_INTERNET_CONNECTION.value,
                StringUtils.getString(R.string.not_have_internet_please_check_your_connection))

        }


    }

    /**
     * The code and message are always set; the third argument is the parsed error field, or null
     * when the body is missing, empty or unparsable.
     */
    private fun <T> handleError(response: Response<ApiResponse<T>>?): ApiResponse<T> {
        var errorResponse: ApiResponse<T>? = null
        val errorBody = response?.errorBody()
        if (errorBody != null) {
            try {
                // string() consumes the body, and OkHttp allows one read, so this error body
                // cannot be read again afterwards.
                val error = errorBody.string()
                if (error.isNotEmpty()) {
                    // The body is parsed as ApiResponseError<Any>, so data is not typed as T. Only
                    // the error field is used from it.
                    val responseType: Type = Types.newParameterizedType(
                        ApiResponseError::class.java,
                        Any::class.java
                    )
                    // A new Moshi is built per call; KotlinJsonAdapterFactory goes last, so the
                    // IsoDateJsonAdapter for Date and the built-in adapters take precedence.
                    val adapter: JsonAdapter<ApiResponse<T>> = Moshi.Builder()
                        .addLast(KotlinJsonAdapterFactory())
                        .add(Date::class.java, IsoDateJsonAdapter())
                        .build()
                        .adapter(responseType)
                    // lenient accepts loosely formed JSON and nullSafe turns a literal null into
                    // null; malformed text throws, is caught below and leaves errorResponse null.
                    errorResponse = adapter.lenient().nullSafe().fromJson(error)
                }
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                ex.printStackTrace()
            }
        }
        return ApiResponseError(
            response?.code(), StringUtils.getString(R.string.error_server_msg), errorResponse?.error)
    }

    protected fun getBodyPart(file: File, field: String): MultipartBody.Part {
        val fileReqBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(field, file.name, fileReqBody)
    }

    protected fun toRequestBody(value: String): RequestBody {
        return value.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    /**
     * This is a member extension, so it works only in this class and subclasses. The receiver must
     * be a MutableLiveData or the cast throws. postValue delivers on the main thread, so quick
     * successive posts may keep only the last value.
     */
    fun <T> LiveData<T>.post(data: T) {
        (this as MutableLiveData<T>).postValue(data)
    }
}
