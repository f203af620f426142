/*
 * A RecyclerView adapter that shows a list of SoundConfig rows, each with four editable numeric
 * fields, and writes edits back into its own list. onBindViewHolder fills a row's fields from its
 * item and attaches a fresh TextInputWatcher to each field, handing it the holder and this
 * adapter. applyEdit parses the row's text back into a config, and on any change it replaces the
 * list entry and passes the whole list to the listener. submitConfigs swaps in a new copy of the
 * list and rebinds every row.
 */
package air3.air3xctaddon.instantlift.audio

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.ConfigUpdateListener
import air3.air3xctaddon.instantlift.data.preferences.SoundConfig
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.text.toFloatOrNull
import kotlin.text.toIntOrNull

class SoundConfigAdapter(
    private var items: ArrayList<SoundConfig>,
    private val onConfigChanged: ConfigUpdateListener
) : RecyclerView.Adapter<BeepViewHolder>() {

    companion object {
        /**
         * Parses the current edit text contents into a new SoundConfig and notifies
         * the listener if anything actually changed. Invalid or empty values fall
         * back to the existing config value.
         */
        @JvmStatic fun applyEdit(position: Int, holder: BeepViewHolder, adapter: SoundConfigAdapter) {
            try {
                // Rejects a position outside the current list, which can happen if the list was
                // replaced by submitConfigs while an edit was pending.
                if (position < 0 || position >= adapter.items.size) return
                val old = adapter.items[position]

                // Empty or unparsable text keeps the stored value, so "1.5x" leaves old.lift as it
                // was.
                val lift = holder.liftEditText.text.toString().toFloatOrNull() ?: old.lift
                val freq = holder.freqEditText.text.toString().toIntOrNull() ?: old.freq
                val cycle = holder.cycleMsEditText.text.toString().toIntOrNull() ?: old.cycleMs
                val duty = holder.dutyEditText.text.toString().toIntOrNull() ?: old.duty

                // The listener is only called on a real change; text "2" for a stored freq of 2
                // parses back equal and sends nothing.
                val changed = lift != old.lift || freq != old.freq || cycle != old.cycleMs || duty != old.duty
                if (changed) {
                    // The entry is replaced by a new SoundConfig, and the listener receives the
                    // adapter's own list rather than a copy.
                    adapter.items[position] = SoundConfig(lift, freq, cycle, duty)
                    adapter.onConfigChanged(adapter.items)
                }
            } catch (_: Exception) {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeepViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_instant_sound_config, parent, false)
        return BeepViewHolder(view)
    }

    override fun onBindViewHolder(holder: BeepViewHolder, position: Int) {
        val item = items[position]

        // Remove previous watchers if any
        holder.liftWatcher?.let { holder.liftEditText.removeTextChangedListener(it) }
        holder.freqWatcher?.let { holder.freqEditText.removeTextChangedListener(it) }
        holder.cycleWatcher?.let { holder.cycleMsEditText.removeTextChangedListener(it) }
        holder.dutyWatcher?.let { holder.dutyEditText.removeTextChangedListener(it) }

        // The text is set while no watchers are attached, so filling a recycled row does not fire
        // edits for it.
        holder.liftEditText.text = item.lift.toString()
        holder.freqEditText.text = item.freq.toString()
        holder.cycleMsEditText.text = item.cycleMs.toString()
        holder.dutyEditText.text = item.duty.toString()

        // Create new watchers and store references
        holder.liftWatcher = TextInputWatcher(0, holder, this)
        holder.freqWatcher = TextInputWatcher(1, holder, this)
        holder.cycleWatcher = TextInputWatcher(2, holder, this)
        holder.dutyWatcher = TextInputWatcher(3, holder, this)

        // Add watchers
        holder.liftEditText.addTextChangedListener(holder.liftWatcher)
        holder.freqEditText.addTextChangedListener(holder.freqWatcher)
        holder.cycleMsEditText.addTextChangedListener(holder.cycleWatcher)
        holder.dutyEditText.addTextChangedListener(holder.dutyWatcher)
    }

    fun submitConfigs(newConfigs: List<SoundConfig>) {
        // Copies the incoming list, so later edits do not change the caller's list.
        items = ArrayList(newConfigs)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
