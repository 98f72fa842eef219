// Stand-in for the Icepick library (icepick.Icepick), which no package registry serves.
// Icepick copies @State fields into and out of a Bundle through classes generated at build time.
// This app declares no @State field anywhere, so there is nothing to copy: both calls leave the
// object and the bundle as they are, which is what the library does for a class with no state.
package icepick;

import android.os.Bundle;

public final class Icepick {

    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
    }
}
