/*
 * Drives the voucher generation screen inside MainActivity against the router and vendo servers
 * from OnRouterAndVendo, for router-1 with four seeded hotspot users. openForm opens the vouchers
 * tab and returns the shown fragment, and fill sets the six form fields in the fixed order that
 * templates also keep. A successful generate adds hotspot users on the router and starts
 * VoucherListActivity with the created vouchers in a VoucherData extra. Router failures, blank
 * fields and saving, applying and deleting templates are each checked on a freshly opened form.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnera.mobile.admin.ui.vouchergen.VoucherGenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import model.Voucher;
import model.VoucherData;

@RunWith(RobolectricTestRunner.class)
public class VoucherGenTest extends OnRouterAndVendo {

    MainActivity activity;

    VoucherGenFragment openForm() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.navigation_vouchers).performClick();
        TestSupport.settle();
        return (VoucherGenFragment) MainNavigationTest.shown(activity);
    }

    /**
     * The argument order matches the form and the pipe-joined template string checked below:
     * quantity, amount, minutes, validity, profile, prefix.
     */
    static void fill(VoucherGenFragment form, String qty, String amount, String minutes, String validity,
                     String profile, String prefix) {
        form.binding.voucherQtyET.setText(qty);
        form.binding.voucherAmtET.setText(amount);
        form.binding.timeET.setText(minutes);
        form.binding.validityET.setText(validity);
        form.binding.profileET.setText(profile);
        form.binding.vcPrefixET.setText(prefix);
    }

    @Test
    public void generateMakesHotspotUsersOnTheRouterAndOpensTheVoucherScreen() throws Exception {
        // router-1-settings supplies Shop as each voucher's header title, and PASSWORD_IS_USER
        // makes each user's password equal its name.
        app.getSharedPreferences("router-1-settings", 0).edit()
                .putString("VENDO_NAME", "Shop").putBoolean("PASSWORD_IS_USER", true).commit();
        VoucherGenFragment form = openForm();
        fill(form, "3", "5", "90", "2", "default", "V");
        form.binding.generateVoucherBtn.performClick();
        TestSupport.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoucherListActivity.class.getName(), next.getComponent().getClassName());
        // The vouchers come in the order the users were added, so voucher i pairs with router row
        // 4 + i, after the four seeded rows.
        List<Voucher> vouchers = ((VoucherData) next.getSerializableExtra("VOUCHER_DATA")).vouchers;
        assertEquals(3, vouchers.size());
        List<Map<String, String>> users = router.rows("/ip/hotspot/user");
        assertEquals(4 + 3, users.size());
        for (int i = 0; i < 3; i++) {
            Voucher voucher = vouchers.get(i);
            Map<String, String> user = users.get(4 + i);
            // A code is the prefix V followed by six upper-case letters or digits.
            assertTrue(voucher.code.matches("V[A-Z0-9]{6}"));
            assertEquals(voucher.code, user.get("name"));
            assertEquals(voucher.code, user.get("password"));
            assertEquals("default", user.get("profile"));
            // 90 minutes become limit-uptime 90m and the header note 1 Hour 30 Mins.
            assertEquals("90m", user.get("limit-uptime"));
            // Amount and validity are kept only in the user's comment, as amount 5, validity 2.
            assertEquals("amount 5, validity 2", user.get("comment"));
            assertEquals("Shop", voucher.headerTitle);
            assertEquals("1 Hour 30 Mins", voucher.headerNote);
        }
        // The progress indicator must be hidden again once generation ends.
        assertTrue(!activity.progressShowing);
    }

    @Test
    public void aRouterErrorToastsAndOpensNoVoucherScreen() throws Exception {
        VoucherGenFragment form = openForm();
        fill(form, "2", "5", "60", "1", "", "V");
        // Closing the router after the form is open makes the generate call fail, so no voucher
        // screen starts and the generate error toast shows.
        router.close();
        form.binding.generateVoucherBtn.performClick();
        TestSupport.settle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.notification_generate_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFieldIsRefusedAndFocused() throws Exception {
        VoucherGenFragment form = openForm();
        // Focus lands on the minutes field, the first blank one in form order, and the router
        // keeps its four users.
        fill(form, "3", "5", "", "2", "", "");
        form.binding.generateVoucherBtn.performClick();
        TestSupport.settle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(form.binding.timeET.hasFocus());
        assertEquals(4, router.rows("/ip/hotspot/user").size());
    }

    @Test
    public void templatesAreAddedAppliedByATapAndDeletedByALongPress() throws Exception {
        VoucherGenFragment form = openForm();
        fill(form, "2", "7.3", "60", "1", "fast", "T");
        // Adding a template saves the six current values as one grid tile.
        form.binding.addTemplateBtn.performClick();
        assertEquals(1, form.templateGrid.getAdapter().getCount());

        form.binding.generateClearBtn.performClick();   // clear
        assertEquals("", form.binding.profileET.getText().toString());
        // Tapping tile 0 writes all six saved values back into the cleared form, with 7.3 kept
        // exactly as typed.
        form.templateGrid.performItemClick(null, 0, 0);
        assertEquals("2|7.3|60|1|fast|T", String.join("|", form.binding.voucherQtyET.getText(),
                form.binding.voucherAmtET.getText(), form.binding.timeET.getText(),
                form.binding.validityET.getText(), form.binding.profileET.getText(),
                form.binding.vcPrefixET.getText()));

        // The long press is invoked through the listener itself and only opens a confirm dialog;
        // the tile and its templates entry go once the positive button is clicked and settle runs.
        form.templateGrid.getOnItemLongClickListener().onItemLongClick(form.templateGrid, null, 0, 0);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(0, form.templateGrid.getAdapter().getCount());
        // The templates key remains as an empty set rather than being removed.
        assertTrue(form.getTemplatePreferences().getStringSet("templates", null).isEmpty());

        fill(form, "4", "20", "120", "7", "day-pass", "DP");
        form.binding.addTemplateBtn.performClick();
        // After the deletion a new template lands at position 0 again; its tile shows the amount
        // 20, and a tap restores it.
        View tile = form.templateGrid.getAdapter().getView(0, null, form.templateGrid);
        assertEquals("20", ((TextView) tile.findViewById(R.id.templateAmount)).getText().toString());
        form.binding.generateClearBtn.performClick();
        form.templateGrid.performItemClick(null, 0, 0);
        assertEquals("20", form.binding.voucherAmtET.getText().toString());
    }
}
