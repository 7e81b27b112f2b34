// Stand-in for com.rilixtech:country-code-picker (CountryCodePicker), which no registry serves:
// shows the chosen country's calling code (Kenya, +254, at first); a tap opens a list of
// countries and a pick is reported to the listener.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    /**
     * This stub offers only these six countries without flags, unlike the library, whose dialog
     * lists the world's countries with flags and a search box.
     */
    private static final Country[] COUNTRIES = {
        new Country("Kenya", "254"), new Country("Uganda", "256"), new Country("Tanzania", "255"),
        new Country("Rwanda", "250"), new Country("Ethiopia", "251"), new Country("Nigeria", "234")
    };
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach TextView only, so picker attributes such as a default country are
     * ignored and Kenya is always shown first.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        show(COUNTRIES[0]);
        setOnClickListener(v -> pick());
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    private void show(Country country) {
        setText("+" + country.getPhoneCode());
    }

    private void pick() {
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = COUNTRIES[i].getName() + " (+" + COUNTRIES[i].getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> {
            show(COUNTRIES[which]);
            if (listener != null) listener.onCountrySelected(COUNTRIES[which]);
        }).show();
    }
}
