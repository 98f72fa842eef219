package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import java.util.List;

import jp.co.velralio.hmp.app.model.address.TemplateAddressData;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.view.dialog.AddressNoInputTextDialog;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.InputInvalidTextDialog;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressEditFragment;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressStartFragment;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** Address templates: typed in, saved, listed, printed for the recipient and the sender. */
public class AddressJobsTest extends PrintJobTest {

    /**
     * Sets the text directly rather than through key events; the field's text watchers still run,
     * as setText triggers them.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void recipientOnAPostcardAndSenderOnAnEnvelopePrintTheirAddressImages() throws Exception {
        passFirstRun();
        connectPrinter();
        tapDrawer(R.id.nav_address);
        tap(R.id.new_button);
        type(R.id.postalCode_text_edit, "1000001");
        type(R.id.address_text_edit, "Tokyo Chiyoda 1-1");
        type(R.id.name_text_edit, "Taro Yamada");
        type(R.id.company_text_edit, "Yamada Trading");
        tap(R.id.ok_button);
        // OK on a complete template saves it and opens the setting screen, where the print options
        // are chosen.
        assertEquals(TemplateAddressSettingFragment.class, screen().getClass());
        TemplateAddressManager manager = TemplateAddressManager.getInstance();
        assertEquals(1, manager.getTitles().size());

        // the recipient on a postcard (the setting screen's defaults): postal code, address,
        // company and name, each an image of its own
        List<PrinterStandIn.Page> pages = print(R.id.ok_button, TemplateAddressEditFragment.class);
        assertEquals(4, pages.size());
        assertEquals(1126, pages.get(0).width); // the recipient's spread-out postal code
        for (PrinterStandIn.Page page : pages) {
            assertEquals(320, page.height);
            assertTrue(page.inkCount() > 5000);
        }

        // the listed template opened again, the company dropped, printed for the sender on a
        // long envelope: postal code, address and name
        tapDrawer(R.id.nav_address);
        // Row 0 is the only saved template; opening it refills the edit screen with its saved
        // fields.
        tapListItem(R.id.list, 0);
        assertEquals("Taro Yamada",
                ((EditText) activity.findViewById(R.id.name_text_edit)).getText().toString());
        type(R.id.company_text_edit, "");
        tap(R.id.ok_button);
        tap(R.id.button_type_sender);
        ((Spinner) activity.findViewById(R.id.envelope_type_spinner)).setSelection(1);
        idle(100);
        pages = print(R.id.ok_button, TemplateAddressEditFragment.class);
        assertEquals(3, pages.size());
        assertEquals(661, pages.get(0).width); // the sender's narrower postal code
        assertTrue(pages.get(2).width < 1000); // the sender's smaller name, without a title
        // The sender settings and the cleared company went into the same template rather than a
        // second one: one title, address type 1, envelope type 1, company empty.
        TemplateAddressData saved = manager.loadTemplate(manager.getTitles().get(0));
        assertEquals(1, manager.getTitles().size());
        assertEquals(1, saved.getAddressType());
        assertEquals(1, saved.getEnvelopeType());
        assertEquals("", saved.getCompany());
    }

    @Test
    public void theEditorRefusesMissingFieldsAndAShortPostalCodeAndAsksBeforeDiscarding()
            throws Exception {
        passFirstRun();
        tapDrawer(R.id.nav_address);
        tap(R.id.new_button);
        type(R.id.name_text_edit, "Taro Yamada");
        // With postal code and address still empty, OK refuses to save and shows the no-input
        // dialog.
        tap(R.id.ok_button);
        assertEquals(AddressNoInputTextDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        // Six digits, one short of the seven-digit code the other tests save, so OK shows the
        // invalid-text dialog instead of saving.
        type(R.id.postalCode_text_edit, "100001");
        type(R.id.address_text_edit, "Tokyo Chiyoda 1-1");
        tap(R.id.ok_button);
        assertEquals(InputInvalidTextDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        assertEquals(TemplateAddressEditFragment.class, screen().getClass());
        assertTrue(TemplateAddressManager.getInstance().getTitles().isEmpty());
        // leaving with everything typed asks first; discarding saves nothing
        type(R.id.postalCode_text_edit, "1000001");
        tap(R.id.cancel_button);
        assertEquals(DiscardDialog.class, dialog().getClass());
        tapDialog(R.id.discard_button);
        assertEquals(TemplateAddressStartFragment.class, screen().getClass());
        assertTrue(TemplateAddressManager.getInstance().getTitles().isEmpty());
    }

    @Test
    public void aNewNameWhoseFileCannotBeWrittenKeepsTheSavedTemplate() throws Exception {
        passFirstRun();
        tapDrawer(R.id.nav_address);
        tap(R.id.new_button);
        type(R.id.postalCode_text_edit, "1000001");
        type(R.id.address_text_edit, "Tokyo Chiyoda 1-1");
        type(R.id.name_text_edit, "Taro Yamada");
        tap(R.id.ok_button);
        // the template's file is named after the name: with a slash in it, the file is not written
        tapDrawer(R.id.nav_address);
        tapListItem(R.id.list, 0);
        type(R.id.name_text_edit, "Taro Yamada / Sales");
        tap(R.id.ok_button);
        TemplateAddressManager manager = TemplateAddressManager.getInstance();
        assertEquals("templates after the failed save", 1, manager.getTitles().size());
        // The name still reads the old value, so the earlier file was neither overwritten nor
        // removed.
        assertEquals("Taro Yamada", manager.loadTemplate(manager.getTitles().get(0)).getName());
    }
}
