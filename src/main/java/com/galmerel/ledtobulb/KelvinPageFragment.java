/*
 * Shows a colour temperature on one pager page: the value in kelvin, a matching background colour
 * behind the bulb image and both texts, and joined info strings from KelvinColors. The value is
 * first taken from ConverterActivity in onAttach. A saved value may then replace it in
 * onCreateView, and onSaveInstanceState saves it again.
 */
package com.galmerel.ledtobulb;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmerel.lib.c.Joiner;

public class KelvinPageFragment extends Fragment {
	private TextView resultText;
    private TextView infoText;
    private ImageView bulbImage;

    /**
     * This is kept even while no views exist, so a value passed to showKelvin before onCreateView
     * is drawn once the views are built.
     */
    private int kelvin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.converter_page_kelvin, container, false);

        resultText = (TextView)view.findViewById(R.id.textViewKelvinResult);
        infoText = (TextView)view.findViewById(R.id.textViewKelvinInfo);
        bulbImage = (ImageView)view.findViewById(R.id.imageViewBulb);

        /* restore state */
        if( savedInstanceState != null ) {
            // A saved value overrides the one taken from ConverterActivity in onAttach(Activity).
            kelvin = savedInstanceState.getInt("kelvin");
        }
        showKelvin(kelvin);

        return view;
    }

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() must return a ConverterActivity here, or the cast throws ClassCastException.
        ConverterActivity ca = (ConverterActivity)this.getActivity();
        showKelvin(ca.getKelvin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showKelvin(int kelvin) {
        this.kelvin = kelvin;
        // The views are null until onCreateView runs. onAttach calls this method earlier, so at
        // that point only the value is stored.
        if (resultText != null) {

            int color = KelvinColors.colorForKelvin(kelvin);
            bulbImage.setBackgroundColor(color);
            resultText.setBackgroundColor(color);
            infoText.setBackgroundColor(color);

            resultText.setText(String.valueOf(kelvin) + " K");
            String info = Joiner.join(KelvinColors.infoForKelvin(kelvin), ", ");
            infoText.setText(info);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("x", "y");
        // It is saved under the same "kelvin" key that onCreateView reads, so the shown value
        // survives recreation of the fragment.
        outState.putInt("kelvin", kelvin);
        super.onSaveInstanceState(outState);
    }
}
