/*
 * Solves ax² + bx + c = 0 from three coefficient fields and shows a live preview of the equation.
 * Each field's text watcher rewrites its part of the preview as the user types. After each edit it
 * calls calc when the auto-calculate flag is on; otherwise calc runs only through calculate. The
 * flag is loaded from the "UserSetting" preferences in onCreate and flipped and saved from the
 * options menu, which also opens store pages or another app. calc parses all three fields and
 * writes either two real roots or a status message into the result views.
 */
package yash.quadraticequationsolver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends ActionBarActivity {
	String termA = "";
	String termB = "";
	String termC = "";
	/**
	 * Shared by the three watchers and the menu handler; it is read from preferences in onCreate,
	 * so a toggle takes effect at once and persists across launches.
	 */
	boolean autoCalc;
	final boolean defaultFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// getting preferences
		SharedPreferences sharedPreferences = getSharedPreferences(
				"UserSetting", MODE_PRIVATE);
		// Stays false until the user first switches auto-calculate on, since the "autoc" key does
		// not exist before then.
		autoCalc = sharedPreferences.getBoolean("autoc", defaultFlag);

		// mirror the coefficients into the equation preview
		EditText myTextBoxA = (EditText) findViewById(R.id.a);
		EditText myTextBoxB = (EditText) findViewById(R.id.b);
		EditText myTextBoxC = (EditText) findViewById(R.id.c);
		// For each edit onTextChanged runs before afterTextChanged, so the preview is already
		// updated when calc reads the fields.
		myTextBoxA.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (autoCalc) {
					calc();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				TextView myOutputBox = (TextView) findViewById(R.id.ent_eqA);
				termA = s + "x² + ";
				// An empty field leaves only the suffix, so the symbolic placeholder is shown
				// instead.
				if (termA.equals("x² + ")) {
					myOutputBox.setText("ax² + ");
				} else {
					myOutputBox.setText(termA);
				}
			}
		});
		myTextBoxB.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (autoCalc) {
					calc();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				TextView myOutputBox = (TextView) findViewById(R.id.ent_eqB);
				termB = s + "x + ";
				if (termB.equals("x + ")) {
					myOutputBox.setText("bx + ");
				} else if (s.toString().startsWith("-")) {
					myOutputBox.setText("(" + s + ") x + ");
				} else {
					myOutputBox.setText(termB);
				}
			}
		});
		myTextBoxC.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (autoCalc) {
					calc();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				TextView myOutputBox = (TextView) findViewById(R.id.ent_eqC);
				termC = s + " = 0";
				if (termC.equals(" = 0")) {
					myOutputBox.setText("c = 0");
				} else if (s.toString().equals("-")) {
					myOutputBox.setText("(" + s + "1) = 0");
				} else if (s.toString().startsWith("-")) {
					myOutputBox.setText("(" + s + ") = 0");
				} else {
					myOutputBox.setText(termC);
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.rateme) {

			// The market scheme is tried first; if no installed app handles it, the web store page
			// opens instead.
			Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ this.getPackageName())));
			}
		}

		if (id == R.id.autocalc) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"UserSetting", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			// The in-memory flag and the stored preference are changed together so the watchers
			// and the next onCreate agree.
			if (autoCalc) {
				autoCalc = false;
				editor.putBoolean("autoc", false);
				Toast.makeText(this, "Auto Caluclate Switched Off",
						Toast.LENGTH_LONG).show();
			} else {
				autoCalc = true;
				editor.putBoolean("autoc", true);
				Toast.makeText(this, "Auto Caluclate Switched On",
						Toast.LENGTH_LONG).show();
			}
			// commit writes the preference synchronously before the handler returns.
			editor.commit();

		}

		if (id == R.id.opencalc) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.mycalc.sample");
			// A null launch intent means the package is not installed, so its store page is opened
			// instead, or its web page when no app handles the market scheme.
			if (LaunchIntent != null) {
				LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(LaunchIntent);
			} else {

				Intent goToMarket = new Intent(Intent.ACTION_VIEW);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				goToMarket
						.setData(Uri.parse("market://details?id=com.mycalc.sample"));
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.mycalc.sample")));
				}

			}
		}

		// Every item, handled or not, is also passed to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	protected void calc() {
		EditText cof_a = (EditText) findViewById(R.id.a);
		EditText cof_b = (EditText) findViewById(R.id.b);
		EditText cof_c = (EditText) findViewById(R.id.c);

		String str_cof_a = cof_a.getText().toString();
		String str_cof_b = cof_b.getText().toString();
		String str_cof_c = cof_c.getText().toString();

		// if "-" . convert to "-1"

		if (str_cof_a.equals("-")) {
			str_cof_a = "-1";
		}

		if (str_cof_b.equals("-")) {
			str_cof_b = "-1";
		}

		if (str_cof_c.equals("-")) {
			str_cof_c = "-1";
		}
		// An empty or non-numeric field makes parseDouble throw, and the catch below then blanks
		// every output view.
		try {
			double a = Double.parseDouble(str_cof_a);
			double b = Double.parseDouble(str_cof_b);
			double c = Double.parseDouble(str_cof_c);

			// Real roots need a non-negative discriminant and a nonzero a. For a=1, b=-3, c=2: 9
			// >= 8, sqrt(1)=1, res1=(3+1)/2=2 and res2=(3-1)/2=1.
			if ((b * b >= (4 * a * c)) && (a != 0)) {
				double res1 = (-b + Math.sqrt(((b * b) - (4 * a * c)))) / (2 * a);
				double res2 = (-b - Math.sqrt(((b * b) - (4 * a * c)))) / (2 * a);

				TextView ra = (TextView) findViewById(R.id.Result_1);
				TextView rb = (TextView) findViewById(R.id.Result_2);
				TextView update = (TextView) findViewById(R.id.status);
				TextView and_symbol = (TextView) findViewById(R.id.and);
				// The status line is underlined across its whole length to head the two roots.
				SpannableString content = new SpannableString("Roots");
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				update.setText(content);

				ra.setText(Double.toString(res1));
				rb.setText(Double.toString(res2));
				and_symbol.setText("&");

			} else if (a == 0) {
				TextView update = (TextView) findViewById(R.id.status);
				update.setText("Not a Quadratic Equation if 'a' is 0.");
				TextView and_symbol = (TextView) findViewById(R.id.and);
				and_symbol.setText("");
				TextView ra = (TextView) findViewById(R.id.Result_1);
				TextView rb = (TextView) findViewById(R.id.Result_2);
				ra.setText("");
				rb.setText("");

			} else {
				TextView update = (TextView) findViewById(R.id.status);
				update.setText("Equation has imaginary roots.");
				TextView ra = (TextView) findViewById(R.id.Result_1);
				TextView rb = (TextView) findViewById(R.id.Result_2);
				ra.setText("");
				rb.setText("");
				TextView and_symbol = (TextView) findViewById(R.id.and);
				and_symbol.setText("");
			}
		} catch (Exception e) {
			TextView update = (TextView) findViewById(R.id.status);
			update.setText("");
			TextView and_symbol = (TextView) findViewById(R.id.and);
			and_symbol.setText("");
			TextView ra = (TextView) findViewById(R.id.Result_1);
			TextView rb = (TextView) findViewById(R.id.Result_2);
			ra.setText("");
			rb.setText("");
		}

	}

	/**
	 * Takes a View so its signature matches what a layout onClick attribute needs; it just
	 * delegates to calc.
	 */
	public void calculate(View view) {
		calc();
	}

}
