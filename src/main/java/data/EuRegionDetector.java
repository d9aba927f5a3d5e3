/*
 * Decides once, at construction, whether the device's country is allowed. It uses the three-letter
 * country of the application's configured locale, or of the default locale when that is missing or
 * empty. It is false for an EU country or one of a few other listed countries, and true for any
 * other known country. With no application or no country at all it stays false. The timestamp and
 * override fields are not touched here.
 */
package data;

import android.content.Context;

import app.util.ActivityTracker;
import app.util.Logger;

import java.util.Locale;

public final class EuRegionDetector {
    public final boolean allowed;
    public long timestamp;
    public boolean manualOverride;

    public EuRegionDetector() {
        Context app = ActivityTracker.getInstance().getApplication();
        boolean allowed = false;
        if (app != null) {
            String country = null;
            try {
                country = app.getResources().getConfiguration().locale.getISO3Country();
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
            if (country == null || country.isEmpty()) {
                try {
                    country = Locale.getDefault().getISO3Country();
                } catch (Exception e) {
                    boolean debug = Logger.inCompany;
                }
            }
            // Lowercased with a fixed English locale so the comparison does not change with the
            // device language.
            String code = country != null && !country.isEmpty() ? country.toLowerCase(Locale.ENGLISH) : null;
            if (code != null) {
                String[] europeUnion = new String[]{"deu", "nld", "bel", "lux", "fra", "ita", "dnk", "irl", "grc", "esp", "prt", "swe", "fin", "aut", "cyp", "est", "lva", "ltu", "pol", "cze", "svk", "svn", "hun", "mlt", "rou", "bgr", "hrv"};
                boolean inEu = false;
                String[] isoArr = new String[]{"che" /*Switzerland*/, "usa", "ind"};
                for (String anEuropeUnion : europeUnion) {
                    if (anEuropeUnion.equals(code)) {
                        inEu = true;
                    }
                }
                // Worked cases: "FRA" becomes "fra" and is in the EU list, giving false; "USA"
                // passes the EU check but is caught by the second list, giving false; "JPN"
                // matches neither and gives true.
                allowed = !inEu;
                if (allowed) {
                    for (String aIso : isoArr) {
                        if (aIso.equals(code)) {
                            allowed = false;
                        }
                    }
                }
            }
        }
        this.allowed = allowed;
    }
}
