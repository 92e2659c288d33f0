/*
 * Shows a list of lamp kinds and turns one shared lumen value into a result for each, and lets the
 * user change that value or set a custom efficiency. onAttach builds the item list and takes the
 * starting lumen from ConverterActivity. onCreateView inflates one row per item, then fills every
 * result text through updateResults, which clamps the value and runs each item's formula through
 * BulbFunctions. Picking a value in the lumen or bulb dialog goes through setLumenAndNotify back
 * to the activity. The custom row starts another activity; its result is stored in Prefs and made
 * into a new formula by setCustomLumen.
 */
package com.galmerel.ledtobulb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmerel.lib.Prefs;
import com.galmerel.lib.c.Decimals;
import com.galmerel.lib.ui.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class LumenFragment extends Fragment
{
    /**
     * Last value given to updateResults, already clamped to 0..2000; it is saved under "lumen" and
     * reused when the custom formula changes.
     */
    private int lumen;
    /**
     * Wrapper view inside the inflated page; rebuildItems empties it and adds one row per item.
     */
    private ViewGroup container;
    /**
     * Result text views in item order, each tagged with its LumenItem; null until rebuildItems
     * first runs, which updateResults checks for.
     */
    private List<TextView> resultViews;

    /**
     * Filled by initItems in onAttach, so it exists before onCreateView calls rebuildItems.
     */
    private List<LumenItem> items;

    /**
     * Calc info view of the custom row, tagged with its item; setCustomLumen needs it to be set.
     */
    private TextView customView;

    /**
     * Receives the lumen value picked in either dialog.
     */
    private interface ValueCallback
    {
        public void onValueSelected(int value);
    }

    /**
     * Makes a result or calc info text look like a button: custom background, 11dp padding left
     * and right, 7dp top and bottom.
     */
    private void styleButton(TextView textView)
    {
        int px11 = Units.dpToPx(11);
        int px7 = Units.dpToPx(7);
        textView.setBackgroundResource(R.drawable.button_custom);
        textView.setPadding(px11, px7, px11, px7);

    }

    /**
     * Asks for a whole lumen number and hands it to the callback on OK; Cancel only hides the
     * keyboard and closes the dialog.
     */
    private void showLumenDialog(final ValueCallback callback)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dialog_enter_lumen));

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(getString(R.string.dialog_enter_lumen_hint, 600));
        input.setGravity(Gravity.CENTER_HORIZONTAL);

        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(callback != null) {
                    String lumenText = input.getText().toString();
                    // Any text that does not parse falls back to 600: empty input, text with other
                    // characters, or a number too large for an int (for example "99999999999").
                    // Large values that do parse are later clamped to 2000 by updateResults.
                    int value = 600;
                    try {
                        value = Integer.parseInt(lumenText);
                    }
                    catch (Throwable tex) { /* use default 600 lumen */ }
                    callback.onValueSelected(value);
                    hideKeyboard(input);
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                hideKeyboard(input);
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Rebuilds all rows from items and starts a fresh resultViews, so it must run after initItems
     * and after container is set.
     */
    private void rebuildItems()
    {
        resultViews = new ArrayList<TextView>();

        container.removeAllViews();

        int ii = items.size();
        for(int i = 0; i < ii; ++i)
        {
            final LumenItem item = items.get(i);

            View row = null;
            // Items without calc info (resource id 0) use a layout with no calc info text.
            if(item.calcInfoResId == 0) row = getActivity().getLayoutInflater().
                    inflate(R.layout.converter_page_lumen_element_noinfotext, null);
            else row = getActivity().getLayoutInflater().
                    inflate(R.layout.converter_page_lumen_element, null);

            row.setTag(item);

            if(item.onClick != null) {
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        item.onClick.run();
                    }
                });
            }

            ImageView imageView = (ImageView)row.findViewById(R.id.imageView);
            imageView.setImageResource(item.imageResId);

            TextView tv = (TextView)row.findViewById(R.id.textViewTitle);
            tv.setText(item.titleResId);

            tv = (TextView)row.findViewById(R.id.textViewDesc);
            tv.setText(item.descriptionResId);

            TextView calcInfo = null;
            if(item.calcInfoResId != 0) {
                calcInfo = tv = (TextView)row.findViewById(R.id.textViewCalcInfo);
                // The calc info string takes one format argument; "?" fills it until a real value
                // is known.
                tv.setText(getString(item.calcInfoResId, "?"));
                tv.setTag(item);
            }

            tv = (TextView)row.findViewById(R.id.textViewResult);
            tv.setTag(item);

            // Only rows that react to clicks get the button look on their result text.
            if(item.onClick != null) styleButton(tv);

            // Only the custom item has the custom calc info text; its formula changes at runtime, so
            // it is found by that text. customView must be set before setCustomLumen runs, because
            // that method reads the item back from its tag.
            if(item.calcInfoResId == R.string.lumen_custom_calcinfo) {
                // add click listener for custom efficiency
                customView = calcInfo;
                calcInfo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent dlg = new Intent(getActivity(), CustomEfficiencyDialogActivity.class);
                        startActivityForResult(dlg, 452);
                    }
                });
                styleButton(calcInfo);
                // setCustomLumen calls updateResults while resultViews does not yet hold this
                // row's result view, so this row's result is filled by the updateResults call in
                // onCreateView that follows.
                setCustomLumen(Prefs.getInt("customval"));
            }

            // Added in the same order as items, so resultViews stays parallel to the rows.
            resultViews.add(tv);

            container.addView(row);
        }
    }

    /**
     * Builds the fixed list of items. Only the first two have click actions; the first has no calc
     * info. The custom item starts with no formula, so its result shows "?" until setCustomLumen
     * gives it one.
     */
    private void initItems()
    {
        items = new ArrayList<LumenItem>();

        items.add(new LumenItem(R.drawable.lamp_lm,
                R.string.lumen_lm_title,
                R.string.lumen_lm_desc,
                0,
                R.string.lumen_lm_unit,
                "1*lm",
                0,
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showLumenDialog(new ValueCallback()
                        {
                            @Override
                            public void onValueSelected(int value) { setLumenAndNotify(value); }
                        });
                    }
                }));

        items.add(new LumenItem(R.drawable.lamp_bulb,
                R.string.lumen_bulb_title,
                R.string.lumen_bulb_desc,
                R.string.lumen_bulb_calcinfo,
                R.string.lumen_bulb_unit,
                "lm2bulb",
                0,
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showBulbDialog(new ValueCallback()
                        {
                            @Override
                            public void onValueSelected(int value) { setLumenAndNotify(value); }
                        });
                    }
                }));

        items.add(new LumenItem(R.drawable.lamp_loweffled,
                R.string.lumen_loweffled_title,
                R.string.lumen_loweffled_desc,
                R.string.lumen_loweffled_calcinfo,
                R.string.lumen_loweffled_unit,
                "lm/51",
                1,
                null));

        items.add(new LumenItem(R.drawable.lamp_led,
                R.string.lumen_led_title,
                R.string.lumen_led_desc,
                R.string.lumen_led_calcinfo,
                R.string.lumen_led_unit,
                "lm/68",
                1,
                null));

        items.add(new LumenItem(R.drawable.lamp_hieffled,
                R.string.lumen_hieffled_title,
                R.string.lumen_hieffled_desc,
                R.string.lumen_hieffled_calcinfo,
                R.string.lumen_hieffled_unit,
                "lm/87",
                1,
                null));

        items.add(new LumenItem(R.drawable.lamp_es,
                R.string.lumen_es_title,
                R.string.lumen_es_desc,
                R.string.lumen_es_calcinfo,
                R.string.lumen_es_unit,
                "lm/60",
                1,
                null));

        items.add(new LumenItem(R.drawable.lamp_halogen,
                R.string.lumen_halogen_title,
                R.string.lumen_halogen_desc,
                R.string.lumen_halogen_calcinfo,
                R.string.lumen_halogen_unit,
                "lm/18",
                1,
                null));

        items.add(new LumenItem(R.drawable.lamp_custom,
                R.string.lumen_custom_title,
                R.string.lumen_custom_desc,
                R.string.lumen_custom_calcinfo,
                R.string.lumen_custom_unit,
                null,
                1,
                null));
    }

    /**
     * Closes the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboard(View input)
    {
        InputMethodManager inputManager = (InputMethodManager)getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Offers a list of typical bulbs and passes the lumen value linked to the chosen row to the
     * callback.
     */
    private void showBulbDialog(final ValueCallback callback)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dialog_enter_typical_bulb));

        builder.setItems(R.array.typical_bulbs, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Rows 0 to 5 map to fixed lumen values; any other index leaves 0, which
                // updateResults shows as 0.
                int value = 0;
                switch(which)
                {
                    case 0:
                        value = 193;
                        break;

                    case 1:
                        value = 318;
                        break;

                    case 2:
                        value = 443;
                        break;

                    case 3:
                        value = 693;
                        break;

                    case 4:
                        value = 1236;
                        break;

                    case 5:
                        value = 1390;
                        break;
                }
                callback.onValueSelected(value);
            }
        });

        builder.show();
    }

    /**
     * Updates this page, then passes the value to the host activity when the fragment is still
     * attached. The activity gets the value as entered, while this page keeps it clamped to
     * 0..2000.
     */
    private void setLumenAndNotify(int lumen)
    {
        updateResults(lumen);

        ConverterActivity act = (ConverterActivity)getActivity();
        if(act != null) act.setLumenProgress(lumen);
    }

    /**
     * Values from 1 to 9999 become the formula "lm/" plus the value, e.g. 75 gives "lm/75" and
     * shows 75 in the calc info text; 0, negatives and anything above 9999 clear the formula, so
     * the row shows "?". Results are then redrawn with the current lumen.
     */
    private void setCustomLumen(int value)
    {
        LumenItem item = (LumenItem)customView.getTag();
        if(value <= 0 || value > 9999) {
            item.formula = null;
            customView.setText(getString(item.calcInfoResId, "?"));
        }
        else {
            item.formula = "lm/" + String.valueOf(value);
            customView.setText(getString(item.calcInfoResId, String.valueOf(value)));
        }
        updateResults(lumen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.converter_page_lumen, container, false);

        this.container = (ViewGroup)view.findViewById(R.id.lumenElementWrapper);

        rebuildItems();

        // A saved value replaces the one taken from the activity in onAttach.
        if(savedInstanceState != null) {
            lumen = savedInstanceState.getInt("lumen");
        }

        updateResults(lumen);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // NEVER FORGET FIRST OPEN TEH SUPER CALLSSSS
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK) return;

        switch(requestCode)
        {
            // Must match the request code passed to startActivityForResult(dlg, 452) in rebuildItems.
            case 452:
            {
                // If "cr" is missing, getInt gives 0, which setCustomLumen treats as no custom
                // value.
                Bundle b = data.getExtras();
                if(b != null)
                {
                    int cval = b.getInt("cr");
                    // Stored so that rebuildItems can apply it again when the view is recreated.
                    Prefs.setInt("customval", cval);
                    setCustomLumen(cval);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Builds items before any view exists. The host must be a ConverterActivity, or the cast
     * fails. On first attach resultViews is still null, so updateResults only stores the clamped
     * value.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        initItems();

        ConverterActivity mainActivity = (ConverterActivity)getActivity();
        updateResults(mainActivity.getLumen());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clamps the input, e.g. 2500 becomes 2000 and -5 becomes 0, then writes each result as the
     * formula output rounded HALF_UP to the item's scale, plus its unit. With scale 1 an output of
     * 11.76 shows as 11.8; a null formula shows "? " before the unit.
     */
    public void updateResults(int lumens)
    {
        if(lumens > 2000) lumens = 2000;
        if(lumens < 0) lumens = 0;
        lumen = lumens;

        if(resultViews == null) return;

        int ii = resultViews.size();
        for(int i = 0; i < ii; ++i)
        {
            TextView tv = resultViews.get(i);
            LumenItem item = (LumenItem)tv.getTag();

            String r = "? ";
            if(item.formula != null) {
                BigDecimal value = BulbFunctions.parse(item.formula).convert(new BigDecimal(lumens)).setScale(
                        item.scale, RoundingMode.HALF_UP);

                r = Decimals.format(value) + " ";
            }
            r += getString(item.unitResId);
            tv.setText(r);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // SAVE STATE FIRST
        outState.putString("x", "y");
        // Restored in onCreateView when the view is recreated.
        outState.putInt("lumen", lumen);
        super.onSaveInstanceState(outState);
    }

    /**
     * One row of the list: images and texts as resource ids, the formula text for BulbFunctions,
     * the number of decimals to show, and an optional row click action.
     */
    private static class LumenItem
    {
        int imageResId;

        int titleResId;

        int descriptionResId;

        /**
         * 0 means the row has no calc info text.
         */
        int calcInfoResId;

        int unitResId;

        /**
         * Decimal places the result is rounded to.
         */
        int scale;

        /**
         * Null makes the row show "?" as its result; the custom item's formula is replaced at
         * runtime.
         */
        String formula;

        /**
         * Null leaves the row without a click listener and its result text unstyled.
         */
        Runnable onClick;

        public LumenItem(int imageResId, int titleResId, int descriptionResId,
                         int calcInfoResId, int unitResId, String formula, int scale, Runnable onClick)
        {
            this.imageResId = imageResId;
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.calcInfoResId = calcInfoResId;
            this.unitResId = unitResId;
            this.formula = formula;
            this.scale = scale;
            this.onClick = onClick;
        }
    }
}
