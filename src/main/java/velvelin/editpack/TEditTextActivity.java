/*
 * Lets the user edit one piece of text in a full-screen editor and hands it back to the caller as
 * an activity result. onCreate fills the EditText from the "stringtext" extra and wires three
 * buttons. Done returns the edited text plus its longest line under "rectstring". Cancel returns
 * RESULT_CANCELED with no data, and Clear only empties the field.
 */
package velvelin.editpack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.videomaker.R;

public class TEditTextActivity extends Activity {
	EditText edText;
	View.OnClickListener onclickCancel = new CancelClickListener();
	View.OnClickListener onclickClear = new ClearClickListener();
	View.OnClickListener onclickDone = new DoneClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the keyboard on entry and resizes the window so the buttons stay above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Orientation follows the stored image mode; any value other than "landscape" gives
		// portrait.
		if (PreferenceManager.getImageMode().equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.edit_text_layout);
		String stringtext = getIntent().getStringExtra("stringtext");
		edText = (EditText) findViewById(R.id.edText);
		edText.setText(stringtext);
		// Places the cursor after the last character, so typing appends to the existing text.
		edText.setSelection(edText.getText().length());
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(onclickCancel);
		((Button) findViewById(R.id.btn_done)).setOnClickListener(onclickDone);
		((Button) findViewById(R.id.btn_clear)).setOnClickListener(onclickClear);

	}

	/**
	 * Returns the first longest line of the EditText. For "ab\ncde\nfgh", the strict > keeps "cde"
	 * over the equally long "fgh". Empty text yields an empty string, because the single empty
	 * line never beats a max of 0.
	 */
	public String getLines(TextView view) {
		String maxstring = "";
		int max = 0;
		String[] lines = edText.getText().toString().split("\n");
		for (String line : lines) {
			if (line.length() > max) {
				max = line.length();
				maxstring = line;
			}
		}
		return maxstring;
	}

	class ClearClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			edText.setText("");
		}

	}

	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	class DoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView view = new TextView(TEditTextActivity.this);
			view.setText(edText.getText());
			String rectstring = getLines(view);
			Intent intent = new Intent();
			intent.putExtra("stringtext", edText.getText());
			intent.putExtra("rectstring", rectstring);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
}
