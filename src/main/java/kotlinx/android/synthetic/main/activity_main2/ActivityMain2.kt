/*
 * Extension properties that look up each view of layout activity_main2 by id on every read, so
 * Main2Activity can name them directly; no view reference is kept.
 */
package kotlinx.android.synthetic.main.activity_main2

import android.app.Activity
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import com.telvodor.R

// The views of layout activity_main2, by their ids, as Main2Activity reads them.
val Activity.sek: SeekBar get() = findViewById(R.id.sek)
/**
 * a2 shows elapsed time and a3 remaining time; rr shows the track title.
 */
val Activity.a2: TextView get() = findViewById(R.id.a2)
val Activity.a3: TextView get() = findViewById(R.id.a3)
val Activity.rr: TextView get() = findViewById(R.id.rr)
val Activity.btn_next: Button get() = findViewById(R.id.btn_next)
val Activity.btn_before: Button get() = findViewById(R.id.btn_before)
val Activity.btn_play: Button get() = findViewById(R.id.btn_play)
