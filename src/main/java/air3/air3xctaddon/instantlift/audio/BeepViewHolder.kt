package air3.air3xctaddon.instantlift.audio

import air3.air3xctaddon.R
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One row of the sound config table: lift, frequency, cycle and duty fields with their watchers. */
class BeepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * requireViewById throws if the row layout lacks any of these ids, so a wrong layout fails
     * when the holder is created.
     */
    val liftEditText: TextView = view.requireViewById(R.id.liftEditText)
    val freqEditText: TextView = view.requireViewById(R.id.freqEditText)
    val cycleMsEditText: TextView = view.requireViewById(R.id.cycleMsEditText)
    val dutyEditText: TextView = view.requireViewById(R.id.dutyEditText)
    var liftWatcher: TextWatcher? = null
    var freqWatcher: TextWatcher? = null
    var cycleWatcher: TextWatcher? = null
    var dutyWatcher: TextWatcher? = null

    /** -1 (RecyclerView.NO_POSITION) while the row is not bound. */
    val boundPosition: Int get() = bindingAdapterPosition
}
