/*
 * Binds SoundFragment's switch field to the sound switch in its layout for Butter Knife and clears
 * it in unbind, which throws if run twice. No listener is attached, so the fragment only reads the
 * switch when it needs the value.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class SoundFragment_ViewBinding implements Unbinder {
    private SoundFragment target;

    public SoundFragment_ViewBinding(SoundFragment target, View source) {
        this.target = target;

        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.sound_switch, "field 'mSwitch'", Switch.class);
    }

    @Override
    public void unbind() {
        SoundFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitch = null;
    }
}
