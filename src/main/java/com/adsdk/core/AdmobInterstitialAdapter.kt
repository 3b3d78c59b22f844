/*
 * Turns a Google Mobile Ads mediation request for an interstitial into a real AdMob InterstitialAd
 * load and show. loadAd checks the placement id and starts the load. On success it hands the
 * adapter to the mediation load callback and keeps the MediationInterstitialAdCallback that call
 * returns. showAd then attaches a FullScreenContentCallback that forwards click, impression, open,
 * close and show-failure events to that stored callback, and shows the ad. The two nullable fields
 * are the only state shared between the two steps, so showAd does nothing useful until a load has
 * succeeded.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

class AdmobInterstitialAdapter(
    private val adConfiguration: MediationInterstitialAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : MediationInterstitialAd {

    companion object {
        const val TAG = "AdmobMediationAdapter"
    }

    /**
     * Holds the loaded ad from onAdLoaded until a load failure, dismissal or show failure clears
     * it, which limits each loaded ad to one display.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Stays null until a load succeeds, so every event forward in showAd is a no-op before then.
     */
    private var interstitialCallback: MediationInterstitialAdCallback? = null

    val context: Context
        get() = adConfiguration.context

    val placementId: String
        get() = AdErrors.getPlacementId(adConfiguration)

    fun loadAd() {
        // Catches both a null-free empty string and a blank result from AdErrors.getPlacementId,
        // and reports error 101 through onFailure without making any network request.
        if (TextUtils.isEmpty(placementId)) {
            val error = AdErrors.createAdError(101, "Failed to load interstitial ad from Admob. Missing or invalid Placement ID.")
            Log.e(TAG, error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, placementId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                interstitialAd = ad
                // onSuccess returns the callback that the later show events are reported through.
                interstitialCallback = adLoadCallback.onSuccess(this@AdmobInterstitialAdapter)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.d(TAG, error.toString())
                interstitialAd = null
                adLoadCallback.onFailure(error)
            }
        })
    }

    override fun showAd(context: Context) {
        // Replaces any earlier callback on each call; when no ad is loaded the block is skipped
        // entirely.
        interstitialAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    Log.d(TAG, "Ad was clicked.")
                    interstitialCallback?.reportAdClicked()
                }

                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad dismissed fullscreen content.")
                    // Don't forget to set the interstitial ad reference to null so you
                    // don't show the ad a second time.
                    interstitialAd = null
                    interstitialCallback?.onAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e(TAG, "Ad failed to show fullscreen content.")
                    // Clearing here means a later showAd finds no ad rather than retrying the one
                    // that failed.
                    interstitialAd = null
                    interstitialCallback?.onAdFailedToShow(adError)
                }

                override fun onAdImpression() {
                    Log.d(TAG, "Ad recorded an impression.")
                    interstitialCallback?.reportAdImpression()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    interstitialCallback?.onAdOpened()
                }
            }
        }


        val ad = interstitialAd
        // A missing ad or a context that is not an Activity only logs; no mediation callback is
        // invoked in that case.
        if (ad != null && context is Activity) {
            ad.show(context)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

}
