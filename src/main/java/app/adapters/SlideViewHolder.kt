/*
 * Binds a slide card by showing its title and loading a Lottie animation from the card's bgImage
 * URL. loadAnimation opens a Firebase Performance trace tagged with the file name, URI and host.
 * It then starts an asynchronous LottieCompositionFactory load, and whichever listener fires,
 * success or failure, stops that trace. Either outcome schedules playback 700 ms later through a
 * Handler, and a failure is also reported as a LOTTIE_LOADING_FAILED analytics event.
 */
package app.adapters

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LottieBinding
import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.SlidesModel
import bot.touchkin.utils.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.perf.metrics.Trace
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieComposition
import com.google.firebase.perf.FirebasePerformance

class SlideViewHolder internal constructor(private val binding: LottieBinding) :
    RecyclerView.ViewHolder(binding.root) {
    internal fun bind(sliderItem: SlidesModel.Cards, context: Context) {
        binding.textView.text =sliderItem.title
        loadAnimation(binding.animationView , sliderItem.bgImage, context)
    }

    private fun loadAnimation(lottieAnimationView: LottieAnimationView, uri: String?, ctx: Context) {
        // The no-argument Handler uses the looper of the calling thread, the one running bind, so
        // delayed playback runs on that thread.
        val mHandler = Handler()
        val duration : Long = 700
        val animationTrace =
            FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE")
        animationTrace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(uri))
        // Throws if bgImage is null, so every card needs a non-null bgImage.
        animationTrace.putAttribute("uri", uri!!)

        val host: String? = AppUtils.getHostFromUrl(uri)
        // The domain attribute is added only when a host could be taken from the URI.
        if (!TextUtils.isEmpty(host)) {
            animationTrace.putAttribute("domain", host)
        }
        animationTrace.start()

        LottieCompositionFactory.fromUrl(ctx, uri).addListener {
            onAnimationLoaded(lottieAnimationView, animationTrace, mHandler, duration.toInt(), it)
        }.addFailureListener {
            onAnimationFailed(mHandler, duration.toInt(), animationTrace, uri, host, lottieAnimationView, it)
        }
    }

    private fun onAnimationLoaded(
        lottieAnimationView: LottieAnimationView,
        animationTrace: Trace,
        mHandler: Handler,
        duration: Int,
        lottieComposition: LottieComposition?
    ) {
        // The composition parameter is nullable, so the !! assumes Lottie passes a composition on
        // success.
        lottieAnimationView.setComposition(lottieComposition!!)
        animationTrace.putAttribute("status", "success")
        animationTrace.stop()
        // Playback starts 700 ms after loading finishes, not immediately.
        mHandler.postDelayed({ playAnimation(lottieAnimationView) }, duration.toLong())
    }

    private fun playAnimation(lottieAnimationView: LottieAnimationView) {
        lottieAnimationView.playAnimation()
    }

    private fun onAnimationFailed(
        mHandler: Handler,
        duration: Int,
        animationTrace: Trace,
        uri: String?,
        host: String?,
        lottieAnimationView: LottieAnimationView,
        throwable: Throwable
    ) {
        // Playback is still scheduled after a failure, with the same 700 ms delay used on success.
        mHandler.postDelayed({ playAnimationAfterFailure(lottieAnimationView) }, duration.toLong())
        animationTrace.putAttribute("status", "failure")
        // The trace reason uses the raw message, while the analytics REASON below uses the
        // truncated localized message.
        animationTrace.putAttribute("reason", if (throwable.message != null)
            throwable.message!! else "")
        animationTrace.stop()
        // The analytics extras repeat the trace attributes under upper-case keys.
        val extras = Bundle()
        extras.putString("FILENAME", AppUtils.getFileNameWithoutExtension(uri))
        extras.putString("URI", uri)
        if (!TextUtils.isEmpty(host)) {
            extras.putString("DOMAIN", host)
        }
        extras.putString("STATUS", "failure")
        // The analytics reason uses localizedMessage passed through AppUtils.truncate, or an
        // empty string when there is none.
        extras.putString(
            "REASON",
            if (throwable.localizedMessage != null) throwable.localizedMessage?.let {
                AppUtils.truncate(
                    it
                )
            } else ""
        )
        ChatApplication.trackEvent(AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", extras))
    }

    private fun playAnimationAfterFailure(lottieAnimationView: LottieAnimationView) {
        lottieAnimationView.playAnimation()
    }
}
