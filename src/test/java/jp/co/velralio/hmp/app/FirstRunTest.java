/*
 * Walks a fresh start from the licence screen through the guidance to the text start screen, and
 * checks that declining the licence finishes the activity.
 */
package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.co.velralio.hmp.app.view.dialog.EndOfAppDialog;
import jp.co.velralio.hmp.app.view.fragment.GuidanceEndFragment;
import jp.co.velralio.hmp.app.view.fragment.GuidanceFragment;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;
import jp.co.velralio.hmp.app.view.fragment.UserLicenseAgreeFragment;

/** A fresh start: the licence agreement, the guidance, then the text screen. */
public class FirstRunTest extends AppTest {

    @Test
    public void licenceThenGuidanceThenTextStartWithEndOfAppNoticeOnce() throws Exception {
        assertEquals(UserLicenseAgreeFragment.class, screen().getClass());
        tap(R.id.accept_button);
        assertEquals(GuidanceFragment.class, screen().getClass());
        // Four next taps take the guidance from its first page to its end screen.
        for (int i = 0; i < 4; i++) {
            tap(R.id.btn_next);
        }
        assertEquals(GuidanceEndFragment.class, screen().getClass());
        // both confirmations are needed before the app can be started
        tap(R.id.btn_start_without_practice);
        // Without both checks ticked, the start tap leaves the end screen in place.
        assertEquals(GuidanceEndFragment.class, screen().getClass());
        tap(R.id.ink_check_layout);
        tap(R.id.charge_check_layout);
        tap(R.id.btn_start_without_practice);
        assertEquals(TextStartFragment.class, screen().getClass());
        // the device clock is past the end-of-app date: the notice shows once
        assertEquals(EndOfAppDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        assertNull(dialog());
        // Leaving the text screen and coming back does not show the notice again.
        tapDrawer(R.id.nav_qrcode);
        tapDrawer(R.id.nav_text);
        assertNull(dialog());
    }

    @Test
    public void decliningTheLicenceClosesTheApp() {
        tap(R.id.decline_button);
        // isFinishing turns true as soon as the activity has been asked to finish.
        assertTrue(activity.isFinishing());
    }
}
