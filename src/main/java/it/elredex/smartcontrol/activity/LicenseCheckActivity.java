package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

public class LicenseCheckActivity extends BaseActivity {

    /**
     * Gives LicenseCallbackImpl and its dialogs this activity as a plain Activity context.
     */
    final Activity self = this;

    /**
     * Set only on the path that runs the license check and null otherwise, which onDestroy tests
     * for.
     */
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback licenseCallback;


    /**
     * Concatenates the secure Android id with several Build fields and hashes the text with md5. A
     * null Android id is concatenated as the text "null", and the result is null if MD5 is
     * unavailable.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + Build.ID
                + Build.VERSION.RELEASE
                + Build.DEVICE
                + Build.BRAND
                + Build.BOARD;

        deviceId = md5(deviceId);
        return deviceId;
    }

    /**
     * Hashes the default-charset bytes of s and writes each of the 16 digest bytes as two
     * lowercase hex digits, giving 32 characters. For example, byte -1 is masked to 0xFF and gives
     * "ff", while byte 10 gives "a", padded to "0a"; without the mask, negative bytes would print
     * as eight digits.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    private void checkLicense() {
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * Used both from onCreate and from LicenseCallbackImpl.allow; finishing afterwards removes
     * this gate from the back stack.
     */
    final void openNextActivity() {
        final Intent intent = new Intent(getBaseContext(), getNextActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected String getPublicKey() {
        return "YOUR_BASE64_LICENSE_PUBLIC_KEY";
        /* Ritorna la chiave pubblica associata al Market su cui é registrata
        		l'applicazione. */
    }

    protected byte[] getSalt() {
        return new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        /* Vettore di byte che rappresenta "sale" utilizzato nella criptazione. */
    }

    /**
     * Subclasses can override this to change where openNextActivity leads.
     */
    protected Class getNextActivityClass() {

        return SmartControlActivity.class;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleActivity("label_caricamento", Drawable2.loading);

        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // Builds from the main package skip licensing entirely.
        if (LicenseUtil.isMainPackage(getApplicationContext())) {
            this.openNextActivity();
        } else {
            // Controllo se l'applicazione gira su questo telefono (device)

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The stored value is written by LicenseCallbackImpl.allow after a successful check; a
            // match skips the network check.
            String deviceId = LicenseUtil.computeDeviceId(getApplicationContext());
            String deviceIdLetto = prefs.getString("deviceId", "");
            if (deviceId.equals(deviceIdLetto)) {
                this.openNextActivity();
            } else {
                this.licenseCallback = new LicenseCallbackImpl(this);
                this.licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(this.getSalt(), this.getPackageName(), deviceId)), this.getPublicKey());
                // The answer arrives later through licenseCallback, not as a return value.
                this.checkLicense();
            }
        }
    }

    /**
     * The id is ignored, so every requested id gets this dialog; it can't be cancelled, and both
     * its button and any key finish the activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        StringTable.setLanguage(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(StringIds.b)
                .setMessage(StringIds.c)
                .setNegativeButton(StringIds.e, new FinishOnClickListener(this))
                .setCancelable(false)
                .setOnKeyListener(new FinishOnKeyListener(this));
        dialog = builder.create();
        return dialog;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When set, releases the checker's connection to the licensing service.
        if (licenseChecker != null)
            licenseChecker.onDestroy();
    }

}
