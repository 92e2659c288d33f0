/*
 * Shows the preferences screen from an XML resource and sets the "appversion" entry's summary to a
 * fixed version string.
 */
package com.galmerel.ledtobulb;

import android.os.Bundle;
import android.preference.Preference;

@SuppressWarnings("deprecation")
public class PreferencesActivity extends android.preference.PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		
		/* set app version */
		Preference appVersion = findPreference("appversion");
		appVersion.setSummary("Version " + "3.1" + " (" + 16 + ")");
	}
}
