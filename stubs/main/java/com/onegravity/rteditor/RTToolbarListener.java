// Stand-in for com.onegravity.rteditor.RTToolbarListener of the rich-text editor library, which no
// package registry serves. A toolbar calls f(effect, value) (named as the app calls it) when the
// user picks a formatting; RTManager applies it to the active editor's selection.
package com.onegravity.rteditor;

import com.onegravity.rteditor.effects.Effects;

public interface RTToolbarListener {

    <V> void f(Effects.Effect<V> effect, V value);
}
