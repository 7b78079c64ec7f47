/*
 * Checks the certificate that signed the installed package against expected hashes, and on a
 * mismatch calls a handler through reflection. getSignatureHash turns the first signing
 * certificate into an MD5 fingerprint written as colon-separated uppercase hex. checkSignature
 * first requires computeScale to reproduce an exact value and returns silently if it does not. It
 * then compares the fingerprint with StringTable entries chosen by the debug flag, and on a
 * mismatch or any error invokes entry 36 as a static method on the class named by entry clz. All
 * reflective class and method names are looked up in StringTable by index.
 */
package it.elredex.sound;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public abstract class SignatureUtil {

    final static String TAG = StringTable.get(15);

    /**
     * When true, the hash in entry 8 is also accepted. It is public, mutable and shared across the
     * whole process.
     */
    public static boolean signatureAccepted = false;

    /**
     * Multiplies numberA by the double returned from a static no-argument method found by name. If
     * the call fails or returns something other than a Double, the factor stays -1.0. For example,
     * a factor of 0.5 with numberA 10 gives 5, and failure gives -10. The int cast truncates
     * toward zero.
     */
    public static int computeScale(int numberA) {
        double number = -1.0;
        try {
            Object result = (Object) invokeStatic(StringTable.get(5), StringTable.get(37), new Object[]{}, new Class[]{});
            number = (double) result;
        } catch (Exception ex) {
        }
        int number2 = (int) (number * numberA);
        return number2;
    }

    /**
     * Finds only public methods and invokes them with a null target, so the method must be static.
     * Lookup and call failures reach the caller as the declared exceptions.
     */
    public static Object invokeStatic(String clz, String method, Object[] args, Class[] argsTypes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class cls = Class.forName(clz);
        Method m = cls.getMethod(method, argsTypes);
        Object value = m.invoke(null, args);
        return value;
    }

    public static String getSignatureHash(final Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signature is hashed. MD5 gives 16 bytes, so the result is 47 characters:
        // 16 hex pairs and 15 colons.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder out = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends negative bytes to 8 digits, so only the last two digits are
            // kept. For example, byte -1 gives "ffffffff", then "ff", then "FF"; byte 10 gives
            // "a", then "0A".
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1)
                hex = "0" + hex;
            if (len > 2)
                hex = hex.substring(len - 2, len);
            out.append(hex.toUpperCase());
            if (i < bytes.length - 1)
                out.append(':');
        }
        return out.toString();
    }

    public static void checkSignature(Context context, int intA, int strA, int strB, boolean isDebugMode, int clz) {
        // computeScale(intA) must equal intA - 1 exactly. With intA 100, the looked-up factor f
        // must satisfy 99 ≤ f*100 < 100.
        boolean scalaOk = computeScale(intA) == intA - 1;
        try {
            if (!scalaOk) {
                return;
            }
            // Any exception in this block falls through to the handler call below, the same as a
            // mismatch.
            String sigLetta = getSignatureHash(context);
            String sigAttesa = isDebugMode ? StringTable.get(strA) : StringTable.get(strB);
            String sigMod = StringTable.get(8);
            Log.i(TAG, "sigLetta: " + sigLetta);
            Log.i(TAG, "sig accetta: " + signatureAccepted);
            if (sigLetta.equals(sigAttesa) ||
                    (signatureAccepted && sigLetta.equals(sigMod))) {
                return;
            }
        } catch (Exception ex) {
        }
        // a mismatch, or an error while checking, ends in the handler call
        try {
            // The handler is a static method that takes a Context. Its own failures are ignored.
            invokeStatic(StringTable.get(clz), StringTable.get(36), new Object[]{context}, new Class[]{Context.class});
        } catch (Exception ex) {
        }
    }

    /**
     * The integrity hook the screens call when they start: SignatureUtil's own check, with the
     * table's debug and release signatures (entries 6 and 7) and its handler class (entry 9).
     */
    public static void showCurrentUnit(Context context, int n) {
        // When the debuggable flag is set, strA (entry 6) is used; otherwise strB (entry 7).
        boolean isDebugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        checkSignature(context, n, 6, 7, isDebugMode, 9);
    }
}
