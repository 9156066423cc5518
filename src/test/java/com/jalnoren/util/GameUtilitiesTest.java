/*
 * Robolectric tests for util helpers the game calls directly: preferences and meta-data, bitmap
 * saving and scaling, file names, DES, 3DES and RSA, a SQLite helper, a dialog and a permission
 * request, native callbacks and the device id. Every test runs against the App instance
 * Robolectric starts, so all of them share its preferences, its files dir and the static fields
 * CryptoUtils.keySuffix and CallNative.CALLS. A test that relies on one of these sets it first.
 * Tests that scale bitmaps set the external storage state themselves, because the shown results
 * for a target outside a data folder differ with it.
 */
package com.jalnoren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.device.DeviceUtils;
import com.jalnoren.device.PrefsHelper;
import com.jalnoren.receiver.NoticeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/** Job 21: the utilities the game calls directly. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilitiesTest {

    @Test
    public void prefsAreTheEnginesFileAndKeysAreDecoded() {
        // PrefsUtils writes into the same SharedPreferences the App exposes as prefs, so the raw
        // read below sees the value exactly as it was put.
        PrefsUtils.putString("wx_key", "wx1234");
        PrefsUtils.putInt("level", 3);
        assertEquals("wx1234", App.getInstance().prefs.getString("wx_key", ""));
        assertEquals(3, PrefsUtils.getInt("level", 0));
        // remove drops the key itself, so contains is false; it is not just getInt falling back to
        // its default.
        PrefsUtils.remove("level");
        assertFalse(PrefsUtils.contains("level"));
        // MetaDataReader does not return the stored string unchanged: the test pins "wx1234" to
        // "wx1243", and the skip-first variant to that same result less its first character.
        assertEquals("wx1243", MetaDataReader.getPreferenceString("wx_key"));
        assertEquals("x1243", MetaDataReader.getPreferenceStringSkipFirst("wx_key"));
    }

    @Test
    public void metaDataBySource() {
        // The application source needs no activity or class, so both are null; the bundle it
        // returns holds the application's manifest meta-data, which here has a channel of A005.
        assertEquals("A005", MetaDataReader.getMetaData(null, MetaDataReader.sourceApplication, null)
                .getString("UMENG_CHANNEL"));
        // The receiver source needs only the class, the activity source only the activity.
        assertNull(MetaDataReader.getMetaData(null, MetaDataReader.sourceReceiver, NoticeReceiver.class));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A bare Robolectric Activity has no meta-data of its own, so this source gives null
        // rather than an empty bundle.
        assertNull(MetaDataReader.getMetaData(activity, MetaDataReader.sourceActivityOther, null));
    }

    @Test
    public void savesAndScalesABitmap() throws Exception {
        String dir = App.getInstance().getFilesDir().getPath() + "/pics/";
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xff3366cc);
        // The 200 by 100 source is written as a JPEG under the files dir, and the returned File
        // gives the path that the scaling calls then read.
        File saved = FileUtils.saveBitmapAsJpeg(null, wide, dir, "wide.jpg", false);
        // Storage is marked mounted before the scaled saves; the bare-name test below shows a
        // false result when it is not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The output is forced to the exact 20 by 10 asked for, as the decoded size below checks.
        assertTrue(BitmapUtils.saveScaledImage(null, saved.getPath(), dir + "small.jpg", 20, 10));
        Bitmap small = BitmapFactory.decodeFile(dir + "small.jpg");
        assertEquals(20, small.getWidth());
        assertEquals(10, small.getHeight());
        // A target in a "data" folder takes the other branch, and is saved there too.
        File half = new File("target/data/half.png");
        half.getParentFile().mkdirs();
        half.delete();
        // The ratio variant scales the source by 0.5; only a non-empty output file is checked
        // here.
        assertTrue(BitmapUtils.saveScaledImageByRatio(null, saved.getPath(), half.getPath(), 0.5f));
        assertTrue(half.length() > 0);
        // Decoding the 200 by 100 file to fit 50 by 50 gives a width of 50, since the width is the
        // side over the limit, by a factor of four.
        assertEquals(50, BitmapUtils.decodeFileScaledToSize(saved.getPath(), 50, 50).getWidth());

        // Only the height is too large: both ways of decoding scale it down by it.
        Bitmap tall = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888);
        assertEquals(50, BitmapUtils.recompressAndDecodeScaled(tall, 50, 50).getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The same bitmap is encoded to PNG bytes so the stream decoder gets the kind of input a
        // real file would give.
        tall.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(50, BitmapUtils.decodeStreamScaled(new ByteArrayInputStream(png.toByteArray()), 50, 50).getHeight());
    }

    @Test
    public void aBitmapThatCannotBeOpenedForWritingThrowsItsError() {
        // The target is a folder, so no file can be opened there.
        String dir = App.getInstance().getFilesDir().getPath();
        Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Neither save catches the error: the FileNotFoundException from opening a folder for
        // writing reaches the caller.
        assertThrows(FileNotFoundException.class, () -> FileUtils.saveBitmapAsPng(dir, bmp));
        assertThrows(FileNotFoundException.class, () -> FileUtils.saveScaledBitmapToPath(null, dir, bmp));
    }

    @Test
    public void fileNamesWithoutADot() {
        // The folder part is dropped, and a name without a dot comes back whole, not empty or cut.
        assertEquals("logo", StringUtils2.getFileNameNoExtension("selfad/logo"));
        assertEquals("logo", StringUtils2.getFileNameNoExtension("selfad/logo.png"));
        // The extension keeps its leading dot and is an empty string, not null, when the name has
        // none.
        assertEquals("", StringUtils2.getFileExtension("logo"));
        assertEquals(".png", StringUtils2.getFileExtension("logo.png"));
    }

    @Test
    public void bareTargetNameAndSmallSizeTarget() throws Exception {
        // A target of one segment is in no "data" folder: with no SD card it is not saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Both the size variant and the ratio variant report false here instead of throwing.
        assertFalse(BitmapUtils.saveScaledImage(null, "wide.jpg", "small.jpg", 20, 10));
        assertFalse(BitmapUtils.saveScaledImageByRatio(null, "wide.jpg", "half.png", 0.5f));

        // Noise stays above 1 KB even at quality 0, which is then what comes back.
        int[] noise = new int[300 * 300];
        // The fixed seed makes the noise, and so the compressed sizes, the same on every run; each
        // pixel is forced opaque below.
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap photo = Bitmap.createBitmap(noise, 300, 300, Bitmap.Config.ARGB_8888);
        // A target of 1 cannot be met, so compressToSize gives back its quality-0 result, still
        // 300 wide, which shows that it lowers quality and not size.
        assertEquals(300, BitmapUtils.compressToSize(photo, 1).getWidth());
    }

    @Test
    public void desTripleDesAndRsaRoundTrip() throws Exception {
        // The DES key is exactly 8 characters, and the round trip also covers non-ASCII text.
        String des = CryptoUtils.encryptDes("宝宝 level 3", "k3y-8byt");
        assertEquals("宝宝 level 3", CryptoUtils.decryptDes(des, "k3y-8byt"));
        // keySuffix is static and goes into the 3DES key, so it is set here before use; the
        // bad-key test sets it to empty.
        CryptoUtils.keySuffix = "20170101";
        assertEquals("score=90", CryptoUtils.decrypt3DES(CryptoUtils.encrypt3DES("score=90")));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Keys travel as Base64 of their standard encodings, X.509 for the public key and PKCS#8
        // for the private one, which parsePrivateKey turns back into a key.
        String rsa = RsaUtil.encryptWithPublicKeyString("token", RsaUtil.encodeBase64(pair.getPublic().getEncoded()));
        assertEquals("token", RsaUtil.decryptWithPrivateKey(rsa,
                RsaUtil.parsePrivateKey(RsaUtil.encodeBase64(pair.getPrivate().getEncoded()))));
    }

    @Test
    public void badKeys() {
        // A DES key shorter than 8 bytes gives an empty string, not an exception.
        assertEquals("", CryptoUtils.encryptDes("level 3", "short"));
        // A public-key string that does not parse gives null.
        assertNull(RsaUtil.encryptWithPublicKeyString("token", "bm90IGEga2V5"));
        CryptoUtils.keySuffix = "";
        // With an empty suffix, encrypt3DES lets InvalidKeyException out instead of returning
        // empty as the DES method does.
        assertThrows(InvalidKeyException.class, () -> CryptoUtils.encrypt3DES("score=90"));
    }

    @Test
    public void databaseRowWrittenReadAndAged() {
        SQLiteDatabase created = App.getInstance().openOrCreateDatabase("game.db", 0, null);
        created.execSQL("create table score (name text, day text)");
        // One row is stamped now and one in 2001, so a 30-day cut keeps the first row and drops
        // the second.
        for (String[] row : new String[][]{{"Mia", TimeUtils.getCurrentDateTime()}, {"Old", "2001-01-01 00:00:00"}}) {
            ContentValues values = new ContentValues();
            values.put("name", row[0]);
            values.put("day", row[1]);
            created.insert("score", null, values);
        }
        String path = created.getPath();
        // The database is closed here so that DbUtils works on its own handle, opened by path.
        created.close();

        DbUtils dbUtils = DbUtils.getInstance();
        SQLiteDatabase db = dbUtils.openDatabase(path);
        HashMap<String, String> where = new HashMap<>();
        where.put("name", "Mia");
        // With one entry in the map, a match means a row whose name is Mia.
        assertTrue(dbUtils.hasMatchingRows(db, "score", where));
        where.put("name", "Leo");
        assertFalse(dbUtils.hasMatchingRows(db, "score", where));
        // Rows whose day lies more than 30 days back are deleted; Mia's row, stamped now, stays.
        dbUtils.deleteDataOlderThanDays(db, "score", "day", 30);

        db = dbUtils.openDatabase(path);
        where.put("name", "Old");
        assertFalse(dbUtils.hasMatchingRows(db, "score", where));
        assertFalse(dbUtils.isTableEmpty(db, "score"));
        dbUtils.clearTable(db, "score");
        assertTrue(dbUtils.isTableEmpty(dbUtils.openDatabase(path), "score"));
        // A path with no database file throws SQLiteException rather than creating a database
        // there.
        assertThrows(SQLiteException.class, () -> dbUtils.openDatabase(path + ".missing"));
    }

    @Test
    public void dialogAndPermission() {
        // setup() drives the activity to resumed, so it can show the dialog and receive the
        // permission request below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicked = new StringBuilder();
        DialogUtils.showDialog(activity, "Exit", "Leave the game?", "Yes", "Later", new DialogUtils.DialogCallback() {
            public void onPositive(DialogInterface dialog, int which) { clicked.append("yes"); }
            public void onNeutral(DialogInterface dialog, int which) { clicked.append("later"); }
        });
        // The looper is idled so the dialog is up before its button is looked up, and again after
        // the click so the handler has run before the check.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("yes", clicked.toString());

        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionHelper.requestPermission(storage, 7);
        // PermissionHelper is given no activity, yet the request with code 7 is recorded on this
        // resumed one.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting the permission on the application is enough for hasPermission to report true.
        shadowOf(App.getInstance()).grantPermissions(storage);
        assertTrue(PermissionHelper.hasPermission(storage));
    }

    @Test
    public void nativeCallbacksReachTheGame() {
        // CALLS is a static list of what reached the native side; clearing it keeps calls from
        // other tests out of the check.
        CallNative.CALLS.clear();
        NativeBridge.notifyNative("PAY_OK");
        NativeBridge.notifyGameExit();
        NativeBridge.requestAudioFocus();
        NativeBridge.abandonAudioFocus();
        // Each bridge call adds one entry in call order: the given string for notifyNative and a
        // fixed name for each of the other three.
        assertEquals(Arrays.asList("PAY_OK", "gameExit", "audioFocus", "audioUnFocus"), CallNative.CALLS);
    }

    @Test
    public void deviceIdKeepsTheLastMacAddress() throws Exception {
        // A MAC is stored under "mac" in advance, and the assertion expects it whenever the device
        // reports none.
        PrefsHelper.putString2(App.getInstance(), "mac", "0A:1B:2C:3D:4E:5F");
        String mac = DeviceUtils.getMacAddress();
        String id = DeviceUtils.getUniqueId(App.getInstance());
        // The id must end with an underscore, the MAC, an underscore, then brand and model joined
        // by an underscore with spaces removed.
        assertTrue(id, id.endsWith("_" + (mac != null ? mac : "0A:1B:2C:3D:4E:5F") + "_"
                + (Build.BRAND + "_" + Build.MODEL).replace(" ", "")));
    }
}
