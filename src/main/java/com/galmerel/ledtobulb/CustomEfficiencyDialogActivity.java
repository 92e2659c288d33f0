/*
 * Collects a custom efficiency number and returns it to the caller under the "cr" extra. The OK
 * button, the keyboard's Done action and the back key all lead to submitEfficiency, so the dialog
 * always finishes with RESULT_OK and never as cancelled.
 */
package com.galmerel.ledtobulb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmerel.lib.util.Strings;

public class CustomEfficiencyDialogActivity extends android.support.v7.app.AppCompatActivity implements TextView.OnEditorActionListener {

    EditText efficiencyInput;

    Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customeffdlg);

        efficiencyInput = (EditText) findViewById(R.id.editTextCustomEff);
        okButton = (Button) findViewById(R.id.buttonOk);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEfficiency();
            }
        });

        efficiencyInput.requestFocus();
        efficiencyInput.setOnEditorActionListener(this);
    }

    @Override
    public void onBackPressed() {
        submitEfficiency();
    }

    private void submitEfficiency() {
        String value = efficiencyInput.getText().toString();
        // Blank or non-numeric input leaves -1 as the returned value, while negative numbers such
        // as "-5" parse and pass through unchanged.
        int efficiency = -1;

        if (!Strings.isBlank(value)){
            try{
                efficiency = Integer.parseInt(value);
            }
            catch (Exception exc){
                efficiency = -1;
            }
        }

        // max value = 9999
        efficiency = efficiency <= 9999 ? efficiency : 9999;

        Intent intent = new Intent();
        intent.putExtra("cr", efficiency);
        setResult(RESULT_OK, intent);

        finish();

        // The keyboard is hidden after finish so it does not stay open over the calling screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(efficiencyInput.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, which leaves them to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            submitEfficiency();

            return true;
        }
        return false;
    }
}
