package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tormetra.publiccode.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageLauncherTest {

    @Test
    public void theConsentDialogOpensThePrivacyPolicyAndReportsAccept() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final boolean[] accepted = new boolean[1];
        WebPageLauncher.show(activity, new WebPageLauncher.Callback() {
            @Override
            public void onAccept() {
                accepted[0] = true;
            }

            @Override
            public void onReject() {
                fail("rejected");
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(text.toString().indexOf("《隐私政策》"), text.length(), ClickableSpan.class);
        links[0].onClick(message);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("隐私政策", started.getStringArrayExtra("AgreementInfo")[0]);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accepted[0]);
    }
}
