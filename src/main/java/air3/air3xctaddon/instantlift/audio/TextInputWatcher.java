package air3.air3xctaddon.instantlift.audio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * One watcher per text field of a BeepViewHolder; the type number picks the field, but every type
 * currently runs the same edit.
 */
public final class TextInputWatcher implements TextWatcher {
    public final int type;
    public final BeepViewHolder state;
    public final SoundConfigAdapter listener;

    public TextInputWatcher(int i, BeepViewHolder beepViewHolder, SoundConfigAdapter soundConfigAdapter) {
        this.type = i;
        this.state = beepViewHolder;
        this.listener = soundConfigAdapter;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Each case skips the edit when the holder reports position -1, meaning it is not bound to
        // an adapter row, so a recycled or detached view never writes into a row.
        switch(this.type) {
            case 0: {
                int position = this.state.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.state, this.listener);
                }
                break;
            }
            case 1: {
                int position = this.state.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.state, this.listener);
                }
                break;
            }
            case 2: {
                int position = this.state.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.state, this.listener);
                }
                break;
            }
            default: {
                int position = this.state.getBoundPosition();
                if (position != -1) {
                    SoundConfigAdapter.applyEdit(position, this.state, this.listener);
                }
                break;
            }
        }
    }

    private final void beforeChangeFirst(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeChangeSecond(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeChangeThird(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeChangeOther(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeFirst(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeSecond(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeThird(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeOther(int i, int i2, int i3, CharSequence charSequence) {
    }

    /**
     * No work is done before the change; applying the edit only in afterTextChanged means it sees
     * the finished text.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int type = this.type;
    }

    /**
     * Nothing is done during the change either; the edit is applied once in afterTextChanged.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int type = this.type;
    }
}
