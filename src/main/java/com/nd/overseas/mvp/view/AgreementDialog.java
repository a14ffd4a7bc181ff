/*
 * Shows the registration agreement text, read from a zipped raw resource when the dialog is
 * created, and on close re-shows whichever dialog DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 注册界面的协议窗口
 *
 */
public class AgreementDialog extends BaseDialog {

    private final static String registerAgreement = "nd_register_agreement.txt";

    public AgreementDialog(Activity activity) {
        super(activity);
    }

    /**
     * Scans the zip entries for nd_register_agreement.txt and returns its lines, each ending in a
     * newline, so lines A and B give "A\nB\n".
     */
    private String loadAgreement() {
        try {
            InputStream is = getActivityContext().getResources().openRawResource(Res.raw.nd_res);
            ZipInputStream zipIs = new ZipInputStream(is);
            BufferedReader reader = new BufferedReader(new InputStreamReader(zipIs));
            StringBuilder sb = new StringBuilder();
            ZipEntry zipEntry;
            String line;
            // The reader wraps zipIs, so reading stops at the end of the matched entry; the break
            // then skips any later entries.
            while ((zipEntry = zipIs.getNextEntry()) != null) {
                if (registerAgreement.equals(zipEntry.getName())) {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append('\n');
                    }
                    break;
                }
            }
            reader.close();
            zipIs.close();
            is.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when reading throws; an absent entry also gives an empty string, since sb stays
        // empty.
        return "";
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Re-shows the dialog DialogManager tracks as current, if there is one.
        BaseDialog current = DialogManager.getCurrent();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_agreement);
        TextView tv = findViewById(Res.id.nd_tv_agreement_content);
        tv.setText(loadAgreement());
    }
}
