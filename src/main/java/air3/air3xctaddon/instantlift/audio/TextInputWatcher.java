/*
 * Text listener tied to one row holder and its adapter. After every edit it reads the holder's
 * current position and, if there is one, calls SoundConfigAdapter.applyEdit with that position,
 * the holder and the adapter. The type code, stored at construction, selects a switch branch, but
 * every branch runs the same steps. beforeTextChanged and onTextChanged do nothing, so work
 * happens only once a change is complete.
 */
package air3.air3xctaddon.instantlift.audio;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextInputWatcher implements TextWatcher {
    /**
     * Selects the afterTextChanged branch; any value other than 0, 1 or 2 goes to the default
     * branch.
     */
    public final int type;
    public final BeepViewHolder holder;
    public final SoundConfigAdapter adapter;

    public TextInputWatcher(int type, BeepViewHolder holder, SoundConfigAdapter adapter) {
        this.type = type;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch(this.type) {
            case 0: {
                // The position is read from the holder at each edit rather than fixed at
                // construction; a value of -1 skips applyEdit, so nothing is written for that
                // holder.
                int position = this.holder.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.holder, this.adapter);
                }
                break;
            }
            case 1: {
                int position = this.holder.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.holder, this.adapter);
                }
                break;
            }
            case 2: {
                int position = this.holder.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.holder, this.adapter);
                }
                break;
            }
            default: {
                int position = this.holder.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.holder, this.adapter);
                }
                break;
            }
        }
    }

    private final void beforeChangeFirst(int start, int count, int after, CharSequence text) {
    }

    private final void beforeChangeSecond(int start, int count, int after, CharSequence text) {
    }

    private final void beforeChangeThird(int start, int count, int after, CharSequence text) {
    }

    private final void beforeChangeOther(int start, int count, int after, CharSequence text) {
    }

    private final void onChangeFirst(int start, int before, int count, CharSequence text) {
    }

    private final void onChangeSecond(int start, int before, int count, CharSequence text) {
    }

    private final void onChangeThird(int start, int before, int count, CharSequence text) {
    }

    private final void onChangeOther(int start, int before, int count, CharSequence text) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
