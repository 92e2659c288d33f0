/*
 * Application class whose onVersionUpdated hook is left empty.
 */
package com.galmerel.ledtobulb;

import com.galmerel.lib.CoreApplication;

public class LedToBulbApp extends CoreApplication {

    @Override
    protected void onVersionUpdated(int oldVersion, int newVersion) {
    }
    
}
