/*
 * Shows a portrait list of fixed Arabic titles and opens Main2Activity with the tapped row's id.
 * It also shows a banner ad and an interstitial ad, and subscribes to the "news" messaging topic.
 * onCreate fills audios and hands it to the nested AudioAdapter. onResume re-attaches the banner
 * only while a network connection is active. The interstitial is reloaded each time it closes, so
 * onBackPressed can show it when it is ready.
 */
package com.telvodor

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : AppCompatActivity() {
    /**
     * Backing list that the adapter shares by reference; it is filled in onCreate before the
     * adapter is built.
     */
    var audios: ArrayList<Audio> = ArrayList<Audio>()
    var adapter: AudioAdapter? = null
    /**
     * Assigned in onCreate before requestNewInterstitial or onBackPressed run, and both read it
     * without a check.
     */
    lateinit var mInterstitialAd: InterstitialAd

    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main)
        FirebaseMessaging.getInstance().subscribeToTopic("news")
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The close listener is attached before the first load at the end of this block, so
        // closing any shown ad queues the next load.
        mInterstitialAd = InterstitialAd(this).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdClosed() {
            // Code to be executed when the interstitial ad is closed.
    requestNewInterstitial()
            }
        }
        requestNewInterstitial()
        // Ids run from 0 to 22 in insertion order, so the id that a row passes on equals its
        // position; for example, the sixth row sends 5.
        audios.add(Audio(0,"الحمد لله الذى فضلنا على كثير من عباده"))
        audios.add(Audio(1," احمدك ربى واستعينك"))
        audios.add(Audio(2,"الحمد لله الذى نجانا من القوم الظالمين"))
        audios.add(Audio(3,"الحمد لله الذى لم يتخذ ولدا"))
        audios.add(Audio(4," الحمد لله الذى هدانا لهذا"))
        audios.add(Audio(5,"الحمد لله الذى خلق السماوات والارض"))
        audios.add(Audio(6,"الحمد لله رب العالمين"))
        audios.add(Audio(7,"اللهم انت القوى"))
        audios.add(Audio(8,"اللهم انك الشفيع"))
        audios.add(Audio(9,"اللهم انا لا نخلو عن نظرك طرفه عين"))
        audios.add(Audio(10," اللهم ياحسيب"))
        audios.add(Audio(11,"اللهم انت الجامع المانع"))
        audios.add(Audio(12," اللهم يامقيت"))
        audios.add(Audio(13,"اللهم ياواجب الوجود"))
        audios.add(Audio(14," اللهم انى اعلم انى عاصيك ولكنى"))
        audios.add(Audio(15,"اللهم ان فى سترك لعيوبنا"))
        audios.add(Audio(16," اللهم ان ندعوك"))
        audios.add(Audio(17," اللهم انى اسألك ان تبسط لسانى"))
        audios.add(Audio(18,"اللهم انى اسألك ياحي"))
        audios.add(Audio(19," ربى قد اتيتنى من الملك"))
        audios.add(Audio(20,"ربنا ظلمنا انفسنا"))
         audios.add(Audio(21," اعينا على طاعتك"))
        audios.add(Audio(22,"دعاء مابعد الأذان"))



        adapter =AudioAdapter(this, audios,  this)
        var list :ListView =findViewById(R.id.list)
        list.setAdapter(adapter)
    }

    override fun onResume() {
        super.onResume()
        var lo: RelativeLayout =findViewById(R.id.lo)
        // Removing the banner first keeps addView from receiving a view that already has a parent,
        // which Android rejects with an exception; removing a view that is not a child does
        // nothing.
        lo.removeView(mAdView)
        val cm =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm != null) {
            val activeNetwork = cm.activeNetworkInfo
            // With no active network, the banner stays detached until the next resume.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                lo =findViewById(R.id.lo)
                lo.addView(mAdView)
            }

        }
    }

    /**
     * Builds each row from arr and sends taps back through the owning activity to start
     * Main2Activity.
     */
    class AudioAdapter(private val activity: MainActivity, var arr: ArrayList<Audio>, context: Context) : BaseAdapter() {
        var context: Context? = context


        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val audio :Audio =arr.get(position)

            val inflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A new row is inflated on every call, with no parent.
            val myView = inflater.inflate(R.layout.oudio, null)
            val textView :TextView =myView.findViewById(R.id.text)

            textView.text=audio.name

            // Copied into a local so the click listener keeps this row's id; !! throws if the id
            // is null.
            val id: Int = audio.id!!


             val lay:LinearLayout =myView.findViewById(R.id.lay)
            lay.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    var intent = Intent(context, Main2Activity::class.java)
                    intent.putExtra("id",id)

                    activity.startActivity(intent)

                }
            })

            return myView
        }

        override fun getItem(p0: Int): Any {
            return arr.get(p0)
        }

        /**
         * The id is simply the position, so row 4 gives 4.
         */
        override fun getItemId(p0: Int): Long {
        return p0.toLong()
        }

        override fun getCount(): Int {
        return arr.size
        }

    }

    /**
     * Sends a plain-text share intent whose text is the app title between asterisks, then a
     * newline, then the store link.
     */
    fun shareApp() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"

        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "*"+"أدعية الشيخ الشعراوى"+"*"+"\n"+"https://play.google.com/store/apps/details?id=com.telvodor"
        )
        startActivity(sendIntent)


    }
    /**
     * Shows the interstitial only if it has finished loading; the activity is finished after
     * either branch.
     */
    override fun onBackPressed() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            finish()
        }
        finish()
    }

    /**
     * Each call issues a fresh request; it runs at start and after every close.
     */
    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder()
            .build()
        mInterstitialAd.loadAd(adRequest)
    }
}
