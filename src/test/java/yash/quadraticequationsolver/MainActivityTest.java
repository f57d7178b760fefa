/*
 * Drives the solver screen under Robolectric and checks what the activity exposes through its
 * views, menu, toasts, preferences and started intents. Each test works on the activity field,
 * which is built fresh for every test instance. Helpers read the preview and result labels as
 * strings, fill the three coefficient fields, click the button, or pick a menu item and return the
 * intent that followed. Settings saved to shared preferences outlive a rebuilt activity within one
 * test. The store and calculator tests register resolvable intents step by step, so each later
 * pick sees a device that can resolve more.
 */
package yash.quadraticequationsolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() runs create, start and resume, so the views and action bar exist before any test
	 * touches them; JUnit makes a new instance per test, so each test gets its own activity.
	 */
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String preview() {
		return text(R.id.ent_eqA) + text(R.id.ent_eqB) + text(R.id.ent_eqC);
	}

	String results() {
		// Joins the status, both roots and the separator with pipes, so an empty screen reads as
		// three bars and a whole outcome compares as one string.
		return text(R.id.status) + "|" + text(R.id.Result_1) + "|" + text(R.id.and) + "|" + text(R.id.Result_2);
	}

	void type(String a, String b, String c) {
		((TextView) activity.findViewById(R.id.a)).setText(a);
		((TextView) activity.findViewById(R.id.b)).setText(b);
		((TextView) activity.findViewById(R.id.c)).setText(c);
	}

	void calculate(String a, String b, String c) {
		type(a, b, c);
		ArrayList<View> button = new ArrayList<View>();
		// Finds the button by its visible label rather than by id and takes the first match; the
		// assert fails if the click has no listener.
		activity.getWindow().getDecorView().findViewsWithText(button, "Calculate", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(button.get(0).performClick());
	}

	Intent pick(int item) {
		// Runs pending main-looper work first so the toolbar menu has been inflated before an item
		// is triggered.
		shadowOf(Looper.getMainLooper()).idle();
		((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu()
				.performIdentifierAction(item, 0);
		// Returns null when the pick started nothing; otherwise it takes the oldest recorded
		// start, so repeated picks each see their own intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startsWithActionBarAndPlaceholders() {
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals("Quadratic Equation Solver", activity.getSupportActionBar().getTitle());
		assertEquals("ax² + bx + c = 0", preview());
		assertEquals("|||", results());
	}

	@Test
	public void previewMirrorsTheCoefficients() {
		type("2", "-3", "-");
		// A lone minus is shown as -1, and negative values get parentheses.
		assertEquals("2x² + (-3) x + (-1) = 0", preview());
		type("", "3", "-5");
		assertEquals("ax² + 3x + (-5) = 0", preview());
	}

	@Test
	public void calculateGivesRealRoots() {
		calculate("1", "-3", "2");
		assertEquals("Roots|2.0|&|1.0", results());
		Spanned status = (Spanned) ((TextView) activity.findViewById(R.id.status)).getText();
		// Expects exactly one underline span over the first five characters, which are the word
		// "Roots".
		assertEquals(1, status.getSpans(0, 5, UnderlineSpan.class).length);
	}

	@Test
	public void calculateBranches() {
		calculate("0", "1", "1");
		assertEquals("Not a Quadratic Equation if 'a' is 0.|||", results());
		calculate("1", "1", "1");
		assertEquals("Equation has imaginary roots.|||", results());
		// With a read as -1, b as 0 and c as 4, the roots are ±2, with -2 listed first.
		calculate("-", "0", "4");
		assertEquals("Roots|-2.0|&|2.0", results());
		// An empty coefficient leaves every result label blank rather than showing a message.
		calculate("1", "", "1");
		assertEquals("|||", results());
	}

	@Test
	public void autoCalculateIsSwitchedFromTheMenuAndKept() {
		type("1", "-3", "2");
		// Typing alone computes nothing until auto-calculate is switched on.
		assertEquals("|||", results());
		pick(R.id.autocalc);
		assertEquals("Auto Caluclate Switched On", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSharedPreferences("UserSetting", Context.MODE_PRIVATE).getBoolean("autoc", false));
		type("1", "-3", "2");
		assertEquals("Roots|2.0|&|1.0", results());
		// The rebuilt activity still computes on typing, because the flag is read back from
		// "UserSetting".
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		type("1", "1", "1");
		assertEquals("Equation has imaginary roots.|||", results());
		pick(R.id.autocalc);
		assertEquals("Auto Caluclate Switched Off", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.getSharedPreferences("UserSetting", Context.MODE_PRIVATE).getBoolean("autoc", true));
	}

	@Test
	public void rateMeOpensTheStoreOrItsWebPage() {
		assertEquals("market://details?id=yash.quadraticequationsolver", pick(R.id.rateme).getDataString());
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=yash.quadraticequationsolver"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		// With activity checking on, only the web intent is registered, so the store link no
		// longer resolves and the pick must open the web page.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(web.getData(), pick(R.id.rateme).getData());
	}

	@Test
	public void openCalculatorLaunchesItOrItsStorePage() {
		Intent market = pick(R.id.opencalc);
		assertEquals("market://details?id=com.mycalc.sample", market.getDataString());
		// Masks the flags so only the new-task bit is compared, whatever else is set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.mycalc.sample"));
		packages.addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(web.getData(), pick(R.id.opencalc).getData());
		ComponentName calculator = new ComponentName("com.mycalc.sample", "com.mycalc.sample.Main");
		packages.addActivityIfNotPresent(calculator);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(calculator, launcher);
		// Once a launcher activity exists for the package, the pick launches it directly instead
		// of either store page.
		assertEquals(calculator, pick(R.id.opencalc).getComponent());
	}
}
