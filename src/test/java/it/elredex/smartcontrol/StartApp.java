/*
 * Drives a full start under Robolectric in the order a phone would. The launcher's refusal dialog
 * is dismissed, the gated activity starts the splash, the splash's service request is run by hand,
 * and a loop waits for Home. Each stage prints its visible texts through printTexts. The last step
 * lays Home out at a fixed size and writes it to a PNG.
 */
package it.elredex.smartcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.SplashScreen;
import it.elredex.smartcontrol.pro.activity.MainSCPro;
import it.elredex.smartcontrol.pro.activity.SmartControlProActivity;
import it.elredex.smartcontrol.service.SmartControlService;

/**
 * Start command (not part of the test suite): runs the app under Robolectric the way a phone
 * starts it. First the launcher MainSCPro, whose licence check refuses; then, behind the gate,
 * SmartControlProActivity through the splash and the service to the home screen. It prints the
 * texts on each screen and saves the home screen as a PNG (-Dstart.png, default
 * target/home-screen.png). Run: mvn -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("== launcher: MainSCPro");
		ActivityController<MainSCPro> launcher = Robolectric.buildActivity(MainSCPro.class).setup();
		// Runs the messages posted on the main thread, so the refusal dialog is shown before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog refusal = ShadowDialog.getLatestDialog();
		printTexts(refusal.getWindow().getDecorView(), "  ");
		((android.app.AlertDialog) refusal).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  launcher finishing after the refusal: " + launcher.get().isFinishing());
		launcher.destroy();

		System.out.println("== behind the gate: SmartControlProActivity");
		// Granted before the next activity is created, so its setup sees the permissions already
		// held.
		shadowOf(launcher.get().getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH,
				android.Manifest.permission.BLUETOOTH_ADMIN);
		ActivityController<SmartControlProActivity> main = Robolectric.buildActivity(SmartControlProActivity.class).setup();
		Intent splashIntent = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// the host's part: the splash asked for the service; Robolectric runs it when told to
		Intent serviceIntent = shadowOf(main.get().getApplication()).getNextStartedService();
		// Robolectric only records a service start, so the intent the splash queued is replayed
		// here with flags 0 and start id 1.
		ServiceController<SmartControlService> service = Robolectric.buildService(SmartControlService.class, serviceIntent).create()
				.startCommand(0, 1);

		Intent homeIntent = null;
		// Polls for at most 200 rounds of 50 ms, about 10 s. The sleep gives the service's
		// background work time, and idle runs what that work posts to the main thread. If Home is
		// never started, homeIntent stays null and the line that prints it throws.
		for (int i = 0; i < 200 && homeIntent == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			homeIntent = shadowOf(main.get()).getNextStartedActivity();
		}
		System.out.println("  splash: " + ((TextView) splash.get().findViewById(
				it.elredex.smartcontrol.activity.ActivityResourceIds.percentuale_caricamento_text)).getText()
				+ ", splash finishing: " + splash.get().isFinishing());

		System.out.println("== home: " + homeIntent.getComponent().getClassName());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Activity activity = home.get();
		System.out.println("  title: " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		printTexts(root, "  ");
		Dialog popup = ShadowDialog.getLatestDialog();
		if (popup != null && popup.isShowing()) {
			System.out.println("  popup:");
			printTexts(popup.getWindow().getDecorView(), "    ");
		}

		String png = System.getProperty("start.png", "target/home-screen.png");
		View content = activity.findViewById(android.R.id.content);
		// 480 by 800 pixels matches the configured w480dp-h800dp at mdpi, where one dp is one
		// pixel.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measured with exact specs and laid out before drawing; otherwise the views have no size
		// to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		// Creates any missing parent directories of the output path first, so the stream can be
		// opened.
		new java.io.File(png).getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  home screen saved to " + png + " (" + content.getWidth() + "x" + content.getHeight() + ")");

		// Home goes through its full lifecycle before the splash, the gated activity and the
		// service are torn down.
		home.pause().stop().destroy();
		splash.destroy();
		main.destroy();
		ScreenRig.stop(service);
	}

	private static void printTexts(View view, String indent) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + text);
			}
		}
		// List rows come from the adapter, each built fresh with getView, so every row prints
		// whether or not it is attached. Returning here keeps attached rows from printing twice.
		if (view instanceof android.widget.ListView) {
			android.widget.ListView list = (android.widget.ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				printTexts(list.getAdapter().getView(i, null, list), indent + "- ");
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}
}
