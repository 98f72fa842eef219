/*
 * Opens the help screen from the menu and taps its list rows. Some rows start a browser, one loads
 * the licence agreement into a WebView, and one opens the open-source licence list. Each row of
 * that list opens a page whose title and text are checked against LicenseData. Three private
 * helpers read what a screen shows: a list row's title, the toolbar's title and the asset the
 * WebView loaded.
 */
package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.co.velralio.hmp.app.model.license.LicenseData;
import jp.co.velralio.hmp.app.view.fragment.HelpFragment;
import jp.co.velralio.hmp.app.view.fragment.LicenseAgreementFragment;
import jp.co.velralio.hmp.app.view.fragment.LicenseDescriptionFragment;
import jp.co.velralio.hmp.app.view.fragment.LicenseInformationFragment;

/** The help screen, its links, and the open-source licence list with each licence's page. */
public class HelpAndLicenceTest extends AppTest {

    private String row(int position) {
        ListView list = activity.findViewById(R.id.list);
        // The adapter builds the row with no view to reuse, so rows that are not laid out on
        // screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title_text))
                .getText().toString();
    }

    /** The page the screen's WebView loaded, read from the app's assets. */
    private String page() throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only pages under the asset prefix can be read back; any other URL fails with the URL as
        // the message.
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void helpLinksStartTheBrowserAndTheAgreementLoads() throws Exception {
        passFirstRun();
        tapMenu(R.id.menu_help);
        assertEquals(HelpFragment.class, screen().getClass());
        assertEquals("Help", title());
        assertEquals("User manual", row(0));
        assertEquals("FAQ", row(4));
        for (int position : new int[] {0, 1, 4}) {
            tapListItem(R.id.list, position);
            // Each started intent is taken off the queue, so every tap is checked against its own
            // intent.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https", browser.getData().getScheme());
            // Starting the browser leaves the help screen in place.
            assertEquals(HelpFragment.class, screen().getClass());
        }
        tapListItem(R.id.list, 3);
        assertEquals(LicenseAgreementFragment.class, screen().getClass());
        assertTrue(page().contains("licence agreement"));
    }

    @Test
    public void licenceListOpensEachLicencePage() throws Exception {
        passFirstRun();
        tapMenu(R.id.menu_help);
        tapListItem(R.id.list, 2);
        assertEquals(LicenseInformationFragment.class, screen().getClass());
        LicenseData[] licences = LicenseData.values();
        // The list has one row per LicenseData value, and the loop pairs row i with licence i.
        assertEquals(licences.length, ((ListView) activity.findViewById(R.id.list)).getCount());
        for (int i = 0; i < licences.length; i++) {
            assertEquals(licences[i].getTitle(), row(i));
            tapListItem(R.id.list, i);
            assertEquals(LicenseDescriptionFragment.class, screen().getClass());
            assertEquals(licences[i].getTitle(), title());
            // Licence 3 is the only one checked for the Eclipse text; every other licence must
            // show the Apache licence.
            assertTrue(page().contains(i == 3 ? "Eclipse Public License" : "Apache License, Version 2.0"));
            // the toolbar's back arrow returns to the list
            tapMenu(android.R.id.home);
            assertEquals(LicenseInformationFragment.class, screen().getClass());
        }
        tapMenu(android.R.id.home);
        assertEquals(HelpFragment.class, screen().getClass());
    }
}
