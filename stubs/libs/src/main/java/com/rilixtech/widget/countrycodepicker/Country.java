// Stand-in for com.rilixtech:country-code-picker (Country), which no registry serves: a country
// with its calling code.
package com.rilixtech.widget.countrycodepicker;

public class Country {
    private final String name;
    private final String phoneCode;

    Country(String name, String phoneCode) {
        this.name = name;
        this.phoneCode = phoneCode;
    }

    public String getName() {
        return name;
    }

    /** The calling code without "+", e.g. "254". */
    public String getPhoneCode() {
        return phoneCode;
    }
}
